/*
 * Wraps each backend operation as one blocking call: every request method builds a fresh
 * RestHelper and hands sendRequest the shared Context.getCurrentContext(), a server path, the
 * method string "POST", a request body, the expected response class, a boolean flag and an
 * Activity, then casts the returned object to that class. Paths are fixed strings, fixed strings
 * with an id or search text appended, or passed in by the caller. Methods without an Activity
 * parameter use the one given to the constructor. createUserSession sends nothing; it stores a new
 * User in the shared Context, which every later call passes to sendRequest. No method catches
 * exceptions, so any failure from sendRequest reaches the caller.
 */
package app.network.api;

import android.app.Activity;

import app.network.rest.RestHelper;

import com.zallafen.insurance.common.data.Context;
import com.zallafen.insurance.common.data.User;
import com.zallafen.insurance.common.request.BarcodeRequest;
import com.zallafen.insurance.common.request.MetaDataServiceRequest;
import com.zallafen.insurance.common.request.PayPalServiceRequest;
import com.zallafen.insurance.common.request.PaymentHistoryServiceRequest;
import com.zallafen.insurance.common.request.PushNotificationRegistrationRequest;
import com.zallafen.insurance.common.request.QuoteMetaDataRequest;
import com.zallafen.insurance.common.request.SaveTransactionServiceRequest;
import com.zallafen.insurance.common.request.ServiceRequest;
import com.zallafen.insurance.common.request.SubmitTakeMedicationRequest;
import com.zallafen.insurance.common.request.UpdateMessageListRequest;
import com.zallafen.insurance.common.response.ApplicationServiceResponse;
import com.zallafen.insurance.common.response.BarcodeReaderResponse;
import com.zallafen.insurance.common.response.CertificateDocumentResponse;
import com.zallafen.insurance.common.response.CustomerSearchServiceResponse;
import com.zallafen.insurance.common.response.FindAgentsServiceResponse;
import com.zallafen.insurance.common.response.FindFacilitiesServiceResponse;
import com.zallafen.insurance.common.response.HelpRespnse;
import com.zallafen.insurance.common.response.ListOfBuddiesResponse;
import com.zallafen.insurance.common.response.ListOfMedicationsResponse;
import com.zallafen.insurance.common.response.ListOfTakeMedicationsResponse;
import com.zallafen.insurance.common.response.LoginServiceResponse;
import com.zallafen.insurance.common.response.MedicationPerformanceResponse;
import com.zallafen.insurance.common.response.MedicationResponse;
import com.zallafen.insurance.common.response.PaymentDetailsServiceResponse;
import com.zallafen.insurance.common.response.QuoteMetadataResponse;
import com.zallafen.insurance.common.response.SaveTransactionResponse;
import com.zallafen.insurance.common.response.ServiceResponse;
import com.zallafen.insurance.common.response.SubmitTransactionResponse;
import com.zallafen.insurance.common.response.TipOfTheDayResponse;
import com.zallafen.insurance.common.response.VehicleMakeServiceResponse;
import com.zallafen.insurance.common.response.VehicleModelServiceResponse;
import com.zallafen.insurance.common.response.VinLookupServiceResponse;

public class BackendApi {

	/**
	 * Passed to sendRequest by the methods that take no Activity argument; set once in the
	 * constructor and never reassigned here. getVehicleMakes, getVehicleModels, fetchQuoteMetadata
	 * and lookupVin declare a parameter of the same name, which hides this field, so they use the
	 * caller's Activity instead.
	 */
	private Activity  activity;

	/**
	 * Nothing checks the Activity for null; whatever is given here is forwarded unchanged to
	 * sendRequest by the calls that rely on the field.
	 */
	public BackendApi(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Convenience method that creates user session for current context with user information
	 * @param username username
	 * @param encryptedPassword encrypted password
	 * @param token token
	 * @return Returns User object for current context
	 */
	public User createUserSession(String username, String encryptedPassword, String token) {
		// Builds the session entirely on the device: no request is sent, and the returned User is
		// the same instance stored in the Context, so later changes to it are seen through the
		// Context too.
		User user = new User();
		user.setUserName(username);
		user.setEncryptedPassword(encryptedPassword);
		user.setToken(token);
		// Replaces whatever user the shared Context held; every request method below passes this
		// same Context to sendRequest, so call this first when a request depends on the session
		// user.
		Context.getCurrentContext().setCurrentUser(user);
		return user;
	}

	public BarcodeReaderResponse readBarcode(BarcodeRequest  barcodeRequest, Activity containerActivity) throws Exception {

		// A new helper is made on every call, so no helper state carries over between requests;
		// the same pattern repeats in each method below.
		RestHelper restHelper = new RestHelper();
		// The cast throws ClassCastException if sendRequest returns some other type, while a null
		// result passes through unchanged; this holds for every cast in this class.
		return (BarcodeReaderResponse) restHelper.sendRequest(Context.getCurrentContext(), "/barcode/readbarcode", "POST", barcodeRequest, BarcodeReaderResponse.class, false, containerActivity);
	}

	/**
	 * The caller picks the path; the same request type also feeds fetchQuoteMetadata and
	 * submitQuoteTransaction, which differ only in the response class they ask for.
	 */
	public CertificateDocumentResponse fetchCertificateDocument(QuoteMetaDataRequest quoteRequest, String endPoint,
																Activity containerActivity) throws Exception {
		RestHelper restHelper = new RestHelper();
		return (CertificateDocumentResponse) restHelper.sendRequest(Context.getCurrentContext(), endPoint, "POST", quoteRequest, CertificateDocumentResponse.class, false, containerActivity);

	}

	/**
	 * The path comes from the caller, yet the result is always cast to
	 * CustomerSearchServiceResponse whatever path is used.
	 */
	public CustomerSearchServiceResponse searchCustomers(MetaDataServiceRequest customer, String endPoint, Activity containerActivity) throws Exception {
		RestHelper restHelper = new RestHelper();
		return (CustomerSearchServiceResponse) restHelper.sendRequest(Context.getCurrentContext(), endPoint, "POST", customer, CustomerSearchServiceResponse.class, false, containerActivity);
	}

	public FindAgentsServiceResponse findAgents(ServiceRequest findAgenciesServiceRequest, Activity containerActivity) throws Exception
	{
		RestHelper restHelper = new RestHelper();
		// Passes true as the boolean flag, as do getVehicleMakes, getVehicleModels,
		// launchApplication, lookupVin and registerUser; every other request passes false.
		return (FindAgentsServiceResponse) restHelper.sendRequest(Context.getCurrentContext(), "/inquiry/findagency", "POST", findAgenciesServiceRequest,FindAgentsServiceResponse.class , true, containerActivity);
	}

	public LoginServiceResponse login(ServiceRequest loginRequest, Activity containerActivity) throws Exception {
		RestHelper restHelper = new RestHelper();

		LoginServiceResponse loginServiceResponse = (LoginServiceResponse) restHelper.sendRequest(Context.getCurrentContext(), "/user/login", "POST", loginRequest, LoginServiceResponse.class, false, containerActivity);
		// Null or not, the value returned is exactly what sendRequest produced, so callers must
		// still handle a null response.
		if (loginServiceResponse != null) {
			return loginServiceResponse;
		}
		return null;
	}

	/**
	 * Uses the constructor's Activity rather than a parameter, like every method here whose
	 * signature has no Activity.
	 */
	public MedicationResponse getMedication(ServiceRequest request) throws Exception {
		RestHelper  restHelper = new RestHelper();
		MedicationResponse medicationResponse =	(MedicationResponse) restHelper.sendRequest(Context.getCurrentContext(), "/medications/medication", "POST", request, MedicationResponse.class, false, activity);
		return medicationResponse;
	}

	/**
	 * Fixed path with the caller's Activity; the reply is read as PaymentDetailsServiceResponse.
	 */
	public PaymentDetailsServiceResponse getPaymentDetails(PaymentHistoryServiceRequest menuItemRequest, Activity containerActivity) throws Exception {
		RestHelper restHelper = new RestHelper();
		return (PaymentDetailsServiceResponse) restHelper.sendRequest(Context.getCurrentContext(), "/payment/getdetails", "POST", menuItemRequest, PaymentDetailsServiceResponse.class, false, containerActivity);
	}

	/**
	 * The path is supplied by the caller, so one method serves any save endpoint the caller names,
	 * always reading a SaveTransactionResponse.
	 */
	public SaveTransactionResponse saveTransaction(SaveTransactionServiceRequest saveTransactionServiceRequest, String endPoint, Activity containerActivity) throws Exception {
		RestHelper restHelper = new RestHelper();
		return (SaveTransactionResponse) restHelper.sendRequest(Context.getCurrentContext(), endPoint, "POST", saveTransactionServiceRequest, SaveTransactionResponse.class, false, containerActivity);
	}

	/**
	 * Asks sendRequest for the base ServiceResponse class rather than a subtype, as
	 * registerPushNotifications does too.
	 */
	public ServiceResponse verifyPayPalPayment(PayPalServiceRequest  paypalRequest, Activity containerActivity) throws Exception {
		RestHelper restHelper = new RestHelper();
		return (ServiceResponse) restHelper.sendRequest(Context.getCurrentContext(), "/paypal/verifypayment", "POST", paypalRequest, ServiceResponse.class, false, containerActivity);
	}
	public ServiceResponse registerPushNotifications(PushNotificationRegistrationRequest request, Activity containerActivity) throws Exception {
		RestHelper restHelper = new RestHelper();
		return (ServiceResponse) restHelper.sendRequest(Context.getCurrentContext(), "/user/pushregistration", "POST", request, ServiceResponse.class, false, containerActivity);
	}

	public ServiceResponse deleteBuddy(ServiceRequest serviceRequest, int buddyId) throws Exception {
		RestHelper  restHelper = new RestHelper();
		// The int id is appended in decimal after a slash, e.g. 42 gives /buddy/deleteBuddy/42;
		// the request body is still posted alongside it.
		String deleteUrl = "/buddy/deleteBuddy/" +  buddyId;
		return	(ServiceResponse) restHelper.sendRequest(Context.getCurrentContext(), deleteUrl, "POST", serviceRequest, ServiceResponse.class, false, activity);
	}

	public ServiceResponse deleteMedication(ServiceRequest serviceRequest, long medicationId) throws Exception {
		RestHelper  restHelper = new RestHelper();
		// Same shape as deleteBuddy but with a long id, e.g. 9000000000 gives
		// /medications/deleteMedication/9000000000.
		String deleteUrl = "/medications/deleteMedication/" +  medicationId;
		return	(ServiceResponse) restHelper.sendRequest(Context.getCurrentContext(), deleteUrl, "POST", serviceRequest, ServiceResponse.class, false, activity);
	}

	public ServiceResponse	deleteVideo(ServiceRequest serviceRequest, String videoId) throws Exception {
		RestHelper restHelper = new RestHelper();
		// The string id is appended as-is with no encoding, so a null id becomes the text null in
		// the path and any slash inside it adds path segments.
		String deleteUrl = "/user/deleteVideo/" + videoId;
		return	(ServiceResponse) restHelper.sendRequest(
				Context.getCurrentContext(), deleteUrl, "POST", serviceRequest, ServiceResponse.class,
				false, activity);
	}

	public ServiceResponse submitTakeMedication(SubmitTakeMedicationRequest submitTakeMedicationsRequest) throws Exception {
		RestHelper restHelper = new RestHelper();
		// Posts under /medicine, while getTakeMedications reads from /medications/takeMedication.
		return (ServiceResponse) restHelper.sendRequest(Context.getCurrentContext(), "/medicine/submitTakeMedication", "POST", submitTakeMedicationsRequest, ServiceResponse.class, false, activity);
	}

	public ServiceResponse updateReceivedMessages(UpdateMessageListRequest updateMessageListRequest) throws Exception {
		RestHelper restHelper = new RestHelper();
		// Fixed path with the constructor's Activity; only the base ServiceResponse is expected
		// back.
		return	(ServiceResponse) restHelper.sendRequest(
				Context.getCurrentContext(), "/user/updateReceivedMessages", "POST", updateMessageListRequest, ServiceResponse.class,
				false, activity);
	}

	/**
	 * The caller chooses both the path and the ServiceRequest subtype, and the reply is always
	 * read as SubmitTransactionResponse.
	 */
	public SubmitTransactionResponse submitTransaction(ServiceRequest  submitTranRequest, String endPoint, Activity containerActivity) throws Exception {
		RestHelper restHelper = new RestHelper();
		return (SubmitTransactionResponse) restHelper.sendRequest(Context.getCurrentContext(), endPoint, "POST", submitTranRequest, SubmitTransactionResponse.class, false, containerActivity);
	}

	public VehicleMakeServiceResponse getVehicleMakes(String partialMake, ServiceRequest vehicleRequest, Activity activity) throws Exception {
		// The partial text is appended as the last path segment, e.g. "To" gives
		// /supportdata/vehiclemakes/To; an empty string leaves the path ending in a slash.
		String getVehicleMakesUrl = "/supportdata/vehiclemakes/" + partialMake;
		VehicleMakeServiceResponse vehicleMakeServiceResponse = (VehicleMakeServiceResponse) new RestHelper().sendRequest(Context.getCurrentContext(), getVehicleMakesUrl, "POST",
				vehicleRequest, VehicleMakeServiceResponse.class, true, activity);
		return vehicleMakeServiceResponse;
	}


	public VehicleModelServiceResponse getVehicleModels(String make, String partialModel, ServiceRequest vehicleRequest, Activity activity) throws Exception {
		// Make and partial model become two segments, e.g. Ford and F give
		// /supportdata/vehiclemodels/Ford/F; a slash inside either value would shift the segments.
		String getVehicleModelsUrl = "/supportdata/vehiclemodels/" + make + "/" + partialModel;
		VehicleModelServiceResponse vehicleModelServiceResponse = (VehicleModelServiceResponse) new RestHelper().sendRequest(Context.getCurrentContext(), getVehicleModelsUrl, "POST",
				vehicleRequest, VehicleModelServiceResponse.class, true, activity);
		return vehicleModelServiceResponse;
	}

	public ApplicationServiceResponse launchApplication(ServiceRequest appLaunchRequest) throws Exception {

		// Uses the constructor's Activity and the true flag; the response is returned without any
		// check.
		ApplicationServiceResponse response = (ApplicationServiceResponse) new RestHelper().sendRequest(Context.getCurrentContext(), "/user/applicationlaunch", "POST",
				appLaunchRequest, ApplicationServiceResponse.class, true, activity);
			return response;
	}

	public FindFacilitiesServiceResponse findFacilities(MetaDataServiceRequest findFacilitiesServiceRequest, Activity containerActivity) throws Exception {
		RestHelper restHelper = new RestHelper();
		// Fixed path held in a local, sent with the caller's Activity.
		String endPoint = "/inquiry/findfacility";
		return (FindFacilitiesServiceResponse) restHelper.sendRequest(Context.getCurrentContext(), endPoint, "POST", findFacilitiesServiceRequest, FindFacilitiesServiceResponse.class, false, containerActivity);
	}

	/**
	 * The parameter named activity hides the field, so this request uses the caller's Activity.
	 */
	public QuoteMetadataResponse fetchQuoteMetadata(QuoteMetaDataRequest quoteMetaDataRequest, String endPoint, Activity activity) throws Exception {

		RestHelper restHelper = new RestHelper();
		return (QuoteMetadataResponse) restHelper.sendRequest(Context.getCurrentContext(), endPoint, "POST", quoteMetaDataRequest, QuoteMetadataResponse.class, false, activity);
	}


	public ServiceResponse sendMetaDataRequest(MetaDataServiceRequest metaDataRequest, String endPoint, Activity containerActivity ) throws Exception
	{
		RestHelper restHelper = new RestHelper();
		// Caller-supplied path with the base response class, so any endpoint that needs no typed
		// reply can be reached through here.
		return (ServiceResponse) restHelper.sendRequest(Context.getCurrentContext(), endPoint, "POST", metaDataRequest, ServiceResponse.class, false, containerActivity);
	}

	public ServiceResponse getMedicationById(ServiceRequest request, long medicationId) throws Exception {
		RestHelper restHelper = new RestHelper();
		String  getByIdUrl = "/medications/getMedicationById/" + medicationId;
		// Declared to return ServiceResponse while sendRequest is asked for MedicationResponse,
		// which must therefore be a ServiceResponse subtype for this to compile; callers downcast
		// to reach medication fields.
		return	(MedicationResponse) restHelper.sendRequest(
				Context.getCurrentContext(), getByIdUrl, "POST", request, MedicationResponse.class,
				false, activity);
	}

	public ServiceResponse getHtmlContent(ServiceRequest serviceRequest, String requestType) throws Exception {
		RestHelper restHelper = new RestHelper();
		// requestType becomes the last path segment, e.g. terms gives /user/getHtmlContent/terms;
		// the reply is asked for as HelpRespnse but returned typed as ServiceResponse.
		String getuMedicationByIdUrl = "/user/getHtmlContent/" + requestType;
		return	(HelpRespnse) restHelper.sendRequest(
				Context.getCurrentContext(), getuMedicationByIdUrl, "POST", serviceRequest, HelpRespnse.class,
				false, activity);
	}

	public VinLookupServiceResponse readVinBarcode(BarcodeRequest barcodeRequest, Activity containerActivity) throws Exception {
		RestHelper restHelper = new RestHelper();
		// Returns the same response type as lookupVin, but sends a BarcodeRequest to a fixed path
		// and passes false as the flag where lookupVin passes true.
		return (VinLookupServiceResponse) restHelper.sendRequest(Context.getCurrentContext(), "/barcode/readvinBarcode", "POST",
				barcodeRequest, VinLookupServiceResponse.class, false, containerActivity);
	}

	public VinLookupServiceResponse lookupVin(String vin, ServiceRequest vehicleRequest, Activity activity) throws Exception {

		// The VIN is appended unencoded as the final path segment, so an empty VIN leaves the path
		// ending in a slash.
		String getVinLookupUrl = "/supportdata/vinlookup/" + vin;
		VinLookupServiceResponse vinLookupServiceResponse = (VinLookupServiceResponse) new RestHelper().sendRequest(Context.getCurrentContext(), getVinLookupUrl, "POST",
				vehicleRequest, VinLookupServiceResponse.class, true, activity);
		return vinLookupServiceResponse;
	}

		public ServiceResponse resetPassword(MetaDataServiceRequest serviceRequest, Activity containerActivity) throws Exception {
			RestHelper restHelper = new RestHelper();
			// Takes the caller's Activity, whereas changePassword and forgotPassword use the
			// constructor's.
			String endPoint = "/user/resetpassword";
			return (ServiceResponse) restHelper.sendRequest(Context.getCurrentContext(), endPoint, "POST", serviceRequest, ServiceResponse.class, false, containerActivity);

	}

	public ServiceResponse changePassword(ServiceRequest serviceRequest) throws Exception {
		RestHelper restHelper = new RestHelper();
		String  getHtmlUrl = "/user/changepassword";
		return	(ServiceResponse) restHelper.sendRequest(
				Context.getCurrentContext(), getHtmlUrl, "POST", serviceRequest, ServiceResponse.class,
				false, activity);
	}

	public SubmitTransactionResponse submitQuoteTransaction(QuoteMetaDataRequest submitTranRequest, String endPoint, Activity containerActivity) throws Exception {
		RestHelper restHelper = new RestHelper();
		// Same response class as submitTransaction; only the declared request type differs.
		return (SubmitTransactionResponse) restHelper.sendRequest(Context.getCurrentContext(), endPoint, "POST", submitTranRequest, SubmitTransactionResponse.class, false, containerActivity);
	}

	public ServiceResponse contactUs(ServiceRequest feedBackRequest) throws Exception {

		RestHelper restHelper = new RestHelper();
		String getHtmlUrl = "/user/contactUs";
		return	(ServiceResponse) restHelper.sendRequest(
				Context.getCurrentContext(), getHtmlUrl, "POST", feedBackRequest, ServiceResponse.class,
				false, activity);
	}

	public ServiceResponse getProfileInfo(ServiceRequest serviceRequest) throws Exception {
		RestHelper restHelper = new RestHelper();
		String getHtmlUrl = "/user/profileinfo";
		return	(ServiceResponse) restHelper.sendRequest(
				Context.getCurrentContext(), getHtmlUrl, "POST", serviceRequest, ServiceResponse.class,
				false, activity);
	}

	public ServiceResponse  forgotPassword(ServiceRequest request) throws Exception {
		RestHelper restHelper = new RestHelper();
		String getHtmlUrl = "/user/forgotpassword";
		return	 (ServiceResponse) restHelper.sendRequest(Context.getCurrentContext(), getHtmlUrl,
				"POST", request, ServiceResponse.class, false, activity);
	}

	public ServiceResponse getAllMedications(ServiceRequest serviceRequest) throws Exception {
		RestHelper restHelper = new RestHelper();
		String userListUrl = "/medications/getAllMedications";
		// Read as ListOfMedicationsResponse but returned as ServiceResponse, so callers downcast
		// to get the list.
		return  (ListOfMedicationsResponse)restHelper.sendRequest(Context.getCurrentContext(), userListUrl, "POST", serviceRequest, ListOfMedicationsResponse.class, false, activity);

	}

	public ServiceResponse getMedicationPerformance(ServiceRequest serviceRequest) throws Exception {
		RestHelper restHelper = new RestHelper();
		String medicationPerformanceUrl = "/medicine/medicationPerformance";
		// Sits under /medicine like submitTakeMedication, not under /medications like the other
		// medication calls.
		return (MedicationPerformanceResponse) restHelper.
						sendRequest(Context.getCurrentContext(), medicationPerformanceUrl, "POST", serviceRequest,
							    MedicationPerformanceResponse.class, false, activity);
	}

	public ServiceResponse getTipOfTheDay(ServiceRequest serviceRequest) throws Exception {

		RestHelper restHelper = new RestHelper();
		// This path sits at the server root with no group prefix such as /user or /medications.
		String  tipOfTheDayUrl = "/geteducationalMessageText";
		return	(TipOfTheDayResponse) restHelper.sendRequest(Context.getCurrentContext(), tipOfTheDayUrl, "POST",
						serviceRequest, TipOfTheDayResponse.class, false, activity);
	}

	public ServiceResponse inviteBuddy(ServiceRequest inviteBuddyRequest) throws Exception {
		RestHelper restHelper = new RestHelper();
		// Fixed path, constructor's Activity and false flag; the reply is the base
		// ServiceResponse.
		String inviteBuddyUrl= "/buddy/inviteBuddy";
		return	(ServiceResponse) restHelper.sendRequest(Context.getCurrentContext(), inviteBuddyUrl, "POST", inviteBuddyRequest, ServiceResponse.class, false, activity);
	}

	public ServiceResponse  updateNotificationSettings(ServiceRequest serviceRequest) throws Exception {
		RestHelper restHelper = new RestHelper();
		// Posts to /user/NotificationSettings with the constructor's Activity, expecting only the
		// base response.
		String notificationSettingsUrl = "/user/NotificationSettings";
		 return	(ServiceResponse) restHelper.sendRequest(Context.getCurrentContext(), notificationSettingsUrl, "POST", serviceRequest, ServiceResponse.class, false, activity);
	}

	public ListOfBuddiesResponse getListOfBuddies(ServiceRequest listOfBuddiesRequest) throws Exception {
		RestHelper restHelper = new RestHelper();
		String listbuddyUrl = "/buddy/getListOfBuddies";
		// Unlike the other list lookups here, the return type is the specific
		// ListOfBuddiesResponse, so callers need no downcast.
		return (ListOfBuddiesResponse) restHelper.sendRequest(Context.getCurrentContext(),listbuddyUrl,"POST",listOfBuddiesRequest, ListOfBuddiesResponse.class, false, activity);
	}

	public ServiceResponse registerUser(ServiceRequest registerUserRequest) throws Exception {
		RestHelper restHelper = new RestHelper();
		String  registerUserUrl = "/user/register";
		// Uses the true flag, the only /user path besides /user/applicationlaunch that does.
		return	(ServiceResponse) restHelper.sendRequest(Context.getCurrentContext(), registerUserUrl, "POST", registerUserRequest, ServiceResponse.class, true, activity);
	}

	public ServiceResponse getTakeMedications(ServiceRequest request) throws Exception {

		RestHelper  restHelper = new RestHelper();
		// Fetches from /medications/takeMedication and returns it typed as ServiceResponse;
		// submissions go to /medicine/submitTakeMedication instead.
		return	(ListOfTakeMedicationsResponse) restHelper.sendRequest(
				Context.getCurrentContext(), "/medications/takeMedication", "POST", request, ListOfTakeMedicationsResponse.class,
				false, activity);
	}

}
