package com.zallafen.insurance.android.agentapp.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Geocoder;
import android.location.Location;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.location.LocationFinder;
import app.location.ReverseGeocoder;
import app.network.api.BackendApi;
import app.network.rest.RestHelper;
import app.security.AuthHeaders;

import com.emory.hubuddy.R;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import com.zallafen.insurance.android.agentapp.app.PayPalConfigHolder;
import com.zallafen.insurance.android.agentapp.components.AccidentVideoView;
import com.zallafen.insurance.android.agentapp.components.CreditCardValidator;
import com.zallafen.insurance.android.agentapp.components.forms.ComponentHelper;
import com.zallafen.insurance.android.agentapp.components.forms.ContainerLayout;
import com.zallafen.insurance.android.agentapp.components.forms.FormEditText;
import com.zallafen.insurance.android.agentapp.components.forms.FormStyler;
import com.zallafen.insurance.android.agentapp.components.forms.RadioGroupField;
import com.zallafen.insurance.android.agentapp.components.forms.SpinnerField;
import com.zallafen.insurance.android.agentapp.utils.ConfigManager;
import com.zallafen.insurance.android.agentapp.utils.JavaScriptUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;
import com.zallafen.insurance.android.agentapp.utils.Utils;
import com.zallafen.insurance.common.data.Address;
import com.zallafen.insurance.common.data.Agency;
import com.zallafen.insurance.common.data.CustomerDetail;
import com.zallafen.insurance.common.data.Driver;
import com.zallafen.insurance.common.data.Entity;
import com.zallafen.insurance.common.data.DynamicContext;
import com.zallafen.insurance.common.data.DynamicMetadataObject;
import com.zallafen.insurance.common.data.Facility;
import com.zallafen.insurance.common.data.Name;
import com.zallafen.insurance.common.data.PaymentDetail;
import com.zallafen.insurance.common.data.PaymentObject;
import com.zallafen.insurance.common.data.PaypalResponse;
import com.zallafen.insurance.common.data.Phone;
import com.zallafen.insurance.common.data.PolicyDetail;
import com.zallafen.insurance.common.data.Property;
import com.zallafen.insurance.common.data.Vehicle;
import com.zallafen.insurance.common.data.VinDetails;
import com.zallafen.insurance.common.data.claim.Photo;
import com.zallafen.insurance.common.metadata.BaseMetadata;
import com.zallafen.insurance.common.metadata.Fields;
import com.zallafen.insurance.common.metadata.MetadataTransactions;
import com.zallafen.insurance.common.metadata.Option;
import com.zallafen.insurance.common.metadata.PageSets;
import com.zallafen.insurance.common.metadata.Pages;
import com.zallafen.insurance.common.request.AgencySearchCriteria;
import com.zallafen.insurance.common.request.AgencySearchRequest;
import com.zallafen.insurance.common.request.BarcodeRequest;
import com.zallafen.insurance.common.request.MetaDataServiceRequest;
import com.zallafen.insurance.common.request.PayPalServiceRequest;
import com.zallafen.insurance.common.request.PaymentHistoryServiceRequest;
import com.zallafen.insurance.common.request.SaveTransactionServiceRequest;
import com.zallafen.insurance.common.request.ServiceRequest;
import com.zallafen.insurance.common.response.BarcodeReaderResponse;
import com.zallafen.insurance.common.response.ClaimServiceResponse;
import com.zallafen.insurance.common.response.CustomerSearchServiceResponse;
import com.zallafen.insurance.common.response.FindAgentsServiceResponse;
import com.zallafen.insurance.common.response.FindFacilitiesServiceResponse;
import com.zallafen.insurance.common.response.PaymentDetailsServiceResponse;
import com.zallafen.insurance.common.response.PolicyClassCodeRatesResponse;
import com.zallafen.insurance.common.response.SaveTransactionResponse;
import com.zallafen.insurance.common.response.ServiceResponse;
import com.zallafen.insurance.common.response.SubmitTransactionResponse;
import com.zallafen.insurance.common.response.VehicleMakeServiceResponse;
import com.zallafen.insurance.common.response.VehicleModelServiceResponse;
import com.zallafen.insurance.common.response.VinLookupServiceResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;

/**
 * Metadata-driven page screen: every field is addressed by the path transactions[transactionIndex]
 * → page set → page → field index, so the index fields below must stay in range of that tree.
 *
 * Screen that fills in, validates and submits the fields of metadata-defined pages, including VIN,
 * barcode, photo, date, time and address fields.
 *
 * Renders metadata-driven pages and also hosts image/video capture, audio recording and playback,
 * vehicle make/model lookups, and PayPal payment launch for those pages.
 *
 * Screen that renders the pages of one transaction's page sets from metadata and validates the
 * values entered on them. All page lookups go through transactions[transactionIndex].
 *
 * The activity itself is the click, focus-change and seek-bar listener, so one handler must tell
 * its views apart.
 */
public class DynamicPageActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Intent extra key under which handleCustomerSearchResult passes the found customers to
     * CustomerSearchResultActivity, so the receiving screen must read the list under this same
     * string.
     */
    public static String SEARCH_FAILURE = "Search failure";

    // shared media paths
    private static ArrayList<String> sharedPhotoPaths = new ArrayList<String>();
    /**
     * handlerC replaces this static list with the model names from vehicleModelResponse, puts the
     * Select text at the front and binds it to the Model box; handlerD does the same with
     * sharedPhotoPaths and the makes. Being static, both lists are shared by all instances of the
     * activity and keep their contents after it is closed.
     */
    private static ArrayList<String> sharedVideoPaths = new ArrayList<String>();

    private EditText vinEditText;
    private Button vinSearchButton;
    int pickerYear;
    private Button vehicleSearchButton;
    int pickerMonth;
    int vinFieldId;
    int pickerDay;
    int vinPageId;
    int pickerHour;
    ComponentHelper componentHelper;
    ContainerLayout dynamicLoader;
    /**
     * Sent as the first argument of both getVehicleMakes and getVehicleModels;
     * setVinLookupFieldValues fills it from a VIN lookup, and a blank value keeps the makes
     * request from being made.
     */
    String selectedMake;
    PaymentDetailsServiceResponse paymentDetails;
    private CustomerSearchServiceResponse customerSearchResponse;
    /**
     * Model text from the last VIN lookup; handlerC puts it into the Model box, as text and as
     * tag, once the model list has arrived.
     */
    String selectedModel;
    String paymentReference;
    /**
     * Shared by most service and location flows: each flow stores the dialog it shows here, and
     * its handler or callback dismisses whatever this field then holds, so starting a second flow
     * before the first finishes replaces the reference. showProgress creates a dialog only while
     * the field is null, and the location callbacks set it back to null after dismissing it.
     */
    ProgressDialog progressDialog;
    String selectedYear;
    /**
     * Read from the PaymentAmount field of a page coded PayPalPage when the payment button is
     * pressed; onActivityResult sends the same amount with the PayPal verification request.
     */
    BigDecimal paymentAmount;
    private List<CustomerDetail> customerDetails;
    private VehicleMakeServiceResponse vehicleMakeResponse;
    String paymentType;
    private EditText dateEditText;
    private VehicleModelServiceResponse vehicleModelResponse;
    private EditText timeEditText;
    private PolicyDetail policyDetail;
    /**
     * Together with dateFieldPageId and dateFieldPageSetId, addresses the field whose date or time
     * picker is open. createInput's click listener sets all three before the picker appears, and
     * the date listener, setTime and showDatePicker write the chosen value back through them.
     */
    private int dateFieldId;
    ImageButton cameraButton;
    private int dateFieldPageId;
    EditText notesField;
    private int dateFieldPageSetId;
    boolean isSubmitted;
    private int timeFieldId;
    SubmitTransactionResponse submitResponse;
    private int timeFieldPageId;
    private int timeFieldPageSetId;
    /**
     * Line of business handed to createPaymentListener for the page's policy; kept here until the
     * PayPal result arrives and then sent with the verification request.
     */
    private String lob;
    /**
     * latitude and longitude stay 0 until a location or geocode result arrives;
     * buildSearchCriteria reads 0 as not known and leaves the criteria's coordinate unset.
     */
    private double latitude;
    LinearLayout mediaLayout;
    private double longitude;
    Uri photoUri;
    /**
     * Created afresh by onFieldAction before each facility or agency search; the worker thread
     * started by geocodeHandler writes the geocoded latitude and longitude into it.
     */
    private Address address;
    /**
     * MediaStore entry created for a camera capture (request code 0); onPhotoTaken falls back to
     * it when the result carries no data URI.
     */
    private Uri currentImageUri;
    /**
     * Recorded or picked video of the video field; renderPage's tap handler opens dialog 3
     * (attach) while it is null and dialog 2 (view or delete) otherwise.
     */
    Uri videoUri;
    Geocoder geocoder;
    AccidentVideoView videoView;
    View videoContainer;
    private FindAgentsServiceResponse agentsResponse;
    /**
     * showPage stores the pages it rendered here, with its startIndex in pageIndex2 and its page
     * index in fieldIndex2, so contextLocationHandler can render the same page again once the
     * location is known.
     */
    Pages[] pageArray;
    private AgencySearchCriteria agencySearchCriteria;
    /**
     * Page index of the page renderPage built last; with pageSetIndex and fieldIndex it addresses
     * the field that media results, VIN lookups, recording and the make and model handlers write
     * into.
     */
    int pageIndex;
    private CheckBox checkBox;
    int pageCount;
    private FindFacilitiesServiceResponse facilitiesResponse;
    /**
     * Geocoder result for the address typed on the search page; lookupLocation sets it to null on
     * any exception, and geocodeHandler treats null and empty alike as no match.
     */
    List<android.location.Address> addressList;
    private int audioFieldId;
    /**
     * Set only after the recorder has started; onBackPressed and the NextPage save path refuse to
     * go on while it is true.
     */
    private boolean isRecording;
    private VinLookupServiceResponse vinLookupResponse;
    /**
     * Value of the FROM extra; when it is non-empty and the first page is showing, the back key
     * leaves the activity the normal way instead of stepping through pages.
     */
    private String currentPage = null;
    /**
     * Comes either from the static DynamicMetadataObject.metadata_transactions (DYNAMIC_METADATA
     * extra) or from the serialized TRANSACTION_METADATA array; the same array is handed on
     * through that static field to the activities this screen opens.
     */
    MetadataTransactions[] transactions = null;
	/**
	 * Stays -1 until onCreate reads PAGE_REF_ID; onFieldAction and selectMenuByAction move it to
	 * another transaction, after which every metadata lookup here uses the new one.
	 */
	int transactionIndex = -1;
    int currentPageIndex = -1;
    LinearLayout pageLayout = null;
    /**
     * MM/dd/yyyy, used both for the text of date fields and for comparing a picked date with
     * today; showDatePicker parses the box text with the same pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Shared by the date and time pickers: the date listener sets its day and the time listener
     * its hour and minute, so the time check compares against the day picked last.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Two decimals always, with thousands grouped: 1234.5 becomes 1,234.50.
     */
    NumberFormat amountFormat = new DecimalFormat("###,###,###.00");
    /**
     * addressPageSet, addressPage and addressField address where location results go: the
     * current-location address and the agency or facility search results. onCreate also seeds the
     * first two from PAGE_SET_ID and PAGE_ID, so they double as the first page to show.
     */
    private int addressPageSet = -1;
    private int addressPage = -1;
    private int addressField = -1;
    View currentView = null;
    ArrayList<Double> amountList = new ArrayList<Double>();
    /**
     * Facilities found by the last facility search; onFieldAction resets it to an empty list
     * before each search and requestFacilities replaces it with the response's list.
     */
    private List<Facility> facilities = new ArrayList<Facility>();

    // voice recording
    private String audioFileName;
    private ImageButton stopButton;
    boolean isPaused;

    String policyNumber;
    /**
     * Holds the policy number handed to createPaymentListener; it becomes the description of the
     * PayPal payment and the policy number of the verification request.
     */
    String claimNumber;
    /**
     * Index of the VIN or audio field on the current page, set by renderPage when it builds either
     * one; with both on one page the one built later is kept. The make and model handlers, VIN
     * lookups, recording and the play button all address this field.
     */
    int fieldIndex;

    // driver and vehicle
    private ArrayList<String> vehicleChoices;
    /**
     * loadPolicyDetails fills these lists and maps from the current policy, each keyed by the text
     * shown for the entry, such as a driver's full name.
     */
    private ArrayList<String> driverNames;
    private HashMap<String, Vehicle> vehiclesById;
    private HashMap<String, Driver> driversById;

    // property
    private ArrayList<String> propertyIds;
    /**
     * Keyed by the property's address text, so two properties with the same address text leave
     * only the later one here.
     */
    private HashMap<String, Property> propertiesById;

    // policy number picker
    private ArrayList<String> policyIds;
    /**
     * Holds at most the one policy in DynamicContext.currentPolicy, keyed by its number.
     */
    private HashMap<String, PolicyDetail> policiesById;

    public boolean isSaved;
    public boolean isUploading;
    String mediaType;
    /**
     * Audio field layout inflated by renderPage; bindRecordingControls looks up the record, stop
     * and play buttons, seek bar and time text inside it, so it must be set first.
     */
    View focusedView;
    boolean nextPage;
    boolean isCheckable;
    /**
     * Default value rules of the page built last, trimmed, filled by collectDefaultValues and
     * searched by hasLabelContaining.
     */
    ArrayList<String> defaultValueRules = new ArrayList<String>();
    /**
     * Result of the last password-reset call from submitTransactionForPage; showResultMessage
     * picks its success or failure branch from this field, null counting as failure.
     */
    private ServiceResponse serviceResponse;
    /**
     * Before onFieldAction switches to another transaction it stores the old transaction index in
     * pageCounter, the page set index here and the page index in pageId; submitHandler passes them
     * on as PAGE_REF_ID, PAGE_SET_ID and PAGE_ID.
     */
    private int fieldCounter;
    private int pageCounter;
    private int pageSetCounter;
    int checkedId;
    boolean savedBarcode;
    private Map<String, View> fieldViewsByName;
    private int datePickerFieldId;
    private int datePickerPageId;
    private DatePickerDialog.OnDateSetListener dateListener;
    Address fallbackAddress;

 /**
  * Make from the last VIN lookup; sent as the make to getVehicleModels and put into the Make box
  * by handlerD.
  */
 String selectedMake2;
 /**
  * Page set index of the page renderPage built last.
  */
 int pageSetIndex;
 /**
  * Message text read by onCreateDialog when a message dialog is first built and by onPrepareDialog
  * each time one is shown again, so it must be set before showDialog is called.
  */
 private String dialogMessage;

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
    if (claimResponse != null && !claimResponse.isSuccess()) {
     if (claimResponse.getErrorMessage() != null) {
      dialogMessage = claimResponse.getErrorMessage();
     }
    } else {
     dialogMessage = getString(R.string.claim_success);
    }
    if (dialogMessage.trim().length() > 0) {
     showDialog(1);
    }
   }
  };
 }

 /**
  * Text box of the time field being edited, set along with timeEditText when its picker opens;
  * timeListener clears it and puts the error on it when the time is rejected.
  */
 private EditText editTextM;
 private int datePickerFieldIndex;
 int pageIndex2;
 int fieldIndex2;
 boolean locationResolved;
 private int selectedFieldIndex = -1;
 /**
  * The scroll container around pageContainer; page changes scroll it back to the top.
  */
 View scrollView = null;
 /**
  * Each location result appends its latitude and then its longitude, so the list grows by two
  * entries per result.
  */
 ArrayList<Double> coordinates = new ArrayList<Double>();

 private String lastQuery = "";

 private ImageButton recordButton = null;
 /**
  * Non-null from startRecording until stopRecording or a failed start releases it; onClick checks
  * it right after startRecording to know whether recording began.
  */
 private MediaRecorder mediaRecorder = null;

 private ImageButton playButton = null;
 /**
  * The play button of the audio field; onClick tells it apart from the record and stop buttons by
  * reference.
  */
 private ImageButton playButton2 = null;
 /**
  * Non-null only while playback runs; PlaybackProgressTask reads null as recording mode.
  */
 private MediaPlayer mediaPlayer = null;
 private TextView durationText = null;
 private SeekBar seekBar = null;
 /**
  * Progress task of the current recording or playback; startLoadTask makes a new one each time
  * because an AsyncTask instance can run only once.
  */
 PlaybackProgressTask audioTask = null;

 /**
  * Set when playback starts and cleared by releasePlayer; onBackPressed and the NextPage save path
  * refuse to continue while it is true.
  */
 boolean isPlaying = false;

 /**
  * Minutes, a spaced colon, seconds: 75,000 elapsed milliseconds format as 01 : 15. Formatting in
  * timeZoneId (GMT+0) keeps the device time zone from shifting the elapsed time.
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

 /**
  * Output file of the recorder and source of the player; onClick points it at the file to play
  * before calling startPlayback.
  */
 String audioFilePath = "";
 View selectedView = null;
 boolean isValidated = false;
 boolean isSubmitting = false;
 ArrayList<String> selectedValues = new ArrayList<String>();

 /**
  * Required text boxes and check boxes of the page built last; validateFields flags each visible
  * one that is empty or unchecked.
  */
 private ArrayList<View> fieldViews = new ArrayList<View>();

 /**
  * Required inputs that are neither text boxes nor check boxes, mapped to their labels, so
  * validateFields puts the required error on the label.
  */
 private Map<View, View> inputErrorViews = new HashMap<View, View>();
 /**
  * Written by saveTransaction's worker thread before it posts to saveHandler; after an exception
  * it is a failed response rather than null.
  */
 private SaveTransactionResponse saveResponse = null;

 private Map<String, View> namedViews = new HashMap<String, View>();
 /**
  * Written by fetchMetaData's worker thread before it posts to metaDataHandler; after an exception
  * it is a failed response, with "401" as message when the exception said so.
  */
 private ServiceResponse metaDataResponse = null;

 /**
  * Inputs and static texts of the page built last, keyed "pageCode.fieldCode" or
  * "pageCode.fieldCode.subFieldCode"; populateFieldValues finds the views of dependent fields here
  * and does nothing while it is empty.
  */
 private Map<String, View> fieldViews2 = new HashMap<String, View>();

 /**
  * Distinct group names of the page built last, in first-seen order; buildSections gives the outer
  * layout its background and margins only while it is empty.
  */
 private List<String> errorFields = new ArrayList<String>();

 /**
  * Text inputs whose field has a validation rule, keyed by field code or "fieldCode.subFieldCode";
  * validateFields runs a rule only for fields found here.
  */
 private Map<String, View> buttonViews = new HashMap<String, View>();
 MediaPlayer soundPlayer = null;
 /**
  * Runs after fetchMetaData's worker thread. On success with a non-empty script result, that
  * result replaces the pages of the current page set; on failure a "401" message shows the timeout
  * dialog and anything else a toast. Every path ends in showPageSet, which shows the page after
  * pageIndex.
  */
 private final Handler metaDataHandler = new Handler() {
  public void handleMessage(Message msg) {
   progressDialog.dismiss();
   if (metaDataResponse != null && metaDataResponse.isSuccess()) {
    if (metaDataResponse.getExecResponse() != null && metaDataResponse.getExecResponse().length() > 0) {
     PageSets pageSet = transactions[transactionIndex].getPageSets()[pageSetIndex];
     pageSet.setPages(JavaScriptUtils.getInstance().executeServiceResponseForTable(metaDataResponse.getExecResponse(), transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()));
    }
   } else {
    if ("401".equals(metaDataResponse.getErrorMessage())) {
     showTimeoutDialog();
     showPageSet(pageSetIndex, pageIndex);
     return;
    } else {
     showMessage(metaDataResponse.getErrorMessage() != null ? metaDataResponse.getErrorMessage() : getString(R.string.retriever_error));
    }
   }
   showPageSet(pageSetIndex, pageIndex);
  }

 };

 /**
  * Runs after saveTransaction's worker thread. A successful save stores the returned queue id on
  * the transaction, and the next saveTransaction sends it back with its request. A "401" failure
  * shows the timeout dialog; other failures show a toast only while the session is still logged
  * in.
  */
 private final Handler saveHandler = new Handler() {
  public void handleMessage(Message msg) {
   progressDialog.dismiss();
	   if(saveResponse!=null && saveResponse.isSuccess()){
		   transactions[transactionIndex].setSaveTranQueueId(saveResponse.getTransactionQueueId());
	   }else{
		   if (saveResponse.getErrorMessage() != null && saveResponse.getErrorMessage().equals("401")) {
				showTimeoutDialog();
				return;
			}
		   if(sessionManager.isLoggedIn()) {
			   showMessage(saveResponse.getErrorMessage()!=null ? saveResponse.getErrorMessage():getString(R.string.retriever_error));
		   }
	   }
  }
 };

 /**
  * Page set, page and field index of the Driving License Scanner field, set by renderPage;
  * callBarcodeService reads that field's dependent fields and refreshes them through these
  * indexes. They stay -1 until such a field is built.
  */
 private int counterW = -1;
 private int counterX = -1;
 private int counterY = -1;
 int pageId = -1;
 /**
  * Switches a Payment History field between fetching (true) and listing paymentDetails (false);
  * true is the resting state, so each fresh rendering of that page fetches again.
  */
 public boolean autoAdvance = true;
 /**
  * A LinkedHashMap, so groups keep the order of their first field, which is the order
  * buildSections lays the sections out in.
  */
 private Map<String, ArrayList<View>> viewGroups = new LinkedHashMap<String, ArrayList<View>>();
    boolean isEditable =false;
 private Map<String, View> optionViews = new HashMap<String, View>();

 /**
  * Runs after fetchVehicleModels' worker thread. That thread assigns vehicleModelResponse only
  * when the request succeeds, so after a failure the list of an earlier response is shown again,
  * or nothing when there was none.
  */
 private final Handler handlerC = new Handler() {
  public void handleMessage(Message msg) {
   dismissProgress();
   if(vehicleModelResponse!=null)
   {
    sharedVideoPaths= new ArrayList<String>(vehicleModelResponse.getVehicleModelsData());
          // Walks the subfields of the VIN field at fieldIndex on the current page; renderPage
          // gives a VIN subfield's input the id 150 plus its subfield index, which is how the
          // Model box is found.
          for(int i=0;i< transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].getSubFields().length ; i++ ){
           if(transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].getSubFields()[i].getCode().equalsIgnoreCase("Model")){
            View fieldView = findViewById(i+150);
            if(fieldView != null){
             // sharedVideoPaths was copied fresh from the response above, so the Select text is
             // added once per response.
             sharedVideoPaths.add(0,getString(R.string.select));
             ArrayAdapter<String> autoCompleteTextViewAdapter= new ArrayAdapter<String>(getApplicationContext(),R.layout.custom_autocompletetextview_item, sharedVideoPaths);
             AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView)fieldView;
             autoCompleteTextView.setAdapter(autoCompleteTextViewAdapter);
             // Keeps the model from the VIN lookup in the box after the adapter is attached.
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

 /**
  * Runs after fetchVehicleMakes' worker thread and, like handlerC, finds the box by id 150 plus
  * subfield index, here for the Make subfield; it stops at the first Make box found.
  */
 private final Handler handlerD = new Handler() {
  public void handleMessage(Message msg) {
   dismissProgress();
   if(vehicleMakeResponse!=null) {
    sharedPhotoPaths= new ArrayList<String>(vehicleMakeResponse.getVehicleMakesData());
    for(int i=0;i< transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].getSubFields().length ; i++ ){
      if(transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].getSubFields()[i].getCode().equalsIgnoreCase("Make")){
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
        return;
       }
      }
    }
   }
  }
 };

 private ClaimServiceResponse claimResponse = null;

 /**
  * Posted by onFieldAction right after lookupLocation has run the geocoder on the main thread, so
  * addressList is already set when this runs. No match shows dialog 5 with a message chosen by
  * transaction code.
  */
 private final Handler geocodeHandler = new Handler() {
  public void handleMessage(Message msg) {
   if (addressList == null || addressList.size() == 0) {

    progressDialog.dismiss();

    // For any other transaction code dialogMessage keeps its previous text.
    if(transactions[transactionIndex].getCode().equals("FindTowFacilities")) {
     dialogMessage = getString(R.string.tow_vendor_retrieve_error);
    } else if(transactions[transactionIndex].getCode().equals("FindRepairFacilities")) {
     dialogMessage = getString(R.string.repair_shop_retrieve_error);
    } else if(transactions[transactionIndex].getCode().equals("FindAnAgent")) {
     dialogMessage = getString(R.string.find_an_agency_retrieve_error); 
    }
    showDialog(5);

    return;
   }

   // The agency and facility calls block on the network, so they run on this thread; their results
   // come back to the main thread through showLocationResults or reportLocationSearchFailure.
   Thread thread = new Thread() {
    @Override
    public void run() {

     // The geocoder was asked for at most one result, so index 0 is the match.
     latitude = addressList.get(0).getLatitude();
     longitude = addressList.get(0).getLongitude();
     address.setLatitude(latitude);
     address.setLongitude(longitude);
     // FindAnAgent searches agencies with criteria built from the location and the address fields;
     // any other code sends the whole transaction to the facility search.
     if(transactions[transactionIndex].getCode().equals("FindAnAgent")) {
    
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

 /**
  * Runs after loadPageInBackground's thread. The message carries no object, so showResultMessage
  * gets null: if the reset call succeeded, dialog 0 shows the default success text, otherwise a
  * toast shows the retriever error.
  */
 private Handler addressHandler = new Handler() {
  public void handleMessage(Message msg) {
   progressDialog.dismiss();
  
   
   showResultMessage(msg.obj);

  }
 };

 /**
  * activePageSetId and activePageId mark the page the back key works from; set by onCreate,
  * onFieldAction, showPageSet and loadLocalizedPages, and -1 when nothing has been shown.
  */
 private int activePageSetId = -1;

 private int activePageId = -1;

 /**
  * Accepts today or an earlier date only. An accepted date goes into the text box and the field,
  * then the field's validation rule runs against all pages of its page set and sets or clears the
  * error on the box. A later date shows the date_error toast and changes neither.
  */
 private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
  public void onDateSet(DatePicker view, int year, int month, int day) {

   Date currentDate = new Date();
   try {
    
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month);
    calendar.set(Calendar.DAY_OF_MONTH, day);
    // Formatting and parsing back with MM/dd/yyyy drops the time of day, so both dates fall at
    // midnight and equals means the same calendar day: today at any hour compares equal to now and
    // is accepted, tomorrow is rejected.
    Date d1 = new SimpleDateFormat("MM/dd/yyyy").parse(dateFormat.format(currentDate));
    Date d2 = new SimpleDateFormat("MM/dd/yyyy").parse(dateFormat.format(calendar.getTime()));

    if(d2.before(d1) || d2.equals(d1)) {
     setCurrentDate();
     setFieldValue(dateFieldPageSetId , dateFieldPageId, dateFieldId, dateFormat.format(calendar.getTime()),false);
     // The validation rule is read and run after setFieldValue, so the script sees the newly
     // picked date among the page set's pages.
     String validationRule = transactions[transactionIndex].getPageSets()[dateFieldPageSetId].getPages()[dateFieldPageId].getFields()[dateFieldId].getValidationRule();

     if(validationRule != null && validationRule.length() > 0){
      if(JavaScriptUtils.getInstance().executeJavaScriptForValidationRule(transactions[transactionIndex].getPageSets()[dateFieldPageSetId].getPages(), validationRule, null) == false){
       String errorMessage = transactions[transactionIndex].getPageSets()[dateFieldPageSetId].getPages()[dateFieldPageId].getFields()[dateFieldId].getFieldErrorMessage();

       if(errorMessage != null && errorMessage.trim().length() > 0){
        dateEditText.setError(errorMessage);
       } else{
        // Text shown when the field defines no error message of its own.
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

 /**
  * Accepts a time on a day before today, or a time today that is not later than now; the day is
  * whatever the date picker last left in calendar. Accepted times go through setTime into the
  * field at the dateField indexes.
  */
 TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
  public void onTimeSet(TimePicker view, int hour, int minute) {
   Log.v("DynamicPageActivity","OnTimeSetListener.onTimeSet called.");
   Date currentDate = new Date();
   try {
    calendar.set(Calendar.HOUR_OF_DAY,hour);
    calendar.set(Calendar.MINUTE, minute);
    Date d1 = new SimpleDateFormat("MM/dd/yyyy").parse(dateFormat.format(currentDate));
    Date d2 = new SimpleDateFormat("MM/dd/yyyy").parse(dateFormat.format(calendar.getTime()));
    // getTimeDifference returns now minus the picked time, so for today, picking 14:05 at 15:30
    // gives 85 minutes and is accepted, while 16:00 gives a negative value and is rejected.
    if(d2.before(d1) || (d2.equals(d1) && getTimeDifference(hour, minute, null) >= 0)) {
     setTime(hour, minute);
     editTextM.setError(null);
    }else{
     // Rejection resets calendar to now, so the next check starts from the current date and time.
     calendar.setTime(new Date());
     editTextM.setText("");
     editTextM.setError("Invalid time");
     
    }
   }  catch (ParseException e1) {
    Log.printStackTrace(e1);
   }
  }


 };

 /**
  * Runs after submitPage's thread. flag is set by searchCustomers when the failure was a "401"
  * that already showed the timeout dialog, so no second message appears then.
  */
 private final Handler customerSearchHandler = new Handler() {
  public void handleMessage(Message msg) {
   if(progressDialog!=null && progressDialog.isShowing()) {
    progressDialog.dismiss();
   }

      if (customerSearchResponse != null) {
    handleCustomerSearchResult();
   } else {
    if(!flag){
     showMessage(getString(R.string.retriever_error));
    }
   }
  }
 };

 /**
  * Runs after fetchPaymentHistory's thread; flag suppresses the error toast when the timeout
  * dialog was already shown.
  */
 private final Handler paymentHandler = new Handler() {
  public void handleMessage(Message msg) {
   if(progressDialog!=null && progressDialog.isShowing()) {
    progressDialog.dismiss();
   }
      if(paymentDetails != null && paymentDetails.getPaymentDetails() != null ){
    autoAdvance =false;
    // showPageSet adds one to the position, so passing pageIndex - 1 renders the current page
    // again: with pageIndex 2, showPageSet(pageSetIndex, 1) shows page 2, now listing the history.
    showPageSet(pageSetIndex, pageIndex -1);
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
  public void onLocationUnavailable() {
  }

  @Override
  public void onLocationFound(Location location) {
   // The dialog is dismissed and the field cleared before the blocking reverse geocode, so a later
   // showProgress can create a new dialog.
   if (progressDialog != null) {
    progressDialog.dismiss();
    progressDialog = null;
   }
   if (location != null) {
    latitude = location.getLatitude();
    longitude = location.getLongitude();
    coordinates.add(latitude);
    coordinates.add(longitude);
    try {
     // ReverseGeocoder runs inside the callback; an IOException leaves currentAddress as it was
     // before.
     currentAddress = ReverseGeocoder.findAddress(DynamicPageActivity.this, location);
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
   // Posted whether or not a location came, so the handler either fills the address or reports the
   // reverse-geolocation error.
   Message message = currentAddressHandler.obtainMessage();
   currentAddressHandler.sendMessage(message);
  }

  @Override
  public void onProvidersDisabled() {
  }
 };

 /**
  * Runs after currentLocationCallback; a found address is written into the field at
  * addressPageSet, addressPage and addressField and that page is shown again.
  */
 private final Handler currentAddressHandler = new Handler() {
  public void handleMessage(Message msg) {
   if (currentAddress == null) {
    showMessage(getString(R.string.reverse_geolocation_error));
   } else {
    updateAddress(currentAddress);
   }
  }
 };

 /**
  * Address of the location requested by requestLocation(int) for transactions that ask for the
  * current location.
  */
 Address locationAddress = null;

 // Reverse-geocodes the found location and reports the result to contextLocationHandler.
 private LocationFinder.Callback contextLocationCallback = new LocationFinder.Callback() {
  @Override
  public void onLocationUnavailable() {
  }

  @Override
  public void onLocationFound(Location location) {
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
     locationAddress = ReverseGeocoder.findAddress(DynamicPageActivity.this, location);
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
  public void onProvidersDisabled() {
  }
 };

 /**
  * Runs after contextLocationCallback. The found address is put into DynamicContext and the script
  * context is rebuilt so page rules can read the location; the stored page is then rendered with
  * showPages, which, unlike showPage, does not ask for the location again.
  */
 private final Handler contextLocationHandler = new Handler() {
  public void handleMessage(Message msg) {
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
    DynamicContext.getInstance().setCurrentLocation(locationAddress);
    JavaScriptUtils.getInstance().initializeDynamicContextObject();
    locationResolved = true;
    showPages(pageArray, pageIndex2, fieldIndex2, true);
   }
  }
 };

 /**
  * Runs after fetchServiceResponse's thread. A successful response with HTML opens
  * HealthCareResponseActivity with that HTML and the transaction, page set and page the user came
  * from; other outcomes show a toast.
  */
 private final Handler submitHandler = new Handler() {
  public void handleMessage(Message msg) {
   progressDialog.dismiss();
   if (submitResponse != null && submitResponse.isSuccess()) {

    if (submitResponse.getTransHtml() != null && submitResponse.getTransHtml().trim().length() > 0) {
     // The metadata travels through this static field rather than the intent, the same way this
     // activity's own onCreate reads it when DYNAMIC_METADATA is set.
     DynamicMetadataObject.metadata_transactions = transactions;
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

	/**
	 * renderPage points barcodeButton and imageButton at the same button of the image, licence or
	 * VIN field it built last; clearBarcodeImage, bindImageContainer and onPhotoTaken restyle that
	 * button.
	 */
	private Button barcodeButton;
	private Button imageButton;
	//screen elements
	LinearLayout barcodeLayout;
	/**
	 * onCreate sets it to false; requestLocation(int) only asks for a location while it is false.
	 */
	boolean isLoading;
	/**
	 * Field index that photo, video and barcode-image results are stored into on the current page;
	 * set on tap so it matches the container in barcodeLayout.
	 */
	int imageFieldIndex;
	/**
	 * VIN text box of the VIN field; lookupVin reads it and lookupVinFromBarcode writes the
	 * returned VIN prefix into it.
	 */
	private EditText searchField;
	/**
	 * year, month and dayOfMonth are the date the picker opens on, taken from the box text or,
	 * failing that, today.
	 */
	private int year;
	private int month;
	private int dayOfMonth;
	LinearLayout pageContainer = null;
	private EditText secondEditText;
	private int selectedPosition;
	boolean isPageLoaded;
	int ratePageSetIndex;
	int ratePageIndex;
	int rateFieldIndex;
	private int cardFormatId;
	private boolean isEnabled;
	private EditText firstInput;
	private EditText secondInput;
	private int selectedPageSet;
	private int selectedPage;
	private int selectedField;
	List<android.location.Address> geocodedAddresses;
	int playbackPosition;

	/**
	 * Sends the picture shown in barcode_image to the barcode service on a worker thread behind a
	 * non-cancelable progress dialog. A successful reply with a primary insured makes that
	 * customer DynamicContext.currentCustomer and, on the main thread, refreshes the dependent
	 * fields of the licence scanner field and confirms with an alert; a failed reply shows its
	 * error message. Without a network only the network message is shown.
	 */
	private void callBarcodeService() {
		String resultMsg;
		// First check to see if there is a network.
		if (isNetworkAvailable()) {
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
							// "Image" makes encodeBitmap take the bitmap from the barcode_image
							// view instead of the null argument.
							picture.setAttachmentAsABase64String(encodeBitmap("Image", null));
							sRequest.setBarcodeImage(picture);

							BackendApi jws = new BackendApi(DynamicPageActivity.this);
							final BarcodeReaderResponse serviceResponse = jws.readBarcode(sRequest, DynamicPageActivity.this);
							dialog2.dismiss();
							if (serviceResponse.isSuccess()) {

								Log.d("DynamicPageActivity", "Barcode success");
								if (serviceResponse.getPolicy() != null) {
									if (serviceResponse.getPolicy().getPrimaryInsured() != null) {
										DynamicContext.getInstance().currentCustomer = serviceResponse.getPolicy().getPrimaryInsured();

										// counterW, counterX and counterY were set when renderPage
										// built the scanner field; if no scanner field was built
										// they are -1, the lookup throws, and the catch below
										// reports the retriever error.
										final String dependentfields = transactions[transactionIndex].getPageSets()[counterW].getPages()[counterX].getFields()[counterY].getDependentfields();
										final String successMessage = "Successfully scanned license. Info saved for:" + serviceResponse.getPolicy().getPrimaryInsured().getFirstName() + " " + serviceResponse.getPolicy().getPrimaryInsured().getLastName();

										DynamicPageActivity.this.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// The script context is rebuilt first so the
												// dependent fields' rules see the new customer when
												// populateFieldValues runs them.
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
							// Each failure path dismisses the dialog itself, since the dismissal
							// after the service call is skipped when that call throws.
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
		// The same constant path is written by startRecording, encoded by stopRecording and played
		// by onClick, so only one recording is kept on the device at a time.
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
		// With photoUri null, showPhotoDialog leaves out the Delete entry; the stored field value
		// is not touched here, and the image field's delete button clears it before calling this.
		photoUri = null;
		ImageView image = (ImageView) barcodeLayout.findViewById(R.id.barcode_image);
		image.setImageBitmap(null);
		image.setVisibility(View.GONE);
		((ImageView)barcodeLayout.findViewById(R.id.barcode_default_image)).setVisibility(View.VISIBLE);
		applyDisabledButtonStyle(barcodeButton);
		Log.d("", "Image URI == " + photoUri);
	}

	/**
	 * Dialog 3, shown by the video field while no video is attached: record a clip (request code
	 * 2) or pick one (request code 4). onCreateDialog builds it once and later showDialog calls
	 * reuse it, so the camera check is made when it is first shown.
	 */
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
				// Request codes 2 and 4 have to match the handling of video results. Without a
				// camera the list starts at the attach choice.
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) which++;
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

	/**
	 * Dialog 2, shown by the video field once a video is attached. View opens the video in another
	 * app; Delete asks for confirmation and then clears the preview, videoUri, and the icon,
	 * description and value of the field at imageFieldIndex.
	 */
	private Dialog buildVideoOptionsDialog() {
		Log.v("DynamicPageActivity", "creating modify photo dialog");

		final CharSequence[] items = new CharSequence[] {getString(R.string.view), getString(R.string.delete)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 1 is Delete; View, or Delete with no videoUri, goes to the view branch.
				if (which == 1 && videoUri != null) {
					AlertDialog.Builder deleteAlert = new AlertDialog.Builder(DynamicPageActivity.this);
					deleteAlert.setCancelable(false);
					deleteAlert.setTitle(getString(R.string.delete_video));
					deleteAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							videoView.resetToPlaceholder();
							videoUri = null;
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
					// Without a videoUri the view intent carries no data.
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
		// The stop button stays usable during recording or playback, so stopMedia can end either
		// before the progress task does.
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
			// Reached when severity is error, or severity is information with no customers,
			// because && binds tighter than || in the test above. A message, when present, is
			// shown and ends the handling; an error without a message falls through and opens
			// nothing, since only null or information severity opens results.
			if (customerSearchResponse.getErrorMessage() != null) {

				showResultMessage(customerSearchResponse.getErrorMessage());
				return;
			}
		}
		//Checks if Severity is Null or Information and Customer Details List is not Null
		if (customerSearchResponse.getSeverity()==null|| customerSearchResponse.getSeverity().equals(getString(R.string.information))){
			// customerDetails is replaced only when the response reports success.
			if(customerDetails!= null&&customerDetails.size()>0){
				final Intent intent=new Intent(this,CustomerSearchResultActivity.class);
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
		// Puts back the normal drawables that onClick swapped for the pressed ones.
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
		// The progress dialog appears only when the finder started, and currentLocationCallback
		// dismisses it; when the finder does not start, nothing is shown.
		if (lf.start(DynamicPageActivity.this, currentLocationCallback, true)) {
			progressDialog = ProgressDialog.show(this, "", getString(R.string.locating_you_progress_dialog_message), true);
		}
	}

	/**
	 * Runs on the worker thread started by geocodeHandler, after buildSearchCriteria has filled
	 * agencySearchCriteria; findAgents blocks on the network. Agencies go to showLocationResults
	 * and exceptions to reportLocationSearchFailure, both of which switch to the main thread.
	 */
	private void requestAgents(){
		try{
			BackendApi jws = new BackendApi(this);
			AgencySearchRequest agencySearchRequest = new AgencySearchRequest();
			agencySearchRequest.setAgencySearchCriteria(agencySearchCriteria);

			agencySearchRequest = (AgencySearchRequest) LibraryUtils.setValuesToRequestFromSharedPreferences(getApplicationContext(), agencySearchRequest);
			agentsResponse = jws.findAgents(agencySearchRequest, this);

			if(agentsResponse!=null){
				showLocationResults(agentsResponse.getAgencies());
			}
		}catch(Exception e){
			Log.printStackTrace(e);
			reportLocationSearchFailure();
		}

	}

	private void requestFacilities(){
		try{
			BackendApi jws = new BackendApi(this);
			MetaDataServiceRequest metaDataServiceRequest = new MetaDataServiceRequest();
			// The whole current transaction, with the values typed on the search page, is the
			// request body.
			metaDataServiceRequest.setTransaction(transactions[transactionIndex]);

			metaDataServiceRequest = (MetaDataServiceRequest) LibraryUtils.setValuesToRequestFromSharedPreferences(getApplicationContext(), metaDataServiceRequest);
			facilitiesResponse = jws.findFacilities(metaDataServiceRequest, this);

			if(facilitiesResponse!=null){
				facilities= facilitiesResponse.getFacilities();
				showLocationResults(facilities);
			}

			Log.i("Tow Size-----", "" + facilities.size());
		}catch(Exception e){
			Log.printStackTrace(e);
			reportLocationSearchFailure();
		}
	}

	/**
	 * Closes the search progress dialog and reports the failure on the UI thread.
	 */
	private void reportLocationSearchFailure() {
		// Called from the search worker thread, so the dialog and toast are handled on the main
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				showMessage(getString(R.string.retriever_error));
			}
		});
	}

	/**
	 * Puts the agents or facilities found into the results field of the search page and shows the
	 * page again.
	 */
	private void showLocationResults(final List<? extends Entity> places) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
				// addressPageSet and addressPage were set by onFieldAction to the page the search
				// started from.
				Pages[] pages = transactions[transactionIndex].getPageSets()[addressPageSet].getPages();
				for (Fields field : pages[addressPage].getFields()) {
					// Every Location Search Results field on that page gets the list; renderPage
					// reads it back as a List of Entity objects.
					if (field.getType().equalsIgnoreCase("Location Search Results")) {
						field.setFieldValue(places);
					}
				}
				// Renders the page again so the results field shows the new list.
				showPage(pages, addressPageSet, addressPage);
			}
		});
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
			source = Bitmap.createBitmap(source, 0, 0, source.getWidth() , source.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			source = null;
		}
		// On OutOfMemoryError the result is null, not the unrotated source.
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
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			// Only the three rotation tags turn the bitmap, e.g. ORIENTATION_ROTATE_90 turns it 90
			// degrees. Other values, and an EXIF read that throws IOException, leave it unchanged;
			// a rotation that runs out of memory returns null.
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
		// Any other field name encodes the bitmap argument, which must then be non-null.
		if (field.equalsIgnoreCase("Image")){
			BitmapDrawable drawable = (BitmapDrawable) ((ImageView)findViewById(R.id.barcode_image)).getDrawable();
			bittyObject = drawable.getBitmap();
		} else {
			bittyObject = bitmap;
		}
		// Two attempts: after an OutOfMemoryError it asks for garbage collection and tries once
		// more; if both attempts fail the result is the empty string.
		for (int i = 0; i < 2; i++){
			Log.d("", "Bitmap conversion loop no " + i);
			try {
				ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
				// Quality 100 is the highest JPEG quality, so the string grows with the picture
				// size; Base64.DEFAULT inserts line breaks into the output.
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
			if (opts != null && opts.size()>0) {
				// The first option whose value equals the text wins. With options [{code "Y",
				// value "Yes"}], "Yes" gives "Y" and "Maybe" gives ""; with a null or empty list
				// "Maybe" comes back unchanged. An exception, such as a null option value, is
				// logged and also returns the text unchanged.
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

	/**
	 * Calendar.AM_PM is 0 for the morning, so 0 maps to AM and anything else to PM;
	 * getTimeDifference appends the result to the current time.
	 */
	private String getAmPm(Calendar cal2) {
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
			// The Address object itself becomes the field value; setFieldValueAndProcess runs the
			// visibility and dependent-field rules before the page is rendered again.
			setFieldValueAndProcess(addressPageSet, addressPage, addressField, ad);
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

		// The option list depends on the camera and on whether a photo is shown: with both, Take,
		// Select and Delete are offered.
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

		alertDialogBuilder.setCancelable(true).setTitle(getString(R.string.choose)).setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Without a camera the list starts at "Select".
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) which++;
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
					// With the shift above, which is 2 here: on a device without camera and with a
					// photo, tapping Delete (item 1) arrives as 2. The field value is cleared and
					// the default image shown again.
					photoUri = null;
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

	/**
	 * Returns true once the picture behind the URI is shown in the view, false when its file does
	 * not exist or every attempt ran out of memory. Each attempt decodes at the current sample
	 * size, scales to the size Utils.getAspectRatio gives for a limit of 1000, and applies the
	 * EXIF rotation.
	 */
	private boolean loadImageIntoView(ImageView imageView, Uri photoUriThumb) {
		int resample = 1;
		File imgFile = new File(getPathFromUri(this, photoUriThumb, MediaStore.MediaColumns.DATA));
		if (!imgFile.exists()) {
			Log.d("ANDRO_ASYNC", String.format("missing file %s", imgFile.getAbsolutePath()));
			return false;
		}

		// Use BitmapFactory to first determine how big of a file this is. This allows us to screen
		// out memory-intensive images.
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Sample sizes 1 up to 9 are tried; the loop ends before 10.
		int last = 10;
		while (resample<last) {
			o.inSampleSize = resample;
			// A bounds-only decode fills outWidth and outHeight without allocating pixels, and the
			// flag is cleared again before the real decode.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgFile.getAbsolutePath(), o);
			int imageHeight = o.outHeight;
			int imageWidth = o.outWidth;
			Log.d("ANDRO_ASYNC", String.format("going in h=%d w=%d resample = %d", imageHeight, imageWidth, o.inSampleSize));
			o.inJustDecodeBounds = false;

			int imageCompression = 1000; // size limit passed to the aspect ratio calculation

			try {
				// getAspectRatio returns width and height as "w,h" text, split and parsed here.
				String[] newSizes = Utils.getAspectRatio(o.outWidth, o.outHeight, imageCompression).split(",");
				int iWidth = Integer.parseInt(newSizes[0]);
				int iHeight = Integer.parseInt(newSizes[1]);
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
				// After an OutOfMemoryError the next attempt decodes with a sample size one
				// larger, which keeps fewer pixels.
				resample++;
			}
		}
		return false;
	}

	/**
	 * Builds the address string from components
	 * @return A String with the address data.
	 */
	private String buildAddressString() {
		StringBuffer streetAddress = new StringBuffer();
		Pages policyPage = transactions[transactionIndex].getPageSets()[addressPageSet]
				.getPages()[addressPage];
		String address = "";
		// Parts are joined in the order their fields appear on the page, with a comma only between
		// non-empty parts: fields Street "1 Main St", City "Springfield", State "IL", ZipCode
		// "62701" in that order give "1 Main St,Springfield,IL,62701". Street and City are
		// trimmed; State and ZipCode are appended as stored.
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
		// The current time is read as the 12-hour hour (0 to 11) plus the AM/PM marker from
		// getAmPm, so both times end up in "h:mm a" form.
		final int hourOfDay = c.get(Calendar.HOUR);
		final int minuteOfHour = c.get(Calendar.MINUTE);
		SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
		try {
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

			final Date d = sdf.parse(dateStr);
			final Date d2 = sdf.parse(time1);
			// Both strings parse to the same day, so the difference is only the time of day: a
			// given 14:05 (amPm null, 24-hour) at 3:30 PM compares 2:05 PM with 3:30 PM, 85
			// minutes or 5,100,000 ms; a time later than now gives a negative value.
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
					// Inverse of getOptionCode: with [{code "Y", value "Yes"}], "Y" gives "Yes",
					// an unknown code "", and without options the code itself. createInput uses it
					// to select the stored code's entry in a spinner.
					if (option != null && option.getCode().equals(code)) {
						return option.getValue();
					}
				}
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
		// The branch is chosen by serviceResponse from the last password-reset call, not by the
		// message. Success: dialog 0 shows the message, or the default success text, and its OK
		// returns to the landing page. Failure: text containing the authentication_exception
		// string becomes the authentication-error toast, other non-empty text an alert with OK,
		// and no text the retriever-error toast.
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

	private void showMessage(String message) {
		showToast(message);
	}

	/**
	 * Checks whether required fields are available in the Pages.
	 *
	 * @param page Pages object
	 * @return true if required field is present, false otherwise.
	 */
	private boolean hasRequiredField(Pages page) {
		for (int k = 0; k < page.getFields().length; k++) {
			// True as soon as a field with one of these codes exists, filled or not; "PolicyNumer"
			// is matched as spelled, as in validateFields(Pages) and prepareFields.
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
		// An empty box shows enter_vin and no network shows network_not_available; only the lookup
		// path returns early, leaving its own messages to the thread.
		if (searchField.getText().length() < 1) {
			errorResId = R.string.enter_vin;
		} else if (isNetworkAvailable()) {
			onReady();
			progressDialog = ProgressDialog.show(this, "",
					getString(R.string.please_wait), true);
			// The VIN lookup blocks on the network, so it runs here; results and toasts go to the
			// main thread through runOnUiThread.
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
								// Any one non-empty part among VIN prefix, year, make and model
								// counts as a result.
								if ((vinLookupResponse.getVinLookupData().getVinprefix() != null && !vinLookupResponse.getVinLookupData().getVinprefix().equals(""))
										|| (vinLookupResponse.getVinLookupData().getVic_year() != null && !vinLookupResponse.getVinLookupData().getVic_year().equals(""))
										|| (vinLookupResponse.getVinLookupData().getMake() != null && !vinLookupResponse.getVinLookupData().getMake().equals(""))
										|| (vinLookupResponse.getVinLookupData().getModel() != null && !vinLookupResponse.getVinLookupData().getModel().equals("")) )
								{
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// setVinLookupFieldValues updates views and starts
											// further requests, so it runs on the main thread.
											setVinLookupFieldValues(pageSetIndex, pageIndex, fieldIndex, vinLookupResponse.getVinLookupData());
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

						// On an exception the dialog is dismissed and the retrieval error is
						// shown to the user.
						vinLookupResponse = null;
						progressDialog.dismiss();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(getString(R.string.retriever_error));
							}
						});

					}
				}
			};
			thread.start();
			return;// don't show toast message
		} else {
			errorResId = R.string.network_not_available;
		}
		showToast(getString(errorResId));
	}

	private void setTime(int hour, int min){
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		// DateFormat.getTimeFormat follows the device's 12- or 24-hour setting, so the stored text
		// reads like 3:05 PM or 15:05 depending on the device.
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
			
			// A gallery pick returns the picked item's URI in data; when data carries no URI, the
			// entry made by startMediaCapture for the camera is used.
			if (data != null && data.getData()!=null) {
				Log.d("DynamicPageActivity", "Selected image");
				currentUri = data.getData();
			}else{
				Log.d("DynamicPageActivity", "currImageUri == "+currentImageUri);
				currentUri = currentImageUri;
			}
			
			photoUri = currentUri;
		
			ImageView imageView = (ImageView)barcodeLayout.findViewById(R.id.barcode_image);
		
				if (loadImageIntoView(imageView, photoUri)) {
					
					imageView.setVisibility(View.VISIBLE);
					ImageView defaultImageView = (ImageView)barcodeLayout.findViewById(R.id.barcode_default_image);
					defaultImageView.setVisibility(View.GONE);
					// The encoded bitmap is the scaled and rotated copy now shown in
					// barcode_image, not the file behind the URI.
					String idCardImage = encodeBitmap("Image",(Bitmap)null);

					// Set the image value to the image field.
                    setFieldValue(pageSetIndex, pageIndex, imageFieldIndex, idCardImage, false);
					
					// The field at imageFieldIndex, set when the container was tapped, received
					// the picture above; the buttons are then given their enabled style since a
					// picture now exists.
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

		// Only non-empty LastName, PolicyNumer, ZipCode and PhoneNumber values are checked. Each
		// value is copied into an EditText that is never added to a layout and only carries it
		// into checkAlphanumeric, checkZip or checkPhone.
		for (int k = 0; k < page.getFields().length; k++) {

			if (page.getFields()[k].getCode().equalsIgnoreCase("LastName")) {
				if (null != page.getFields()[k].getFieldValue() && page.getFields()[k].getFieldValue().toString().trim().length()>0) {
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

					// Dashes, brackets, spaces and dots are removed before formatting, so "(555)
					// 123-4567" reaches formatPhoneNumberForSearchRequest as "5551234567".
					phoneNumberViews.setText(LibraryUtils.formatPhoneNumberForSearchRequest(page
							.getFields()[k].getFieldValue().toString().trim().replace("-", "").replace("(", "").replace(")", "").replace(" ", "").replace(".", "")));
                                                
					phoneNumberFlag = checkPhone(phoneNumberViews);
				}

			}
			
		}

		// Each flag starts true, so a page with none of these fields, or with them empty, passes.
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
				// For a VIN field renderPage sets fieldIndex and imageFieldIndex to the same
				// index, so the picture onPhotoTaken stored is the value sent here. With neither a
				// photo nor a value nothing happens.
				if (photoUri != null ||
						transactions[transactionIndex].getPageSets()[pageSetIndex]
								.getPages()[pageIndex].getFields()[fieldIndex]
								.getFieldValue() != null) {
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
								barcode.setAttachmentAsABase64String(transactions[transactionIndex]
										.getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[fieldIndex]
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
													// The returned VIN prefix goes into the search box
													// before the subfields are filled.
													searchField.setText(vinLookupResponse.getVinLookupData().getVinprefix());
													setVinLookupFieldValues(pageSetIndex, pageIndex, fieldIndex, vinLookupResponse.getVinLookupData());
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
	 * Writes the year, make and model of a VIN lookup into the subfields of the VIN field, then
	 * starts the make and model lookups, whose handlers fill the Make and Model views (ids 150 +
	 * subfield index). As those lookups expect, selectedMake holds the year and selectedMake2 the
	 * make.
	 */
	private void setVinLookupFieldValues(int pageSetIndex, int pageIndex, int fieldIndex, VinDetails vinDetails) {
		selectedMake = vinDetails.getVic_year();
		selectedMake2 = vinDetails.getMake();
		selectedModel = vinDetails.getModel();
		Fields[] subFields = transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].getSubFields();
		for (int i = 0; subFields != null && i < subFields.length; i++) {
			String code = subFields[i].getCode();
			String value = code.equalsIgnoreCase("Year") ? selectedMake : code.equalsIgnoreCase("Make") ? selectedMake2
					: code.equalsIgnoreCase("Model") ? selectedModel : null;
			if (value != null) {
				setSubFieldValue(pageSetIndex, pageIndex, fieldIndex, i, value);
				// The text is written into the box at once, before the make and model handlers
				// attach their suggestion lists.
				if (findViewById(i + 150) instanceof TextView) {
					((TextView) findViewById(i + 150)).setText(value);
				}
			}
		}
		// A year starts the makes request and a make the models request; handlerD and handlerC
		// fill the lists when the replies come.
		if (selectedMake != null && selectedMake.trim().length() > 0) {
			fetchVehicleMakes();
		}
		if (selectedMake2 != null && selectedMake2.trim().length() > 0) {
			fetchVehicleModels();
		}
	}

	/**
	 * Dismiss the dialog.
	 */
	private void dismissProgress() {
		// The reference is kept after dismissing, so showProgress does not make a new dialog while
		// it is non-null.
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
		// Zero, the default before a location is known, leaves the criteria's latitude and longitude
		// unset.
		if (latitude != 0) {
			agencySearchCriteria.setLatitude(latitude);
		}
		if (longitude != 0) {
			agencySearchCriteria.setLongitude(longitude);
		}
		// Needs transactionIndex, addressPageSet and addressPage to point at a valid page.
		Pages page = transactions[transactionIndex].getPageSets()[addressPageSet]
				.getPages()[addressPage];


		for (int k = 0; k < page.getFields().length; k++) {
			if (page.getFields()[k].getCode().equalsIgnoreCase("ZipCode") &&
					page.getFields()[k].getFieldValue() != null && page.getFields()[k].getFieldValue().toString().trim().length()>0) {
				// Zip and state are sent as entered; street and city are wrapped in % on both
				// sides, so a City value of Spring is sent as %Spring%.
				agencySearchCriteria.setZip(page.getFields()[k]
						.getFieldValue().toString());
			}
			if (page.getFields()[k].getCode().equalsIgnoreCase("Street") &&
					page.getFields()[k].getFieldValue() != null && page.getFields()[k].getFieldValue().toString().trim().length()>0) {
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
				.setState(page.getFields()[k].getFieldValue().toString());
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
		// set(year, month, day) changes only the date; calendar keeps the time of day it had.
		calendar.set(year, month, day);
		dateEditText.setHint(dateFormat.format(calendar.getTime()));
		this.year = calendar.get(Calendar.YEAR);
		this.month = calendar.get(Calendar.MONTH);
		this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Returns a file named VID_ plus a yyyyMMdd_HHmmss timestamp and .mp4 in a VideoRecordings
	 * folder of the public Pictures directory, creating the folder first; the file itself is not
	 * created here. Returns null when the folder cannot be made, and two calls within one second
	 * give the same name.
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

	/**
	 * A fresh task and timer each time, because an AsyncTask instance can execute only once; the
	 * elapsed time counts from this call.
	 */
	private void startLoadTask() {
		audioTask = new PlaybackProgressTask();
		audioTask.execute(new ElapsedTimer());
	}

	private void startMediaCapture(int requestCode) {
		Intent takePictureIntent;
		ContentValues values = new ContentValues();
		// Request code 0 is the photo capture and every other code records video; onActivityResult
		// handles 0 as a photo and 2 as a recorded video.
		if (requestCode == 0) {
			String uniqueIdentifier = UUID.randomUUID().toString();
			String uniqueIdentifier2 = uniqueIdentifier + ".jpg";
			takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.Media.TITLE, uniqueIdentifier2);
			values.put(MediaStore.Images.Media.DESCRIPTION, "Image");
			// The MediaStore entry is created first so the camera writes into it; onPhotoTaken
			// reads it back through currentImageUri.
			Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			currentImageUri = imageUri;
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		} else {
			takePictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			videoUri = Uri.fromFile(createVideoFile(0));
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
			// Both the literal extra name and the MediaStore constant carry a 90-second limit.
			takePictureIntent.putExtra("android.intent.extra.durationLimit", 90);
			takePictureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 90);
		}
		// 0 is the low setting of EXTRA_VIDEO_QUALITY; it is put on the photo intent as well.
		takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		startActivityForResult(takePictureIntent, requestCode);

	}

	/**
	 * Reuses the dialog already held in progressDialog instead of stacking another, so the make
	 * and model lookups started together share one dialog.
	 */
	private void showProgress(){
		if(progressDialog == null)
			progressDialog = ProgressDialog.show(DynamicPageActivity.this,
			"", getString(R.string.please_wait), true);
	}

	/**
	 * Acts only while no player exists; releasePlayer sets it back to null. isPlaying, set here,
	 * blocks back navigation and saving until playback ends.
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

	private void startRecording() {
		if (mediaRecorder == null) {

			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// The old recording is deleted and the constant path set before recording, so each
			// recording starts a new file at the same place.
			audioFilePath = null;
			deleteAccidentAudio();
			if (audioFilePath == null) {
				audioFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
				audioFilePath += "/InsuranceAudio/accidentInfo.3gp";

			}
			mediaRecorder.setOutputFile(audioFilePath);
			// 180,000 ms is three minutes; PlaybackProgressTask stops a recording at 181,000 ms,
			// just after this limit.
			mediaRecorder.setMaxDuration((60 * 3) * 1000);
			try {
				mediaRecorder.prepare();
				mediaRecorder.start();
				// Set only after start() succeeds. If start() fails, the flag stays false and
				// the recorder is released, so a later call can record again.
				isRecording = true;
			} catch (IOException exception) {
				Log.e("DynamicPageActivity", "prepare() failed in recording");
				mediaRecorder.release();
				mediaRecorder = null;
			} catch (RuntimeException exception2) {
				Log.e("DynamicPageActivity", "Illegal state exception");
				mediaRecorder.release();
				mediaRecorder = null;
			}
		}
	}

	/**
	 * Stops whichever of recording and playback is active, cancels the progress task and restores
	 * the buttons; the same task serves both modes.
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
	 * pageSetIndex, pageIndex and fieldIndex.
	 */
	private void stopRecording() {
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
				mediaRecorder.reset();
				mediaRecorder.release();
				isRecording = false;
				mediaRecorder = null;
				String audioFileUri = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/InsuranceAudio/accidentInfo.3gp";
				File audioFileRef = new File(audioFileUri);
				if (audioFileRef.exists()) {
					// The file is stored in the field as an encoded string through
					// setFieldValueAndProcess, so visibility and dependent-field rules run on the
					// new value.
					String encodedString = Utils.getEncodedStringFromAudioFile(audioFileUri);
					setFieldValueAndProcess(pageSetIndex, pageIndex, fieldIndex, encodedString);

				}

			} catch (RuntimeException exception2) {
				Log.e("DynamicPageActivity", "Illegal state exception");
				if (mediaRecorder != null) {
					mediaRecorder.release();
					isRecording = false;
					mediaRecorder = null;
				}
			}

		}
	}

	private void setCurrentDate() {
		dateEditText.setText(dateFormat.format(calendar.getTime()));
	}

	/**
	 * Runs on a worker thread: a new user session from the stored credentials, then the makes for
	 * the year in selectedMake. handlerD is posted after success or failure and dismisses the
	 * dialog.
	 */
	public void fetchVehicleMakes() {
		if (isNetworkAvailable()) {
			showProgress();
			Thread thread = new Thread() {
				@Override
				public void run() {
					Message message = handlerD.obtainMessage();
					BackendApi backendApi = new BackendApi(DynamicPageActivity.this);

					try{
						backendApi.createUserSession(sessionManager.getUserName(),
							sessionManager.getPassword(),
							sessionManager.getToken());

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

					handlerD.sendMessage(message);
				}
			};
			thread.start();
		} else {
			showToast(getString(R.string.network_not_available));
		}
	}

	public void fetchVehicleModels() {
		if (isNetworkAvailable()) {
			showProgress();
			Thread thread = new Thread() {
				@Override
				public void run() {
					Message message = handlerC.obtainMessage();
					BackendApi backendApi = new BackendApi(DynamicPageActivity.this);

					try{
						backendApi.createUserSession(sessionManager.getUserName(),
							sessionManager.getPassword(),
							sessionManager.getToken());

					BackendApi backendApi2 = new BackendApi(DynamicPageActivity.this);
					ServiceRequest vehicleModelServiceRequest = new ServiceRequest();
					Log.i("DynamicPageActivity", "VEHICLE_MODEL");
					vehicleModelServiceRequest = (ServiceRequest) LibraryUtils
								.setValuesToRequestFromSharedPreferences(getApplicationContext(),
										vehicleModelServiceRequest);
					// Asks for the models of the year in selectedMake and the make in
					// selectedMake2.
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

	/**
	 * Fetches the payment history on a worker thread in a fresh session and posts to
	 * paymentHandler, which renders the page again when details came back.
	 */
	public void fetchPaymentHistory() {
		if (isNetworkAvailable()) {
			progressDialog = ProgressDialog.show(DynamicPageActivity.this,
					"", getString(R.string.please_wait), true);
			Thread psThread = new Thread() {
				@Override
				public void run() {
					try {
						BackendApi backendApi = new BackendApi(DynamicPageActivity.this);
						Message message = paymentHandler.obtainMessage();

						backendApi.createUserSession(sessionManager.getUserName(),
								sessionManager.getPassword(),
								sessionManager.getToken());

						BackendApi backendApi2 = new BackendApi(DynamicPageActivity.this);
						PaymentHistoryServiceRequest paymentHistoryServiceRequest = new PaymentHistoryServiceRequest();
						paymentHistoryServiceRequest = (PaymentHistoryServiceRequest) LibraryUtils
								.setValuesToRequestFromSharedPreferences(getApplicationContext(),
										paymentHistoryServiceRequest);
						paymentDetails = backendApi2.getPaymentDetails(paymentHistoryServiceRequest,
								DynamicPageActivity.this);

						// Reached only on success; on failure the catch below notifies paymentHandler.
						paymentHandler.sendMessage(message);
					} catch (Exception e) {
						Log.printStackTrace(e);
						customerSearchResponse = null;
						paymentDetails = null;
						// A "401" exception message sets flag and shows the timeout dialog. Every
						// failure notifies paymentHandler, which dismisses the progress dialog.
						if("401".equals(e.getMessage())){
							flag = true;
							showTimeoutDialog();
						}
						paymentHandler.sendEmptyMessage(0);
					}
				}

			};

			psThread.start();
		} else {
			showToast(getString(R.string.network_not_available));
		}
	}

	/**
	 * 1 dp converted to pixels for the screen density: at a density of 2.0 the divider is 2 px
	 * tall.
	 */
	protected View buildDivider() {
		View linearView = new View(DynamicPageActivity.this);
		int dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics());
		linearView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimension));
		linearView.setBackgroundColor(Color.LTGRAY);
		return linearView;
	}

	/**
	 * 43 years counting down from next year: with the current year Y the list runs Y+1, Y, ...
	 * Y-41.
	 */
	public ArrayList<String> loadYears() {
		ArrayList<String> transactionDetails = new ArrayList<String>();
		Calendar transactionCalendar = Calendar.getInstance();
		int year = transactionCalendar.get(Calendar.YEAR);
		for (int j = 0; j < 43; j++) {
			transactionDetails.add(Integer.toString(year + 1 - j));
		}
		return transactionDetails;
	}

	/**
	 * The geocoder runs on the calling thread, which for onFieldAction is the main thread; the
	 * progress dialog shown here is dismissed by geocodeHandler or by the search that follows. Any
	 * exception leaves addressList null.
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

		// The lists are rebuilt empty on each call, then filled from DynamicContext.currentPolicy,
		// which onCreate sets from the policy extra or clears.
		PolicyDetail policyDetail = DynamicContext.getInstance().currentPolicy;
		// retrieving vehicle ids from policy details
		if (policyDetail != null) {
			if (policyDetail.getVehicles() != null && (policyDetail.getVehicles().size() > 0)) {
				for (int i = 0; i < policyDetail.getVehicles().size(); i++) {
					// Vehicle text is year, make and model joined by spaces; it is both the list
					// entry and the map key.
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

					// Property text joins address line, city, state and zip, each followed by a
					// space except zip; missing parts are left out.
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
			policyIds.add(policyDetail.getPolicyNumber());
			policiesById.put(policyDetail.getPolicyNumber(), policyDetail);

		}

	}

	/**
	 * Needs focusedView to hold the audio layout. The activity itself is the click and seek-bar
	 * listener, so onClick and onProgressChanged tell these views apart by reference; the seek bar
	 * stays disabled until playback enables it.
	 */
	public void bindRecordingControls() {
		recordButton = (ImageButton) focusedView.findViewById(R.id.record);
		recordButton.setOnClickListener(this);
		stopButton = (ImageButton) focusedView.findViewById(R.id.stop);
		stopButton.setOnClickListener(this);
		playButton2 = (ImageButton) focusedView.findViewById(R.id.play);
		playButton2.setOnClickListener(this);
		seekBar = (SeekBar) focusedView.findViewById(R.id.seek);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setEnabled(false);
		durationText = (TextView) focusedView.findViewById(R.id.timeText);

	}

	/**
	 * The script scope is initialised before any page rule runs; the views must exist, so this
	 * follows setContentView.
	 */
	public void initViews() {
		JavaScriptUtils.getInstance().initializeGlobalContextAndScope();
		scrollView =  findViewById(R.id.scroll);
		pageContainer = (LinearLayout) findViewById(R.id.dyn_page_metadata);
	}

	/**
	 * Shows page 0 of the first page set whose language equals the device language; with no match,
	 * or no transaction chosen, nothing is rendered.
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

		// Failures reading the configuration are ignored, leaving environment and URL unset.
		try {
			contextInstance.setEnvRegion(ConfigManager.getInstance(this).getProperty("ENVIRONMENT"));
			contextInstance.setUrl(ConfigManager.getInstance(this).getProperty("BASE_URI"));
		}
		catch (Exception e) {
		}
		// API version from the launchDetails preferences, empty when none was stored.
		SharedPreferences prefs = getSharedPreferences("launchDetails", 0);
		String apiVersion = prefs.getString("API Version", "");
		contextInstance.setApiVersion(apiVersion);
	}

	/**
	 * Returns the click listener of a PayPal field. With a network and a valid page, it reads the
	 * PaymentAmount field of a page coded PayPalPage, remembers the policy number and line of
	 * business, and starts the PayPal payment activity for a USD sale with request code 3;
	 * onActivityResult verifies the result.
	 */
	protected View.OnClickListener createPaymentListener(final Pages page, final String claimNumber, final String lob) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNetworkAvailable()) {
					// validateFields checks the views registered when the showing page was
					// rendered, so the listener works on the page that is on screen.
					if (validateFields(page.getFields(), pageSetIndex)) {

						for (int currentField = 0; currentField < page.getFields().length; currentField++) {
							final Fields field = page.getFields()[currentField];
							if (field != null && field.getType() != null) {
								if (page.getCode().equalsIgnoreCase("PayPalPage")
										&& field.getCode().equalsIgnoreCase("PaymentAmount")) {
									paymentAmount = new BigDecimal(field.getFieldValue().toString());
								}
							}
						}
						DynamicPageActivity.this.claimNumber = claimNumber;
						DynamicPageActivity.this.lob = lob;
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

	/**
	 * Wraps each group in its own vertical layout, in map order, inside one outer layout. Margins
	 * alternate: the first, third and later odd-numbered sections get 8 dp all round, the others
	 * only side margins. Sections whose name starts with "empty" (renderPage's key for ungrouped
	 * fields) get no rounded background, and empty sections are skipped but still count in the
	 * alternation.
	 */
	public LinearLayout buildSections(Map<String, ArrayList<View>> sectionsMap) {

		LinearLayout layout2 = new LinearLayout(this);
		// LayoutParams attributes
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout2.setOrientation(LinearLayout.VERTICAL);
		if (errorFields == null || errorFields.size() == 0) {
			layout2.setBackgroundResource(R.drawable.rounded_corner_section_telematics);
			layout2.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corner_section_telematics));
			param2.setMargins(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
		}
		layout2.setLayoutParams(param2);
		int i = 0;
		
		for (Iterator<String> iterator = sectionsMap.keySet().iterator(); iterator.hasNext();) {
			final String sectionName = iterator.next();
			ArrayList<View> section = sectionsMap.get(sectionName);
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i % 2 == 0)
				param.setMargins(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
			else
				param.setMargins(dpToPx(8), 0, dpToPx(8), 0);
			i++;

			layout.setLayoutParams(param);

			if (!sectionName.startsWith("empty")) {
				layout.setBackgroundResource(R.drawable.rounded_corner_section_telematics);
				layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corner_section_telematics));
			}

			
			if (section != null && section.size() > 0) {

				for (View item : section) {

					layout.addView(item);
				}
				layout2.addView(layout);
			}

		}
		return layout2;
	}

    public String getPathFromUri(Context context, Uri uri, String column_name)
    {
        Cursor cursor = null;
        try 
        {
            String[] proj = { column_name };

                   if (uri.toString().startsWith("file://"))
                   {
                      String pathString = uri.toString().replaceAll("file://", "");

                      return pathString;
                   }
                   cursor = context.getContentResolver().query(uri,  proj, null, null, null);

                   if( cursor != null) 
                   {
                          int column_index = cursor.getColumnIndexOrThrow(column_name);
                          cursor.moveToFirst();
                          return cursor.getString(column_index);
                   }
        } 
        catch (Exception e) 
        {
            Log.e(DynamicPageActivity.class.getSimpleName(), e.getMessage());
        }
        finally 
        {
                if (cursor != null) 
                {
                     cursor.close();
                }
                
         }
         return null;
    }

    /**
     * Runs the password-reset submission for one page on a worker thread behind a progress dialog;
     * addressHandler shows the outcome.
     */
    public void loadPageInBackground(final int pageSetIndex, final int pageNumber)
    {
    	try
		{
		    if (isNetworkAvailable()) 
			{
				progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
				
				new java.lang.Thread() {
					public void run() 
					{
						Message message = addressHandler.obtainMessage();
						submitTransactionForPage(transactions[transactionIndex],pageSetIndex, pageNumber);
						
						addressHandler.sendMessage(message);	
					}
				}.start();
				
			} 
			else 
			{
				showToast(getString(R.string.network_not_available));
			}
		}
		catch(Exception ex)
		{
			Log.e(DynamicPageActivity.class.getSimpleName(), ex.getMessage());
		}
    }

	/**
	 * Reruns the visibility rules over the page's fields and shows or hides each label and input
	 * by the ids renderPage gave them. A top-level field's label id is the page index followed by
	 * the field index and its input that plus 200: page 1, field 3 gives 13 and 213. Subfields use
	 * bases per type; Table fields are left alone.
	 */
	public void updateFieldVisibility(int pageSetIndex,int pageNumber,int fieldNumber)
	{
			Fields[] primaryFields  =  (Fields[]) JavaScriptUtils.getInstance().executeJavaScriptForFieldDisplay(transactions[transactionIndex].getPageSets()[pageSetIndex].
					getPages()[pageNumber].getFields(),					
					transactions[transactionIndex].getPageSets()[pageSetIndex].getPages(),JavaScriptUtils.VISIBILITY_RULE_TYPE);
			for(int index=0;index<primaryFields.length;index++)
			{	
						if(primaryFields[index].getType() == null ||(primaryFields[index].getType() != null && !primaryFields[index].getType().equalsIgnoreCase("Table")))
						{

							if(primaryFields[index].getSubFields() != null && primaryFields[index].getSubFields().length > 0)
							{
								for(int index2=0;index2<primaryFields[index].getSubFields().length;index2++)
								{
									View label,field;
									
									// Label and input bases: My Vehicles 50 and 150, My Drivers
									// 200 and 250, My Locations 300 and 350, Multi List 550 and
									// 500; any other type looks both up by the bare subfield
									// index.
									if(primaryFields[index].getType().equalsIgnoreCase("My Vehicles"))
									{
										label = findViewById(50+index2);
										field = findViewById(150+index2);
										
									}
									else if(primaryFields[index].getType().equalsIgnoreCase("My Drivers"))
									{
										label = findViewById(200+index2);
										field = findViewById(250+index2);
										
									}
									else if(primaryFields[index].getType().equalsIgnoreCase("My Locations"))
									{
										label = findViewById(300+index2);
										field = findViewById(350+index2);
										
									}
									else if(primaryFields[index].getType().equalsIgnoreCase("Multi List"))
									{
										label = findViewById(550+index2);
										field = findViewById(500+index2);
										
									}
									else
									{
										label = findViewById(index2);
										field = findViewById(index2);
									}
	
									
									if(label != null && field != null)
									{
										if(primaryFields[index].getSubFields()[index2].isVisibleField())
										{
											field.setVisibility(View.VISIBLE);
											label.setVisibility(View.VISIBLE);
										}
										else
										{
											field.setVisibility(View.GONE);
											label.setVisibility(View.GONE);
										}
									
									}
									
									
								}
							}
							else
							{
								// The id is built by joining the numbers as text, as renderPage
								// does, so page 12 field 3 gives 123.
								int fieldId = Integer.parseInt(pageNumber+""+index);
								View label = findViewById(fieldId);
								View field = findViewById(fieldId+200);
								
								if(label != null && field != null)
								{
									if(primaryFields[index].isVisibleField())
									{
										field.setVisibility(View.VISIBLE);
										label.setVisibility(View.VISIBLE);
									}
									else
									{
										field.setVisibility(View.GONE);
										label.setVisibility(View.GONE);
									}
								
								}
							}
						}
					}
				
	}

	public void setSubFieldValue(int pageSetIndex,int pageNumber,int fieldNumber,int subFieldNumber, Object newFieldValue)
	{
		Object oldValue = transactions[transactionIndex].getPageSets()[pageSetIndex].
		getPages()[pageNumber].getFields()[fieldNumber].getSubFields()[subFieldNumber].getFieldValue();
		transactions[transactionIndex].getPageSets()[pageSetIndex].
		getPages()[pageNumber].getFields()[fieldNumber].getSubFields()[subFieldNumber].setFieldValue(newFieldValue);
		// A changed subfield is marked dirty, but visibility rules are not rerun here.
		if(isValueChanged(newFieldValue, oldValue))
		{
			transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageNumber].getFields()[fieldNumber].getSubFields()[subFieldNumber].setDirty(1);
		}
		String dependentFields = transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageNumber].getFields()[fieldNumber].getSubFields()[subFieldNumber].getDependentfields();
		if(dependentFields != null && dependentFields.trim().length() > 0)
		{
			// Dependent fields are refreshed with the parent field's index.
			populateFieldValues(dependentFields, pageSetIndex, pageNumber, fieldNumber);
		}
		
	}

	/**
	 * Stores the value without dirty marking. A My Policies field renders the whole page again;
	 * any other type reruns visibility rules and then refreshes its dependent fields.
	 */
	public void setFieldValueAndProcess(int pageSetIndex,int pageNumber,int fieldNumber, Object newFieldValue)
	{
			transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageNumber].getFields()[fieldNumber].setFieldValue(newFieldValue);
			if(transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageNumber].getFields()[fieldNumber].getType().equalsIgnoreCase("My Policies"))
			{
				showPage(transactions[transactionIndex].getPageSets()[pageSetIndex].getPages(), pageSetIndex, pageNumber);
			}
			else
			{	
				updateFieldVisibility(pageSetIndex, pageNumber, fieldNumber);
				
				String dependentFields = transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageNumber].getFields()[fieldNumber].getDependentfields();
				if(dependentFields != null && dependentFields.trim().length() > 0)
				{
					populateFieldValues(dependentFields, pageSetIndex, pageNumber, fieldNumber);
				}
			}
	}

	/**
	 * Stores the value and marks the field dirty when isValueChanged says so; visibility rules run
	 * only when asked, and dependent fields are not refreshed.
	 */
	public void setFieldValue(int pageSetIndex, int pageNumber,
			int fieldNumber, Object newFieldValue,
			boolean isUpdateFieldVisibility) {

		Object oldValue = transactions[transactionIndex]
				.getPageSets()[pageSetIndex].getPages()[pageNumber]
				.getFields()[fieldNumber].getFieldValue();
		transactions[transactionIndex].getPageSets()[pageSetIndex]
				.getPages()[pageNumber].getFields()[fieldNumber]
				.setFieldValue(newFieldValue);
		if (isValueChanged(newFieldValue, oldValue)) {
			transactions[transactionIndex].getPageSets()[pageSetIndex]
					.getPages()[pageNumber].getFields()[fieldNumber]
					.setDirty(1);
		}
		if (isUpdateFieldVisibility) {
			updateFieldVisibility(pageSetIndex, pageNumber, fieldNumber);
		}

	}

	public void submitPage(int pageSetIndex,int pageNumber, final String url)
	{
		int errorMessage = -1;
		Pages page = transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageNumber];
		// Without any LastName, PolicyNumer, ZipCode or PhoneNumber field the enter_any_fields
		// toast appears; with an invalid value, enter_all_fields.
		if(hasRequiredField(page))
		{
			if(validateFields(page))
			{
				// Values are trimmed and the phone number normalised in place before the
				// transaction is sent.
				transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageNumber].setFields(prepareFields(page));

				if (isNetworkAvailable()) 
				{
					progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
					
					new java.lang.Thread() {
						public void run() 
						{
							Message message = customerSearchHandler.obtainMessage();
								// searchCustomers blocks on the network; customerSearchHandler
								// then shows results or an error.
								searchCustomers(transactions[transactionIndex],url);

							customerSearchHandler.sendMessage(message);	
						}
					}.start();
					
				} 
				else 
				{
					showToast(getString(R.string.network_not_available));
				}
			}
			else
			{
				errorMessage = R.string.enter_all_fields;
			}
		}
		else
		{
			errorMessage = R.string.enter_any_fields;
		}
		
		// String resource ids are positive, so -1 means no error.
		if(errorMessage > 0)
		{
			showToast(getString(errorMessage));
		}
	}

	/**
	 * Opens DigitalSignActivity with the transaction, page set, page and field index under the
	 * PAGE_REF_ID, PAGE_SET_ID, PAGE_ID and FIELD_ID extras, as request code 5. When the field
	 * already holds a signature the user confirms first, and Back does nothing.
	 */
	public void openSignature(View view,final int param1, final int param2, final int param3, final int param4, Fields field)
	{
		final Intent intent =  new Intent(this, DigitalSignActivity.class);
		intent.putExtra("PAGE_REF_ID", param1);
		intent.putExtra("PAGE_SET_ID", param2);
		intent.putExtra("PAGE_ID", param3);
		intent.putExtra("FIELD_ID", param4);
		if(field.getFieldValue() == null)
		{
			startActivityForResult(intent,5);
		}
		else
		{
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
	        alert.setMessage("Existing signature will be lost!");
	        
	       
	        
	        alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() 
	        {
                public void onClick(DialogInterface dialog, int which) 
                {
                	startActivityForResult(intent,5);
                }
            });

            alert.setNegativeButton("Back", new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int which) 
                {
                	// nothing here
                }
            });
            
            final AlertDialog dialog = alert.create();
            dialog.show();
			
		}
	}

	/**
	 * Handles a tap on an action field. Caller, Add Contact, Current Location Button and Get
	 * Directions act at once; any other type validates the page first, then calls the service
	 * named by the field's URL or response class, follows its redirect action, or moves to the
	 * next page.
	 */
	public void onFieldAction(final Fields field,final int pageSetIndex,final int pageIndex, final int fieldIndex)
	{
		
		if(this.getCurrentFocus() != null)
		{
			((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}
		
		// ACTION_DIAL opens the dialer with the stored number; the user still places the call.
		if(field.getType().equalsIgnoreCase("Caller"))
		{
			if(field.getFieldValue() != null && field.getFieldValue().toString().trim().length() > 0)
			{
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + field.getFieldValue().toString())));
			}
		}
		else if(field.getType().equalsIgnoreCase("Add Contact"))
		{
			// The field value must be an Agency; the contact gets its company name and first phone
			// number, and anything else is logged and ignored.
			Agency agency = null;
			try
			{
				agency = (Agency) field.getFieldValue();
			}
			catch(Exception exception)
			{
				Log.e(DynamicPageActivity.class.getSimpleName(), exception.getMessage());
			}
			if(agency != null && agency.getCompanyName() != null && agency.getCompanyName().trim().length() > 0)
			{
				if (agency.getPhoneList() != null && agency.getPhoneList().size() > 0)
				{
					Utils.addContact(this.getApplicationContext(),agency.getCompanyName(), agency.getPhoneList().get(0).getPhoneNumber());
				}
			}
		}
		else if(field.getType().equalsIgnoreCase("Current Location Button"))
        {
			
			// Remembers which field the current address goes into before the location request.
			addressPageSet = pageSetIndex;
			addressPage = pageIndex;
			addressField = fieldIndex;
			
			if(isNetworkAvailable() && isGpsEnabled())
			{
				requestLocation();
			}
			else 
            {
            	String message;
				if (!isNetworkAvailable())
					message = getString(R.string.network_not_available);
				else
					message = getString(R.string.gps_not_available);
				
				showToast(message);

            }
		}
		else if (field.getType().equalsIgnoreCase("Get Directions"))
		{
			
		}
		else
		{  
		
			// Validation uses the views of the page that is showing and the metadata of pageIndex
			// on pageSetIndex.
			if(!validateFields(transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageIndex].getFields(),pageSetIndex))
			{
				showToast("Please enter the required information");
				return;
			}
			// A redirect of none, Custom, Transaction, Stay or Home dispatches here by service URL
			// or response class; NextPage is handled further down.
			if(field.getRedirectAction() == null || field.getRedirectAction().equalsIgnoreCase("") || 
					(field.getRedirectAction() != null && (field.getRedirectAction().equalsIgnoreCase("Custom") ||
					field.getRedirectAction().equalsIgnoreCase("Transaction")||
					field.getRedirectAction().equalsIgnoreCase("Stay") ||
					field.getRedirectAction().equalsIgnoreCase("Home"))))
			{
			
				if(field.getFieldAction() != null && field.getFieldAction().length() > 0)
				{
					
				}
				// Service routing in order: customer search, password reset, facility or agency
				// search, submit-type responses, save; a field matching none of them follows its
				// Home or Transaction redirect.
				if("CustomerSearchServiceResponse".equalsIgnoreCase(field.getServiceResponseClass()))
				{
					submitPage(pageSetIndex,pageIndex,field.getFieldServiceUrl());
				}
				else if ("/user/resetpassword".equalsIgnoreCase(field.getFieldServiceUrl())) 
					   {
						   loadPageInBackground(pageSetIndex, pageIndex);			
					   }
				else if("/inquiry/findfacility".equalsIgnoreCase(field.getFieldServiceUrl()) || "FindAgencyByLocationServiceResponse".equalsIgnoreCase(field.getServiceResponseClass())
						||	"/inquiry/findagency".equalsIgnoreCase(field.getFieldServiceUrl()) || "FindFacilityByLocationServiceResponse".equalsIgnoreCase(field.getServiceResponseClass()))
				{
					if(isNetworkAvailable())
					{
						addressPageSet = pageSetIndex;
						addressPage = pageIndex;
						
						facilities = new ArrayList<Facility>();
						List<Agency> agencyList = new ArrayList<Agency>();
						address = new Address();
						
						// lookupLocation geocodes synchronously, so addressList is ready when
						// geocodeHandler handles this message.
						lookupLocation();
						geocodeHandler.sendEmptyMessage(0);
					}
					else
					{
						showToast(getString(R.string.network_not_available));
					}

					
				}
				else if ("/user/submitransaction".equalsIgnoreCase(field.getFieldServiceUrl()) || (field.getServiceResponseClass() != null && (field.getServiceResponseClass().equalsIgnoreCase("SubmitTransactionResponse")||
						field.getServiceResponseClass().equalsIgnoreCase("GetDocumentDataResponse") ||
						field.getServiceResponseClass().equalsIgnoreCase("CertificateDocumentResponse")||
						field.getServiceResponseClass().equalsIgnoreCase("GetDocumentUrlServiceResponse")))
						|| "QuickQuoteResponse".equalsIgnoreCase(field.getServiceResponseClass())
						)
				{
					// The quote screen gets the metadata through the static field and the indexes,
					// URL and response class through extras; both URL and response class must be
					// non-null for the trim calls.
					DynamicMetadataObject.metadata_transactions = transactions;
					
					final Intent intent = new Intent(this, DynamicQuoteDraftActivity.class);
		
					intent.putExtra("DYNAMIC_METADATA", 1);
					intent.putExtra("PAGE_REF_ID", transactionIndex);
					intent.putExtra("PAGE_SET_ID", pageSetIndex);
					intent.putExtra("PAGE_ID", pageIndex);
					intent.putExtra("SERVICE_URL", field.getFieldServiceUrl().trim());
					intent.putExtra("RESPONSE_CLASS", field.getServiceResponseClass().trim());
					intent.putExtra("OFFLINE_FUNCTIONALITY", true);
					intent.putExtra(DynamicQuoteDraftActivity.toHomeKey, true);
					
					startActivity(intent);
					
				}
				else if( ("/user/savetransaction".equalsIgnoreCase(field.getFieldServiceUrl())) || "SaveTransactionResponse".equalsIgnoreCase(field.getServiceResponseClass()))
				{
					saveTransaction(field.getFieldServiceUrl().trim());
				}
				else
				{
				     // Home returns to the landing page, clearing the activities above it, and
				     // closes this one.
				     if("Home".equalsIgnoreCase(field.getRedirectAction()))
				     {
							final Intent intent = new Intent(this, DynamicLandingPage.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
				     }
				     else if("Transaction".equalsIgnoreCase(field.getRedirectAction()))
				     {
					     // A field action such as "Claim/Start" names a transaction code and a
					     // page code; the page is searched for in the same page set index of that
					     // transaction and shown. An unknown transaction makes the lookup throw,
					     // which is logged; an unknown page shows nothing.
					     if(field.getFieldAction() != null && field.getFieldAction().contains("/"))
					     {
					    	 
					    	 try
					    	 {
						    	 String[] codes = field.getFieldAction().split("/");
						    	 int transactionIndexA = -1;
						    	 for(int index3=0;index3<transactions.length;index3++)
						    	 {
						    		 if(transactions[index3].getCode() != null && transactions[index3].getCode().equals(codes[0]))
						    		 {
						    			 transactionIndexA = index3;
						    			 break;
						    		 }
						    	 }
						    	 int pageIndexA = -1;
						    	 
						    	 for(int index4=0;index4<transactions[transactionIndexA].getPageSets()[pageSetIndex].getPages().length;index4++)
						    	 {
						    		 if(transactions[transactionIndexA].getPageSets()[pageSetIndex].getPages()[index4].getCode().equals(codes[1]))
						    		 {
						    			 pageIndexA = index4;
						    			 break;
						    		 }
						    	 }
						    	 if(transactionIndexA > -1 && pageIndexA > -1)
						    	 {
						    		 transactionIndex = transactionIndexA;
						    		 showPage(transactions[transactionIndex].getPageSets()[pageSetIndex].getPages(), pageSetIndex, pageIndexA);
						    	 }
					    	 }
					    	 catch(Exception ex)
					    	 {
					    		 Log.e(DynamicPageActivity.class.getSimpleName(), ex.getMessage());
					    	 }
					    	 
					    }
					    else
					    {
						    boolean handled = false;
						    // A field action without "/" is a transaction code: the matching
						    // transaction becomes current, opening through its URL when it has
						    // one, else at page 0 of the same page set index.
						    for(int index3=0;index3<transactions.length;index3++)
						    {
							      if(transactions[index3].getCode() != null && transactions[index3].getCode().equals(field.getFieldAction()))
							      {
							    	  // The previous indexes are kept for submitHandler, which
							    	  // passes them to the response screen.
							    	  pageCounter = transactionIndex;
								      fieldCounter = pageSetIndex;
								      
								      pageId = pageIndex;
								     
							    	  transactionIndex = index3;
								      
								      if(transactions[index3].getUrl() != null && transactions[index3].getUrl().trim().length() > 0)
									  {
										 fetchServiceResponse(transactions[index3].getUrl());
									  }
									  else
									  {
										  showPage(transactions[index3].getPageSets()[pageSetIndex].getPages(), pageSetIndex, 0);
									  }
									  handled = true;
									  break;
							      }
						    }
						    // With no transaction of that code a toast appears and
						    // transactionIndex is unchanged.
						    if(!handled)
						    {
						    	showToast("This transaction is not supported at this time");
						    }
						    
					    }
				     }
				}
				}
			// Runs after the block above; since NextPage is not among its redirects, a NextPage
			// field reaches only this branch.
			if(field.getRedirectAction() != null && field.getRedirectAction().equalsIgnoreCase("NextPage"))
			{
				if(field.getFieldServiceUrl() != null && field.getFieldServiceUrl().length() > 0)
				{
					if (field.getFieldServiceUrl().trim().equalsIgnoreCase("/user/savetransaction") || "SaveTransactionResponse".equalsIgnoreCase(field.getServiceResponseClass())) 
					{
						
						// Leaving the page while recording or playing is refused with a toast.
						if(isRecording)
						{
							showShortToast("Please stop the recording to proceed.");
							return;
						}
						else if(isPlaying)
						{
							showShortToast("Please stop the player to proceed.");
							return;
						}
						else
						{
							if (isNetworkAvailable()) 
							{
								// The save runs in the background while the next page is shown at
								// once; saveHandler reports the outcome later.
								saveTransaction("/user/savetransaction");
								
								pageContainer.removeAllViews();
								activePageSetId = pageSetIndex;
								activePageId = pageIndex + 1;
								showPage(transactions[transactionIndex].getPageSets()[pageSetIndex].getPages(), pageSetIndex, pageIndex + 1);
								scrollView.scrollTo(0, 0);
						
							} 
							else
							{
								showToast(getString(R.string.network_not_available));
							}
						}
						
					}
					// Stores the field's position, then fetchMetaData asks for the rates;
					// metaDataHandler shows the next page when they come back.
					if (field.getFieldServiceUrl().trim().equalsIgnoreCase("/policy/classcoderates"))
					{
						ratePageSetIndex = pageSetIndex;
						ratePageIndex = pageIndex;
						rateFieldIndex = fieldIndex;
						fetchMetaData("/policy/classcoderates");
					}
				}
				else
				{
					// Without a service URL, NextPage shows the following page and scrolls to the
					// top; showPage moves on to the next visible page when that one is hidden.
					pageContainer.removeAllViews();
					activePageSetId = pageSetIndex;
					activePageId = pageIndex + 1;
					showPage(transactions[transactionIndex].getPageSets()[pageSetIndex].getPages(), pageSetIndex, pageIndex + 1);
					scrollView.scrollTo(0, 0);
					
					
				}
			}
		}
		
	}

    /**
     * Called on loadPageInBackground's worker thread; sends the whole transaction as a
     * password-reset request in a fresh session and leaves the reply in serviceResponse for
     * showResultMessage, null after an exception. The parameter named transactions is the single
     * transaction, not the activity's array.
     */
    public void submitTransactionForPage(MetadataTransactions transactions, int pageSetIndex, int pageIndex) {
        Fields[] passwordFields = transactions.getPageSets()[pageSetIndex].getPages()[pageIndex].getFields();
        Object[] plainValues = new Object[passwordFields.length];
        for (int fieldIndex = 0;
             (transactions.getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()).length > fieldIndex;
             fieldIndex++) {
            // Fields coded CurrentPassword or NewPassword, in any letter case, have their values
            // overwritten in place with the result of AuthHeaders.digestSha256. The plain values
            // are put back after the call, so submitting the same object again digests them
            // afresh.
            if (transactions.getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].getCode().
                    equalsIgnoreCase("CurrentPassword")) {
                plainValues[fieldIndex] = passwordFields[fieldIndex].getFieldValue();
                transactions.getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].
                        setFieldValue(AuthHeaders.digestSha256(transactions.getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].getFieldValue().toString()));
            }
            if (transactions.getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].getCode().
                    equalsIgnoreCase("NewPassword")) {
                plainValues[fieldIndex] = passwordFields[fieldIndex].getFieldValue();
                transactions.getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].
                        setFieldValue(AuthHeaders.digestSha256(transactions.getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].getFieldValue().toString()));
            }
        }
        // flag is reset so only a "401" from this call suppresses later messages.
        flag = false;
        BackendApi backendApi = new BackendApi(this);
        if (isNetworkAvailable()) {
            try {
                backendApi.createUserSession(sessionManager.getUserName(), sessionManager.getPassword(), sessionManager.getToken());
                MetaDataServiceRequest request = new MetaDataServiceRequest();
                request.setTransaction(transactions);

                serviceResponse = backendApi.resetPassword((MetaDataServiceRequest) LibraryUtils.setValuesToRequestFromSharedPreferences(getApplicationContext(), request), this);
            } catch (Exception ex) {
                Log.printStackTrace(ex);
                serviceResponse = null;

                if ("401".equals(ex.getMessage())) {
                    flag = true;
                    showTimeoutDialog();
                }
            }

        } else {
            showToast(getString(R.string.network_not_available));
        }
        // Only slots filled in the first loop are restored, so fields without those codes are
        // untouched.
        for (int fieldIndex = 0; fieldIndex < plainValues.length; fieldIndex++) {
            if (plainValues[fieldIndex] != null) {
                passwordFields[fieldIndex].setFieldValue(plainValues[fieldIndex]);
            }
        }

    }

    /**
     * Same shape as submitTransactionForPage for the customer search: fresh session, a request
     * with the whole transaction and the field's URL as search code, the reply in
     * customerSearchResponse, null after an exception.
     */
    protected void searchCustomers(MetadataTransactions transactions, String searchCode) {
        flag = false;
        BackendApi backendApi = new BackendApi(this);
        if (isNetworkAvailable()) {
            try {
                backendApi.createUserSession(sessionManager.getUserName(), sessionManager.getPassword(), sessionManager.getToken());
                BackendApi backendApi1 = new BackendApi(this);
                MetaDataServiceRequest request = new MetaDataServiceRequest();
                request.setTransaction(transactions);

                customerSearchResponse = backendApi1.searchCustomers(
                        (MetaDataServiceRequest) LibraryUtils.
                                setValuesToRequestFromSharedPreferences(getApplicationContext(), request),
                        searchCode, this);
            } catch (Exception ex) {
                Log.printStackTrace(ex);
                customerSearchResponse = null;

                if ("401".equals(ex.getMessage())) {
                    flag = true;
                    showTimeoutDialog();
                }
            }

        } else {
            showToast(getString(R.string.network_not_available));
        }
    }

    /**
     * fieldsToUpdate is a comma-separated list of keys such as "Quote.Premium" or
     * "Quote.Driver.Name", compared with the keys renderPage registered in fieldViews2; keys are
     * not trimmed, so a space after a comma becomes part of the next key.
     */
    public void populateFieldValues(String fieldsToUpdate, int pageSetIndex, int pageIndex, int fieldIndex) {
        // This lookup is outside the try, so transactions and transactionIndex must be set
        // first. A failure here reaches the caller instead of being logged.
        Pages[] pages = transactions[transactionIndex].getPageSets()[pageSetIndex].getPages();

        try {
            if (fieldViews2 == null) {
                return;
            }

            if (fieldViews2.size() <= 0) {
                return;
            }

            // Default value rules run first, so the views get the values the rules just computed.
            pages[pageIndex].setFields(

                    (Fields[]) JavaScriptUtils.getInstance().executeJavaScriptForFieldDisplay(
                            pages[pageIndex].getFields(),
                            pages,
                            JavaScriptUtils.DEFAULT_VALUE_RULE_TYPE)
            );

            String[] strArray = fieldsToUpdate.split(",");

            String pageCode = pages[pageIndex].getCode();

            if (strArray == null) {
                return;
            }

            if (strArray.length <= 0) {
                return;
            }

            for (String item : strArray) {
                if (item == null) {
                    continue;
                }

                for (Fields field : pages[pageIndex].getFields()) {
                    try {
                        if (field.getType().equals("Multi List")) {
                            Fields[] subFields = field.getSubFields();
                            for (Fields subField : subFields) {
                                if (item.equals(pageCode + "." + field.getCode()
                                        + "." + subField.getCode()
                                )) {
                                    View fieldView = fieldViews2.get(item);
                                    if (fieldView != null) {
                                        if (fieldView instanceof EditText) {
                                            if (subField.getType().equals("Currency")) {
                                                String amount = (subField.getFieldValue().toString());
                                                // Values at or below zero are shown as the formatted
                                                // zero, so -5 looks like 0; a non-numeric value
                                                // throws, which is logged for this field and the
                                                // search goes on.
                                                if (Double.parseDouble(subField.getFieldValue().toString()) <= 0) {
                                                    amount = "0";
                                                }

                                                ((EditText) fieldView).setText(amountFormat.format(Double.parseDouble(amount)));
                                            } else {
                                                ((EditText) fieldView).setText(subField.getFieldValue().toString());
                                            }
                                        } else if (fieldView instanceof TextView) {

                                            if (subField.getFormatValueRule() != null &&
                                                    subField.getFormatValueRule().equals("Currency")) {
                                                String amount = (subField.getFieldValue().toString());
                                                if (Double.parseDouble(subField.getFieldValue().toString()) <= 0) {
                                                    amount = "0";
                                                }

                                                // TextViews with the Currency format rule get a
                                                // dollar sign: 1234.5 shows as $1,234.50.
                                                final String amount2 = "$" + amountFormat.format(Double.parseDouble(amount));
                                                ((TextView) fieldView).setText(amount2);
                                            } else {
                                                ((TextView) fieldView).setText(subField.getFieldValue().toString());
                                            }
                                        } else if (fieldView instanceof Spinner) {
                                            if (subField.getType().equalsIgnoreCase("State Dropdown")) {
                                                List<String> myCollectionItems = new ArrayList<String>();
                                                String[] states = getResources().getStringArray(R.array.states_array);
                                                myCollectionItems = new ArrayList<String>(Arrays.asList(states));

                                                // The stored state code is turned into its entry
                                                // from the states array, and the spinner selects the
                                                // matching position.
                                                String valStateCode = Utils.getStateValue(subField.getFieldValue().toString());
                                                String valStateName;
                                                for (int i = 0; i < myCollectionItems.size(); i++) {
                                                    valStateName = myCollectionItems.get(i);
                                                    if (valStateName.equals(valStateCode)) {
                                                        ((Spinner) fieldView).setSelection(i);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // the search for this item goes on past a multi list field
                            continue;
                        } else {
                            if (item.equals(pageCode + "." + field.getCode())) {
                                View fieldView = fieldViews2.get(item);
                                if (fieldView != null) {
                                    if (fieldView instanceof EditText) {
                                        if (field.getType().equals("Currency")) {
                                            ((EditText) fieldView).setText(amountFormat.format(Double.parseDouble(!(Double.parseDouble(field.getFieldValue().toString()) <= 0) ? field.getFieldValue().toString() : "0")));
                                        } else {
                                            ((EditText) fieldView).setText(field.getFieldValue().toString());
                                        }
                                    } else if (fieldView instanceof TextView) {

                                        if (field.getFormatValueRule() != null &&
                                                field.getFormatValueRule().equals("Currency")) {
                                            String amount = (field.getFieldValue().toString());
                                            if (Double.parseDouble(field.getFieldValue().toString()) <= 0) {
                                                amount = "0";
                                            }

                                            final String amount2 = "$" + amountFormat.format(Double.parseDouble(amount));
                                            ((TextView) fieldView).setText(amount2);
                                        } else {
                                            ((TextView) fieldView).setText(field.getFieldValue().toString());
                                        }
                                    } else if (fieldView instanceof Spinner) {
                                        if (field.getType().equalsIgnoreCase("State Dropdown")) {
                                            List<String> myCollectionItems = new ArrayList<String>();
                                            String[] states = getResources().getStringArray(R.array.states_array);
                                            myCollectionItems = new ArrayList<String>(Arrays.asList(states));

                                            String valStateCode = Utils.getStateValue(field.getFieldValue().toString());
                                            String valStateName;
                                            for (int i = 0; i < myCollectionItems.size(); i++) {
                                                valStateName = myCollectionItems.get(i);
                                                if (valStateName.equals(valStateCode)) {
                                                    ((Spinner) fieldView).setSelection(i);
                                                }
                                            }
                                        }
                                    }
                                }
                                // The first top-level field matching the key ends the search for
                                // that key.
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("DynamicPageActivity", ex.getMessage());
                    }
                }
            }
        } catch (
                Exception ex
                )

        {
            Log.e("DynamicPageActivity", ex.getMessage());
        }
    }

    /**
     * Collects the distinct group names of the fields, in first-seen order, into errorFields:
     * groups A, B, A and none give [A, B].
     */
    public void updateGroupNames(Fields[] fields) {
        List<String> errors = new ArrayList<>();
        Set<String> set = new LinkedHashSet<>();
        errorFields.clear();
        for (Fields field : fields) {
            if (field != null) {
                if (field.getGroup() != null && field.getGroup().trim().length() > 0) {
                    errors.add(field.getGroup());
                }
            }
        }

        if (errors.size() > 0) {
            for (String str : errors) {
                if (set.add(str)) {
                    errorFields.add(str);
                }
            }
        }
    }

    public void setPageFields(Fields[] fields, int pageSetIndex, int pageIndex) {
        transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageIndex].setFields(fields);
    }

    /**
     * Two strings are compared after trimming, so "abc " against "abc" is unchanged. Any null,
     * even both, and any non-String value count as changed.
     */
    public boolean isValueChanged(Object currentValue, Object oldValue) {
        if (currentValue != null && oldValue != null) {
            if (!(currentValue instanceof String) || !(oldValue instanceof String)) {
                return true;
            }

            if (!currentValue.toString().trim().equals(oldValue.toString().trim())) {
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * Clears the page area and renders the first visible page from the given index. Callers pass
     * the page set index as startIndex and the page index as fieldIndex. Page display rules run
     * first; hidden pages are skipped forward, and with none visible from that index the area
     * stays empty.
     */
    public void showPage(Pages[] pages, int startIndex, int fieldIndex) {
        try {
            pageContainer.removeAllViews();
        } catch (Exception ex) {
            try {
                Log.i("DynamicPageActivity", ex.getMessage());
                try {
                    pageContainer.removeAllViews();
                } catch (Exception ex2) {
                    Log.i("DynamicPageActivity", ex2.getMessage());
                }
            } catch (Exception ex2) {
                Log.e("DynamicPageActivity", ex2.getMessage());
                return;
            }
        }

        try {
            scrollView.postInvalidate();
            pageContainer.postInvalidate();
            if (pages != null && pages.length > 0) {

                pages = (Pages[]) JavaScriptUtils.getInstance().executeJavaScriptForPageDisplay(pages);

                for (int pageIndex = fieldIndex; pageIndex < pages.length; pageIndex++) {
                    if (pages[pageIndex].isVisiblePage()) {
                        if (pages[pageIndex].getPageDescription() != null &&
                                pages[pageIndex].getPageDescription().length() > 0) {
                            TextView pageDesc = new ComponentHelper(this, pages[pageIndex].getPageDescription());
                            if (pages[pageIndex].getPageDescription() != null && pages[pageIndex].getPageDescription().trim().length() > 0) {
                                pageDesc.setPadding(
                                        dpToPx(8),
                                        dpToPx(8),
                                        0,
                                        0);
                            }

                            dynamicLoader = new ContainerLayout(this,
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            // The tag joins the page index and 100 as text: page 2 gives
                            // "linearLayout_2100".
                            dynamicLoader.setTag("linearLayout_" + pageIndex + "100");
                            dynamicLoader.addView(pageDesc);
                            pageContainer.addView(dynamicLoader);
                        }
                        // Asks for the device location when the transaction wants it and this is
                        // page 0; contextLocationHandler renders again from pageArray, pageIndex2
                        // and fieldIndex2 once it arrives.
                        requestLocation(fieldIndex);
                        pageArray = pages;
                        fieldIndex2 = fieldIndex;
                        pageIndex2 = startIndex;

                        renderPage(pages, pageIndex, startIndex);
                        break;
                    } else {
                        continue;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("DynamicPageActivity", ex.getMessage());
        }
    }

    /**
     * Same rendering as showPage without the location request, so contextLocationHandler can use
     * it after a location arrives without asking again.
     */
    public void showPages(Pages[] pages, int startIndex, int fieldIndex, boolean addSubmitButton) {
        try {
            pageContainer.removeAllViews();
            scrollView.postInvalidate();
            pageContainer.postInvalidate();
            if (pages != null && pages.length > 0) {

                pages = (Pages[]) JavaScriptUtils.getInstance().executeJavaScriptForPageDisplay(pages);

                for (int fromIndex = fieldIndex; fromIndex < pages.length; fromIndex++) {
                    if (pages[fromIndex].isVisiblePage()) {
                        if (pages[fromIndex].getPageDescription() != null &&
                                pages[fromIndex].getPageDescription().length() > 0) {
                            TextView pageDesc = new ComponentHelper(this, pages[fromIndex].getPageDescription());
                            if (pages[fromIndex].getPageDescription() != null && pages[fromIndex].getPageDescription().trim().length() > 0) {
                                pageDesc.setPadding(
                                        dpToPx(8),
                                        dpToPx(8),
                                        0,
                                        0);
                            }

                            dynamicLoader = new ContainerLayout(this,
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            dynamicLoader.setTag("linearLayout_" + fromIndex + "100");
                            dynamicLoader.addView(pageDesc);
                            pageContainer.addView(dynamicLoader);
                        }

                        renderPage(pages, fromIndex, startIndex);
                        break;
                    } else {
                        continue;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("DynamicPageActivity", ex.getMessage());
        }
    }

	/**
	 * Builds the views of the page at pageIndex of the given page set: for each field a label and
	 * an input made by the field's type and wired to the handlers of this class, laid out in the
	 * field groups by buildSections. A label's id is the page index followed by the field index and
	 * its input's id that plus 200; subfield views take the ids of updateFieldVisibility, so the
	 * views of a VIN field's Year, Make and Model are 150 + subfield index, as the make and model
	 * handlers expect.
	 */
	public void renderPage(Pages[] pages, int pageIndex, int pageSetIndex) {
		this.pageSetIndex = pageSetIndex;
		this.pageIndex = pageIndex;
		String pageCode = pages[pageIndex].getCode();
		// All rules run on the fields before any view is built, so visibility, default values and
		// formats reflect the current answers.
		Fields[] fields = (Fields[]) JavaScriptUtils.getInstance().executeJavaScriptForFieldDisplay(pages[pageIndex].getFields(),
				pages, JavaScriptUtils.ALL_RULES);
		collectDefaultValues(fields);
		updateGroupNames(fields);
		// The view registries are cleared so validation and dependent-field updates see only this
		// page's views.
		fieldViews.clear();
		inputErrorViews.clear();
		buttonViews.clear();
		fieldViews2.clear();
		viewGroups.clear();
		for (int i = 0; i < fields.length; i++) {
			final Fields field = fields[i];
			final int fieldNumber = i;
			if (field == null || field.getType() == null) {
				continue;
			}
			String type = field.getType();
			ContainerLayout row = new ContainerLayout(this, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			row.setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4));
			// The label id joins page and field index as text: page 1, field 12 gives 112, and its
			// input gets 312.
			ComponentHelper label = createLabel(field, Integer.parseInt(pageIndex + "" + i));
			View input = null;
			if (type.equalsIgnoreCase("Button") || type.equalsIgnoreCase("Action") || type.equalsIgnoreCase("Caller")
					|| type.equalsIgnoreCase("Add Contact") || type.equalsIgnoreCase("Current Location Button")
					|| type.equalsIgnoreCase("Get Directions") || type.equalsIgnoreCase("PayPal")) {
				label = null;
				input = createActionButton(field, pageSetIndex, pageIndex, i);
				// The PayPal button's listener replaces the onFieldAction one; a PaymentObject
				// value supplies the policy whose number and line of business are paid for.
				if (type.equalsIgnoreCase("PayPal")) {
					PolicyDetail policy = field.getFieldValue() instanceof PaymentObject
							? ((PaymentObject) field.getFieldValue()).getPolicy() : null;
					input.setOnClickListener(createPaymentListener(pages[pageIndex], policy != null ? policy.getPolicyNumber() : null,
							policy != null ? policy.getLob() : null));
				}
			} else if (type.equalsIgnoreCase("Button Group") || type.equalsIgnoreCase("Menu")) {
				input = new ContainerLayout(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				for (int j = 0; field.getSubFields() != null && j < field.getSubFields().length; j++) {
					((LinearLayout) input).addView(createActionButton(field.getSubFields()[j], pageSetIndex, pageIndex, i));
				}
			} else if (type.equalsIgnoreCase("Static Text") || type.equalsIgnoreCase("StaticText")) {
				String text = field.getFieldValue() != null ? field.getFieldValue().toString() : "";
				if ("Currency".equals(field.getFormatValueRule()) && text.length() > 0) {
					// Commas are removed before parsing and negative amounts shown as zero:
					// "1,234.5" shows as $1,234.50.
					text = "$" + amountFormat.format(Math.max(0, Double.parseDouble(text.replaceAll(",", ""))));
				}
				input = new ComponentHelper(this, text);
				if (field.getStyle() != null) {
					FormStyler.applyStyles(input, "Static Text", Utils.cssStyleParser(field.getStyle()), this);
				}
				fieldViews2.put(pageCode + "." + field.getCode(), input);
			} else if (type.equalsIgnoreCase("Subheading")) {
				applySubheadingStyle(null, label, true);
			} else if (type.equalsIgnoreCase("Table")) {
				input = new ContainerLayout(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each non-null row lists its visible, non-null cell values joined by spaces; a
				// tap opens that row, and Add, shown when the field is not read-only, opens a new
				// row.
				for (int r = 0; field.getFieldValuesArray() != null && r < field.getFieldValuesArray().length; r++) {
					if (field.getFieldValuesArray()[r] != null) {
						String text = "";
						for (Fields cell : field.getFieldValuesArray()[r].getSubFields()) {
							text = cell != null && cell.isVisibleField() && cell.getFieldValue() != null ? (text + " " + cell.getFieldValue()).trim() : text;
						}
						TextView tableRow = new ComponentHelper(this, text);
						tableRow.setBackgroundResource(R.drawable.table_row_selector);
						tableRow.setOnClickListener(openTableRow(pageSetIndex, pageIndex, i, r, 0));
						((LinearLayout) input).addView(tableRow);
						((LinearLayout) input).addView(buildDivider());
					}
				}
				if (field.getReadonly() == 0) {
					Button addButton = new Button(this);
					addButton.setText("Add");
					applyDefaultButtonStyle(addButton);
					addButton.setOnClickListener(openTableRow(pageSetIndex, pageIndex, i, 0, 1));
					((LinearLayout) input).addView(addButton);
				}
			} else if (type.equalsIgnoreCase("VIN Number")) {
				input = getLayoutInflater().inflate(R.layout.vehicle_vin_scan, null);
				// Records this field's index for the VIN lookups and the make and model handlers;
				// the search icon's clicks reach the activity's onClick, which calls lookupVin.
				fieldIndex = i;
				searchField = (EditText) input.findViewById(R.id.edit_vin_num);
				cameraButton = (ImageButton) input.findViewById(R.id.find_ymm);
				cameraButton.setOnClickListener(this);
				// Both button fields point at the scan button, which the image container code
				// restyles.
				barcodeButton = imageButton = (Button) input.findViewById(R.id.scan_button);
				barcodeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lookupVinFromBarcode();
					}
				});
				input.findViewById(R.id.clear_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clearBarcodeImage();
					}
				});
				bindImageContainer(field, i, input);
			} else if (type.equalsIgnoreCase("Image") || type.equalsIgnoreCase("Driving License Scanner")) {
				// The licence scanner's button scans the picture, an image's button deletes it.
				input = new ContainerLayout(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				((LinearLayout) input).addView(getLayoutInflater().inflate(R.layout.image_field, null));
				barcodeButton = imageButton = new Button(this);
				barcodeButton.setText(type.equalsIgnoreCase("Image") ? getString(R.string.delete) : field.getLabel());
				barcodeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (field.getType().equalsIgnoreCase("Image")) {
							field.setFieldValue(null);
							clearBarcodeImage();
						} else {
							callBarcodeService();
						}
					}
				});
				((LinearLayout) input).addView(barcodeButton);
				if (type.equalsIgnoreCase("Driving License Scanner")) {
					label = null;
					// The scanner's position is kept for callBarcodeService.
					counterW = pageSetIndex;
					counterX = pageIndex;
					counterY = i;
				}
				bindImageContainer(field, i, input);
			} else if (type.equalsIgnoreCase("Video")) {
				videoView = new AccidentVideoView(this, null);
				if (field.getFieldIcon() != null && field.getFieldIcon().length() > 0) {
					videoView.setImageBitmap(LibraryUtils.getImageFromEncodedString(field.getFieldIcon()));
				}
				videoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Remembers which field the video result belongs to before the dialog
						// opens.
						imageFieldIndex = fieldNumber;
						showDialog(videoUri == null ? 3 : 2);
					}
				});
				input = videoView;
			} else if (type.equalsIgnoreCase("Audio")) {
				fieldIndex = i;
				// The audio layout must be in focusedView before bindRecordingControls looks up
				// its buttons.
				focusedView = getLayoutInflater().inflate(R.layout.audio_field, null);
				bindRecordingControls();
				input = focusedView;
			} else if (type.equalsIgnoreCase("Signature")) {
				final View signatureView = getLayoutInflater().inflate(R.layout.signature_field, null);
				// currentView tells the signature result which layout to update; the tap sets it
				// again for the tapped field.
				currentView = signatureView;
				Button removeButton = (Button) signatureView.findViewById(R.id.remove_button);
				ImageView signature = (ImageView) signatureView.findViewById(R.id.signature_image);
				if (field.getFieldValue() != null) {
					signature.setImageBitmap(LibraryUtils.getImageFromEncodedString(field.getFieldValue().toString()));
					applyDefaultButtonStyle(removeButton);
				} else {
					applyDisabledButtonStyle(removeButton);
				}
				removeButton.setOnClickListener(new SignatureClearClickListener(this, field, removeButton,
						new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.LTGRAY, Color.GRAY})));
				signature.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentView = signatureView;
						openSignature(v, transactionIndex, pageSetIndex, pageIndex, fieldNumber, field);
					}
				});
				input = signatureView;
			} else if (type.equalsIgnoreCase("Location Search Results")) {
				// The agents or facilities a search found, nearest first: name, address and phone.
				input = new ContainerLayout(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each result line shows company name, first address line and city, and the first
				// phone number when there is one; a value that is not a List shows nothing.
				List<?> places = field.getFieldValue() instanceof List ? (List<?>) field.getFieldValue() : new ArrayList<Object>();
				for (Object found : places) {
					Entity place = (Entity) found;
					Address at = place.getAddressList() != null && place.getAddressList().size() > 0 ? place.getAddressList().get(0) : new Address();
					((LinearLayout) input).addView(new ComponentHelper(this, place.getCompanyName() + "\n" + at.getAddressLine1() + ", "
							+ at.getCity() + (place.getPhoneList() != null && place.getPhoneList().size() > 0
							? "\n" + place.getPhoneList().get(0).getPhoneNumber() : "")));
				}
			} else if (type.equalsIgnoreCase("Payment History")) {
				// The first rendering fetches the history; paymentHandler clears autoAdvance and
				// renders the page again to list it.
				input = new ContainerLayout(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if (autoAdvance) {
					fetchPaymentHistory();
				} else {
					for (PaymentDetail detail : paymentDetails.getPaymentDetails()) {
						((LinearLayout) input).addView(new ComponentHelper(this, detail.getPolicyNumber() + "  $"
								+ detail.getPaymentAmount() + "  " + detail.getTransactionId()));
					}
					autoAdvance = true;
				}
			} else if (!type.equalsIgnoreCase("Multi List") && !type.startsWith("My ")) {
				input = createInput(field, pageSetIndex, pageIndex, i, -1, label, field.getCode(), pageCode);
			}
			if (label != null) {
				row.addView(label);
			}
			if (input != null) {
				// Input ids are the label id plus 200, as updateFieldVisibility expects.
				input.setId(Integer.parseInt(pageIndex + "" + i) + 200);
				row.addView(input);
			}
			if (field.getSubFields() != null && (type.equalsIgnoreCase("Multi List") || type.equalsIgnoreCase("VIN Number")
					|| type.equalsIgnoreCase("My Vehicles") || type.equalsIgnoreCase("My Drivers") || type.equalsIgnoreCase("My Locations"))) {
				// Subfield id bases: My Drivers 200 and 250, My Locations 300 and 350, Multi List
				// 550 and 500, My Vehicles and VIN Number 50 and 150; e.g. a VIN field's third
				// subfield gets label 52 and input 152.
				int labelBase = type.equalsIgnoreCase("My Drivers") ? 200 : type.equalsIgnoreCase("My Locations") ? 300
						: type.equalsIgnoreCase("Multi List") ? 550 : 50;
				int inputBase = type.equalsIgnoreCase("Multi List") ? 500 : labelBase == 50 ? 150 : labelBase + 50;
				for (int j = 0; j < field.getSubFields().length; j++) {
					Fields subField = field.getSubFields()[j];
					if (subField == null || subField.getType() == null) {
						continue;
					}
					ComponentHelper subLabel = createLabel(subField, labelBase + j);
					View subInput = createInput(subField, pageSetIndex, pageIndex, i, j, subLabel,
							field.getCode() + "." + subField.getCode(), pageCode);
					subInput.setId(inputBase + j);
					row.addView(subLabel);
					row.addView(subInput);
					if (!subField.isVisibleField()) {
						subLabel.setVisibility(View.GONE);
						subInput.setVisibility(View.GONE);
					}
				}
			}
			// A hidden field hides every view in its row; the row still goes into its group.
			for (int k = 0; !field.isVisibleField() && k < row.getChildCount(); k++) {
				row.getChildAt(k).setVisibility(View.GONE);
			}
			// Ungrouped fields get a unique "empty" key, so each forms its own section without the
			// rounded background.
			String group = field.getGroup() != null && field.getGroup().trim().length() > 0 ? field.getGroup() : "empty" + i;
			if (!viewGroups.containsKey(group)) {
				viewGroups.put(group, new ArrayList<View>());
			}
			viewGroups.get(group).add(row);
		}
		// The sections go below the page description, when there is one.
		pageContainer.addView(buildSections(viewGroups));
	}

	private ComponentHelper createLabel(Fields field, int id) {
		ComponentHelper label = new ComponentHelper(this, field.getLabel());
		label.setId(id);
		// A required rule of 1 marks the label as required.
		if (field.getRequiredRule() == 1) {
			setRequiredLabel(label, field.getLabel());
		}
		return label;
	}

	/**
	 * Creates the input of a field, or of a subfield when subFieldIndex is not -1: a spinner for
	 * state and restricted lists, radio buttons for yes/no and radio groups, a check box, a text
	 * box that opens the date or time picker, and a text box for every other type. The input
	 * stores its value through storeValue and is registered where validateFields and
	 * populateFieldValues look for it; key is the field code, or "fieldCode.subFieldCode".
	 */
	private View createInput(final Fields field, final int pageSetIndex, final int pageIndex, final int fieldIndex,
			final int subFieldIndex, ComponentHelper label, String key, String pageCode) {
		final String type = field.getType();
		String value = field.getFieldValue() != null ? field.getFieldValue().toString() : "";
		View input;
		// Restricted lists coded Year, Make or Model, in any case, are built as text boxes
		// instead, so the lookup handlers can attach suggestion lists.
		if (type.equalsIgnoreCase("State Dropdown")
				|| (type.equalsIgnoreCase("Restricted List") && !field.getCode().matches("(?i)Year|Make|Model"))) {
			ArrayList<String> choices = new ArrayList<String>();
			if (type.equalsIgnoreCase("State Dropdown")) {
				choices.addAll(Arrays.asList(getResources().getStringArray(R.array.states_array)));
				value = Utils.getStateValue(value);
			} else {
				// The Select entry comes first: options Red and Blue give Select, Red, Blue. The
				// stored value is an option code, turned into its displayed value for the
				// selection and back into a code when the user picks.
				choices.add(getString(R.string.select));
				for (Option option : field.getAnswerChoices()) {
					choices.add(option.getValue());
				}
				value = findOptionValue(value, field.getAnswerChoices());
			}
			SpinnerField spinner = new SpinnerField(this, choices, getString(R.string.choose));
			// A value not in the list gives index -1, raised to 0, which selects the first entry.
			spinner.setSelection(Math.max(0, choices.indexOf(value)));
			spinner.setSpinnerValue(new SpinnerField.SpinnerListener() {
				@Override
				public void onValueSelected(String selected, AdapterView<?> view) {
					// Picking the Select entry stores nothing, so the field keeps its previous
					// value.
					if (!selected.equalsIgnoreCase(getString(R.string.select))) {
						storeValue(pageSetIndex, pageIndex, fieldIndex, subFieldIndex, type.equalsIgnoreCase("State Dropdown")
								? Utils.getStateCodeFromValue(selected) : getOptionCode(selected, field.getAnswerChoices()));
					}
				}
			});
			input = spinner;
		} else if (type.equalsIgnoreCase("YesNo") || type.equalsIgnoreCase("Radio Button Group")) {
			RadioGroup group = (RadioGroup) getLayoutInflater().inflate(R.layout.radiogroup_field, null);
			group.setOrientation(RadioGroup.HORIZONTAL);
			ArrayList<String> choices = new ArrayList<String>(Arrays.asList(getString(R.string.yes), getString(R.string.no)));
			if (type.equalsIgnoreCase("Radio Button Group")) {
				choices.clear();
				for (Option option : field.getAnswerChoices()) {
					choices.add(option.getValue());
				}
			}
			for (int j = 0; j < choices.size(); j++) {
				RadioButton button = (RadioButton) getLayoutInflater().inflate(R.layout.radiobutton_field, null);
				// Button ids are 400 plus position: Yes 400, No 401. The stored value is the
				// button text, not an option code, and a button starts checked when its text
				// equals the stored value.
				button.setId(400 + j);
				button.setText(choices.get(j));
				button.setChecked(choices.get(j).equals(value));
				group.addView(button);
			}
			// Top-level groups store through setFieldValueAndProcess, subfield groups through
			// setSubFieldValue.
			group.setOnCheckedChangeListener(subFieldIndex < 0 ? new ThreeIntRadioListener(pageSetIndex, pageIndex, fieldIndex)
					: new FourIntRadioListener(pageSetIndex, pageIndex, fieldIndex, subFieldIndex));
			input = group;
		} else if (type.equalsIgnoreCase("Check Box")) {
			CheckBox box = new CheckBox(this);
			// A check box stores "true" or "false" as text.
			box.setChecked(value.equalsIgnoreCase("true"));
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					storeValue(pageSetIndex, pageIndex, fieldIndex, subFieldIndex, String.valueOf(checked));
				}
			});
			input = box;
		} else {
			// A subfield's text box completes, as the make and model handlers fill its list.
			final EditText editText = subFieldIndex < 0 ? new FormEditText(this, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, type) : new AutoCompleteTextView(this);
			// A stored currency of "1234.5" shows as 1,234.50. The watcher is added only after
			// this setText, so showing the stored value does not store it again.
			editText.setText(type.equalsIgnoreCase("Currency") && value.length() > 0
					? amountFormat.format(Double.parseDouble(value.replaceAll(",", ""))) : value);
			// A Year subfield suggests the 43 years from loadYears.
			if (editText instanceof AutoCompleteTextView && field.getCode().equalsIgnoreCase("Year")) {
				((AutoCompleteTextView) editText).setAdapter(new ArrayAdapter<String>(this,
						R.layout.custom_autocompletetextview_item, loadYears()));
			}
			// Date and time boxes are not focusable, so a tap opens the picker rather than the
			// keyboard.
			if (subFieldIndex < 0 && (type.equalsIgnoreCase("Date") || type.equalsIgnoreCase("Time"))) {
				editText.setFocusable(false);
				editText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dateFieldPageSetId = pageSetIndex;
						dateFieldPageId = pageIndex;
						dateFieldId = fieldIndex;
						if (type.equalsIgnoreCase("Time")) {
							// The time listener and setTime reach this box through both
							// references.
							timeEditText = editTextM = editText;
							new TimePickerDialog(DynamicPageActivity.this, timeListener, calendar.get(Calendar.HOUR_OF_DAY),
									calendar.get(Calendar.MINUTE), false).show();
						} else {
							dateEditText = editText;
							showDatePicker(type);
						}
					}
				});
			} else {
				// Each edit stores the text at once; currency text is stored without its commas,
				// so "1,234.50" becomes "1234.50".
				editText.addTextChangedListener(new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					public void afterTextChanged(Editable s) {
						storeValue(pageSetIndex, pageIndex, fieldIndex, subFieldIndex,
								type.equalsIgnoreCase("Currency") ? s.toString().replaceAll(",", "") : s.toString());
					}
				});
				editText.setOnFocusChangeListener(this);
			}
			input = editText;
		}
		// Required text boxes and check boxes are checked by their own state; other inputs are
		// checked through their label, which carries the error.
		if (field.getRequiredRule() == 1) {
			if (input instanceof EditText || input instanceof CheckBox) {
				fieldViews.add(input);
			} else {
				inputErrorViews.put(input, label);
			}
		}
		// Only text inputs with a validation rule are registered for rule checks, under the field
		// code or "fieldCode.subFieldCode".
		if (input instanceof EditText && field.getValidationRule() != null && field.getValidationRule().trim().length() > 0) {
			buttonViews.put(key, input);
		}
		// Every input is registered under "pageCode.key" for populateFieldValues.
		fieldViews2.put(pageCode + "." + key, input);
		return input;
	}

	/**
	 * Stores an input's value: a field's is marked dirty when it changed and then processed for
	 * visibility and dependent fields, a subfield's goes through setSubFieldValue.
	 */
	private void storeValue(int pageSetIndex, int pageIndex, int fieldIndex, int subFieldIndex, Object value) {
		if (subFieldIndex < 0) {
			// setFieldValue runs first because it marks the field dirty, which
			// setFieldValueAndProcess does not; the second call stores the same value again and
			// runs the rules.
			setFieldValue(pageSetIndex, pageIndex, fieldIndex, value, false);
			setFieldValueAndProcess(pageSetIndex, pageIndex, fieldIndex, value);
		} else {
			setSubFieldValue(pageSetIndex, pageIndex, fieldIndex, subFieldIndex, value);
		}
	}

	/**
	 * The button runs onFieldAction with its own field; for a Button Group or Menu entry that is
	 * the subfield, with the parent's field index.
	 */
	private Button createActionButton(final Fields field, final int pageSetIndex, final int pageIndex, final int fieldIndex) {
		Button button = new Button(this);
		button.setText(field.getLabel());
		applyDefaultButtonStyle(button);
		if (field.getStyle() != null) {
			FormStyler.applyStyles(button, "Button", Utils.cssStyleParser(field.getStyle()), this);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFieldAction(field, pageSetIndex, pageIndex, fieldIndex);
			}
		});
		return button;
	}

	/**
	 * Binds the picture area of an image, licence or VIN field: a tap opens the photo dialog for
	 * the field, and a stored picture is shown with its button enabled.
	 */
	private void bindImageContainer(final Fields field, final int fieldIndex, View view) {
		// The layout passed in must contain image_container_vehicles, as the VIN and image layouts
		// do.
		barcodeLayout = (LinearLayout) view.findViewById(R.id.image_container_vehicles);
		imageFieldIndex = fieldIndex;
		barcodeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap points barcodeLayout and imageFieldIndex at this field, so with several
				// image fields the photo result goes to the one tapped last.
				barcodeLayout = (LinearLayout) v;
				imageFieldIndex = fieldIndex;
				showPhotoDialog(field);
			}
		});
		// A stored picture is an encoded string, decoded here for display.
		if (field.getFieldValue() != null && field.getFieldValue().toString().length() > 0) {
			ImageView image = (ImageView) barcodeLayout.findViewById(R.id.barcode_image);
			image.setImageBitmap(LibraryUtils.getImageFromEncodedString(field.getFieldValue().toString()));
			image.setVisibility(View.VISIBLE);
			barcodeLayout.findViewById(R.id.barcode_default_image).setVisibility(View.GONE);
			applyDefaultButtonStyle(barcodeButton);
		} else {
			applyDisabledButtonStyle(barcodeButton);
		}
	}

	/**
	 * Opens a row of a table field in DynamicTableRowActivity, or a new row when newPage is 1; the
	 * metadata travels through DynamicMetadataObject and comes back the same way.
	 */
	private View.OnClickListener openTableRow(final int pageSetIndex, final int pageIndex, final int fieldIndex,
			final int rowIndex, final int newPage) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DynamicMetadataObject.metadata_transactions = transactions;
				Intent intent = new Intent(DynamicPageActivity.this, DynamicTableRowActivity.class);
				intent.putExtra("DYNAMIC_METADATA", 1);
				intent.putExtra("PAGE_REF_ID", transactionIndex);
				intent.putExtra("PAGE_SET_ID", pageSetIndex);
				intent.putExtra("PAGE_ID", pageIndex);
				intent.putExtra("FIELD_ID", fieldIndex);
				intent.putExtra("ROW_ID", rowIndex);
				intent.putExtra("NEW_PAGE", newPage);
				startActivity(intent);
			}
		};
	}

	/**
	 * This method will display all the fields of the selected page of a
	 * particular pageSet of given transaction
	 * 
	 * @param pageSetIndex
	 * @param position
	 */
	public void showPageSet(final int pageSetIndex, int position) {

		pageContainer.removeAllViews();

		// The page after position is shown: showPageSet(0, 2) shows page 3 of page set 0, and
		// paymentHandler passes pageIndex - 1 to show the same page again.
		final int pageIndex = position + 1;
		activePageSetId = pageSetIndex;
		activePageId = pageIndex;

		Pages[] p = transactions[transactionIndex].getPageSets()[pageSetIndex]
				.getPages();
		showPage(p, pageSetIndex, pageIndex);
		scrollView.scrollTo(0, 0);

	}

	/**
	 * Replaces the given field of a page and shows the page again.
	 * 
	 * @param field
	 * @param pageSetIndex
	 * @param pageIndex
	 * @param fieldIndex
	 */
	public void updateField(Fields field, int pageSetIndex, int pageIndex,
			int fieldIndex) {
		// The field object replaces the array slot; showPage then builds new views from it.
		transactions[transactionIndex].getPageSets()[pageSetIndex]
				.getPages()[pageIndex].getFields()[fieldIndex] = field;
		showPage(transactions[transactionIndex].getPageSets()[pageSetIndex]
				.getPages(), pageSetIndex, pageIndex);
	}

	/**
	 * This method collects the default value rules of the given fields
	 * 
	 * @param fields
	 */
	public void collectDefaultValues(Fields[] fields) {
		// Rules are stored trimmed, in field order, replacing those of the previous page.
		defaultValueRules.clear();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getDefaultValueRule() != null
					&& fields[i].getDefaultValueRule().trim().length() > 0) {

				defaultValueRules.add(fields[i].getDefaultValueRule().trim());
			}

		}

	}

	/**
	 * This method trims the values of the last name, policy number and zip
	 * code fields and formats the phone number for the search request.
	 * 
	 * @param pages
	 * @return
	 */
	public Fields[] prepareFields(Pages pages) {
		for (int i = 0; i < pages.getFields().length; i++) {
			if (pages.getFields()[i].getCode().equalsIgnoreCase("LastName")
					&& pages.getFields()[i].getFieldValue() != null
					&& pages.getFields()[i].getFieldValue().toString().trim()
							.length() > 0) {
				pages.getFields()[i].setFieldValue(pages.getFields()[i]
						.getFieldValue().toString().trim());
			}
			if (pages.getFields()[i].getCode().equalsIgnoreCase("PolicyNumer")
					&& pages.getFields()[i].getFieldValue() != null
					&& pages.getFields()[i].getFieldValue().toString().trim()
							.length() > 0) {
				pages.getFields()[i].setFieldValue(pages.getFields()[i]
						.getFieldValue().toString().trim());
			}
			if (pages.getFields()[i].getCode().equalsIgnoreCase("ZipCode")
					&& pages.getFields()[i].getFieldValue() != null
					&& pages.getFields()[i].getFieldValue().toString().trim()
							.length() > 0) {
				pages.getFields()[i].setFieldValue(pages.getFields()[i]
						.getFieldValue().toString().trim());
			}

			if (pages.getFields()[i].getCode().equalsIgnoreCase("PhoneNumber")
					&& pages.getFields()[i].getFieldValue() != null
					&& pages.getFields()[i].getFieldValue().toString().trim()
							.length() > 0) {
				String val = pages.getFields()[i].getFieldValue().toString()
						.trim();


				// A value of " 555.123.4567 " is trimmed and stripped to "5551234567" before
				// formatPhoneNumberForSearchRequest, matching what validateFields(Pages) checked.
				val = val.replace("-", "").replace("(", "").replace(")", "")
						.replace(" ", "").replace(".", "");

				val = LibraryUtils.formatPhoneNumberForSearchRequest(val);
				pages.getFields()[i].setFieldValue(val);
			}

		}
		return pages.getFields();

	}

	/**
	 * This method is to validate the fields with regular expressions and
	 * validation rules
	 * 
	 * @param fields
	 * @param pageSetId
	 * @return
	 */
	public boolean validateFields(Fields[] fields, int pageSetId) {
		// This is to check for fields which contains validation rule and
		// mandatory with constraints
		if (fields != null && fields.length > 0) {

			// Errors are counted across three passes: required views, validation rules, then
			// required values in the metadata.
			int errorCnt = 0;

			/**
			 * This is to check for fields which contains validation rule and
			 * mandatory with constraints
			 */
			for (View view : fieldViews) {
				// isShown is false for views hidden themselves or inside a hidden parent, so
				// hidden required fields are skipped.
				if (view.isShown()) {
					if (view instanceof EditText) {
						/**
						 * This section is of for the fields
						 * {@link EditText}
						 */

						final EditText editText = (EditText) view;
						// Errors are cleared first so a corrected field loses its old error.
						editText.setError(null);

						if (editText.getText().toString().trim().length() < 1) {
							editText
									.setError(getString(R.string.required_field));
							errorCnt++;
						}

						/**
						 * This section is of for the fields
						 * {@link CheckBox}
						 */
					} else if (view instanceof CheckBox) {
						final CheckBox checkBox = (CheckBox) view;
						checkBox.setError(null);
						if (!checkBox.isChecked()) {
							checkBox
									.setError(getString(R.string.required_field));
							errorCnt++;
						}
					}
				}
			}

			for (Map.Entry<View, View> entry : inputErrorViews.entrySet()) {
				// The label holds the error; a spinner still on the Select entry counts as empty.
				if (entry.getKey() instanceof Spinner) {
					final Spinner spinner = (Spinner) entry.getKey();
					if (!spinner.isShown()) {
						continue;
					}

					final ComponentHelper label = (ComponentHelper) entry
							.getValue();
					label.setError(null);
					if (spinner.getSelectedItem() == null
							|| spinner.getSelectedItem().toString().equals(
									getString(R.string.select))) {
						label.setError(getString(R.string.required_field));
						errorCnt++;
					}
				} else if (entry.getKey() instanceof RadioGroupField) {
					final RadioGroup radioGroupField = (RadioGroupField) entry
							.getKey();
					if (!radioGroupField.isShown()) {
						continue;
					}
					final ComponentHelper label = (ComponentHelper) entry
							.getValue();
					label.setError(null);
					// getCheckedRadioButtonId returns -1 when nothing is checked.
					if (radioGroupField.getCheckedRadioButtonId() <= 0) {
						label.setError(getString(R.string.required_field));
						errorCnt++;
					}
				}
			}
			// Empty required inputs stop validation before any rule runs.
			if (errorCnt > 0) {
				return false;
			}

			/**
			 * This is to find validation rule at page level
			 */
			if (fields != null) {
				Fields field;
				String js = "";
				String val = "";
				// The rule scope is built from all pages of the page set so a rule can read
				// answers on other pages.
				JavaScriptUtils.getInstance().prepareScopeforValidationRules(
						transactions[transactionIndex].getPageSets()[pageSetId]
								.getPages(), null);
				for (int i = 0; i < fields.length; i++) {
					try {
						field = fields[i];
						/*
						 * This is to check for fields which contains
						 * subfields/Tables
						 */
						if ((field.getType().equals("Multi List")
								|| field.getType().equals(
										"My Vehicles")
								|| field.getType().equals(
										"My Drivers")
								|| field.getType().equals(
										"My Locations"))
								&& field.getSubFields() != null) {
							// A subfield's rule runs only when it has a rule and a value, is
							// visible, and its text input is registered in buttonViews. Phone,
							// email, zip and credit card types use the built-in checks; other
							// types run the rule script.
							for (int j = 0; j < field.getSubFields().length; j++) {
								if (field.getSubFields()[j]
										.getValidationRule() != null
										&& field.getSubFields()[j]
												.getValidationRule().trim()
												.length() > 0
										&& field.getSubFields()[j]
												.getFieldValue() != null
										&& field.getSubFields()[j]
												.getFieldValue().toString()
												.trim().length() > 0
										&& buttonViews.containsKey(field
												.getCode()
												+ "."
												+ field.getSubFields()[j]
														.getCode())
										&& field.getSubFields()[j]
												.isVisibleField()) {

									/*
									 * This is to identify the field whether it
									 * is fieldtype PhoneNumber
									 */
									if (field.getSubFields()[j].getType()
											.equalsIgnoreCase("Phone Number")) {

										final EditText etv = (EditText) buttonViews
												.get(field.getCode()
														+ "."
														+ field.getSubFields()[j]
																.getCode());
										if (!checkPhone(etv)) {
											if (field.getSubFields()[j]
													.getFieldErrorMessage() != null
													&& field.getSubFields()[j]
															.getFieldErrorMessage()
															.trim().length() > 0) {
												val = field.getSubFields()[j]
														.getFieldErrorMessage();
											} else {
												val = getResources().getString(
														R.string.phone_error);
											}
											etv.setError(val);
											errorCnt++;

										}
										/*
										 * This is to identify the field whether
										 * it is fieldtype EmailAddid
										 */
									} else if (field.getSubFields()[j]
											.getType().equalsIgnoreCase(
													"Email address")) {
										final EditText etv = (EditText) buttonViews
												.get(field.getCode()
														+ "."
														+ field.getSubFields()[j]
																.getCode());
										if (!checkEmail(etv)) {
											if (field.getSubFields()[j]
													.getFieldErrorMessage() != null
													&& field.getSubFields()[j]
															.getFieldErrorMessage()
															.trim().length() > 0) {
												val = field.getSubFields()[j]
														.getFieldErrorMessage();
											} else {
												val = getResources().getString(
														R.string.email_error);
											}
											etv.setError(val);
											errorCnt++;
										}
										/*
										 * This is to identify the field whether
										 * it is fieldtype Zipcode
										 */
									} else if (field.getSubFields()[j]
											.getType().equalsIgnoreCase(
													"Zipcode")) {
										final EditText etv = (EditText) buttonViews
												.get(field.getCode()
														+ "."
														+ field.getSubFields()[j]
																.getCode());

										if (!checkZip(etv)) {
											if (field.getSubFields()[j]
													.getFieldErrorMessage() != null
													&& field.getSubFields()[j]
															.getFieldErrorMessage()
															.trim().length() > 0) {
												val = field.getSubFields()[j]
														.getFieldErrorMessage();
											} else {
												val = getResources().getString(
														R.string.zip_error);
											}
											etv.setError(val);
											errorCnt++;
										}
									} else if (field.getSubFields()[j]
											.getType()
											.equals("Credit Card")) {
										final EditText etv = (EditText) buttonViews
												.get(field.getCode()
														+ "."
														+ field.getSubFields()[j]
																.getCode());

										if (!CreditCardValidator.validate(etv,
												cardFormatId)) {
											val = "Please Enter valid Creditcard";
											etv.setError(val);
											errorCnt++;
										}

									} /*
									 * Dynamic fields
									 */else {
										if (!JavaScriptUtils
												.getInstance()
												.executeValidationRule(
														field
																.getSubFields()[j]
																.getValidationRule())) {
											final EditText etv = (EditText) buttonViews
													.get(field.getCode()
															+ "."
															+ field.getSubFields()[j]
																	.getCode());

											if (field.getSubFields()[j]
													.getFieldErrorMessage() != null
													&& field.getSubFields()[j]
															.getFieldErrorMessage()
															.trim().length() > 0) {
												js = field.getSubFields()[j]
														.getFieldErrorMessage();
											} else {
												js = "Please enter valid data";
											}
											etv.setError(js);
											errorCnt++;
										}
									}
								}
							}
						}

						/*
						 * This is to check for fields which contains validation
						 * rule with constraints
						 */
						if (field.getValidationRule() != null
								&& field.getValidationRule().trim().length() > 0
								&& field.getFieldValue() != null
								&& field.getFieldValue().toString().trim()
										.length() > 0
								&& buttonViews.containsKey(field.getCode())
								&& field.isVisibleField()) {
							// Same checks for a top-level field, once it has a rule, a non-empty
							// value, an input registered under its code and is visible.
							if (field.getType().equalsIgnoreCase("Phone Number")) {

								final EditText etv = (EditText) buttonViews.get(field.getCode());
								if (!checkPhone(etv)) {
									if (field.getFieldErrorMessage() != null
											&& field.getFieldErrorMessage().trim().length() > 0) {
										js = field.getFieldErrorMessage();
									} else {
										js = getResources().getString(R.string.phone_error);
									}
									etv.setError(js);
									errorCnt++;
								}
							} else if (field
									.getType()
									.equalsIgnoreCase(
											"Email address")) {
								final EditText etv = (EditText) buttonViews
										.get(field.getCode());
								if (!checkEmail(etv)) {
									if (field.getFieldErrorMessage() != null
											&& field.getFieldErrorMessage()
													.trim().length() > 0) {
										js = field
												.getFieldErrorMessage();
									} else {
										js = getResources().getString(
												R.string.email_error);
									}
									etv.setError(js);
									errorCnt++;
								}
							} else if (field.getType()
									.equalsIgnoreCase("Zipcode")) {
								final EditText etv = (EditText) buttonViews
										.get(field.getCode());
								if (!checkZip(etv)) {
									if (field.getFieldErrorMessage() != null
											&& field.getFieldErrorMessage()
													.trim().length() > 0) {
										js = field
												.getFieldErrorMessage();
									} else {
										js = getResources().getString(
												R.string.zip_error);
									}
									etv.setError(js);
									errorCnt++;
								}
							} else if (field.getType() != null
									&& field
											.getType()
											.equals(
													"Credit Card")) {
								final EditText etv = (EditText) buttonViews
										.get(field.getCode());
								if (!CreditCardValidator.validate(etv,
										cardFormatId)) {
									js = "Please Enter valid Creditcard";
									etv.setError(js);
									errorCnt++;
								}

							}else {
								if (!JavaScriptUtils
										.getInstance()
										.executeValidationRule(
												field
														.getValidationRule())) {

									final EditText etv = (EditText) buttonViews
											.get(field.getCode());
									if (field.getFieldErrorMessage() != null
											&& field.getFieldErrorMessage()
													.trim().length() > 0) {
										js = field
												.getFieldErrorMessage();
									} else {
										js = "Please enter valid data";
									}
									etv.setError(js);
									errorCnt++;
								}
							}

						}
					} catch (Exception e) {
						Log.e("DynamicPageActivity", e.getMessage());
					}
				}

			}

			/**
			 * This is to check required fields with mandatory
			 */
			if (fields != null) {
				for (int i = 0; i < fields.length; i++) {
					// Button, Action, Multi List, My Drivers, My Vehicles, static text and
					// Subheading fields hold no value to require.
					if (fields[i].getType().equalsIgnoreCase("Button")
							|| fields[i].getType().equalsIgnoreCase("Action")
							|| fields[i].getType().equalsIgnoreCase(
									"Multi List")
							|| fields[i].getType().equalsIgnoreCase(
									"My Drivers")
							|| fields[i].getType().equalsIgnoreCase(
									"My Vehicles")
							|| fields[i].getType().equalsIgnoreCase(
									"Static Text")
							|| fields[i].getType()
									.equalsIgnoreCase("StaticText")
							|| fields[i].getType()
									.equalsIgnoreCase("Subheading")) {
						// these field types hold no value to check
					} else {
						if (fields[i].getType().equalsIgnoreCase("Table")) {
							// a table without a validation rule is skipped
							if (fields[i].getValidationRule() == null
									|| fields[i].getValidationRule().trim()
											.length() <= 1) {
								// A rule of one character or less counts as none.
								continue;
							}
							// A failing table rule shows its message, when there is one, and fails
							// validation at once.
							if (!JavaScriptUtils
									.getInstance()
									.executeJavaScriptForValidationRule(
											this.transactions[transactionIndex]
													.getPageSets()[pageSetId]
													.getPages(),
											fields[i].getValidationRule(), null)) {
								if (fields[i].getFieldErrorMessage() != null
										&& fields[i].getFieldErrorMessage()
												.trim().length() > 0) {
									showResultMessage(fields[i]
											.getFieldErrorMessage());
								}
								return false;
							}
						}

						/**
						 * Required Rule
						 */
						if (fields[i] != null
								&& fields[i].getRequiredRule() == 1
								&& fields[i].isVisibleField()) {
							// A required, visible, empty Signature shows its message and fails at
							// once; other required visible fields without a value only add to the
							// count.
							if (fields[i].getType() != null
									&& fields[i].getType().equals(
											"Signature")
									&& (fields[i].getFieldValue() == null || fields[i]
											.getFieldValue().toString().length() <= 0)) {
								showResultMessage(fields[i]
										.getFieldErrorMessage() != null
										&& fields[i].getFieldErrorMessage()
												.length() > 0 ? fields[i]
										.getFieldErrorMessage()
										: "Please enter the required information");

								return false;
							} else if (fields[i] != null
									&& (fields[i].getFieldValue() == null || fields[i]
											.getFieldValue().toString().trim()
											.length() == 0)) {
								errorCnt++;

							}
						}
					}
				}
			}

			if (errorCnt > 0) {
				return false;
			}

		}

		return true;

	}

	/**
	 * Sends the current transaction to pageEventAction on a worker thread in a fresh session;
	 * metaDataHandler applies the reply and shows the next page. Without a network it moves to the
	 * next page straight away.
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
						backendApi.createUserSession(
								sessionManager.getUserName(),
								sessionManager.getPassword(),
								sessionManager.getToken());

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
						// A failed call becomes a failed PolicyClassCodeRatesResponse, so the
						// handler has a response to read after an exception.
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
			showPageSet(pageSetIndex, pageIndex);
		}
	}

	public void requestLocation(final int position) {

		if (!isLoading) {

			// Asks only when the transaction's current-location flag is 1, the page index is 0 and
			// the network is up; isLoading must also be false.
			if (transactions[transactionIndex].getGetCurrentLocation() == 1
					&& position == 0 && isNetworkAvailable()) {

				LocationFinder locationFinder = new LocationFinder();

				boolean status = locationFinder.start(this, contextLocationCallback,
						true);
				// The dialog shows only when the finder started; contextLocationCallback dismisses
				// it.
				if (status == true) {
					progressDialog = ProgressDialog.show(
							DynamicPageActivity.this, "", this.getString(R.string.locating_you_progress_dialog_message),
							true);
				}

			}
		}
	}

	/**
	 * Saves the current transaction to pageEventAction on a worker thread in a fresh session;
	 * saveHandler reads the reply.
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
								sessionManager.getToken());
						BackendApi api = new BackendApi(
								DynamicPageActivity.this);
						SaveTransactionServiceRequest request = new SaveTransactionServiceRequest();

						request.setTransaction(transactions[transactionIndex]);
						// The queue id that saveHandler stored after the previous successful save
						// goes with the request.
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
						// "401" becomes the error message only while still logged in; otherwise
						// the failed response carries no message and saveHandler, seeing the
						// session logged out, shows nothing.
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
		// Searched in page set activePageSetId of every transaction; the first case-insensitive
		// match wins. onBackPressed uses it to go back to the menu a sub-transaction was opened
		// from. An exception, such as when activePageSetId is -1, is logged and returns false.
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
	 * There is no network check or session setup here. On failure submitResponse is cleared,
	 * and the handler is still notified.
	 */
	protected void fetchServiceResponse(final String pageEventAction) {

		// Sends a plain request built from the stored preferences to pageEventAction;
		// submitHandler shows the returned HTML.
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
					submitResponse = null;
				}
				// send message to the handler
				submitHandler.sendMessage(message);
			}
		}.start();
	}

	protected void showDatePicker(String type) {

		String dateString = dateEditText.getText().toString();
		try {
			// Empty or "undefined" text, and text that does not parse, open the picker on today.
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

		// Only the Date type gets the listener; with any other type the picker's choice is not
		// applied.
		DatePickerDialog.OnDateSetListener dateSetListener2 = null;

		if (type.equalsIgnoreCase("Date")) {
			dateSetListener2 = dateSetListener;
		}

		// The picker's starting date is stored in the field before the dialog opens, so cancelling
		// leaves that date in the field.
		setFieldValueAndProcess(dateFieldPageSetId, dateFieldPageId,
				dateFieldId, dateFormat.format(calendar.getTime()));

		DatePickerDialog dateDialog = new DatePickerDialog(this,
				dateSetListener2, year, month, dayOfMonth);
		dateDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 0 camera photo and 1 gallery photo, 2 recorded video, 3 PayPal payment, 4
		// picked video, 5 signature.
		switch (requestCode) {
		case 0:
		case 1:

			if (resultCode == RESULT_OK) {
				onPhotoTaken(data);
			}
			break;
		case 2:

			if (resultCode == RESULT_OK) {
				// A returned URI replaces the one startMediaCapture set up.
				if (data != null && data.getData() != null) {
					videoUri = data.getData();
				}
				// The file path comes from the media store or, failing that, from a file URI.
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
					// The key joins getAndroidId's value with the current time in milliseconds, so
					// repeated recordings get different keys.
					String vidKey = getAndroidId()
							+ System.currentTimeMillis();
					transactions[transactionIndex].getPageSets()[pageSetIndex]
							.getPages()[pageIndex].getFields()[imageFieldIndex]
							.setVideoKey(vidKey);
					SharedPreferences sharedPref = this
							.getSharedPreferences("launchDetails",
									MODE_PRIVATE);

					// The field value is the mediaUrl preference, then the key, then ".mp4", while
					// the local path is kept as the field's video file path.
					String imagePath = sharedPref.getString("mediaUrl", null)
							+ vidKey + ".mp4";
					setFieldValue(pageSetIndex, pageIndex,
							imageFieldIndex, imagePath, false);

				}
			}
			break;
		// Paypal payment result
		case 3:

			if (resultCode == RESULT_OK) {
				// The confirmation's JSON holds the payment reply under "response", parsed into
				// PaypalResponse for its id and state.
				PaymentConfirmation confirm = data
						.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
				if (confirm != null) {
					try {
						Log.i("DynamicPageActivity", confirm.toJSONObject().toString(4));

						Log.i("DynamicPageActivity", confirm.getPayment().toJSONObject().toString(4));

						final PaypalResponse paypalResponse = RestHelper
								.createGson().fromJson(
										confirm.toJSONObject().getString("response"),
										PaypalResponse.class);

						final BackendApi api = new BackendApi(
								DynamicPageActivity.this);
						PayPalServiceRequest ppRequest = new PayPalServiceRequest();
						BackendApi paypalApi = new BackendApi(
								DynamicPageActivity.this);
						// The verification carries the PayPal payment id, the policy number kept
						// in claimNumber, the amount and the line of business.
						ppRequest.setId(paypalResponse.getId());
						ppRequest.setPolicyNumber(claimNumber);
						ppRequest.setAmount(paymentAmount);

						ppRequest.setLob(lob);

						ppRequest = (PayPalServiceRequest) LibraryUtils.setValuesToRequestFromSharedPreferences(
								getApplicationContext(), ppRequest);
						final PayPalServiceRequest verifyRequest = ppRequest;
						// The verification goes over the network on a worker thread, in that thread's
						// user session; its outcome is shown on the main thread.
						new Thread() {
							@Override
							public void run() {
								try {
						api.createUserSession(sessionManager.getUserName(),
								sessionManager.getPassword(),
								sessionManager.getToken());
						paypalApi.verifyPayPalPayment(verifyRequest,
								DynamicPageActivity.this);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
						Toast.makeText(
								getApplicationContext(),
								paypalResponse.getState() + " : "
										+ paypalResponse.getId(),
								Toast.LENGTH_LONG).show();
						// After verification a toast shows the state and id and the landing page
						// opens with the activities above it cleared; if verification throws, the
						// error is logged and the screen stays.
						Intent in = new Intent(DynamicPageActivity.this,
								DynamicLandingPage.class);
						in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(in);
						finish();
										}
									});
								} catch (Exception ex) {
									Log.e("DynamicPageActivity", ex.getMessage());
								}
							}
						}.start();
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
				// A picked video stores its local file path as the value and its URI as
				// description, with no video key.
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
					transactions[transactionIndex].getPageSets()[pageSetIndex]
							.getPages()[pageIndex].getFields()[imageFieldIndex]
							.setDescription(videoUri.toString());

					setFieldValue(pageSetIndex, pageIndex,
							imageFieldIndex, filePath, false);

				}
				Log.v("DynamicPageActivity", "existing photo selected.");
			}
			break;
		case 5:

			// Signature result
			if (resultCode == RESULT_OK) {
				// Nothing is stored when the result carries no image.
				if (data.hasExtra("IMAGE_DATA") == false) {
					return;
				}

				try {

					// currentView is the signature layout tapped last; its remove button becomes
					// active and its image shows the new signature.
					Button deleteButton = (Button) currentView
							.findViewById(R.id.remove_button);

					applyDefaultButtonStyle(deleteButton);

					deleteButton.setEnabled(true);

					Bitmap bitmap = LibraryUtils
							.getImageFromEncodedString(data
									.getStringExtra("IMAGE_DATA"));

					ImageView imageView = (ImageView) currentView
							.findViewById(R.id.signature_image);

					imageView.setImageBitmap(bitmap);

					// The indexes come back in the result extras, so the value reaches the field
					// that was tapped.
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

		// Navigation is refused while playing or recording.
		if (isPlaying) {
			showShortToast("Please stop the player to proceed.");
		} else if (isRecording) {
			showShortToast("Please stop the recording to proceed.");
		} else {
			// With a FROM extra, the first page leaves the activity the normal way.
			if (currentPage != null && currentPage.trim().length() > 0
					&& activePageId <= 0) {
				super.onBackPressed();
			} else {
				// One page back: from activePageId 2 the page at index 1 is shown; showPage moves
				// forward to the next visible page when that one is hidden.
				activePageId--;
				if (activePageId < 0) {

					Intent intent = null;
					// Below page 0, a non-root transaction returns to page 0 of the transaction
					// holding a menu that opens it; a root transaction, or one without such a
					// menu, goes to the landing page.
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
		// Record: the audio folder is made, then recording starts; when the recorder could not
		// start, the progress task and button changes are skipped.
		if (v == recordButton) {
			LibraryUtils.createDirectoryIfNotExists("/InsuranceAudio");
			startRecording();
			if (mediaRecorder == null) {
				return;
			}
			startLoadTask();
			disableMediaButtons();

			recordButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.record_pressed));

		} else if (v == playButton2) {
			String name;
			// String.valueOf gives "null" for a null value, so the null check beside it is what
			// decides.
			String audioValue = String.valueOf(
					transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].getFieldValue()
			);
			if (transactions[transactionIndex].getPageSets()[pageSetIndex].getPages()[pageIndex].getFields()[fieldIndex].getFieldValue() != null
					&& audioValue.trim().length() > 0) {
				name = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/InsuranceAudio/accidentInfo.3gp";
				// fall back to the audio stored in the field value
				if (new File(name).exists() == false) {
					// When the device file is missing, the stored field value is decoded into a
					// file and its path played.
					name = LibraryUtils
							.getAudioFromEncodedString(audioValue);
				}

			} else {
				name = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/InsuranceAudio/accidentInfo.3gp";

			}
			File temp = new File(name);
			// With no file to play the no-audio toast appears.
			if (temp.exists() == false) {
				showToast(getString(R.string.no_audio));
				return;
			}
			Log.i("AudioPlayer", "playing audio");
			audioFilePath = name;
			startPlayback();
			startLoadTask();
			disableMediaButtons();
			playButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_pressed));

		} else if (v == stopButton) {
			stopMedia();

		} else if (v == cameraButton) {
			lookupVin();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_page_metadata);
		// The dynamic context and script scope are set up before metadata arrives, so page rules
		// can run as soon as the first page renders.
		initDynamicContext();
		initViews();

		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey(
					"TRANSACTION_METADATA")
					|| getIntent().getExtras().containsKey(
							"DYNAMIC_METADATA")) {
				// DYNAMIC_METADATA wins when both extras are present; the array then comes from
				// the static field the previous screen filled.
				if (getIntent().getExtras().containsKey(
						"DYNAMIC_METADATA")) {
					transactions = DynamicMetadataObject.metadata_transactions;
				} else {
					Object[] objArray = (Object[]) getIntent()
							.getSerializableExtra("TRANSACTION_METADATA");
					transactions = new MetadataTransactions[objArray.length];
					for (int i = 0; i < objArray.length; i++) {
						transactions[i] = (MetadataTransactions) objArray[i];
					}
				}

				if (getIntent().getExtras()
						.containsKey("PAGE_REF_ID")) {
					transactionIndex = getIntent().getExtras().getInt(
							"PAGE_REF_ID");
				}

				// PAGE_SET_ID and PAGE_ID seed addressPageSet and addressPage, which pick the
				// first page shown.
				if (getIntent().getExtras()
						.containsKey("PAGE_SET_ID")) {
					addressPageSet = getIntent().getExtras().getInt(
							"PAGE_SET_ID");
				}

				if (getIntent().getExtras().containsKey("PAGE_ID")) {
					addressPage = getIntent().getExtras().getInt(
							"PAGE_ID");
				}

				if (getIntent().getExtras().containsKey("FROM")) {
					currentPage = getIntent().getExtras().getString(
							"FROM");
				}

				// A policy extra becomes the current policy and customer; without one the current
				// policy is cleared.
				if (getIntent().getExtras().containsKey(
						"policy")) {
					policyDetail = (PolicyDetail) getIntent()
							.getSerializableExtra("policy");

					DynamicContext.getInstance().setCurrentPolicy(policyDetail);
					DynamicContext.getInstance().setCurrentCustomer(
							policyDetail.getPrimaryInsured());
				} else {
					DynamicContext.getInstance().setCurrentPolicy(null);
				}

				// The script context object is rebuilt after the policy changes so rules see it.
				JavaScriptUtils.getInstance()
						.initializeDynamicContextObject();
				isLoading = false;
				loadPolicyDetails();
				// With transaction, page set and page all given, that page is shown; otherwise the
				// page set matching the device language is chosen.
				if (transactions != null && transactionIndex >= 0
						&& addressPageSet >= 0 && addressPage >= 0) {
					activePageSetId = addressPageSet;
					activePageId = addressPage;
					showPage(
							transactions[transactionIndex].getPageSets()[addressPageSet]
									.getPages(), addressPageSet, addressPage);
				} else {
					loadLocalizedPages();
				}

			}
		}
		setMenuIcons();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case 2:
			return (AlertDialog) buildVideoOptionsDialog();
		case 3:
			return (AlertDialog) buildVideoSourceDialog();
		case 5:
			// The message is read when the dialog is built and set again in onPrepareDialog each
			// time the dialog is shown.
			return new AlertDialog.Builder(this).setMessage(dialogMessage)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							}).create();
		default:
			return new AlertDialog.Builder(this).setMessage(dialogMessage)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent intent = new Intent(
											DynamicPageActivity.this,
											DynamicLandingPage.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}
							}).create();
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Dialogs 2 and 3 are item lists without a message, so only the other ids get
		// dialogMessage.
		if (id != 2 && id != 3) {
			((AlertDialog) dialog).setMessage(dialogMessage);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Radio listener for a subfield: the constructor arguments are page set, page, field and
	 * subfield index, and the checked button's text is stored through setSubFieldValue.
	 */
	private class FourIntRadioListener implements RadioGroup.OnCheckedChangeListener {
		int firstValue;
		int secondValue;
		int thirdValue;
		int fourthValue;

		public FourIntRadioListener(int firstValue, int secondValue, int thirdValue, int fourthValue) {
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			this.thirdValue = thirdValue;
			this.fourthValue = fourthValue;
		}

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			for (int j = 0; j < group.getChildCount(); j++) {
				RadioButton radioButton = (RadioButton) group.getChildAt(j);
				if (radioButton.getId() == checkedId) {
					String value = radioButton.getText().toString();
					radioButton.setChecked(true);
					setSubFieldValue(firstValue, secondValue, thirdValue, fourthValue, value);
				} else
					radioButton.setChecked(false);
			}
		}
	}

	/**
	 * Radio listener for a top-level field: the checked button's text goes through
	 * setFieldValueAndProcess, which reruns visibility and dependent-field rules but does not mark
	 * the field dirty.
	 */
	private class ThreeIntRadioListener implements RadioGroup.OnCheckedChangeListener {
		int firstValue;
		int secondValue;
		int thirdValue;

		public ThreeIntRadioListener(int firstValue, int secondValue, int thirdValue) {
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			this.thirdValue = thirdValue;
		}

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			for (int j = 0; j < group.getChildCount(); j++) {
				RadioButton radioButton = (RadioButton) group.getChildAt(j);
				if (radioButton.getId() == checkedId) {
					String value = radioButton.getText().toString();
					radioButton.setChecked(true);
					setFieldValueAndProcess(firstValue, secondValue, thirdValue, value);
				} else
					radioButton.setChecked(false);
			}
		}
	}

	/**
	 * Wall-clock stopwatch started at construction; handed to PlaybackProgressTask so it can
	 * measure how long recording or playback has run.
	 * Uses wall-clock time, so a change to the system clock shifts the elapsed value.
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
	 * Reports elapsed recording or playback time every half second until cancelled; cancel(true)
	 * interrupts the sleep, which ends the loop.
	 */
	public class PlaybackProgressTask extends AsyncTask<ElapsedTimer, Long, Void> {

		@Override
		protected Void doInBackground(ElapsedTimer... params) {
			ElapsedTimer timer = params[0];
			while (true) {
				publishProgress(timer.elapsedMillis());

				try {
					Thread.sleep(500);
				} catch (InterruptedException ie) {
					break;
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			super.onProgressUpdate(values);
			long elapsedMillis = values[0];
			int totalTime;
			SimpleDateFormat dateFormat;
			String playTimeStamp;

			// A player means playback: the seek bar spans the clip's duration and the run ends
			// when the elapsed time reaches it. Without a player the task times a recording.
			if (mediaPlayer != null) {

				totalTime = mediaPlayer.getDuration();
				seekBar.setEnabled(true);
				seekBar.setMax(totalTime);
				playbackPosition = mediaPlayer.getCurrentPosition();

				if (elapsedMillis >= totalTime) {
					isEnabled = true;
					seekBar.setEnabled(false);
					audioTask.cancel(true);
					releasePlayer();
					enableMediaButtons();
				} else {

					dateFormat = new SimpleDateFormat(timeFormatPattern);
					dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
					playTimeStamp = dateFormat.format(elapsedMillis);
					durationText.setText(playTimeStamp);
					seekBar.setProgress((int) elapsedMillis);
				}
			} else {
				// 181,000 ms, one second past the recorder's 180,000 ms limit, after which the
				// recording is stopped and stored.
				totalTime = 181000;
				seekBar.setMax(totalTime);
				if (elapsedMillis >= totalTime) {
					isEnabled = true;
					audioTask.cancel(true);
					stopRecording();
					enableMediaButtons();
				} else {
					dateFormat = new SimpleDateFormat(timeFormatPattern);
					dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
					playTimeStamp = dateFormat.format(elapsedMillis);
					durationText.setText(playTimeStamp);
					seekBar.setProgress((int) elapsedMillis);
				}

			}

		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags move the player; the task's own setProgress calls arrive with fromUser
		// false.
		if (fromUser && mediaPlayer != null) {
			mediaPlayer.seekTo(progress);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
