/*
 * Lets the user change two settings, notifications and contact access, and sends them to the
 * backend. Both switches start from AgentApp.userInfo when it exists. The save action copies their
 * states into showNotifications and accessContacts, and submitNotificationSettings builds the
 * request from those fields on a worker thread. The handler reports the outcome. Only on success
 * are the values written back to userInfo, the user info file and the UserInfoDatabase, and then
 * the screen closes.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import app.alarm.UserInfoDatabase;
import app.network.api.BackendApi;
import app.network.rest.RestHelper;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.android.agentapp.utils.Utils;
import com.zallafen.insurance.common.data.NotificationSettings;
import com.zallafen.insurance.common.request.NotificationSettingsRequest;
import com.zallafen.insurance.common.response.ServiceResponse;

import java.net.SocketTimeoutException;

public class NotificationsActivity extends BaseActivity {
	private Switch notificationSwitch;
	private Switch contactsSwitch;
	/**
	 * Both flags are filled from the switches on each save tap and read by the request builder and
	 * by saveSettingsLocally.
	 */
	public boolean showNotifications;
	public boolean accessContacts;
	private ProgressDialog progressDialog;

	public NotificationsActivity() {
		showNotifications = false;
		accessContacts = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return; // BaseActivity.onCreate has sent it to the start.
		} else {
			setContentView(R.layout.activity_notifications);
            setupToolbar();
            TextView toolbarTitle = findViewById(R.id.toolbar_title);
            toolbarTitle.setText("Notifications");
            setBackNavigation(this);
			initViews();

            FireBaseAnalyticsUtils.trackScreen(this, "Notifications");
		}
	}

	private void initViews() {

		View locationSwitch = findViewById(R.id.location_switch);
		// Both rows use the same included layout, so each switch and label is looked up inside its
		// own row view rather than from the activity.
		notificationSwitch = locationSwitch.findViewById(R.id.custom_switch_widget);
		TextView notificationText = locationSwitch.findViewById(R.id.switch_text);
		notificationText.setText("Allow Notifications");

		View accessContactsSwitch = findViewById(R.id.access_contacts_switch);
		contactsSwitch = accessContactsSwitch.findViewById(R.id.custom_switch_widget);

		TextView contactsText =  accessContactsSwitch.findViewById(R.id.switch_text);
		contactsText.setText("Access Your Contacts");
		// Without stored user info, both switches keep their layout defaults.
		if(AgentApp.userInfo != null) {
			contactsSwitch.setChecked(AgentApp.userInfo
					.isNotificationContact());
			notificationSwitch.setChecked(AgentApp.userInfo
					.isShowNotification());
		}
		View saveText = findViewById(R.id.save_text);

		saveText.setOnClickListener(v -> {
            // The fields are set on the UI thread before the worker thread starts, so the request
            // carries the switch states from this tap.
            if (notificationSwitch.isChecked()) {
                showNotifications = true;
            } else {
                showNotifications = false;
            }

            if (contactsSwitch.isChecked()) {
                accessContacts = true;
            } else {
                accessContacts = false;
            }
            submitNotificationSettings();
        });
	}

	private void submitNotificationSettings() {
		// Without a network only a toast is shown, and the screen stays open for another try.
		if (isNetworkAvailable()) {

			progressDialog = ProgressDialog.show(this, "",
					getString(R.string.please_wait), true);
			Thread thread = new Thread() {
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						BackendApi backend = new BackendApi(
								NotificationsActivity.this);
						backend.createUserSession(sessionManager.getUserName(), sessionManager.getPassword(),
								sessionManager.getToken());
						ServiceResponse response = backend
								.updateNotificationSettings(buildNotificationSettingsRequest());
						if (response != null) {
							msg.obj = response;
						}
					} catch (SocketTimeoutException e) {
						msg.obj = e;
					} catch (Exception e) {
						e.printStackTrace();
						msg.obj = e;
					}
					// Called directly on the worker thread rather than posted through the Handler,
					// so handleMessage runs off the UI thread.
					handler.handleMessage(msg);

				}
			};
			thread.start();
		} else {
			showToast(getString(R.string.network_not_available));
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// obj is null only when the backend returned null.
			if (msg != null && msg.obj == null) {

				showToast("Error occured, Please try again...");

			} else {

				if (msg.obj instanceof ServiceResponse) {
					ServiceResponse response = (ServiceResponse) msg.obj;
					if (response.isSuccess()) {
						showToast("Details submitted successfully.");
						// Local copies change only after the server accepts the update, so a
						// failed submit leaves the stored settings as they were.
						saveSettingsLocally(showNotifications, accessContacts);
						finish();
					} else if (response.getErrorMessage() != null
							&& !response.getErrorMessage().trim()
									.equalsIgnoreCase("")) {
						showToast(response.getErrorMessage());

					} else {
						showToast("Error occured, please try again...");

					}
				} else if (msg.obj instanceof SocketTimeoutException) {
					// A timeout gets the bad-network message. This branch must come before the
					// generic Exception branch, because a SocketTimeoutException is also an
					// Exception.
					showToast(getString(R.string.bad_network));

				} else if (msg.obj instanceof Exception) {
					Exception e = (Exception) msg.obj;
					// Only a message of exactly 401 opens the session timeout dialog; any other
					// failure shows a toast and keeps the screen open.
					if (e.getMessage() != null
							&& e.getMessage().toString().equals("401")) {
						showTimeoutDialog();
					} else {
						showToast("Error occured, Please try again...");
					}
				}
			}
		}
	};

	/**
	 * Combines the request fields taken from stored preferences with the two flags as they stood
	 * at the last save tap.
	 */
	private NotificationSettingsRequest buildNotificationSettingsRequest() {
		NotificationSettingsRequest request = new NotificationSettingsRequest();
		LibraryUtils.setValuesToRequestFromSharedPreferences(this, request);
		NotificationSettings settings = new NotificationSettings();
		settings.setAccessContacts(accessContacts);
		settings.setShowNotifications(showNotifications);
		request.setNotificationSettings(settings);
		return request;
	}

	/**
	 * The parameters shadow the fields of the same names, and the caller passes those fields. The
	 * user info file is written with RestHelper's Gson, while the database copy uses its own Gson
	 * with dates as yyyy-MM-dd.
	 */
	protected void saveSettingsLocally(boolean showNotifications,
			boolean accessContacts) {
		if (AgentApp.userInfo != null) {
			AgentApp.userInfo.setNotificationContact(accessContacts);
			AgentApp.userInfo.setShowNotification(showNotifications);
			Utils.writeUserInfoToFile(this,
					RestHelper.createGson().toJson(
							AgentApp.userInfo));
		}
		UserInfoDatabase userInfoBD = new UserInfoDatabase(this);
		GsonBuilder builder = new GsonBuilder();
		builder.setDateFormat("yyyy-MM-dd");
		Gson gson = builder.create();
		userInfoBD.updateUserDetails(gson.toJson(AgentApp.userInfo));
	}




}
