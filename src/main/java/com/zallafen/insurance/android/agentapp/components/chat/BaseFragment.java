/*
 * Base fragment that gives subclasses shared helpers for styling, toasts, network checks and
 * session expiry. It stores the host Activity in onAttach, then in onCreate loads the user session
 * and the isTablet flag from that Activity and its resources. The toast and dialog helpers post
 * their work with runOnUiThread and do nothing once the fragment is detached, so background
 * threads may call them. The session-expired dialog depends on the session loaded in onCreate to
 * log the user out.
 */
package com.zallafen.insurance.android.agentapp.components.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.user.UserImpl;
import app.user.UserSession;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.activities.BaseActivity;
import com.zallafen.insurance.android.agentapp.activities.Login;
import com.zallafen.insurance.android.agentapp.utils.Log;

public class BaseFragment extends Fragment {

  /**
   * Log tag used by isNetworkAvailable.
   */
  private static String TAG = "BaseFragment";

  protected boolean isTablet = false;
  protected UserSession session;
  /**
   * Host Activity stored in onAttach and read by subclasses in this package; nothing in this class
   * clears it, unlike getActivity(), which tracks attachment.
   */
  Activity activity;

  @Override
  public void onAttach(final Context activity) {
    super.onAttach(activity);
    // The cast requires the attaching Context to be an Activity, otherwise a ClassCastException is
    // thrown.
    this.activity = (Activity) activity;
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
  }

  /**
   * Gives the button a two-state background, a light top-to-bottom gradient with a 1dp border
   * normally and a flat fill while pressed, then sets the accent text color and enables the
   * button.
   */
  protected void styleButton(Button button) {

    // Corners stay square (radius 0) unless isAdded() returns true.
    float radius = 0;
    if (isAdded()) {
      radius = TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
    }
    GradientDrawable gradientDrawable = new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
            Color.parseColor("#EEEEEE"), Color.parseColor("#DDDDDD")
    });
    gradientDrawable.setCornerRadius(radius);
    // The 1dp stroke is converted with the screen density and truncated by the int cast, so on a
    // density of 2.0 it becomes 2 px.
    int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
            getResources().getDisplayMetrics());
    gradientDrawable.setStroke(strokeWidth, Color.parseColor("#DDDDDD"));

    GradientDrawable onPressState = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{
                    Color.parseColor("#EEEEEE"), Color.parseColor("#EEEEEE")
            });

    onPressState.setCornerRadius(radius);
    onPressState.setStroke(strokeWidth, Color.parseColor("#DDDDDD"));

    StateListDrawable stateListDrawable = new StateListDrawable();
    // The pressed entry must be added first, because StateListDrawable uses the first entry whose
    // states match and the empty state set added next matches every state.
    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, onPressState);
    stateListDrawable.addState(new int[]{}, gradientDrawable);

    BaseActivity.setBackground(button, stateListDrawable);

    button.setTextColor(Color.parseColor("#0799AD"));
    button.setEnabled(true);
  }

  protected void showLongToast(final String message) {
    final Activity activity = getActivity();
    // The toast is posted with runOnUiThread, so worker threads may call this. When isAdded() is false
    // or getActivity() is null, the message is silently dropped.
    if (isAdded() && activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
      });
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (activity != null) {
      // The session stays null when no Activity was stored, and showSessionExpiredDialog and
      // subclasses read it.
      session = UserImpl.getInstance(activity.getApplicationContext());
    }
    // Read from a boolean resource, so the value follows the resource qualifiers of the current
    // configuration.
    isTablet = getResources().getBoolean(R.bool.isTablet);

    if (activity != null) {
      activity.getSharedPreferences("launchDetails", Context.MODE_PRIVATE);
    }
  }

  /**
   * Short-duration counterpart of showLongToast, with the same UI-thread posting and the same
   * silent drop when detached.
   */
  protected void showShortToast(final String message) {
    final Activity activity = getActivity();
    if (isAdded() && activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
      });
    }

  }

  /**
   * Converts using the current display density and truncates toward zero, so 25 dp on a density of
   * 1.5 gives 37 px; needs an attached fragment for getResources().
   */
  public int dpToPx(int dpValue) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
            getResources().getDisplayMetrics());
  }

  protected boolean isNetworkAvailable() {
    Log.v(TAG, "isNetworkAvailable called.");
    Activity activity = getActivity();
    // This returns false unless isAdded() is true and getActivity() is non-null. It returns true only when an
    // active network is connected or connecting.
    if (isAdded() && activity != null) {
      ConnectivityManager connectivityManager = (ConnectivityManager) activity
              .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
      // A null active network means no connection at all, so the check ends here with false.
      if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() == null) {
        Log.d(TAG, "no active network info found.");
        return false;
      }
      Log.v(TAG, "active network info found.");
      return connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    } else {
      return false;
    }
  }

  /**
   * Shows a non-cancelable dialog, so the user must press OK, which logs the session out and
   * starts the Login screen; the current Activity is not finished here.
   */
  protected void showSessionExpiredDialog() {
    final Activity activity = getActivity();
    if (isAdded() && activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setMessage(getString(R.string.timeout_error)).setCancelable(false)
                  .setPositiveButton(getString(R.string.ok),
                          new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                              session.logout();
                              Intent intent = new Intent(activity, Login.class);
                              startActivity(intent);
                            }
                          });
          builder.create().show();
        }
      });
    }
  }
}
