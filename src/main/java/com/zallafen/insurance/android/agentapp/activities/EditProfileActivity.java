/*
 * Lets the signed-in user edit their profile. On create it binds the views, attaches listeners and
 * fills the form from AgentApp.userInfo. Saving validates the form, then a background thread sends
 * a RegisterUserRequest built from the form through BackendApi and posts the response or exception
 * to the handler on the main thread. On success the handler rebuilds UserInfo from the form,
 * stores it and closes the screen. The location switch and the picture options go through
 * permission callbacks before geocoding an address or opening the camera or gallery, and they
 * leave the address and the chosen image in fields that buildUserInfo reads later.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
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

import com.google.gson.GsonBuilder;
import app.alarm.UserInfoDatabase;
import app.location.LocationFinder;
import app.location.ReverseGeocoder;
import app.network.api.BackendApi;
import app.network.rest.RestHelper;
import com.zallafen.insurance.android.agentapp.components.SelectionCallback;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.android.agentapp.utils.Utils;
import com.zallafen.insurance.common.data.Address;
import com.zallafen.insurance.common.data.UserInfo;
import com.zallafen.insurance.common.request.RegisterUserRequest;
import com.zallafen.insurance.common.response.ServiceResponse;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.UUID;

public class EditProfileActivity extends BaseActivity {

	/**
	 * Both request codes are passed to startActivityForResult, but onActivityResult does not tell
	 * them apart and sends every successful result to handleImageResult.
	 */
	private final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 1;
	private final int PHOTO_SELECTION_IMAGE_REQUEST_CODE = 2;
	/**
	 * Set by captureImage to the MediaStore entry the camera writes into, and replaced by the URI
	 * a gallery pick returns; handleImageResult falls back to it when the result intent carries no
	 * data.
	 */
	private Uri imageUri;
	private EditText firstName, lastName, registrationCode, email;
	RadioGroup genderGroup, researchGroup;
	LocationSwitchListener locationSwitchListener;
	Switch locationSwitch;
	/**
	 * Filled by reverse geocoding and cleared when the switch is turned off; buildUserInfo sends
	 * whatever it holds, null meaning no location.
	 */
	Address address = null;
	/**
	 * Shared by the location lookup and the save request; the location callback sets it back to
	 * null after dismissing it.
	 */
	private ProgressDialog progressDialog;

	private LocationFinder.Callback locationCallback = new LocationFinder
			.Callback() {
		@Override
		public void onLocationFound(Location location) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (location != null) {
				try {

					// If geocoding throws, a toast is shown and address keeps its previous value,
					// which may be null.
					address = ReverseGeocoder.findAddress(EditProfileActivity
							.this, location);

				} catch (IOException exception) {
					showToast(getString(R.string.reverse_geolocation_error));
				} finally {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}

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
	 * Reached from LocationPermissionCallback.onClear. It checks the network first and GPS second,
	 * and when either is missing it turns the switch back off with a toast; the progress dialog
	 * appears only when LocationFinder.start reports that it started.
	 */
	private void requestLocation() {
		if (isNetworkAvailable()) {
			if (isGpsEnabled()) {
				if ((new LocationFinder()).start
						(this, locationCallback, true)) {
					progressDialog = ProgressDialog.show(this, "",
							getString(R.string
									.locating_you_progress_dialog_message),
							true);
				}
			} else if (!isGpsEnabled()) {
				// The listener is attached here, so unchecking runs its off branch and clears
				// address.
				locationSwitch.setChecked(false);
				Toast.makeText(getApplicationContext(), "Unable to Determine " +
						"Your Location.Please check your location services " +
						"setting is ON!", 2000).show();
			} else {
				locationSwitch.setChecked(false);
				Toast.makeText(getApplicationContext(), "Unknown " +
						"error occured.Please try again Later!",
						1000).show();
			}
		} else {
			locationSwitch.setChecked(false);
			Toast.makeText(getApplicationContext(), "Network is un " +
					"available", 1000).show();
		}
	}


	/**
	 * After the location permission request, onClear turns the switch on and starts the lookup;
	 * onSelect only shows the string it receives in a toast.
	 */
	private class LocationPermissionCallback extends SelectionCallback {
		@Override
		public void onClear() {
			// Without detaching, setChecked(true) would reach LocationSwitchListener, which would
			// turn the switch off and request the permission again, in a loop.
			locationSwitch.setOnCheckedChangeListener(null);
			locationSwitch.setChecked(true);
			locationSwitch.setOnCheckedChangeListener(locationSwitchListener);
			requestLocation();
		}

		@Override
		public void onSelect(String permission) {
			Toast.makeText(EditProfileActivity.this, permission, Toast
					.LENGTH_LONG).show();
		}
	}

	/**
	 * Turning the switch on never leaves it on directly: it is reset to off and the permission
	 * request decides, through LocationPermissionCallback, whether it comes back on.
	 */
	private class LocationSwitchListener implements CompoundButton
			.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean
				isChecked) {
			if (isChecked) {
				if (isNetworkAvailable() && isGpsEnabled()) {
					// The switch stays off until the location permission is granted.
					locationSwitch.setOnCheckedChangeListener(null);
					locationSwitch.setChecked(false);
					locationSwitch.setOnCheckedChangeListener
							(locationSwitchListener);
					requestPermission(Manifest.permission.ACCESS_FINE_LOCATION,
							new LocationPermissionCallback());
				} else {

					// Each missing condition gets its own toast; the setChecked(false) below runs
					// this listener again with isChecked false, which clears address.
					if (!isNetworkAvailable()) {
						showToast("Network not Avilable");
					}
					if (!isGpsEnabled()) {

						showToast("GPS not Enabled");
					}
					locationSwitch.setChecked(false);
					return;
				}
			} else {
				// Turning location sharing off discards any geocoded address, so a save sends null
				// location info.
				address = null;
			}

		}

	}


	/**
	 * Does nothing when AgentApp.userInfo is null. A stored picture is Base64-decoded into a
	 * bitmap; a null or empty picture falls back to the bundled drawable.
	 */
	private void populateFields() {
		if (AgentApp.userInfo != null) {
			Bitmap icon = null;
			if (AgentApp.userInfo.getProfilePic() != null && AgentApp
					.userInfo.getProfilePic().length() > 0) {
				byte[] image = Base64.decode(AgentApp.userInfo.getProfilePic()
						, Base64.DEFAULT);

				icon = BitmapFactory.decodeByteArray(image, 0, image.length);
			} else {
				icon = BitmapFactory.decodeResource(getResources(),
						R.drawable.profile_img);
			}
			setRoundImage(icon, (ImageView) findViewById(R.id.profile_pic));
			if (AgentApp.userInfo.getFirstName() != null) {
				firstName.setText(AgentApp.userInfo.getFirstName().trim());
			}
			if (AgentApp.userInfo.getLastName() != null) {
				lastName.setText(AgentApp.userInfo.getLastName().trim());
			}
			if (AgentApp.userInfo.getGender() != null) {
				// Any value other than "Male", ignoring case, checks Female; a null gender leaves
				// both unchecked, which validateFields then flags.
				if (AgentApp.userInfo.getGender().equalsIgnoreCase("Male")) {
					genderGroup.check(R.id.radio_male);
				} else {
					genderGroup.check(R.id.radio_female);
				}
			}
			// setupListeners has already attached the switch listener, so a stored true runs it:
			// with network and GPS the switch is reset to off and the permission is requested,
			// otherwise toasts appear and the switch stays off.
			if (AgentApp.userInfo.isShareYourLocation()) {
				locationSwitch.setChecked(true);
			} else {
				locationSwitch.setChecked(false);
			}
			if (AgentApp.userInfo.getEmail() != null &&
					AgentApp.userInfo.getEmail().trim().length() > 0) {
				email.setText(AgentApp.userInfo.getEmail().trim());
			}
			// Research codes map as 0 to No, 1 to Yes, and any other value to the remind option;
			// buildUserInfo maps them back the same way, with remind as 2.
			if (AgentApp.userInfo.getResearchUser() == 0) {
				researchGroup.check(R.id.no_check);
			} else if (AgentApp.userInfo.getResearchUser() == 1) {
				researchGroup.check(R.id.yes_check);
			} else {
				researchGroup.check(R.id.remind_check);
			}
		}
	}

	private void bindViews() {
		firstName = (EditText) findViewById(R.id.first_name);
		lastName = (EditText) findViewById(R.id.last_name);
		registrationCode = (EditText) findViewById(R.id.regcode);
		email = (EditText) findViewById(R.id.edit_profile_email);
		TextView research_text = (TextView) findViewById(R.id.research_user);
		genderGroup = (RadioGroup) findViewById(R.id.gender_selector);
		researchGroup = (RadioGroup) findViewById(R.id.research_group);
		RadioButton male = (RadioButton) genderGroup.findViewById(R.id
				.radio_male);
		RadioButton female = (RadioButton) genderGroup.findViewById(R.id
				.radio_female);
		RadioButton yes = (RadioButton) researchGroup.findViewById(R.id
				.yes_check);
		RadioButton no = (RadioButton) researchGroup.findViewById(R.id
				.no_check);
		// The Switch is nested inside the location_switch container. Turning off saved state stops
		// Android from restoring its checked value, so only setupListeners and populateFields set
		// it.
		locationSwitch = (Switch) findViewById(R.id.location_switch).findViewById(R.id.switch_widget);
		locationSwitch.setSaveEnabled(false);
	}


	/**
	 * Reads the current state of the views. It is called on the save thread to build the request
	 * and again in the handler to store the saved profile, and it needs AgentApp.userInfo to be
	 * non-null for the notification flags it copies.
	 */
	private UserInfo buildUserInfo() {
		UserInfo userInfo = new UserInfo();
		// Encodes whatever the ImageView currently shows, so a newly chosen picture is sent
		// without storing it elsewhere.
		userInfo.setProfilePic(getBase64Image(((ImageView) findViewById(R.id.profile_pic))));
		userInfo.setFirstName(firstName.getText().toString());
		userInfo.setLastName(lastName.getText().toString());
		// The code is sent only while the research listener in onCreate shows the field.
		if (registrationCode.getVisibility() == View.VISIBLE) {
			userInfo.setRegistrationCode(registrationCode.getText().toString());
		}
		// Every state other than Male, including nothing checked, becomes "Female"; validateFields
		// rejects the unchecked case before a save starts.
		if (genderGroup.getCheckedRadioButtonId() == R.id.radio_male) {
			userInfo.setGender("Male");
		} else {
			userInfo.setGender("Female");
		}
		if (locationSwitch.isChecked()){
			userInfo.setShareYourLocation(true);

		}else {
			userInfo.setShareYourLocation(false);
		}
		userInfo.setLocationInfo(address);

		userInfo.setEmail(email.getText().toString().trim());
		userInfo.setNotificationContact(AgentApp.userInfo.isNotificationContact());
		userInfo.setShowNotification(AgentApp.userInfo.isShowNotification());
		if (researchGroup.getCheckedRadioButtonId() == R.id.no_check)
			userInfo.setResearchUser(0);
		else if (researchGroup.getCheckedRadioButtonId() == R.id.yes_check)
			userInfo.setResearchUser(1);
		else
			userInfo.setResearchUser(2);
		return userInfo;
	}

	private void setupListeners() {
		RadioGroup gender_group = (RadioGroup) findViewById(R.id.gender_selector);
		// Clears the required-field error that validateFields puts on the Female button once any
		// gender is chosen.
		gender_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton button = (RadioButton) findViewById(R.id.radio_female);
				button.setError(null);

			}
		});
		findViewById(R.id.change_pic).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPictureOptions();

			}
		});

		findViewById(R.id.save_text).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard for each edit field so the progress dialog and toasts are not
				// covered.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(firstName.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(lastName.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(registrationCode.getWindowToken(), 0);
				saveProfile();
			}
		});
		// The switch is forced off with its listener detached so this reset does not start a
		// permission request; populateFields then sets the stored value.
		locationSwitchListener = new LocationSwitchListener();
		locationSwitch.setOnCheckedChangeListener(null);
		locationSwitch.setChecked(false);
		locationSwitch.setOnCheckedChangeListener(locationSwitchListener);
	}


	/**
	 * Built during activity construction on the main thread, so handleMessage runs there. Success
	 * saves the profile and finishes; a server error text is shown as is; a timeout shows the
	 * bad-network text; an exception whose message is exactly "401" opens the timeout dialog;
	 * anything else, including a null response, shows the generic message.
	 */
	private Handler handler = new Handler() {


		@Override
		public void handleMessage(Message msg) {
			boolean messageDisplayted = false;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			String errorMessage = "Error occured while processing, Please " +
                    "try again...";
            if (msg != null && msg.obj != null) {
				if (msg.obj instanceof ServiceResponse) {
					ServiceResponse response = (ServiceResponse) msg.obj;
					if (response.isSuccess()) {
						saveUserInfo(buildUserInfo());
						showToast("Profile updated Successfully.");
						finish();
						return;
					} else if (response.getErrorMessage() != null && response.getErrorMessage().trim().length() > 0) {
						showToast(response.getErrorMessage());
						return;
					} else {
						errorMessage = "Failed to update your profile, please try again...";
					}
				} else if (msg.obj instanceof SocketTimeoutException) {
					errorMessage = getString(R.string.bad_network);
				} else if (msg.obj instanceof Exception && ((Exception) msg.obj).getMessage() != null && (((Exception) msg.obj).getMessage().toString()).equals("401")) {
					showTimeoutDialog();
					messageDisplayted = true;
				}
			}
			if (!messageDisplayted)
				showToast(errorMessage);
		}
	};

	/**
	 * With a camera the options are Take then Select; without one they are Select then Delete.
	 */
	private void showPictureOptions() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		CharSequence[] options = null;
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			options = new CharSequence[]{getString(R.string.take_a_picture),
					getString(R.string.select_a_picture)};
		} else {
			options = new CharSequence[]{getString(R.string.select_a_picture),
					getString(R.string.delete)};

		}


		builder.setCancelable(true).setTitle(getString(R.string
				.choose)).setItems(options, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The storage permission is requested first. CameraPermissionCallback then
				// requests the camera permission before captureImage runs. Without a camera the
				// list starts at "Select".
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) which++;
				// Index 0 starts the camera chain and index 1 the gallery pick; without a camera,
				// Delete is shifted to index 2, matches neither branch, and the dialog just
				// closes.
				if (which == 0) {
					requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
							new CameraPermissionCallback());

				} else if (which == 1) {

					requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new GalleryPickCallback());
				}
				dialog.dismiss();

			}
		});
		builder.create().show();

	}

	/**
	 * Second link of the camera chain: once storage access is cleared, the camera permission is
	 * requested, and CameraCaptureCallback then calls captureImage.
	 */
	private class CameraPermissionCallback extends SelectionCallback {
		@Override
		public void onClear() {
			requestPermission(Manifest.permission.CAMERA, new CameraCaptureCallback());
		}

		@Override
		public void onSelect(String permission) {
			Toast.makeText(EditProfileActivity.this, permission, Toast
					.LENGTH_LONG).show();
		}
	}

	private class CameraCaptureCallback extends SelectionCallback {
		@Override
		public void onClear() {
			captureImage();
		}

		@Override
		public void onSelect(String permission) {
			Toast.makeText(EditProfileActivity.this, permission, Toast
					.LENGTH_LONG).show();
		}
	}

	private class GalleryPickCallback extends SelectionCallback {
		@Override
		public void onClear() {
			startActivityForResult(
					new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					PHOTO_SELECTION_IMAGE_REQUEST_CODE);
		}

		@Override
		public void onSelect(String permission) {
			Toast.makeText(EditProfileActivity.this, permission, Toast
					.LENGTH_LONG).show();
		}
	}

	/**
	 * Inserts an empty MediaStore row titled with a random UUID and passes its URI as
	 * EXTRA_OUTPUT, so the camera writes the full-size photo there and handleImageResult can read
	 * it back from imageUri.
	 */
	private void captureImage() {

		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Images.Media.TITLE, UUID.randomUUID
				().toString() + ".jpg");
		contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		contentValues.put(MediaStore.Images.Media.DESCRIPTION, "Image");

		imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

	}


	/**
	 * With no network it only shows a toast; otherwise it validates first, so no dialog or thread
	 * starts when a field fails.
	 */
	private void saveProfile() {
		if (isNetworkAvailable()) {
			if(!validateFields()){
				return;
			}
			progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
			Thread uiUpdateThread = new Thread() {
				@Override
				public void run() {

					Message msg = handler.obtainMessage();
					try {
						BackendApi API = new BackendApi(EditProfileActivity.this);
						// A session is created from the stored credentials before the request is
						// sent.
						API.createUserSession(sessionManager.getUserName(), sessionManager.getPassword(), sessionManager.getToken());
						RegisterUserRequest request = new RegisterUserRequest();
						LibraryUtils.setValuesToRequestFromSharedPreferences(EditProfileActivity.this, request);
						request.setUserInfo(buildUserInfo());
						ServiceResponse response = API.getProfileInfo(request);
						if (response != null) {
							msg.obj = response;
							if (response.isSuccess()) {

								// On success the stored login is updated with the form's email and
								// the token from the response, keeping the stored password, before
								// the handler runs.
								sessionManager.login(request.getUserInfo().getEmail(), sessionManager.getPassword(), response.getToken(), false);

							}
						}
					} catch (Exception ex) {

						ex.printStackTrace();
						msg.obj = ex;
					}
					// Deliver the result on the main thread.
					handler.sendMessage(msg);
				}
			};
			uiUpdateThread.start();
		} else {
			showToast(getString(R.string.network_not_available));
		}
	}

	/**
	 * Checks every field without stopping early, so all errors appear at once, and returns false
	 * if any check failed.
	 */
	private boolean validateFields() {
		boolean validate = true;
		if (!checkRequired(firstName)) {
			firstName.setError(getString(R.string.required_field));
			validate = false;
		}
		if (!checkRequired(lastName)) {
			lastName.setError(getString(R.string.required_field));
			validate = false;
		}
		if (registrationCode.getVisibility() == View.VISIBLE && !checkRequired(registrationCode)) {
			registrationCode.setError(getString(R.string.required_field));
			showShortToast("Enter proper Registration Code");
			validate = false;
		}
		// getCheckedRadioButtonId returns -1 when nothing is checked, which this test catches.
		if (genderGroup.getCheckedRadioButtonId() <= 0) {
			((RadioButton) genderGroup.findViewById(R.id.radio_female)).setError(getString(R.string.required_field));
			validate = false;
		} else {
			((RadioButton) genderGroup.findViewById(R.id.radio_female)).setError(null);
		}
		// A blank email gets the required error; only a non-blank email is checked for format, so
		// just one of the two errors is shown.
		if (!checkRequired(email)) {
			email.setError(getString(R.string.required_field));

			validate = false;
		} else if (!checkEmail(email)) {
			email.setError(getString(R.string.Invalid_Email_address));

			validate = false;
		}

		if (researchGroup.getCheckedRadioButtonId() <= 0) {
			((RadioButton) researchGroup.findViewById(R.id.remind_check)).setError(getString(R.string.required_field));
			validate = false;
		} else {
			((RadioButton) researchGroup.findViewById(R.id.remind_check)).setError(null);
		}
		return validate;
	}

	/**
	 * A gallery pick returns its URI in the intent; a camera capture to EXTRA_OUTPUT may return
	 * none, so the URI from captureImage is used. The EXIF orientation, read through the file
	 * path, is passed to setRoundImageRotated. Any exception is logged and the shown image stays
	 * unchanged.
	 */
	private void handleImageResult(Intent data) {
		try {
			if (data != null && data.getData() != null) {
				imageUri = data.getData();
			} else if (imageUri == null) {
				showToast("Error occured while capturing image...");
				return;
			}
			Bitmap icon = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

			Log.v("Morgan", "Imgage URI" + imageUri);


			File file = new File(imageUri.toString());
			ExifInterface exif = new ExifInterface(getRealPathFromUri(this, imageUri));

			// ORIENTATION_UNDEFINED is used when the image has no orientation tag.
			int or = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

			Log.v("Morgan", "Orientation" + or);
			icon = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

			setRoundImageRotated(icon, (ImageView) findViewById(R.id.profile_pic), or);
		} catch (Exception ex) {
			com.zallafen.insurance.android.agentapp.utils.Log.printStackTrace(ex);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or failed result only logs; the current picture is kept.
		if (resultCode == RESULT_OK) {
			handleImageResult(data);
		} else {
			com.zallafen.insurance.android.agentapp.utils.Log.d("Error occured while capturing image...",
					"Error occured while capturing image...");
		}

	}

	/**
	 * bindViews must run before setupListeners, which uses locationSwitch; populateFields runs
	 * last so the stored values go through the listeners already attached.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		setupToolbar();

		((TextView) findViewById(R.id.toolbar_title)).setText("Edit Profile");
		setBackNavigation(this);

		bindViews();
		setupListeners();
		populateFields();

		FireBaseAnalyticsUtils.trackScreen(EditProfileActivity.this ,"Edit Profile");
		// Attached after populateFields, so checking the stored research option at load does not
		// change the registration field's visibility.
		researchGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// The registration code is asked for only when a user who is not yet a research user opts in.
				if (AgentApp.userInfo.getResearchUser() == 1 && checkedId == R.id.yes_check) {
					registrationCode.setVisibility(View.GONE);
				} else if (AgentApp.userInfo.getResearchUser() == 1 && checkedId == R.id.no_check) {
					registrationCode.setVisibility(View.GONE);
				} else if (AgentApp.userInfo.getResearchUser() == 0 && checkedId == R.id.no_check) {
					registrationCode.setVisibility(View.GONE);

				} else if (AgentApp.userInfo.getResearchUser() == 0 && checkedId == R.id.yes_check) {
					// Example: stored code 0, tapping Yes shows the field; tapping No afterwards
					// hides it again through the branch above.
					registrationCode.setVisibility(View.VISIBLE);
				} else if (checkedId == R.id.remind_check) {
					registrationCode.setVisibility(View.GONE);

				} else if (AgentApp.userInfo.getResearchUser() == 2 && checkedId == R.id.yes_check) {
					registrationCode.setVisibility(View.VISIBLE);
				} else if (AgentApp.userInfo.getResearchUser() == 2 && checkedId == R.id.no_check) {
					registrationCode.setVisibility(View.GONE);
				}

			}
		});

	}

	/**
	 * Saves the profile twice as JSON: once with yyyy-MM-dd dates into UserInfoDatabase, and once
	 * with RestHelper's Gson to a file, after replacing AgentApp.userInfo with the new object.
	 */
	protected void saveUserInfo(UserInfo userInfo) {
		UserInfoDatabase infoDatabase = new UserInfoDatabase(EditProfileActivity.this);

		GsonBuilder builder = new GsonBuilder();
		builder.setDateFormat("yyyy-MM-dd");
		com.google.gson.Gson gson = builder.create();


		infoDatabase.updateUserDetails(gson.toJson(userInfo));

		AgentApp.userInfo = userInfo;
		if (AgentApp.userInfo != null) {
			Utils.writeUserInfoToFile(EditProfileActivity.this, RestHelper.createGson().toJson(AgentApp.userInfo));
		}
	}
}
