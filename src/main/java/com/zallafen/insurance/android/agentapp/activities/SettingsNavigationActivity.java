/*
 * Shows the settings menu with the signed-in user's name, photo and location, plus rows that open
 * the profile, password, notification and reminder screens or sign out. onCreate builds the layout
 * once, indents the menu rows and registers this activity as the one click listener for every row.
 * onClick then picks the target screen by view id. Sign-out logs the session out, runs the global
 * reset and starts Login in a fresh task.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.Utils;

public class SettingsNavigationActivity extends BaseActivity
        implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // BaseActivity.onCreate has sent it to the start.
        } else {

            setContentView(R.layout.activity_settings_navigation);
            // Must follow setContentView, since it looks up the menu rows in the inflated layout.
            adjustMenuPadding();
            setStatusBarColor();
            setClickListeners();
            ((TextView) findViewById(R.id.toolbar_title)).setText("Settings");
            ((TextView) findViewById(R.id.versionId)).setText("v1.0.0");

            setBackNavigation(this);
            FireBaseAnalyticsUtils.trackScreen(SettingsNavigationActivity.this, "Settings");
        }
    }

    private void setClickListeners() {
        findViewById(R.id.edit_profile).setOnClickListener(this);
        findViewById(R.id.settings_password).setOnClickListener(this);
        findViewById(R.id.settings_notifications).setOnClickListener(this);
        findViewById(R.id.settings_remainder).setOnClickListener(this);
        findViewById(R.id.settings_sign_out).setOnClickListener(this);
    }

    // indents the menu entries by the width of the logout icon
    @SuppressWarnings("deprecation")
    private void adjustMenuPadding() {
        BitmapDrawable crossDrawable;
        int iconWidth = 0;
        // API 21 and later pass the theme to getDrawable; older versions use the deprecated
        // one-argument form, which is why the warning is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            crossDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.logout, getTheme());
        } else {
            crossDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.logout);
        }

        Bitmap cross = crossDrawable.getBitmap();
        // Indent is icon width plus 10 dp; for example if dpToPx(10) is 20 and dpToPx(14) is 28, a
        // 48 px icon gives 68 and a left padding of 68 + 28 = 96 px.
        iconWidth = iconWidth + cross.getWidth() + dpToPx(10);

        int padding = dpToPx(14);
        View view = findViewById(R.id.edit_profile);
        // The sign-out row is not given this padding; only the other four rows start after the
        // icon width.
        view.setPadding(iconWidth + padding, padding, padding, padding);
        findViewById(R.id.settings_password).setPadding(iconWidth + padding, padding, padding, padding);
        findViewById(R.id.settings_notifications).setPadding(iconWidth + padding, padding, padding, padding);
        findViewById(R.id.settings_remainder).setPadding(iconWidth + padding, padding, padding, padding);
    }

    private void refreshProfile() {
        // Does nothing when no user info is loaded, leaving whatever the views already show.
        if(AgentApp.userInfo != null) {
            TextView userName = (TextView) findViewById(R.id.user_name);
            // The full name is used only when both parts are non-null; otherwise the text "User
            // Name" is shown.
            String name = AgentApp.userInfo.getFirstName()!=null && AgentApp.userInfo.getLastName()!=null ?  AgentApp.userInfo.getFirstName()+" "+AgentApp.userInfo.getLastName() : "User Name";
            userName.setText(name);

            // Setting profile image
            Bitmap bitmap;
            // The picture is a Base64 string decoded to bytes and then to a bitmap; a null or
            // empty value falls back to the bundled profile_img resource.
            if (AgentApp.userInfo.getProfilePic()!=null && AgentApp.userInfo.getProfilePic().length() > 0) {
                byte[] bytes = Base64.decode(AgentApp.userInfo.getProfilePic(), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_img);
            }

            setProfilePicture(bitmap);

            // The location row is shown as "City, State" only when the location, city and state
            // are all present; otherwise GONE removes it from the layout.
            if (AgentApp.userInfo.getLocationInfo() != null
                    && AgentApp.userInfo.getLocationInfo().getCity() != null
                    && AgentApp.userInfo.getLocationInfo().getState() != null) {
                ((TextView) findViewById(R.id.location)).setText(AgentApp.userInfo.getLocationInfo().getCity()+", "+AgentApp.userInfo.getLocationInfo().getState());
                findViewById(R.id.location).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.location).setVisibility(View.GONE);
            }
        }
    }

    protected void setProfilePicture(Bitmap bitmap) {
        ImageView view = (ImageView) findViewById(R.id.profile_pic);
        Resources res = getResources();
        // The bitmap goes through cropToSquare before rounding; with a 200 x 200 result the radius
        // is max(200, 200) / 2 = 100, which draws it as a circle.
        bitmap = cropToSquare(bitmap);
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(res, bitmap);
        roundedBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
        view.setImageDrawable(roundedBitmapDrawable);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.edit_profile :
                intent = new Intent(SettingsNavigationActivity.this, EditProfileActivity.class);
                startActivity(intent);
                break;
            case R.id.settings_password :
                intent = new Intent(SettingsNavigationActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.settings_notifications :
                intent = new Intent(SettingsNavigationActivity.this, NotificationsActivity.class);
                startActivity(intent);
                break;
            case R.id.settings_remainder :
                intent = new Intent(SettingsNavigationActivity.this, RemainderActivity.class);
                startActivity(intent);
                break;
            case R.id.settings_sign_out :
                sessionManager.logout();
                Utils.initializeGlobalFieldsWithNull();
                intent = new Intent(SettingsNavigationActivity.this, Login.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the current task, so pressing
                // back on Login cannot return to settings.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume rather than only in onCreate, so profile changes made in the
        // screens opened from here show on return.
        refreshProfile();
    }
}
