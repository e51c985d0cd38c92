/*
 * Launch screen that prepares the app and then routes to the right first screen. onCreate
 * schedules a daily alarm and starts LoggerService unless a preference flag says not to. It also
 * records the notification extras, and it finishes early when relaunched from the launcher over an
 * existing task. Otherwise it runs SplashLoadTask, which builds AppLaunchLoader on a worker
 * thread. When that finishes, navigateAfterDelay waits three seconds and chooses Login, the main
 * navigation screen or the dashboard. Before the last two it reloads the stored user and buddies
 * into AgentApp's static fields.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.app.AlarmManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;

import androidx.core.content.ContextCompat;

import app.alarm.UserInfoDatabase;
import app.network.rest.RestHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.app.AppLaunchLoader;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LoggerService;
import com.zallafen.insurance.android.agentapp.utils.PeriodicAlarmReceiver;
import com.zallafen.insurance.common.data.Buddy;
import com.zallafen.insurance.common.data.UserInfo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class SplashScreen extends BaseActivity {

	private long startTime;

	boolean rotationPending = false;

	/**
	 * Its only background work is constructing AppLaunchLoader, so whatever that constructor does
	 * runs off the main thread.
	 */
	private class SplashLoadTask extends AsyncTask<Void, Void, Void> {

		private final ProgressDialog progressDialog = new ProgressDialog(SplashScreen.this);

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {

			@SuppressWarnings("unused")
			AppLaunchLoader appLaunchLoader = new AppLaunchLoader(SplashScreen.this);
			return null;
		}

		/**
		 * Runs on the main thread, so the Handler created in navigateAfterDelay posts to the main
		 * looper.
		 */
		@Override
		protected void onPostExecute(Void result) {

			startTime = System.currentTimeMillis();

			navigateAfterDelay();

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Set in onCreate when FROM_NOTIFICATION is present; only forwarded on the routes that lead to
	 * Login.
	 */
	private boolean fromNotification = false;

	String transactionRedirect = "";

	/**
	 * Builds a new Gson for each call with RestHelper's Date adapter, so stored JSON dates parse
	 * the same way as REST responses.
	 */
	public static Gson buildGson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(Date.class, new RestHelper.DateAdapter());
		Gson gson = gsonBuilder.create();
		return gson;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Ends the whole app process after the activity closes.
		Process.killProcess(Process.myPid());

	}

	private void handlePendingRotation() {

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration) 
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (rotationPending) {
			handlePendingRotation();

		}
	}

	/**
	 * Waits 3 * 1000L = 3000 ms and then finishes this screen and starts the chosen one.
	 */
	private void navigateAfterDelay() {
		final int SPLASH_SCREEN_INTERVAL = 3; /* Seconds. */
		new Thread() {

			public void run() {
			}
		}.start();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();

				Intent intent;
				// With no stored user rows, every branch goes to Login with new-task and
				// clear-task flags. Only the NOTIFY case adds "NOTIFY" = "message".
				if (new UserInfoDatabase(SplashScreen.this).countUserInfo() == 0) {

					if (getIntent().getExtras() != null) {
						if (getIntent().getExtras().containsKey("NOTIFY")) {

							intent = new Intent(SplashScreen.this, Login.class);
							intent.putExtra("from", "SplashScreen");
							intent.putExtra("NOTIFY", "message");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							if (fromNotification) {
								intent.putExtra("FROM_NOTIFICATION", fromNotification);
								intent.putExtra("TRANSACTION_REDIRECT", transactionRedirect);
							}

						} else {
							intent = new Intent(SplashScreen.this, Login.class);
							intent.putExtra("from", "SplashScreen");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							if (fromNotification) {
								intent.putExtra("FROM_NOTIFICATION", fromNotification);
								intent.putExtra("TRANSACTION_REDIRECT", transactionRedirect);
							}

						}

					} else {
						intent = new Intent(SplashScreen.this, Login.class);
						intent.putExtra("from", "SplashScreen");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						if (fromNotification) {
							intent.putExtra("FROM_NOTIFICATION", fromNotification);
							intent.putExtra("TRANSACTION_REDIRECT", transactionRedirect);
						}
					}

				} else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("TAKEMEDICATION")) {
					intent = new Intent(SplashScreen.this, MainContentNavigationActivity.class);
					intent.putExtra("CurrentItem", 4);
					intent.putExtra("FROM_CHAT_NOTIFICATION", true);

				} else {
					// NOTIFY with a stored user reloads the user and buddies and then opens tab 1
					// of the main navigation as a fresh task.
					if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("NOTIFY")) {
						UserInfoDatabase userInfoDatabase = new UserInfoDatabase(SplashScreen.this);
						String userdetails = userInfoDatabase.getUserDetails();
						if (userdetails != null) {
							JsonReader reader = new JsonReader(new StringReader(userdetails));
							// Lenient parsing accepts stored JSON that is not strictly
							// well-formed.
							reader.setLenient(true);
							AgentApp.userInfo = buildGson().fromJson(reader,
									UserInfo.class);
						}

						String buddy_info = userInfoDatabase.getBuddies();
						if (buddy_info != null) {
							JsonReader reader = new JsonReader(new StringReader(buddy_info));
							reader.setLenient(true);
							Buddy[] buddys = buildGson().fromJson(reader,
									Buddy[].class);

							// Copies into an ArrayList because Arrays.asList returns a fixed-size
							// list.
							AgentApp.buddies = new ArrayList<Buddy>(Arrays.asList(buddys));

						}
						intent = new Intent(SplashScreen.this, MainContentNavigationActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.putExtra("CurrentItem", 1);
						intent.putExtra("FROM_CHAT_NOTIFICATION", true);
					} else {

						UserInfoDatabase userInfoDatabase = new UserInfoDatabase(SplashScreen.this);
						String userdetails = userInfoDatabase.getUserDetails();
						if (userdetails != null) {
							JsonReader reader = new JsonReader(new StringReader(userdetails));
							reader.setLenient(true);
							AgentApp.userInfo = buildGson().fromJson(reader,
									UserInfo.class);
						}

						String buddy_info = userInfoDatabase.getBuddies();
						if (buddy_info != null) {
							JsonReader reader = new JsonReader(new StringReader(buddy_info));
							reader.setLenient(true);
							Buddy[] buddys = buildGson().fromJson(reader,
									Buddy[].class);

							AgentApp.buddies = new ArrayList<Buddy>(Arrays.asList(buddys));

						}

						// Default route; the "Network" extra is set only when no network is
						// available.
						intent = new Intent(SplashScreen.this, DashBoardActivity.class);

						if (!isNetworkAvailable()) {
							intent.putExtra("Network", true);
						}
					}
				}
				startActivity(intent);
			}
		}, SPLASH_SCREEN_INTERVAL * 1000L);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int currentOrientation = getResources().getConfiguration()
				.orientation;
		setContentView(R.layout.activity_splash_screen);
		setStatusBarColor();
		PeriodicAlarmReceiver.setUpAlarm(this, AlarmManager.INTERVAL_DAY);
		// The foreground LoggerService starts on every launch until the "isThreadStarted"
		// preference in FIRST_LAUNCH is true.
		if (!getSharedPreferences("FIRST_LAUNCH", MODE_PRIVATE).getBoolean("isThreadStarted", false)) {
			ContextCompat.startForegroundService(this, new Intent(this, LoggerService.class));
		}
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.getExtras() != null) {
				if (intent.getExtras()
						.containsKey("FROM_NOTIFICATION")) {
					fromNotification = true;
					if (intent.getExtras()
							.containsKey("TRANSACTION_REDIRECT")) {
						transactionRedirect = intent.getExtras()
								.getString("TRANSACTION_REDIRECT");
					}
				}
			}
		}
		// A launcher MAIN intent on a task that already has activities below this one closes the
		// splash, so a second start sequence is not run on top.
		if (!isTaskRoot()) {
			final String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& intentAction != null
					&& intentAction.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}

		SplashLoadTask splashTask = new SplashLoadTask();
		splashTask.execute();

		FireBaseAnalyticsUtils.trackScreen(this, "Splash Screen");

	}

}
