package com.zallafen.insurance.android.agentapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import app.network.api.BackendApi;
import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;
import com.zallafen.insurance.android.agentapp.utils.Utils;
import com.zallafen.insurance.common.data.Address;
import com.zallafen.insurance.common.data.claim.Photo;
import com.zallafen.insurance.common.metadata.MetadataTransactions;
import com.zallafen.insurance.common.metadata.Option;
import com.zallafen.insurance.common.metadata.Pages;
import com.zallafen.insurance.common.request.AgencySearchCriteria;
import com.zallafen.insurance.common.request.BarcodeRequest;
import com.zallafen.insurance.common.request.ServiceRequest;
import com.zallafen.insurance.common.response.FindFacilitiesServiceResponse;
import com.zallafen.insurance.common.response.ServiceResponse;
import com.zallafen.insurance.common.response.VinLookupServiceResponse;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Screen that fills in, validates and submits the fields of metadata-defined pages, including VIN,
 * barcode, photo, date, time and address fields.
 */
public class DynamicPageActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {

	private double latitude;
	private double longitude;

	ProgressDialog progressDialog;
	private Address address;
	private VinLookupServiceResponse vinLookupResponse;
	private FindFacilitiesServiceResponse facilitiesResponse;
	private ServiceResponse serviceResponse;
	private AgencySearchCriteria agencySearchCriteria;
	private EditText searchField;
	LinearLayout barcodeLayout;

	int imageFieldIndex;
	private final Handler customerSearchHandler;
	MetadataTransactions[] transactions4 = null;
	// Holds the transaction index.
	int transactionIndex2 = -1;
	// Holds the pageset index.
	int pageSetIndex2;
	// Holds the page index.

	int pageIndex;

	// Holds the field index.
	int fieldIndex;

	private int year;

	/**
	 * Pattern for the date field, two-digit month and day then a four-digit year, separated by
	 * "/".
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
	private Calendar calendar = Calendar.getInstance();
	private EditText dateEditText;
	private int dateFieldPageSetId;
	private int dateFieldPageId;
	private int dateFieldId;
	
	private EditText timeEditText;
	private int month;
	private int dayOfMonth;

	// Hold the address pageset index.
	private int addressPageSet = -1;
	// Hold the address page index.
	private int addressPage = -1;
	
	ArrayList<Double> amountList = new ArrayList<Double>();

	private String dialogMessage;

	private Button imageButton;

	private Button barcodeButton;

	Uri photoUri;

	private Uri currentImageUri;

	/**
	 * Builds the address string from components
	 * @return A String with the address data.
	 */
	private String buildAddressString() {
		// Parts are joined in the order the fields appear on the page, with "," and no spaces, and
		// a comma only after existing text. Street "1 Main St", City "Springfield" and ZipCode
		// "12345" give "1 Main St,Springfield,12345". An empty page gives "".
		StringBuffer streetAddress = new StringBuffer();
		// addressPageSet and addressPage must be set from their initial -1 before this is called.
		Pages policyPage = transactions4[transactionIndex2].getPageSets()[addressPageSet]
				.getPages()[addressPage];
		String address = "";
		for (int k = 0; k < policyPage.getFields().length; k++) {
			if (policyPage.getFields()[k].getCode().equalsIgnoreCase("Street") &&
					null != policyPage.getFields()[k].getFieldValue() && policyPage.getFields()[k].getFieldValue().toString().trim().length()>0) {
				streetAddress.append(policyPage.getFields()[k].getFieldValue().toString().trim());
			}
			if (policyPage.getFields()[k].getCode().equalsIgnoreCase("City") &&
					null != policyPage.getFields()[k].getFieldValue() && policyPage.getFields()[k].getFieldValue().toString().trim().length()>0) {
				if(streetAddress.toString().trim().length()>0){
					streetAddress.append(",");
				}
				streetAddress.append(policyPage.getFields()[k].getFieldValue().toString().trim());
			}
			if (policyPage.getFields()[k].getCode().equalsIgnoreCase("State") &&
					null != policyPage.getFields()[k].getFieldValue() && policyPage.getFields()[k].getFieldValue().toString().trim().length()>0) {
				if(streetAddress.toString().trim().length()>0){
					streetAddress.append(",");
				}
				streetAddress.append(policyPage.getFields()[k].getFieldValue());
			}
			if (policyPage.getFields()[k].getCode().equalsIgnoreCase("ZipCode") &&
					null != policyPage.getFields()[k].getFieldValue() && policyPage.getFields()[k].getFieldValue().toString().trim().length()>0) {
				if(streetAddress.toString().trim().length()>0){
					streetAddress.append(",");
				}
				streetAddress.append(policyPage.getFields()[k].getFieldValue());
			}
		}
		address = streetAddress.toString();
		return address;
	}

	/**
	 * Returns the difference in milliseconds between the current time and the
	 * given time, or -1 if the time cannot be parsed.
	 */
	private long getTimeDifference(int hour, int minute, String amPm) {
		String dateStr = null;
		long timeDifference = -1;
		Calendar c = new GregorianCalendar();
		// Calendar.HOUR is the 12-hour value 0..11, not HOUR_OF_DAY.
		final int hourOfDay = c.get(Calendar.HOUR);
		final int minuteOfHour = c.get(Calendar.MINUTE);
		SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
		try {
			// With no AM/PM marker the hour is read as 24-hour (0..23) and rewritten as 12-hour
			// text. For example, 14 and 5 become "2:05 PM".
			if (amPm == null) {
				final SimpleDateFormat _24HourSDF = new SimpleDateFormat(
						"H:mm");
				final SimpleDateFormat _12HourSDF = new SimpleDateFormat(
						"K:mm a");
				final Date _24HourDt = _24HourSDF.parse(Integer.toString(hour)
						+ ":" + Integer.toString(minute));
				dateStr = _12HourSDF.format(_24HourDt);
			} else {
				dateStr = sdf.format(sdf.parse(Integer.toString(hour) + ":"
						+ Integer.toString(minute) + " " + amPm));
			}
			final String time1 = Integer.toString(hourOfDay) + ":"
					+ Integer.toString(minuteOfHour) + " " + getAmPm(c);

			// Both strings are parsed with the same "h:mm a" pattern, so they share one base date.
			// The difference therefore covers time of day only. For a given 9:30 AM and a current
			// 10:00 AM it is 1,800,000 ms, and it is negative when the given time is later than
			// now.
			final Date d = sdf.parse(dateStr);
			final Date d2 = sdf.parse(time1);
			timeDifference = d2.getTime() - d.getTime();
		} catch (final ParseException parseExc) {
			Log.printStackTrace(parseExc);
		}
		return timeDifference;
	}

	/**
	 * Looks up the value of the option with the given code.
	 *
	 * @return the option's value, an empty string if no option matches, or
	 *         the code itself if there are no options.
	 */
	private String findOptionValue(String code, List<Option> options) {
		try {
			if (options != null && options.size() > 0) {
				for (Option option : options) {
					// An option whose code is null throws here. The catch below then logs it and
					// the method returns the code itself.
					if (option != null && option.getCode().equals(code)) {
						return option.getValue();
					}
				}
				// Options exist but none match, so the result is an empty string, not the code.
				return "";
			}
		} catch (Exception e) {
			Log.e("DynamicPageActivity", e.getMessage());
		}
		return code;
	}

	/**
	 * Displays a message dialog when the service response is success/failure.
	 *
	 * @param message
	 *            the message to be displayed.
	 */
	private void showResultMessage(final Object message) {
		// dialogMessage is set before showDialog(0) so the text is in place when dialog 0 is
		// shown.
		if (null != serviceResponse && serviceResponse.isSuccess()) {

			if (message != null && message.toString().length() > 0)
				dialogMessage = message.toString();
			else
				dialogMessage = getString(R.string.change_password_success_message);
			showDialog(0);
		} else {
			String errorString = null;
			if (message != null
					&& message.toString().contains(
							getString(R.string.authentication_exception))) {
				errorString = getString(R.string.change_password_authentication_error_message);
			} else if (message != null && message.toString().length() > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						DynamicPageActivity.this);
				AlertDialog alert = builder
						.setMessage(message.toString())
						.setCancelable(false)
						.setPositiveButton(
								getString(R.string.ok),
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											final DialogInterface dialog,
											final int which) {
									}
								}).create();
				alert.show();
				return;
			} else {
				errorString = getString(R.string.retriever_error);
			}
			showToast(errorString);
		}

	}

	/**
	 * Checks whether required fields are available in the Pages.
	 *
	 * @param page Pages object
	 * @return true if required field is present, false otherwise.
	 */
	private boolean hasRequiredField(Pages page) {
		for (int k = 0; k < page.getFields().length; k++) {
			// Returns true as soon as any one of these codes is present, whatever its value. Codes
			// are compared case-insensitively and must match the metadata exactly, including
			// "PolicyNumer".
			if (page.getFields()[k].getCode().equalsIgnoreCase("LastName")) {
				return true;
			} else if (page.getFields()[k].getCode().equalsIgnoreCase(
					"PolicyNumer")) {
				return true;
			} else if (page.getFields()[k].getCode()
					.equalsIgnoreCase("ZipCode")) {
				return true;
			} else if (page.getFields()[k].getCode().equalsIgnoreCase(
					"PhoneNumber")) {
				return true;

			}
		}

		return false;
	}

	/**
	 * Looks up the vehicle for the VIN entered in the search field.
	 */
	private void lookupVin() {

		int errorResId = -1;
		if (searchField.getText().length() < 1) {
			errorResId = R.string.enter_vin;
		} else if (isNetworkAvailable()) {
			onReady();
			progressDialog = ProgressDialog.show(this, "",
					getString(R.string.please_wait), true);
			// The network call runs off the UI thread, and every view update is posted back with
			// runOnUiThread.
			final Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						customerSearchHandler.obtainMessage();
						final BackendApi backEndApi = new BackendApi(
								DynamicPageActivity.this);
						final ServiceRequest request = new ServiceRequest();
						final ServiceRequest preferencesRequest = (ServiceRequest) LibraryUtils
								.setValuesToRequestFromSharedPreferences(getApplicationContext(),
										request);
						vinLookupResponse = backEndApi.lookupVin(
								searchField.getText().toString(),
								preferencesRequest, DynamicPageActivity.this);

						progressDialog.dismiss();
						if (vinLookupResponse.isSuccess()) {

							if ( vinLookupResponse.getVinLookupData() !=null ) {
								// The lookup counts as found if any one of prefix, year, make or
								// model is non-empty.
								if ((vinLookupResponse.getVinLookupData().getVinprefix() != null && !vinLookupResponse.getVinLookupData().getVinprefix().equals(""))
										|| (vinLookupResponse.getVinLookupData().getVic_year() != null && !vinLookupResponse.getVinLookupData().getVic_year().equals(""))
										|| (vinLookupResponse.getVinLookupData().getMake() != null && !vinLookupResponse.getVinLookupData().getMake().equals(""))
										|| (vinLookupResponse.getVinLookupData().getModel() != null && !vinLookupResponse.getVinLookupData().getModel().equals("")) )
								{
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											setVinLookupFieldValues(pageSetIndex2, pageIndex, fieldIndex, vinLookupResponse.getVinLookupData());
										}
									});
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											showToast(getString(R.string.retriever_error));
										}
									});
								}
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showToast(getString(R.string.retriever_error));
									}
								});
							}

						} else {
							runOnUiThread(new Runnable() {

								public void run() {
									showToast(getString(R.string.retriever_error));
								}
							});
						}

					} catch (final Exception e) {

						// On an exception the dialog is dismissed and no message is shown to the
						// user.
						facilitiesResponse = null;
						progressDialog.dismiss();

					}
				}
			};
			thread.start();
			// Returning here skips the toast at the end of the method; results are reported from
			// the thread.
			return;// don't show toast message
		} else {
			errorResId = R.string.network_not_available;
		}
		showToast(getString(errorResId));
	}
	
	private void setTime(int hour, int min){
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		// The format follows the device's 12/24-hour setting. The same text goes to both the field
		// value and the edit text.
		java.text.DateFormat df = DateFormat.getTimeFormat(this);
		setFieldValueAndProcess(dateFieldPageSetId, dateFieldPageId, dateFieldId,
				df.format(calendar.getTime()));
		timeEditText.setText(df.format(calendar.getTime()));
	}
	
	/**
	 * Shows the photo that was taken or selected and stores it in the image field.
	 */
	private void onPhotoTaken(Intent data) {
		Log.v("DynamicPageActivity", "new photo taken.");
		try {
			Uri currentUri = null;
			
			// A returned Uri means an image was picked. Otherwise the photo is expected at
			// currentImageUri.
			if (data != null && data.getData()!=null) {
				Log.d("DynamicPageActivity", "Selected image");
				currentUri = data.getData();
			}else{
				Log.d("DynamicPageActivity", "currImageUri == "+currentImageUri);
				currentUri = currentImageUri;
			}
			
			photoUri = currentUri;
		
			ImageView imageView = (ImageView)barcodeLayout.findViewById(R.id.barcode_image);
		
				// The field value and button styles change only when the image loads; on failure
				// the default image stays visible.
				if (loadImageIntoView(imageView, photoUri)) {
					
					imageView.setVisibility(View.VISIBLE);
					ImageView defaultImageView = (ImageView)barcodeLayout.findViewById(R.id.barcode_default_image);
					defaultImageView.setVisibility(View.GONE);
					String idCardImage = encodeBitmap("Image",(Bitmap)null);

					// Set the image value to the image field.
                    setFieldValue2(pageSetIndex2, pageIndex, imageFieldIndex, idCardImage, false);
					
					if(barcodeButton!=null)
						applyDefaultButtonStyle(barcodeButton);
					if(imageButton!=null)
						applyDefaultButtonStyle(imageButton);
				}
			
		} catch (Exception e) {
			Log.d("DynamicPageActivity", "Exception in TAKE_NEW_PHOTO_REQUEST_CODE");
			Log.printStackTrace(e);
		} 
	
	}
	
	

	/**
	 * Validates all the fields.
	 *
	 * @param page
	 *            the Page whose all the required fields needs to be validated.
	 * @return true if all the fields are validated, false, otherwise.
	 */
	private boolean validateFields(Pages page) {

		boolean willValidate = true;

		boolean zipFlag = true;
		boolean lastNameFlag = true;
		boolean policyNumberFlag = true;
		boolean phoneNumberFlag = true;

		for (int k = 0; k < page.getFields().length; k++) {

			if (page.getFields()[k].getCode().equalsIgnoreCase("LastName")) {
				// Blank or null values are not checked, so their flag stays true and empty fields
				// pass. If a code appears twice, the last checked field decides its flag.
				if (null != page.getFields()[k].getFieldValue() && page.getFields()[k].getFieldValue().toString().trim().length()>0) {
					// The check helpers take an EditText, so the value is copied into a throwaway
					// view.
					EditText accViews = new EditText(this);

					accViews.setText(page.getFields()[k].getFieldValue()
							.toString().trim());
					lastNameFlag = checkAlphanumeric(accViews,
							getString(R.string.last_name_error));
				}

			} else if (page.getFields()[k].getCode().equalsIgnoreCase(
					"PolicyNumer")) {
				if (null != page.getFields()[k].getFieldValue() && page.getFields()[k].getFieldValue().toString().trim().length()>0) {
					EditText accViews = new EditText(this);

					accViews.setText(page.getFields()[k].getFieldValue()
							.toString().trim());
					policyNumberFlag = checkAlphanumeric(accViews,
							getString(R.string.policy_num_error));
				}

			} else if (page.getFields()[k].getCode()
					.equalsIgnoreCase("ZipCode")) {
				if (null != page.getFields()[k].getFieldValue() && page.getFields()[k].getFieldValue().toString().trim().length()>0) {
					EditText zipViews = new EditText(this);

					zipViews.setText(page.getFields()[k].getFieldValue()
							.toString().trim());
					zipFlag = checkZip(zipViews);
				}

			} else if (page.getFields()[k].getCode().equalsIgnoreCase(
					"PhoneNumber")) {

				if (null != page.getFields()[k].getFieldValue() && page.getFields()[k].getFieldValue().toString().trim().length()>0) {
					EditText phoneNumberViews = new EditText(this);

					// Separators are stripped before formatting. For example, "(555) 123.4567"
					// becomes "5551234567".
					phoneNumberViews.setText(LibraryUtils.formatPhoneNumberForSearchRequest(page
							.getFields()[k].getFieldValue().toString().trim().replace("-", "").replace("(", "").replace(")", "").replace(" ", "").replace(".", "")));
                                                
					phoneNumberFlag = checkPhone(phoneNumberViews);
				}

			}
			
		}

		if ( zipFlag && lastNameFlag
				&& policyNumberFlag && phoneNumberFlag) {
			willValidate = true;
		} else {
			willValidate = false;
		}
		return willValidate;
	}

	/**
	 * Lookup VIN Based on the Barcode image provided by the user.
	 */
	private void lookupVinFromBarcode() {
		if (isNetworkAvailable()) {
			try {
				// Proceeds when either a photo Uri or a stored field value exists, but the request
				// below always reads the stored field value. If neither is present, nothing is
				// shown.
				if (photoUri != null ||
						transactions4[transactionIndex2].getPageSets()[pageSetIndex2]
								.getPages()[pageIndex].getFields()[fieldIndex]
								.getFieldValue() != null) {
					// This dialog is local and not cancelable, so dismissProgress does not close
					// it. Every path in the thread must dismiss it itself.
					final ProgressDialog progressDialog = ProgressDialog.show(this, "",
							getString(R.string.please_wait), true, false);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								BarcodeRequest request = new BarcodeRequest();
								final BarcodeRequest preferencesRequest = (BarcodeRequest) LibraryUtils
										.setValuesToRequestFromSharedPreferences(getApplicationContext(),
												request);
								Photo barcode = new Photo();
								barcode.setAttachmentAsABase64String(transactions4[transactionIndex2]
										.getPageSets()[pageSetIndex2].getPages()[pageIndex].getFields()[fieldIndex]
												.getFieldValue().toString() );
								preferencesRequest.setBarcodeImage(barcode);
								final BackendApi backEndApi = new BackendApi(DynamicPageActivity.this);
								vinLookupResponse = backEndApi.readVinBarcode(preferencesRequest,DynamicPageActivity.this);
								progressDialog.dismiss();
								if (vinLookupResponse.isSuccess()) {

									if (vinLookupResponse.getVinLookupData() !=null ) {

										if ((vinLookupResponse.getVinLookupData().getVinprefix() !=null &&
												!vinLookupResponse.getVinLookupData().getVinprefix().equals(""))
												|| (vinLookupResponse.getVinLookupData().getVic_year() !=null &&
														!vinLookupResponse.getVinLookupData().getVic_year().equals(""))
												|| ( vinLookupResponse.getVinLookupData().getMake() !=null &&
														!vinLookupResponse.getVinLookupData().getMake().equals(""))
														|| ( vinLookupResponse.getVinLookupData().getModel() !=null &&
                                                                                                                !vinLookupResponse.getVinLookupData().getModel().equals("")) )
										{

											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// The barcode result also fills the VIN search field
													// before the page fields are set.
													searchField.setText(vinLookupResponse.getVinLookupData().getVinprefix());
													setVinLookupFieldValues(pageSetIndex2, pageIndex, fieldIndex, vinLookupResponse.getVinLookupData());
												}
											});
										}else{
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													showToast(getString(R.string.retriever_error));
												}
											});
										}
									} else {
										Log.d("DynamicPageActivity", "No Vehicle for Barcode");
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showToast(getString(R.string.retriever_error));
											}
										});
									}

								} else {
									Log.d("DynamicPageActivity", "Barcode Failed");
									runOnUiThread(new Runnable() {

										public void run() {
											AlertDialog.Builder builder = new AlertDialog.Builder(DynamicPageActivity.this);
											// A failed barcode read shows a cancelable alert
											// instead of the generic error toast.
											builder.setCancelable(true)
											.setMessage("Barcode Failed")
											.setCancelable(true)
											.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
											final AlertDialog alert = builder.create();
											alert.show();

										}
									});
								}

							} catch (Exception e) {
								progressDialog.dismiss();
								Log.d("DynamicPageActivity", "Exception in Vin Barcode service thread...");
								Log.printStackTrace(e);
								

								runOnUiThread(new Runnable() {

									public void run() {
										showToast(getString(R.string.retriever_error));
									}
								});

							}
						}
					}).start();
				}
			} catch (Exception e) {
				Log.e("DynamicPageActivity", e.getMessage());
			}
		} else {
			showToast(getString(R.string.network_not_available));
		}
	}


	/**
	 * Dismiss the dialog.
	 */
	private void dismissProgress() {
		// progressDialog is only assigned by lookupVin, so it may still be null here.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds the agency search criteria from the current location and the
	 * address fields of the address page.
	 */
	private void buildSearchCriteria() {

		agencySearchCriteria = new AgencySearchCriteria();
		// Only positive coordinates are copied. Zero, the default before a location is known, and
		// negative values leave the criteria's latitude and longitude unset.
		if (latitude > 0) {
			agencySearchCriteria.setLatitude(latitude);
		}
		if (longitude > 0) {
			agencySearchCriteria.setLongitude(longitude);
		}
		// Needs transactionIndex2, addressPageSet and addressPage to point at a valid page.
		Pages page = transactions4[transactionIndex2].getPageSets()[addressPageSet]
				.getPages()[addressPage];


		for (int k = 0; k < page.getFields().length; k++) {
			if (page.getFields()[k].getCode().equalsIgnoreCase("ZipCode") &&
					page.getFields()[k].getFieldValue() != null && page.getFields()[k].getFieldValue().toString().trim().length()>0) {
				agencySearchCriteria.setZip(page.getFields()[k]
						.getFieldValue().toString());
			}
			if (page.getFields()[k].getCode().equalsIgnoreCase("Street") &&
					page.getFields()[k].getFieldValue() != null && page.getFields()[k].getFieldValue().toString().trim().length()>0) {
				// Street and City are wrapped in % on both sides, so "Main" is sent as "%Main%".
				// Zip and State are sent without it.
				agencySearchCriteria.setAddressLine1("%"
						+ page.getFields()[k].getFieldValue() + "%");
			}
			if (page.getFields()[k].getCode().equalsIgnoreCase("City") &&
					page.getFields()[k].getFieldValue() != null && page.getFields()[k].getFieldValue().toString().trim().length()>0) {
				agencySearchCriteria.setCity("%"
						+ page.getFields()[k].getFieldValue() + "%");
			}
			if (page.getFields()[k].getCode().equalsIgnoreCase("State") &&
					page.getFields()[k].getFieldValue() != null && page.getFields()[k].getFieldValue().toString().trim().length()>0) {
				agencySearchCriteria
				.setState(Utils.getStateCodeFromValue(
						page.getFields()[k].getFieldValue())
						.toString());
			}

		}


	}


	/**
	 * Sets today's date as the hint of the date field and stores its parts.
	 */
	private void setDefaultDate() {
		final Calendar now = Calendar.getInstance();
		final int year = now.get(Calendar.YEAR);
		final int month = now.get(Calendar.MONTH);
		final int day = now.get(Calendar.DAY_OF_MONTH);
		calendar.set(year, month, day);
		// Only the hint is set, so the field text stays empty until a date is chosen.
		dateEditText.setHint(dateFormat.format(calendar.getTime()));
		this.year = calendar.get(Calendar.YEAR);
		// Stored as Calendar's 0-based month, where January is 0.
		this.month = calendar.get(Calendar.MONTH);
		this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	}

}
