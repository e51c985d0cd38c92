/*
 * Shows the NOTIFY text from its Intent in a popup that ignores Back and keeps the
 * TRANSACTION_REDIRECT value to pass on. Pressing OK clears the relaunch flag and finishes. If
 * AgentApp then reports no visible screen, it also opens SplashScreen with FROM_NOTIFICATION and
 * the redirect value.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.app.AgentApp;

import java.util.List;

/**
 * A notification popup that restarts itself whenever it is destroyed, unless it was closed with
 * OK or is being recreated for a configuration change.
 */
public class NotificationDialog extends Activity {

	/**
	 * Cleared only by the OK button; onDestroy reads it to decide whether to start a new copy.
	 */
	private boolean relaunchOnDestroy = true;
	private String notification = "";
	private String transactionRedirect = "";

	/**
	 * Left empty, so Back does not close the popup; OK is the way a user closes it.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		final Bundle bundle = getIntent().getExtras();
		setContentView(R.layout.notification_dialog_layout);
		TextView notificationText = findViewById(R.id.notificationText);
		if (bundle != null) {
			// TRANSACTION_REDIRECT is read only when NOTIFY exists. Without NOTIFY, both fields
			// keep their empty defaults and the problem text is shown.
			if (bundle.containsKey("NOTIFY")) {
				notification = bundle.getString("NOTIFY");
				notificationText.setText(notification);
				if(bundle.containsKey("TRANSACTION_REDIRECT")){
					transactionRedirect = bundle.getString("TRANSACTION_REDIRECT");
				}
			} else {
				notificationText.setText("There was a problem in displaying notification.");
			}
		} else {
			notificationText.setText("There was a problem in displaying notification.");
		}
		Button okButton = findViewById(R.id.okButton);
		if (okButton != null) {
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					relaunchOnDestroy = false;
					finish();
					ActivityManager activityManager = (ActivityManager) getSystemService(
							ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> taskInfo = activityManager
							.getRunningTasks(10);
					// When the most recent running task holds only this dialog, AgentApp's
					// visible-activity marker is reset before the check below decides on the
					// splash screen.
					if (taskInfo.get(0).numActivities == 1
							&& taskInfo.get(0).topActivity.getClassName()
									.equals(NotificationDialog.this.getClass()
											.getName())) {
						AgentApp.resetActivityVisible();
					}

					if (AgentApp.getActivityVisible() == null) {
						openSplashScreen();
					}

				}
			});
		}
	}

	private void openSplashScreen() {
		Intent intent = new Intent();
		intent.setClass(NotificationDialog.this, SplashScreen.class);
		intent.putExtra("FROM_NOTIFICATION",true);
		intent.putExtra("TRANSACTION_REDIRECT",transactionRedirect);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reopen the dialog unless it was closed with the OK button, or the system recreates it
		// after a configuration change such as a rotation
		if (relaunchOnDestroy && !isChangingConfigurations()) {
			Intent intent = new Intent(NotificationDialog.this,
					NotificationDialog.class);
			// With NO_HISTORY, the new instance is not kept in the back stack once the user leaves
			// it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			// An instance that had no NOTIFY extra passes its empty default, so the relaunched
			// copy shows empty text rather than the problem message.
			intent.putExtra("NOTIFY", notification);
			intent.putExtra("TRANSACTION_REDIRECT",transactionRedirect);
			startActivity(intent);
		}
	}

}
