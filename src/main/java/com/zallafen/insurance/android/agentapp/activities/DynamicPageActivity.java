package com.zallafen.insurance.android.agentapp.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.location.Geocoder;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zallafen.insurance.android.agentapp.components.AccidentVideoView;
import com.zallafen.insurance.android.agentapp.components.forms.ComponentHelper;
import com.zallafen.insurance.android.agentapp.components.forms.ContainerLayout;
import app.location.LocationCallback;
import com.zallafen.insurance.common.data.Address;
import com.zallafen.insurance.common.data.CustomerDetail;
import com.zallafen.insurance.common.data.Driver;
import com.zallafen.insurance.common.data.Facility;
import com.zallafen.insurance.common.data.PolicyDetail;
import com.zallafen.insurance.common.data.Property;
import com.zallafen.insurance.common.data.Vehicle;
import com.zallafen.insurance.common.metadata.MetadataTransactions;
import com.zallafen.insurance.common.metadata.Pages;
import com.zallafen.insurance.common.request.AgencySearchCriteria;
import com.zallafen.insurance.common.response.ClaimServiceResponse;
import com.zallafen.insurance.common.response.CustomerSearchServiceResponse;
import com.zallafen.insurance.common.response.FindAgentsServiceResponse;
import com.zallafen.insurance.common.response.FindFacilitiesServiceResponse;
import com.zallafen.insurance.common.response.PaymentDetailsServiceResponse;
import com.zallafen.insurance.common.response.SaveTransactionResponse;
import com.zallafen.insurance.common.response.ServiceResponse;
import com.zallafen.insurance.common.response.SubmitTransactionResponse;
import com.zallafen.insurance.common.response.VehicleMakeServiceResponse;
import com.zallafen.insurance.common.response.VehicleModelServiceResponse;
import com.zallafen.insurance.common.response.VinLookupServiceResponse;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity itself is the click, focus-change and seek-bar listener, so one handler must tell
 * its views apart.
 */
public class DynamicPageActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Public, static and not final, so any code can reassign it for every instance.
     */
    public static String SEARCH_FAILURE = "Search failure";

    // shared media paths
    private static ArrayList<String> sharedPhotoPaths = new ArrayList<String>();
    /**
     * Static, so these lists are shared by every instance of this activity and outlive any single
     * one. ArrayList is not synchronized, so access must stay on one thread.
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
    String selectedMake;
    PaymentDetailsServiceResponse paymentDetails;
    private CustomerSearchServiceResponse customerSearchResponse;
    String selectedModel;
    String paymentReference;
    ProgressDialog progressDialog;
    String selectedYear;
    BigDecimal paymentAmount;
    private List<CustomerDetail> customerDetails;
    private VehicleMakeServiceResponse vehicleMakeResponse;
    String paymentType;
    private EditText dateEditText;
    private VehicleModelServiceResponse vehicleModelResponse;
    private EditText timeEditText;
    private PolicyDetail policyDetail;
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
    private ServiceResponse metaDataResponse;
    private String lob;
    private double latitude;
    LinearLayout mediaLayout;
    private double longitude;
    Uri photoUri;
    private Address address;
    private Uri currentImageUri;
    Uri videoUri;
    Geocoder geocoder;
    AccidentVideoView videoView;
    View videoContainer;
    private FindAgentsServiceResponse agentsResponse;
    Pages[] pageArray;
    private AgencySearchCriteria agencySearchCriteria;
    int pageIndex;
    private CheckBox checkBox;
    int pageCount;
    private FindFacilitiesServiceResponse facilitiesResponse;
    boolean isEditable;
    List<android.location.Address> addressList;
    private int audioFieldId;
    private boolean isRecording;
    private VinLookupServiceResponse vinLookupResponse;
    private String currentPage = null;
    MetadataTransactions[] transactions = null;
    /**
     * Starts at -1, which is not a valid array index, so code must check for it before indexing
     * the page array.
     */
    int currentPageIndex = -1;
    LinearLayout pageLayout = null;
    /**
     * Month comes first, with two-digit month and day and a four-digit year. SimpleDateFormat is
     * not thread-safe, so this per-activity instance should not be shared across threads.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Holds the time at which this activity object was created, in the default time zone. It does
     * not advance on its own.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Pattern groups by threes and always prints two decimals, but has no required integer digit:
     * 1234.5 formats as "1,234.50" and 0.5 as ".50". DecimalFormat rounds half-even by default.
     */
    NumberFormat amountFormat = new DecimalFormat("###,###,###.00");
    /**
     * All three start at -1, which cannot match a real index until an address field is located.
     */
    private int addressPageSet = -1;
    private int addressPage = -1;
    private int addressField = -1;
    View currentView = null;
    ArrayList<Double> amountList = new ArrayList<Double>();
    /**
     * Starts empty rather than null, unlike most other lists here, which stay null until assigned.
     */
    private List<Facility> facilities = new ArrayList<Facility>();

    // voice recording
    private String audioFileName;
    private ImageButton recordButton;
    private MediaRecorder mediaRecorder;
    private ImageButton playButton;
    private ImageButton stopButton;
    private MediaPlayer mediaPlayer;
    private TextView durationText;
    private SeekBar audioProgressBar;
    PlaybackProgressTask audioTask;
    boolean isPlaying;
    boolean isPaused;

    String policyNumber;
    String claimNumber;
    int fieldIndex;

    // driver and vehicle
    private ArrayList<String> vehicleChoices;
    private ArrayList<String> driverNames;
    private HashMap<String, Vehicle> vehiclesById;
    private HashMap<String, Driver> driversById;
    private Vehicle currentVehicle;
    private Driver currentDriver;

    // property
    private ArrayList<String> propertyIds;
    private HashMap<String, Property> propertiesById;
    private Property currentProperty;

    // policy number picker
    private ArrayList<String> policyIds;
    private HashMap<String, PolicyDetail> policiesById;
    private PolicyDetail currentPolicyDetail;

    /**
     * Public, so code outside this class can read and set these flags.
     */
    public boolean isSaved;
    public boolean isUploading;
    String mediaType;
    View focusedView;
    boolean nextPage;
    boolean isCheckable;
    ArrayList<String> defaultValueRules;
    private ArrayList<View> fieldViews;
    private Map<View, View> inputErrorViews;
    private SaveTransactionResponse saveResponse;
    private Map<String, View> buttonViews;
    private ServiceResponse serviceResponse;
    private Map<String, View> namedViews;
    private int fieldCounter;
    private int pageCounter;
    private int pageSetCounter;
    int checkedId;
    public boolean autoAdvance;
    private List<String> errorFields;
    private Map<String, ArrayList<View>> viewGroups;
    boolean savedBarcode;
    private Map<String, View> fieldViewsByName;
    MediaPlayer soundPlayer;
    /**
     * These handlers are final with no initializer, so every constructor must assign each one
     * exactly once. The payment handler is not final and may be replaced later.
     */
    private final Handler metaDataHandler;
    private final Handler saveHandler;
    private final Handler customerSearchHandler;
    private final Handler addressHandler;
    private ClaimServiceResponse claimResponse;
    private final Handler claimHandler;
    private Handler paymentHandler;
    private int datePickerFieldId;
    private int datePickerPageId;
    private DatePickerDialog.OnDateSetListener dateListener;
    TimePickerDialog.OnTimeSetListener timeListener;
    private final Handler vehicleMakeHandler;
    private final Handler vehicleModelHandler;
    Address currentAddress;
    private LocationCallback locationListener;
    private final Handler vinLookupHandler;
    Address fallbackAddress;
    private LocationCallback fallbackLocationListener;
    private final Handler agentSearchHandler;
    private final Handler facilitySearchHandler;
}
