package com.zallafen.insurance.android.agentapp.activities;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Geocoder;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import app.network.api.BackendApi;
import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.app.PayPalConfigHolder;
import com.zallafen.insurance.android.agentapp.components.forms.ComponentHelper;
import com.zallafen.insurance.android.agentapp.components.forms.ContainerLayout;
import com.zallafen.insurance.android.agentapp.utils.ConfigManager;
import com.zallafen.insurance.android.agentapp.utils.JavaScriptUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;
import com.zallafen.insurance.android.agentapp.utils.Utils;
import com.zallafen.insurance.common.data.CustomerDetail;
import com.zallafen.insurance.common.data.Driver;
import com.zallafen.insurance.common.data.DynamicContext;
import com.zallafen.insurance.common.data.Facility;
import com.zallafen.insurance.common.data.Name;
import com.zallafen.insurance.common.data.PolicyDetail;
import com.zallafen.insurance.common.data.Property;
import com.zallafen.insurance.common.data.Vehicle;
import com.zallafen.insurance.common.metadata.Fields;
import com.zallafen.insurance.common.metadata.MetadataTransactions;
import com.zallafen.insurance.common.metadata.Pages;
import com.zallafen.insurance.common.request.AgencySearchCriteria;
import com.zallafen.insurance.common.request.PaymentHistoryServiceRequest;
import com.zallafen.insurance.common.request.ServiceRequest;
import com.zallafen.insurance.common.response.CustomerSearchServiceResponse;
import com.zallafen.insurance.common.response.FindAgentsServiceResponse;
import com.zallafen.insurance.common.response.FindFacilitiesServiceResponse;
import com.zallafen.insurance.common.response.PaymentDetailsServiceResponse;
import com.zallafen.insurance.common.response.ServiceResponse;
import com.zallafen.insurance.common.response.VehicleMakeServiceResponse;
import com.zallafen.insurance.common.response.VehicleModelServiceResponse;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Renders metadata-driven pages and also hosts image/video capture, audio recording and playback,
 * vehicle make/model lookups, and PayPal payment launch for those pages.
 */
public class DynamicPageActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {
	ContainerLayout dynamicLoader;
	LinearLayout pageContainer = null;
	View scrollView = null;
	ProgressDialog progressDialog;
	Geocoder geocoder;
	List<android.location.Address> addressList;
	MetadataTransactions[] transactions = null;
	/**
	 * -1 means no transaction is selected; loadLocalizedPages shows nothing until this is a valid
	 * index into transactions.
	 */
	int transactionIndex = -1;
	private String currentPage = null;
	private int activePageSetId;
	private ServiceResponse serviceResponse;
	private CustomerSearchServiceResponse customerSearchResponse;
	private FindFacilitiesServiceResponse facilitiesResponse;
	private List<Facility> facilities = new ArrayList<>();
	private FindAgentsServiceResponse agentsResponse;
	private AgencySearchCriteria agencySearchCriteria;
	private List<CustomerDetail> customerDetails;
	private int month;
	private int dayOfMonth;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
	private Calendar calendar = Calendar.getInstance();
	private int addressPageSet = -1;
	private EditText dateEditText;
	private EditText secondEditText;

	ComponentHelper componentHelper;
	int fieldIndex, pageIndex, pageSetIndex2;
	private CheckBox checkBox;
	private Uri currentImageUri;
	private VehicleMakeServiceResponse vehicleMakeResponse;
	private VehicleModelServiceResponse vehicleModelResponse;
	String selectedMake;
	String selectedMake2;
	private String lastQuery;

	// Video, Image capture section
	Uri videoUri;

	// Audio manipulation section
	boolean isLoading, isRecording2, isPlaying;
	private MediaRecorder mediaRecorder;
	private MediaPlayer mediaPlayer;
	PlaybackProgressTask audioTask;
	private ImageButton recordButton;
	private ImageButton playButton;
	private ImageButton playButton2;
	private SeekBar seekBar;
	private TextView durationText;
	String audioFilePath;

	private ArrayList<String> vehicleChoices, driverNames;
	private HashMap<String, Vehicle> vehiclesById;
	private HashMap<String, Driver> driversById;

	private ArrayList<String> propertyIds;
	private HashMap<String, Property> propertiesById;
	private Property currentProperty;

	private ArrayList<String> policyIds;
	private HashMap<String, PolicyDetail> policiesById;

	// Payment details
	String claimNumber, lob;
	BigDecimal paymentAmount;
	PaymentDetailsServiceResponse paymentDetails;

	/**
	 * Wall-clock stopwatch started at construction; handed to PlaybackProgressTask so it can
	 * measure how long recording or playback has run.
	 */
	public class ElapsedTimer {
		private long startTime;

		public ElapsedTimer() {
			startTime = new Date().getTime();
		}

		public long elapsedMillis() {
			return new Date().getTime() - startTime;
		}
	}

	/**
	 * Returns null when the directory is missing and cannot be created. Names have one-second
	 * resolution, so two calls in the same second give the same path.
	 */
	private static File createVideoFile(int nUser) {

		File mediaStorageDir = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "VideoRecordings");
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File mediaFile;

		mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");

		return mediaFile;
	}

	private void startLoadTask() {
		audioTask = new PlaybackProgressTask();
		audioTask.execute(new ElapsedTimer());
	}

	/**
	 * Request code 0 captures a still image; any other code captures video. The same code comes
	 * back in onActivityResult, so both must agree.
	 */
	private void startMediaCapture(int requestCode) {
		Intent takePictureIntent;
		ContentValues values = new ContentValues();
		if (requestCode == 0) {
			String uniqueIdentifier = UUID.randomUUID().toString();
			String uniqueIdentifier2 = uniqueIdentifier + ".jpg";
			takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.Media.TITLE, uniqueIdentifier2);
			values.put(MediaStore.Images.Media.DESCRIPTION, "Image");
			// The MediaStore row is inserted first so the camera writes into it; currentImageUri
			// keeps that row for the result handler.
			Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			currentImageUri = imageUri;
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		} else {
			takePictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			videoUri = Uri.fromFile(createVideoFile(0));
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
			// Both lines set the same 90-second limit; the literal key and the MediaStore constant
			// name the same extra.
			takePictureIntent.putExtra("android.intent.extra.durationLimit", 90);
			takePictureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 90);
		}
		// Quality 0 asks the capture app for low quality. This applies to the image branch too,
		// where camera apps may ignore it.
		takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		startActivityForResult(takePictureIntent, requestCode);

	}

	/**
	 * Creates the dialog only when none exists, so repeated calls do not stack dialogs.
	 */
	private void showProgress(){
		if(progressDialog == null)
			progressDialog = ProgressDialog.show(DynamicPageActivity.this,
			"", getString(R.string.please_wait), true);
	}

	/**
	 * Does nothing while a player exists. With no recorded path it cancels the progress task, so
	 * audioTask must already have been started.
	 */
	private void startPlayback() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			try {
				if (audioFilePath != null) {
					mediaPlayer.setDataSource(audioFilePath);
					mediaPlayer.prepare();
					mediaPlayer.start();
					isPlaying = true;

				} else {
					audioTask.cancel(true);
					showToast(getString(R.string.no_audio));

				}

			} catch (IOException exception) {
				Log.e("DynamicPageActivity", "prepare() failed");
			}
		}

	}

	/**
	 * MediaRecorder requires source, format, encoder and output file to be set before prepare();
	 * keep this order. Every recording uses one fixed file under external storage, so a new
	 * recording replaces the previous one.
	 */
	private void startRecording() {
		if (mediaRecorder == null) {

			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			audioFilePath = null;
			deleteAccidentAudio();
			if (audioFilePath == null) {
				audioFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
				audioFilePath += "/InsuranceAudio/accidentInfo.3gp";

			}
			mediaRecorder.setOutputFile(audioFilePath);
			// 60 * 3 * 1000 = 180000 ms, a three-minute cap.
			mediaRecorder.setMaxDuration((60 * 3) * 1000);
			try {
				mediaRecorder.prepare();
				mediaRecorder.start();
				// Set only after start() succeeds. If start() fails, the flag stays false but
				// mediaRecorder stays non-null, so later calls to this method do nothing.
				isRecording2 = true;
			} catch (IOException exception) {
				Log.e("DynamicPageActivity", "prepare() failed in recording");
			} catch (IllegalStateException exception2) {
				Log.e("DynamicPageActivity", "Illegal state exception");
			}
		}
	}

	/**
	 * Stops whichever of recorder or player is active and re-enables the buttons. Both branches
	 * cancel audioTask, so it must be non-null whenever either object exists.
	 */
	private void stopMedia() {
		if (mediaRecorder != null) {
			stopRecording();
			audioTask.cancel(true);
			enableMediaButtons();
		}
		if (mediaPlayer != null) {
			releasePlayer();
			audioTask.cancel(true);
			enableMediaButtons();
		}
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			isPlaying = false;
			mediaPlayer = null;
		}
	}

	/**
	 * Order is stop, reset, release. The encoded audio then goes into the field selected by
	 * pageSetIndex2, pageIndex and fieldIndex.
	 */
	private void stopRecording() {
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
				mediaRecorder.reset();
				mediaRecorder.release();
				isRecording2 = false;
				mediaRecorder = null;
				// Reads the fixed recording path, not audioFilePath, so the stored value comes
				// from that file.
				String audioFileUri = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/InsuranceAudio/accidentInfo.3gp";
				File audioFileRef = new File(audioFileUri);
				if (audioFileRef.exists()) {
					String encodedString = Utils.getEncodedStringFromAudioFile(audioFileUri);
					setFieldValueAndProcess(pageSetIndex2, pageIndex, fieldIndex, encodedString);

				}

			} catch (IllegalStateException exception2) {
				Log.e("DynamicPageActivity", "Illegal state exception");
			}

		}
	}

	private void setCurrentDate() {
		dateEditText.setText(dateFormat.format(calendar.getTime()));
	}

	/**
	 * Runs on a worker thread: it opens a user session, then fetches vehicle makes for
	 * selectedMake. Any exception is only printed.
	 */
	public void createSessionConflictDialog() {
		if (isNetworkAvailable()) {
			showProgress();
			Thread thread = new Thread() {
				@Override
				public void run() {
					Message message = handlerD.obtainMessage();
					BackendApi backendApi = new BackendApi(DynamicPageActivity.this);

					try{
						backendApi.createUserSession(sessionManager.getUsername(),
							sessionManager.getPassword(),
							sessionManager.getAuthToken());

					BackendApi backendApi2 = new BackendApi(DynamicPageActivity.this);
					ServiceRequest vehicleMakeServiceRequest = new ServiceRequest();
					Log.i("DynamicPageActivity", "VEHICLE_MAKE");
					vehicleMakeServiceRequest = (ServiceRequest) LibraryUtils
								.setValuesToRequestFromSharedPreferences(getApplicationContext(),
										vehicleMakeServiceRequest);
					vehicleMakeResponse = backendApi2.getVehicleMakes(selectedMake, vehicleMakeServiceRequest,
							DynamicPageActivity.this);

					} catch(Exception e) {
						e.printStackTrace();
					}

					// Sent on success or failure, so handlerD always runs; vehicleMakeResponse may
					// then be stale or null.
					handlerD.sendMessage(message);
				}
			};
			thread.start();
		} else {
			showToast(getString(R.string.network_not_available));
		}
	}

	/**
	 * Same pattern as the vehicle make lookup, but for models of selectedMake and selectedMake2;
	 * handlerC is always notified.
	 */
	public void createGson() {
		if (isNetworkAvailable()) {
			showProgress();
			Thread thread = new Thread() {
				@Override
				public void run() {
					Message message = handlerC.obtainMessage();
					BackendApi backendApi = new BackendApi(DynamicPageActivity.this);

					try{
						backendApi.createUserSession(sessionManager.getUsername(),
							sessionManager.getPassword(),
							sessionManager.getAuthToken());

					BackendApi backendApi2 = new BackendApi(DynamicPageActivity.this);
					ServiceRequest vehicleModelServiceRequest = new ServiceRequest();
					Log.i("DynamicPageActivity", "VEHICLE_MODEL");
					vehicleModelServiceRequest = (ServiceRequest) LibraryUtils
								.setValuesToRequestFromSharedPreferences(getApplicationContext(),
										vehicleModelServiceRequest);
					vehicleModelResponse = backendApi2.getVehicleModels(selectedMake, selectedMake2,
							vehicleModelServiceRequest, DynamicPageActivity.this);
					} catch(Exception e) {
						e.printStackTrace();
					}

					handlerC.sendMessage(message);
				}
			};
			thread.start();
		} else {
			showToast(getString(R.string.network_not_available));
		}
	}
	

	private final Handler handlerD;
	
	private final Handler handlerC;
	
	/**
	 * Fetches payment history on a worker thread. Unlike showProgress, this always replaces
	 * progressDialog.
	 */
	public void addHomeMenuItem() {
		if (isNetworkAvailable()) {
			progressDialog = ProgressDialog.show(DynamicPageActivity.this,
					"", getString(R.string.please_wait), true);
			Thread psThread = new Thread() {
				@Override
				public void run() {
					try {
						BackendApi backendApi = new BackendApi(DynamicPageActivity.this);
						Message message = paymentHandler.obtainMessage();

						backendApi.createUserSession(sessionManager.getUsername(),
								sessionManager.getPassword(),
								sessionManager.getAuthToken());

						BackendApi backendApi2 = new BackendApi(DynamicPageActivity.this);
						PaymentHistoryServiceRequest paymentHistoryServiceRequest = new PaymentHistoryServiceRequest();
						paymentHistoryServiceRequest = (PaymentHistoryServiceRequest) LibraryUtils
								.setValuesToRequestFromSharedPreferences(getApplicationContext(),
										paymentHistoryServiceRequest);
						paymentDetails = backendApi2.getPaymentDetails(paymentHistoryServiceRequest,
								DynamicPageActivity.this);

						// Reached only on success; on failure paymentHandler gets no message.
						paymentHandler.sendMessage(message);
					} catch (Exception e) {
						Log.printStackTrace(e);
						customerSearchResponse = null;
						// A "401" exception message sets flag and shows the timeout dialog. Other
						// failures only clear customerSearchResponse.
						if("401".equals(e.getMessage())){
							flag = true;
							showTimeoutDialog();
						}
					}
				}

			};

			psThread.start();
		} else {
			showToast(getString(R.string.network_not_available));
		}
	}

	private final Handler paymentHandler;

	/**
	 * Builds a 1dp light-gray horizontal divider. At density 2.0 the height is 2 px.
	 */
	protected View loadBuddies() {
		View linearView = new View(DynamicPageActivity.this);
		int dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics());
		linearView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimension));
		linearView.setBackgroundColor(Color.LTGRAY);
		return linearView;
	}

	

	/**
	 * Gives 43 year strings, newest first: with current year Y, from Y+1 down to Y-41.
	 */
	public ArrayList<String> loadTransactions() {
		ArrayList<String> transactionDetails = new ArrayList<String>();
		Calendar transactionCalendar = Calendar.getInstance();
		int year = transactionCalendar.get(Calendar.YEAR);
		for (int j = 0; j < 43; j++) {
			transactionDetails.add(Integer.toString(year + 1 - j));
		}
		return transactionDetails;
	}

	/**
	 * The geocoder lookup runs on the caller's thread and keeps at most one match. Any exception
	 * leaves addressList null. The progress dialog shown here is not dismissed here.
	 */
	protected void lookupLocation() {
		geocoder = new Geocoder(this, Locale.ENGLISH);
		progressDialog = ProgressDialog.show(DynamicPageActivity.this, "", getString(R.string.please_wait), true);
		try {
			addressList = geocoder.getFromLocationName(buildAddressString(), 1);
		} catch (Exception e) {
			addressList = null;
		}
	}

	
	/**
	 * Rebuilds every selection list from the current policy. currentProperty must already be
	 * non-null. Maps are keyed by display label, so equal labels keep both list entries but only
	 * the last object.
	 */
	public void loadPolicyDetails() {
		vehicleChoices = new ArrayList<String>();
		driverNames = new ArrayList<String>();
		vehiclesById = new HashMap<String, Vehicle>();
		driversById = new HashMap<String, Driver>();
		propertyIds = new ArrayList<String>();
		propertiesById = new HashMap<String, Property>();
		currentProperty.setPropertyLocation(new com.zallafen.insurance.common.data.Address());
		policyIds = new ArrayList<String>();
		policiesById = new HashMap<String, PolicyDetail>();

		PolicyDetail policyDetail = DynamicContext.getInstance().currentPolicy;
		// retrieving vehicle ids from policy details
		if (policyDetail != null) {
			if (policyDetail.getVehicles() != null && (policyDetail.getVehicles().size() > 0)) {
				for (int i = 0; i < policyDetail.getVehicles().size(); i++) {
					// The label is "year make model"; it is both the list text and the key into
					// vehiclesById.
					String incidentVehicle = policyDetail.getVehicles().get(i).getYear() + " "
							+ (policyDetail.getVehicles().get(i)).getMake() + " "
							+ (policyDetail.getVehicles().get(i)).getModel();
					vehicleChoices.add(incidentVehicle);
					vehiclesById.put(incidentVehicle, policyDetail.getVehicles().get(i));
				}
			}
			if (policyDetail.getDrivers() != null && (policyDetail.getDrivers().size() > 0)) {
				for (int i = 0; i < policyDetail.getDrivers().size(); i++) {
					String fullName = Utils.getFullName((Name) policyDetail.getDrivers().get(i)).toString().trim();
					driverNames.add(fullName);
					driversById.put(fullName, policyDetail.getDrivers().get(i));
				}
			}
			if (policyDetail.getProperties() != null && (policyDetail.getProperties().size() > 0)) {
				for (int i = 0; i < policyDetail.getProperties().size(); i++) {

					// A property with no location, or with all location parts null, gets an empty
					// label.
					String incidentVehicle = "";
					if (policyDetail.getProperties().get(i).getPropertyLocation() != null) {
						if (policyDetail.getProperties().get(i).getPropertyLocation().getAddressLine1() != null) {
							incidentVehicle = policyDetail.getProperties().get(i).getPropertyLocation()
									.getAddressLine1()
									+ " ";
						}
						if (policyDetail.getProperties().get(i).getPropertyLocation().getCity() != null) {
							incidentVehicle = incidentVehicle
									+ policyDetail.getProperties().get(i).getPropertyLocation().getCity() + " ";
						}
						if (policyDetail.getProperties().get(i).getPropertyLocation().getState() != null) {
							incidentVehicle = incidentVehicle
									+ policyDetail.getProperties().get(i).getPropertyLocation().getState() + " ";
						}
						if (policyDetail.getProperties().get(i).getPropertyLocation().getZip() != null) {
							incidentVehicle = incidentVehicle
									+ policyDetail.getProperties().get(i).getPropertyLocation().getZip();
						}

					}

					propertyIds.add(incidentVehicle);
					propertiesById.put(incidentVehicle, policyDetail.getProperties().get(i));
				}
			}
			// Only the single current policy is listed.
			policyIds.add(policyDetail.getPolicyNumber());
			policiesById.put(policyDetail.getPolicyNumber(), policyDetail);

		}

	}

	

	View focusedView;

	/**
	 * focusedView must hold the inflated audio widget before this runs. The seek bar starts
	 * disabled.
	 */
	public void bindRecordingControls() {
		recordButton = (ImageButton) focusedView.findViewById(R.id.record);
		recordButton.setOnClickListener(this);
		playButton = (ImageButton) focusedView.findViewById(R.id.stop);
		playButton.setOnClickListener(this);
		playButton2 = (ImageButton) focusedView.findViewById(R.id.play);
		playButton2.setOnClickListener(this);
		seekBar = (SeekBar) focusedView.findViewById(R.id.seek);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setEnabled(false);
		durationText = (TextView) focusedView.findViewById(R.id.timeText);

	}

	public void initViews() {
		JavaScriptUtils.getInstance().initializeGlobalContextAndScope();
		scrollView =  findViewById(R.id.scroll);
		pageContainer = (LinearLayout) findViewById(R.id.dyn_page_metadata);
	}

	/**
	 * Shows the first page set whose language matches the device language, ignoring case, starting
	 * at page 0. If nothing matches, no page is shown.
	 */
	public void loadLocalizedPages() {

		if (transactionIndex > -1) {
			for (int k = 0; k < transactions[transactionIndex].getPageSets().length; k++) {
				if (transactions[transactionIndex].getPageSets()[k].getLanguage()
						.equalsIgnoreCase(Locale.getDefault().getLanguage())) {
					activePageSetId = k;
					showPage(transactions[transactionIndex].getPageSets()[k].getPages(), k, 0);
					return;
				}
			}
		}

	}

	/**
	 * Fills the shared DynamicContext. Version lookup failures are logged and config lookup
	 * failures are ignored, so those values may stay unset.
	 */
	public void initDynamicContext() {
		DynamicContext contextInstance = DynamicContext.getInstance();
		try {
			contextInstance.setAppVersion(getApplicationContext().getPackageManager().getPackageInfo(
					getApplicationContext().getPackageName(), 0).versionName);

		} catch (PackageManager.NameNotFoundException e) {

			Log.e("", e.getMessage());
		} catch (Exception e) {

			Log.e("", e.getMessage());
		}

		try {
			contextInstance.setEnvRegion(ConfigManager.getInstance(this).getProperty("ENVIRONMENT"));
			contextInstance.setUrl(ConfigManager.getInstance(this).getProperty("BASE_URI"));
		}
		catch (Exception e) {
		}
		SharedPreferences prefs = getSharedPreferences("launchDetails", 0);
		// Defaults to an empty string when launchDetails holds no API version.
		String apiVersion = prefs.getString("API Version", "");
		contextInstance.setApiVersion(apiVersion);
	}

	/**
	 * The listener validates the page fields, then starts PayPal with request code 3; the result
	 * handler must use the same code.
	 */
	protected View.OnClickListener createPaymentListener(final Pages page, final String claimNumber, final String lob) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNetworkAvailable()) {
					if (validateFields(page.getFields(), pageSetIndex)) {

						for (int currentField = 0; currentField < page.getFields().length; currentField++) {
							final Fields field = page.getFields()[currentField];
							if (field != null && field.getType() != null) {
								// The amount is read only from the PaymentAmount field of
								// PayPalPage. If none matches, the previous paymentAmount is used.
								// Non-numeric text makes the BigDecimal constructor throw
								// NumberFormatException.
								if (page.getCode().equalsIgnoreCase("PayPalPage")
										&& field.getCode().equalsIgnoreCase("PaymentAmount")) {
									paymentAmount = new BigDecimal(field.getFieldValue().toString());
								}
							}
						}
						DynamicPageActivity.this.claimNumber = claimNumber;
						DynamicPageActivity.this.lob = lob;
						// Charged in USD as a "sale", with the claim number as the item
						// description.
						PayPalPayment payment = new PayPalPayment(paymentAmount, "USD",
								DynamicPageActivity.this.claimNumber, "sale");
						Intent paymentIntent = new Intent(DynamicPageActivity.this,
								com.paypal.android.sdk.payments.PaymentActivity.class);
						paymentIntent.putExtra("com.paypal.android.sdk.paypalConfiguration",
								PayPalConfigHolder.paypalConfig);
						paymentIntent.putExtra("com.paypal.android.sdk.payment", payment);
						startActivityForResult(paymentIntent, 3);
					} else {
						showToast("Please enter the required information");

					}
				} else {
					showToast(getString(R.string.network_not_available));

				}
			}

		};
	}

}
