package com.zallafen.insurance.android.agentapp.activities;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Geocoder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import app.location.LocationFinder;
import app.network.api.BackendApi;
import app.network.rest.RestHelper;
import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.components.AccidentVideoView;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;
import com.zallafen.insurance.common.data.PaypalResponse;
import com.zallafen.insurance.common.metadata.Fields;
import com.zallafen.insurance.common.metadata.MetadataTransactions;
import com.zallafen.insurance.common.metadata.Pages;
import com.zallafen.insurance.common.request.AgencySearchCriteria;
import com.zallafen.insurance.common.request.MetaDataServiceRequest;
import com.zallafen.insurance.common.request.PayPalServiceRequest;
import com.zallafen.insurance.common.request.SaveTransactionServiceRequest;
import com.zallafen.insurance.common.request.ServiceRequest;
import com.zallafen.insurance.common.response.FindAgentsServiceResponse;
import com.zallafen.insurance.common.response.PolicyClassCodeRatesResponse;
import com.zallafen.insurance.common.response.SaveTransactionResponse;
import com.zallafen.insurance.common.response.ServiceResponse;
import com.zallafen.insurance.common.response.SubmitTransactionResponse;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

public class DynamicPageActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {

	int currentPageSetIndex;
	int pageIndex;
	int fieldIndex;
	String claimNumber;
	ProgressDialog progressDialog;
	BigDecimal paymentAmount;
	String lob;
	private EditText dateEditText;
	private int year;
	ImageButton cameraButton;
	private int month;
	private int dayOfMonth;
	private int dateFieldPageSetId;
	SubmitTransactionResponse submitResponse;
	private int dateFieldPageId;
	private int dateFieldId;
	private String dialogMessage;
	Uri videoUri;
	Geocoder geocoder;
	AccidentVideoView videoView;
	View currentView;
	private FindAgentsServiceResponse agentsResponse;
	private AgencySearchCriteria agencySearchCriteria;
	private CheckBox checkBox;
	boolean isLoading;
	private String currentPage = null;
	MetadataTransactions[] transactions = null;
	int transactionIndex = -1;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
	private Calendar calendar = Calendar.getInstance();
	ArrayList<Double> amountList = new ArrayList<>();
	private ImageButton recordButton;
	private ImageButton stopButton;
	private ImageButton playButton;
	boolean isRecording;
	boolean isPlaying;
	int imageFieldIndex;
	ArrayList<String> defaultValueRules;
	private SaveTransactionResponse saveResponse;
	private ServiceResponse metaDataResponse;
	private final Handler metaDataHandler;
	private final Handler saveHandler;
	private int activePageSetId;
	private int activePageId;
	private DatePickerDialog.OnDateSetListener dateSetListener;
	private LocationFinder.Callback locationCallback;
	private final Handler submitHandler;

	/**
	 * The network call runs on a background thread. The result goes into metaDataResponse and the
	 * handler reads that field. When offline, the current page set is shown again without a
	 * request.
	 */
	public void fetchMetaData(final String pageEventAction) {
		if (isNetworkAvailable()) {

			progressDialog = ProgressDialog.show(DynamicPageActivity.this, "",
					getString(R.string.please_wait), true);
			// show progress dialog and call the service
			new Thread() {

				@Override
				public void run() {
					// get message instance for handler
					Message message = metaDataHandler.obtainMessage();
					// call backend api
					BackendApi backendApi = new BackendApi(
							DynamicPageActivity.this);
					// create user session
					try {
						// The session is created before the metadata request; a failure in either
						// lands in the catch.
						backendApi.createUserSession(
								sessionManager.getUserName(),
								sessionManager.getPassword(),
								sessionManager.getAccessToken());

						BackendApi api = new BackendApi(
								DynamicPageActivity.this);
						MetaDataServiceRequest metaDataServiceRequest = new MetaDataServiceRequest();
						metaDataServiceRequest
								.setTransaction(transactions[transactionIndex]);
						metaDataServiceRequest = (MetaDataServiceRequest) LibraryUtils.setValuesToRequestFromSharedPreferences(
								getApplicationContext(),
								metaDataServiceRequest);

						metaDataResponse = api.sendMetaDataRequest(
								metaDataServiceRequest, pageEventAction,
								DynamicPageActivity.this);

					} catch (Exception e) {
						// Any exception swaps in a failed response, so the handler never reads a
						// stale result; the error text is "401" only when the exception message is
						// exactly "401", which lets the handler tell an auth failure from other
						// errors.
						metaDataResponse = new PolicyClassCodeRatesResponse();
						metaDataResponse.setSuccess(false);
						if ("401".equals(e.getMessage())) {
							metaDataResponse.setErrorMessage("401");
						}
						e.printStackTrace();

					}
					// send message to the handler
					metaDataHandler.sendMessage(message);
				}
			}.start();

		} else {
			// No handler message is sent on this path.
			showPageSet(currentPageSetIndex, pageIndex);
		}
	}

	/**
	 * Locates only when not loading, the transaction asks for the current location, position is 0
	 * and the network is up.
	 */
	public void requestLocation(final int position) {

		if (!isLoading) {

			if (transactions[transactionIndex].getGetCurrentLocation() == 1
					&& position == 0 && isNetworkAvailable()) {

				LocationFinder locationFinder = new LocationFinder();

				boolean status = locationFinder.start(this, locationCallback,
						true);
				// The dialog opens only if the finder started, so a failed start leaves no dialog
				// to dismiss.
				if (status == true) {
					progressDialog = ProgressDialog.show(
							DynamicPageActivity.this, "", this.getString(R.string.locating_you_progress_dialog_message),
							true);
				}

			}
		}
	}

	/**
	 * Same pattern as fetchMetaData, with the transaction's save queue id sent. When offline, only
	 * a toast is shown and the handler gets nothing.
	 */
	public void saveTransaction(final String pageEventAction) {

		if (isNetworkAvailable()) {
			progressDialog = ProgressDialog.show(DynamicPageActivity.this, "",
					getString(R.string.please_wait), true);

			// show progress dialog and call the service
			new Thread() {

				@Override
				public void run() {
					// get message instance for handler
					Message message = saveHandler.obtainMessage();
					// call backend api
					BackendApi backendApi = new BackendApi(
							DynamicPageActivity.this);
					// create user session
					try {
						backendApi.createUserSession(
								sessionManager.getUserName(),
								sessionManager.getPassword(),
								sessionManager.getAccessToken());
						BackendApi api = new BackendApi(
								DynamicPageActivity.this);
						SaveTransactionServiceRequest request = new SaveTransactionServiceRequest();

						request.setTransaction(transactions[transactionIndex]);
						request.setTransactionQueueId(transactions[transactionIndex]
								.getSaveTranQueueId());
						request = (SaveTransactionServiceRequest) LibraryUtils.setValuesToRequestFromSharedPreferences(
								getApplicationContext(), request);
						// call save transaction api of backend api
						saveResponse = api.saveTransaction(request,
								pageEventAction, DynamicPageActivity.this);
					} catch (Exception e) {
						saveResponse = new SaveTransactionResponse();
						saveResponse.setSuccess(false);
						// A 401 is flagged only while the session still counts as logged in;
						// otherwise it is reported as a generic failure.
						if ("401".equals(e.getMessage())
								&& sessionManager.isLoggedIn()) {
							saveResponse.setErrorMessage("401");
						}
						e.printStackTrace();
					}
					// send message to the handler
					saveHandler.sendMessage(message);
				}
			}.start();
		} else {
			// show network error message
			showToast(getString(R.string.network_not_available));
		}
	}

	// Returns true if any of the default value rules contains the given text.
	public boolean hasLabelContaining(String label) {
		boolean flag = false;
		if (defaultValueRules != null && defaultValueRules.size() > 0) {
			for (String defaultValueRule : defaultValueRules) {
				if (defaultValueRule != null
						&& defaultValueRule.contains(label)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	// Selects the transaction whose menu holds a menu item with the given action.
	public boolean selectMenuByAction(String action) {
		try {
			for (int i = 0; i < transactions.length; i++) {
				for (Pages page : transactions[i].getPageSets()[activePageSetId]
						.getPages()) {
					if (page != null) {
						for (Fields field : page.getFields()) {
							if (field != null
									&& field.getType() != null
									&& field.getType()
											.equalsIgnoreCase("Menu")) {

								if (field.getSubFields() != null) {
									for (int j = 0; j < field.getSubFields().length; j++) {
										if (field.getSubFields()[j].getType()
												.equalsIgnoreCase("Menu Item")) {
											if (field.getSubFields()[j]
													.getFieldAction() != null
													&& field.getSubFields()[j]
															.getFieldAction()
															.equalsIgnoreCase(
																	action)) {
												transactionIndex = i;
												return true;
											}
										}
									}

								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("DynamicPageActivity", e.getMessage());
		}

		return false;
	}

	/**
	 * There is no network check or session setup here. On failure submitResponse is left as it
	 * was, and the handler is still notified.
	 */
	protected void fetchServiceResponse(final String pageEventAction) {

		progressDialog = ProgressDialog.show(DynamicPageActivity.this, "",
				getString(R.string.please_wait), true);

		// show progress dialog and call the service
		new Thread() {

			@Override
			public void run() {
				// get message instance for handler
				Message message = submitHandler.obtainMessage();
				try {
					BackendApi api = new BackendApi(DynamicPageActivity.this);
					ServiceRequest request = new ServiceRequest();

					request = (ServiceRequest) LibraryUtils.setValuesToRequestFromSharedPreferences(
							getApplicationContext(), request);

					// call submit transaction api of backend api
					submitResponse = api.submitTransaction(request,
							pageEventAction, DynamicPageActivity.this);
				} catch (Exception e) {
					Log.e("DynamicPageActivity", e.getMessage());
				}
				// send message to the handler
				submitHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Reads the field as MM/dd/yyyy. Empty text, "undefined" or unparseable text falls back to
	 * setDefaultDate.
	 */
	protected void showDatePicker(String type) {

		String dateString = dateEditText.getText().toString();
		try {
			if (dateString != null && !dateString.equals("")
					&& !dateString.equals("undefined")) {
				Date d = dateFormat.parse(dateString);

				calendar.setTime(d);
				// set current year into datepicker
				year = calendar.get(Calendar.YEAR);
				// set current month into datepicker
				month = calendar.get(Calendar.MONTH);
				// set current day into datepicker
				dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

			} else {
				setDefaultDate();
			}
		} catch (ParseException e) {
			setDefaultDate();

			Log.e("DynamicPageActivity", e.toString());
			e.printStackTrace();
		}

		DatePickerDialog.OnDateSetListener dateSetListener2 = null;

		// Only type "Date" (any case) gets the listener; any other type opens the dialog with a
		// null listener, so a picked date is not reported back.
		if (type.equalsIgnoreCase("Date")) {
			dateSetListener2 = dateSetListener;
		}

		// The field is written with whatever date the calendar holds before the dialog opens.
		// Calendar months are zero-based, so a text month of 03 is held as month 2.
		setFieldValueAndProcess(dateFieldPageSetId, dateFieldPageId,
				dateFieldId, dateFormat.format(calendar.getTime()));

		DatePickerDialog dateDialog = new DatePickerDialog(this,
				dateSetListener2, year, month, dayOfMonth);
		dateDialog.show();
	}

	/**
	 * Request codes: 0 and 1 are photos, 2 a recorded video, 3 a PayPal payment, 4 a picked video,
	 * 5 a signature.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
		case 1:

			if (resultCode == RESULT_OK) {
				onPhotoTaken(data);
			}
			break;
		case 2:

			if (resultCode == RESULT_OK) {
				// Without result data, the videoUri already held is used.
				if (data != null) {
					videoUri = data.getData();
				}
				String filePath = getPathFromUri(this, videoUri, MediaStore.Video.VideoColumns.DATA);
				if (filePath == null
						&& videoUri.getPath().contains(
								"file://")) {
					filePath = videoUri.getPath()
							.replaceAll("file://", "");

				}

				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(filePath,
						MediaStore.Video.Thumbnails.MINI_KIND);
				if (thumb != null) {
					videoView.setImageBitmap(thumb);

					// Encode and save the thumbnail as the field's icon
					String val = encodeBitmap("Video", thumb);

					transactions[transactionIndex].getPageSets()[pageSetIndex]
							.getPages()[pageIndex].getFields()[imageFieldIndex]
							.setFieldIcon(val);
					transactions[transactionIndex].getPageSets()[pageSetIndex]
							.getPages()[pageIndex].getFields()[imageFieldIndex]
							.setVideoFilePath(filePath);
					// Android id plus current millis gives each recording its own key. The field
					// value becomes the "mediaUrl" base from "launchDetails" preferences plus that
					// key and ".mp4".
					String vidKey = getAndroidId()
							+ System.currentTimeMillis();
					transactions[transactionIndex].getPageSets()[pageSetIndex]
							.getPages()[pageIndex].getFields()[imageFieldIndex]
							.setVideoKey(vidKey);
					SharedPreferences sharedPref = this
							.getSharedPreferences("launchDetails",
									MODE_PRIVATE);

					String imagePath = sharedPref.getString("mediaUrl", null)
							+ vidKey + ".mp4";
					setFieldValue(currentPageSetIndex, pageIndex,
							imageFieldIndex, imagePath, false);

				}
			}
			break;
		// Paypal payment result
		case 3:

			if (resultCode == RESULT_OK) {
				// A missing confirmation does nothing.
				PaymentConfirmation confirm = data
						.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
				if (confirm != null) {
					try {
						Log.i("DynamicPageActivity", confirm.toJSONObject().toString(4));

						Log.i("DynamicPageActivity", confirm.a().p().toString(4));

						// The PayPal id comes from the "response" object of the confirmation JSON.
						// Any exception before the navigation below leaves the user on this page.
						final PaypalResponse paypalResponse = RestHelper
								.getInstance().fromJson(
										confirm.toJSONObject().getString("response"),
										PaypalResponse.class);

						BackendApi api = new BackendApi(
								DynamicPageActivity.this);
						api.createUserSession(sessionManager.getUserName(),
								sessionManager.getPassword(),
								sessionManager.getAccessToken());
						PayPalServiceRequest ppRequest = new PayPalServiceRequest();
						BackendApi paypalApi = new BackendApi(
								DynamicPageActivity.this);
						ppRequest.setId(paypalResponse.getId());
						ppRequest.setPolicyNumber(claimNumber);
						ppRequest.setAmount(paymentAmount);

						ppRequest.setLob(lob);

						ppRequest = (PayPalServiceRequest) LibraryUtils.setValuesToRequestFromSharedPreferences(
								getApplicationContext(), ppRequest);
						paypalApi.verifyPayPalPayment(ppRequest,
								DynamicPageActivity.this);
						Toast.makeText(
								getApplicationContext(),
								paypalResponse.getState() + " : "
										+ paypalResponse.getId(),
								Toast.LENGTH_LONG).show();
						// CLEAR_TOP returns to an existing landing page, and this activity
						// finishes.
						Intent in = new Intent(this,
								DynamicLandingPage.class);
						in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(in);
						finish();
					} catch (JSONException e) {
						Log.e("DynamicPageActivity",
								"an extremely unlikely failure occurred: ", e);
					} catch (Exception ex) {
						Log.e("DynamicPageActivity", ex.getMessage());
						ex.printStackTrace();
					}
				}
			} else if (resultCode == RESULT_CANCELED) {
				Log.i("DynamicPageActivity", "The user canceled.");
			} else if (resultCode == 2) {
				// invalid payment extras
				Log.i("DynamicPageActivity",
						"An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
			}
			break;
		case 4:

			if (resultCode == RESULT_OK) {
				videoUri = data.getData();
				String filePath = getPathFromUri(this, data.getData(),
						MediaStore.Video.VideoColumns.DATA);

				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(filePath,
						MediaStore.Video.Thumbnails.MINI_KIND);
				if (thumb != null) {
					videoView.setImageBitmap(thumb);

					// Encode and save the thumbnail as the field's icon
					String val = encodeBitmap("Video", thumb);

					transactions[transactionIndex].getPageSets()[pageSetIndex]
							.getPages()[pageIndex].getFields()[imageFieldIndex]
							.setFieldIcon(val);
					// Unlike a recorded video, a picked video keeps its URI as the description and
					// its local file path as the field value.
					transactions[transactionIndex].getPageSets()[pageSetIndex]
							.getPages()[pageIndex].getFields()[imageFieldIndex]
							.setDescription(videoUri.toString());

					setFieldValue(currentPageSetIndex, pageIndex,
							imageFieldIndex, filePath, false);

				}
				Log.v("DynamicPageActivity", "existing photo selected.");
			}
			break;
		case 5:

			// Signature result
			if (resultCode == RESULT_OK) {
				// A signature result without IMAGE_DATA is ignored.
				if (data.hasExtra("IMAGE_DATA") == false) {
					return;
				}

				try {

					Button deleteButton = (Button) currentView
							.findViewById(R.id.remove_button);

					// The remove button is styled and enabled before the image is shown.
					applyDefaultButtonStyle(deleteButton);

					deleteButton.setEnabled(true);

					Bitmap bitmap = LibraryUtils
							.getImageFromEncodedString(data
									.getStringExtra("IMAGE_DATA"));

					ImageView imageView = (ImageView) currentView
							.findViewById(R.id.signature_image);

					imageView.setImageBitmap(bitmap);

					// The field value is set only when FIELD_ID is present; missing page set or
					// page ids default to -1.
					if (data.hasExtra("FIELD_ID")) {
						setFieldValue(
								data.getIntExtra("PAGE_SET_ID", -1),
								data.getIntExtra("PAGE_ID", -1),
								data.getIntExtra("FIELD_ID", -1),
								data.getStringExtra("IMAGE_DATA"),
								false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this,
							"Signature reading failed, Please try again...",
							Toast.LENGTH_LONG).show();
				}

			}
			break;
		default:
			break;

		}

	}

	@Override
	public void onBackPressed() {

		// Back is blocked while audio is playing or recording.
		if (isPlaying) {
			showShortToast("Please stop the player to proceed.");
		} else if (isRecording) {
			showShortToast("Please stop the recording to proceed.");
		} else {
			// With a non-blank currentPage, back on the first page gets default behaviour.
			if (currentPage != null && currentPage.trim().length() > 0
					&& activePageId <= 0) {
				super.onBackPressed();
			} else {
				// Otherwise step back one page. Below zero, a non-root transaction returns to the
				// menu of the transaction that holds its code, at page 0; failing that, or for a
				// root transaction, the ids reset to -1 and the landing page opens.
				activePageId--;
				if (activePageId < 0) {

					Intent intent = null;
					if (transactions[transactionIndex].getIsRoot() == 0) {
						String code = transactions[transactionIndex]
								.getCode();

						if (selectMenuByAction(code)) {

							showPage(transactions[transactionIndex]
									.getPageSets()[activePageSetId].getPages(),
									activePageSetId, 0);
							return;
						}
						activePageId = -1;
						activePageSetId = -1;
						intent = new Intent(this, DynamicLandingPage.class);
					} else {
						activePageId = -1;
						activePageSetId = -1;
						intent = new Intent(this, DynamicLandingPage.class);
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					showPage(transactions[transactionIndex]
							.getPageSets()[activePageSetId].getPages(),
							activePageSetId, activePageId);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == recordButton) {
			// The audio directory must exist before recording starts.
			LibraryUtils.createDirectoryIfNotExists("/InsuranceAudio");
			startRecording();
			startLoadTask();
			disableMediaButtons();

			recordButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.record_pressed));

		} else if (v == playButton) {
			String name;
			// String.valueOf turns a null field value into the text "null", which is why the raw
			// value is also null-checked below.
			String audioValue = String.valueOf(
					transactions[transactionIndex].getPageSets()[currentPageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].getFieldValue()
			);
			if (transactions[transactionIndex].getPageSets()[currentPageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].getFieldValue() != null
					&& audioValue.trim().length() > 0) {
				name = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/InsuranceAudio/accidentInfo.3gp";
				// fall back to the audio stored in the field value
				if (new File(name).exists() == false) {
					// When the recorded file is missing, the audio is decoded from the field value
					// instead.
					name = LibraryUtils
							.getAudioFromEncodedString(audioValue);
				}

			} else {
				name = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/InsuranceAudio/accidentInfo.3gp";

			}
			File temp = new File(name);
			// With no audio file, only a toast is shown and the media buttons are left as they
			// were.
			if (temp.exists() == false) {
				showToast(getString(R.string.no_audio));
				return;
			}
			Log.i("AudioPlayer", "playing audio");
			startPlayback();
			startLoadTask();
			disableMediaButtons();
			playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_pressed));

		} else if (v == stopButton) {
			stopMedia();

		} else if (v == cameraButton) {
			lookupVin();
		}

	}
}
