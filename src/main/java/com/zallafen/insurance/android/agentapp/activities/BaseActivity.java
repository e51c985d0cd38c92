/*
 * Base activity for the app's screens. It provides the shared toolbar, footer menu, image,
 * permission, validation and styling helpers, and it keeps the app-wide state in AgentApp filled
 * in. onCreate reads the session and the "launchDetails" preferences, starts the background
 * threads once per process for a signed-in user, and reloads the user info, buddies and menu
 * transactions from storage when the static caches are empty. The footer built by setMenuIcons
 * routes each tap through onMenuItemClick, which records the tapped code in
 * AppLaunchLoader.lastMessage so the next rebuild can highlight it. Permission requests pass their
 * state through the pendingPermission and permissionCallback fields to onRequestPermissionsResult.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputFilter;
import android.util.Base64;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import app.alarm.PendingRequestDatabase;
import app.alarm.UserInfoDatabase;
import app.network.rest.RestHelper;
import app.user.UserImpl;
import app.user.UserSession;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.app.AppLaunchLoader;
import com.zallafen.insurance.android.agentapp.components.SelectionCallback;
import com.zallafen.insurance.android.agentapp.components.forms.ComponentHelper;
import com.zallafen.insurance.android.agentapp.utils.AndroidUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;
import com.zallafen.insurance.android.agentapp.utils.PendingRequestCheckingThread;
import com.zallafen.insurance.android.agentapp.utils.PendingRequestSubmissionThread;
import com.zallafen.insurance.android.agentapp.utils.TelematicsDataSubmissionThread;
import com.zallafen.insurance.android.agentapp.utils.Utils;
import com.zallafen.insurance.common.data.Buddy;
import com.zallafen.insurance.common.data.DynamicMetadataObject;
import com.zallafen.insurance.common.data.UserInfo;
import com.zallafen.insurance.common.metadata.MetadataTransactions;
import com.zallafen.insurance.common.response.ApplicationServiceResponse;
import com.zallafen.insurance.common.response.LoginServiceResponse;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set in onCreate and refreshed in onResume and the message dialog's OK button, so it always
     * reflects the current UserImpl instance.
     */
    protected UserSession sessionManager;
    protected boolean flag = false;
    /**
     * Fields, not locals, so a menu tap whose code or language finds no match reuses the indexes
     * of the previous tap.
     */
    int transactionIndex = 0;
    int pageSetIndex = 0;
    /**
     * Menu transactions last read by setMenuIcons or onMenuItemClick; they mirror AgentApp's
     * static array and are not owned by this activity.
     */
    MetadataTransactions[] transactions = null;
    /**
     * The "launchDetails" preferences. They are assigned in onCreate, so the styling helpers and
     * the contact-us route work only after it runs.
     */
    SharedPreferences launchPreferences;
    /**
     * Handed to the background submission and checking threads when they are first created.
     */
    protected PendingRequestDatabase appDataStore;
    /** The offline requests' submitter and checker and the telematics sender, started once a user is signed in. */
    static Thread[] backgroundThreads;
    /**
     * Built through onCreateDialog for id 100. It cannot be dismissed by back or outside taps, so
     * OK is the only exit. OK logs the session out and opens Login without clearing the back
     * stack.
     */
    private Dialog createSessionConflictDialog() {
        return new AlertDialog.Builder(this)
                .setMessage(
                        "You have logged in to another device, this session will be closed")
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                                sessionManager.logout();
                                Intent intent = new Intent(BaseActivity.this, Login.class);
                                startActivity(intent);
                            }
                        }).create();
    }

    /**
     * Registers RestHelper's DateAdapter so Date fields in the stored JSON are read in the same
     * format the REST layer writes.
     */
    private Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new RestHelper.DateAdapter());
        return builder.create();
    }

    /**
     * Appends the fixed "home" entry to the footer. Its tag "home" is what onMenuItemClick checks
     * to return to DynamicLandingPage. It does nothing if the layout has no footer_page_id.
     * AppLaunchLoader.lastMessage is dereferenced here, so it must not be null.
     */
    private void addHomeMenuItem() {
        Log.d("TAG","Menu selection " + AppLaunchLoader.lastMessage);
        ImageView icon = new ImageView(this);
        LinearLayout layoutparentmenuItem = (LinearLayout) findViewById(R.id.footer_page_id);
        if (layoutparentmenuItem != null ) {
            LinearLayout layoutmenuItem = new LinearLayout(getBaseContext());
            LayoutParams param = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
            param.weight = 1.0f;
            layoutmenuItem.setGravity(Gravity.CENTER_VERTICAL);
            layoutmenuItem.setLayoutParams(param);
            layoutmenuItem.setOrientation(LinearLayout.VERTICAL);
            // Converts 4dp to pixels for the top and bottom padding; at a density of 2.0 this is
            // 8px.
            int dpAsPixels = (int) (TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                            .getDisplayMetrics()));
            layoutmenuItem.setPadding(0, dpAsPixels, 0, dpAsPixels);
            TextView text = new ComponentHelper(this, "");
            text.setText("Home");
            icon.setImageResource(R.drawable.menu_home_icon_cropped);
            icon.setTag("home");
            layoutmenuItem.setTag("home");
            Log.d("TAG","HOME ICON MENU ITEM SELECTION DATA :: "+AppLaunchLoader.lastMessage);
            if(text != null)
                text.setTextColor(getResources().getColor(R.color.white_bg));
            // Highlights the entry when the last tapped menu code was "home", tinting the icon and
            // the label with the same colour the other footer items use.
            if (AppLaunchLoader.lastMessage.equalsIgnoreCase("home")) {
                icon.setColorFilter(Color.parseColor("#FEB81C"), PorterDuff.Mode.SRC_ATOP);
                if(text != null)
                    text.setTextColor(Color.parseColor("#FEB81C"));
            }
            layoutmenuItem.setClickable(true);
            layoutmenuItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemClick(v);
                }
            });
            // Fixes the icon height at 25dp so every footer icon lines up, whatever the size of
            // its bitmap.
            int valIcons = (int) (TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 25, getResources()
                            .getDisplayMetrics()));
            LayoutParams paramsIcon = new LayoutParams(LayoutParams.WRAP_CONTENT, valIcons);
            paramsIcon.gravity = Gravity.CENTER;
            icon.setLayoutParams(paramsIcon);
            text.setGravity(Gravity.CENTER);
            text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            layoutmenuItem.addView(icon);
            layoutmenuItem.addView(text);
            layoutparentmenuItem.addView(layoutmenuItem);
        }
    }

    /**
     * Parses the buddies JSON stored in UserInfoDatabase and replaces AgentApp.buddies with it.
     * When nothing is stored, it returns whatever the static cache already holds, which may be
     * null.
     */
    private ArrayList<Buddy> loadBuddies() {
        String buddiesStr = new UserInfoDatabase(this).getBuddies();

        if (buddiesStr != null) {
            JsonReader userInfoJsonReader = new JsonReader(new StringReader(
                    buddiesStr));
            // Lenient reading accepts stored JSON that strict Gson parsing would reject.
            userInfoJsonReader.setLenient(true);
            Buddy[] buddyList = createGson().fromJson(userInfoJsonReader,
                    Buddy[].class);
            AgentApp.buddies = new ArrayList<Buddy>(Arrays.asList(buddyList));
        }
        return AgentApp.buddies;
    }

    /**
     * Reads the menu transactions saved as JSON under "transactions" in "UserPreferences" and
     * pushes them into AgentApp. Without that key, the current static array is returned unchanged.
     */
    private MetadataTransactions[] loadTransactions() {
        SharedPreferences settings = getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);

        if (settings.contains("transactions")) {
            String transactionsStr = settings.getString("transactions", null);
            if (transactionsStr != null) {
                JsonReader userInfoJsonReader = new JsonReader(new StringReader(transactionsStr));
                userInfoJsonReader.setLenient(true);
                MetadataTransactions[] transactionList = createGson().fromJson(userInfoJsonReader, MetadataTransactions[].class);
                AgentApp.setMetadataTransactions(transactionList);
            }
        }
        return AgentApp.getMetadataTransactions();
    }

    /**
     * Keeps the top-left square of the bitmap. A 300x400 image gives 300x300 from the top, and a
     * 400x300 image gives 300x300 from the left. A square input is returned as the same object,
     * not a copy.
     */
    public static Bitmap cropToSquare(Bitmap bmp) {
        Bitmap cropImg = null;
        if ((bmp.getWidth() > 0) && (bmp.getWidth() < bmp.getHeight())) {
            cropImg = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getWidth());
        } else if (bmp.getHeight() >= bmp.getWidth()) {
            cropImg = bmp;
        } else {
            cropImg = Bitmap.createBitmap(bmp, 0, 0, bmp.getHeight(), bmp.getHeight());
        }
        return cropImg;
    }

    /**
     * Before API 16 only the deprecated setBackgroundDrawable exists, so the call is chosen by the
     * running SDK level.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(16)
    public static void setBackground(View v, Drawable d) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(d);
        } else {
            v.setBackground(d);
        }
    }

    /**
     * Remembered for onRequestPermissionsResult, which gets only the request code back and needs
     * the original permission and callback.
     */
    String pendingPermission;
    SelectionCallback permissionCallback;

    /**
     * Reports success through selectionCallback.onClear only when no request is pending. Below API
     * 23, or once the permission is held, that happens at once; otherwise the system dialog is
     * shown with request code 101 and the answer arrives in onRequestPermissionsResult.
     */
    private void checkAndRequestPermission(String permission, SelectionCallback selectionCallback) {
        pendingPermission = permission;
        permissionCallback = selectionCallback;
        if (Build.VERSION.SDK_INT >= 23) {
            // Apps targeting API 23 or higher can ask at runtime. Older targets can only check the
            // permission through PermissionChecker and tell the user to change it in settings.
            if (getApplicationInfo().targetSdkVersion >= 23)
            {
                if ((ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{permission}, 101);
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{permission}, 101);
                    }
                    return;
                }
            } else if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getPermissionLabel(permission) + " permission should be enabled via settings page for further processing.", Toast.LENGTH_LONG).show();
                return;
            }
        }
        selectionCallback.onClear(); //return success
    }

    /**
     * Maps a permission to the word used in the user messages. Any permission not listed yields an
     * empty label, so the message then starts with " permission".
     */
    private String getPermissionLabel(String permission) {
        if (permission.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION) || permission.equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return "LOCATION";
        } else if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "STORAGE";
        } else if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
            return "CAMERA";
        } else if (permission.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
            return "MICROPHONE";
        } else if (permission.equalsIgnoreCase(Manifest.permission.READ_CONTACTS)) {
            return "CONTACTS";
        }
        return "";
    }

    /**
     * Posted to the UI thread so it can be triggered from a worker thread. OK logs out and drops
     * the cached user info and buddies. NEW_TASK with CLEAR_TASK then makes Login the only
     * activity in the task.
     */
    protected void showTimeoutDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(BaseActivity.this).setMessage(
                        getString(R.string.timeout_error))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        sessionManager.logout();
                                        AgentApp.userInfo = null;
                                        AgentApp.buddies = null;
                                        Intent intent = new Intent(BaseActivity.this, Login.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                }).create().show();
            }
        });
    }

    /**
     * Same pattern as loadBuddies: it parses the stored user details into AgentApp.userInfo when
     * present and always returns the static cache.
     */
    public UserInfo loadUserInfo() {
        String userInfoStr = new UserInfoDatabase(this).getUserDetails();
        if (userInfoStr != null) {
            JsonReader userInfoJsonReader = new JsonReader(new StringReader(userInfoStr));
            userInfoJsonReader.setLenient(true);
            AgentApp.userInfo = createGson().fromJson(userInfoJsonReader, UserInfo.class);
        }
        return AgentApp.userInfo;
    }

    /**
     * Turns an EXIF orientation into a matrix. For example, ORIENTATION_ROTATE_90 rotates 90
     * degrees, and TRANSPOSE rotates 90 and then mirrors horizontally. NORMAL and unknown values
     * return the same bitmap untouched.
     */
    public Bitmap rotateBitmap(Bitmap original, int exifOritentation) {

        Bitmap rotated = null;
        Matrix matrix = new Matrix();
        switch (exifOritentation) {

            case ExifInterface.ORIENTATION_NORMAL:
                return original;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180f);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180f);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90f);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90f);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90f);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90f);
                break;
            default:
                return original;
        }
        try {
            // The original is recycled once the transformed copy exists, so callers must not use
            // the bitmap they passed in after a rotation. If memory runs out, the original is kept
            // and null is returned.
            rotated = Bitmap.createBitmap(original, 0, 0, original.getWidth(),
                    original.getHeight(), matrix, true);
            original.recycle();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            rotated = null;
        }
        return rotated;
    }

    /**
     * Looks up the MediaStore DATA column for the Uri and returns the value in the first row. The
     * finally block closes the cursor whether the lookup returns or throws.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null,
                    null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Accepts an ImageView showing a rounded or plain bitmap drawable, or a Bitmap itself. Any
     * other input shows a toast and returns null.
     */
    public String getBase64Image(Object obj)
    {
        Bitmap bitMap=null;

        if (obj instanceof ImageView) {
            ImageView imageView = (ImageView) obj;
            if (imageView.getDrawable() instanceof RoundedBitmapDrawable)
                bitMap = ((RoundedBitmapDrawable) imageView.getDrawable()).getBitmap();
            else if (imageView.getDrawable() instanceof BitmapDrawable)
                bitMap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            else {
                showShortToast("Failed to read the Profile Image");
                return null;
            }
        } else if (obj instanceof Bitmap) {
            bitMap = (Bitmap) obj;
        } else {
            showShortToast("Failed to read the Profile Image");
            return null;
        }

        ByteArrayOutputStream outputStream = null;
        String encodedImageStr = "";
        // Retried once after an OutOfMemoryError
        for (int i = 0; i < 2; i++) {
            Log.d("", "Bitmap conversion loop no " + i);
            try {
                outputStream = new ByteArrayOutputStream();
                // JPEG quality 25 keeps the payload small. NO_WRAP yields a single-line Base64
                // string with no embedded newlines.
                bitMap.compress(Bitmap.CompressFormat.JPEG, 25, outputStream);
                byte[] b = outputStream.toByteArray();
                encodedImageStr = Base64.encodeToString(b, Base64.NO_WRAP);
                outputStream.close();
                outputStream = null;
                break;
            } catch (Exception ex) {
                Log.d("",
                        "Exception in getBitmapString");
                Log.printStackTrace(ex);
            } catch (OutOfMemoryError ex) {
                System.gc();
            }
        }
        return encodedImageStr;
    }

    /**
     * Replaces every existing input filter on the field with a single length limit, so any earlier
     * filters are dropped.
     */
    protected void setMaxLength(int length, EditText editText) {
        if (editText != null)
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    length)});
    }

    /**
     * commit writes synchronously, so the id is on disk before the method returns.
     */
    public void saveSelectedChatBuddyId(long buddyId) {
        SharedPreferences settings = getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("SelectedChatBuddyID", buddyId);
        editor.commit();
    }

    /**
     * Sets up the Toolbars Back button navigation
     *
     * @param activity
     */
    protected void setBackNavigation(Activity activity) {

        if (activity.findViewById(R.id.back_navigation_view) != null) {
            activity.findViewById(R.id.back_navigation_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Sets up the toolbar title
     *
     * @param activity
     * @param title
     */
    protected void setToolbarTitle(Activity activity, String title) {
        ((TextView) activity.findViewById(R.id.toolbar_title)).setText(title);
        activity.findViewById(R.id.toolbar_title).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.toolbar_logo).setVisibility(View.GONE);
        activity.findViewById(R.id.menu_button).setVisibility(View.GONE);

    }

    /**
     * Cropping first makes the bitmap square, so a corner radius of half the side draws a circle.
     * A 300x300 crop gets a radius of 150.
     */
    protected void setRoundImage(Bitmap yourSelectedImage, ImageView imageView) {
        Resources res = getResources();
        Bitmap image = cropToSquare(yourSelectedImage);
        RoundedBitmapDrawable roundImage = RoundedBitmapDrawableFactory.create(res, image);
        roundImage.setCornerRadius(Math.max(image.getWidth(), image.getHeight()) / 2f);
        imageView.setImageDrawable(roundImage);
    }

    protected void setRoundImageRotated(Bitmap yourSelectedImage, ImageView imageView, int rotation) {
        Resources res = getResources();
        // Rotation runs before cropping so that the top square is taken from the upright image.
        // The passed bitmap is recycled unless its orientation needs no change.
        Bitmap image = cropToSquare(rotateBitmap(yourSelectedImage, rotation));
        RoundedBitmapDrawable roundImage = RoundedBitmapDrawableFactory.create(res, image);
        roundImage.setCornerRadius(Math.max(image.getWidth(), image.getHeight()) / 2f);
        imageView.setImageDrawable(roundImage);
    }

    /**
     * The view tag is the transaction code, or "home". It is saved in AppLaunchLoader.lastMessage
     * so the footer can highlight it after rebuilding. The matching transaction and the page set
     * for the device language are looked up ignoring case, e.g. language "fr" with page sets [en,
     * fr] gives pageSetIndex 1. With no match, both indexes keep their earlier values. "contactus"
     * opens GeneralInfo with the contact info of the launch response.
     */
    protected void onMenuItemClick(View v)
    {
        String title = "";
        if (v.getTag() != null)
            title = v.getTag().toString();
        AppLaunchLoader.lastMessage = title;
        Log.d("TAG","IconTitile : "+title);
        // The static transactions are read once more when non-empty, which leaves the same value.
        // A null or empty array simply skips the search loop.
        transactions = AgentApp.getMetadataTransactions();
        if (AgentApp.getMetadataTransactions() != null && AgentApp.getMetadataTransactions().length > 0)
            transactions = AgentApp.getMetadataTransactions();

        for (int j = 0; transactions != null && j < transactions.length; j++) {
            {
                if (transactions[j].getCode().equalsIgnoreCase(title)) {
                    transactionIndex = j;
                    for (int i = 0; i < transactions[transactionIndex].getPageSets().length; i++) {
                        if (transactions[transactionIndex].getPageSets()[i].getLanguage().equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                            pageSetIndex = i;
                            break;
                        }
                    }
                    break;
                }

            }
        }

        Intent intent;
        // CLEAR_TOP brings an existing DynamicLandingPage back to the top and removes the screens
        // above it, rather than stacking a new copy.
        if (title.equalsIgnoreCase("home")) {
            intent = new Intent(this, DynamicLandingPage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (title.equalsIgnoreCase("contactus")) {
            intent = new Intent(this, GeneralInfo.class);
            intent.putExtra("CONTACT_INFO", launchPreferences.getString("contactInfo", null));
        } else {
            // DynamicPageActivity gets the metadata through this static field, and the extras only
            // index into it: transaction, page set for the language, and page 0.
            DynamicMetadataObject.metadata_transactions = transactions;
            intent = new Intent(this, DynamicPageActivity.class);
            intent.putExtra("DYNAMIC_METADATA", 1);
            intent.putExtra("PAGE_REF_ID", transactionIndex);
            intent.putExtra("PAGE_SET_ID", pageSetIndex);
            intent.putExtra("PAGE_ID", 0);
        }
        startActivity(intent);
    }

    /**
     * Applies the subheading gradient without the rounded top border.
     */
    protected void applySubheadingStyle(View tableLayout, TextView labelContainer, boolean applyToLabel) {
        applySubheadingStyleWithStroke(tableLayout, labelContainer, applyToLabel, false);
    }

    /**
     * Colours come from the launch preferences, with built-in defaults. Color.parseColor throws
     * IllegalArgumentException if a stored value is not a valid colour string.
     */
    protected void applySubheadingStyleWithStroke(View tableLayout, TextView labelContainer, boolean applyToLabel, boolean stroke) {
        String topColorStr, bottomColorStr, textColorStr;

        topColorStr = launchPreferences.getString("SubheadingColorHigh", "#4876FF");
        bottomColorStr = launchPreferences.getString("SubheadingColorLow", "#4169E1");
        textColorStr = launchPreferences.getString("SubheadingTextColor", "#FFFFFF");

        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor(topColorStr), Color.parseColor(bottomColorStr)});
        if (stroke) {
            float borderRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            gd.setStroke(1, Color.parseColor(topColorStr));
            // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left,
            // so only the top corners are rounded by 8dp. The stroke width is 1 raw pixel, not
            // 1dp.
            gd.setCornerRadii(new float[]{borderRadius, borderRadius, borderRadius, borderRadius, 0, 0, 0, 0});
        }
        labelContainer.setTextColor(Color.parseColor(textColorStr));
        labelContainer.setTypeface(labelContainer.getTypeface(), Typeface.BOLD);
        // The same GradientDrawable instance is used as the background of both the label and the
        // table when both are set.
        if (applyToLabel)
            setBackground(labelContainer, gd);
        if (tableLayout != null)
            setBackground(tableLayout, gd);
    }

    protected void applyDisabledButtonStyle(Button generateDocumentsBtn) {
        String topColorStr, bottomColorStr, textColorStr;
        topColorStr = launchPreferences.getString("DisabledButtonColorHigh", "#8E8E8E");
        bottomColorStr = launchPreferences.getString("DisabledButtonColorLow", "#AAAAAA");
        textColorStr = launchPreferences.getString("DisabledButtonTextColor", "#FFFFFF");
        float borderRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor(topColorStr), Color.parseColor(bottomColorStr)});
        gd.setCornerRadius(borderRadius);

        // A single entry with an empty state set matches every state, so the button looks the same
        // pressed or not.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{}, gd);
        setBackground(generateDocumentsBtn, sld);
        generateDocumentsBtn.setTextColor(Color.parseColor(textColorStr));
        generateDocumentsBtn.setEnabled(false);
    }

    protected void setRequiredLabel(TextView fieldTitle, String title) {
        fieldTitle.setText(AndroidUtils.convertLabelToRequired(title));
    }

    /**
     * Public entry point for checkAndRequestPermission; see that method for when the callback
     * fires.
     */
    public void requestPermission(String permission, SelectionCallback selectionCallback){
        checkAndRequestPermission(permission,selectionCallback);
    }



    /**
     * The dialog is cancelable, and only the OK button refreshes sessionManager; dismissing it any
     * other way skips that.
     */
    protected void showMessageDialog(String title, String message) {
        new AlertDialog.Builder(this).setMessage(message).setTitle(title)
                .setCancelable(true)
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sessionManager = UserImpl
                                .getInstance(getApplicationContext());
                    }
                }).show();

    }

    /**
     * Sets the height of the toolbar
     *
     * @param value <b>true</b> for the action bar height, <b>false</b> for twice that height
     */
    protected void setToolbarHeight(boolean value) {
        TypedValue tv = new TypedValue();
        // Falls back to 50dp when the theme does not define actionBarSize.
        int actionBarHeight = dpToPx(50);

        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        LayoutParams params;
        if (value)
            params = new LayoutParams(LayoutParams.MATCH_PARENT, actionBarHeight);
        else
            params = new LayoutParams(LayoutParams.MATCH_PARENT, actionBarHeight * 2);

        // The toolbar's layout params are replaced with LinearLayout params, so any earlier
        // margins on it are lost.
        findViewById(R.id.toolbar).setLayoutParams(params);
    }

    protected void applyButtonStyles(Button[] buttons) {
        // Null entries are skipped, so callers can pass arrays that contain optional buttons.
        for (int i = 0; i < buttons.length; i++)
            if (buttons[i] != null)
                applyDefaultButtonStyle(buttons[i]);
    }

    protected boolean checkRequired(EditText editText) {
        // Whitespace-only input counts as empty and gets the required-field error.
        if (editText.getText().toString().trim().length() < 1) {
            editText.setError(getString(R.string.required_field));
            return false;
        }
        return true;
    }

    /**
     * Empty input passes. Otherwise the trimmed text may hold only ASCII letters, digits and
     * spaces, so "AB 12" passes and "AB-12" fails with the given message.
     */
    protected boolean checkAlphanumeric(EditText editText, String message) {
        if (editText.getText().toString().trim().length() > 0) {
            String patternString = "^[a-zA-Z0-9 ]+$";
            Pattern pattern = Pattern.compile(patternString);
            Matcher matcher = pattern.matcher(editText.getText().toString().trim());

            if (!matcher.matches()) {
                editText.setError(message);
                return false;
            }
        }
        return true;
    }

    protected boolean isValidUrl(String url) {
        // Delegates to the platform's WEB_URL pattern, which must match the whole string.
        if (Patterns.WEB_URL.matcher(url).matches()) {
            return true;
        }
        return false;
    }

    /**
     * Restyles the button in the default gradient and re-enables it, undoing
     * applyDisabledButtonStyle.
     */
    protected void applyDefaultButtonStyle(Button button) {
        float borderRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        GradientDrawable defaultGd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#EEEEEE"), Color.parseColor("#DDDDDD")});
        defaultGd.setCornerRadius(borderRadius);
        defaultGd.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()), Color.parseColor("#DDDDDD"));

        GradientDrawable default1Gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#EEEEEE"), Color.parseColor("#EEEEEE")});
        default1Gd.setCornerRadius(borderRadius);
        default1Gd.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()), Color.parseColor("#DDDDDD"));


        StateListDrawable defaultSld = new StateListDrawable();
        // The pressed entry must be added before the empty-state entry. StateListDrawable uses the
        // first entry that matches, and an empty state set matches everything.
        defaultSld.addState(new int[]{android.R.attr.state_pressed}, default1Gd);
        defaultSld.addState(new int[]{}, defaultGd);
        setBackground(button, defaultSld);
        button.setTextColor(Color.parseColor("#0799AD"));
        button.setEnabled(true);
    }

    /**
     * Posted to the UI thread so worker threads can call it; the toast stays for the long
     * duration.
     */
    protected void showToast(final String message) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });

    }

    protected boolean checkEmail(EditText editText) {

        String regExpn = "^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";

        String inputStr = editText.getText().toString().trim();

        CharSequence inputStr2 = inputStr;

        Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(inputStr2);

        if (!(matcher.matches() || inputStr.length() <= 0)) {
            editText.setError(getString(R.string.email_error));
            return false;
        }

        return true;
    }

    protected void showShortToast(final String message) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The five patterns differ only in separators, which are dots, hyphens, spaces or a mix of
     * space and hyphen or dot. Each allows an optional "+1" prefix and brackets around the area
     * code. "(555) 123-4567" and "+1 555 123 4567" pass, but "555-123.4567" fails because no
     * pattern mixes a hyphen and then a dot. Empty input passes.
     */
    protected boolean checkPhone(EditText editText) {
        String inputStr = editText.getText().toString().trim();

        String regExpn = "^(?:\\+?1[.]?)?\\(?([0-9]{3})\\)?[.]?([0-9]{3})[.]?([0-9]{4})$";

        String regExpn2 = "^(?:\\+?1[-]?)?\\(?([0-9]{3})\\)?[-]?([0-9]{3})[-]?([0-9]{4})$";

        String regExpn3 = "^(?:\\+?1[ ]?)?\\(?([0-9]{3})\\)?[ ]?([0-9]{3})[-]?([0-9]{4})$";

        String regExpn4 = "^(?:\\+?1[ ]?)?\\(?([0-9]{3})\\)?[ ]?([0-9]{3})[ ]?([0-9]{4})$";

        String regExpn5 = "^(?:\\+?1[ ]?)?\\(?([0-9]{3})\\)?[ ]?([0-9]{3})[.]?([0-9]{4})$";

        Pattern pattern = Pattern.compile(regExpn);
        Pattern pattern2 = Pattern.compile(regExpn2);
        Pattern pattern3 = Pattern.compile(regExpn3);
        Pattern pattern4 = Pattern.compile(regExpn4);
        Pattern pattern5 = Pattern.compile(regExpn5);

        Matcher matcher = pattern.matcher(inputStr);
        Matcher matcher2 = pattern2.matcher(inputStr);
        Matcher matcher3 = pattern3.matcher(inputStr);
        Matcher matcher4 = pattern4.matcher(inputStr);
        Matcher matcher5 = pattern5.matcher(inputStr);
        if (!(matcher.matches() || matcher2.matches() || matcher3.matches() || matcher4.matches()
                || matcher5.matches() || inputStr.length() <= 0)) {
            editText.setError(getString(R.string.phone_error));
            return false;
        }
        return true;
    }

    /**
     * The result is cut to an int; 50dp at a density of 1.5 gives 75px.
     */
    public int dpToPx(int dp) {
        int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        return value;
    }

    /**
     * Only the trimmed length is checked, so "12345" and "ABCDE" pass and "1234" fails.
     */
    protected boolean checkZip(EditText editText) {
        if (editText.getText().toString().trim().length() < 5) {
            editText.setError(getString(R.string.zip_error));
            return false;
        }

        return true;
    }

    /**
     * Unlike checkEmail, null or blank input is invalid here. The same pattern is used otherwise.
     */
    protected boolean isValidEmail(String email) {
        if (email == null || email.trim().length() == 0)
            return false;

        String regExpn = "^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";

        String inputStr = email.toString().trim();

        CharSequence inputStr2 = inputStr;

        Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(inputStr2);


        return (matcher.matches() || inputStr.length() <= 0);
    }

    /**
     * CLEAR_TOP returns to an existing landing page when one is on the stack. The signOff value
     * travels as an extra for that page to read.
     */
    protected void navigateToLanding(int signOff) {
        Intent i = new Intent();
        i.setClass(this, DynamicLandingPage.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("signOff", signOff);
        startActivity(i);
    }

    /**
     * Uses -1 and a null SessionID to mark "no selection" and "no session" in the shared
     * preferences.
     */
    public void clearSession() {
        SharedPreferences settings = getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("SelectedChatBuddyID", -1);
        editor.putLong("ChatBuddyID", -1);
        editor.putString("SessionID", null);
        editor.commit();

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The store and session are set first because the thread start-up below uses both.
        appDataStore = new PendingRequestDatabase(this);

        sessionManager = UserImpl.getInstance(getApplicationContext());
        boolean sysTablet = getResources().getBoolean(R.bool.isTablet);

        launchPreferences = getSharedPreferences("launchDetails", Context.MODE_PRIVATE);

        // The threads live in a static array, so they are started once per process, and only for a
        // signed-in user. Nothing in this class clears the array, so later activities never
        // restart them.
        if (sessionManager.isLoggedIn() && backgroundThreads == null) {
            ConnectivityManager connection = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            backgroundThreads = new Thread[]{new PendingRequestSubmissionThread(60 * 1000, connection, appDataStore, this),
                    new PendingRequestCheckingThread(15 * 60 * 1000, connection, appDataStore, getApplicationContext()),
                    new TelematicsDataSubmissionThread(getApplicationContext(), 60 * 1000, connection, null)};
            for (Thread thread : backgroundThreads) {
                thread.start();
            }
        }

        // The static caches are filled from storage only when empty, so activities created later
        // reuse the data already loaded.
        if (AgentApp.userInfo == null)
            loadUserInfo();
        if (AgentApp.buddies == null)
            loadBuddies();
        if (AgentApp.getMetadataTransactions() == null)
            loadTransactions();

        // A non-null saved state means the activity is being recreated by the system. Every screen
        // except RegisterActivity then restarts at the dashboard or the login screen.
        if(savedInstanceState != null && !isRegisterActivity()) {
            navigateToStart();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than 100 keeps the result from the superclass.
        Dialog requiredDialog = super.onCreateDialog(id);

        // 100 is the session conflict dialog
        if (id == 100) {
            requiredDialog = createSessionConflictDialog();
        }

        return requiredDialog;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with setActivityVisibleTrue in onResume, so AgentApp can tell when a screen is in
        // front.
        AgentApp.setActivityVisibleFalse();
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 101 is handled. An empty grantResults array, as when the request is
        // interrupted, triggers no callback and no toast.
        switch (requestCode) {
            case 101: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionCallback.onClear();
                }
                else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // When a rationale may still be shown, the caller gets onSelect with a
                    // message. If the user has blocked further prompts, only a toast pointing to
                    // settings appears.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[0])) {
                        permissionCallback.onSelect(getPermissionLabel(pendingPermission) + " permission is denied.");
                    }else{
                        Toast.makeText(this, getPermissionLabel(pendingPermission) + " permission should be enabled via settings page for further processing.", Toast.LENGTH_LONG).show();
                    }
                }

            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again on every resume so a login or logout made on another screen is picked up.
        sessionManager = UserImpl.getInstance(getApplicationContext());
        AgentApp.setCurrentActivity(this);
        AgentApp.setActivityVisibleTrue();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch, key or trackball event on any screen reaches the app-wide idle timer.
        AgentApp.getInstance().idleTimer.touch();
    }


    /**
     * Sets up the Menu items in the BottomBar
     */
    protected void setMenuIcons() {
        Log.d("TAG","Set Menu Icons");
        // Falls back to rebuilding the transactions from the stored launch or login response when
        // the static cache is empty.
        transactions = AgentApp.getMetadataTransactions();
        if(transactions == null){
            transactions = loadMenuTransactions();
        }
        LinearLayout layoutparentmenuItem = (LinearLayout) findViewById(R.id.footer_page_id);
        if(layoutparentmenuItem != null ) {
            // The footer is cleared before it is rebuilt, so calling this again does not duplicate
            // items.
            layoutparentmenuItem.removeAllViews();
            layoutparentmenuItem.postInvalidate();

            addHomeMenuItem();

            LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
            param.weight = 1.0f;
            if (transactions != null) {
                for (MetadataTransactions transactionSet : transactions) {
                    // One item is added for each page set whose language matches the device
                    // language and whose transaction is flagged as a task-bar item (value 1).
                    for (int i = 0; i < transactionSet.getPageSets().length; i++) {
                        if (transactionSet.getPageSets()[i].getLanguage().equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                            if (transactionSet != null && transactionSet.getIsTaskBarItem() == 1) {
                                LinearLayout layoutmenuItem = new LinearLayout(getBaseContext());
                                LayoutParams itemParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
                                itemParam.weight = 1.0f;
                                layoutmenuItem.setGravity(Gravity.CENTER_VERTICAL);
                                layoutmenuItem.setLayoutParams(itemParam);
                                layoutmenuItem.setOrientation(LinearLayout.VERTICAL);
                                int dpAsPixels = (int) (TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                                                .getDisplayMetrics()));
                                layoutmenuItem.setPadding(0, dpAsPixels, 0, dpAsPixels);
                                TextView text = new ComponentHelper(this, "");
                                ImageView icon = new ImageView(this);
                                int valScaleImage = (int) (TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
                                                .getDisplayMetrics()));
                                // The icon file is looked up in the app's files directory as
                                // "<code>_ti.png" and then as "<code>.png". If neither decodes,
                                // the transaction gets no footer item, even when it has a built-in
                                // icon.
                                Bitmap bm = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/" + transactionSet.getCode() + "_ti.png");
                                if (bm == null) {
                                    bm = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/" + transactionSet.getCode() + ".png");
                                }
                                if (bm != null) {
                                    Bitmap resizedImage = Bitmap.createScaledBitmap(bm, valScaleImage, valScaleImage, true);
                                    icon.setTag(transactionSet.getCode());
                                    layoutmenuItem.setTag(transactionSet.getCode());
                                    icon.setLayoutParams(param);
                                    if (text != null)
                                        text.setTextColor(getResources().getColor(R.color.white_bg));
                                    // Codes or labels equal to "managemypolicy" or "contactus", or
                                    // starting with "about", ignoring case, use built-in icons and
                                    // the label of the matched page set. Others use the file icon
                                    // scaled to 50dp and the label of page set 0.
                                    if (transactionSet.getCode().equalsIgnoreCase("managemypolicy") || (transactionSet.getLabel() != null && transactionSet.getLabel().equalsIgnoreCase("managemypolicy"))) {
                                        icon.setImageResource(R.drawable.menu_manage_my_policy_icon_cropped);
                                        text.setText(transactionSet.getPageSets()[i].getLabel());
                                    } else if (transactionSet.getCode().equalsIgnoreCase("contactus") || (transactionSet.getLabel() != null && transactionSet.getLabel().equalsIgnoreCase("contactus"))) {
                                        icon.setImageResource(R.drawable.menu_contact_us_icon_cropped);
                                        text.setText(transactionSet.getPageSets()[i].getLabel());
                                    } else if (transactionSet.getCode().toUpperCase().startsWith(("about").toUpperCase()) || (transactionSet.getLabel() != null && transactionSet.getLabel().toUpperCase().startsWith(("about").toUpperCase()))) {
                                        icon.setImageResource(R.drawable.menu_about_us_icon_cropped);
                                        text.setText(transactionSet.getPageSets()[i].getLabel());
                                        if (AppLaunchLoader.lastMessage.equalsIgnoreCase("about")) {
                                            icon.setColorFilter(Color.parseColor("#FEB81C"), PorterDuff.Mode.SRC_ATOP);
                                            text.setTextColor(Color.parseColor("#FEB81C"));
                                        }
                                    } else {
                                        icon.setImageBitmap(resizedImage);
                                        text.setText(transactionSet.getPageSets()[0].getLabel());
                                    }

                                    // Highlights the item whose code matches the last tapped menu
                                    // code, in the same colour as the home entry.
                                    if (transactionSet.getCode().equalsIgnoreCase(AppLaunchLoader.lastMessage)) {
                                        icon.setColorFilter(Color.parseColor("#FEB81C"), PorterDuff.Mode.SRC_ATOP);
                                        text.setTextColor(Color.parseColor("#FEB81C"));
                                    }

                                    layoutmenuItem.setClickable(true);
                                    layoutmenuItem.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            onMenuItemClick(v);
                                        }
                                    });
                                    int valIcons = (int) (TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP, 25, getResources()
                                                    .getDisplayMetrics()));
                                    // The fixed 25dp height replaces the params set earlier, so
                                    // every icon has the same height.
                                    LayoutParams paramsIcon = new LayoutParams(LayoutParams.WRAP_CONTENT, valIcons);
                                    paramsIcon.gravity = Gravity.CENTER;
                                    icon.setLayoutParams(paramsIcon);
                                    text.setGravity(Gravity.CENTER);
                                    text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                                    layoutmenuItem.addView(icon);
                                    layoutmenuItem.addView(text);
                                    layoutparentmenuItem.addView(layoutmenuItem);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the cached user info is dropped; the session itself is not logged out. The launcher's
     * home screen is then brought to the front.
     */
    protected void logoutToHome() {
        AgentApp.userInfo = null;
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
    }

    /**
     * Empty here; subclasses may override it.
     */
    protected void onReady() {
    }

    /**
     * Uses the default time zone and a 24-hour clock, giving a 19-character string such as
     * "yyyy-MM-dd HH:mm:ss" filled in.
     */
    protected String getCurrentTimestamp()
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c.getTime());
    }

    /**
     * Reads the platform's Settings.Secure.ANDROID_ID value for this device.
     */
    public String getAndroidId() {
        String androidId = Settings.Secure.getString(
                getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
        return androidId;
    }

    /**
     * Sends a signed-in user to the dashboard and anyone else to login, then finishes this
     * activity so it does not stay behind on the stack.
     */
    protected void navigateToStart() {
        Intent intent;
        if(sessionManager.isLoggedIn()) {
            intent = new Intent(this, DashBoardActivity.class);

        } else {
            intent = new Intent(this, Login.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    /**
     * Compares simple class names ignoring case, so a subclass of RegisterActivity with its own
     * name returns false.
     */
    public boolean isRegisterActivity(){
        if(getClass().getSimpleName().equalsIgnoreCase(RegisterActivity.class.getSimpleName()))
            return true;
        return false;
    }
    /**
     * Checks only the GPS provider; network-based location being on does not make this true.
     */
    protected boolean isGpsEnabled() {

        boolean gpsEnabled = false;

        LocationManager lm = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gpsEnabled;
    }

    /**
     * No active network gives false; a network that is still connecting counts as available.
     */
    protected boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager.getActiveNetworkInfo() == null)
            return false;
        return connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Picks the stored source by session state. A signed-out user uses the app-launch response; a
     * normal login uses the login response; a registration login uses the launch response and, if
     * needed, the user info file. Each path also updates AgentApp's transactions. Any exception is
     * logged and yields null.
     */
    protected MetadataTransactions[] loadMenuTransactions() {
        try {
            ApplicationServiceResponse response = null;
            LoginServiceResponse responseObj = null;
            String responseJson;
            MetadataTransactions[] transactions;
            if(sessionManager == null || !sessionManager.isLoggedIn()) {
                responseJson = Utils.readAppLaunchResponse(this);
                response = RestHelper.createGson().fromJson(responseJson, ApplicationServiceResponse.class);
                AgentApp.setMetadataTransactions(response.getTransactions());
                transactions = response.getTransactions();
                // Only the signed-out path fills the global fields from the launch response; the
                // registration path below does not.
                Utils.initializeGlobalFieldsWithAppLaunchResponse(this, response);
            }else if(!sessionManager.isLoggedInViaRegistration()){
                responseJson = Utils.readAppLoginResponse(this);
                responseObj = RestHelper.createGson().fromJson(responseJson, LoginServiceResponse.class);
                AgentApp.setMetadataTransactions(responseObj.getTransactions());
                transactions = responseObj.getTransactions();
                Utils.initializeGlobalFieldsWithLoginResponse(this, responseObj);
            }else{
                responseJson = Utils.readAppLaunchResponse(this);
                response = RestHelper.createGson().fromJson(responseJson, ApplicationServiceResponse.class);
                AgentApp.setMetadataTransactions(response.getTransactions());
                transactions = response.getTransactions();
                if(AgentApp.userInfo == null) {
                    responseJson = Utils.readUserInfoFromFile(this);
                    if (responseJson != null) {
                        AgentApp.userInfo = RestHelper.createGson().fromJson(responseJson, UserInfo.class);
                    }
                }
            }
            return transactions;
        } catch (Exception e) {
            Log.v("BaseActivity", e.getMessage());
            return null;
        }
    }

    @TargetApi(21)
    protected void setStatusBarColor() {
        // Below API 21 the status bar keeps the system colour. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // is required for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }
    }

    /** The toolbar is a view in each screen's layout; only the status bar behind it is coloured. */
    protected void setupToolbar() {
        setStatusBarColor();
    }

    /**
     * Same effect as setupToolbar, through which it delegates.
     */
    protected void initToolbar() {
        setupToolbar();
    }
}
