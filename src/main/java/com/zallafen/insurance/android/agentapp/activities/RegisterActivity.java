/*
 * Collects a new user's profile (names, gender, research choice, optional registration code,
 * photo, and location and notification switches), checks it, and sends it to the backend on a
 * worker thread. The result comes back through responseHandler on the UI thread. On success, the
 * switch settings and user info are saved locally, GCM registration starts in the background, and
 * the dashboard opens in a fresh task. Location is fetched only after the switch is turned on,
 * network and GPS are checked and the permission callback runs; the reverse-geocoded address waits
 * in userAddress until the request is built. Photos arrive through onActivityResult after a chain
 * of permission callbacks, and onCreate must call initViews before setListeners because the
 * listeners use fields that initViews sets.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.emory.hubuddy.R;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import app.alarm.UserInfoDatabase;
import app.location.LocationFinder;
import app.location.ReverseGeocoder;
import app.network.api.BackendApi;
import app.network.rest.RestHelper;

import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.components.SelectionCallback;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;
import com.zallafen.insurance.android.agentapp.utils.Utils;
import com.zallafen.insurance.common.data.Address;
import com.zallafen.insurance.common.data.UserInfo;
import com.zallafen.insurance.common.request.PushNotificationRegistrationRequest;
import com.zallafen.insurance.common.request.RegisterUserRequest;
import com.zallafen.insurance.common.response.ServiceResponse;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.UUID;

/**
 * Worker threads, callbacks and the UI thread all read and write the same fields here, notably
 * progressDialog, userAddress, imageUri and registrationId.
 */
public class RegisterActivity extends BaseActivity {

	private EditText firstNameField;
	private EditText lastNameField;
	private EditText registrationCodeField;
	RadioGroup genderGroup;
	RadioGroup researchGroup;
	Switch locationSwitch;
	Switch notificationSwitch;
	/**
	 * Kept in a field so code can detach it around programmatic setChecked calls and attach the
	 * same instance again.
	 */
	LocationSwitchListener locationSwitchListener;
	/**
	 * Set by captureImage to the MediaStore row the camera writes into, or replaced by a gallery
	 * URI in handleImageResult; null means no image source is known yet.
	 */
	Uri imageUri;
	/**
	 * Stays null until reverse geocoding succeeds and is cleared when the location switch goes
	 * off; it is copied into the request as it stands.
	 */
	Address userAddress = null;
	GoogleCloudMessaging gcm;
	private RadioButton noRadioButton;
	private ProgressDialog progressDialog;

	String senderId = "YOUR_GCM_SENDER_ID";
	/**
	 * First loaded from preferences by getRegistrationId (empty if missing or stale), then
	 * overwritten by the result of gcm.register and sent by registerPushNotifications.
	 */
	String registrationId;
	Context appContext;

	/**
	 * Created as a field on the UI thread, so handleMessage runs there. message.obj is a
	 * ServiceResponse, a SocketTimeoutException, another Exception, or null when the backend
	 * returned no response.
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Dismissed first, so the spinner closes whatever the outcome.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			String errorMessage = "Error occured while processing, Please try again...";

			// A null obj falls through to the generic error toast.
			if (message != null && message.obj != null) {
				if (message.obj instanceof ServiceResponse) {
					ServiceResponse response = (ServiceResponse) message.obj;
					if (response.isSuccess()) {
						// AgentApp.userInfo was already set to the request's UserInfo by the
						// worker thread, so the notification flag is set on that object before
						// saveUserInfo persists it.
						savePreferences();
						showToast("Profile Saved Successfully.");
						AgentApp.userInfo.setNotificationContact(true);
						saveUserInfo(AgentApp.userInfo);

						// A GCM failure is only logged; the user still moves on to the dashboard.
						try {
							setupGcm();

						} catch (Exception e) {
							Log.printStackTrace(e);
							Log.d("Login", e.getMessage());
						}

						sessionManager.setLoggedInViaRegistration(true);
						Intent intent = new Intent(RegisterActivity.this,
								DashBoardActivity.class);

						// Clearing the task means Back from the dashboard cannot return to this
						// form.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						return;
					}
					// A null or blank server message is replaced by a fixed text, so the toast is
					// never empty.
					if (response.getErrorMessage() == null
							|| response.getErrorMessage().trim().length() <= 0) {
						errorMessage = "Failed to save your profile, please try again...";
					} else {
						errorMessage = response.getErrorMessage();
					}
				} else if (message.obj instanceof SocketTimeoutException) {
					errorMessage = getString(R.string.bad_network);
				} else if (message.obj instanceof Exception) {
					Exception e = (Exception) message.obj;
					// An exception whose message is exactly "401" is treated as an expired session
					// and shows the timeout dialog instead of a toast.
					if (e.getMessage() != null
							&& e.getMessage().toString().equals("401")) {
						showTimeoutDialog();
						return;
					}
					errorMessage = "Error occured while processing, Please try again...";
				} else {
					errorMessage = "Error occured while processing, Please try again...";
				}
			}
			showToast(errorMessage);
		}
	};

	/**
	 * Returns true only when the availability code is 0. A recoverable error shows the Play
	 * Services dialog with request code 9000; any other error finishes the activity. Both failure
	 * paths return false.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != 0) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
			} else {
				Log.i("Login", "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Validates first, then shows a spinner and runs the backend calls off the UI thread;
	 * responseHandler later dismisses the spinner. Without network it only shows a toast.
	 */
	private void registerAccount() {
		if (isNetworkAvailable()) {
			if (!validateInputs()) {
				return;
			}
			// getCurrentFocus can be null when no view has focus, so the keyboard is hidden only
			// when one does.
			if (getCurrentFocus() != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);
			}
			progressDialog = ProgressDialog.show(this, "",
					getString(R.string.please_wait), true);
			// The message is sent on every path; if registerUser returns null, obj stays null and
			// the handler shows the generic error.
			new Thread() {
				@Override
				public void run() {
					Message message = responseHandler.obtainMessage();
					try {
						BackendApi backendApi = new BackendApi(RegisterActivity.this);
						// The session is built from the stored credentials before registerUser, on
						// the same BackendApi instance.
						backendApi.createUserSession(sessionManager.getUserName(),
								sessionManager.getPassword(),
								sessionManager.getToken());
						RegisterUserRequest request = buildRegisterRequest();
						ServiceResponse response = backendApi.registerUser(request);
						if (response != null) {
							message.obj = response;
							if (response.isSuccess()) {
								// Set before sendMessage, so the handler's success branch sees the
								// submitted UserInfo.
								AgentApp.userInfo = request.getUserInfo();
							}
						}
					} catch (SocketTimeoutException e) {
						message.obj = e;
					} catch (Exception e) {
						e.printStackTrace();
						message.obj = e;
					}
					// Deliver the result on the UI thread
					responseHandler.sendMessage(message);
				}
			}.start();
		} else {
			showToast(getString(R.string.network_not_available));
		}
	}

	/**
	 * Reached from LocationPermissionCallback. The spinner is shown only when LocationFinder.start
	 * returns true, and locationCallback dismisses it. With no network or GPS, the switch is reset
	 * and a toast explains why.
	 */
	private void requestLocation() {
		int duration = Toast.LENGTH_SHORT;

		if (isNetworkAvailable()) {
			if (isGpsEnabled()) {
				LocationFinder locationFinder = new LocationFinder();
				if (locationFinder.start(this, locationCallback, true)) {
					progressDialog = ProgressDialog
							.show(this,
									"",
									getString(R.string.locating_you_progress_dialog_message),
									true);
				}
			} else if (!isGpsEnabled()) {
				// The listener is attached at this point, so unchecking also runs its branch that
				// clears userAddress.
				locationSwitch.setChecked(false);
				duration = Toast.LENGTH_LONG;
				Toast.makeText(
						getApplicationContext(),
						"Unable to Determine Your Location.Please check your location services setting is ON!",
						duration).show();
			} else {
				locationSwitch.setChecked(false);
				Toast.makeText(getApplicationContext(), "Unknown error occured.Please try again Later!",
						duration).show();
			}
		} else {
			locationSwitch.setChecked(false);
			Toast.makeText(getApplicationContext(), "Network is un available",
					duration).show();
		}
	}

	/**
	 * The spinner is dismissed and nulled whether the location is null, geocoding succeeds or
	 * geocoding throws. The provider-disabled and unavailable callbacks change nothing, so the
	 * switch and userAddress keep their current state.
	 */
	private LocationFinder.Callback locationCallback = new LocationFinder.Callback() {
		@Override
		public void onLocationFound(Location location) {
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				if (location == null) {
					return;
				}
				// If this throws IOException, userAddress keeps its previous value and only a
				// toast is shown.
				userAddress = ReverseGeocoder.findAddress(RegisterActivity.this, location);
			} catch (IOException e) {
				showToast(getString(R.string.reverse_geolocation_error));
			} finally {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}

		@Override
		public void onProvidersDisabled() {
		}

		@Override
		public void onLocationUnavailable() {
		}
	};

	/**
	 * Both switches are included layouts that share the inner id switch_widget, so each one is
	 * looked up inside its own container (v or v1), not from the activity root.
	 */
	private void initViews() {
		View v = findViewById(R.id.location_switch);
		View v1 = findViewById(R.id.notification_switch);

		firstNameField = (EditText) findViewById(R.id.first_name);
		lastNameField = (EditText) findViewById(R.id.last_name);
		registrationCodeField = (EditText) findViewById(R.id.regcode);

		TextView rsrchTextView = (TextView) findViewById(R.id.research_user);
		genderGroup = (RadioGroup) findViewById(R.id.gender_selector);

		researchGroup = (RadioGroup) findViewById(R.id.research_group);
		RadioButton yesRadioButton = (RadioButton) researchGroup
				.findViewById(R.id.yes_check);
		noRadioButton = (RadioButton) researchGroup
				.findViewById(R.id.no_check);
		RadioButton remindRadioButton = (RadioButton) researchGroup
				.findViewById(R.id.remind_check);

		// The research choice defaults to No, so validation of researchGroup passes unless the
		// selection is somehow cleared.
		noRadioButton.setChecked(true);

		locationSwitch = (Switch) v.findViewById(R.id.switch_widget);
		notificationSwitch = (Switch) v1.findViewById(R.id.switch_widget);

		notificationSwitch.setChecked(true);

		locationSwitchListener = new LocationSwitchListener();
		// The listener is removed while the initial false state is set, so setup does not run the
		// location logic, and is then attached again.
		locationSwitch.setOnCheckedChangeListener(null);
		locationSwitch.setChecked(false);
		locationSwitch.setOnCheckedChangeListener(locationSwitchListener);

	}

	/**
	 * Called on the UI thread after a successful registration. The cached ID is read and logged,
	 * but registerInBackground requests a new ID every time it runs, whatever the cache holds.
	 */
	private void setupGcm() {

		appContext = getApplicationContext();
		// Check device for Play Services APK. If check succeeds, proceed with
		// GCM registration.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging
					.getInstance(this);
			registrationId = getRegistrationId(appContext);

			Log.i("Login", "register id " + registrationId);

			registerInBackground();
		} else {
			Log.i("Login",
					"No valid Google Play Services APK found.");
		}
	}

	/**
	 * Maps the form onto a UserInfo. Gender is "Male" only for radio_male and "Female" otherwise.
	 * Research maps No to 0, Yes to 1 and anything else (remind) to 2; for example, choosing Yes
	 * shows the code field, so the code is sent along with researchUser 1.
	 */
	private RegisterUserRequest buildRegisterRequest() {

		RegisterUserRequest registerUserRequest = new RegisterUserRequest();
		// Common request fields are filled from shared preferences before the user-specific part
		// is added.
		LibraryUtils.setValuesToRequestFromSharedPreferences(this,
				registerUserRequest);

		UserInfo userInfo = new UserInfo();
		userInfo.setEmail(sessionManager.getUserName());
		ImageView imageView = (ImageView) findViewById(R.id.profile_pic);
		// Encodes whatever the ImageView shows, which is the default profile image when no photo
		// was picked.
		userInfo.setProfilePic(getBase64Image(imageView));
		userInfo.setFirstName(firstNameField.getText().toString());
		userInfo.setLastName(lastNameField.getText().toString());
		// The code field is visible only while Yes is selected (see the research listener in
		// onCreate), so a hidden code is never sent.
		if (registrationCodeField.getVisibility() == View.VISIBLE) {

			userInfo.setRegistrationCode(registrationCodeField.getText()
					.toString());
		}

		if (genderGroup.getCheckedRadioButtonId() == R.id.radio_male) {
			userInfo.setGender("Male");

		} else {
			userInfo.setGender("Female");
		}

		if (locationSwitch.isChecked()) {
			userInfo.setShareYourLocation(true);

		} else {
			userInfo.setShareYourLocation(false);
		}

		if (notificationSwitch.isChecked()) {
			userInfo.setShowNotification(true);
		} else {
			userInfo.setShowNotification(false);
		}

		if (researchGroup.getCheckedRadioButtonId() == R.id.no_check) {
			userInfo.setResearchUser(0);

		} else if (researchGroup.getCheckedRadioButtonId() == R.id.yes_check) {
			userInfo.setResearchUser(1);

		} else {
			userInfo.setResearchUser(2);
		}

		userInfo.setLocationInfo(userAddress);
		registerUserRequest.setUserInfo(userInfo);
		return registerUserRequest;
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID and the app versionCode in the application's
	 * shared preferences.
	 */
	private void registerInBackground() {
		// Everything in doInBackground runs off the UI thread: gcm.register, then push
		// registration with the backend, then local storage of the ID. An IOException from
		// register skips both later steps. The returned text is ignored by onPostExecute.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging
								.getInstance(appContext);
					}
					registrationId = gcm.register(senderId);
					msg = "Device registered, registration ID=" + registrationId;
					registerPushNotifications();

					storeRegistrationId(appContext, registrationId);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}

				return msg;
			}

			@Override
			protected void onPostExecute(String text) {

			}

		}.execute(null, null, null);

	}

	/**
	 * Runs on the AsyncTask thread and opens its own backend session. Any exception is logged and
	 * swallowed, so storeRegistrationId still runs afterwards.
	 */
	private void registerPushNotifications() {
		try {
			new BackendApi(this).createUserSession(
					sessionManager.getUserName(), sessionManager.getPassword(),
					sessionManager.getToken());
			Log.d("User Name !!!!!!!!", sessionManager.getUserName());

			PushNotificationRegistrationRequest request = (PushNotificationRegistrationRequest) LibraryUtils
					.setValuesToRequestFromSharedPreferences(this,
							new PushNotificationRegistrationRequest());
			// Sends the ID that registerInBackground has just stored in the field.
			request.setRegistrationId(registrationId);
			request.setDeviceId(getAndroidId());
			request.setEnvironment("Android");
			new BackendApi(this)
					.registerPushNotifications(request, RegisterActivity.this);

		} catch (Exception e) {
			Log.printStackTrace(e);
		}

	}

	/**
	 * Writes the two switch states under AccessLocation and ShowNotification in UserPreferences;
	 * commit writes synchronously on the UI thread.
	 */
	private void savePreferences() {
		SharedPreferences prefs = getSharedPreferences(
				"UserPreferences", Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = prefs.edit();
		if (locationSwitch.isChecked()) {
			editor.putBoolean("AccessLocation", true);
		} else {
			editor.putBoolean("AccessLocation", false);
		}
		if (notificationSwitch.isChecked()) {
			editor.putBoolean("ShowNotification", true);
		} else {
			editor.putBoolean("ShowNotification", false);
		}
		editor.commit();
	}

	/**
	 * The gender listener clears the error that validateInputs places on the female button. The
	 * research listener set here does nothing and is replaced in onCreate.
	 */
	private void setListeners() {
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.gender_selector);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				RadioButton female = (RadioButton) findViewById(R.id.radio_female);
				female.setError(null);

			}
		});
		findViewById(R.id.change_pic).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showImagePickerDialog();

					}
				});
		findViewById(R.id.save_text).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						registerAccount();

					}
				});

		// Re-attaches the same instance that initViews already set, so the behavior is unchanged.
		locationSwitch.setOnCheckedChangeListener(locationSwitchListener);

		researchGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

			}
		});

	}

	/**
	 * The item list depends on the camera feature. With a camera it is Take, Select; without one
	 * it is Select, Delete. The index shift in onClick maps the second list onto the first's
	 * meaning, so Select becomes 1 and Delete becomes 2.
	 */
	private void showImagePickerDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		CharSequence[] cs = null;
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			cs = new CharSequence[] { getString(R.string.take_a_picture),
					getString(R.string.select_a_picture) };
		} else {
			cs = new CharSequence[] { getString(R.string.select_a_picture),
					getString(R.string.delete) };
		}
		b.setCancelable(true)
				.setTitle(getString(R.string.choose))
				.setItems(cs, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 asks for storage and then camera permission before capturing.
						// Index 1 asks for storage and then opens the gallery. Any other index
						// only closes the dialog. Without a camera the list starts at "Select".
						if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) which++;
						if (which == 0) {
							requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
									new CameraPermissionCallback());
						} else if (which == 1) {
							requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
									new PickImageCallback());
						}
						dialog.dismiss();
					}

				});
		AlertDialog ad = b.create();
		ad.show();
	}

	/**
	 * Inserts an empty MediaStore row with a random .jpg title and asks the camera to write the
	 * full image there (request code 1). Camera results often carry no data, which is why the URI
	 * is kept in imageUri.
	 */
	private void captureImage() {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, UUID.randomUUID().toString()
				+ ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DESCRIPTION, "Image");
		imageUri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 1);

	}

	/**
	 * Checks every field without stopping at the first failure, so all errors appear together;
	 * each failure except research also shows a toast. getCheckedRadioButtonId returns -1 when
	 * nothing is checked, which the <= 0 test catches.
	 */
	private boolean validateInputs() {

		boolean valid = true;

		if (!checkRequired(firstNameField)) {
			valid = false;
			firstNameField.setError(getString(R.string.required_field));
			showShortToast("Enter your First Name");
		}

		if (!checkRequired(lastNameField)) {
			valid = false;
			lastNameField.setError(getString(R.string.required_field));
			showShortToast("Enter your Last Name");
		}
		if (registrationCodeField.getVisibility() == View.VISIBLE) {
			if (!checkRequired(registrationCodeField)) {
				valid = false;
				registrationCodeField.setError(getString(R.string.required_field));
				showShortToast("Enter the Registrtaion Code.");
			}
		}

		if (genderGroup.getCheckedRadioButtonId() <= 0) {
			valid = false;
			RadioButton female = (RadioButton) genderGroup
					.findViewById(R.id.radio_female);
			female.setError(getString(R.string.required_field));
			showShortToast("Select Your Gender");
		} else {
			RadioButton female = (RadioButton) genderGroup
					.findViewById(R.id.radio_female);
			female.setError(null);

		}

		if (researchGroup.getCheckedRadioButtonId() <= 0) {
			valid = false;
			RadioButton resaerch = (RadioButton) researchGroup
					.findViewById(R.id.remind_check);
			resaerch.setError(getString(R.string.required_field));

		} else {
			RadioButton resaerch = (RadioButton) researchGroup
					.findViewById(R.id.remind_check);
			resaerch.setError(null);
		}

		return valid;
	}

	/**
	 * Returns the installed versionCode; a missing own package is rethrown as an unchecked
	 * RuntimeException.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Storing the version beside the ID lets getRegistrationId detect an ID saved by an older
	 * build.
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);
		String APP_VERSION = "appVersion";

		Log.i("Login",
				"Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt(APP_VERSION, appVersion);
		editor.commit();
	}

	/**
	 * Serializes the same UserInfo twice: with a yyyy-MM-dd date format for the database, and with
	 * RestHelper's Gson for the file. The null check skips the file write when userInfo is null.
	 */
	private void saveUserInfo(UserInfo userInfo) {
		UserInfoDatabase userInfoDatabase = new UserInfoDatabase(this);
		final GsonBuilder b = new GsonBuilder();
		final Gson gson = b.setDateFormat("yyyy-MM-dd").create();
		userInfoDatabase.updateUserDetails(gson.toJson(userInfo));
		AgentApp.userInfo = userInfo;
		if (AgentApp.userInfo != null) {
			Utils.writeUserInfoToFile(this,
					RestHelper.createGson().toJson(AgentApp.userInfo));
		}
	}

	/**
	 * The preferences file is named after DynamicLandingPage's simple class name, so any code
	 * using that name shares the stored ID and version.
	 */
	private SharedPreferences getGcmPreferences(Context context) {
		// The registration ID is persisted in shared preferences.
		return getSharedPreferences(DynamicLandingPage.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * Returns the cached ID only if it is non-empty and its stored version equals the current one.
	 * A missing version defaults to Integer.MIN_VALUE, which never matches; for example, stored 5
	 * and current 6 returns "".
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString("registration_id", "");
		String message;
		String PROPERTY_APP_VERSION = "appVersion";
		if (registrationId.isEmpty()) {
			message = "Registration not found.";
		} else {
			// Check if app was updated; the existing regID is not guaranteed
			// to work with the new app version.
			int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
					Integer.MIN_VALUE);
			int currentVersion = getAppVersion(context);
			if (registeredVersion != currentVersion) {
				message = "App version changed.";
			} else {
				return registrationId;
			}
		}
		Log.i("Login", message);
		return "";
	}

	/** CALLBACKS */

	private void handleImageResult(Intent data) {
		// Gallery results carry their URI in data, while camera results may not, in which case the
		// URI from captureImage is used. If neither exists, a toast is shown and nothing changes.
		// Any failure in decoding or EXIF reading is only logged, so the old picture stays.
		try {
			if (data != null && data.getData() != null) {
				imageUri = data.getData();
			} else if (imageUri == null) {
				showToast("Error occured while capturing image...");
				return;
			}
			MediaStore.Images.Media
					.getBitmap(getContentResolver(), imageUri);
			android.util.Log.v("Jordan", "Imgage URI" + imageUri);
			final File file = new File(imageUri.toString());
			String path = getRealPathFromUri(this, imageUri);
			// Orientation falls back to 0 when the EXIF tag is absent; it is passed to
			// setRoundImageRotated together with the bitmap.
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 0);
			android.util.Log.v("Jordan", "Orientation" + orientation);
			setRoundImageRotated(MediaStore.Images.Media.getBitmap(
					getContentResolver(), imageUri),
					(ImageView) findViewById(R.id.profile_pic), orientation);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			handleImageResult(data);
		} else {
			showToast("Error occured while capturing image...");
		}
	}

	/**
	 * The last link in the camera chain: storage permission leads to CameraPermissionCallback,
	 * camera permission leads here, and onClear calls captureImage. onSelect in each callback only
	 * toasts the package name.
	 */
	private class CaptureImageCallback extends SelectionCallback {

		@Override
		public void onClear() {

			captureImage();
		}

		@Override
		public void onSelect(String packageName) {

			Toast.makeText(RegisterActivity.this, packageName, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * onClear opens the gallery picker with request code 2; the result is handled in
	 * onActivityResult.
	 */
	private class PickImageCallback extends SelectionCallback {
		@Override
		public void onClear() {

			startActivityForResult(new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
		}

		@Override
		public void onSelect(String packageName) {

			Toast.makeText(RegisterActivity.this, packageName, Toast.LENGTH_LONG)
					.show();
		}
	}

	private class CameraPermissionCallback extends SelectionCallback {

		@Override
		public void onClear() {

			requestPermission(Manifest.permission.CAMERA, new CaptureImageCallback());
		}

		@Override
		public void onSelect(String packageName) {

			Toast.makeText(RegisterActivity.this, packageName, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * The switch is checked with the listener detached, so the listener does not restart the
	 * permission request, and then the location lookup begins.
	 */
	private class LocationPermissionCallback extends SelectionCallback {

		@Override
		public void onClear() {

			locationSwitch.setOnCheckedChangeListener(null);
			locationSwitch.setChecked(true);
			locationSwitch.setOnCheckedChangeListener(locationSwitchListener);
			requestLocation();
		}

		@Override
		public void onSelect(String packageName) {

			Toast.makeText(RegisterActivity.this, packageName, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Turning the switch on first flips it back off silently; only LocationPermissionCallback
	 * turns it on again. If network or GPS is missing, setChecked(false) runs with the listener
	 * attached, which re-enters with false and clears userAddress.
	 */
	private class LocationSwitchListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				if (!isNetworkAvailable() || !isGpsEnabled()) {
					if (!isNetworkAvailable()) {
						showToast("Network not Avilable");
					}
					if (!isGpsEnabled()) {
						showToast("GPS not Enabled");
					}
					locationSwitch.setChecked(false);
				} else {
					locationSwitch.setOnCheckedChangeListener(null);
					locationSwitch.setChecked(false);
					locationSwitch.setOnCheckedChangeListener(locationSwitchListener);
					requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, new LocationPermissionCallback());
				}
			} else {
				userAddress = null;
			}
		}
	}

	/**
	 * Back logs the user out in addition to the default behavior.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		logoutToHome();
	}

	/**
	 * The default profile image is set before initViews, and initViews must run before
	 * setListeners, which needs locationSwitch, researchGroup and locationSwitchListener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initToolbar();
		setToolbarHeight(true);
		setToolbarTitle(this, "REGISTER");
		Bitmap profileBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.profile_img);
		setRoundImage(profileBmp, (ImageView) findViewById(R.id.profile_pic));
		initViews();

		setListeners();

		FireBaseAnalyticsUtils.trackScreen(this, "Profile Registration");
		// Replaces the empty research listener from setListeners. Because No was checked in
		// initViews before this listener existed, the code field keeps its layout visibility until
		// the user first changes the choice.
		researchGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.yes_check) {
					registrationCodeField.setVisibility(View.VISIBLE);
				} else {
					registrationCodeField.setVisibility(View.GONE);

				}
			}
		});
	}

}
