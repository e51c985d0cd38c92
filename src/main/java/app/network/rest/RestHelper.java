/*
 * Sends JSON requests to the app's REST services over HttpURLConnection and turns the JSON replies
 * into objects of a class the caller names. sendRequest and sendRawRequest follow the same flow:
 * they choose a base URL by service name and open an HTTP or HTTPS connection. They then add auth
 * headers from the data context, write the body, read and leniently parse the reply, and turn
 * failures into status-code exceptions through statusException. The connection field is the state
 * they share with statusException, so one instance should run one request at a time.
 * prepareRequestBody turns some transaction field values into JSON strings before serializing,
 * sendRequest may start background video uploads for metadata requests, and createGson's
 * DateAdapter reads dates in several text forms or as milliseconds.
 */
package app.network.rest;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import app.security.AuthHeaders;

import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.utils.ConfigManager;
import com.zallafen.insurance.android.agentapp.utils.FireBaseAnalyticsUtils;
import com.zallafen.insurance.android.agentapp.utils.LibraryUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;
import com.zallafen.insurance.android.agentapp.utils.UploadService;
import com.zallafen.insurance.common.metadata.Fields;
import com.zallafen.insurance.common.metadata.MetadataTransactions;
import com.zallafen.insurance.common.request.MetaDataServiceRequest;
import com.zallafen.insurance.common.request.QuoteMetaDataRequest;
import com.zallafen.insurance.common.request.SaveTransactionServiceRequest;

import app.io.StreamReader;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * This class work as a service to provide service for all web service calls.
 * 
 */

public class RestHelper
{
    /**
     * Set by each send method and read by statusException and the finally blocks. A second request
     * started on the same instance before the first ends would replace it, and the first call
     * would then report on or disconnect the wrong connection.
     */
    HttpURLConnection connection = null;

    public RestHelper()
    {
    }

    /**
     * Builds the Gson used to read every response; only Date deserialization goes through
     * DateAdapter, and outgoing bodies use their own builders instead. A new instance is built on
     * each call.
     */
    public static Gson createGson()
    {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter());
        return gsonBuilder.create();
    }

    /**
     * A {@link JsonDeserializer} which parses a {@link Date} given as
     * yyyy-MM-dd, dd-MMM-yy, MMM dd, yyyy hh:mm:ss a or as milliseconds.
     * 
     */
    public static class DateAdapter implements JsonDeserializer<Date>
    {

        /**
         * Turns epoch milliseconds into yyyy-MM-dd text in the device's default time zone, which
         * deserialize then parses back, so the time of day is lost. format(date) uses the date
         * argument, so the result depends only on the milliseconds and the default zone.
         */
        private String formatDate(long milliseconds)
        {
            Date date = new Date(milliseconds);
            Calendar calendar = new GregorianCalendar();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            simpleDateFormat.setCalendar(calendar);
            calendar.setTime(date);
            return simpleDateFormat.format(date);
        }

        /**
         * Tries each format in turn by nesting, so a ParseException from one pattern moves on to
         * the next. The second and third branches format the parsed value as yyyy-MM-dd and parse
         * that text again, so those results are midnight local time of the parsed day, with hours,
         * minutes and the AM/PM part dropped.
         */
        @Override
        public Date deserialize(JsonElement datevalue, Type arg1, JsonDeserializationContext arg2)
        {

            // Each call uses its own formatter and its own copy of the raw text. The
            // patterns are tried in a fixed order, and the first that parses wins.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // getAsJsonPrimitive throws if the element is an object or an array, so only JSON
            // strings and numbers reach the patterns; a number such as 1500000000000 arrives here
            // as its digit text.
            String dateString = datevalue.getAsJsonPrimitive().getAsString();
            try
            {

                // SimpleDateFormat is lenient by default, so out-of-range parts roll over instead
                // of failing; month 13, for example, becomes January of the next year.
                // parse(String) also needs only a leading match, so any text after a valid
                // yyyy-MM-dd prefix is ignored.
                return dateFormat.parse(dateString);
            }
            catch (ParseException e)
            {


                try
                {
                    // This pattern uses the default locale, so month abbreviations must be in the
                    // device language, unlike the US-English pattern below. A two-digit year is
                    // placed in SimpleDateFormat's window of about 80 years before to 20 years
                    // after the current time.
                    Date dateformat2 = new SimpleDateFormat("dd-MMM-yy").parse(dateString);
                    String jsonDate = dateFormat.format(dateformat2);
                    return dateFormat.parse(jsonDate);
                }
                catch (ParseException e1)
                {

                    try
                    {
                        // MMM and the AM/PM marker are matched against US English names,
                        // whatever the device language.
                        Date dateformat2 = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.US).parse(dateString);
                        String jsonDate = dateFormat.format(dateformat2);
                        return dateFormat.parse(jsonDate);
                    }
                    catch (ParseException e2)
                    {
                        // Last resort: the text is read as epoch milliseconds. Text that is not a
                        // whole number makes Long.parseLong throw NumberFormatException, which is
                        // not a ParseException, so none of these handlers catch it and it leaves
                        // deserialize.
                        dateString = formatDate(Long.parseLong(dateString));
                        try
                        {
                            return dateFormat.parse(dateString);
                        }
                        catch (ParseException e3)
                        {
                            e3.printStackTrace(System.err);
                            e2.printStackTrace(System.err);
                            // Reached only if the yyyy-MM-dd text from formatDate fails to parse;
                            // the wrapped cause is the first ParseException, from the yyyy-MM-dd
                            // attempt.
                            throw new RuntimeException(e);
                        }
                    }


                }


            }
        }

    }

    /**
     * Set at the start of sendRequest; together with requestEndTime it gives the elapsed
     * milliseconds sent to analytics. sendRawRequest updates neither field.
     */
    private long requestStartTime;
    private long requestEndTime;

    /**
     * Set on each HTTPS connection; every check is passed to the platform default verifier, so
     * hostname matching is the same as without it.
     */
    public final static HostnameVerifier hostnameVerifier = new HostnameVerifier()
    {
        public boolean verify(String hostname, SSLSession session)
        {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Called before every HTTPS connection. Each call replaces the process-wide default socket
     * factory, which every later HttpsURLConnection in the process uses. If building the context
     * fails, the error is logged and the previous default stays in place.
     */
    public static void initSslContext()
    {
        try
        {
            // Use the platform's default trust managers
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        }
        catch (Exception e)
        {
            Log.printStackTrace(e);
        }
    }

    /**
     * Sends the request to the server and parses the response.
     * RestType is the HTTP method, GET/POST etc.
     * 
     * @param context
     * @param serviceName:function name
     * @param skipToken
     */

    public Object sendRequest(com.zallafen.insurance.common.data.Context context, String serviceName,
            String RestType, Object inputObj, Class className,boolean skipToken,Activity activity) throws Exception {

        // Cleared first so that, if building the URL fails before a connection opens,
        // statusException and the finally block see null and not the previous request's
        // connection.
        connection = null;
        try
        {
            // Start of the timed span, which also covers URL routing and any video upload
            // start-up, not only network time.
            requestStartTime = System.currentTimeMillis();
            // baseUrl is local to this call. The service names below then
            // override it with a different host.
            String baseUrl = AgentApp.getBaseUri(activity);
            //Functionality to call barcode related functionalities from different server
            if(serviceName.equals("/barcode/readbarcode"))
                baseUrl = ConfigManager.getInstance(activity).getProperty("BARCODE_URI");
            if(serviceName.equals("/barcode/readvinBarcode"))
                baseUrl = ConfigManager.getInstance(activity).getProperty("BARCODE_URI");
            //code to redirect telematics calls to telematics API
            if(serviceName.equals("/telematics/submitinfo") ||
                    serviceName.equals("/telematics/deletetrip") ||
                    serviceName.equals("/telematics/getmytrips") ||
                    serviceName.equals("/telematics/gettripdetails"))
                baseUrl = ConfigManager.getInstance(activity).getProperty("TELEMATICS_URI");
            // Only these three metadata request types are scanned for video fields; any other
            // input goes straight to the connection code.
            if(inputObj instanceof QuoteMetaDataRequest || inputObj instanceof SaveTransactionServiceRequest ||
                    		 inputObj instanceof MetaDataServiceRequest){
	            MetadataTransactions transaction = null;
	            if(inputObj instanceof QuoteMetaDataRequest){
	            	QuoteMetaDataRequest request = (QuoteMetaDataRequest)inputObj;
	            	transaction = request.getTransaction();
	            }else if(inputObj instanceof SaveTransactionServiceRequest){
	                SaveTransactionServiceRequest request = (SaveTransactionServiceRequest)inputObj;
	                transaction = request.getTransaction();
	            }else if(inputObj instanceof MetaDataServiceRequest){
                    MetaDataServiceRequest request = (MetaDataServiceRequest)inputObj;
                    transaction = request.getTransaction();
                }
	            Fields field;
	            if(transaction != null){
		            // Only page sets whose language equals the device's default language, ignoring
		            // case, are scanned; a set marked "EN" matches a device language "en", and
		            // page sets in other languages are skipped.
		            for(int i=0;i<transaction.getPageSets().length;i++){
		            	if(transaction.getPageSets()[i].getLanguage().equalsIgnoreCase(Locale.getDefault().getLanguage())){
		            		for(int j=0;j<transaction.getPageSets()[i].getPages().length;j++){
		            			for(int k=0;k<transaction.getPageSets()[i].getPages()[j].getFields().length;k++){
		            			field = (Fields)transaction.getPageSets()[i].getPages()[j].getFields()[k].clone();
		            			// An upload starts only when the type is Video in any case, the
		            			// value is non-null and readonly is 0. It starts before this
		            			// request is sent, and its result is not checked, so the request
		            			// goes ahead even if no service could be started.
		            			if(field.getType().equalsIgnoreCase("Video")){
		            				if(field.getFieldValue() != null){
		            					if(field.getReadonly()==0){
			            					startVideoUpload(field.getVideoFilePath(), field.getVideoKey(), activity, context);
		            					}
		            				}
            					}
		            		}
		            }
		            
		            } 
	            }
	            }
            }
			// The URL is a plain concatenation, so serviceName must begin with the path separator;
			// a base B with "/user/login" gives B/user/login.
			Log.systemOutPrintLine("ServerURL = " + baseUrl + serviceName);
            URL httpUrl = new URL(baseUrl + serviceName);
            // The HTTPS path refreshes the default TLS factory and sets the hostname verifier
            // before the connection is stored; any other protocol is cast straight to
            // HttpURLConnection.
            if (httpUrl.getProtocol().toLowerCase().equals("https"))
            {
                initSslContext();
                HttpsURLConnection https = (HttpsURLConnection) httpUrl.openConnection();
                https.setHostnameVerifier(hostnameVerifier);
                connection = https;
            }
            else
            {
                connection = (HttpURLConnection) httpUrl.openConnection();
            }

            // Output is enabled only for POST, while the body below is written whenever inputObj
            // is non-null.
            if (RestType.equals("POST"))
            {
                connection.setDoOutput(true);
            }
            connection.setRequestMethod(RestType);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            // Both timeouts are 90 * 1000 = 90000 ms; a connect or read that takes longer throws
            // SocketTimeoutException, which the first catch rethrows.
            connection.setConnectTimeout(90 * 1000);
            connection.setReadTimeout(90 * 1000);


            connection.setUseCaches(false);

            // Login services use basic auth, all others the security token
            if (context.getUserName() != null)
            {

                // With no user name, no auth header is sent at all, whatever skipToken says.
                String authHeader = null;
                if (serviceName.equals("/user/login") || serviceName.equals("/user/agentLogin"))
                {
                    // Login requests send a hashed basic Authorization header built from the user
                    // name and the stored encrypted password, so getCurrentUser must return a user
                    // here.
                    authHeader = AuthHeaders.hashedBasicAuthHeader(context.getUserName(),
                            context.getCurrentUser().getEncryptedPassword());
                    connection.addRequestProperty("Authorization", authHeader);
                    Log.systemOutPrintLine("username=" + context.getUserName());
                }
                else
                {
                    // Other services send the SecurityToken header only when a token exists and
                    // skipToken is false; otherwise the request goes out without auth.
                    if (context.getToken() != null)
                    {
                        Log.systemOutPrintLine("context.getToken(): present");
                        if (!skipToken)
                        {
                            authHeader = AuthHeaders.tokenAuthHeader(context.getUserName(), context.getToken());
                            connection.addRequestProperty("SecurityToken", authHeader);
                        }
                    }
                }
            }

            if (inputObj != null)
            {


                GsonBuilder builder = new GsonBuilder();
                // Dates are written as yyyy-MM-dd
                builder.setDateFormat("yyyy-MM-dd");

                Gson gson = builder.create();



                String conv = gson.toJson(inputObj);
                LibraryUtils.logLargeString(conv);


                OutputStream os = connection.getOutputStream();
                // getBytes uses the platform default charset, which on Android is UTF-8.
                os.write(conv.getBytes());
                os.flush();
                os.close();
            }

            // For HTTP status 400 and above getInputStream throws, which sends control to
            // statusException, so only successful replies are read here.
            InputStream is = connection.getInputStream();

            if (is != null)
            {
                String result = StreamReader.readStream(is);
                is.close();

                // A reply that is empty or only whitespace yields null and is never parsed, so
                // callers must treat null as no content.
                if (result.trim().length() > 0)
                {
                    LibraryUtils.logLargeString(result);
                    JsonReader jreader = new JsonReader(new StringReader(result));
                    // Lenient mode lets Gson accept loosely formed JSON, such as unquoted names or
                    // single-quoted strings, where strict mode would fail.
                    jreader.setLenient(true);
                    Log.systemOutPrintLine("Response = " + result);
                    // Produces an instance of className; any Date fields inside go through
                    // DateAdapter.
                    Object obj = createGson().fromJson(jreader, className);

                    // Timing and analytics happen only on this path, so empty replies and failures
                    // are not tracked; a start of 1000 and an end of 1450 report 450 ms.
                    requestEndTime = System.currentTimeMillis();
                    if (activity != null) {
                        FireBaseAnalyticsUtils.trackRequest(activity, baseUrl + serviceName, (requestEndTime-requestStartTime));
                    }
                    return obj;
                }
                else
                {
                    return null;
                }
            }
            else
            {
                return null;
            }
        }
        catch (SocketTimeoutException sTE) {
            // Timeouts are rethrown unchanged so callers can tell them apart from HTTP failures.
            // Every other exception with a status code becomes one whose message is only that code.
            throw sTE;
        }
        catch (Exception e)
        {
            // When a status code is available the original exception is only logged. A 401 reply,
            // for example, reaches the caller as Exception("401").
            throw statusException(e);

        }
        finally
        {
            // Runs on every path, rethrows included, and disconnects the connection this call
            // opened, as long as the field still holds it.
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }


    /**
     * This method is very similar to sendRequest but sends the given input string as the body as it is.
     *
     * @param context
     * @param serviceName:function name
     */

    public Object sendRawRequest(com.zallafen.insurance.common.data.Context context, String serviceName,
                              String RestType, String inputObj, Class className, boolean skipToken, Context appContext) throws Exception {

        // Same reset as in sendRequest, so a failure before a connection opens never reports on an
        // older connection.
        connection = null;
        try
        {
            // Unlike sendRequest, only the barcode services are rerouted here; telematics names go
            // to the main base URL, no video fields are scanned and no timing or analytics is
            // recorded.
            String baseUrl = AgentApp.getBaseUri(appContext);
            //Functionality to call barcode related functionalities from different server
            if(serviceName.equals("/barcode/readbarcode"))
                baseUrl = ConfigManager.getInstance(appContext).getProperty("BARCODE_URI");
            if(serviceName.equals("/barcode/readvinBarcode"))
                baseUrl = ConfigManager.getInstance(appContext).getProperty("BARCODE_URI");

            Log.systemOutPrintLine("serviceUri = " + serviceName);
            // Same concatenation rule as sendRequest: serviceName must start with the path
            // separator.
            URL httpUrl = new URL(baseUrl + serviceName);
            Log.d("", "service uri in resthelper"+serviceName);
            if (httpUrl.getProtocol().toLowerCase().equals("https"))
            {
                initSslContext();
                HttpsURLConnection https = (HttpsURLConnection) httpUrl.openConnection();
                https.setHostnameVerifier(hostnameVerifier);
                connection = https;
            }
            else
            {
                connection = (HttpURLConnection) httpUrl.openConnection();
            }

            if (RestType.equals("POST"))
            {
                connection.setDoOutput(true);
            }
            connection.setRequestMethod(RestType);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.setConnectTimeout(90 * 1000);
            connection.setReadTimeout(90 * 1000);


            connection.setUseCaches(false);

            // Login services use basic auth, all others the security token
            if (context.getUserName() != null)
            {

                String authHeader = null;
                if (serviceName.equals("/user/login") || serviceName.equals("/user/agentLogin"))
                {
                    authHeader = AuthHeaders.hashedBasicAuthHeader(context.getUserName(),
                            context.getCurrentUser().getEncryptedPassword());
                    connection.addRequestProperty("Authorization", authHeader);
                    Log.systemOutPrintLine("username=" + context.getUserName());
                }
                else
                {
                    if (context.getToken() != null)
                    {
                        Log.systemOutPrintLine("context.getToken(): present");
                        if (!skipToken)
                        {
                            authHeader = AuthHeaders.tokenAuthHeader(context.getUserName(), context.getToken());
                            connection.addRequestProperty("SecurityToken", authHeader);
                        }
                    }
                }
            }

            // The string is written unchanged, with no Gson step, so it must already be the exact
            // JSON text to send, such as what prepareRequestBody returns.
            if (inputObj != null)
            {
                LibraryUtils.logLargeString(inputObj);
                OutputStream os = connection.getOutputStream();
                os.write(inputObj.getBytes());
                os.flush();
                os.close();
            }

            InputStream is = connection.getInputStream();

            if (is != null)
            {
                String result = StreamReader.readStream(is);
                is.close();

                if (result.trim().length() > 0)
                {
                    LibraryUtils.logLargeString(result);
                    JsonReader jreader = new JsonReader(new StringReader(result));
                    jreader.setLenient(true);
                    Log.systemOutPrintLine("Response = " + result);
                    Object obj = createGson().fromJson(jreader, className);
                    return obj;
                }
                else
                {
                    return null;
                }
            }
            else
            {
                return null;
            }
        }
        catch (Exception e)
        {
            // There is no separate SocketTimeoutException catch, so a timeout here also goes
            // through statusException and comes back unchanged only when no status code can be
            // read.
            throw statusException(e);

        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }

    /**
     * Serializes the request body. For transaction submits the values of table,
     * VIN and policy fields are turned into JSON strings first.
     */
    public String prepareRequestBody(com.zallafen.insurance.common.data.Context context, String serviceName,
                                            String RestType, Object inputObj, Class className, boolean skipToken, Activity activity)
            throws Exception
    {

        try
        {
            // The property is read on every call; only the exact text "true" turns on the
            // reshaping for /policy/getquote, while /user/submitransaction is always reshaped.
            String serviceVal=ConfigManager.getInstance(activity).getProperty("IS_DOTNET_SERVICE");
            if (serviceName.equals("/user/submitransaction") || (serviceName.equals("/policy/getquote")&& serviceVal!=null && serviceVal.equals("true"))
                    )
            {

                Log.d("" , "got in rest helper service uri euals to user/submittransaction " +
                              serviceVal);
                // Matching service names require inputObj to be a QuoteMetaDataRequest; anything
                // else throws ClassCastException, which the outer catch logs and rethrows.
                QuoteMetaDataRequest request = (QuoteMetaDataRequest) inputObj;

                Fields field;
                // Unlike the video scan in sendRequest, every page set is visited whatever its
                // language, and the fields are changed in place on the caller's request object.
                for (int i = 0; i < request.getTransaction().getPageSets().length; i++)
                {
                    for (int j = 0; j < request.getTransaction().getPageSets()[i].getPages().length; j++)
                    {

                        {


                            for (int k = 0; k < request.getTransaction().getPageSets()[i].getPages()[j].getFields().length; k++)
                            {
                                field = request.getTransaction().getPageSets()[i].getPages()[j].getFields()[k];
                                // Table values must be ArrayLists whose toString is non-empty;
                                // each element is serialized on its own, so a list of two row
                                // objects becomes a list of two JSON strings, and that list
                                // replaces the value.
                                if (field.getType() != null && field.getType().equals("Table") && field.getFieldValue() != null && field.getFieldValue().toString().length()>0)
                                {
                                    Log.d("","type table..");
                                    try
                                    {
                                        GsonBuilder gsonBuilder = new GsonBuilder();
                                        gsonBuilder.setDateFormat("yyyy-MM-dd");
                                        Gson gson = gsonBuilder.create();

                                        ArrayList al = new ArrayList();
                                        for(int l=0;l<((ArrayList)field.getFieldValue()).size();l++ )
                                        {
                                            // Running this twice on one request encodes again: a
                                            // string element abc becomes "abc" the first time and
                                            // "\"abc\"" the second.
                                            al.add(gson.toJson(((ArrayList)field.getFieldValue()).get(l)));
                                        }


                                        Log.d("","field value::"+al);
                                        field.setFieldValue(al);
                                    }
                                    catch (Exception e)
                                    {
                                        // A failure, such as a value that is not an ArrayList,
                                        // leaves the field's value unchanged, and the loop goes on
                                        // to the next field.
                                        e.printStackTrace();
                                    }


                                  }
                                else if (field.getType() != null && field.getType().equals("VIN Number") && field.getFieldValue() != null && field.getFieldValue().toString().length()>0)
                                {


                                    try
                                    {
                                        GsonBuilder gsonBuilder = new GsonBuilder();
                                        gsonBuilder.setDateFormat("yyyy-MM-dd");
                                        Gson gson = gsonBuilder.create();

                                        // VIN Number values are serialized whole into one JSON
                                        // string; a string value ABC becomes "ABC" with the
                                        // quotes, and an object becomes its JSON text.
                                        String vin = gson.toJson(field.getFieldValue());
                                        Log.d("","field value::"+vin);
                                        field.setFieldValue(vin);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }


                                 }
                                else if (field.getType() != null && field.getType().equals("My Policies") && field.getFieldValue() != null && field.getFieldValue().toString().length()>0)
                                {


                                    try
                                    {
                                        GsonBuilder gsonBuilder = new GsonBuilder();
                                        gsonBuilder.setDateFormat("yyyy-MM-dd");
                                        Gson gson = gsonBuilder.create();

                                        // My Policies values get the same single-string encoding
                                        // as VIN Number values.
                                        String vin = gson.toJson(field.getFieldValue());
                                        Log.d("","field value::"+vin);
                                        field.setFieldValue(vin);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }


                                }
                                // field is the element read at index k, so this store keeps the
                                // slot pointing at the object whose value was just replaced.
                                request.getTransaction().getPageSets()[i].getPages()[j].getFields()[k] = field;

                            }
                        }
                    }
                }

            }


            Gson gson;
            if (inputObj != null)
            {




                // The request, reshaped or not, is serialized with yyyy-MM-dd dates, the same
                // setting sendRequest uses for its bodies.
                gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd").create();


                return gson.toJson(inputObj);

            }

            // A null input yields null when the service name needs no reshaping.
            return null;
        }
        catch (Exception e)
        {
            // Every failure is logged and then rethrown unchanged.
            Log.systemOutPrintLine("exception=" + e.toString());
            throw e;

        }
    }




    /**
     * Logs the status code of the current connection and the exception. Returns an exception whose
     * message is only that code, or e itself when there is no connection or its code cannot be
     * read.
     */
    private Exception statusException(Exception e)
    {
        // -1 means no code; getResponseCode itself also returns -1 when the reply is not valid
        // HTTP, and in both cases e is returned.
        int responseCode = -1;
        if (connection != null)
        {
            try
            {
                responseCode = connection.getResponseCode();
            }
            catch (Exception readFailure)
            {
                // No readable code: e itself is returned.
            }
        }
        Log.systemOutPrintLine("RESPONSE STATUS CODE = " + responseCode);
        Log.systemOutPrintLine("exception=" + e.toString());
        // A 404 reply, for example, returns Exception("404"); the original exception's type and
        // stack trace are lost, and only its toString is logged above.
        return responseCode == -1 ? e : new Exception(responseCode + "");
    }

    /**
     * Passes the file path, video key, data context, user name and token to UploadService as
     * intent extras. It returns videoKey + ".mp4" when the service starts, or null when the system
     * finds no such service. From API level O on, startForegroundService is used, and Android
     * requires a service started that way to call startForeground soon after.
     */
    private String startVideoUpload(String videoPath,String videoKey, Context context, com.zallafen.insurance.common.data.Context datacontext){
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra("FILE_PATH", videoPath);
        intent.putExtra("VIDEO_KEY", videoKey);
        intent.putExtra("CONTEXT_OBJ", datacontext);
        intent.putExtra("USER_NAME", datacontext.getUserName());
        intent.putExtra("USER_TOKEN", datacontext.getToken());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ComponentName name = context.startForegroundService(intent);
            if(name==null){
                return null;
            }
        } else {
            ComponentName name = context.startService(intent);
            if(name==null){
                return null;
            }
        }
        // sendRequest ignores this returned name.
        return videoKey+".mp4";
    }

}
