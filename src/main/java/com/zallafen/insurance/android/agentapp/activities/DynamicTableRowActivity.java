/*
 * Lets the user edit, add or delete one row of a table-type field in a nested metadata tree,
 * addressed by pageRefId, pageSetId, pageId, fieldId and rowId. onCreate reads these from the
 * intent and either opens an existing row, copying its sub-fields, or appends a new row from the
 * field's template. renderFields then builds one input per sub-field and records views for
 * validation and rules. Listeners write each edit straight into the live row. Update, Delete,
 * Cancel and Back settle the row, publish the tree in DynamicMetadataObject.metadata_transactions
 * and start DynamicPageActivity. A VIN field adds photo capture, barcode upload and vehicle
 * lookups that run off the UI thread.
 */
package com.zallafen.insurance.android.agentapp.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.components.forms.ComponentHelper;
import com.zallafen.insurance.android.agentapp.components.forms.ContainerLayout;
import com.zallafen.insurance.android.agentapp.components.forms.NumericFormatWatcher;
import com.zallafen.insurance.android.agentapp.components.forms.RadioGroupField;
import com.zallafen.insurance.android.agentapp.components.forms.SpinnerField;
import com.zallafen.insurance.android.agentapp.utils.JSUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;
import com.zallafen.insurance.android.agentapp.utils.Utils;
import com.zallafen.insurance.common.data.DynamicMetadataObject;
import com.zallafen.insurance.common.data.claim.Photo;
import com.zallafen.insurance.common.metadata.Fields;
import com.zallafen.insurance.common.metadata.MetadataTransactions;
import com.zallafen.insurance.common.metadata.Option;
import com.zallafen.insurance.common.request.BarcodeRequest;
import com.zallafen.insurance.common.request.ServiceRequest;
import com.zallafen.insurance.common.response.VehicleMakeServiceResponse;
import com.zallafen.insurance.common.response.VehicleModelServiceResponse;
import com.zallafen.insurance.common.response.VinLookupServiceResponse;
import app.network.api.BackendApi;
import app.network.rest.RestHelper;
import app.user.UserImpl;
import app.user.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The activity is the click listener for the VIN widgets built in renderFields, and onClick tells
 * them apart by identity. The OnFocusChangeListener method is empty; each input installs its own
 * focus listener instead.
 */
public class DynamicTableRowActivity extends BaseActivity implements OnClickListener, OnFocusChangeListener {
	
	
	/**
	 * Host layout that renderFields empties and refills with the grouped body built by
	 * buildLayout.
	 */
	LinearLayout metadataContainer = null;
	/**
	 * The whole tree being edited. Every read and write in this class walks it by the five indices
	 * below, so they must point at existing elements for the life of the activity. An out-of-range
	 * index throws where it is first used.
	 */
	private MetadataTransactions[] metadataTransactions;
	/**
	 * Indices into the tree, taken from intent extras. Each stays 0 when its extra is missing.
	 * rowId is overwritten with the appended row's index when a new row is created.
	 */
	private int pageRefId = 0;
	private int pageSetId = 0;
	private int pageId = 0;
	private int rowId = 0;
	private int fieldId = 0;
	/**
	 * 1 when the row was appended for this screen: delete is disabled, and cancel and back discard
	 * the slot. 0 when an existing row is edited: cancel and back restore originalSubFields.
	 * onCreate treats any nonzero value as a new row, while cancel and back test for exactly 1.
	 */
	private int newPageMode = 0;
	/**
	 * The row's sub-field array as returned by the tree. validateForm reads visibility and
	 * validation rules from it as this.subFields.
	 */
	private Fields[] subFields;
	/**
	 * Copy of an edited row's sub-fields, made on opening by a JSON round trip. Cancel and back
	 * put it back into the row to undo edits. It stays null for a new row.
	 */
	private Fields[] originalSubFields;
	private Button updateButton;
	private Button deleteButton;
	private Button cancelButton;
	/**
	 * The date box the picker writes to. Each date field sets it to itself on click or on
	 * touch-driven focus, so several date fields share one picker.
	 */
	private EditText dateField;
	/**
	 * Start date for the next DatePickerDialog. pickerMonth is zero-based as in Calendar, so
	 * January is 0.
	 */
	private int pickerYear;
	private int pickerMonth;
	private int pickerDay;
	/**
	 * Holds a sub-field index within the row, not a row index. It is the VIN or Image field for
	 * photo and barcode work, and the last tapped date field for the picker result.
	 */
	private int currentRow;
	/**
	 * Current vehicle selection. vehicleYear must be set before makes are fetched, and both
	 * vehicleYear and vehicleMake before models. vehicleModel is re-applied to the Model box after
	 * each model fetch.
	 */
	String vehicleYear;
	String vehicleMake;
	String vehicleModel;
	/**
	 * Last lookup replies. They are written on background threads and read on the UI thread after
	 * the work finishes.
	 */
	private VehicleMakeServiceResponse vehicleMakeResponse;
	private VehicleModelServiceResponse vehicleModelResponse;
	/**
	 * VIN widgets, null until renderFields meets a VIN Number field. imageContainer is also set by
	 * an Image field.
	 */
	Button 				scanButton;
	Button				clearButton;
	/**
	 * imageUri is the picture now shown in the preview, picked or captured. captureUri is the
	 * MediaStore entry the camera was told to write into; it is used when the camera result
	 * carries no data.
	 */
	Uri					imageUri;
	private Uri         captureUri;
	LinearLayout 		imageContainer;
	ImageButton 		findYmmButton;
	private VinLookupServiceResponse vinLookupResponse;
	private ProgressDialog progressDialog;
	private EditText vinField;
	/**
	 * Request codes passed to startActivityForResult. onActivityResult does not branch on them; it
	 * tells a picked image from a capture by whether the result intent has data.
	 */
	private static final int TAKE_NEW_PHOTO_REQUEST_CODE	= 0;
    private static final int PICK_IMAGE_REQUEST_CODE 		= 1;
	private ComponentHelper currentLabel = null;
	/**
	 * Two fixed decimals with grouping. 1234.5 gives "1,234.50" and 0 gives "0.00".
	 */
	NumberFormat currencyFormat = new DecimalFormat("###,###,##0.00");
	private JSUtils jsUtils = new JSUtils();
	UserSession session;
	/**
	 * Format used both to show and to parse dates: March 5, 2014 is "03/05/2014". Text in a date
	 * box must match it, or showDatePicker falls back to today.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * Shared calendar behind the date picker. initDateToToday, showDatePicker and dateSetListener
	 * set it, and updateDateText reads it.
	 */
	private Calendar calendar = Calendar.getInstance();
	private VinLookupServiceResponse barcodeLookupResponse;
	/**
	 * When set, the next qualifying focus change on the Year box (or the Make box) is ignored once
	 * and the flag is cleared. No value is written and no fetch starts.
	 */
	public boolean suppressYearChange = false;
	public boolean suppressMakeChange = false;
	/**
	 * Set once a VIN Number field is rendered. It sends a captured image to the field icon instead
	 * of the field value, and stops setFieldValueAndType from changing the sub-field type.
	 */
	public boolean hasVinScanner = false;
	ArrayList<String> defaultValueRules = new ArrayList<String>();
	/**
	 * Inputs that validateForm checks while they are shown: EditTexts for non-blank text and
	 * CheckBoxes for checked state.
	 */
	private ArrayList<View> requiredViews = new ArrayList<View>();
	/**
	 * Maps a spinner or radio group to the label that shows its required-field error. The label is
	 * the shared currentLabel as it stood when the input was built.
	 */
	private Map<View, View>labelByInput = new HashMap<View, View>();
	/**
	 * Static, so the last fetched make and model lists outlive this activity instance.
	 * renderFields seeds the Make and Model boxes from them before any new fetch.
	 */
	private static ArrayList<String> makeOptions= new ArrayList<String>();
	private static ArrayList<String> modelOptions = new ArrayList<String>();
	/**
	 * Views whose text a default rule can set, keyed as code + "::" + rule. A field "Total" with
	 * rule "Qty*Price" is keyed "Total::Qty*Price". applyDependentDefaults matches on both halves
	 * of the key.
	 */
	private Map<String, View> defaultValueViews = new HashMap<String, View>();
	private  List<String> groupNames = new ArrayList<String>();
	/**
	 * Rendered rows by group name, in first-seen order. A field without a group gets its own key,
	 * "empty" plus its index, so each ungrouped field becomes its own section.
	 */
	private Map<String, ArrayList<View>> groupedRows = new LinkedHashMap<String, ArrayList<View>>();
	/**
	 * Set by a touch on a date box and consumed by that box's focus listener, so only focus gained
	 * by touch opens the picker.
	 */
	boolean dateTouched=false;
	/**
	 * Maps a sub-field code to the EditText that shows its validation error. Only fields with a
	 * non-blank validation rule are added.
	 */
	private Map<String, View> validatedViews = new HashMap<String, View>();
	

	/**
	 * Writes the text of the checked radio button, the localized yes or no string, into sub-field
	 * position. renderFields preselects by comparing the stored value with the same text, so the
	 * two must agree.
	 */
	private class RadioCheckListener implements OnCheckedChangeListener {
		
		int position;
		
		public RadioCheckListener(int position){
			this.position = position;
		}
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Walks every button so the checked one is written and the others are explicitly
			// unchecked. position was captured when the group was built.
			for (int i = 0; i < group.getChildCount(); i++) {
	        
				RadioButton radioButton = (RadioButton) group.getChildAt(i);
	        
				if (radioButton.getId() == checkedId) {
	        
					String fieldValue = radioButton.getText().toString();
					radioButton.setChecked(true);
					onFieldChanged(position,fieldValue);
				
				} else {
	        
					radioButton.setChecked(false);
				}
			}
		}
		
	}
	
	 /**
	  * Returns the preview to its placeholder, clears imageUri and restyles the scan button as
	  * disabled. Only the views and imageUri change; the stored sub-field value and icon are not
	  * touched here.
	  */
	 private void clearBarcodeImage(){
		imageUri = null;
		ImageView ivp = (ImageView) imageContainer.findViewById(R.id.barcode_image);
       	ivp.setImageBitmap(null);
		ivp.setVisibility(View.GONE);
       	ImageView ivp1 = (ImageView) imageContainer.findViewById(R.id.barcode_default_image);
       	ivp1.setVisibility(View.VISIBLE);
       	applyDisabledButtonStyle(scanButton);
       	Log.d("", "Image URI == " + imageUri);
		
	}
	 
	 /**
	  * Starts a lookup for the typed VIN on a worker thread. It needs a non-empty box and a
	  * network; otherwise a toast names what is missing. Any non-empty text is sent, since no
	  * length check is made here. The worker stores the reply in vinLookupResponse and posts to
	  * vinHandler, which closes the dialog on the UI thread.
	  */
	 private void lookupVin(){
		 int resId = 0;
		 if(vinField.getText().length() >= 1){
			if(isNetworkAvailable()){
					onReady();
				    // The dialog is kept in progressDialog so vinHandler can close it through
				    // dismissProgress.
				    progressDialog = ProgressDialog.show(DynamicTableRowActivity.this,"",getString(R.string.please_wait),true);
					Thread thread = new Thread(){
						@Override
						public void run() {
							try {
								// The message only signals completion. vinHandler reads the reply
								// from vinLookupResponse, not from the message.
								Message msg = vinHandler.obtainMessage();
								BackendApi backendApi = new BackendApi(DynamicTableRowActivity.this);
								ServiceRequest svcReq = new ServiceRequest();
								svcReq = (ServiceRequest) LibraryUtils.setValuesToRequestFromSharedPreferences(getApplicationContext(),svcReq);
								vinLookupResponse = backendApi.lookupVin(vinField.getText().toString(), svcReq,DynamicTableRowActivity.this);
								vinHandler.sendMessage(msg);
								
							} catch (Exception e) {
								// On failure vinHandler still runs, so the dialog closes and the
								// error is shown.
								vinLookupResponse = null;
								vinHandler.sendEmptyMessage(0);
							}
						}

					};
					thread.start();
				 
			 }else{
				 resId = R.string.network_not_available;
			 }
		 }else{
			 resId = R.string.enter_vin;
		 }
		 if(resId != 0){
			 showToast(getString(resId));
		 }
		 
	 }
	
	
	/**
	 * Uploads the picture shown in the preview to be read as a VIN barcode. It runs only when a
	 * picture was picked in this session or the VIN sub-field already has a saved icon; otherwise
	 * nothing happens. The image comes from the ImageView's bitmap, not from imageUri, so a
	 * restored icon is sent as drawn.
	 */
	private void scanBarcode(){
		if(isNetworkAvailable()){
			try{
				if(imageUri != null || 
						metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields()[currentRow].getFieldIcon() != null){
						
					// Not cancellable, and every outcome below dismisses it.
					final ProgressDialog progress = ProgressDialog.show(this, "",getString(R.string.please_wait), true, false);
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								BarcodeRequest svcReq = new BarcodeRequest();
								svcReq = (BarcodeRequest) LibraryUtils.setValuesToRequestFromSharedPreferences(getApplicationContext(),svcReq);
								Photo photo = new Photo();
								// Full JPEG quality, matching what onActivityResult stores as the
								// icon when a VIN field is present.
								String enCodedBase64String = encodeBarcodeImage(100);
								photo.setAttachmentAsABase64String(enCodedBase64String);
								svcReq.setBarcodeImage(photo);
								BackendApi backendApi = new BackendApi(DynamicTableRowActivity.this);
								barcodeLookupResponse = backendApi.readVinBarcode(svcReq,DynamicTableRowActivity.this);
								progress.dismiss();
								
								// A reply with isSuccess true is then checked for data. A null
								// data object is treated as no vehicle found.
								if(barcodeLookupResponse.isSuccess()){
									if(barcodeLookupResponse.getVinLookupData() != null){
										// A reply whose VIN, year, make and model are all null or
										// empty counts as unreadable and only shows an error. Any
										// one filled value fills the VIN box and starts the
										// vehicle selection.
										if((barcodeLookupResponse.getVinLookupData().getVinprefix() == null || barcodeLookupResponse.getVinLookupData().getVinprefix().equals(""))
												&& (barcodeLookupResponse.getVinLookupData().getVic_year() == null || barcodeLookupResponse.getVinLookupData().getVic_year().equals(""))
												&& (barcodeLookupResponse.getVinLookupData().getMake() == null || barcodeLookupResponse.getVinLookupData().getMake().equals(""))
												&& (barcodeLookupResponse.getVinLookupData().getModel() == null || barcodeLookupResponse.getVinLookupData().getModel().equals(""))){
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													showToast(getString(R.string.retriever_error));
												}
											});
										}else{
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													vinField.setText(barcodeLookupResponse.getVinLookupData().getVinprefix());
													// Runs on the UI thread because it sets widget text
													// and may start the make and model tasks.
													setVehicleSelection(barcodeLookupResponse.getVinLookupData().getVic_year(),barcodeLookupResponse.getVinLookupData().getMake(),barcodeLookupResponse.getVinLookupData().getModel());  
												}
											});
										}
									}else {
										Log.d("DynamicTableRowActivity","No Vehicle for Barcode");
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showToast(getString(R.string.retriever_error));
											}
										});
									}
										
								} else {
									// A failed reply shows the server's own error message in a
									// dialog rather than the generic toast.
									Log.d("DynamicTableRowActivity","Barcode Failed");
									final String errorMessage = barcodeLookupResponse.getErrorMessage();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											AlertDialog.Builder builder = new AlertDialog.Builder(DynamicTableRowActivity.this);
											builder.setCancelable(true).setMessage(errorMessage).setCancelable(true).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dlgInterface, int which) {
													dlgInterface.dismiss();
												}
											});
											AlertDialog alert = builder.create();
											alert.show();
										}
									});
								}
							} catch (Exception e) {
								progress.dismiss();
								Log.d("DynamicTableRowActivity","Exception in Vin Barcode service thread...");
								Log.printStackTrace(e);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showToast(getString(R.string.retriever_error));
									}
								});
							}
						}

					});
					thread.start();
				}
			}catch(Exception e){
				// Catches errors raised on the calling thread before the worker starts, such as an
				// index out of range on the tree path to the VIN sub-field.
				Log.e("DynamicTableRowActivity",e.getMessage());
			}
		}else{
			showToast(getString(R.string.network_not_available));
		}
		
		
	}
	/**
	 * Closing and nulling lets showProgress open a fresh dialog next time. The make and model
	 * tasks share this one dialog through both methods.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
	}
	/**
	 * Uses today only as the hint and as the picker's start. The box text is left as it was, so an
	 * empty date field stays empty until a date is chosen.
	 */
	private void initDateToToday() {
		Calendar c = Calendar.getInstance();
		calendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dateField.setHint(dateFormat.format(calendar.getTime()));

		pickerYear = calendar.get(Calendar.YEAR);
		pickerMonth = calendar.get(Calendar.MONTH);
		pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
		
	}
	/**
	 * Builds a list of one to three actions: Take only with a camera, Select always, and Delete
	 * only when a picture is shown. With a camera and a picture, the indices are 0 Take, 1 Select
	 * and 2 Delete.
	 */
	private void showImageOptions() {
		Log.d("", "Image Uri == " + imageUri);
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(DynamicTableRowActivity.this);
	    CharSequence[] itemsFull = null;
	    boolean hasCameraFeature = false;
	    hasCameraFeature = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	    if(hasCameraFeature){
	    	if(imageUri != null)
	    		itemsFull = new CharSequence[] {getString(R.string.take_a_picture),getString(R.string.select_a_picture),getString(R.string.delete)};
	    	else
	    		itemsFull = new CharSequence[] {getString(R.string.take_a_picture),getString(R.string.select_a_picture)};

	    }else{
	    	if(imageUri != null)
	    		itemsFull = new CharSequence[] {getString(R.string.select_a_picture),getString(R.string.delete)};
	    	else
	    		itemsFull = new CharSequence[] {getString(R.string.select_a_picture)};

	    }
	    final CharSequence[] items = itemsFull;
	    builderSingle.setCancelable(true).setTitle(getString(R.string.choose)).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				// Without a camera the list starts at "Select".
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) which++;
				// Without a camera but with a picture, tapping Select (0) becomes 1 and Delete (1)
				// becomes 2, so they reach the same branches as with a camera.
				if (which == 0) {
					captureImage();
				} else if (which == 1) {
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent,PICK_IMAGE_REQUEST_CODE);
				} else {
					// Delete resets only the preview and imageUri and restyles the scan button.
					// The stored sub-field value is not touched here.
					imageUri = null;
					ImageView ivp = (ImageView) imageContainer
							.findViewById(R.id.barcode_image);
					ivp.setImageURI(imageUri);
					ivp.setVisibility(View.GONE);
					ImageView ivp1 = (ImageView) imageContainer
							.findViewById(R.id.barcode_default_image);
					ivp1.setVisibility(View.VISIBLE);
					if(scanButton != null)
					applyDisabledButtonStyle(scanButton);
					
				}
				dlg.dismiss();
			}
		});
	    builderSingle.create().show();
	    
	}
	   
	    /**
	     * Does nothing while a dialog is already held, so overlapping make and model tasks show
	     * one dialog.
	     */
	    private void showProgress() {

			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, "",
						getString(R.string.please_wait), true);
			}

		}
	    
	    /**
	     * Creates an empty MediaStore image entry with a random file name and tells the camera to
	     * write into it, so the full-size photo lands at captureUri. onActivityResult falls back
	     * to captureUri when the camera result carries no data.
	     */
	    private void captureImage() {
	    	String fileName = UUID.randomUUID().toString()+".jpg";
	    	ContentValues values = new ContentValues();
	    	values.put(Media.TITLE, fileName);
	    	values.put(Media.DESCRIPTION,"VIN scan captured images");
	    	values.put(Media.MIME_TYPE, "image/jpeg");
	    	captureUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
	    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    	intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
	    	intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
	    	startActivityForResult(intent, TAKE_NEW_PHOTO_REQUEST_CODE);
	    }
	    
	    

		private void updateDateText() {
			dateField.setText(dateFormat.format(calendar.getTime()));

		}
		
		/**
		 * Returns a rotated copy, or null when memory runs out. correctOrientation passes a null
		 * on to the ImageView.
		 */
		private Bitmap rotateBitmap(Bitmap src, float degree) {
	        // create new matrix object
	     Matrix matrix = new Matrix();
	            // setup rotation degree
	        matrix.postRotate(degree);
	            // return new bitmap rotated using matrix

	        Bitmap bmp=null;
	        try{
	        bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	        }catch(OutOfMemoryError e){
	                e.printStackTrace();
	        }

	        return bmp;
	    }
		
		/**
		 * Reads the EXIF orientation from the file path, defaulting to 1 (normal). Only the three
		 * pure rotations are undone; a ROTATE_90 tag turns the bitmap 90 degrees. Mirrored
		 * orientations and an unreadable file leave the bitmap as given.
		 */
		private Bitmap correctOrientation(Bitmap bitmap, String photoPath) {
	        ExifInterface exif;
	        try {
	            exif = new ExifInterface(photoPath);
	            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
	            switch (orientation) {
	            case ExifInterface.ORIENTATION_ROTATE_90:
	                bitmap = rotateBitmap(bitmap, 90);
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_180:
	                bitmap = rotateBitmap(bitmap, 180);
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_270:
	                bitmap = rotateBitmap(bitmap, 270);
	                break;
	            default:
	                break;
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return bitmap;
	    }
		
		
		/**
		 * Shows the image at selectedUri in imageView, scaled and upright, and reports success. A
		 * Uri that MediaStore cannot map to a file path goes to loadBitmapIntoView. A path whose
		 * file is gone returns false.
		 */
		private boolean loadImage(ImageView imageView, Uri selectedUri) {
	        final String tag = "ANDRO_ASYNC";
					    
	        String path = getImagePath(this, selectedUri);
	        if(path==null){
	                        return loadBitmapIntoView(imageView, selectedUri);
	        }
	        
	        File imageFile = new File(path);
	        if(!imageFile.exists()) {
	            Log.d(tag, String.format("missing file %s", imageFile.getAbsolutePath()));
	        	return false;
	        }
	        
	        BitmapFactory.Options opts = new BitmapFactory.Options();
	        int sampleSize = 1;
	    	    	
	    	// After an out-of-memory error it retries with a larger inSampleSize: 1, then 2, up to
	    	// 9. After the ninth failure the method returns false.
	    	while(sampleSize < 10){
	    		
		        opts.inSampleSize = sampleSize;
			    opts.inJustDecodeBounds=true;
			    BitmapFactory.decodeFile(imageFile.getAbsolutePath(),opts);
			    int height = opts.outHeight;
			    int width = opts.outWidth;
			    Log.d(tag, String.format("going in h=%d w=%d resample = %d", height,width,opts.inSampleSize));
		        opts.inJustDecodeBounds = false;
		        try {
		        	Bitmap bm;
		        	// Utils.getAspectRatio returns the target size as a "width,height" string,
		        	// parsed here into the scaled bitmap's dimensions.
		        	String aspectRatio = Utils.getAspectRatio(opts.outWidth,opts.outHeight, 1000);
		        	String[] widthHeight  = aspectRatio.split(",");
		        	int resizeWidth = Integer.parseInt(widthHeight[0]);
		        	int resizeHeight = Integer.parseInt(widthHeight[1]);

		        	bm = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opts);
			        bm =  Bitmap.createScaledBitmap(bm, resizeWidth, resizeHeight, true);

		            // setting the orientation
		            Bitmap bmRotated = correctOrientation(bm, imageFile.getAbsolutePath());
		            
		            imageView.setImageBitmap(bmRotated);
		            
		            return true;
		        } catch (OutOfMemoryError e) {
		            // load the image at lower resolution
		            Log.d(tag, String.format("catch Out Of Memory error"));
		            System.gc();
	        	  }
	        	sampleSize++;    
	          
	        	}
	    	
	        return false;
	    }
	    
	    /**
	     * Reads the DATA column for the Uri. It returns null when the cursor has no row or the
	     * provider lacks that column, which sends loadImage to the descriptor path.
	     */
	    private String getImagePath(Context context, Uri uri){
	        String[] projection = { MediaStore.Images.Media.DATA };
	        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
	        String imgPath = null;
	        int column = cursor.getColumnIndex(projection[0]);
	        if (cursor.moveToFirst() && column >= 0)
	        	imgPath = cursor.getString(column);
	        cursor.close();
	            return imgPath;
	    }
	    
	    
	    /**
	     * Fallback for Uris without a file path. It decodes the full image through a file
	     * descriptor, shows it, then replaces it with a copy scaled to the size from
	     * Utils.getAspectRatio. On out-of-memory it collects garbage and retries the scaling, up
	     * to nine times. A missing or unreadable file returns false.
	     */
	    private boolean loadBitmapIntoView(ImageView imageView, Uri selectedUri) {
	        
					    try {				     
	        ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedUri, "r");
	        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
	        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
	        parcelFileDescriptor.close();
	        imageView.setImageBitmap(image);
	        int sampleSize = 1;
	        BitmapFactory.Options opts = new BitmapFactory.Options();
	        while(sampleSize < 10){
	        	 
	        	opts.inSampleSize = sampleSize;
	        	opts.inJustDecodeBounds=true;
			    BitmapDrawable drawable = new BitmapDrawable(image);
			    int height = drawable.getIntrinsicHeight();
			    int width = drawable.getIntrinsicWidth();
			    
			    opts.inJustDecodeBounds = false;
		        try {
		        String aspectRatio = Utils.getAspectRatio(width,height, 1000);
		        String[] widthHeight  = aspectRatio.split(",");
		        int resizeWidth = Integer.parseInt(widthHeight[0]);
		        int resizeHeight = Integer.parseInt(widthHeight[1]);

			        image =  Bitmap.createScaledBitmap(image, resizeWidth, resizeHeight, true);
			        imageView.setImageBitmap(image);
			        
			        return true;
		        } catch (OutOfMemoryError e) {
		            // load the image at lower resolution
		            Log.d("ANDRO_ASYNC", String.format("catch Out Of Memory error"));
		            System.gc();
	        	  }
	        	sampleSize++;    
	          
	        	}
			    
	        } catch (FileNotFoundException e) {
	            Log.e("DynamicTableRowActivity",e.getMessage());
	        } catch (IOException e) {
	            Log.e("DynamicTableRowActivity",e.getMessage());
	        }
	        return false;
	    }
	   
	    
		/**
		 * Compresses the preview's bitmap to JPEG at imageQuality (0 to 100) and returns it Base64
		 * encoded with Android's DEFAULT flags, which wrap lines. It makes two attempts and
		 * returns an empty string if both fail. The ImageView must hold a BitmapDrawable;
		 * otherwise the cast throws before the loop and the caller's catch handles it.
		 */
		private String encodeBarcodeImage(int imageQuality){
			 ImageView vImage = (ImageView) imageContainer.findViewById(R.id.barcode_image);
			 String encodedImageString = "";
			 Bitmap bitmap = ((BitmapDrawable)vImage.getDrawable()).getBitmap();
			 for(int i=0;i<2;i++){
				 Log.d("","Bitmap conversion loop no "+i);
			    	try {
			    		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			    		bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, outStream);
			    		encodedImageString = Base64.encodeToString(outStream.toByteArray(), Base64.DEFAULT);
			    		outStream.close();
			    		return encodedImageString;
			    	} catch (Exception ex) {
			    		Log.d("","Exception in getBitmapString");
			    		Log.printStackTrace(ex);
			    	} catch(OutOfMemoryError e ){
		        		System.gc();
		        	}
		    	}
			    return encodedImageString;

	}

	  /**
	   * Handles camera and gallery results for any request code. A picked image arrives as
	   * data.getData(); a capture usually does not, so captureUri is used. If loading succeeds,
	   * the preview replaces the placeholder and the picture is stored on sub-field currentRow.
	   * Without a VIN field it becomes the field value at quality 50 with type "Image"; with one
	   * it becomes the field icon at quality 100. Cancelled results change nothing.
	   */
	  @Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
	    	if (resultCode == RESULT_OK) {
	    		Log.v("DynamicTableRowActivity", "new photo taken.");
				try {
					if (data != null && data.getData() != null) {
						Log.d("DynamicTableRowActivity", "Selected image");
						imageUri = data.getData();
					} else {
						Log.d("DynamicTableRowActivity", "currImageUri == " + captureUri);
						imageUri = captureUri;

					}
					ImageView ivp = (ImageView) imageContainer
							.findViewById(R.id.barcode_image);
					boolean scaled = loadImage(ivp,imageUri);
					if(scaled==true){
						ivp.setVisibility(View.VISIBLE);
						ImageView ivp1 = (ImageView) imageContainer
								.findViewById(R.id.barcode_default_image);
						ivp1.setVisibility(View.GONE);
						if (!hasVinScanner) {
							String encodedImageString = encodeBarcodeImage(50);
							setFieldValueAndType(currentRow,encodedImageString, "Image");
							
						} else {
							
							String encodedImageString = encodeBarcodeImage(100);
							metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields()[currentRow].setFieldIcon(encodedImageString);
						}
					}
				} catch (Exception ex) {
					Log.d("DynamicTableRowActivity", "Exception in TAKE_NEW_PHOTO_REQUEST_CODE");
					Log.printStackTrace(ex);
				}
	    	}	
	    }
	    
	  
	    /**
	     * Starts a make lookup only when a year is set. The calling thread, the UI thread for the
	     * focus listeners, pauses 200 ms before the task is queued, and each call starts a new
	     * task.
	     */
	    public void fetchVehicleMakes() {
	             if(vehicleYear!=null){
	                     AsyncTask<String, Void, Boolean> t = new VehicleMakeTask();
	                     try {
	                             Thread.sleep(200);
	                     } catch (InterruptedException ex) {
	                             Log.e("Thread Sleep Error : ", ex.getMessage());
	                     }
	                     t.execute("VehicleMake");
	                     
	             }

	    }

	    /**
	     * Starts a model lookup only when both year and make are set, with the same 200 ms pause
	     * before queuing.
	     */
	    public void fetchVehicleModels() {
	            
	      if(vehicleYear!=null && vehicleMake!=null){
	                     AsyncTask<String, Void, Boolean> t = new VehicleModelTask();
	                     try {
	                             Thread.sleep(200);
	                     } catch (InterruptedException ex) {
	                             Log.e("Thread Sleep Error : ", ex.getMessage());
	                     }
	                     t.execute("VehicleModel");
	             }

	    }
	    
	    /**
	     * Fixed list of 43 years as strings, newest first, from 2014 down to 1972 (2014 − 42). It
	     * does not follow the current date.
	     */
	    public ArrayList<String> loadYears(){
	    	ArrayList<String> yearList = new ArrayList<String>();
			
			for(int i = 0;i < 43;i++){
				String year = Integer.toString((2014-i));
				yearList.add(year);
			}
			return yearList;
	    }
	   
	   
	   
	   /**
	    * Fetches makes for vehicleYear. doInBackground clears the old reply, opens a user session
	    * with the stored credentials, then asks a second BackendApi for the makes; any exception
	    * leaves the reply null. onPostExecute shows an error for a null reply, calls
	    * populateMakeDropdown either way (a null reply changes nothing there) and closes the
	    * shared dialog.
	    */
	   class VehicleMakeTask extends AsyncTask<String, Void, Boolean>{

	            
	            @Override
	            protected Boolean doInBackground(String... viewText) {
	            	if(isNetworkAvailable()){
	            	    

	                    BackendApi backendApi = new BackendApi(DynamicTableRowActivity.this);
	                                    try {
	                                            vehicleMakeResponse = null;
	                                            backendApi.createUserSession(session.getUserName(), session.getPassword(), session.getToken());
	                                            BackendApi backendApi1 = new BackendApi(DynamicTableRowActivity.this);
	                                            ServiceRequest svcReq = new ServiceRequest();
	                                            Log.i("DynamicTableRowActivity", "VEHICLE_MAKE");
	                                            svcReq = (ServiceRequest) LibraryUtils.setValuesToRequestFromSharedPreferences(getApplicationContext(),svcReq);
	                                             vehicleMakeResponse = backendApi1.getVehicleMakes(vehicleYear, svcReq,DynamicTableRowActivity.this);
	                                            
	                                    } catch (Exception e) {
	                                            e.printStackTrace();
	                                    }
	                            

	            }else{
	            	
	            	showToast(getApplicationContext().getString(R.string.network_not_available));
	            }
	                            

	                // After an exception vehicleMakeResponse is null, and onPostExecute
	                // reports the error.
	                return vehicleMakeResponse != null;
	            }

	            @Override
	            protected void onPostExecute (Boolean result) {
	            	if (!result)
	            		showToast(getString(R.string.some_error_occured));
	            	populateMakeDropdown();
	            	dismissProgress();
	            }
	            @Override
	            protected void onPreExecute () {
	            	showProgress();
	            }
	}
	   
	    /**
	     * Fetches models for vehicleYear and vehicleMake, opening a session first as
	     * VehicleMakeTask does. onPostExecute does not look at the result flag.
	     * populateModelDropdown decides from vehicleModelResponse, and the shared dialog is
	     * closed.
	     */
	    class VehicleModelTask extends AsyncTask<String, Void, Boolean>{

	            
	            @Override
	            protected Boolean doInBackground(String ... viewText) {
	            	if(isNetworkAvailable()){
	            	    
	                    BackendApi backendApi = new BackendApi(DynamicTableRowActivity.this);
	                                    try {
	                                            backendApi.createUserSession(session.getUserName(), session.getPassword(), session.getToken());
	                                            BackendApi backendApi1 = new BackendApi(DynamicTableRowActivity.this);
	                                            ServiceRequest svcReq = new ServiceRequest();
	                                            Log.i("DynamicTableRowActivity", "VEHICLE_MODEL");
	                                           svcReq = (ServiceRequest) LibraryUtils.setValuesToRequestFromSharedPreferences(getApplicationContext(),svcReq);
	                                           vehicleModelResponse = backendApi1.getVehicleModels(vehicleYear, vehicleMake, svcReq,DynamicTableRowActivity.this);
	                                    } catch (Exception e) {
	                                            e.printStackTrace();
	                                    }
	                            

	                    }else{
	                    	showToast(getApplicationContext().getString(R.string.network_not_available));
	                    }

	                return vehicleMakeResponse != null;
	            }

	            @Override
	            protected void onPostExecute (Boolean result) {
	            	populateModelDropdown();
	            	dismissProgress();
	            }
	            @Override
	            protected void onPreExecute () {
	            	showProgress();
	            }
	}
	    
	   /**
	    * Replaces the static model list with the reply. Each Model box (view id 200 plus the
	    * sub-field index) gets an adapter with the Select entry first, then vehicleModel is
	    * restored as its text and tag. Without a reply, only the saved vehicleModel text is put
	    * back. Every sub-field coded Model, in any letter case, is updated.
	    */
	   public void populateModelDropdown(){
		   if(vehicleModelResponse !=null){
				modelOptions = new ArrayList<String>(vehicleModelResponse.getVehicleModelsData());
				for(int j = 0 ; j < metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields().length;j++)
					if(metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields()[j].getCode().equalsIgnoreCase("Model")){
						View v = findViewById(200+j);
						if(v!=null){
							ArrayList<String> shownModels = new ArrayList<String>(modelOptions);
							shownModels.add(0, getString(R.string.select));
							ArrayAdapter<String> modelAdapter = new ArrayAdapter<String>(DynamicTableRowActivity.this.getApplicationContext(),R.layout.custom_autocompletetextview_item, shownModels);
							AutoCompleteTextView 	AutoCModel = (AutoCompleteTextView) v;
							AutoCModel.setAdapter(modelAdapter);
								if(vehicleModel!=null && vehicleModel.trim().length()>0){
									AutoCModel.setText(vehicleModel);
									AutoCModel.setTag(vehicleModel);
									
								}
						}
					}
		   }else{
			   if(vehicleModel!=null && vehicleModel.trim().length()>0){
					for(int j = 0 ; j < metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields().length;j++){
						if(metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields()[j].getCode().equalsIgnoreCase("Model")){
							View v = findViewById(200+j);
							if(v!=null){
								AutoCompleteTextView 	AutoCModel = (AutoCompleteTextView) v;
								AutoCModel.setText(vehicleModel);
								AutoCModel.setTag(vehicleModel);
							}
						
					}
				}
			   }	
		   }
		   
	   }
	   
	   
	   /**
	    * Replaces the static make list. The first Make box found (id 200 plus the index) gets an
	    * adapter with Select first and has vehicleMake restored, then the method returns. A null
	    * reply changes nothing.
	    */
	   public void populateMakeDropdown(){
		   	if(vehicleMakeResponse !=null){
				makeOptions = new ArrayList<String>(vehicleMakeResponse.getVehicleMakesData());
				for(int j = 0 ; j < metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId ].getSubFields().length;j++)
					if(metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields()[j].getCode().equalsIgnoreCase("Make")){
						View v = findViewById(200+j);
						if(v!=null){
							ArrayList<String> shownMakes = new ArrayList<String>(makeOptions);
							shownMakes.add(0, getString(R.string.select));
							ArrayAdapter<String> makeAdapter = new ArrayAdapter<String>(DynamicTableRowActivity.this.getApplicationContext(),R.layout.custom_autocompletetextview_item, shownMakes);
							AutoCompleteTextView 	AutoCMake = (AutoCompleteTextView) v;
							AutoCMake.setAdapter(makeAdapter);
							if(vehicleMake!=null && vehicleMake.trim().length()>0){
								AutoCMake.setText(vehicleMake);
								AutoCMake.setTag(vehicleMake);
							}
							return;
						}
					}
		   	}
	   }

	   
	    /**
	     * Created with the activity on the UI thread, so it runs there. Any message means the
	     * worker is done. The reply is read from vinLookupResponse, and null means the call
	     * failed.
	     */
	    private final Handler vinHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgress();
				if(vinLookupResponse != null){
					handleVinLookupResult();
				}else{
					showToast(getString(R.string.some_error_occured));
				}
			}
		};
		
	   /**
	    * Reports only problems. A failed reply shows its error message, and a successful one
	    * without data shows no-record. A successful one with data returns without a message.
	    */
	   protected void handleVinLookupResult() {
		    String displayString = null;
		   if (vinLookupResponse.isSuccess()) {
				if (vinLookupResponse.getVinLookupData() != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
					return;
				} else {
					displayString = getString(R.string.no_record_found);
				}
			} else {
				displayString = vinLookupResponse.getErrorMessage();
			}
			showToast(displayString);
		}
	   /**
	    * Builds the screen from intent extras. Nothing is rendered unless the extras hold
	    * DYNAMIC_METADATA or TRANSACTION_METADATA; otherwise only the buttons exist.
	    */
	   @Override
	    public void onCreate(Bundle savedInstanceState) {
		   	Log.v("DynamicTableRowActivity", "onCreate called.");
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.dynamic_page_metadata_table);
			session = UserImpl.getInstance(DynamicTableRowActivity.this);
			// initButtons must run before the metadata branch, because the new-row branch disables
			// deleteButton and needs it already looked up.
			initButtons();
			
	        metadataContainer =(LinearLayout)findViewById(R.id.dyn_page_metadata);
			findViewById(R.id.scroll);	        
	        if((getIntent().getExtras() != null) && (getIntent().getExtras().containsKey("TRANSACTION_METADATA")||getIntent().getExtras().containsKey("DYNAMIC_METADATA"))){
	        	Object[] temp = null;
	        	// DYNAMIC_METADATA wins when both are present, and the tree is taken from the
	        	// static holder shared with DynamicPageActivity. Otherwise a serialized Object[]
	        	// is copied element by element into a new array. Each element must be a
	        	// MetadataTransactions, or the cast throws.
	        	if(getIntent().getExtras().containsKey("DYNAMIC_METADATA"))
	        		metadataTransactions = DynamicMetadataObject.metadata_transactions;
	        	else{
	        		temp = (Object[])getIntent().getSerializableExtra("TRANSACTION_METADATA");
	        		metadataTransactions = new MetadataTransactions[temp.length];

	        	for (int i = 0; i < temp.length; i++) {
		           	 	
		        	    metadataTransactions[i] = (MetadataTransactions) temp[i];
		        	
		        }
	        	}
	        	if(getIntent().getExtras().containsKey("PAGE_REF_ID")){
	    			pageRefId = getIntent().getExtras().getInt("PAGE_REF_ID");	
	        	}
	        	
	        	if(getIntent().getExtras().containsKey("PAGE_SET_ID")){
	        		pageSetId =  getIntent().getExtras().getInt("PAGE_SET_ID");
	        	}
	        	if(getIntent().getExtras().containsKey("PAGE_ID")){
	        		pageId =  getIntent().getExtras().getInt("PAGE_ID");
	        	}
	        	
	        	if(getIntent().getExtras().containsKey("FIELD_ID")){
	        		fieldId =  getIntent().getExtras().getInt("FIELD_ID");
	           	}

	        	if(getIntent().getExtras().containsKey("ROW_ID")){
	        		rowId =  getIntent().getExtras().getInt("ROW_ID");
	        	}

	        	if(getIntent().getExtras().containsKey("NEW_PAGE")){
	        		newPageMode =  getIntent().getExtras().getInt("NEW_PAGE");
	           	}
	        	// Editing an existing row: subFields is that row's array and originalSubFields is
	        	// a copy kept for cancel and back.
	        	if(newPageMode ==0){
	        	subFields = metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields();	
	        	 String jsonString = RestHelper.createGson().toJson(subFields);
				 originalSubFields = RestHelper.createGson().fromJson(jsonString, Fields[].class);
	        	}else{
	        		if(deleteButton!=null){
	        			deleteButton.setEnabled(false);
	    				applyDisabledButtonStyle(deleteButton);
	    			}
	        	
	        	// New row: each column template from the field's getSubFields is cloned, so the
	        	// new row starts from the template's values. A failed clone leaves that column
	        	// null.
	        	int colCount = metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getSubFields().length;
	        	Fields[] temp1 = new Fields[colCount];

    			for (int i = 0; i < colCount; i++) {
    			
					try {
						temp1[i] =  (Fields) metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getSubFields()[i].clone();
					} catch (CloneNotSupportedException ex) {
						Log.e("DynamicTableRowActivity",ex.getMessage());
					}
	    				
    			}
    	        // The new row is appended. With no rows yet, the array becomes a single row.
    	        // Otherwise the existing rows are cloned into an array one longer: with 3 rows the
    	        // array grows to 4 and the new row sits at index 3.
    	        if(metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray() == null){
    	        	Fields[] temp12 = new Fields[1];
    	        	temp12[0] = new Fields();
    	        	temp12[0].setSubFields(temp1);
    	        	metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].setFieldValuesArray(temp12);
    	        	
    	        }else{
					int arrayLength = metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray().length;
					Fields[] temp2 = new Fields[arrayLength + 1];

					for (int i = 0; i < arrayLength; i++) {
						try {
							if(metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[i] == null)
								temp2[i] = null;
							else
								temp2[i] = (Fields) metadataTransactions[pageRefId].getPageSets()[pageSetId]
										.getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[i].clone();

						} catch (CloneNotSupportedException ex) {
							Log.e("DynamicTableRowActivity",ex.getMessage());
						}
						
					}
					temp2[arrayLength] = new Fields();
					
					temp2[arrayLength].setSubFields(temp1);
					
					metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].setFieldValuesArray(temp2);
    	            	          	
    	          }
	        	int newArrayLength = metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray().length;
	        	subFields = metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[newArrayLength-1].getSubFields();
	        	
                // rowId now points at the appended row, so every later path, including cancel and
                // back, targets it.
                rowId = newArrayLength-1;
	        	
	        	}
	        	
	        	
	        	// The page code and the table field's code are passed as context for the script
	        	// rules.
	        	renderFields(subFields, metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getCode(), metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getCode());
	           	
	        } 
	    
	    }
	    
	    /**
	     * Looks up and wires the three buttons. Each handler ends the same way: it publishes the
	     * tree in the static holder and starts DynamicPageActivity with the page indices, so that
	     * screen re-reads the tree through DYNAMIC_METADATA.
	     */
	    public void initButtons() {

			updateButton = (Button) findViewById(R.id.update);
			deleteButton = (Button) findViewById(R.id.delete);
			cancelButton = (Button) findViewById(R.id.cancel);
			applyDefaultButtonStyle(updateButton);
			applyDefaultButtonStyle(deleteButton);
			applyDefaultButtonStyle(cancelButton);
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

						// Cancel on a new row nulls its slot without compacting, so the array
						// keeps a null hole. On an existing row, the snapshot replaces every edit.
						if(newPageMode ==1)
							metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId] = null;
						else
						metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].setSubFields(originalSubFields);
						
						
						DynamicMetadataObject.metadata_transactions = metadataTransactions;
						Intent transaction = new Intent(DynamicTableRowActivity.this, DynamicPageActivity.class);
						transaction.putExtra("DYNAMIC_METADATA", 1);
						transaction.putExtra("PAGE_REF_ID", pageRefId);
						transaction.putExtra("PAGE_SET_ID", pageSetId);
						transaction.putExtra("PAGE_ID", pageId);
						transaction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(transaction);

				}
			});

			updateButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Nothing is published unless validateForm passes. On failure, the inputs
					// already show their errors and the user stays here.
					if(validateForm()){
						saveFieldValues();
						DynamicMetadataObject.metadata_transactions = metadataTransactions;
						
						
						Intent TransactionPage = new Intent(DynamicTableRowActivity.this, DynamicPageActivity.class);
						TransactionPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						TransactionPage.putExtra("DYNAMIC_METADATA", 1);
						TransactionPage.putExtra("PAGE_REF_ID", pageRefId);
						TransactionPage.putExtra("PAGE_SET_ID", pageSetId);
						TransactionPage.putExtra("PAGE_ID", pageId);
						startActivity(TransactionPage);
						
						
					}else{
						showToast("Please enter the required information");
					}

				}
			});
			
			
			deleteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// A nulled slot marks the deletion; the remaining rows become the field value.
					metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId] = null;
					// saveFieldValues then drops the nulled slot. No validation runs on delete.
					saveFieldValues();
					DynamicMetadataObject.metadata_transactions = metadataTransactions;
					Intent TransactionPage = new Intent(DynamicTableRowActivity.this, DynamicPageActivity.class);
					TransactionPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					TransactionPage.putExtra("DYNAMIC_METADATA", 1);
					TransactionPage.putExtra("PAGE_REF_ID", pageRefId);
					TransactionPage.putExtra("PAGE_SET_ID", pageSetId);
					TransactionPage.putExtra("PAGE_ID", pageId);
					startActivity(TransactionPage);
					

				}
			});
			
		}
	    
	    
	    
		public void saveFieldValues(){
			
			// Drops null rows left by delete or cancel and keeps their order: [A, null, B] becomes
			// [A, B]. If every row is null, the value is cleared.
			Fields[] temp = metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray();
			int tempLength = 0;
			// count the non-null rows
			for(int i = 0; i < temp.length;i++){
				if(temp[i] != null)
						tempLength = tempLength + 1;
			}
			
			//initializing the new Array
			if(tempLength > 0){
			Fields[] temp2 = new Fields[tempLength];
			int arrayCount = 0;
			for(int i = 0; i < temp.length;i++){
				if(temp[i] != null)
					{
					temp2[arrayCount] = temp[i];
						arrayCount = arrayCount + 1;
					}
			}
			// The compacted rows are stored through setFieldValue. fieldValuesArray itself still
			// holds any null slots.
			metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].setFieldValue(temp2);
			} else
				metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].setFieldValue(null);
			
		}
		/**
		 * Returns true only when three passes find no problem. The first pass checks inputs still
		 * shown on screen: blank required EditTexts, unchecked required CheckBoxes, and required
		 * spinners or radio groups with nothing chosen. It sets errors on them and returns false
		 * before the rule passes if any fail.
		 */
		public boolean validateForm(){
			
			int isValidForm = 0;
			// Local array from the tree's row. It shadows the subFields field, which the loops
			// below reach as this.subFields.
			Fields[] subFields = metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields();
			for (View rwLbl : requiredViews) {
				
				if (rwLbl.isShown()) {
					
					if(rwLbl instanceof EditText){
						EditText editTxt=(EditText)rwLbl;
							editTxt.setError(null);
						
							if (editTxt.getText().toString().trim().length() < 1) {
								
								editTxt.setError(getString(R.string.required_field));
								isValidForm++;
						}
					}else if(rwLbl instanceof CheckBox){
					
						CheckBox checkBox = (CheckBox) rwLbl;

						checkBox.setError(null);
						if (!checkBox.isChecked()) {
							checkBox.setError(getString(R.string.required_field));
							isValidForm++;
						}
					}
				}
			}
			// For spinners and radio groups, the error is set on the label stored in labelByInput.
			for (Map.Entry<View, View> lbl : labelByInput.entrySet()) {
				if (lbl.getKey() instanceof Spinner) {
					Spinner sp = (Spinner) lbl.getKey();
					if (sp.isShown()) {
						ComponentHelper tv = (ComponentHelper) lbl.getValue();
						tv.setError(null);
						if (sp == null || sp.getSelectedItem() == null
								|| sp.getSelectedItem().toString().equals(getString(R.string.select))) {
							tv.setError(getString(R.string.required_field));
							isValidForm++;
						}
					}
				}else if(lbl.getKey() instanceof RadioGroupField){
					RadioGroup rg = (RadioGroupField) lbl.getKey();
					if (rg.isShown()) {
						ComponentHelper tv = (ComponentHelper) lbl.getValue();
						tv.setError(null);
						// Radio button ids are 400 and 401, so a positive id means a choice and -1
						// means none.
						if (rg == null || rg.getCheckedRadioButtonId() <= 0) {
							tv.setError(getString(R.string.required_field));
							isValidForm++;
						}
					}
				}
				
			}
			
			if(isValidForm > 0)
				return false;
			
			
			// Second pass: a required sub-field that is visible in this.subFields needs a
			// non-blank stored value. This catches values that never reached the model, and it
			// shows no error on screen.
			for(int k = 0; k < subFields.length;k++){
				if(subFields[k].getRequiredRule() == 1 && this.subFields[k].isVisibleField()){
					if(subFields[k].getFieldValue() == null || (subFields[k].getFieldValue().toString().trim().length() == 0)){
						isValidForm++;
					}
				}
			}
			// Third pass: each visible sub-field with a validation rule and a registered view is
			// checked. Email and phone types use checkEmail and checkPhone whatever the rule text
			// says. Any other type evaluates its rule script over the whole row. A field's own
			// error message takes precedence over the default one.
			if (this.subFields != null) {
			        for (int i = 0; i < this.subFields.length; i++) {
			        	try {
			                if ((this.subFields[i].getValidationRule() != null)&& (this.subFields[i].getValidationRule().trim().length() > 0)
			                                && validatedViews.containsKey(this.subFields[i].getCode())&& this.subFields[i].isVisibleField()) {
			                        String errorMsg;
			                        if (this.subFields[i].getType().equalsIgnoreCase("Email address")) {
			                                EditText et = (EditText) validatedViews.get(this.subFields[i].getCode());
			                                boolean result = checkEmail(et);
			                                if (!result) {
			                                        if (this.subFields[i].getFieldErrorMessage() != null && this.subFields[i].getFieldErrorMessage().trim().length() > 0)
			                                                errorMsg = this.subFields[i].getFieldErrorMessage();
			                                           else
			                                        errorMsg = getResources().getString(R.string.email_error);
			                                        et.setError(errorMsg);
			                                        isValidForm++;
			                                }
			                        } else if (this.subFields[i].getType().equalsIgnoreCase("Phone Number")) {
			                                EditText et = (EditText) validatedViews.get(this.subFields[i].getCode());
			                                boolean result = checkPhone(et);
			                                if (!result) {
			                                        if (this.subFields[i].getFieldErrorMessage() != null && this.subFields[i].getFieldErrorMessage().trim().length() > 0)
			                                                errorMsg = this.subFields[i].getFieldErrorMessage();
			                                          else
			                                                  errorMsg = getResources().getString(R.string.phone_error);
			                                        et.setError(errorMsg);
			                                        isValidForm++;
			                                }
			                        } else if (!jsUtils.executeValidationRulesForTables(
			                                        this.subFields,metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getCode(),metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getCode(), this.subFields[i].getValidationRule())) {
			                                EditText et = (EditText) validatedViews.get(this.subFields[i].getCode());
			                                if (this.subFields[i].getFieldErrorMessage() != null && this.subFields[i].getFieldErrorMessage().trim().length() > 0)
			                                        errorMsg = this.subFields[i].getFieldErrorMessage();
			                                else
			                                        errorMsg = "Please enter valid data";
			                                et.setError(errorMsg);
			                                isValidForm++;

			                        }
			                }
			        	} catch (Exception e) {

			        		Log.e("DynamicTableRowActivity", e.getMessage());

			        	}

			        }

			}
			
			if(isValidForm > 0)
				return false;
			else
				return true;
			
			
		}
		
		
		/**
		 * Wraps each group's rows in a vertical section and stacks the sections in map order.
		 * Sections alternate margins: even positions get 8 dp on all sides, odd positions only
		 * left and right. Groups [A, empty1, B] therefore get vertical space around A and B but
		 * not around empty1. A section whose key starts with "empty" gets no rounded background.
		 */
		public LinearLayout buildLayout(Map<String, ArrayList<View>> groupedRow) {
			LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			int paramIndex = 0;

			LinearLayout bodyLayout = new LinearLayout(DynamicTableRowActivity.this);
			bodyLayout.setOrientation(LinearLayout.VERTICAL);
			// When no field names a group, the outer layout takes the background and margins
			// instead.
			if (groupNames == null || groupNames.size() == 0) {
				bodyLayout.setBackgroundResource(R.drawable.rounded_corner_section_telematics);
				bodyLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corner_section_telematics));
				parentParams
						.setMargins(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
			}
			bodyLayout.setLayoutParams(parentParams);
			for (String k : groupedRow.keySet()) {
				ArrayList<View> v = groupedRow.get(k);

				LinearLayout tempLayout = new LinearLayout(DynamicTableRowActivity.this);
				tempLayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				if (paramIndex % 2 == 0)
					params.setMargins(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
				else
					params.setMargins(dpToPx(8), 0, dpToPx(8), 0);

				paramIndex++;

				tempLayout.setLayoutParams(params);

				if (!k.startsWith("empty")) {
					tempLayout.setBackgroundResource(R.drawable.rounded_corner_section_telematics);
					tempLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corner_section_telematics));
				}

				if (v != null && v.size() > 0) {
					for (View vw : v)
						tempLayout.addView(vw);
					bodyLayout.addView(tempLayout);

				}
			}
			return bodyLayout;
		}

	    @Override
	    public void onClick(View v){
	    	// Dispatches by identity among the VIN and image widgets. Every branch is tested, and
	    	// none returns early.
	    	if(v == clearButton){
				clearBarcodeImage();
			}
			if(v == scanButton){
				scanBarcode();
			}
			// Tapping the preview hides the keyboard and moves focus to the VIN box before the
			// chooser opens, then clears that focus. If the scan button is disabled, it gets its
			// default style back.
			if (v == imageContainer) {
				if (vinField != null) {
					InputMethodManager imf = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imf.hideSoftInputFromWindow(vinField.getWindowToken(), 0);
					vinField.requestFocus();

				}
				showImageOptions();
				if (vinField != null)
					vinField.clearFocus();
				if (scanButton != null && !scanButton.isEnabled())
					applyDefaultButtonStyle(scanButton);
			}
			if(v == findYmmButton){
				lookupVin();
			}
			
	    }
	    public void onFieldChanged(int index,String value) {
	    	
	    	// Writes into the live row, not a copy. If the field's code appears in any default
	    	// value rule (substring match, see isUsedByDefaultRule), the dependent defaults are
	    	// recomputed right away.
	    	metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields()[index].setFieldValue(value);
			String fieldCode = metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields()[index].getCode();
			if (isUsedByDefaultRule(fieldCode)) {
				
				// apply the default value rules that depend on this field
				String metapageCode = metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getCode();
				String metaFieldCode = metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getCode();

				applyDependentDefaults(fieldCode,metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields(),metapageCode,metaFieldCode);
			
			}
	    
		}
	    /**
	     * Stores the value and replaces the sub-field's type only when type is non-blank and no
	     * VIN field exists. onActivityResult uses it to mark a picture as "Image".
	     */
	    public void setFieldValueAndType(int index,String value,String type) {
	    	
	    	metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields()[index].setFieldValue(value);
	    	if(type != null && type.trim().length() > 0 && !hasVinScanner)
	    		metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields()[index].setType(type);
	    }
	    
	    /**
	     * Stores the value without the default-rule check that onFieldChanged makes. The text
	     * watchers call it on each keystroke and leave rule updates to focus changes.
	     */
	    public void setFieldValueOnly(int index,String value,boolean nullCheck){
	    	
	    	metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields()[index].setFieldValue(value);
	    }
	    
	    /**
	     * Applies a year, make and model found by a barcode scan. All three are stored first,
	     * because the make and model tasks read these fields. Each Year sub-field box (id 200 plus
	     * the index) gets a fresh year list and the year text. A Make sub-field starts a make
	     * fetch when a year is given, and a Model sub-field a model fetch when a make is given.
	     * The fetches refill the boxes later.
	     */
	    public void setVehicleSelection(String year_value, String make_value, String model_value){
	    	vehicleYear = year_value;
	    	vehicleMake = make_value;
	    	vehicleModel =model_value;
	    	for (int i = 0; i < metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields().length; i++) {
	    		
	    		if(metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields()[i].getCode().equalsIgnoreCase("Year")){
	    			
					View v = findViewById(200 + i);
					if (v == null)
						continue;
					
					ArrayList<String> smartYearLayout = loadYears();
					smartYearLayout.add(0, getString(R.string.select));
					ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(DynamicTableRowActivity.this.getApplicationContext(),
							R.layout.simple_spinner_item, smartYearLayout);
					yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					AutoCompleteTextView AutoCYear = (AutoCompleteTextView) v;
					AutoCYear.setAdapter(yearAdapter);
					
					if(year_value!=null && year_value.trim().length()>0)
						AutoCYear.setText(year_value);
	    		}
	    		if(metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields()[i].getCode().equalsIgnoreCase("Make")){
	    			if(year_value!=null && year_value.trim().length()>0)
					fetchVehicleMakes();
	    		}
	    		if(metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields()[i].getCode().equalsIgnoreCase("Model")){
	    			if(make_value!=null && make_value.trim().length()>0)
					fetchVehicleModels();
	    		}
	    		
	    	}
	    	
	    }
    	
    	/**
    	 * Recomputes default values that depend on fieldCode. It gathers every rule half of a
    	 * defaultValueViews key that contains fieldCode, has the script engine evaluate them over
    	 * the row, and writes each returned "code::value" into every view whose key contains that
    	 * code. Blank values are skipped. Any exception, such as a result without "::", stops the
    	 * remaining updates and is only logged.
    	 */
    	public void applyDependentDefaults(String fieldCode,Fields[] subFields , String pageCode,String metaFieldCode){

    		try{
    		
    		Set<String> keys = defaultValueViews.keySet();
    		
    			
    		ArrayList<String> metafieldValues = new ArrayList<String>();
    		
    		
    		for (String k : keys) {
    			
    			if(k!=null){
    				
    				String[] temp = k.split("::");
    				
    				// Substring match: a field coded Qty also matches a rule that mentions QtyMax.
    				if(temp.length > 1 && temp[1] != null &&  temp[1].trim().contains(fieldCode)){
    					metafieldValues.add(temp[1].trim());
    				}
    				
    			}
    		}

    		if(metafieldValues.size() > 0){
    			
    			ArrayList<String> metaFieldNameValue = jsUtils.executeRuleForTableDependencyDefaultValueRules(subFields , pageCode, metaFieldCode,metafieldValues,metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages(),pageId);
    		
    				keys =  defaultValueViews.keySet();
    			
    			for (String label : metaFieldNameValue) {
    				
    				if (label == null)
    					continue;
    				String[] fieldNameValue = label.split("::");
    			
    			for (String k1 : keys) {

    				if (k1 == null)
    					continue;
    				if (k1.contains(fieldNameValue[0])
    						&& fieldNameValue[1].trim().length() > 0) {

    					View v = defaultValueViews.get(k1);
    					// An EditText is also a TextView, so for edit boxes both branches run and
    					// the text is set twice with the same value.
    					if (v instanceof EditText) {
    						EditText et = (EditText) v;
    						et.setText(fieldNameValue[1]);
    					}
    					if (v instanceof TextView) {
    						TextView lbl = (TextView) v;
    						// Currency-tagged static values are shown formatted: a result of
    						// "1234.5" becomes "$1,234.50". A non-numeric result throws and stops
    						// the remaining updates.
    						if (lbl.getTag() != null
    								&& lbl.getTag().equals("Currency")) {
    							if(fieldNameValue[1]!=null && fieldNameValue[1].trim().length()==0)
	    							fieldNameValue[1] = "0";
    							String text = "$"
    									+ currencyFormat.format(Double
    											.parseDouble(fieldNameValue[1]));
    							lbl.setText(text);
    						} else {
    						
    							lbl.setText(fieldNameValue[1]);

    						}
    					}

    				}

    			}
    			}
    		}
    		
    		}catch(Exception e){
    			
    			Log.e("DynamicTableRowActivity",e.getMessage());
    		}
    		
    	}
    	
	/**
	 * Rebuilds groupNames as the distinct non-blank group names in first-seen order: groups [A,
	 * null, B, A] give [A, B]. Null fields are skipped.
	 */
	public void collectGroups(Fields[] Fields) {
		List<String> tempGroupNames = new ArrayList<String>();
		Set<String> set = new LinkedHashSet<String>();
		groupNames.clear();
		for (Fields field : Fields) {
			if (field == null)
				continue;
			if (field.getGroup() != null
					&& field.getGroup().trim().length() > 0)
				tempGroupNames.add(field.getGroup());
		}
		if (tempGroupNames.size() > 0) {
			for (String group : tempGroupNames) {
				if (set.add(group))
					groupNames.add(group);
		    }	
		}
	}
    	
/**
 * Builds one row per sub-field. The sub-fields first pass through the script engine with all
 * rules, and the returned array decides types, labels, visibility and values. Every listener
 * captures its sub-field index and writes back through the tree path, not through the returned
 * objects. Any exception stops the build and is only logged. The container is refilled only after
 * the loop, so a failed build leaves the screen as it was.
 */
public void renderFields(Fields[] inputFields, final String pageCode,
		final String metaFieldCode) {

	try {

		Fields[] Fields = (Fields[]) jsUtils.executeJavaScriptForTableFields(
				inputFields, pageCode, metaFieldCode, JSUtils.ALL_RULES,
				metadataTransactions[pageRefId].getPageSets()[pageSetId]
						.getPages(), pageId);

		collectDefaultValueRules(Fields);
		// The view registries are replaced with empty ones before the loop, so they hold only
		// views from this build.
		requiredViews = new ArrayList<View>();
		labelByInput = new HashMap<View, View>();
		defaultValueViews = new HashMap<String, View>();
		validatedViews = new HashMap<String, View>();
		collectGroups(Fields);

		if (Fields != null && Fields.length > 0) {

			TableLayout metadataTable = (TableLayout) findViewById(R.id.dyn_table);
			for (int i = 0; i < Fields.length; i++) {
				final Fields Field = Fields[i];
				// View ids follow a fixed scheme: subfield i gets input id 200 + i and label id
				// 100 + i (field 3 → label 103, input 203). applyVisibilityRule,
				// populateModelDropdown, populateMakeDropdown and setVehicleSelection all find views
				// by these ids. The ids stay distinct only while the row has fewer than 100
				// subfields: field 100's label id 200 equals field 0's input id.
				int id = i + 200;
				ContainerLayout tableRow = new ContainerLayout(DynamicTableRowActivity.this,
						ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				tableRow.setOrientation(LinearLayout.VERTICAL);
				String lblGroup = null;
				if (Field.getGroup() != null && Field.getGroup().trim().length() > 0)
					lblGroup = Field.getGroup();
				else
					lblGroup = "empty" + i;

				// A sub-field with a null type gets no row and is left out of every registry.
				if (Field.getType() != null) {
					// currentLabel is a field, so it stays this sub-field's label while the
					// branches below register it for required spinners and radio groups.
					currentLabel = new ComponentHelper(
							DynamicTableRowActivity.this, Field.getLabel());
					TableRow.LayoutParams params = new TableRow.LayoutParams(
							TableRow.LayoutParams.MATCH_PARENT,
							TableRow.LayoutParams.MATCH_PARENT);
					currentLabel.setLayoutParams(params);

					LinearLayout tableSubheading = new LinearLayout(
							DynamicTableRowActivity.this);
					TableRow.LayoutParams params1 = new TableRow.LayoutParams(
							TableRow.LayoutParams.MATCH_PARENT,
							TableRow.LayoutParams.WRAP_CONTENT);
					tableSubheading.setLayoutParams(params1);

					// A subheading's label sits inside a wrapper that takes the input id 200 + i,
					// so applyVisibilityRule toggles the wrapper and the label together.
					if (Field.getType().equalsIgnoreCase("Subheading")) {
							LinearLayout.LayoutParams rutctrparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
							rutctrparam.setMargins(dpToPx(10), 0, dpToPx(10), 0);
							tableSubheading.setBackgroundResource(R.drawable.rounded_corner_background);
							tableSubheading.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corner_background));
							currentLabel.setPadding(0, dpToPx(3), 0, dpToPx(3));
							tableSubheading.setTag("rowLayout_" + i);
							tableSubheading.setId(id);
							tableSubheading.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corner_background));
							applySubheadingStyle(null, currentLabel, false);

							tableSubheading.addView(currentLabel, rutctrparam);
					}
					currentLabel.setId(i + 100);
					// VIN fields show no label, and a subheading shows its wrapper instead of the
					// bare label.
					if ((Field.getLabel() != null)&& !Field.getType().equalsIgnoreCase("VIN Number")) {
						 if (Field.getType().equalsIgnoreCase("Subheading")) 
							 tableRow.addView(tableSubheading);
						 else
							tableRow.addView(currentLabel);
					}
					if (Field.getRequiredRule() == 1)
						setRequiredLabel(currentLabel, Field.getLabel());
					// Hidden sub-fields and static text lose this label. Static text shows its own
					// label inside its row.
					if (!Field.isVisibleField()
							|| Field.getType().equalsIgnoreCase(
									"Static Text"))
						currentLabel.setVisibility(View.GONE);

					// Only one VIN or Image field is tracked. currentRow, imageContainer and the
					// VIN widgets are overwritten by the last such field rendered.
					if (Field.getType().equalsIgnoreCase("VIN Number")) {
						currentRow = i;
						hasVinScanner = true;
						metadataTable.setColumnStretchable(0, true);
						View cPage = getLayoutInflater().inflate(
								R.layout.vehicle_vin_scan, null);
						scanButton = (Button) cPage.findViewById(R.id.scan_button);
						scanButton.setOnClickListener(this);
						applyDefaultButtonStyle(scanButton);
						clearButton = (Button) cPage.findViewById(R.id.clear_button);
						clearButton.setOnClickListener(this);
						applyDefaultButtonStyle(clearButton);
						vinField = (EditText) cPage.findViewById(R.id.edit_vin_num);
						// The saved VIN is filled in before the text watcher is added, so
						// rendering does not write it back.
						if(Field.getFieldValue() != null &&
								Field.getFieldValue().toString().length() > 0)
							vinField.setText(Field.getFieldValue().toString());
						final int rowIndex = i;
						// Each change in the VIN box goes through onFieldChanged, so default rules
						// that use the VIN code run on every keystroke.
						vinField.addTextChangedListener(new TextWatcher() {
							
							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}
							
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}
							
							public void afterTextChanged(Editable s) {
								onFieldChanged(rowIndex,vinField.getText().toString());
								
							}
						});
						
						imageContainer =(LinearLayout) cPage.findViewById(R.id.image_container_vehicles);
						imageContainer.setOnClickListener(this);
						// A saved icon is decoded from its encoded string. If decoding fails or
						// gives no bitmap, the preview is hidden.
						if(Field.getFieldIcon()!=null && Field.getFieldIcon().trim().length()>0){
							 ImageView ivp = (ImageView) imageContainer.findViewById(R.id.barcode_image);
							 ivp.setVisibility(View.VISIBLE);
							 ImageView ivp1 = (ImageView) imageContainer.findViewById(R.id.barcode_default_image);
						     ivp1.setVisibility(View.GONE);
							 try{
								 Bitmap bmp = LibraryUtils.getImageFromEncodedString(Field.getFieldIcon());
								 if(bmp!=null){
									 ivp.setImageBitmap(bmp);
								 }
								 else{
									 ivp.setVisibility(View.GONE);
								 }
								 
							 }catch(Exception ex){
								 ivp.setVisibility(View.GONE);
								 Log.e("DynamicTableRowActivity",ex.getMessage());
							 }
							
						}
						findYmmButton = (ImageButton)cPage.findViewById(R.id.find_ymm);
						findYmmButton.setOnClickListener(this);
						ImageButton barcodeHelpButton = (ImageButton) cPage.findViewById(R.id.barcode_help_image);
						barcodeHelpButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								AlertDialog.Builder builder = new AlertDialog.Builder(DynamicTableRowActivity.this);
								builder.setTitle("Tips for Scanning Your VIN");
								builder.setCancelable(true);
								builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dlgInterface, int which) {
										dlgInterface.dismiss();
									}
								});
								builder.setMessage("1. Make sure the VIN's 2D barcode is fully presented in the image with adequate space on both sides.\n2. Try to exclude other bardcodes in the image.");
								AlertDialog builderDlg = builder.create();
								builderDlg.show();

							}
						});

							
						tableRow.addView(cPage);
					} else {
						// An Image field keeps its picture as the encoded field value and shows it
						// the same way. onActivityResult stores a new picture into sub-field
						// currentRow.
						if (Field.getType().equalsIgnoreCase("Image")) {
							currentRow = i;
							metadataTable.setColumnStretchable(0, true);
							View cPage = getLayoutInflater().inflate(
									R.layout.image_field, null);
							imageContainer =(LinearLayout) cPage.findViewById(R.id.image_container_vehicles);
							imageContainer.setOnClickListener(this);
							
							if(Field.getFieldValue() != null && Field.getFieldValue().toString().trim().length() > 0){
								ImageView ivp = (ImageView) imageContainer.findViewById(R.id.barcode_image);
								ivp.setVisibility(View.VISIBLE);
								ImageView ivp1 = (ImageView) imageContainer.findViewById(R.id.barcode_default_image);
								ivp1.setVisibility(View.GONE);
								try{
									 Bitmap bmp = LibraryUtils.getImageFromEncodedString(Field.getFieldValue().toString());
									 if(bmp!=null){
										 ivp.setImageBitmap(bmp);
									 }
									 else{
										 ivp.setVisibility(View.GONE);
									 }
									 
								 }catch(Exception ex){
									 ivp.setVisibility(View.GONE);
									 Log.e("DynamicTableRowActivity",ex.getMessage());
								 }
							}

							tableRow.addView(cPage);

						} else if (Field.getType().equalsIgnoreCase("Static Text")) {

							// Static text shows a read-only label and value. The value row takes
							// id 200 + i so visibility rules can hide it, and it is always
							// registered in defaultValueViews so default rules can fill it.
							LinearLayout customizedTableRow = new LinearLayout(DynamicTableRowActivity.this);
							TableRow.LayoutParams params2 = new TableRow.LayoutParams(
									TableRow.LayoutParams.MATCH_PARENT,
									TableRow.LayoutParams.WRAP_CONTENT);
							customizedTableRow.setLayoutParams(params2);
							customizedTableRow.setId(id);
							int w = (int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 120, getResources()
											.getDisplayMetrics());

							ContainerLayout rowLayout = new ContainerLayout(DynamicTableRowActivity.this,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
							rowLayout.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.table_row_selector));
							rowLayout.setOrientation(LinearLayout.HORIZONTAL);

							TextView rowLabel = new TextView(
									DynamicTableRowActivity.this);
							rowLabel.setTextAppearance(DynamicTableRowActivity.this,
									R.style.RowLabel);

							rowLabel.setText(Field.getLabel());

							LinearLayout.LayoutParams textColPar = new LinearLayout.LayoutParams(
									w, LinearLayout.LayoutParams.WRAP_CONTENT);

							textColPar.setMargins(15, 0, 5, 0);
							rowLabel.setLayoutParams(textColPar);
							rowLayout.addView(rowLabel);
                            
                            
							final TextView rowValue = new TextView(
									DynamicTableRowActivity.this);
							rowValue.setTextAppearance(
									DynamicTableRowActivity.this,
									R.style.LandingPageChoiceText);
							
							if(Field.getFieldValue() != null && Field.getFieldValue().toString().length() > 0){
								String text ;
								// With the Currency format rule the value is cleaned and
								// formatted: "1,234.5" gives "$1,234.50", and zero or a negative
								// value such as "-20" gives "$0.00". A non-numeric value throws
								// and ends the whole build.
								if(Field.getFormatValueRule() != null && Field.getFormatValueRule().trim().length()>0){
									
									if(Field.getFormatValueRule().equalsIgnoreCase("Currency")){
										rowValue.setTag("Currency");
										text = Field.getFieldValue().toString().trim().replaceAll(",", "");
										double value = Double.parseDouble(text);
										if(value <=0)
											text = "0" ;
										text = "$"
												+ currencyFormat.format(Double
														.parseDouble(text));
										
									}else{
										text = Field.getFieldValue().toString();
									}
								}else{
									text = Field.getFieldValue().toString();
									
								}
								rowValue.setText(text);
							
							}
							
							final int rowIndex = i;
							// Keeps the model in step when a default rule changes the text. Commas
							// and the dollar sign are removed, so "$1,234.50" is stored as
							// "1234.50".
							rowValue.addTextChangedListener(new TextWatcher() {
								
								public void onTextChanged(CharSequence s, int start, int before, int count) {
								}
								
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}
								
								public void afterTextChanged(Editable s) {
									if(rowValue.getText() != null){
										String val = rowValue.getText().toString().trim().replaceAll(",", "");
										val = val.replaceAll("[$]", "");
										setFieldValueOnly(rowIndex, val,false);
									}
									
								}
							});
							LinearLayout.LayoutParams tbcolparam = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							tbcolparam.setMargins(10, 0, 0, 0);
							rowValue.setTypeface(rowValue.getTypeface(), Typeface.BOLD);
							rowValue.setLayoutParams(tbcolparam);
							rowLayout.addView(rowValue);

							customizedTableRow.addView(rowLayout);
                          
                     		// Registered even when the sub-field has no default rule; the key then
                     		// ends in "null".
                     		defaultValueViews.put(Field.getCode() + "::" + Field.getDefaultValueRule(),rowValue);
                     

							tableRow.addView(customizedTableRow);

						} else if (Field.getType().equalsIgnoreCase("Text")) {

						
							// Plain text. The tag is "true" while the box shows an untouched saved
							// value, and any edit sets it to "false". The focus listener acts only
							// on "false" with text, so moving through a prefilled box does not
							// rerun rules.
							final EditText customizedEditText = new EditText(
									DynamicTableRowActivity.this);
							customizedEditText.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.MATCH_PARENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							customizedEditText.setSingleLine(true);
							customizedEditText.setId(id);
							customizedEditText.setTag("false");
							customizedEditText
									.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);

							if(Field.getFieldValue() != null && Field.getFieldValue().toString().length() > 0){
								customizedEditText.setText(Field.getFieldValue().toString());
								customizedEditText.setTag("true");
							}
							
							final int rowIndex = i;
							customizedEditText.addTextChangedListener(new TextWatcher() {
								
								public void onTextChanged(CharSequence s, int start, int before, int count) {
								}
								
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}
								
								public void afterTextChanged(Editable s) {
									if(s!=null){
										customizedEditText.setTag("false");
										setFieldValueOnly(rowIndex, s.toString(),false); 
									}
								}
							});
							
							customizedEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
	                                @Override
	                                public void onFocusChange(View v, boolean hasFocus) {
	                                        // Runs on both gaining and losing focus. It stores the
	                                        // text through onFieldChanged so dependent defaults
	                                        // update, then checks the validation rule against the
	                                        // whole row and marks the box on failure.
	                                        if(customizedEditText.getTag().equals("true") || customizedEditText.getText() == null || customizedEditText.getText().length() <= 0)
	                                                return;
	                                        else{
	                                                onFieldChanged(rowIndex, customizedEditText.getText().toString());
	                                                if(Field.getValidationRule() != null && Field.getValidationRule().length() > 0){

	                                                                boolean valid = jsUtils.executeValidationRulesForTables(metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields(),pageCode, metaFieldCode, Field.getValidationRule());

	                                                        if(!valid){
	                                                                String defaultErrorMessage;
	                                                                if(Field.getFieldErrorMessage() != null && Field.getFieldErrorMessage().trim().length() > 0)
	                                                                        defaultErrorMessage = Field.getFieldErrorMessage();
	                                                                else
	                                                                        defaultErrorMessage = "Please enter valid data";
	                                                                
	                                                                customizedEditText.setError(defaultErrorMessage);
	                                                                onFieldChanged(rowIndex, customizedEditText.getText().toString());
	                                                        }                        
	                                                }
	                                        }
	                                        
	                                }
	                        });
							
							if (!Field.isVisibleField()){
								customizedEditText.setVisibility(View.GONE);
							}
							
							if(Field.getRequiredRule() == 1)
								requiredViews.add(customizedEditText);
							if (Field.getDefaultValueRule() != null
									&& Field.getDefaultValueRule().trim()
											.length() > 0)
								defaultValueViews.put(Field.getCode() + "::"+ Field.getDefaultValueRule(),
										customizedEditText);
							
							if (Field.getValidationRule() != null
									&& Field.getValidationRule().trim()
											.length() > 0)
								validatedViews.put(Field.getCode(),customizedEditText);
							
							tableRow.addView(customizedEditText);

						} else if (Field.getType().equalsIgnoreCase("Multiline Text")) {

							// Multiline text stores each change with no focus handling and no
							// dependent-default updates. Its required, default and validation
							// registration matches the Text case.
							final EditText customizedEditText = new EditText(
									DynamicTableRowActivity.this);
							customizedEditText.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.MATCH_PARENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							customizedEditText.setSingleLine(false);
							customizedEditText.setId(id);
							customizedEditText.setTag("free_text_" + i);
							customizedEditText.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
							customizedEditText.setMaxLines(Integer.MAX_VALUE);
							customizedEditText.setHorizontallyScrolling(false);
							customizedEditText.setHorizontalScrollBarEnabled(false);
							customizedEditText.setLines(5);
							customizedEditText.setMinLines(4);
							customizedEditText.setGravity(Gravity.TOP);
							customizedEditText.setVerticalScrollBarEnabled(true);

							if(Field.getFieldValue() != null && Field.getFieldValue().toString().length() > 0 )
								customizedEditText.setText(Field.getFieldValue().toString());
							final int rowIndex = i;
							customizedEditText.addTextChangedListener(new TextWatcher() {
								
								public void onTextChanged(CharSequence s, int start, int before, int count) {
								}
								
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}
								
								public void afterTextChanged(Editable s) {
									if(s!=null)
									setFieldValueOnly(rowIndex, s.toString(),false); 
								}
							});
							
							if (!Field.isVisibleField())
								customizedEditText.setVisibility(View.GONE);

							if (Field.getRequiredRule() == 1)
								requiredViews.add(customizedEditText);

							if (Field.getDefaultValueRule() != null
									&& Field.getDefaultValueRule().trim()
											.length() > 0)
								
								defaultValueViews.put(Field.getCode() + "::"+ Field.getDefaultValueRule(),customizedEditText);
							
							if (Field.getValidationRule() != null
									&& Field.getValidationRule().trim()
											.length() > 0)
								validatedViews.put(Field.getCode(),customizedEditText);
						
							tableRow.addView(customizedEditText);

						} else if (Field.getType().equalsIgnoreCase(
								"Phone Number")) {
							// Phone number, at most 14 characters, enough for a formatted number
							// such as "(555) 123-4567". A sub-field without a validation rule gets
							// "ValidatePhone" and the phone error message. It therefore always
							// lands in validatedViews, where validateForm checks it with
							// checkPhone.
							final EditText customizedEditText = new EditText(
									DynamicTableRowActivity.this);
							customizedEditText.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.MATCH_PARENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							customizedEditText.setSingleLine(true);
							customizedEditText.setId(id);
							customizedEditText.setInputType(InputType.TYPE_CLASS_PHONE);
							customizedEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(14) });
							customizedEditText.setTag("false");
							final EditText phoneField = customizedEditText;
							
							if(Field.getFieldValue() != null && Field.getFieldValue().toString().trim().length() > 0){
								customizedEditText.setText(Field.getFieldValue().toString());
								customizedEditText.setTag("true");
								}
							
							if(Field.getValidationRule() == null|| Field.getValidationRule().toString().trim().length() == 0){
								Field.setValidationRule("ValidatePhone");
								Field.setFieldErrorMessage(getResources().getString(R.string.phone_error));
							}
							final int rowIndex = i;

								customizedEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
									@Override
									public void onFocusChange(View view,
											boolean hasFocus) {
										// Focus on an untouched saved number does nothing.
										// Otherwise non-blank text is checked with checkPhone: the
										// model gets the number when it is valid and null when it
										// is not.
										if (phoneField.getTag().equals("true")) {
											
											return;
										} else {
											if (phoneField.getText().toString().trim().length() > 0) {
												boolean result = checkPhone(phoneField);
												if (result) {
													String val = phoneField
															.getText()
															.toString();
													onFieldChanged(rowIndex, val);
												} else {
													onFieldChanged(rowIndex, null);
												}
											}

										}
									}
								});
							
							
							// Formats as the user types and stores each non-empty result without
							// running rules. Clearing the box stores an empty string through
							// onFieldChanged.
							customizedEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
								@Override
								public void afterTextChanged(Editable s) {
									super.afterTextChanged(s);
									if(phoneField != null && phoneField.getText().toString().length() > 0) {
										phoneField.setTag("false");
										String val = phoneField.getText().toString();
										setFieldValueOnly(rowIndex, val,false); 
									}
									else
										onFieldChanged(rowIndex, "");
								}
							});
								
							if(!Field.isVisibleField())
								customizedEditText.setVisibility(View.GONE);

							if (Field.getRequiredRule() == 1)
								requiredViews.add(customizedEditText);
								
							if (Field.getDefaultValueRule() != null && Field.getDefaultValueRule().trim().length() > 0)
								defaultValueViews.put(Field.getCode() + "::"+ Field.getDefaultValueRule(),customizedEditText);
								
							if (Field.getValidationRule() != null && Field.getValidationRule().trim().length() > 0) // adding validation if any specified.
								validatedViews.put(Field.getCode(),customizedEditText);
								
								tableRow.addView(customizedEditText);
							
						} else if (Field.getType().equalsIgnoreCase(
								"Email address")) {

							// Email works like the phone field. It gets the default rule
							// "ValidateEmail" when none is set, and focus stores the address only
							// when checkEmail passes, null otherwise. An emptied box stores an
							// empty string.
							final EditText customizedEditText = new EditText(
									DynamicTableRowActivity.this);
							customizedEditText.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.MATCH_PARENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							customizedEditText.setSingleLine(true);
							customizedEditText.setId(id);
							customizedEditText.setTag("false");
							customizedEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

							if(Field.getFieldValue() != null && Field.getFieldValue().toString().trim().length() > 0){
								customizedEditText.setText(Field.getFieldValue().toString());
								customizedEditText.setTag("true");
								}
							
							if(Field.getValidationRule() == null|| Field.getValidationRule().toString().trim().length() == 0){
								Field.setValidationRule("ValidateEmail");
								Field.setFieldErrorMessage(getResources().getString(R.string.email_error));
							}
							final EditText emailField = customizedEditText;
							final int rowIndex = i;
								customizedEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
									@Override
									public void onFocusChange(View view, boolean hasFocus) {
										if (emailField.getTag().equals("true")) {
											return;
										} else {
											if (emailField.getText().toString().trim().length() > 0) {
												boolean result = checkEmail(emailField);
												if (result) {
													String val = emailField.getText().toString();
													onFieldChanged(rowIndex, val);
												} else 
													onFieldChanged(rowIndex, null);
											}

										}
									}
								});
							customizedEditText.addTextChangedListener(new TextWatcher() {
								public void onTextChanged(CharSequence s, int start, int before, int count) {
								}
								
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}
								
								public void afterTextChanged(Editable s) {
									if(emailField != null && emailField.getText().toString().length() > 0) {
										emailField.setTag("false");
										String val = emailField.getText().toString();
										setFieldValueOnly(rowIndex, val,false); 
									}
									else
										onFieldChanged(rowIndex, "");
								}
							});
								
							if (!Field.isVisibleField())
								customizedEditText.setVisibility(View.GONE);

							if (Field.getRequiredRule() == 1)
								requiredViews.add(customizedEditText);
								
							if (Field.getDefaultValueRule() != null && Field.getDefaultValueRule().trim().length() > 0)
								defaultValueViews.put(Field.getCode() + "::"+ Field.getDefaultValueRule(),customizedEditText);
								
							if (Field.getValidationRule() != null && Field.getValidationRule().trim().length() > 0)
								validatedViews.put(Field.getCode(),customizedEditText);
								
								tableRow.addView(customizedEditText);
						
						
						}else if (Field.getType().equalsIgnoreCase("State Dropdown")) {
							// State dropdown: the model holds a state code while the list shows
							// names. Utils.getStateValue turns a saved code into its name to
							// preselect the list, and Utils.getStateCodeFromValue turns a chosen
							// name back into a code. An unknown name shows a toast and stores
							// nothing, and the Select entry stores null.
							ArrayList<String> stateList = new ArrayList<String>();
							String[] states=getResources().getStringArray(R.array.states_array);
							for(int p=0;p<states.length;p++)
								stateList.add(states[p]);
							
							final SpinnerField customizedSpinner = new SpinnerField(
									DynamicTableRowActivity.this, stateList,
									getResources().getString(R.string.choose));
							customizedSpinner.setTag("an_" + id);
							customizedSpinner.setId(id);
							customizedSpinner.requestFocus();

							if (Field.getFieldValue() != null // fetching state name from value
									 && Field.getFieldValue().toString().trim().length() > 0) {
								String selectedState = Utils.getStateValue(Field.getFieldValue().toString());
								for (int p = 0; p < stateList.size(); p++) {
									if (stateList.get(p).equals(selectedState)) {
										customizedSpinner.setSelection(p);
									}
								}
							}
							final int rowIndex = i;
							customizedSpinner.setSpinnerValue(new SpinnerField.SpinnerListener() {
								@Override
								public void onValueSelected(String selectedItem,AdapterView<?> adapter) {
									//fetching states value from the name
									if (!selectedItem.equalsIgnoreCase(getString(R.string.select))) {
										 Object stateCode = Utils.getStateCodeFromValue(selectedItem);
										if(stateCode!=null)
										onFieldChanged(rowIndex, stateCode.toString());
										else
											Toast.makeText(getApplicationContext(), "Invalid State selection", Toast.LENGTH_LONG).show();
									
										} else
										onFieldChanged(rowIndex, null);
								}
							});
						
							if (!Field.isVisibleField())
								customizedSpinner.setVisibility(View.GONE);
							
							if (Field.getRequiredRule() == 1)
								labelByInput.put(customizedSpinner, currentLabel);
							
							tableRow.addView(customizedSpinner);
							}else if (Field.getType().equalsIgnoreCase("Zipcode")) {

							// Zip code: digits only, at most 5. Without a rule it gets one built
							// from its code; for code Zip that is "CurrentRow.Zip.length == 5", so
							// a shorter entry fails validation. Every change is stored as typed,
							// including an empty box.
							final EditText customizedEditText = new EditText(
									DynamicTableRowActivity.this);
							customizedEditText.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.MATCH_PARENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							customizedEditText.setSingleLine(true);
							customizedEditText.setId(id);
							customizedEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
							customizedEditText.setTag("false");
							customizedEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
							if(Field.getValidationRule() == null|| Field.getValidationRule().toString().trim().length() == 0){
								Field.setValidationRule("CurrentRow."+Field.getCode()+".length == 5");
								Field.setFieldErrorMessage(getResources().getString(R.string.zip_error));
							}
							if(Field.getFieldValue() != null && Field.getFieldValue().toString().trim().length() > 0){
								customizedEditText.setText(Field.getFieldValue().toString());
								customizedEditText.setTag("true");
								}
							
							final int rowIndex = i;
							final EditText zipField = customizedEditText;
							customizedEditText.addTextChangedListener(new TextWatcher() {
								public void onTextChanged(CharSequence s, int start, int before, int count) {
								}
								
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}
								
								public void afterTextChanged(Editable s) {
									zipField.setTag("false");
									setFieldValueOnly(rowIndex, zipField.getText().toString(),false); 
								}
							});
							
							if (!Field.isVisibleField())
								customizedEditText.setVisibility(View.GONE);

							if (Field.getRequiredRule() == 1)
								requiredViews.add(customizedEditText);
							
							if (Field.getDefaultValueRule() != null
									&& Field.getDefaultValueRule().trim()
											.length() > 0)
									defaultValueViews.put(Field.getCode() + "::"+ Field.getDefaultValueRule(),customizedEditText);
							
							if (Field.getValidationRule() != null
									&& Field.getValidationRule().trim()
											.length() > 0) // adding validation if any specified.
									validatedViews.put(Field.getCode(),customizedEditText);
						
							tableRow.addView(customizedEditText);
						}else if (Field.getType().equalsIgnoreCase(
								"Currency")) {
							// Currency. A saved value is shown without the dollar sign: zero or
							// less as "0.00", and "1500" as "1,500.00".
							final EditText customizedEditText = new EditText(
									DynamicTableRowActivity.this);
							customizedEditText.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.MATCH_PARENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							customizedEditText.setSingleLine(true);
							customizedEditText.setId(id);
							customizedEditText.setTag("false");
							customizedEditText.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.dollar_textbox_icon, 0, 0, 0);
							
							customizedEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
							if(Field.getFieldValue() != null && Field.getFieldValue().toString().trim().length() > 0){
								String text =Field.getFieldValue().toString().trim().replaceAll(",", "");
								
								double value = Double.parseDouble(text);
								if(value <=0)
									text = "0" ;
								
								text = currencyFormat.format(Double
										.parseDouble(text));
								customizedEditText.setTag("true");
								customizedEditText.setText(text);
							}

							
							final int rowIndex = i;
							customizedEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
										@Override
										public void onFocusChange(View view,boolean hasFocus) {
											if (customizedEditText.getTag().equals("true")) 
												customizedEditText.setTag("false"); 
											else {
												if(customizedEditText.getText().toString().trim().length() > 0){
													String val = "";
													if(isUsedByDefaultRule(Field.getCode())){
														val = customizedEditText.getText().toString().replaceAll(",", "");
														double value = org.apache.commons.lang3.math.NumberUtils.toDouble(val);
														if(value <=0)
															val = "0" ;
														onFieldChanged(rowIndex, val);
														//call dependency immidately
														applyDependentDefaults(Field.getCode(),metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields(),pageCode,metaFieldCode);
													}else{
														val = customizedEditText.getText().toString().replaceAll(",", "");
														double value = org.apache.commons.lang3.math.NumberUtils.toDouble(val);
														if(value <=0)
															val = "0" ;
														onFieldChanged(rowIndex, val);
											
													}
													String text = currencyFormat.format(Double.parseDouble(val));
													customizedEditText.setText(text);
												}
											}

										}
									});
							
							
							customizedEditText.addTextChangedListener(new TextWatcher() {
								
								public void onTextChanged(CharSequence s, int start, int before, int count) {
								}
								
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}
								
								// Stores each non-blank change without commas. An emptied box
								// writes nothing, so the model keeps its last value.
								public void afterTextChanged(Editable s) {
									if(customizedEditText.getText() != null && customizedEditText.getText().toString().trim().length() > 0){
									customizedEditText.setTag("false");
									String val = customizedEditText.getText().toString().replaceAll(",", "");
									setFieldValueOnly(rowIndex, val,false); 
									}
								}
							});
								
							if (!Field.isVisibleField())
								customizedEditText.setVisibility(View.GONE);

							if (Field.getRequiredRule() == 1)
								requiredViews.add(customizedEditText);
								
							if (Field.getDefaultValueRule() != null
									&& Field.getDefaultValueRule().trim()
											.length() > 0)
								defaultValueViews.put(Field.getCode() + "::"+ Field.getDefaultValueRule(),
										customizedEditText);
								
							if (Field.getValidationRule() != null
									&& Field.getValidationRule().trim()
											.length() > 0){
								validatedViews.put(Field.getCode(),
										customizedEditText);
										
							}		
							
							tableRow.addView(customizedEditText);
						
						} else if (Field.getType().equalsIgnoreCase(
								"Restricted List")) {

							// Restricted list. Codes Year, Make and Model become autocomplete
							// boxes tied to the vehicle lookups. Any other code becomes a spinner
							// of the answer-choice values, with Select first when there are
							// choices.
							if (!Field.getCode().equalsIgnoreCase("Year")
									&& !Field.getCode().equalsIgnoreCase("Make")
									&& !Field.getCode().equalsIgnoreCase("Model")) {
								ArrayList<String> tempData = new ArrayList<String>();

								for (int j = 0; j < Field.getAnswerChoices()
										.size(); j++) {
									tempData.add(Field.getAnswerChoices()
											.get(j).getValue());
								}
								if(tempData.size() > 0){
									tempData.add(0, getResources().getString(R.string.select));
								}
								final SpinnerField customizedSpinner = new SpinnerField(
										DynamicTableRowActivity.this, tempData,
										getResources().getString(R.string.choose));

								customizedSpinner.setTag("false");
								customizedSpinner.setId(id);
								customizedSpinner.requestFocus();
								if (Field.getFieldValue() != null
										 && Field.getFieldValue().toString().trim().length() > 0) {
								
									// Preselects the first choice equal to the saved value and
									// tags the spinner "true".
									for (int p = 0; p < tempData.size(); p++) {
										if (tempData.get(p).equals(Field.getFieldValue())) {
											customizedSpinner.setTag("true");
											customizedSpinner.setSelection(p);
											break;
										}
									}
								}
								final int rowIndex = i;
								customizedSpinner
										.setSpinnerValue(new SpinnerField.SpinnerListener() {
											@Override
											public void onValueSelected(
													String selectedItem,AdapterView<?> adapter) {

												
												// The first real selection after a preselection only
												// clears the "true" tag, so rendering neither writes
												// back nor reruns visibility. Later selections store
												// the value and reapply the visibility rules to the
												// row. Choosing Select stores nothing.
												if (!selectedItem.equalsIgnoreCase(getResources().getString(R.string.select))) {
													if (!customizedSpinner.getTag().equals("true")) {
														onFieldChanged(rowIndex,selectedItem);
														applyVisibilityRule(pageCode, metaFieldCode);
														}
													else
														customizedSpinner.setTag("false");
													

												}
											}
										});

							
								if(!Field.isVisibleField())
									customizedSpinner.setVisibility(View.GONE);
								
								if (Field.getRequiredRule() == 1)
									labelByInput.put(customizedSpinner, currentLabel);

								tableRow.addView(customizedSpinner);
							} else {
								ArrayList<String> tempData = new ArrayList<String>();

								// Year lists the fixed years. Make and Model start from the static
								// lists of the last fetch; these may be empty, and then get no
								// Select entry.
								if (Field.getCode().equalsIgnoreCase("Year")) {
									tempData = loadYears();
									tempData.add(0, getString(R.string.select));
								}
								if (Field.getCode().equalsIgnoreCase("Make")) {
									tempData = new ArrayList<String>(makeOptions);
									if (makeOptions != null && makeOptions.size() > 0)
										tempData.add(0, getString(R.string.select));
								}
								if (Field.getCode().equalsIgnoreCase("Model")) {
									tempData = new ArrayList<String>(modelOptions);
									if (modelOptions != null&& modelOptions.size() > 0)
										tempData.add(0, getString(R.string.select));
								}

								final AutoCompleteTextView customizedEditText = new AutoCompleteTextView(
										DynamicTableRowActivity.this);
								customizedEditText.setLayoutParams(new TableRow.LayoutParams(
										TableRow.LayoutParams.MATCH_PARENT,
										TableRow.LayoutParams.WRAP_CONTENT));
								customizedEditText.setSingleLine(true);
								customizedEditText.setId(id);
								customizedEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

								ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>(
										DynamicTableRowActivity.this.getApplicationContext(),
										R.layout.custom_autocompletetextview_item,
										tempData);
								customizedEditText.setAdapter(autoCompleteAdapter);
								if(Field.getFieldValue() != null && Field.getFieldValue().toString().trim().length() > 0){
								
									customizedEditText.setText(Field.getFieldValue().toString().trim());
								}
								final int rowIndex = i;
								customizedEditText.addTextChangedListener(new TextWatcher() {
									
									public void onTextChanged(CharSequence s, int start, int before, int count) {
									}
									
									public void beforeTextChanged(CharSequence s, int start, int count, int after) {
									}
									
									public void afterTextChanged(Editable s) {
										// Typing stores non-blank text only. The focus listeners
										// below do the rule updates and lookups.
										if(customizedEditText.getText().toString().trim().length() > 0)
											setFieldValueOnly(rowIndex, customizedEditText.getText().toString(),false);
									}
								});
								if (Field.getCode().equalsIgnoreCase("Year")) {
									customizedEditText
											.setOnFocusChangeListener(new OnFocusChangeListener() {
												@Override
												public void onFocusChange(View v,
														boolean hasFocus) {
													// Runs on every focus change. A year other than
													// Select that differs from the tag, the last year
													// acted on, is stored, becomes vehicleYear and the
													// new tag, and starts a make fetch. With the tag
													// "2012", text "2012" is skipped and "2013" triggers
													// a fetch. The first focus on a prefilled year also
													// fetches, since the tag starts null.
													if (!customizedEditText
															.getText()
															.toString()
															.equalsIgnoreCase(
																	getString(R.string.select))) {
														if ((customizedEditText
																.getTag() == null)
																|| (!(customizedEditText
																		.getTag()
																		.equals(customizedEditText
																				.getText()
																				.toString())))) {
															if (!suppressYearChange) {
																onFieldChanged(rowIndex, customizedEditText.getText().toString());
																vehicleYear = customizedEditText.getText().toString();
																customizedEditText.setTag(vehicleYear);
																
																fetchVehicleMakes();
															} else {
																suppressYearChange = false;
															}
														}
													}
												}
												});
								} else if (Field.getCode().equalsIgnoreCase("Make")) {
									customizedEditText
											.setOnFocusChangeListener(new OnFocusChangeListener() {
												@Override
												public void onFocusChange(View view,
														boolean hasFocus) {
													// Same pattern for Make: a new make is stored,
													// becomes vehicleMake and the tag, and starts a
													// model fetch.
													if (!customizedEditText
															.getText()
															.toString()
															.equalsIgnoreCase(
																	getString(R.string.select))) {
														if ((customizedEditText
																.getTag() == null)
																|| (!(customizedEditText
																		.getTag()
																		.equals(customizedEditText
																				.getText()
																				.toString())))) {
															if (!suppressMakeChange) {
																onFieldChanged(rowIndex, customizedEditText.getText().toString());
																vehicleMake = customizedEditText.getText().toString();
																customizedEditText.setTag(vehicleMake);
																
																fetchVehicleModels();
															} else {
																suppressMakeChange = false;
															}
														}
													}
												}
											});

								}else if (Field.getCode().equalsIgnoreCase("Model")) {
									customizedEditText
											.setOnFocusChangeListener(new OnFocusChangeListener() {
												@Override
												public void onFocusChange(View view,
														boolean hasFocus) {
													// Model has no tag check. Each focus change with
													// text other than Select stores it and sets
													// vehicleModel.
													if (!customizedEditText
															.getText()
															.toString()
															.equalsIgnoreCase(
																	getString(R.string.select))) {
														
														onFieldChanged(rowIndex, customizedEditText.getText().toString());
														vehicleModel = customizedEditText.getText().toString();
														
													}
												}
											});

								}

								tableRow.addView(customizedEditText);
							}
						} else if (Field.getType().equalsIgnoreCase("YesNo")) {
							// Yes/No as a radio group. The buttons get ids 400 and 401 and the
							// localized yes and no texts, and the saved value preselects the
							// button with equal text. The listener is attached after preselection,
							// so rendering stores nothing.
							final String[] radioStrings = {getString(R.string.yes),getString(R.string.no)};

							RadioGroup customizedRadioGroup = (RadioGroup) getLayoutInflater().inflate(R.layout.radiogroup_field, null);
							customizedRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
							customizedRadioGroup.setTag("rg_"+ i);
							customizedRadioGroup.setId(id);
							String fieldValue = "";
							if (Field.getFieldValue() != null && Field.getFieldValue().toString().trim().length() > 0)
								fieldValue = Field.getFieldValue().toString().trim();
							

							for (int j = 0; j < radioStrings.length; j++) {
								RadioButton tempButton = (RadioButton) getLayoutInflater().inflate(R.layout.radiobutton_field, null);
								tempButton.setId(400 + j);
								tempButton.setTag(Field.getCode() + "_"+ j);
								tempButton.setText(radioStrings[j]);
																
									if (fieldValue.length() > 0 && fieldValue.equals(tempButton.getText().toString().trim())) {
										tempButton.setChecked(true);
									} 	
								customizedRadioGroup.addView(tempButton);
								
							}

							customizedRadioGroup.setOnCheckedChangeListener(new RadioCheckListener(i));

							if(!Field.isVisibleField())
								customizedRadioGroup.setVisibility(View.GONE);
								
							if (Field.getRequiredRule() == 1)
								labelByInput.put(customizedRadioGroup,currentLabel);
							
							tableRow.addView(customizedRadioGroup);
						} else if (Field.getType().equalsIgnoreCase("Numeric")) {
							// Numeric. NumericFormatWatcher is attached first and the storing
							// watcher second. The storing watcher reads the box's current text and
							// stores it on every change, an empty box included.
							final EditText customizedEditText = new EditText(
									DynamicTableRowActivity.this);
							customizedEditText.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.MATCH_PARENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							customizedEditText.setSingleLine(true);
							customizedEditText.setId(id);
							customizedEditText
									.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
							customizedEditText.addTextChangedListener(new NumericFormatWatcher(customizedEditText,4));


							if(Field.getFieldValue() != null && Field.getFieldValue().toString().trim().length() > 0)
								customizedEditText.setText(Field.getFieldValue().toString());

							final int rowIndex = i;
							final EditText numericField = customizedEditText;
												
							customizedEditText.addTextChangedListener(new TextWatcher() {
								
								public void onTextChanged(CharSequence s, int start, int before, int count) {
								}
								
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}
								
								public void afterTextChanged(Editable s) {
									setFieldValueOnly(rowIndex, numericField.getText().toString(),false); 
								}
							});
							
							if (!Field.isVisibleField())
								customizedEditText.setVisibility(View.GONE);

							if (Field.getRequiredRule() == 1)
								requiredViews.add(customizedEditText);

							if (Field.getDefaultValueRule() != null
									&& Field.getDefaultValueRule().trim()
											.length() > 0)
								defaultValueViews.put(Field.getCode() + "::"+ Field.getDefaultValueRule(),
										customizedEditText);
								
							if (Field.getValidationRule() != null
									&& Field.getValidationRule().trim()
											.length() > 0){
								validatedViews.put(Field.getCode(),
										customizedEditText);
										
							}		
							tableRow.addView(customizedEditText);
						
						} else if (Field.getType().equalsIgnoreCase("Date")) {
							// Date. The key listener is removed, so the date can be set only
							// through the picker.
							final EditText customizedEditText = new EditText(
									DynamicTableRowActivity.this);
							customizedEditText.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.MATCH_PARENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							customizedEditText.setSingleLine(true);
							customizedEditText.setId(id);
							customizedEditText.setTag("free_text_" + i);
							customizedEditText.setKeyListener(null);
							dateField = customizedEditText;
							
							if(Field.getFieldValue() != null && Field.getFieldValue().toString().trim().length() > 0)
								customizedEditText.setText(Field.getFieldValue().toString());

							final EditText dateCopy = customizedEditText;
							final int rowIndex = i;
							
								// A click points currentRow and dateField at this box. With a
								// default rule, the current text is stored and the rule's result
								// replaces it before the picker opens on that date.
								customizedEditText.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											currentRow = rowIndex;
											if (Field.getDefaultValueRule() != null&& Field.getDefaultValueRule().length() > 0){
											onFieldChanged(rowIndex,dateCopy.getText().toString());
											Fields tempField = (Fields) jsUtils.executeJavaScriptFieldDefaultValueRule(metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields(),Field);
											dateCopy.setText(tempField.getFieldValue().toString());
										
											}
											dateField = dateCopy;
											if (Field.getType().equalsIgnoreCase("Date"))
												showDatePicker("Date");
										}
									});
									
								// Marks that the next focus comes from a touch. Returning false
								// lets the touch continue to the box.
								customizedEditText.setOnTouchListener(new OnTouchListener() {
									@Override
									public boolean onTouch(View v, MotionEvent event) {
											if(v == dateCopy)
												dateTouched=true;
											return false;
								}
								});
							
								// A first tap on an EditText can give focus without delivering a
								// click. Focus gained after a touch therefore opens the picker the
								// same way and consumes dateTouched.
								customizedEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
										@Override
										public void onFocusChange(View v, boolean hasFocus) {
											if (hasFocus&&dateTouched){
												dateTouched=false;
												currentRow = rowIndex;
												if (Field.getDefaultValueRule() != null&& Field.getDefaultValueRule().length() > 0){
												onFieldChanged(rowIndex,dateCopy.getText().toString());
												Fields tempField = (Fields) jsUtils.executeJavaScriptFieldDefaultValueRule(metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields(),Field);
												dateCopy.setText(tempField.getFieldValue().toString());
													
												}
												dateField = dateCopy;
												if (Field.getType().equalsIgnoreCase("Date"))
													showDatePicker("Date");
											}
										}
									});
								if(!Field.isVisibleField())
									customizedEditText.setVisibility(View.GONE);

								if (Field.getRequiredRule() == 1)
									requiredViews.add(customizedEditText);
									
								if (Field.getDefaultValueRule() != null
									&& Field.getDefaultValueRule().trim().length() > 0)
								defaultValueViews.put(Field.getCode() + "::"+ Field.getDefaultValueRule(),customizedEditText);
									
								 if (Field.getValidationRule() != null
								 && Field.getValidationRule().trim() .length() > 0)
								 validatedViews.put(Field.getCode(),customizedEditText);
								tableRow.addView(customizedEditText);
								 
						} else if (!Field.getType().equalsIgnoreCase("Subheading")) {
							// Any other type except Subheading becomes a single-line text box that
							// stores each keystroke through onFieldChanged. It is never added to
							// validatedViews.
							final EditText customizedEditText = new EditText(
									DynamicTableRowActivity.this);
							customizedEditText.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.MATCH_PARENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							customizedEditText.setSingleLine(true);
							customizedEditText.setId(id);
							customizedEditText.setTag("free_text_" + id);
							customizedEditText
									.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);

							if(Field.getFieldValue() != null && Field.getFieldValue().toString().length() > 0)
								customizedEditText.setText(Field.getFieldValue().toString());
							final int rowIndex = i;
							customizedEditText.addTextChangedListener(new TextWatcher() {
								
								public void onTextChanged(CharSequence s, int start, int before, int count) {
								}
								
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}
								
								public void afterTextChanged(Editable s) {
								if(s!=null)
									onFieldChanged(rowIndex, s.toString()); 
								}
							});
							
							if (!Field.isVisibleField())
								customizedEditText.setVisibility(View.GONE);

							if (Field.getRequiredRule() == 1)
								requiredViews.add(customizedEditText);

							if (Field.getDefaultValueRule() != null
									&& Field.getDefaultValueRule().trim()
											.length() > 0)
								defaultValueViews.put(Field.getCode() + "::"+ Field.getDefaultValueRule(),
										customizedEditText);
							
							tableRow.addView(customizedEditText);
						}
					}

					// Rows join their group's list in sub-field order, and buildLayout turns each
					// list into a section.
					ArrayList<View> groupAl = null;
					if (groupedRows.containsKey(lblGroup))
						groupAl = groupedRows.get(lblGroup);
					else {
						groupedRows.put(lblGroup, new ArrayList<View>());
						groupAl = groupedRows.get(lblGroup);
					}

					groupAl.add(tableRow);
				}
			}
			// The container is emptied and refilled only after all rows exist.
			metadataContainer.removeAllViews();
			LinearLayout bodyLayout = buildLayout(groupedRows);
			metadataContainer.addView(bodyLayout);
		}

	} catch (Exception e) {

		Log.e("DynamicTableRowActivity", e.getMessage());

	}

}
   	/**
   	 * Reruns only the visibility rules over the row as now stored, and shows or hides label 100 +
   	 * i and input 200 + i together. An index is skipped unless both views exist, which leaves VIN
   	 * and Image rows untouched. Hidden inputs drop out of validateForm's screen checks because it
   	 * tests isShown.
   	 */
   	public void applyVisibilityRule(String pageCode, String metaFieldCode){
		
		  Fields[] fields = metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].getSubFields();
		  Fields[] tempFields = (Fields[])jsUtils.executeJavaScriptForTableFields(fields,pageCode, metaFieldCode, JSUtils.VISIBILITY_RULE_TYPE,null,0);
 		
 		  for(int i = 0;i < tempFields.length;i++){
 			  
 			 View v=findViewById(100+i);
 			 View v1 = findViewById(200+i);
 			  if(v!=null && v1!=null){
 				 
 				if(tempFields[i].isVisibleField()){
 					v.setVisibility(View.VISIBLE);
 					v1.setVisibility(View.VISIBLE);
 				}
 				else{
 					v1.setVisibility(View.GONE);
 					v.setVisibility(View.GONE);
 				}
 				}
 			   
 		  }
	}

    	
	public void collectDefaultValueRules(Fields[] metaFields) {
		// Trimmed non-blank default rules. isUsedByDefaultRule scans these to decide whether a
		// change must trigger dependent defaults.
		defaultValueRules.clear();
		for (int i = 0; i < metaFields.length; i++) {
			if (metaFields[i].getDefaultValueRule() != null
					&& metaFields[i].getDefaultValueRule().trim().length() > 0) {
				defaultValueRules.add(metaFields[i].getDefaultValueRule().trim());
			}
		}

	}
   	
	/**
	 * True when any stored default rule contains the code as a substring. With rule "Qty*Price",
	 * both "Qty" and "Price" match, and so would "Q".
	 */
	public boolean isUsedByDefaultRule(String metaFieldCode) {

		int dependentFieldsCount = 0;
        if (defaultValueRules != null && defaultValueRules.size() > 0)
        	for (String k : defaultValueRules) {
        		if (k != null && k.contains(metaFieldCode)) {
        			dependentFieldsCount = 1;
        			break;
        		}
        	}
        return dependentFieldsCount > 0;   // return true if this metaFieldCode is involved as a dependency in some default rule of same page

         }
	
	/**
	 * Opens the picker on dateField's date. If the text is empty, "undefined" or not in
	 * MM/dd/yyyy, the picker starts at today instead. Only type "Date" gets dateSetListener; any
	 * other type opens a dialog whose choice is not stored.
	 */
	protected void showDatePicker(String type) {
		String dateString = dateField.getText().toString();
		try {
			if ((dateString == null) || (dateString.equals(""))
					|| (dateString.equals("undefined"))) {
				initDateToToday();
			} else {
				Date d = dateFormat.parse(dateString);
				calendar.setTime(d);
				pickerYear = calendar.get(Calendar.YEAR);
				pickerMonth = calendar.get(Calendar.MONTH);
				pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
			}
		} catch (ParseException e) {
			initDateToToday();
			Log.e("DynamicTableRowActivity",e.toString());
			e.printStackTrace();
		}

		DatePickerDialog.OnDateSetListener activeDateSetListener = null;

		if (type.equalsIgnoreCase("Date")) {
			activeDateSetListener = dateSetListener;
		}

		// The shown date is written to the model before the dialog opens only when the field
		// already holds a date; an empty field stays empty until a date is set.
		if (!dateString.equals("") && !dateString.equals("undefined"))
			onFieldChanged(currentRow,dateFormat.format(calendar.getTime()));
		new DatePickerDialog(DynamicTableRowActivity.this,activeDateSetListener, pickerYear, pickerMonth,
				pickerDay).show();
	}
	
	/**
	 * Accepts only today or an earlier date. Both dates are formatted and parsed back through
	 * MM/dd/yyyy, so the time of day drops out. With today 03/05/2014, picking 03/05/2014 is
	 * accepted and 03/06/2014 is refused with a toast.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Date curDate = new Date();
			Date currentDate;
			Date selectedDate;
			
			try {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DATE, dayOfMonth);
				currentDate = new SimpleDateFormat("MM/dd/yyyy").parse(dateFormat.format(curDate));
				selectedDate = new SimpleDateFormat("MM/dd/yyyy").parse(dateFormat.format(calendar.getTime()));
				
				
			    // A refused date stays in calendar, but showDatePicker rereads the box text before
			    // the picker opens again.
			    if (selectedDate.before(currentDate)||
			    		selectedDate.equals(currentDate)) {
			        updateDateText();
                    
			        onFieldChanged(currentRow,dateFormat.format(calendar.getTime()));
			    } else{
			        Toast.makeText(getApplicationContext(),
			        		getResources().getString(R.string.date_error), Toast.LENGTH_LONG).show();
			       
			    }
				
			} catch (ParseException ex) {
				Log.printStackTrace(ex);
			}

		}
	};
	
	/**
	 * Back undoes like Cancel but also shrinks the array. A new row's slot is nulled and
	 * ArrayUtils.removeElement drops the first null, so [A, B, new] becomes [A, B]. An edited row
	 * gets its snapshot back. The super method is not called, so this activity is not finished
	 * here, and unlike the buttons the intent carries no CLEAR_TOP flag.
	 */
	@Override
	public void onBackPressed() {

		if (newPageMode == 1 ){
				
				metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId] = null;	
			    metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].setFieldValuesArray(org.apache.commons.lang3.ArrayUtils.removeElement(metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray(), null));
	           	 }
		else
		metadataTransactions[pageRefId].getPageSets()[pageSetId].getPages()[pageId].getFields()[fieldId].getFieldValuesArray()[rowId].setSubFields(originalSubFields);
		
		
		DynamicMetadataObject.metadata_transactions = metadataTransactions;
		Intent transaction = new Intent(this, DynamicPageActivity.class);
		transaction.putExtra("DYNAMIC_METADATA", 1);
		transaction.putExtra("PAGE_REF_ID", pageRefId);
		transaction.putExtra("PAGE_SET_ID", pageSetId);
		transaction.putExtra("PAGE_ID", pageId);
		startActivity(transaction);

	}


	/**
	 * Required by the interface. Each input sets its own focus listener instead.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		
	}
}
