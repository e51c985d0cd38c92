/*
 * Static helpers for an Android agent app: date and string parsing and formatting, lookups over
 * name, phone, email, driver and state data, bitmap scaling, map distance, CSS declaration
 * parsing, hashing, contact insertion, and JSON payloads stored in app-private files. File
 * persistence goes through readDataFromFile and writeFileToInternalStorage. The transaction,
 * user-info, login and launch helpers wrap those two with fixed file names, and the transaction
 * helpers also convert with Gson. The initializeGlobalFields methods copy response data into
 * static fields on AgentApp, which every caller shares, and initializeGlobalFieldsWithNull clears
 * them. Many methods catch and log exceptions and return null, "" or a partial result instead of
 * throwing.
 */
package com.zallafen.insurance.android.agentapp.utils;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import app.network.rest.RestHelper;

import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.common.data.Address;
import com.zallafen.insurance.common.data.Driver;
import com.zallafen.insurance.common.data.Email;
import com.zallafen.insurance.common.data.Name;
import com.zallafen.insurance.common.data.Phone;
import com.zallafen.insurance.common.data.TransactionsListObj;
import com.zallafen.insurance.common.metadata.MetadataTransactions;
import com.zallafen.insurance.common.response.ApplicationServiceResponse;
import com.zallafen.insurance.common.response.LoginServiceResponse;
import com.steadystate.css.parser.CSSOMParser;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.w3c.css.sac.InputSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * Static helper methods used across the app.
 */
public class Utils {
	
	private static final String TAG = "Utils";

	/**
	 * Builds a uniform scale so the longer side becomes dimenssion. For example, 4000x3000 with
	 * dimenssion 1000 gives a scale of 1000/4000 = 0.25, so the result is 1000x750. A dimenssion
	 * larger than both sides gives a scale above 1, which enlarges the image, so resizeBitmap
	 * calls this only when a side exceeds the threshold.
	 */
	private static Matrix createScalingMatrix(int width, int height, int dimenssion){
        float scale = (float)dimenssion/Math.max(height, width);
        Matrix matrix =  new Matrix();
        matrix.postScale(scale, scale);
        return matrix;
    }
	
	/**
	 * Input pattern for formatDate(String), which reorders it into MM/dd/yyyy.
	 */
	public static final String REQUEST_DATE_FORMAT = "yyyy-MM-dd";

	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Serializes with Gson's default settings, building a new Gson on every call.
	 */
	public static String ObjectToJsonString(Object object){
		return new GsonBuilder().create().toJson(object);
	}

	/**
	 * Takes the text between the first "<return>" and the first "</return>" and unescapes XML
	 * entities, so "&lt;" becomes "<". Returns null when either tag is absent. Expects the closing
	 * tag to come after the opening one.
	 */
	public static String getBodyFromResponse(String xmlResponse){
		// extract <return> content from response
		int start = xmlResponse.indexOf("<return>");
		int end   = xmlResponse.indexOf("</return>");
		if (start != -1 && end != -1) {

			String str = xmlResponse.substring(start + "<return>".length(), end);

			str = StringEscapeUtils.unescapeXml(str);
			Log.v(TAG, "returning body from response.");
			return str;				
		}

		return null;
	}

	/**
	 * String.split treats seperator as a regular expression, so a literal "." or "|" must be
	 * escaped, and trailing empty pieces are dropped. Arrays.asList returns a fixed-size list: add
	 * and remove throw UnsupportedOperationException.
	 */
	public static List<String> explodeString(String stringToExplode, String seperator){
		return Arrays.asList(stringToExplode.split(seperator));
	}

	/**
	 * Parses with Locale.ENGLISH so that month and day names in the pattern match English text
	 * whatever the device locale is. Returns null when parsing fails, and logs the bad input.
	 */
	public static Date getDateFromString(String dateFormatString, String dateString){
		// returns date for String in format specified by dateFormatString
		// date format should be something like new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
		// or new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		SimpleDateFormat dateFormat;
		dateFormat = new SimpleDateFormat(dateFormatString, Locale.ENGLISH);
		Date date;

		try {
			date = dateFormat.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			Log.e(TAG, "There was an error parsing the String: " +
					"'"+ dateString +"'. Wrong format?");
			return null;
		}
		return date;
	}

	/**
	 * Returns null when the input format or date is null or empty, but "" when the date does not
	 * parse, so callers can tell the two cases apart. Both formatters use the default locale.
	 */
	public static String formatDate(String inputDateFormat, String outputDateFormat, 
			String date) {
		if((inputDateFormat == null)||(date == null)||
				(inputDateFormat.length()<1)||(date.length()<1)){
			return null;
		}

		SimpleDateFormat sdfInput;
		SimpleDateFormat sdfOutput;
		String outputDate;
		try {
			// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
			// failing; a month of 13 becomes January of the following year.
			sdfInput = new SimpleDateFormat(inputDateFormat);
			sdfOutput = new SimpleDateFormat(outputDateFormat);
			Date dateDate = sdfInput.parse(date);
			outputDate = sdfOutput.format(dateDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

		return outputDate;
	}

	/**
	 * Reorders a yyyy-MM-dd string into MM/dd/yyyy. A null, empty or unparseable input yields ""
	 * rather than null.
	 */
	public static String formatDate(String date){
		if(date == null || date.length()<1){
			Log.w(TAG, "formatDate was passed a null or empty String to be formatted.");
			return "";
		}

		DateFormat inputFormatter = new SimpleDateFormat(REQUEST_DATE_FORMAT);
		DateFormat outputFormatter = new SimpleDateFormat("MM/dd/yyyy");

		try{
			return outputFormatter.format(inputFormatter.parse(date));

		}catch (ParseException e){
			Log.e(TAG, "There was an error parsing the String: '"+date+"'. Wrong format?");
			return "";
		}
	}
	
/**
 * Formats with the default locale. A null date gives "", and the format string is not checked.
 */
public static String formatDate(Date date, String format){
		
		if(date == null){
			Log.w(TAG, "date was passed a null to be formatted.");
			return "";
		}
		
		DateFormat outputFormatter = new SimpleDateFormat(format);

		return outputFormatter.format(date);
	}

	/**
	 * Removes every "+" and keeps all other characters, so "+1 555" becomes "1 555". A null phone
	 * gives "".
	 */
	public static String formatPhone(String phone){
		if(phone == null){return "";}
		return phone.replace("+", "");
	}

	/**
	 * Returns "width,height" that fits inside a d-by-d box. If d exceeds both sides, the size is
	 * kept. Otherwise both sides are multiplied by the smaller of d/w and d/h and truncated:
	 * w=2000, h=1000, d=500 gives min(0.25, 0.5) = 0.25, so "500,250". When d equals the larger
	 * side the scale is 1 and the size is unchanged.
	 */
	public static String getAspectRatio(int w, int h, int d){		
		int width;
		int height;
		if(d > w && d > h){
			width = w;
			height = h;
		}else{
			float scale = Math.min((float)d/(float)w, (float)d/(float)h);
			width = (int)((float)w * scale);
			height = (int)((float)h * scale);
		}

		return width + "," + height;

	}	

	/**
	 * Scans in list order and returns the first driver whose number matches. Returns null when
	 * none matches.
	 */
	public static Driver getDriverForDriverNumber(List<Driver> drivers, int driverNumber){

		Driver returnDriver = new Driver();
		for(int i = 0; i< drivers.size(); i++){

			Driver checkDriver = drivers.get(i);
			if(checkDriver.getDriverNumber() == driverNumber){
				// found the right driver

				returnDriver = checkDriver;
				return returnDriver;
			}
		}

		return null;

	}

	/**
	 * Reverse lookup by value: "Texas" gives "TX". It is a linear scan of STATE_INFO, and a null
	 * or unknown value returns null. The names are distinct, so HashMap iteration order does not
	 * change the result.
	 */
	public static Object getStateCodeFromValue(Object object){


		for (Object key : Utils.STATE_INFO.keySet()) {
			
			if(STATE_INFO.get(key).equals(object)){
				return key;
			}
		} 

		return null; // key doesn't exist
	}

	/**
	 * The code lookup is case-sensitive: "TX" gives "Texas", while "tx" gives null.
	 */
	public static String getStateValue(String key) {

		if(STATE_INFO.containsKey(key)){
			return STATE_INFO.get(key);
		}

		return null;
	}
	/**
	 * Parses MM/dd/yyyy into a Calendar in the default time zone, at midnight. Returns null when
	 * parsing fails.
	 */
	public static Calendar convertDateToCalendarFormat(String dateString){

		Date date;

		try {
			date = new SimpleDateFormat("MM/dd/yyyy").parse(dateString);
		} catch (ParseException e) {
			return null;			
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		return cal;
	}

	/**
	 * Appends a red "*" as HTML. The text is passed through as HTML too, so any tags in it are
	 * rendered rather than shown literally.
	 */
	public static Spanned convertLabelToRequired(String text){
		String newText = text+"<font color='red'>*</font>";
		return Html.fromHtml(newText);
	}

	/**
	 * Counts by stepping a clone forward one day until it is no longer before endDate; cloning
	 * leaves startDate untouched. A partial day counts as a full one. Start 10:00 on day 1 and end
	 * 11:00 on day 2 gives two steps, so the result is 2. An end at or before the start gives 0.
	 * The loop runs once per day.
	 */
	public static long daysBetween(final Calendar startDate, final Calendar endDate) {
		
		
		Calendar date = (Calendar) startDate.clone();
		long daysBetween = 0 ;
		while (date.before(endDate)) {
			date.add(Calendar.DAY_OF_MONTH, 1);
			daysBetween++;
		}
		return daysBetween;

	}

	/**
	 * The boolean that deleteFile returns is ignored, so a file that does not exist passes
	 * silently.
	 */
	public static void deleteInternalFile(Context context, String fileName) {
		try {
			context.deleteFile(fileName);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Decodes as UTF-8 and appends "\n" after every line, so the output always ends in a newline
	 * and "\r\n" becomes "\n". The stream is closed in the finally block, and an IOException still
	 * propagates after closing. A null stream gives "".
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,
						"UTF-8"));
				while ((line = reader.readLine()) != null) {
					sb.append(line).append("\n");
				}
			} finally {
				is.close();
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * Returns a map from property name to CSS value text. "color: red; width: 10px" gives
	 * {color=red, width=10px}. A repeated property keeps the last value.
	 */
	public static HashMap<String, String> cssStyleParser(String cssString){
		HashMap<String, String> element = new HashMap<String, String>();

		try{
			// Wraps the bare declarations in a dummy "style" rule so the parser accepts them as a
			// stylesheet.
			String content = "style{" + cssString + "}";
			InputStream is;		     
			InputStream res;
			res = IOUtils.toInputStream(content);	
			is =  res;
			InputStreamReader reader = new InputStreamReader(is,  "UTF-8");
			InputSource inputSource = new InputSource(reader);
			CSSOMParser parser = new CSSOMParser();
			CSSStyleSheet	stylesheet = parser.parseStyleSheet(inputSource, null, null);

			// With the wrapper there is normally a single style rule. Any other rule types are
			// skipped.
			CSSRuleList rurs=stylesheet.getCssRules();     
			for(int i=0; i < rurs.getLength(); i++)
			{
				CSSRule rule = rurs.item(i);
				if(rule instanceof CSSStyleRule){
					final  CSSStyleRule styleRule = (CSSStyleRule)rule;
					Log.v(TAG, "selector:" + i + ": " + styleRule.getSelectorText());
					CSSStyleDeclaration style = styleRule.getStyle();

					for(int k=0; k < style.getLength(); k++){
						String propertyName = style.item(k);
						element.put(propertyName, style.getPropertyCSSValue(propertyName).getCssText());
						Log.v(TAG, "property: " + propertyName);
						Log.v(TAG, "value: " + style.getPropertyCSSValue(propertyName).getCssText());
					}

				}

			}//end of loop rules
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}

		return element;
	}



	/**
	 * Joins the non-empty parts as title, first, middle, last, suffix, separated by single spaces:
	 * title T, first F, last L, suffix S gives "T F L S". A null name gives "". If the last name
	 * is missing, the spaces around it remain, as in "F  S".
	 */
	public static String getCompleteName(Name name){
		StringBuilder sb = new StringBuilder();

		if(name!= null && name.getTitle() != null && name.getTitle().length()!=0){
			sb.append(name.getTitle());
			sb.append(" ");
		}
		if(name!= null && name.getFirstName() != null && name.getFirstName().length()!=0){
			sb.append(name.getFirstName());
			sb.append(" ");
		}

		if(name!= null && name.getMiddleName() != null && name.getMiddleName().length()!=0){
			sb.append(name.getMiddleName());
			sb.append(" ");
		}

		if(name!= null && name.getLastName() != null && name.getLastName().length()!=0){
			sb.append(name.getLastName());
		}

		if(name!= null && name.getSuffix() != null && name.getSuffix().length()!=0){
			sb.append(" ");
			sb.append(name.getSuffix());
		}


		return sb.toString();
	}

	/**
	 * Same joining as getCompleteName without title and suffix. A missing last name leaves a
	 * trailing space.
	 */
	public static String getFullName(Name name){
		StringBuilder fullName = new StringBuilder();

		if(name!= null && name.getFirstName() != null && name.getFirstName().length()!=0){
			fullName.append(name.getFirstName());
			fullName.append(" ");
		}

		if(name!= null && name.getMiddleName() != null && name.getMiddleName().length()!=0){
			fullName.append(name.getMiddleName());
			fullName.append(" ");
		}

		if(name!= null && name.getLastName() != null && name.getLastName().length()!=0){
			fullName.append(name.getLastName());
		}

		return fullName.toString();

	}

	/**
	 * Returns the first email whose type equals the given type, or "" if none does. Each entry
	 * needs a non-null type here, because equals is called on it.
	 */
	public static String getEmailForType(List<Email> emails, String type){

		Email returnEmail = new Email();
		for(int i = 0; i< emails.size(); i++){

			Email checkEmail = emails.get(i);
			if(checkEmail.getEmailAddressType().equals(type)){
				// found the right email
				returnEmail = checkEmail;
				return returnEmail.getEmailAddress();
			}
		}

		return "";
	}

	/**
	 * Entries with a null type are skipped. Returns the first number of the matching type, or ""
	 * if none matches.
	 */
	public static String getPhoneNumberForType(List<Phone> phones, String type){

		Phone returnPhone = new Phone();
		for(int i = 0; i< phones.size(); i++){

			Phone checkPhone = phones.get(i);
			if(checkPhone.getPhoneType() != null &&  checkPhone.getPhoneType().equals(type)){
				// found the right phone
				return checkPhone.getPhoneNumber();
			}
		}

		return "";
	}

	/**
	 * Requires at least 6 characters and at least one digit. "abcde1" passes, while "abc12" and
	 * "abcdef" fail. "." does not match line terminators, so any password containing a newline
	 * fails. A null password throws.
	 */
	public static boolean isValidPassword(String password){
		Pattern letter = Pattern.compile("(.)*(\\d)(.)*");
		return !(password.length() < 6) && 
				letter.matcher(password).matches();
	}

	/**
	 * The "Z" pattern yields an offset such as "+0530". The last step inserts a colon before its
	 * final two characters, giving "+05:30" as ISO 8601 extended form writes it. The default time
	 * zone is used.
	 */
	public static String getDateAsISO8601String(Date date) {
		final String iso8601Format = "yyyy-MM-dd'T'HH:mm:ssZ";
		SimpleDateFormat formatter = new SimpleDateFormat(iso8601Format);
		String rawTime = formatter.format(date);

		return rawTime.substring(0, rawTime.length()-2) + ":" + rawTime.substring(rawTime.length()-2);
	}


	/**
	 * Returns null when the file is missing, empty or not valid JSON. readDataFromFile returns ""
	 * for a missing file, and the length check catches that.
	 */
	public static MetadataTransactions[] callToReadTransactions(Context context, String filenName) {
		
		MetadataTransactions[] returnedtransactions = null;
		try {

			String content = readDataFromFile(context, filenName);	
			if(content!=null && content.length() > 0){
				TransactionsListObj transactionsListObj = RestHelper.createGson().fromJson(content, TransactionsListObj.class);
				if(transactionsListObj !=null){
					returnedtransactions = transactionsListObj.getTransactions();
				}
			}

			
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}

		return returnedtransactions;
	}

	/**
	 * Overwrites fileName with the array wrapped in TransactionsListObj. callToReadTransactions
	 * reads it back with the same Gson setup.
	 */
	public static void callToWriteTransactions(MetadataTransactions[] transactions, Context context, String fileName) {
		
		try{	

			TransactionsListObj transactionsListObj = new TransactionsListObj();
			transactionsListObj.setTransactions(transactions);
			String jsondata = RestHelper.createGson().toJson(transactionsListObj);
			writeFileToInternalStorage(context, fileName, jsondata);
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}

	}


	/**
	 * Make sure the Bitmap has a dimension - both height and width, if applicable - that is no
	 * larger than dimensionThreshold.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int dimensionThreshold) {
		// Only shrinks. A 4000x3000 bitmap with threshold 1000 becomes 1000x750. A bitmap with
		// both sides at or below the threshold is returned as passed. With filter set to false,
		// pixels are sampled without smoothing.
		int bWidth;
		int bHeight;

		bHeight = bitmap.getHeight();
		bWidth = bitmap.getWidth();
		Log.v(TAG, "resizing image with width: "+bWidth+" and height"+bHeight);

		//check to see if the dimension is greater than the threshold
		if(bHeight > dimensionThreshold || bWidth > dimensionThreshold){
			// dim(bitmap) > threshold			

			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bWidth, bHeight, createScalingMatrix(bWidth, bHeight, dimensionThreshold), false);

			return bitmap;
		}else{
			Log.v(TAG, "image is lower than the dimension threshold of "+dimensionThreshold);
		}		
		return bitmap;
	}


	/**
	 * Location.distanceBetween writes the distance in meters into results[0], and the later slots
	 * receive bearings. The result is converted to miles in float precision. About 1609.34 m gives
	 * about 1.0 mile.
	 */
	public static Double findDistance(Address homeAddress, Address insuredAddress){

		float distanceMiles;
		float[] results = new float[4];
		Location.distanceBetween(homeAddress.getLatitude(), homeAddress.getLongitude(), 
				insuredAddress.getLatitude(), insuredAddress.getLongitude(), results);		

		//convert from meters to miles
		distanceMiles = results[0] * METER_TO_MILE_RATIO;


		return (double)distanceMiles;
	}

	/**
	 * Miles per meter.
	 */
	private static final float METER_TO_MILE_RATIO = 0.0006213712f;

	/**
	 * Joins the items with glueString between neighbours: ["a","b","c"] with ", " gives "a, b, c".
	 * An empty list gives "".
	 */
	public static String implodeArrayList(List<String> inputArray, String glueString) {

		/* Output variable */
		String output = "";

		if (inputArray.size() > 0) {
			StringBuffer sb = new StringBuffer();
			sb.append(inputArray.get(0));

			for (int i = 1; i < inputArray.size(); i++) {
				sb.append(glueString);
				sb.append(inputArray.get(i));
			}

			output = sb.toString();
		}


		return output;

	}


	/**
	 * True only for MEDIA_MOUNTED. MEDIA_MOUNTED_READ_ONLY and every other state give false.
	 */
	public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

	/**
	 * Appends result followed by " \n " to <external storage root>/<fileName>.txt, creating the
	 * file when it is absent. The write happens only when the file exists or was just created,
	 * external storage is mounted writable, and the file allows writing.
	 */
	public static void writeToFile(String result, String fileName){

		File file;

		boolean success = false;

		file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ fileName + ".txt");      

		if (file.exists()){

			success = true;                
		}else{

			file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName + ".txt");

			try {
				success = file.createNewFile();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		if(isExternalStorageWritable()){
			FileWriter writer = null;
			if( (success) && (file.exists()) ) {
				if (file.canWrite()) {

					try {
						// Append mode keeps earlier content, so repeated calls accumulate lines.
						writer = new FileWriter(file, true);
						writer.write(result+ " \n ");

					} catch (IOException e) {

						Log.d("File Writing", e.getMessage());
					} finally 
					{
						try {

							writer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}	
	}

	/**
	 * Maps US state codes to state names.
	 */
	public static final Map<String, String> STATE_INFO = new HashMap<String, String>();

	static{

		// Holds the 50 US states keyed by uppercase two-letter code. It is filled during class
		// initialization, before any static method here runs.
		STATE_INFO.put("AL", "Alabama");
		STATE_INFO.put("AK", "Alaska");
		STATE_INFO.put("AZ", "Arizona");
		STATE_INFO.put("AR", "Arkansas");
		STATE_INFO.put("CA", "California");
		STATE_INFO.put("CO", "Colorado");
		STATE_INFO.put("CT", "Connecticut");
		STATE_INFO.put("DE", "Delaware");
		STATE_INFO.put("FL", "Florida");
		STATE_INFO.put("GA", "Georgia");
		STATE_INFO.put("HI", "Hawaii");
		STATE_INFO.put("ID", "Idaho");
		STATE_INFO.put("IL", "Illinois");
		STATE_INFO.put("IN", "Indiana");
		STATE_INFO.put("IA", "Iowa");
		STATE_INFO.put("KS", "Kansas");
		STATE_INFO.put("KY", "Kentucky");
		STATE_INFO.put("LA", "Louisiana");
		STATE_INFO.put("ME", "Maine");
		STATE_INFO.put("MD", "Maryland");
		STATE_INFO.put("MA", "Massachusetts");
		STATE_INFO.put("MI", "Michigan");
		STATE_INFO.put("MN", "Minnesota");
		STATE_INFO.put("MS", "Mississippi");
		STATE_INFO.put("MO", "Missouri");
		STATE_INFO.put("MT", "Montana");
		STATE_INFO.put("NE", "Nebraska");
		STATE_INFO.put("NV", "Nevada");
		STATE_INFO.put("NH", "New Hampshire");
		STATE_INFO.put("NJ", "New Jersey");
		STATE_INFO.put("NM", "New Mexico");
		STATE_INFO.put("NY", "New York");
		STATE_INFO.put("NC", "North Carolina");
		STATE_INFO.put("ND", "North Dakota");
		STATE_INFO.put("OH", "Ohio");
		STATE_INFO.put("OK", "Oklahoma");
		STATE_INFO.put("OR", "Oregon");
		STATE_INFO.put("PA", "Pennsylvania");
		STATE_INFO.put("RI", "Rhode Island");
		STATE_INFO.put("SC", "South Carolina");
		STATE_INFO.put("SD", "South Dakota");
		STATE_INFO.put("TN", "Tennessee");
		STATE_INFO.put("TX", "Texas");
		STATE_INFO.put("UT", "Utah");
		STATE_INFO.put("VT", "Vermont");
		STATE_INFO.put("VA", "Virginia");
		STATE_INFO.put("WA", "Washington");
		STATE_INFO.put("WV", "West Virginia");
		STATE_INFO.put("WI", "Wisconsin");
		STATE_INFO.put("WY", "Wyoming");
	}
	

	
	/**
	 * Reads the whole file into memory. Base64.DEFAULT inserts a line break every 76 output
	 * characters. Returns null if the file cannot be read.
	 */
	public static String getEncodedStringFromAudioFile(String pathName){
		
		String encodedFile = null;
		File file = new File(pathName);
		
		try {
			encodedFile = Base64.encodeToString(FileUtils.readFileToByteArray(file), Base64.DEFAULT);				
		} catch (IOException e) {
			Log.printStackTrace(e);
		}		
		
		return encodedFile;
	}
	
	/**
	 * Joins lines with no separator, so line breaks are lost, and decodes with the platform
	 * default charset. The reader is closed in the finally block. On a read error the text read so
	 * far is returned.
	 */
	public static String getStringFromInputStream(InputStream inputStream){
		BufferedReader reader = null;
		String line;
		StringBuilder bodyString = new StringBuilder();
		try
		{
			reader = new BufferedReader(new InputStreamReader(inputStream));

			while ((line = reader.readLine()) != null)
			{
				bodyString.append(line);
			}
		}
		catch (IOException e)
		{
			Log.e("StringFromInputStream", "Error reading.");
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					Log.e("StringFromInputStream", "Error closing reader.");
				}
			}
		}

		return bodyString.toString();	       
	}
	
	/**
	 * Accepts optional surrounding whitespace or control characters, an optional sign, at least
	 * one digit, then an optional "." and further digits. "-12.5" and "3." pass, while ".5" and
	 * "1e3" fail. The value's range is not checked, so "999" passes.
	 */
	public static boolean isCoordinate(CharSequence coord) {    
        return Pattern.matches( "[\\x00-\\x20]*[+-]?(((\\p{Digit}+)(\\.)?((\\p{Digit}+)?)))[\\x00-\\x20]*", coord );    
    } 
	
	/**
	 * Hashes the string's bytes in the platform default charset. BigInteger drops leading zero
	 * nibbles, so the loop pads the hex text back to 32 characters. The checked exception is
	 * rethrown unchecked.
	 */
	public static String getMD5(String md5) {
		try {
			MessageDigest md;
			md = MessageDigest.getInstance("MD5");

			byte[] array = md.digest(md5.getBytes());

			BigInteger bigInt = new BigInteger(1, array);

			String hashtext = bigInt.toString(16);
			
			// pad the string to 32 characters if it's fewer than 32.
			while (hashtext.length() < 32) {
				hashtext = "0" + hashtext;
			}

			return hashtext;

		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		
	}
	
	/**
	 * Each fixed file name here matches one of the read helpers below, and
	 * writeFileToInternalStorage replaces that file's content.
	 */
	public static void writeUserInfoToFile(Context context, String jsonData){
		try {
			writeFileToInternalStorage(context, "user_info_filename", jsonData);
		} catch (Exception e) {

			Log.e(TAG, e.getMessage());
		} 
	}
	
	public static void writeLoginResponseToFile(Context context, String jsonData){
		try {
			writeFileToInternalStorage(context, "app_login_response", jsonData);
		} catch (Exception e) {

			Log.e(TAG, e.getMessage());
		} 
	}
	
	public static void writeAppLaunchResponseToFile(Context context, String jsonData){
		try {
			writeFileToInternalStorage(context, 
					"app_launch_response", jsonData);
		} catch (Exception e) {

			Log.e(TAG, e.getMessage());
		} 
	}
	
	
	/**
	 * readDataFromFile returns "" for a missing or unreadable file, so that case yields "" here,
	 * not null.
	 */
	public static String readUserInfoFromFile(Context context){	    

		String returnData = null;
		try {

			String content = readDataFromFile(context, "user_info_filename");			

			if(content!=null){
				returnData = content;
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		} 

		return returnData;
	}
	
	/**
	 * Reads the file that writeLoginResponseToFile writes. A missing file yields "".
	 */
	public static String readAppLoginResponse(Context context){	    

		String returnData = null;
		try {

			String content = readDataFromFile(context, "app_login_response");			

			if(content!=null){
				returnData = content;
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		} 

		return returnData;
	}
	
	/**
	 * Reads the file that writeAppLaunchResponseToFile writes. A missing file yields "".
	 */
	public static String readAppLaunchResponse(Context context){	    

		String returnData = null;
		try {

			String content = readDataFromFile(context, 
					"app_launch_response");			

			if(content!=null){
				returnData = content;
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		} 

		return returnData;
	}
	
	/**
	 * Joins lines with no separator and decodes with the platform default charset. Any failure is
	 * logged and returns "", so the result is never null.
	 */
	public static String readDataFromFile(Context context, String filename){	    

		String returnData = "";
		try {
			InputStream inputStream = context.openFileInput(filename);			

			if ( inputStream != null ) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString;
				StringBuilder stringBuilder = new StringBuilder();

				while ( (receiveString = bufferedReader.readLine()) != null ) {
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				String content = stringBuilder.toString();		

				if(content!=null){
					returnData = content;
				}
			}
		}catch (FileNotFoundException e) {
			Log.e("File", "File not found: " + e.toString());
		} catch (IOException e) {
			Log.e("File", "Can not read file: " + e.toString());
		}catch(Exception e){
			Log.e("File", "Can not read file: " + e.toString());
		} 

		return returnData;
	}

	/**
	 * Deletes the old file first, so a failed write afterwards leaves no file, and
	 * readDataFromFile then returns "". MODE_PRIVATE keeps the file private to the app. The text
	 * is encoded with the platform default charset.
	 */
	public static void writeFileToInternalStorage(Context context, String filename, String jsonData) {	    
		try {
			context.deleteFile(filename);
		} catch (Exception e) {

			Log.e(TAG, e.getMessage());
		} 		
		
		try {
			FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			fos.write(jsonData.getBytes());
			fos.close();	
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage());			
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} 		
	}
	
	/**
	 * Builds "City, ST ZIP" with each part trimmed. City, state and zip must all be non-null.
	 */
	public static String getCityStateZip(Address address){
		
		StringBuilder sb = new StringBuilder();
		
		sb.append(address.getCity().trim());
		sb.append(", ");
		sb.append(address.getState().trim());
		sb.append(" ");
		sb.append(address.getZip().trim());
		
		return sb.toString();
		
	}
	
	/**
	 * Copies each non-null field into AgentApp's shared statics and leaves the previous value in
	 * place when a field is null. The exception is buddies, which becomes an empty list instead.
	 */
	public static void initializeGlobalFieldsWithLoginResponse(Context context, LoginServiceResponse response)
	{
		if (response.getTransactions() != null)
		{
			AgentApp.setMetadataTransactions(response.getTransactions());	
		}		
		
		if (response.getUserInfo() != null)
			AgentApp.userInfo = response.getUserInfo();
		
		if (response.getMedications() != null){
			AgentApp.medications = response.getMedications();
		}
		
		if (response.getBuddies() != null){
			AgentApp.buddies = response.getBuddies();
		}
		else
		{
			AgentApp.buddies = new ArrayList<>();
		}
		
	}
	
	/**
	 * Updates only the transactions, and only when the response reports success. Any exception is
	 * printed, not thrown.
	 */
	public static void initializeGlobalFieldsWithAppLaunchResponse(Context context, ApplicationServiceResponse response)
	{
		try
		{
			if (response.isSuccess())
			{
				if (response.getTransactions() != null)
				{
					
					AgentApp.setMetadataTransactions(response.getTransactions());
				}
				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets all four shared fields to null. Unlike the login path, buddies becomes null rather
	 * than empty, so readers must handle both.
	 */
	public static void initializeGlobalFieldsWithNull()
	{		
			AgentApp.setMetadataTransactions((MetadataTransactions[]) null);		
			AgentApp.userInfo = null;
			AgentApp.buddies = null;
			AgentApp.medications = null;
		
	}
	
	/**
	 * Always inserts a new raw contact with no account, then a display-name row and a mobile-phone
	 * row. It does not look for an existing contact. A toast is shown only after the batch is
	 * applied.
	 */
	public static void addContact(Context context, String name, String number) 
	{   
		try{        
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			// This is the index of the first operation, 0. The back references on the later rows
			// use it to take the raw contact id that the first insert produces, so the raw-contact
			// insert must stay first.
			int rawContactInsertIndex = ops.size();
			ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactInsertIndex)
					.withValue(ContactsContract.Data.MIMETYPE, 
							ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
							.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());

			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,rawContactInsertIndex)
					.withValue(ContactsContract.Data.MIMETYPE, 
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
							.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
							.build());
			 
		     try {
					String authority = ContactsContract.AUTHORITY;
		             context.getContentResolver().applyBatch(authority, ops);  
		             Toast toast;
                     toast = Toast.makeText(context, "Contact added/updated successfully", Toast.LENGTH_SHORT);
                     toast.show();
		          } 
		          catch (RemoteException e) 
		          { 
		        	  e.printStackTrace();
		          } 
		          catch (OperationApplicationException e) 
		          { 
		        	  e.printStackTrace();
		          }
		}catch(Exception e){
			// Errors outside the batch call, such as a SecurityException when the contacts
			// permission is missing, are logged here.
			Log.e(TAG, e.getMessage());
		}
	}
	
	
}
