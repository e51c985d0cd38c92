package com.zallafen.insurance.android.agentapp.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.location.LocationFinder;
import app.network.api.BackendApi;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.components.AccidentVideoView;
import com.zallafen.insurance.android.agentapp.utils.JavaScriptUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;
import com.zallafen.insurance.android.agentapp.utils.Utils;
import com.zallafen.insurance.common.data.Address;
import com.zallafen.insurance.common.data.CustomerDetail;
import com.zallafen.insurance.common.data.DynamicContext;
import com.zallafen.insurance.common.data.Facility;
import com.zallafen.insurance.common.data.claim.Photo;
import com.zallafen.insurance.common.metadata.Fields;
import com.zallafen.insurance.common.metadata.MetadataTransactions;
import com.zallafen.insurance.common.metadata.Option;
import com.zallafen.insurance.common.request.BarcodeRequest;
import com.zallafen.insurance.common.request.MetaDataServiceRequest;
import com.zallafen.insurance.common.response.BarcodeReaderResponse;
import com.zallafen.insurance.common.response.CustomerSearchServiceResponse;
import com.zallafen.insurance.common.response.FindAgentsServiceResponse;
import com.zallafen.insurance.common.response.FindFacilitiesServiceResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Metadata-driven page screen: every field is addressed by the path transactions[transactionIndex]
 * → page set → page → field index, so the index fields below must stay in range of that tree.
 */
public class DynamicPageActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
		SeekBar.OnSeekBarChangeListener {

	// Intent-extra key under which the customer search results are passed on.
	public static String SEARCH_FAILURE = "Search failure";

	private Button barcodeButton;
	private Button imageButton;
	int pageIndex;
	private CustomerSearchServiceResponse customerSearchResponse;
	ProgressDialog progressDialog;
	private List<CustomerDetail> customerDetails;
	private int dateFieldPageSetId;
	private int dateFieldPageId;
	private int dateFieldId;
	private int timeFieldPageSetId;
	private int timeFieldPageId;
	private int timeFieldId;

	//screen elements
	LinearLayout barcodeLayout;
	Uri photoUri;
	Uri videoUri;
	AccidentVideoView videoView;

	private FindAgentsServiceResponse agentsResponse;
	private FindFacilitiesServiceResponse facilitiesResponse;
	boolean isLoading;

	// metadata transactions and the index of the current one
	MetadataTransactions[] transactions = null;
	/**
	 * -1 means no transaction is selected yet; any lookup through transactions[transactionIndex]
	 * before it is set throws.
	 */
	int transactionIndex = -1;

	// NumberFormat for formatting amounts
	NumberFormat amountFormat = new DecimalFormat("###,###,###.00");

	// location of the field that receives the address lookup result
	private int addressPageSet = -1;
	private int addressPage = -1;
	private int addressField = -1;
	View currentView = null;
	private List<Facility> facilities = new ArrayList<>();

	private ImageButton recordButton;
	private ImageButton playButton2;
	int imageFieldIndex;

	// location of the barcode field
	private int counterW;
	private int counterX;
	private int counterY;

	private LocationFinder.Callback locationListener;

	private void callBarcodeService() {
		String resultMsg;
		// First check to see if there is a network.
		if (isNetworkAvailable()) {
			// Preset so that an OutOfMemoryError while showing the dialog or starting the thread
			// still reports this message through the final showResultMessage.
			resultMsg = "Unable to process your request.";
			try {
				final ProgressDialog dialog2 = ProgressDialog.show(this, "", getString(R.string.please_wait), true, false);

				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Build the request object
							BarcodeRequest serviceRequest = new BarcodeRequest();

							// Populate it from shared preferences
							final BarcodeRequest sRequest = (BarcodeRequest) LibraryUtils
									.setValuesToRequestFromSharedPreferences(DynamicPageActivity.this.getApplicationContext(), serviceRequest);

							Photo picture = new Photo();
							// Encodes whatever the barcode image view currently shows, not a
							// passed bitmap; if that view holds no BitmapDrawable, the resulting
							// exception lands in the catch below and the retriever error is shown.
							picture.setAttachmentAsABase64String(encodeBitmap("Image", null));
							sRequest.setBarcodeImage(picture);

							BackendApi jws = new BackendApi(DynamicPageActivity.this);
							final BarcodeReaderResponse serviceResponse = jws.readBarcode(sRequest, DynamicPageActivity.this);
							// Dismissed before the result is inspected; when the policy or its
							// primary insured is missing, no message follows.
							dialog2.dismiss();
							if (serviceResponse.isSuccess()) {

								Log.d("DynamicPageActivity", "Barcode success");
								if (serviceResponse.getPolicy() != null) {
									if (serviceResponse.getPolicy().getPrimaryInsured() != null) {
										DynamicContext.getInstance().currentCustomer = serviceResponse.getPolicy().getPrimaryInsured();

										// Read on the worker thread with the barcode field
										// location in counterW/X/Y; populateFieldValues below gets
										// the same indices.
										final String dependentfields = transactions[transactionIndex].getPageSets()[counterW].getPages()[counterX].getFields()[counterY].getDependentfields();
										final String successMessage = "Successfully scanned license. Info saved for:" + serviceResponse.getPolicy().getPrimaryInsured().getFirstName() + " " + serviceResponse.getPolicy().getPrimaryInsured().getLastName();

										DynamicPageActivity.this.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// The JavaScript context is rebuilt after
												// currentCustomer is replaced, so the dependent
												// fields filled next see the scanned customer.
												JavaScriptUtils.getInstance().initializeDynamicContextObject();

												if ((dependentfields != null) && (dependentfields.length() > 0)) {
													populateFieldValues(dependentfields, counterW, counterX, counterY);
												}

												AlertDialog.Builder alert = new AlertDialog.Builder(DynamicPageActivity.this);
												alert.setCancelable(true).setMessage(successMessage).setPositiveButton(DynamicPageActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}});
												alert.create().show();
											}
										});
									}
								}

							} else {

								Log.d("DynamicPageActivity", "Barcode Failed");
								final String errorMessage = serviceResponse.getErrorMessage();

								DynamicPageActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										AlertDialog.Builder alert = new AlertDialog.Builder(DynamicPageActivity.this);
										alert.setCancelable(true).setMessage(errorMessage).setCancelable(true)
												.setPositiveButton(DynamicPageActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												});
										alert.create().show();
									}
								});
							}
						} catch (Exception ue) {
							dialog2.dismiss();
							Log.d("DynamicPageActivity", "Exception in Barcode service thread...");
							Log.printStackTrace(ue);

							DynamicPageActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showResultMessage(DynamicPageActivity.this.getString(R.string.retriever_error));
								}
							});
						} catch (OutOfMemoryError ue) {
							dialog2.dismiss();
							Log.d("DynamicPageActivity", "OutOfMemoryError in Barcode service thread...");
							Log.printStackTrace(ue);
							DynamicPageActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showResultMessage("Unable to process your request.");
								}
							});
						}
					}
				}).start();
				// Skips the showResultMessage at the end; the worker thread reports success or
				// failure itself.
				return; // the thread reports its own result
			} catch (Exception ue) {
				Log.d("DynamicPageActivity", "Exception in callBarcodeService");
				Log.printStackTrace(ue);
				return;
			} catch (OutOfMemoryError ue) {
				// falls through to the generic failure message
			}
		} else {
			resultMsg = this.getString(R.string.network_not_available);
		}
		showResultMessage(resultMsg);
	}

	/**
	 * Attempts to delete an existing accident audio file so we don't step on it
	 */
	private void deleteAccidentAudio() {
		// Fixed path under external storage; only this one file is removed.
		File audioFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InsuranceAudio/accidentInfo.3gp");
		if (audioFile.exists()){
			audioFile.delete();
		}
	}

	/**
	 * Clears the barcode image that was previously set on the page and resets
	 * the photo Uri so that the default image is displayed
	 */
	private void clearBarcodeImage() {
		photoUri = null;
		ImageView image = (ImageView) barcodeLayout.findViewById(R.id.barcode_image);
		image.setImageBitmap(null);
		image.setVisibility(View.GONE);
		((ImageView)barcodeLayout.findViewById(R.id.barcode_default_image)).setVisibility(View.VISIBLE);
		applyDisabledButtonStyle(barcodeButton);
		Log.d("", "Image URI == " + photoUri);
	}

	private Dialog buildVideoSourceDialog() {
		final CharSequence[] options;

		// Recording is only offered when a camera is present.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			options = new CharSequence[] { getString(R.string.record_video), getString(R.string.attach_exist_video)};
		} else {
			options = new CharSequence[] { getString(R.string.attach_exist_video)};
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setCancelable(true).setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Request codes 2 and 4 have to match the handling of video results.
				if (which == 0) {
					startMediaCapture(2);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setType("video/*");
					startActivityForResult(intent, 4);
				}
			}
		});
		return builder.create();
	}

	private Dialog buildVideoOptionsDialog() {
		Log.v("DynamicPageActivity", "creating modify photo dialog");

		final CharSequence[] items = new CharSequence[] {getString(R.string.view), getString(R.string.delete)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 1 is Delete; every other choice opens a viewer.
				if (which == 1 && videoUri != null) {
					AlertDialog.Builder deleteAlert = new AlertDialog.Builder(DynamicPageActivity.this);
					deleteAlert.setCancelable(false);
					deleteAlert.setTitle(getString(R.string.delete_video));
					deleteAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							videoView.resetToPlaceholder();
							videoUri = null;
							// Icon, description and value of the video field on the current page
							// are all cleared, so no trace of the deleted video remains on the
							// field.
							transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[imageFieldIndex].setFieldIcon(null);
							transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[imageFieldIndex].setDescription(null);
							transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[imageFieldIndex].setFieldValue(null);
						}
					});

					deleteAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					deleteAlert.create().show();
				} else {
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					if (videoUri != null) {
						intent.setDataAndType(videoUri, "video/mp4");
					}

					startActivity(intent);
				}

			}

		});
		return builder.create();
	}

	/**
	 * Disables the media buttons when the media is being played back
	 */
	private void disableMediaButtons() {
		playButton2.setEnabled(false);
		recordButton.setEnabled(false);
	}

	/**  Code to handle the transaction Customer Search
	 */
	private void handleCustomerSearchResult() {

		//Checks if Customer Search Response is Success
		if(customerSearchResponse.isSuccess()){
			//Assigns Customer List to the Customer Detail List
			customerDetails =customerSearchResponse.getCustomers();
		}
		//Shows the error message on an error, or on information with no customers found
		if (customerSearchResponse.getSeverity()!=null && (customerSearchResponse.getSeverity().equals(getString(R.string.error))
				|| customerSearchResponse.getSeverity().equals(getString(R.string.information)) && (customerDetails== null||customerDetails.size()==0))){
			if (customerSearchResponse.getErrorMessage() != null) {

				showResultMessage(customerSearchResponse.getErrorMessage());
				// Returns only when there is a message; an error without one falls through and,
				// since severity is not information, nothing is shown.
				return;
			}
		}
		//Checks if Severity is Null or Information and Customer Details List is not Null
		if (customerSearchResponse.getSeverity()==null|| customerSearchResponse.getSeverity().equals(getString(R.string.information))){
			if(customerDetails!= null&&customerDetails.size()>0){
				final Intent intent=new Intent(this,CustomerSearchResultActivity.class);
				// The customer list goes into the intent as a Serializable under the
				// SEARCH_FAILURE key.
				intent.putExtra(SEARCH_FAILURE, (Serializable) customerDetails);
				//Checks for Severity as Information, push it to next page
				if(customerSearchResponse.getSeverity()!=null&&customerSearchResponse.getSeverity().equals(getString(R.string.information))){
					intent.putExtra("Information Message", customerSearchResponse.getErrorMessage());
				}
				startActivity(intent);

			}
		}
	}

	/**
	 * Enables the media playback buttons
	 */
	private void enableMediaButtons() {
		playButton2.setEnabled(true);
		recordButton.setEnabled(true);
		// Only enabling restores the play and record backgrounds; disableMediaButtons leaves them
		// as they are.
		playButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
		recordButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.record));
	}

	/**
	 * A method that calls the location finder to retrieve the location of the
	 * user
	 */
	private void requestLocation() {
		// Inform the user we're locating the device
		LocationFinder lf = new LocationFinder();
		// The progress dialog is shown only when the finder reports that it started.
		if (lf.start(DynamicPageActivity.this, locationListener, true)) {
			progressDialog = ProgressDialog.show(this, "", getString(R.string.locating_you_progress_dialog_message), true);
		}
	}

	private void requestAgents(){
		try{
			BackendApi jws = new BackendApi(this);
			MetaDataServiceRequest metaDataServiceRequest = new MetaDataServiceRequest();
			metaDataServiceRequest.setTransaction(transactions[transactionIndex]);

			metaDataServiceRequest = (MetaDataServiceRequest) LibraryUtils.setValuesToRequestFromSharedPreferences(getApplicationContext(), metaDataServiceRequest);
			// On an exception agentsResponse keeps its previous value.
			agentsResponse = jws.findAgents(metaDataServiceRequest, this);

			if(agentsResponse!=null){
				agentsResponse.getAgencies();
			}
		}catch(Exception e){
			Log.printStackTrace(e);
		}

	}

	private void requestFacilities(){
		try{
			BackendApi jws = new BackendApi(this);
			MetaDataServiceRequest metaDataServiceRequest = new MetaDataServiceRequest();
			metaDataServiceRequest.setTransaction(transactions[transactionIndex]);

			metaDataServiceRequest = (MetaDataServiceRequest) LibraryUtils.setValuesToRequestFromSharedPreferences(getApplicationContext(), metaDataServiceRequest);
			facilitiesResponse = jws.findFacilities(metaDataServiceRequest, this);

			if(facilitiesResponse!=null){
				// facilities keeps its previous list (initially empty) when no response arrives,
				// so the size log below still works.
				facilities= facilitiesResponse.getFacilities();
			}

			Log.i("Tow Size-----", "" + facilities.size());
		}catch(Exception e){
			Log.printStackTrace(e);
		}
	}

	/**
	 * Rotates bitmap.
	 *
	 * @param source Bitmap to rotate
	 * @param angle rotation angle
	 * @return rotated bitmap, or null when memory runs out
	 */
	private Bitmap rotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();

		matrix.postRotate(angle);
		try {
			// Filtering is on for a smoother rotated result; on OutOfMemoryError null is returned
			// and passed on by correctOrientation.
			source = Bitmap.createBitmap(source, 0, 0, source.getWidth() , source.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			source = null;
		}
		return source;
	}

	/**
	 * Corrects bitmap orientation based on the information
	 * stored on exif level.
	 *
	 * @param bitmap source bitmap
	 * @param filename original image file name
	 * @return correctly oriented bitmap
	 */
	private Bitmap correctOrientation(Bitmap bitmap, String filename) {
		try {

			ExifInterface exif = new ExifInterface(filename);
			// A missing tag counts as normal; orientations other than the three rotations, such as
			// mirrored ones, leave the bitmap unchanged, as does an IOException.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_180:
				bitmap = rotateBitmap(bitmap, 180f);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				bitmap = rotateBitmap(bitmap, 270f);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				bitmap = rotateBitmap(bitmap, 90f);
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Encodes the bitmap as a Base64 JPEG string; for "Image" the barcode
	 * image shown on the page is used instead of the given bitmap.
	 */
	private String encodeBitmap(String field, Bitmap bitmap) {
		String bitmapString = "";

		Bitmap bittyObject = null;
		if (field.equalsIgnoreCase("Image")){
			BitmapDrawable drawable = (BitmapDrawable) ((ImageView)findViewById(R.id.barcode_image)).getDrawable();
			bittyObject = drawable.getBitmap();
		} else {
			bittyObject = bitmap;
		}
		// Two attempts: after an OutOfMemoryError a collection is requested and the encoding
		// retried once; if both fail the empty string is returned.
		for (int i = 0; i < 2; i++){
			Log.d("", "Bitmap conversion loop no " + i);
			try {
				ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
				// Quality 100, the least JPEG compression.
				bittyObject.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOS);
				bitmapString = Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
				byteArrayOS.close();
				return  bitmapString;
			} catch (Exception e) {
				Log.d("", "Exception in getBitmapString");
				Log.printStackTrace(e);
			} catch (OutOfMemoryError ue) {
				System.gc();
			}
		}
		return bitmapString;
	}

	/**
	 * Converts option value to option code; without options the value itself
	 * is returned, without a matching option an empty string.
	 */
	private String getOptionCode(String option, List<Option> opts) {
		try {
			// Null or empty options return the value unchanged; a non-empty list without a match
			// returns "".
			if (opts != null && opts.size()>0) {
				for (Option o : opts) {
					//need null checks
					if (o!= null &&o.getValue().equals(option)) {
						return o.getCode();
					}
				}
				return "";
			}
		} catch (Exception e) {
			Log.e("DynamicPageActivity", e.getMessage());
		}

		return option;

	}

	private String getAmPm(Calendar cal2) {
		// Calendar.AM_PM is 0 before noon and 1 after.
		int hod = cal2.get(Calendar.AM_PM);
		String amPm = "";
		if (hod == 0){
			amPm="AM";
		} else {
			amPm="PM";
		}
		return amPm;
	}

	/**
	 * Populates address related fields from Lookup Dialog results.
	 *
	 * @param ad - lookup result
	 */
	private void updateAddress(Address ad) {
		if (ad != null) {
			setFieldValueAndProcess(addressPageSet, addressPage, addressField, ad);
			// The page holding the address field is redrawn so the looked-up values show.
			showPage(transactions[transactionIndex].getPageSets()[addressPageSet].getPages(), addressPageSet, addressPage);
		}
	}

	/**
	 * A dialog used to determine what actions can be legally performed against
	 * the image associated with the photo button
	 */
	private void showPhotoDialog( final Fields field) {

		Log.d("", "Image Uri == " + photoUri);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		final CharSequence[] options;

		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			if (photoUri != null) {
				options = new CharSequence[] { getString(R.string.take_a_picture),
												getString(R.string.select_a_picture),
												getString(R.string.delete)};

			} else {
				options = new CharSequence[] { getString(R.string.take_a_picture), getString(R.string.select_a_picture)};
			}
		} else {
			if (photoUri != null) {
				options = new CharSequence[] { getString(R.string.select_a_picture), getString(R.string.delete)};

			} else {
				options = new CharSequence[] { getString(R.string.select_a_picture)};
			}
		}

		// Request code 1 marks a gallery pick and startMediaCapture(0) a camera photo; result
		// handling has to use the same codes.
		alertDialogBuilder.setCancelable(true).setTitle(getString(R.string.choose)).setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Camera
				if (which == 0)
				{
					startMediaCapture(0);
				}
				// Gallery
				else if (which == 1) {
					Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, 1);
				}
				// Otherwise, Delete
				else {
					photoUri = null;
					// The field value is cleared together with photoUri so the deleted image is
					// not submitted.
					field.setFieldValue(null);
					ImageView image = (ImageView) barcodeLayout.findViewById(R.id.barcode_image);
					image.setImageURI(photoUri);
					image.setVisibility(View.GONE);
					((ImageView)barcodeLayout.findViewById(R.id.barcode_default_image)).setVisibility(View.VISIBLE);
					applyDisabledButtonStyle(imageButton);
				}
				dialog.dismiss();
			}
		});

		alertDialogBuilder.create().show();
	}

	private boolean loadImageIntoView(ImageView imageView, Uri photoUriThumb) {
		int resample = 1;
		// The content Uri is resolved to a file path via the DATA column, because BitmapFactory
		// and ExifInterface below need a file.
		File imgFile = new File(getPathFromUri(this, photoUriThumb, MediaStore.MediaColumns.DATA));
		if (!imgFile.exists()) {
			Log.d("ANDRO_ASYNC", String.format("missing file %s", imgFile.getAbsolutePath()));
			return false;
		}

		// Use BitmapFactory to first determine how big of a file this is. This allows us to screen
		// out memory-intensive images.
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Up to nine attempts, inSampleSize 1 to 9; each OutOfMemoryError raises the sample size
		// by one.
		int last = 10;
		while (resample<last) {
			o.inSampleSize = resample;
			o.inJustDecodeBounds = true;
			// Bounds-only decode: fills outWidth and outHeight without allocating pixels.
			BitmapFactory.decodeFile(imgFile.getAbsolutePath(), o);
			int imageHeight = o.outHeight;
			int imageWidth = o.outWidth;
			Log.d("ANDRO_ASYNC", String.format("going in h=%d w=%d resample = %d", imageHeight, imageWidth, o.inSampleSize));
			o.inJustDecodeBounds = false;

			int imageCompression = 1000; // size limit passed to the aspect ratio calculation

			try {
				// getAspectRatio returns "width,height" within the 1000 limit, parsed into the
				// target size.
				String[] newSizes = Utils.getAspectRatio(o.outWidth, o.outHeight, imageCompression).split(",");
				int iWidth = Integer.parseInt(newSizes[0]);
				int iHeight = Integer.parseInt(newSizes[1]);
				// BitmapFactory rounds inSampleSize down to a power of two, so 2 and 3 decode
				// alike and the next reduction comes at 4.
				Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), o);

				// scale the image down to the computed size
				bitmap = Bitmap.createScaledBitmap(bitmap, iWidth, iHeight, true);
				bitmap = correctOrientation(bitmap, imgFile.getAbsolutePath());
				imageView.setImageBitmap(bitmap);
				return true;
			} catch (OutOfMemoryError e) {
				// we guessed the amount of memory and were wrong.  Try again with more shrinkage
				Log.d("ANDRO_ASYNC", String.format("catch Out Of Memory error"));
				System.gc();
				resample++;
			}
		}
		// All attempts ran out of memory; the view is left unchanged.
		return false;
	}
}
