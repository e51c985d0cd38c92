/*
 * Static helpers for policy and coverage data. They format numbers, currency, dates, names and
 * addresses for display; find coverages, options, drivers, vehicles, properties, phones and emails
 * in lists by code, name or number; and convert between Coverage and CoverageDetail. They also
 * handle Base64 credentials, images and audio, and write files and a device contact. The methods
 * do not depend on call order: getCoverageListFromCoverageDetailList uses
 * getLimitCodeForDefaultValue and isInteger, and getAudioFromEncodedString and
 * saveImageFileToSDCard use createDirectoryIfNotExists. Shared state is the STATE_INFO table,
 * filled once in the static block, and the sharedPref field, which
 * setValuesToRequestFromSharedPreferences reassigns on every call.
 */
package com.zallafen.insurance.android.agentapp.utils;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Base64;
import android.widget.Toast;

import com.zallafen.insurance.common.data.Address;
import com.zallafen.insurance.common.data.Coverage;
import com.zallafen.insurance.common.data.Driver;
import com.zallafen.insurance.common.data.Email;
import com.zallafen.insurance.common.data.Entity;
import com.zallafen.insurance.common.data.Name;
import com.zallafen.insurance.common.data.Phone;
import com.zallafen.insurance.common.data.PolicyDetail;
import com.zallafen.insurance.common.data.PolicySummary;
import com.zallafen.insurance.common.data.Property;
import com.zallafen.insurance.common.data.Vehicle;
import com.zallafen.insurance.common.metadata.CoverageDetail;
import com.zallafen.insurance.common.metadata.Option;
import com.zallafen.insurance.common.request.ServiceRequest;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Utility methods
 */
public class LibraryUtils {

	/**
	 * Maps two-letter uppercase state codes to full names. The static block puts in the 50 states
	 * and nothing else. The map is public and mutable, and getStateValue and getStateCodeFromValue
	 * read it in both directions.
	 */
	public static final Map<String, String> STATE_INFO = new HashMap<String, String>();

	/**
	 * Miles per metre. findDistance multiplies the metre result of Location.distanceBetween by
	 * this, so 1609.34 m becomes about 1.0 mile.
	 */
	private static final float METER_TO_MILE_RATIO = 0.0006213712f;

	private static final double MICRO_DEGREES_PER_DEGREE = 1E6;

	/**
	 * Groups digits by three and has no fraction digits, so DecimalFormat rounds fractions away
	 * with its default HALF_EVEN mode: 1234.5 becomes "1,234".
	 */
	private static final String NUMBER_PATTERN = "###,###,###";

	/**
	 * Same grouping plus up to two optional fraction digits: 1234.567 gives "1,234.57" and 1234.5
	 * gives "1,234.5", with no trailing zero padding.
	 */
	private static final String NUMBER_PATTERN_DECIMAL = "###,###,###.##";

	static {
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
	 * Inserts a new raw contact and its name and mobile-number rows in one batch. Failures are
	 * caught here and not passed to the caller, and the success toast appears only when applyBatch
	 * returns.
	 */
	public static void addContact(Context context, String name, String number) {

		try {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			// This is the index the raw-contact insert will hold in ops (0 here). The two data
			// rows pass it to withValueBackReference so they pick up the id created earlier in the
			// same batch, which means it must be read before the first add.
			int rawContactId = ops.size();
			// Null account type and name create the raw contact without an account.
			ops.add(ContentProviderOperation
					.newInsert((ContactsContract.RawContacts.CONTENT_URI))
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
					.withValue(ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());

			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
							number)
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
					.build());
			// The batch runs through the content resolver; a RemoteException or
			// OperationApplicationException is printed, and the toast is skipped.
			try {
				context.getContentResolver().applyBatch(
						ContactsContract.AUTHORITY, ops);
				Toast.makeText(context, "Contact added/updated successfully",
						Toast.LENGTH_SHORT).show();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

	}

	/**
	 * Copies code and name, then stores the coverage's limit code as the display value of a fresh
	 * selected Option; the option's code field stays unset.
	 */
	public static CoverageDetail convertCoverageToCoverageDetail(Coverage coverage) {
	    CoverageDetail model = new CoverageDetail();
	    
	    model.setCoverageCode(coverage.getCoverageCode());
	    model.setCoverageName(coverage.getCoverageName());
	    
	    Option selectedOption = new Option();
	    selectedOption.setDisplayValue(coverage.getLimitCode());
	    
	    model.setSelectedOption(selectedOption);
	    
	    return model;
	}

	/**
	 * Unlike formatDate, there is no null check here, so a null date reaches
	 * SimpleDateFormat.format. Output uses the default locale and time zone.
	 */
	public static String convertDateToString(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String strDate = sdf.format(date);
		return strDate;
	}

	/**
	 * Builds a new Option with seven fields copied; the field values themselves are passed by
	 * reference, not duplicated.
	 */
	public static Option copyOption(Option oDto) {
		Option newOption = new Option();

		newOption.setCode(oDto.getCode());
		newOption.setDeductibleAmount1(oDto.getDeductibleAmount1());
		newOption.setDeductibleAmount2(oDto.getDeductibleAmount2());
		newOption.setDisplayValue(oDto.getDisplayValue());
		newOption.setLimitAmount1(oDto.getLimitAmount1());
		newOption.setLimitAmount2(oDto.getLimitAmount2());
		newOption.setEvaluationRule(oDto.getEvaluationRule());

		return newOption;
	}

	/**
	 * Returns a new list with one copyOption result per element, in the same order; a null list or
	 * null element throws.
	 */
	public static List<Option> copyOptionList(List<Option> list) {
		List<Option> copy = new ArrayList<Option>();
		for (int i = 0; i < list.size(); i++) {
			copy.add(copyOption(list.get(i)));
		}
		return copy;
	}

	/**
	 * Appends fileName straight onto the external storage path, so it must start with "/" (for
	 * example "/Audio"). mkdir creates only the last segment, so its parent directories must
	 * already exist.
	 */
	public static void createDirectoryIfNotExists(String fileName) {
		String extState = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File appDirectory = new File(extState + fileName);
		if (!appDirectory.exists()) {
			appDirectory.mkdir();
		}
	}

	/**
	 * Hashes the string's bytes in the platform default charset. The "%1$032X" format zero-pads to
	 * 32 uppercase hex digits; without the padding, a digest whose leading byte is small would
	 * print fewer than 32 characters. BigInteger(1, …) keeps the value positive.
	 */
	public static String createMD5(String input) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Log.printStackTrace(e);
		}
		byte[] buffer = input.getBytes();
		md.update(buffer, 0, buffer.length);

		return String.format("%1$032X", new BigInteger(1, md.digest()));
	}

	/**
	 * Reverses encodeSerializedData and returns only the text after the first colon, the password
	 * part. An input shorter than six characters, bad Base64 or a missing colon all end in null.
	 * Because only the first colon splits, a password that contains colons comes back whole.
	 */
	public static String decodeSerializedData(String authenticationText) {
		try {
			String authType = authenticationText.substring(0, 6);
			// The prefix check ignores case, so "Basic " and "BASIC " both pass; any other scheme
			// returns null.
			if (!"BASIC ".equalsIgnoreCase(authType)) {
				return null; // Not our header
			}
			String inputString = authenticationText.substring(6);
			byte[] bytes = Base64.decode(inputString, Base64.DEFAULT);
			String plainText = new String(bytes);
			int colonPos = plainText.indexOf(":");
			if (colonPos == -1) {
				return null; // Malformed
			}
			// values[0] holds the user name but is not returned.
			String[] values = new String[2];
			values[0] = plainText.substring(0, colonPos);
			values[1] = plainText.substring(colonPos + 1);
			return values[1];
		} catch (Exception e) {
			e.printStackTrace(System.err);
			return null;
		}
	}

	/**
	 * Joins name and password with a colon and Base64-encodes them behind a "BASIC " prefix; for
	 * example "ann" and "pw" encode the text "ann:pw". Bytes use the default charset on both
	 * sides.
	 */
	public static String encodeSerializedData(String userName, String password) {
		String authenticateText = userName + ":" + password;
		byte[] bytes = authenticateText.getBytes();
		return "BASIC " + (new String(Base64.encode(bytes, Base64.DEFAULT)));
	}

	/**
	 * The split argument is a regular expression, and String.split drops trailing empty pieces, so
	 * "a,b,," with "," gives [a, b]. Arrays.asList returns a fixed-size list, so add and remove
	 * throw.
	 */
	public static List<String> explodeString(String str, String split) {
		return Arrays.asList(str.split(split));
	}

	/**
	 * Distance is measured between the two addresses' latitude and longitude. results[0] holds the
	 * distance in metres; the array is longer than needed because distanceBetween may also write
	 * bearings into later slots.
	 */
	public static Double findDistance(Address addr1, Address addr2) {
		double lat1 = addr1.getLatitude();
		double lon1 = addr1.getLongitude();
		double lat2 = addr2.getLatitude();
		double lon2 = addr2.getLongitude();

		float[] results = new float[4];

		Location.distanceBetween(lat1, lon1, lat2, lon2, results);

		return (double) (results[0] * METER_TO_MILE_RATIO);
	}

	/**
	 * format number to Currency US format
	 *
	 * @param value
	 *            value that you want to format
	 * @return formated number with Currency
	 */
	public static String formatCurrency(Object value) {
		// Starting from "" means a null value, or a non-numeric Object that makes format throw,
		// yields an empty string; otherwise 1234.5 gives "$1,234.50".
		String currency = "";
		if (value != null) {
			try {
				currency = NumberFormat.getCurrencyInstance(Locale.US).format(
						value);
			} catch (Exception e) {
				Log.printStackTrace(e);
			}
		}
		return currency;

	}

	/**
	 * A null or non-numeric value makes format throw before the "$" is prepended, so the result
	 * stays "". For example 1234.567 gives "$1,234.57".
	 */
	public static String formatCurrencyWithDecimal(Object value) {
		String currency = "";
		try {
			DecimalFormat formatter = new DecimalFormat(NUMBER_PATTERN_DECIMAL);
			currency = "$" + formatter.format(value);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		return currency;

	}

	/**
	 * Rounds to whole units with HALF_EVEN: 1234.5 gives "$1,234" and 1235.5 gives "$1,236"; on a
	 * formatting failure the result stays "".
	 */
	public static String formatCurrencyWithoutDecimal(Object value) {
		String currency = "";
		try {
			DecimalFormat formatter = new DecimalFormat(NUMBER_PATTERN);
			currency = "$" + formatter.format(value);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		return currency;

	}

	/**
	 * Returns "" for a null date instead of throwing; the format string follows SimpleDateFormat
	 * syntax.
	 */
	public static String formatDate(Date dateTime, String format) {
		if (dateTime == null)
			return "";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String strDate = sdf.format(dateTime);
		return strDate;
	}

	/**
	 * format number to decimal with comma(,) format
	 *
	 * @param value
	 *            value that you want to format
	 * @return formated number with Decimal
	 */
	public static String formatDecimalNumber(Object value) {
		// Leaves "" when format throws, for example for null.
		String number = "";
		try {
			DecimalFormat formatter = new DecimalFormat(NUMBER_PATTERN_DECIMAL);
			number = formatter.format(value);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		return number;
	}

	/**
	 * format number to comma(,) from format
	 *
	 * @param value
	 *            value that you want to format
	 * @return formated number
	 */
	public static String formatNumber(Object value) {
		// Same as formatDecimalNumber but with no fraction digits, so 9999.6 gives "10,000".
		String number = "";
		try {
			DecimalFormat formatter = new DecimalFormat(NUMBER_PATTERN);
			number = formatter.format(value);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		return number;
	}

	/**
	 * Formats an 11-digit number with a leading 1, e.g. "15551234567", as "(555) 123-4567" by
	 * skipping the first digit. A 10-digit number "5551234567" takes the second branch and gives
	 * the same result. Digits beyond those positions are dropped, and input shorter than 10
	 * characters returns "".
	 */
	public static String formatPhoneNumberForSearchRequest(String value) {
		String varefiedNumber = "";
		if (value.startsWith("1") && value.length() > 10) {
			varefiedNumber = "(" + value.substring(1, 4) + ")"
					+ " " + value.substring(4, 7) + "-"
					+ value.substring(7, 11);
		} else if (value.length() > 9) {
			varefiedNumber = "(" + value.substring(0, 3) + ")"
					+ " " + value.substring(3, 6) + "-"
					+ value.substring(6, 10);
		}
		Log.e("formattedNumber", "test" + varefiedNumber);
		return varefiedNumber;
	}

	/**
	 * this method is used to get Address for address type
	 *
	 * @param addressList
	 *            list of Address
	 * @param addressType
	 *            type of address
	 * @return Address
	 */
	public static Address getAddressForType(List<Address> addressList,
			String addressType) {
		// Returns the first address whose type equals addressType, or null. Each entry must have a
		// non-null type, because equals is called on it.
		Address address = new Address();
		for (int i = 0; i < addressList.size(); i++) {
			address = addressList.get(i);
			if (address.getAddressType().equals(addressType)) {
				return address;
			}
		}
		return null;
	}

	/**
	 * Subtracts a year when today's month and day are still before the birth month and day.
	 */
	public static int getAgeFromDOB(Date dateOfBirth) {
		Calendar dob = Calendar.getInstance();
		dob.setTime(dateOfBirth);
		Calendar today = Calendar.getInstance();
		// Calendar uses the default time zone. For a birth month later in the year than today's,
		// the year difference of 30 drops to 29.
		int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
		if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
				|| (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
				&& today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	public static String getAnswerCodeFromAnswer(List<Option> availableValues,
			String answerValue) {
		// Both sides are trimmed before the comparison, so " Yes " matches "Yes". A null or blank
		// answer, a null list or no match returns "", and null entries and null display values are
		// skipped.
		if (answerValue != null && answerValue.trim().length() > 0
				&& availableValues != null) {
			for (int i = 0; i < availableValues.size(); i++) {
				if (availableValues != null && availableValues.get(i) != null
						&& availableValues.get(i).getDisplayValue() != null
						&& answerValue.trim().equals(
								availableValues.get(i).getDisplayValue()
										.trim())) {

					return availableValues.get(i).getCode();
				}
			}
		}
		return "";
	}

	/**
	 * Decodes Base64 audio into a fixed file in an audio directory on external storage and returns
	 * its path, or null if writing fails. Each call replaces the previous file.
	 */
	public static String getAudioFromEncodedString(String encodedString) {
		createDirectoryIfNotExists("/ZallafenAudio");
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/ZallafenAudio/accidentInfo.3gp";
		byte[] bytesDecode = Base64.decode(encodedString, 0);
		FileOutputStream fos = null;
		try {
			File newFile = new File(path);
			// The stream below is opened in append mode, so the old file has to be deleted first;
			// otherwise the new bytes would follow the previous recording.
			if (newFile.exists()) {
				newFile.delete();
				newFile = new File(path);
			}
			fos = new FileOutputStream(newFile, true);
			fos.write(bytesDecode);
			fos.close();
			return path;
		} catch (Exception e) {
			Log.printStackTrace(e);
		} finally {
			// closeQuietly runs even after a write error; the earlier close has already run on
			// success, and closing a second time has no effect.
			IOUtils.closeQuietly(fos);
		}

		return null;
	}

	public static String getCityState(Address addr) {
		// Both city and state must be non-null, since they are trimmed directly.
		return addr.getCity().trim() + ", " + addr.getState().trim();
	}

	/**
	 * return the String in combination {city},"State" {zip}
	 *
	 * @param address
	 *            . an Address object
	 * @return the String in combination {city},"State" {zip}
	 */
	public static String getCityStateZip(Address address) {
		// Adds separators only after earlier text, so city "Austin", state "TX", zip "78701" gives
		// "Austin, TX 78701"; with a null city it gives "TX 78701", and with everything null it
		// gives "".
		String cityStateZip = "";
		if (address.getCity() != null)
			cityStateZip += address.getCity();
		if (address.getState() != null) {
			if (cityStateZip.trim().length() > 0)
				cityStateZip += ", ";
			cityStateZip += address.getState();
		}
		if (address.getZip() != null) {
			if (cityStateZip.trim().length() > 0)
				cityStateZip += " ";
			cityStateZip += address.getZip();
		}
		return cityStateZip;
	}

	/**
	 * Matches the name exactly and returns the first coverage's code, or "" when no name matches;
	 * entries with null names throw.
	 */
	public static String getCoverageCodeFromCoverageName(String coverageName,
			List<CoverageDetail> coverageList) {
		for (int i = 0; i < coverageList.size(); i++) {
			CoverageDetail cDto = coverageList.get(i);
			if (cDto.getCoverageName().equals(coverageName)) {
				return cDto.getCoverageCode();
			}
		}
		return "";
	}

	/**
	 * Calls equals on coverageCode, so entries with null codes simply do not match, but a null
	 * coverageCode throws.
	 */
	public static CoverageDetail getCoverageDetailForCoverageCodeFromCoverageDetailList(
			String coverageCode, List<CoverageDetail> coverageList) {
		for (int i = 0; i < coverageList.size(); i++) {
			CoverageDetail coverageDetailDto = coverageList.get(i);
			if (coverageCode.equals(coverageDetailDto.getCoverageCode())) {
				return coverageDetailDto;
			}
		}
		return null;
	}

	/**
	 * Matching trims and lowercases both names, so " Collision" matches "collision". A null search
	 * name matches nothing, and the first match wins.
	 */
	public static CoverageDetail getCoverageDetailFromCoverageDetailArray(
			CoverageDetail[] coverageArray, String coverageName) {
		for (CoverageDetail coverageDetailDto : coverageArray) {
			if (coverageDetailDto.getCoverageName() != null
					&& coverageName != null
					&& coverageDetailDto.getCoverageName().trim().toLowerCase()
							.equals(coverageName.trim().toLowerCase()))
				return coverageDetailDto;
		}
		return null;
	}

	/**
	 * List form of the array lookup above, with the same trimmed, case-insensitive, first-match
	 * rule.
	 */
	public static CoverageDetail getCoverageDetailFromCoverageDetailArrayList(
			List<CoverageDetail> coverageDetailArrayList, String coverageName) {
		for (CoverageDetail coverageDetailDto : coverageDetailArrayList) {
			if (coverageDetailDto.getCoverageName() != null
					&& coverageName != null
					&& coverageDetailDto.getCoverageName().trim().toLowerCase()
							.equals(coverageName.trim().toLowerCase()))
				return coverageDetailDto;
		}
		return null;
	}

	/**
	 * Get Coverage from Coverage Detail
	 *
	 * @param coverageDetail
	 *            - Coverage Detail
	 * @return coverage
	 */
	public static Coverage getCoverageFromCoverageDetail(
			CoverageDetail coverageDetail) {
		// Only the coverage code is copied; name, limit code and limit amount stay unset.
		Coverage coverage = new Coverage();
		coverage.setCoverageCode(coverageDetail.getCoverageCode());
		return coverage;
	}

	/**
	 * Lowercases but does not trim, so names that differ only in surrounding spaces do not match
	 * here, unlike the CoverageDetail lookups.
	 */
	public static Coverage getCoverageFromCoverageList(
			List<Coverage> coveragesList, String coverageName) {
		for (Coverage coverageDto : coveragesList) {
			if (coverageDto.getCoverageName() != null
					&& coverageName != null
					&& coverageDto.getCoverageName().toLowerCase()
							.equals(coverageName.toLowerCase()))
				return coverageDto;
		}
		return null;
	}

	/**
	 * Builds coverages with limit code and limit amount from the coverage
	 * details
	 */
	public static List<Coverage> getCoverageListFromCoverageDetailList(
			List<CoverageDetail> coverageDetailsList) {
		// Each CoverageDetail yields one Coverage at the same position. The limit code and the
		// limit amount are worked out independently for each entry.
		List<Coverage> coverageList = new ArrayList<Coverage>();
		for (int i = 0; i < coverageDetailsList.size(); i++) {

			Coverage coverage = new Coverage();
			coverage.setCoverageCode(coverageDetailsList.get(i)
					.getCoverageCode());
			if (coverageDetailsList.get(i).getSelectedOption() != null
					&& coverageDetailsList.get(i).getSelectedOption().getCode() != null
					&& coverageDetailsList.get(i).getSelectedOption().getCode()
							.trim().length() != 0) {
				coverage.setLimitCode(coverageDetailsList.get(i)
						.getSelectedOption().getCode());
			} else {
				coverage.setLimitCode("null");
			}
			// This block sets the limit code in every case, so the result depends only on it. A
			// non-blank selected-option code is used as is. Otherwise a quoted default rule such
			// as "\"100/300\"" loses its first and last characters and is looked up as display
			// value 100/300. When there is no usable rule, the limit code is the literal text
			// "null".
			if (coverageDetailsList.get(i).getSelectedOption() != null
					&& coverageDetailsList.get(i).getSelectedOption().getCode() != null
					&& coverageDetailsList.get(i).getSelectedOption().getCode()
							.trim().length() > 0) {
				String code = coverageDetailsList.get(i).getSelectedOption()
						.getCode();
				coverage.setLimitCode(code);
			} else {
				if (coverageDetailsList.get(i).getDefaultValueRule() != null
						&& coverageDetailsList.get(i).getDefaultValueRule()
								.trim().length() > 1
						&& coverageDetailsList.get(i).getDefaultValueRule()
								.trim().substring(0, 1).equals("\"")
						&& coverageDetailsList.get(i).getAvailableValues() != null) {
					// default value rule is a quoted display value
					String code = getLimitCodeForDefaultValue(
							coverageDetailsList.get(i).getAvailableValues(),
							coverageDetailsList
									.get(i)
									.getDefaultValueRule()
									.trim()
									.substring(
											1,
											coverageDetailsList.get(i)
													.getDefaultValueRule()
													.trim().length() - 1));
					// If no option matches, getLimitCodeForDefaultValue returns "", so the limit
					// code becomes "" rather than "null".
					coverage.setLimitCode(code);
				} else {
					coverage.setLimitCode("null");
				}
			}
			// The limit amount stays 0 when there is no selected display value, or when that value
			// is not an int after commas and "$" are removed. For example "$25,000" becomes 25000,
			// while "100/300" or an amount beyond int range gives 0.
			BigDecimal limitAmount = new BigDecimal(0);
			if (coverageDetailsList.get(i).getSelectedOption() != null
					&& coverageDetailsList.get(i).getSelectedOption()
							.getDisplayValue() != null
					&& coverageDetailsList.get(i).getSelectedOption()
							.getDisplayValue().trim().length() != 0) {
				if (isInteger(coverageDetailsList.get(i).getSelectedOption()
						.getDisplayValue().trim().replace(",", "")
						.replace("$", ""))) {
					Log.e(
							"displayValue",
							"test"
									+ coverageDetailsList.get(i)
											.getSelectedOption()
											.getDisplayValue());
					limitAmount = new BigDecimal(coverageDetailsList.get(i)
							.getSelectedOption().getDisplayValue().trim()
							.replace(",", "").replace("$", ""));
				} else {
					limitAmount = new BigDecimal(0);
				}
			}

			coverage.setLimitAmount(limitAmount);
			coverageList.add(coverage);
		}
		return coverageList;
	}

	/**
	 * Maps a MIME type to a file extension by exact, case-sensitive string match; an unknown type
	 * returns "" and a null format throws.
	 */
	public static String getDocumentExtensionFromFormat(String format) {
		if (format.equals("application/pdf")) {
			return "pdf";
		} else if (format.equals("image/jpg") || format.equals("image/jpeg")) {
			return "jpg";
		} else if (format.equals("image/png")) {
			return "png";
		} else if (format.equals("application/msword")) {
			return "doc";
		} else if (format.equals("application/word")) {
			return "docx";
		} else if (format.equals("text/plain")) {
			return "txt";
		} else if (format.equals("application/mspowerpoint")
				|| format.equals("application/powerpoint")) {
			return "ppt";
		} else if (format.equals("application/excel")
				|| format.equals("application/x-excel")
				|| format.equals("application/x-msexcel")
				|| format.equals("application/vnd.ms-excel")) {
			return "xls";
		} else if (format.equals("image/gif")) {
			return "gif";
		} else if (format.equals("text/html")) {
			return "html";
		} else if (format.equals("application/vnd.apple.pkpass")) {
			return "pkpass";
		} else {
			return "";
		}
	}

	/**
	 * Returns null for a null list or when no driver has that number; null entries are skipped.
	 */
	public static Driver getDriverForDriverNumber(List<Driver> driverList,
			int driverNumber) {
		Driver driver = new Driver();
		if (driverList != null) {
			for (int i = 0; i < driverList.size(); i++) {
				driver = driverList.get(i);
				if (driver != null && driver.getDriverNumber() == driverNumber)
					return driver;
			}
		}
		return null;
	}

	/**
	 * this method is used to get Email for email type
	 *
	 * @param emailList
	 *            list of Emails
	 * @param emailType
	 *            type of Email
	 * @return String: Email address
	 */
	public static String getEmailForType(List<Email> emailList, String emailType) {
		// Returns the address of the first email with the given type, or "" when none matches;
		// entries with null types throw.
		Email email = new Email();
		for (int i = 0; i < emailList.size(); i++) {
			email = emailList.get(i);
			if (email.getEmailAddressType().equals(emailType)) {
				return email.getEmailAddress();
			}
		}
		return "";
	}

	public static String getEmailValues(List<Email> emailList) {
		String email = "";
		if (emailList != null) {
			for (int i = 0; i < emailList.size(); i++) {
				if (emailList.get(i) != null
						&& emailList.get(i).getEmailAddress() != null) {
					email = email + emailList.get(i).getEmailAddress();
					if (emailList.get(i).getEmailAddressType() != null
							&& emailList.get(i).getEmailAddressType().trim()
									.length() > 0) {
						email = email + "("
								+ emailList.get(i).getEmailAddressType() + ")";
					}
					if (i < emailList.size() - 1) {
						email = email + "\n";
					}
				}
			}
		}
		return email;
	}

	/**
	 * Full Address
	 *
	 * @param address
	 * @return
	 */
	public static String getFullAddress(Address address) {
		// Each address line that is present ends with a newline, and the city/state/zip text comes
		// last, as getCityStateZip builds it.
		StringBuilder fullAddress = new StringBuilder();

		if (address.getAddressLine1() != null
				&& address.getAddressLine1().length() != 0) {
			fullAddress.append(address.getAddressLine1());
			fullAddress.append("\n");
		}
		if (address.getAddressLine2() != null
				&& address.getAddressLine2().length() != 0) {
			fullAddress.append(address.getAddressLine2());
			fullAddress.append("\n");
		}
		if (LibraryUtils.getCityStateZip(address).trim() != "") {
			fullAddress.append(LibraryUtils.getCityStateZip(address));
		}
		return fullAddress.toString();
	}

	/**
	 * Get Full name using first name, middle name, last name
	 *
	 * @param name
	 * @return full name
	 */
	public static String getFullName(Name name) {
		// A null name gives "". A space follows the first and middle names only when they are
		// present, so a name with only a first name comes out as "Ann " with a trailing space.
		if (name == null)
			return "";
		StringBuilder fullName = new StringBuilder();
		if (name.getFirstName() != null && name.getFirstName().length() != 0) {
			fullName.append(name.getFirstName());
			fullName.append(" ");
		}
		if (name.getMiddleName() != null && name.getMiddleName().length() != 0) {
			fullName.append(name.getMiddleName());
			fullName.append(" ");
		}
		if (name.getLastName() != null && name.getLastName().length() != 0) {
			fullName.append(name.getLastName());
		}
		return fullName.toString();
	}

	/**
	 * Returns null for null or blank input, for undecodable bytes (decodeByteArray returns null),
	 * or when decoding throws.
	 */
	public static Bitmap getImageFromEncodedString(String encodedString) {

		Bitmap image = null;
		try {
			if (encodedString != null && encodedString.trim().length() != 0) {
				byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
				image = BitmapFactory.decodeByteArray(encodeByte, 0,
						encodeByte.length);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return image;
	}

	/**
	 * inSampleSize subsamples while decoding: 4 keeps a quarter of each dimension, a sixteenth of
	 * the pixels. This overload has no null check or exception handling.
	 */
	public static Bitmap getImageFromEncodedString(String encodedString, int diff) {
		byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = diff;
		Bitmap image = BitmapFactory.decodeByteArray(encodeByte, 0,
				encodeByte.length, options);

		return image;
	}

	/**
	 * Matches the display value exactly, but only among options with a non-null first limit
	 * amount; no match returns "". This lets getCoverageListFromCoverageDetailList tell a failed
	 * lookup ("") apart from a missing rule ("null").
	 */
	private static String getLimitCodeForDefaultValue(
			List<Option> availableValues, String defaultValaue) {
		if (availableValues != null) {
			for (int i = 0; i < availableValues.size(); i++) {
				Log.e("compareTo", "test"
						+ (availableValues.get(i) != null ? availableValues.get(i).getDisplayValue() : null));
				if (availableValues.get(i) != null
						&& availableValues.get(i).getLimitAmount1() != null
						&& availableValues.get(i).getDisplayValue()
								.equals(defaultValaue)) {
					return availableValues.get(i).getCode();
				}
			}
		}
		return "";
	}

	/**
	 * this method is used to get LimitCode from Limit Name
	 *
	 * @param limitName
	 *            display value of Limit i.e 200/500
	 * @param availableValues
	 *            list of available value for Available value rule
	 * @return String: LimitCode
	 */
	public static String getLimitCodeFromLimitName(String limitName,
			List<Option> availableValues) {
		// Exact display-value match returning the first option's code, or "" when none matches;
		// options with null display values throw.
		for (int i = 0; i < availableValues.size(); i++) {
			if (availableValues.get(i).getDisplayValue().equals(limitName)) {
				return availableValues.get(i).getCode();
			}
		}
		return "";
	}

	public static Option getLimitFromLimitName(String displayValue,
			List<Option> availableValues) {
		// Returns the list's own Option rather than a copy, or null when nothing matches.
		for (int i = 0; i < availableValues.size(); i++) {
			if (availableValues.get(i).getDisplayValue().equals(displayValue)) {
				return availableValues.get(i);
			}
		}
		return null;
	}

	/**
	 * Reads a list's toString form back: "[a, b, c]" loses its brackets, ", " becomes ",", and the
	 * split gives [a, b, c]. Items that themselves contain ", " split apart, and the returned list
	 * is fixed-size.
	 */
	public static List<String> getListfromString(String srt) {
		String strs = srt.replaceAll("\\[|\\]", "");
		strs = strs.replaceAll(",\\s", ",");
		List<String> list = Arrays.asList(strs.split(","));
		return list;
	}

	public static Option getOptionForEvalauationRuleEqualsDefValueRule(
			String defaultValueRuke, List<Option> availableValues) {
		// Returns a new Option with only display value, first limit amount, code and evaluation
		// rule copied, for the first option whose non-empty evaluation rule equals the given rule;
		// otherwise null.
		for (int i = 0; i < availableValues.size(); i++) {
			if (availableValues.get(i).getEvaluationRule() != null
					&& availableValues.get(i).getEvaluationRule().length() > 0
					&& availableValues.get(i).getEvaluationRule()
							.equals(defaultValueRuke)) {
				Option option = new Option();
				option.setDisplayValue(availableValues.get(i).getDisplayValue());
				option.setLimitAmount1(availableValues.get(i).getLimitAmount1());
				option.setCode(availableValues.get(i).getCode());
				option.setEvaluationRule(availableValues.get(i)
						.getEvaluationRule());

				return option;
			}
		}
		return null;
	}

	public static Option getOptionFromAvailableCoveragesForCoverageAndOptionCode(
			CoverageDetail[] availableCoverages, String coverageCode,
			String optionCode) {
		// Finds the coverage by code and then the option by code inside it, returning the stored
		// Option itself; the first matching coverage without the option does not stop the search.
		for (int i = 0; i < availableCoverages.length; i++) {
			if (availableCoverages[i].getCoverageCode().equals(coverageCode)) {
				CoverageDetail coverageDetailDto = availableCoverages[i];
				for (int j = 0; j < coverageDetailDto.getAvailableValues()
						.size(); j++) {
					if (coverageDetailDto.getAvailableValues().get(j).getCode()
							.equals(optionCode)) {
						return coverageDetailDto.getAvailableValues().get(j);
					}
				}
			}
		}
		return null;
	}

	public static Option getOptionFromAvailableValuesForDisplayValue(
			List<Option> availableValues, String displayValue) {

		// Same partial copy as getOptionForEvalauationRuleEqualsDefValueRule, keyed on exact
		// display value; the deductibles and second limit amount are not carried over.
		if (availableValues != null) {
			for (int i = 0; i < availableValues.size(); i++) {
				if (availableValues.get(i) != null
						&& availableValues.get(i).getDisplayValue() != null
						&& availableValues.get(i).getDisplayValue()
								.equals(displayValue)) {
					Option option = new Option();
					option.setDisplayValue(availableValues.get(i)
							.getDisplayValue());
					option.setLimitAmount1(availableValues.get(i)
							.getLimitAmount1());
					option.setCode(availableValues.get(i).getCode());
					option.setEvaluationRule(availableValues.get(i)
							.getEvaluationRule());

					return option;
				}
			}
		}

		return null;
	}

	public static Option getOptionFromAvailableValuesForLimitAmount(
			List<Option> availableValues, BigDecimal lowestLimit) {
		if (availableValues != null) {
			for (int i = 0; i < availableValues.size(); i++) {
				// BigDecimal.equals compares scale too, so 100 and 100.00 do not match here.
				if (availableValues.get(i) != null
						&& availableValues.get(i).getLimitAmount1() != null
						&& availableValues.get(i).getLimitAmount1()
								.equals(lowestLimit)) {
					Option option = new Option();
					option.setDisplayValue(availableValues.get(i)
							.getDisplayValue());
					option.setLimitAmount1(availableValues.get(i)
							.getLimitAmount1());
					option.setCode(availableValues.get(i).getCode());
					option.setEvaluationRule(availableValues.get(i)
							.getEvaluationRule());

					return option;
				}
			}
		}

		return null;
	}

	/**
	 * this method is used to get phone number for phone type
	 *
	 * @param phoneList
	 *            list of Phones
	 * @param phoneType
	 *            type of Phone
	 * @return String: phone number
	 */
	public static String getPhoneNumberForType(List<Phone> phoneList,
			String phoneType) {
		// Unlike getEmailForType, null phone types are skipped; no match returns "".
		Phone phone = new Phone();
		for (int i = 0; i < phoneList.size(); i++) {
			phone = phoneList.get(i);
			if (phone.getPhoneType() != null
					&& phone.getPhoneType().equals(phoneType)) {
				return phone.getPhoneNumber();
			}
		}
		return "";
	}

	public static int getPositionOfDefaultValueInAvailableValues(String value,
			List<Option> availableValues) {

		// Every double quote is removed before the comparison, so "\"250\"" matches display value
		// 250. No match also returns 0, the same as a match at the first position.
		for (int i = 0; i < availableValues.size(); i++) {

			if (availableValues.get(i).getDisplayValue()
					.equals(value.replaceAll("\"", "")))
				return i;

		}
		return 0;
	}

	public static Property getPropertyFromPolicyForVin(PolicyDetail policy,
			int itemNumber) {
		// Matches on the property's item number and returns the first hit, or null.
		for (Property property : policy.getProperties()) {
			if (property.getItemNumber() == itemNumber) {
				return property;
			}
		}
		return null;
	}

	/**
	 * Get State Code from Value
	 *
	 * @param stateName
	 *            - State name
	 * @return state code
	 */
	public static Object getStateCodeFromValue(Object stateName) {
		// Reverse lookup by exact, case-sensitive full name, so "Texas" gives "TX" and "texas"
		// gives null. Full names are unique, so HashMap iteration order does not change the
		// result.
		for (Object fieldName : LibraryUtils.STATE_INFO.keySet()) {
			if (LibraryUtils.STATE_INFO.get(fieldName).equals(stateName)) {
				return fieldName;
			}
		}
		return null;
	}

	public static String getStateValue(String key) {
		// Codes are case-sensitive, so "tx" returns null.
		if (STATE_INFO.containsKey(key)) {
			return STATE_INFO.get(key);
		}
		return null;
	}

	public static Vehicle getVehicleFromPolicyForVin(PolicyDetail policy,
			String vin) {
		// Compares VINs case-insensitively after lowercasing both with the default locale;
		// vehicles with null VINs throw.
		for (Vehicle vehicle : policy.getVehicles()) {
			if (vehicle.getVin().toLowerCase().equals(vin.toLowerCase())) {
				return vehicle;
			}
		}
		return null;
	}

	/**
	 * Skips null parts, but a space still follows year and make when they are present, so a null
	 * model leaves a trailing space.
	 */
	public static String getYearMakeModel(String year, String make, String model) {
		StringBuilder yearMakeModel = new StringBuilder();
		if (year != null) {
			yearMakeModel.append(year);
			yearMakeModel.append(" ");
		}
		if (make != null) {
			yearMakeModel.append(make);
			yearMakeModel.append(" ");
		}
		if (model != null) {
			yearMakeModel.append(model);
		}
		return yearMakeModel.toString();
	}

	public static String implodeArrayList(List<String> pieces, String glue) {
		String string;

		// An empty list returns "", and a single item comes back with no glue; for example
		// ["a","b","c"] with "-" gives "a-b-c".
		if (pieces.size() == 0) {
			return "";
		}

		StringBuffer buff = new StringBuffer();
		buff.append(pieces.get(0));

		for (int i = 1; i < pieces.size(); i++) {
			buff.append(glue);
			buff.append(pieces.get(i));
		}

		string = buff.toString();

		return string;
	}

	/**
	 * True only for text that Integer.parseInt accepts: an optional sign and digits within int
	 * range, with no spaces, commas or decimal point. "3000000000" is false because it overflows.
	 */
	public static boolean isInteger(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException ex) {
			Log.printStackTrace(ex);
			return false;
		}
	}

	/**
	 * True only when the config property is exactly "true" (case-sensitive); a missing property or
	 * any exception gives false.
	 */
	public static boolean isLifeEnabled(Context context) {
		try {
			ConfigManager configManager = ConfigManager.getInstance(context);
			String isLifeEnabled = configManager
					.getProperty("IS_LIFE_ENABLED");
			if (isLifeEnabled != null && isLifeEnabled.equals("true")) {
				return true;
			}
		} catch (Exception ex) {
			return false;
		}
		return false;
	}

	/**
	 * NumberFormat.parse stops at the first character it cannot use, and pos records how far it
	 * got; the whole string must be consumed. "12a" stops at 2 of 3 and is false. Grouping follows
	 * the default locale, so "1,234" passes under a US locale.
	 */
	public static boolean isNumeric(String value) {
		NumberFormat formatter = NumberFormat.getInstance();
		ParsePosition pos = new ParsePosition(0);

		formatter.parse(value, pos);
		return value.length() == pos.getIndex();
	}

	/**
	 * this method is used to check the presence of sd card
	 *
	 * @return boolean: true or false
	 */
	public static boolean isSdPresent() {
		// Compares the storage state with MEDIA_MOUNTED, so a read-only mount counts as absent.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Writes the string in 1000-character chunks. A 2500-character string runs three times,
	 * logging characters 0–1000, 1000–2000 and 2000–2500, because end is clamped to the length.
	 */
	public static void logLargeString(String string) {
		int i = 0;
		while (i <= string.length() / 1000) {
			int end = (i + 1) * 1000;
			if (end > string.length()) {
				end = string.length();
			}
			Log.systemOutPrintLine("largeJson"
					+ string.substring(i * 1000, end));
			i++;
		}
	}

	public static java.util.List<PolicyDetail> removeQuoteOrPolicyForLobAdded(
			java.util.List<PolicyDetail> policyList, String lob) {
		// Removes matching entries from the caller's list in place through the iterator, which
		// avoids ConcurrentModificationException, and returns that same list. A fixed-size list
		// such as one from Arrays.asList throws on remove.
		Iterator<PolicyDetail> iterator = policyList.iterator();
		while (iterator.hasNext()) {
			PolicySummary policySummary = iterator.next();
			if (policySummary.getLob().equals(lob)) {
				iterator.remove();
			}
		}
		return policyList;
	}

	/**
	 * Rounds up to the next thousand: 1234 becomes 1.234, the ceiling is 2 and the result is 2000,
	 * while -1234 goes to -1000. Dividing by 1000 always terminates, so divide needs no rounding
	 * argument here.
	 */
	public static int roundNumber(int number) {
		return ((new BigDecimal(number))
				.divide(new BigDecimal(1000))
				.setScale(0, RoundingMode.CEILING)
				.multiply(new BigDecimal(1000))).intValue();
	}

	/**
	 * Rounds up to the next multiple of base: 10 with base 3 gives 4 times 3, 12, and 10 with base
	 * 4 gives 2.5, which rounds up to 3 and returns 12. The quotient is rounded as it is divided,
	 * so it need not terminate; a base of zero throws ArithmeticException. CEILING rounds toward
	 * positive infinity, so negative inputs move toward zero.
	 */
	public static int roundNumberForBaseNumber(int number, int base) {

		return ((new BigDecimal(number)).divide(new BigDecimal(base), 0, RoundingMode.CEILING)
				.setScale(0, RoundingMode.CEILING)
				.multiply(new BigDecimal(base))).intValue();
	}

	/**
	 * A null bitmap returns without writing. PNG is lossless and ignores the quality value of 40.
	 * The file goes to app-private storage as fileName plus ".png", and any existing file is
	 * truncated and overwritten.
	 */
	public static void saveImageFile(Bitmap bitmapImage, String fileName,
			Context context) {

		if (bitmapImage == null)
			return;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmapImage.compress(Bitmap.CompressFormat.PNG, 40, bytes);
		File imageFile = new File(context.getFilesDir().getAbsolutePath() + "/"
				+ fileName + ".png");
		try {
			imageFile.createNewFile();

			FileOutputStream fo = new FileOutputStream(imageFile);
			try {
				fo.write(bytes.toByteArray());
			} finally {
				fo.close();
			}
		} catch (IOException e) {
			Log.printStackTrace(e);
		}
	}

	/**
	 * Unlike saveImageFile, there is no null check on the bitmap. The directory is created under
	 * external storage first, and the file goes to path/fileName.png there; IO errors are handled
	 * but not rethrown.
	 */
	public static void saveImageFileToSDCard(Bitmap bitmapImage,
			final String fileName, final String path) {

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmapImage.compress(Bitmap.CompressFormat.PNG, 40, bytes);
		createDirectoryIfNotExists("/" + path);
		File imageFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/" + path + "/" + fileName + ".png");
		try {
			imageFile.createNewFile();
			FileOutputStream fo = new FileOutputStream(imageFile);
			try {
				fo.write(bytes.toByteArray());
			} finally {
				fo.close();
			}
		} catch (IOException e) {
			Log.printStackTrace(e);
		}
	}

	/**
	 * Appends to the list passed in, which the caller shares, or to a new list when it is null,
	 * then sets that list on the entity and returns the same entity.
	 */
	public static Entity setAddressForEntity(Address address, Entity entity,
			List<Address> addressList) {
		if (addressList == null) {
			addressList = new ArrayList<Address>();
		}
		addressList.add(address);
		entity.setAddressList(addressList);
		return entity;
	}

	/**
	 * The new Email carries only the address; its type stays unset.
	 */
	public static Entity setEmailForEntity(String emailAddress, Entity entity,
			List<Email> emailList) {
		if (emailList == null) {
			emailList = new ArrayList<Email>();
		}
		Email email = new Email();
		email.setEmailAddress(emailAddress);
		emailList.add(email);
		entity.setEmailList(emailList);
		return entity;
	}

	/**
	 * The new Phone carries only the number; its type stays unset, so getPhoneNumberForType will
	 * not find it by type.
	 */
	public static Entity setPhoneNumberForEntity(String phoneNumber,
			Entity entity, List<Phone> phoneList) {
		if (phoneList == null) {
			phoneList = new ArrayList<Phone>();
		}
		Phone phone = new Phone();
		phone.setPhoneNumber(phoneNumber);
		phoneList.add(phone);
		entity.setPhoneList(phoneList);
		return entity;
	}

	// Launch Details Variables
	private static final String LAUNCH_DETAILS = "launchDetails";
	private static final String TAG = "Utils";

	// App Version
	public static final String APPLICATION_VERSION = "Application Version";

	// Device Type
	public static final String DEVICE_TYPE = "Device Type";

	// Device Version
	public static final String DEVICE_VERSION = "Device Version";

	// OS Version
	public static final String OS_VERSION = "OS Version";

	// Domain
	public static final String DOMAIN = "Domain";

	// App Type
	public static final String APP_TYPE = "AppType";

	/**
	 * Reassigned on every setValuesToRequestFromSharedPreferences call; no other shown code reads
	 * it.
	 */
	private static SharedPreferences sharedPref;

	// Device Platform
	public static final String DEVICE_PLATFORM = "Platform";

	/**
	 * Copies launch details from the private "launchDetails" preferences into the request; a
	 * missing key gives "". The language comes from the default locale, falling back to "en" when
	 * blank. The same request object is returned.
	 */
	public static Object setValuesToRequestFromSharedPreferences(
			Context context, ServiceRequest serviceRequest) {
		sharedPref = context.getSharedPreferences(LAUNCH_DETAILS,
				Context.MODE_PRIVATE);
		serviceRequest.setApplicationVersion(sharedPref.getString(
				LibraryUtils.APPLICATION_VERSION, ""));
		serviceRequest.setDeviceType(sharedPref.getString(
				LibraryUtils.DEVICE_TYPE, ""));
		serviceRequest.setDeviceVersion(sharedPref.getString(
				LibraryUtils.DEVICE_VERSION, ""));
		serviceRequest.setOsVersion(sharedPref.getString(
				LibraryUtils.OS_VERSION, ""));
		serviceRequest.setDomain(sharedPref.getString(LibraryUtils.DOMAIN, ""));
		serviceRequest.setLanguage((Locale.getDefault().getLanguage() != null && Locale
				.getDefault().getLanguage().trim().length() > 0) ? Locale
				.getDefault().getLanguage() : "en");
		serviceRequest.setApplication(sharedPref.getString(LibraryUtils.APP_TYPE,
				""));

		serviceRequest.setPlatform(sharedPref.getString(
				LibraryUtils.DEVICE_PLATFORM, ""));
		return serviceRequest;
	}

	/**
	 * The split argument is a regex, but it is re-inserted as literal text. "a, b,c" with ","
	 * gives "a,\nb,\nc": each piece is trimmed, and every piece but the last is followed by the
	 * separator and a newline.
	 */
	public static String splitString(String str, String split) {

		String splitString = "";
		String[] splitStr = str.split(split);
		for (int i = 0; i < splitStr.length; i++) {
			if (splitStr[i] != null) {
				splitString = splitString + splitStr[i].trim();
				if (i < splitStr.length - 1) {
					splitString = splitString + split + "\n";
				}
			}
		}
		return splitString;
	}

	/**
	 * Turns literal backslash-n sequences into line breaks
	 *
	 * @param data
	 * @return
	 */
	public static String unescape(String data) {
		if (data == null)
			return "";
		// The regex "\\\\n" matches a backslash followed by n. In the replacement, the backslash
		// escapes the newline that follows it, so a real newline is inserted.
		return data.replaceAll("\\\\n", "\\\n");
	}

}
