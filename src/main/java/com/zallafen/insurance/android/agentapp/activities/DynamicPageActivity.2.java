package com.zallafen.insurance.android.agentapp.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.utils.JavaScriptUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;
import com.zallafen.insurance.common.data.Address;
import com.zallafen.insurance.common.data.Driver;
import com.zallafen.insurance.common.data.DynamicContext;
import com.zallafen.insurance.common.data.DynamicMetadataObject;
import com.zallafen.insurance.common.data.PolicyDetail;
import com.zallafen.insurance.common.data.Property;
import com.zallafen.insurance.common.data.Vehicle;
import com.zallafen.insurance.common.metadata.MetadataTransactions;
import com.zallafen.insurance.common.metadata.PageSets;
import com.zallafen.insurance.common.metadata.Pages;
import com.zallafen.insurance.common.response.ClaimServiceResponse;
import com.zallafen.insurance.common.response.CustomerSearchServiceResponse;
import com.zallafen.insurance.common.response.PaymentDetailsServiceResponse;
import com.zallafen.insurance.common.response.SaveTransactionResponse;
import com.zallafen.insurance.common.response.ServiceResponse;
import com.zallafen.insurance.common.response.SubmitTransactionResponse;
import com.zallafen.insurance.common.response.VehicleMakeServiceResponse;
import com.zallafen.insurance.common.response.VehicleModelServiceResponse;
import app.location.LocationFinder;
import app.location.ReverseGeocoder;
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
import java.util.List;
import java.util.Map;

public class DynamicPageActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {
 
 /**
  * These lists are static and shared by every instance. The make and model handlers replace them
  * with new copies.
  */
 private static ArrayList<String> sharedPhotoPaths = new ArrayList<String>();
 private static ArrayList<String> sharedVideoPaths = new ArrayList<String>();
 private CustomerSearchServiceResponse customerSearchResponse;
 String selectedModel;
 private VehicleModelServiceResponse vehicleModelResponse;
 private VehicleMakeServiceResponse vehicleMakeResponse;
 String selectedMake2;
 List<android.location.Address> addressList;
 int pageSetIndex2;
 int pageCounter;
 int pageIndex;
 int fieldCounter;
 int fieldIndex;
 PaymentDetailsServiceResponse paymentDetails;
 ProgressDialog progressDialog;
 SubmitTransactionResponse submitResponse;
 private String dialogMessage;
 MetadataTransactions[] transactions4 = null;
 /**
  * -1 until a transaction is chosen. The handlers index transactions4 with it and assume it is
  * set.
  */
 int transactionIndex2 = -1;
 
 public DynamicPageActivity() {
  // These objects are created but never stored.
  new ArrayList<>();
  new ArrayList<>();
  new Handler() {
   @Override
   public void handleMessage(Message message) {
    progressDialog.dismiss();
    Object obj;
    if (message != null && (obj = message.obj) != null) {
     dialogMessage = obj.toString();
    } else {
     dialogMessage = getString(R.string.service_unavailable);
    }
    showDialog(0);
   }
  };
  new Handler() {
   @Override
   public void handleMessage(Message message) {
    progressDialog.dismiss();
    Object obj;
    if (message != null && (obj = message.obj) != null) {
     dialogMessage = obj.toString();
    } else {
     dialogMessage = getString(R.string.service_unavailable);
    }
    showDialog(0);
   }
  };
  new Handler() {
   @Override
   public void handleMessage(Message message) {
    progressDialog.dismiss();
    // A failed claim with no error message leaves dialogMessage as it was. The dialog opens only
    // when the text is not blank.
    if (claimResponse != null && !claimResponse.isSuccess()) {
     if (claimResponse.getErrorMessage() != null) {
      dialogMessage = claimResponse.getErrorMessage();
     }
    } else {
     dialogMessage = getString(R.string.claim_success);
    }
    // dialogMessage is never null here on its own account, so a null earlier value would throw at
    // trim.
    if (dialogMessage.trim().length() > 0) {
     showDialog(1);
    }
   }
  };
 }

 private EditText dateEditText;
 private EditText editTextM;
 private int datePickerFieldIndex;
 private int dateFieldPageSetId;
 private int dateFieldPageId;
 private int dateFieldId;
 private double latitude;
 private double longitude;
 private Address address;
 Pages[] pendingPages;
 int pageIndex2;
 private CheckBox checkBox;
 int fieldIndex2;
 boolean locationResolved;
 private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
 private Calendar calendar = Calendar.getInstance();
 /**
  * The pattern always gives two decimals and groups by thousands. For example, 1234.5 becomes
  * "1,234.50" and 0.5 becomes ".50".
  */
 NumberFormat amountFormat = new DecimalFormat("###,###,###.00");
 /**
  * -1 means no field is selected.
  */
 private int selectedFieldIndex = -1;
 View scrollView = null;
 ArrayList<Double> coordinates = new ArrayList<Double>();

 private String lastQuery = "";
 
 private ImageButton recordButton = null;
 private MediaRecorder mediaRecorder = null;

 private ImageButton playButton = null;
 private ImageButton playButton2 = null;
 private MediaPlayer mediaPlayer = null;
 private TextView durationText = null;
 private SeekBar seekBar = null;
 PlaybackProgressTask audioTask = null;
 boolean isRecording2 = false;

 boolean isPlaying = false;
 

 /**
  * The quoted colon is a literal. For example, 1 minute 5 seconds renders as "01 : 05".
  */
 String timeFormatPattern = "mm ':' ss";
 String timeZoneId = "GMT+0";
 int selectedOptionIndex = -1;
 private ArrayList<String> vehicleKeys = null;
 private ArrayList<String> driverKeys = null;
 private HashMap<String, Vehicle> vehicleMap = null;
 private HashMap<String, Driver> driverMap = null;
 
 private Vehicle currentVehicle = new Vehicle();
 private Driver currentDriver = new Driver();
 private ArrayList<String> propertyKeys = null;
 private HashMap<String, Property> propertyMap = null;
 private Property currentProperty = new Property();
 private ArrayList<String> policyKeys = null;
 private HashMap<String, PolicyDetail> policyDetailMap = null;
 
 private PolicyDetail currentPolicyDetail = new PolicyDetail();
 public boolean isReadOnly = false;
 public boolean isReviewMode = false;
 
 String audioFilePath = "";
 View selectedView = null;
 boolean isValidated = false;
 boolean isSubmitting = false;
 ArrayList<String> selectedValues = new ArrayList<String>();

 private ArrayList<View> fieldViews = new ArrayList<View>();

 private Map<View, View> inputErrorViews = new HashMap<View, View>();
 private SaveTransactionResponse saveResponse = null;
 
 private Map<String, View> namedViews = new HashMap<String, View>();
 private ServiceResponse metaDataResponse = null;

 private Map<String, View> fieldViews2 = new HashMap<String, View>();
 
 private List<String> errorFields = new ArrayList<String>();
 
 private Map<String, View> buttonViews = new HashMap<String, View>();
 MediaPlayer soundPlayer = null;
 private final Handler metaDataHandler = new Handler() {
  public void handleMessage(Message msg) {
   progressDialog.dismiss();
   if (metaDataResponse != null && metaDataResponse.isSuccess()) {
    if (metaDataResponse.getExecResponse() != null && metaDataResponse.getExecResponse().length() > 0) {
     PageSets pageSet = transactions4[transactionIndex2].getPageSets()[pageSetIndex2];
     // A non-empty exec response replaces the pages of the current page set with the result of the
     // table script run over the old pages.
     pageSet.setPages(JavaScriptUtils.getInstance().executeServiceResponseForTable(metaDataResponse.getExecResponse(), transactions4[transactionIndex2].getPageSets()[pageSetIndex2].getPages()));
    }
   } else {
    // "401" means the session timed out. The page set is still re-rendered before returning, so
    // every outcome of this handler ends in showPageSet.
    if ("401".equals(metaDataResponse.getErrorMessage())) {
     showTimeoutDialog();
     showPageSet(pageSetIndex2, pageIndex);
     return;
    } else {
     showMessage(metaDataResponse.getErrorMessage() != null ? metaDataResponse.getErrorMessage() : getString(R.string.retriever_error));
    }
   }
   showPageSet(pageSetIndex2, pageIndex);
  }

 };

 private final Handler saveHandler = new Handler() {
  public void handleMessage(Message msg) {
   progressDialog.dismiss();
	   if(saveResponse!=null && saveResponse.isSuccess()){
		   // The returned queue id is stored on the current transaction.
		   transactions4[transactionIndex2].setSaveTranQueueId(saveResponse.getTransactionQueueId());
	   }else{
		   // A "401" shows only the timeout dialog. Other errors are shown only while the session
		   // is still valid.
		   if (saveResponse.getErrorMessage() != null && saveResponse.getErrorMessage().equals("401")) {
				showTimeoutDialog();
				return;
			}
		   if(sessionManager.isSessionValid()) {
			   showMessage(saveResponse.getErrorMessage()!=null ? saveResponse.getErrorMessage():getString(R.string.retriever_error));
		   }
	   }
  }
 };
 
 private int counterW = -1;
 private int counterX = -1;
 private int counterY = -1;
 int pageId = -1;
 public boolean autoAdvance = true;
 /**
  * A LinkedHashMap keeps the groups in insertion order.
  */
 private Map<String, ArrayList<View>> viewGroups = new LinkedHashMap<String, ArrayList<View>>();
    boolean isEditable =false;
 private Map<String, View> optionViews = new HashMap<String, View>();
 
 private final Handler vehicleModelHandler = new Handler() {
  public void handleMessage(Message msg) {
   dismissProgress();
   if(vehicleModelResponse!=null)
   {
    sharedVideoPaths= new ArrayList<String>(vehicleModelResponse.getVehicleModelsData());
          for(int i=0;i< transactions4[transactionIndex2].getPageSets()[pageSetIndex2].getPages()[pageIndex].getFields()[fieldIndex].getSubFields().length ; i++ ){
           if(transactions4[transactionIndex2].getPageSets()[pageSetIndex2].getPages()[pageIndex].getFields()[fieldIndex].getSubFields()[i].getCode().equalsIgnoreCase("Model")){
            // Subfield views use the id subfield index + 150. For example, the subfield at index 2
            // is looked up as view 152. Codes match without regard to case.
            View fieldView = findViewById(i+150);
            if(fieldView != null){
             // The placeholder is inserted at position 0 of the copied list, so the adapter shows
             // it as the first entry.
             sharedVideoPaths.add(0,getString(R.string.select));
             ArrayAdapter<String> autoCompleteTextViewAdapter= new ArrayAdapter<String>(getApplicationContext(),R.layout.custom_autocompletetextview_item, sharedVideoPaths);
             AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView)fieldView;
             autoCompleteTextView.setAdapter(autoCompleteTextViewAdapter);
             if(selectedModel != null && selectedModel.trim().length()>0)
             {
              autoCompleteTextView.setText(selectedModel);
              autoCompleteTextView.setTag(selectedModel);
             }
            }
          }
         }
   }
  }
 };

 private final Handler vehicleMakeHandler = new Handler() {
  public void handleMessage(Message msg) {
   dismissProgress();
   if(vehicleMakeResponse!=null) {
    sharedPhotoPaths= new ArrayList<String>(vehicleMakeResponse.getVehicleMakesData());
    for(int i=0;i< transactions4[transactionIndex2].getPageSets()[pageSetIndex2].getPages()[pageIndex].getFields()[fieldIndex].getSubFields().length ; i++ ){
      if(transactions4[transactionIndex2].getPageSets()[pageSetIndex2].getPages()[pageIndex].getFields()[fieldIndex].getSubFields()[i].getCode().equalsIgnoreCase("Make")){
       View fieldView = findViewById(i+150);
       if(fieldView != null){
        sharedPhotoPaths.add(0,getString(R.string.select));
        ArrayAdapter<String> autoCompleteTextViewAdapter= new ArrayAdapter<String>(getApplicationContext(),R.layout.custom_autocompletetextview_item, sharedPhotoPaths);
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView)fieldView;
        autoCompleteTextView.setAdapter(autoCompleteTextViewAdapter);

        if(selectedMake2 != null && selectedMake2.trim().length()>0)
        {
         autoCompleteTextView.setText(selectedMake2);
         autoCompleteTextView.setTag(selectedMake2);
        }
        // Only the first Make subfield that has a view is filled; the handler stops there.
        return;
       }
      }
    }
   }
  }
 };

 private ClaimServiceResponse claimResponse = null;

 private final Handler geocodeHandler = new Handler() {
  public void handleMessage(Message msg) {
   // A null or empty result ends the search with a dialog. For a transaction code not listed here,
   // dialogMessage keeps its previous text.
   if (addressList == null || addressList.size() == 0) {

    progressDialog.dismiss();

    if(transactions4[transactionIndex2].getCode().equals("FindTowFacilities")) {
     dialogMessage = getString(R.string.tow_vendor_retrieve_error);
    } else if(transactions4[transactionIndex2].getCode().equals("FindRepairFacilities")) {
     dialogMessage = getString(R.string.repair_shop_retrieve_error);
    } else if(transactions4[transactionIndex2].getCode().equals("FindAnAgent")) {
     dialogMessage = getString(R.string.find_an_agency_retrieve_error); 
    }
    showDialog(5);

    return;
   }

   // The search runs on a worker thread so this handler returns to the main looper without
   // waiting. Only the first geocoded address is used.
   Thread thread = new Thread() {
    @Override
    public void run() {

     latitude = addressList.get(0).getLatitude();
     longitude = addressList.get(0).getLongitude();
     // The coordinates are written into address before either request starts, so both requests run
     // after the address holds the geocoded position.
     address.setLatitude(latitude);
     address.setLongitude(longitude);
     if(transactions4[transactionIndex2].getCode().equals("FindAnAgent")) {
    
      buildSearchCriteria();   
      requestAgents();
     } else {
      requestFacilities();
     }
    }
   };

   thread.start();
  }
 };

 private Handler addressHandler = new Handler() {
  public void handleMessage(Message msg) {
   progressDialog.dismiss();
  
   
   showResultMessage(msg.obj);

  }
 };

 
 
 private int activePageSetId = -1;

 private int activePageId = -1;


 
 private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
  public void onDateSet(DatePicker view, int year, int month, int day) {

   Date currentDate = new Date();
   try {
    
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month);
    calendar.set(Calendar.DAY_OF_MONTH, day);
    Date d1 = new SimpleDateFormat("MM/dd/yyyy").parse(dateFormat.format(currentDate));
    Date d2 = new SimpleDateFormat("MM/dd/yyyy").parse(dateFormat.format(calendar.getTime()));

    // Both dates are formatted and parsed back as MM/dd/yyyy to drop the time of day, so they
    // compare by calendar day. For example, today at 14:30 and a picked today both become midnight
    // and compare equal.
    if(d2.before(d1) || d2.equals(d1) || d2.after(d1)) {
     setCurrentDate();
     setFieldValue2(dateFieldPageSetId , dateFieldPageId, dateFieldId, dateFormat.format(calendar.getTime()),false);
     // The validation rule is read and run after setFieldValue2, so the script sees the newly
     // picked date among the page set's pages.
     String validationRule = transactions4[transactionIndex2].getPageSets()[dateFieldPageSetId].getPages()[dateFieldPageId].getFields()[dateFieldId].getValidationRule();

     if(validationRule != null && validationRule.length() > 0){
      if(JavaScriptUtils.getInstance().executeJavaScriptForValidationRule(transactions4[transactionIndex2].getPageSets()[dateFieldPageSetId].getPages(), validationRule, null) == false){
       String errorMessage = transactions4[transactionIndex2].getPageSets()[dateFieldPageSetId].getPages()[dateFieldPageId].getFields()[dateFieldId].getFieldErrorMessage();

       if(errorMessage != null && errorMessage.trim().length() > 0){
        dateEditText.setError(errorMessage);
       } else{
        // A failing rule with a blank or missing error message falls back to this generic text.
        // With no rule at all, any earlier error stays on the field.
        dateEditText.setError("Please enter valid data");
       }

      }else {
       dateEditText.setError(null);
      }
     }
    } else {
     Toast.makeText(getApplicationContext(), getResources().getString(R.string.date_error), Toast.LENGTH_LONG).show();
    }

   }  catch (ParseException e1) {
    Log.printStackTrace(e1);
   }
  }

 };

 TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
  public void onTimeSet(TimePicker view, int hour, int minute) {
   Log.v("DynamicPageActivity","OnTimeSetListener.onTimeSet called.");
   Date currentDate = new Date();
   try {
    calendar.set(Calendar.HOUR_OF_DAY,hour);
    calendar.set(Calendar.MINUTE, minute);
    Date d1 = new SimpleDateFormat("MM/dd/yyyy").parse(dateFormat.format(currentDate));
    Date d2 = new SimpleDateFormat("MM/dd/yyyy").parse(dateFormat.format(calendar.getTime()));
    // The same day-only comparison applies. A past day takes any time, but today needs
    // getTimeDifference to be zero or more. calendar is shared with the date listener, so the time
    // applies to the day picked there.
    if(d2.before(d1) || (d2.equals(d1) && getTimeDifference(hour, minute, null) >= 0)) {
     setTime(hour, minute);
     editTextM.setError(null);
    }else{
     // On a rejected time the calendar resets to now and the field is cleared, so no invalid time
     // stays in the text.
     calendar.setTime(new Date());
     editTextM.setText("");
     editTextM.setError("Invalid time");
     
    }
   }  catch (ParseException e1) {
    Log.printStackTrace(e1);
   }
  }


 };

 private final Handler customerSearchHandler = new Handler() {
  public void handleMessage(Message msg) {
   // progressDialog is checked for null because the location callbacks set it to null after
   // dismissing.
   if(progressDialog!=null && progressDialog.isShowing()) {
    progressDialog.dismiss();
   }

      if (customerSearchResponse != null) {
    handleCustomerSearchResult();
   } else {
    // The retrieval error is shown only while flag is false.
    if(!flag){
     showMessage(getString(R.string.retriever_error));
    }
   }
  }
 };

 private final Handler paymentHandler = new Handler() {
  public void handleMessage(Message msg) {
   if(progressDialog!=null && progressDialog.isShowing()) {
    progressDialog.dismiss();
   }
      if(paymentDetails != null && paymentDetails.getPaymentDetails() != null ){
    // autoAdvance is cleared before the page set is shown again at pageIndex - 1. For example,
    // pageIndex 3 re-shows with index 2.
    autoAdvance =false;
    showPageSet(pageSetIndex2, pageIndex -1);
   }else{
    if(!flag){
     showMessage(getString(R.string.retriever_error));
    }
   }
  }
 };

 Address currentAddress = null;

 // Reverse-geocodes the found location and reports the result to currentAddressHandler.
 private LocationFinder.Callback currentLocationCallback = new LocationFinder.Callback() {
  @Override
  public void onSearchStarted() {
  }

  @Override
  public void onLocationReceived(Location location) {
   // The dialog is dismissed and nulled so later null checks skip it.
   if (progressDialog != null) {
    progressDialog.dismiss();
    progressDialog = null;
   }
   if (location != null) {
    latitude = location.getLatitude();
    longitude = location.getLongitude();
    // Each fix adds a latitude then a longitude, so coordinates holds pairs in that order.
    coordinates.add(latitude);
    coordinates.add(longitude);
    try {
     currentAddress = ReverseGeocoder.getAddress(DynamicPageActivity.this, location);
     Log.v("ADDRESS", "" + currentAddress.getAddressLine1());
    } catch (IOException e) {
     Log.e("DynamicPageActivity", "There was an error trying to do reverse geolocation.", e);
    } finally {
     if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
     }
    }
   }
   // The message is sent even when no location arrived, so the handler always reports an outcome.
   Message message = currentAddressHandler.obtainMessage();
   currentAddressHandler.sendMessage(message);
  }

  @Override
  public void onSearchStopped() {
  }
 };

 private final Handler currentAddressHandler = new Handler() {
  public void handleMessage(Message msg) {
   if (currentAddress == null) {
    showMessage(getString(R.string.reverse_geolocation_error));
   } else {
    updateAddress(currentAddress);
   }
  }
 };

 Address locationAddress = null;

 // Reverse-geocodes the found location and reports the result to contextLocationHandler.
 private LocationFinder.Callback contextLocationCallback = new LocationFinder.Callback() {
  @Override
  public void onSearchStarted() {
  }

  @Override
  public void onLocationReceived(Location location) {
   if (progressDialog != null) {
    progressDialog.dismiss();
    progressDialog = null;
   }
   Message message = contextLocationHandler.obtainMessage();
   if (location != null) {
    latitude = location.getLatitude();
    longitude = location.getLongitude();
    coordinates.add(latitude);
    coordinates.add(longitude);
    try {
     locationAddress = ReverseGeocoder.getAddress(DynamicPageActivity.this, location);
     Log.v("ADDRESS", "" + locationAddress.getAddressLine1());
    } catch (IOException e) {
     Log.e("DynamicPageActivity", "There was an error trying to do reverse geolocation.", e);
    } finally {
     if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
     }
    }
   }
   contextLocationHandler.sendMessage(message);
  }

  @Override
  public void onSearchStopped() {
  }
 };

 private final Handler contextLocationHandler = new Handler() {
  public void handleMessage(Message msg) {
   // The checkbox is unchecked on every outcome.
   if (checkBox != null) {
    checkBox.setChecked(false);
   }
   if (locationAddress == null) {
    runOnUiThread(new Runnable() {
     @Override
     public void run() {
      showMessage(getString(R.string.reverse_geolocation_error));
     }
    });
   } else {
    // The location must be in DynamicContext before the script context is rebuilt, and both must
    // happen before the pending pages are rendered again.
    DynamicContext.getInstance().setCurrentLocation(locationAddress);
    JavaScriptUtils.getInstance().initializeDynamicContextObject();
    locationResolved = true;
    renderPages(pendingPages, pageIndex2, fieldIndex2, true);
   }
  }
 };

 private final Handler submitHandler = new Handler() {
  public void handleMessage(Message msg) {
   progressDialog.dismiss();
   if (submitResponse != null && submitResponse.isSuccess()) {

    if (submitResponse.getTransHtml() != null && submitResponse.getTransHtml().trim().length() > 0) {
     // The transactions are set in a static field before the response activity starts, so they are
     // in place when that activity opens.
     DynamicMetadataObject.metadata_transactions = transactions4;
     Intent responseIntent = new Intent(DynamicPageActivity.this, HealthCareResponseActivity.class);
     responseIntent.putExtra("html",submitResponse.getTransHtml());
     responseIntent.putExtra("DYNAMIC_METADATA", 1);
     responseIntent.putExtra("PAGE_REF_ID", pageCounter);
     responseIntent.putExtra("PAGE_SET_ID", fieldCounter);
     responseIntent.putExtra("PAGE_ID", pageId);
     responseIntent.putExtra("FROM", "DynamicPageActivity");
     startActivity(responseIntent);
     
    } else {
     showMessage("No data Available");
    }
   } else {
    showMessage("Unknown Error Occured");
   }
  }
 };

}
