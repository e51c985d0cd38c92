/*
 * Shared string constants: names such as UserPreferences, SessionID and MessageID, and start and
 * end times dividing the day into four parts.
 */
package com.zallafen.insurance.common.constants;

public class Constants
{
	public final static String USER_PREFERENCES = "UserPreferences";
	
	public final static String ACCESS_CONTACTS = "AccessContacts";
	
	public final static String ACCESS_LOCATION = "AccessLocation";
	
	public final static String SHOW_NOTIFICATION = "ShowNotification";
	
	public final static String SNOOZE = "Snooze";
	
	public final static String CHAT_BUDDY_ID = "ChatBuddyID";
	
	public final static String SELECTED_CHAT_BUDDY_ID = "SelectedChatBuddyID";
	
	public final static String SESSION_ID = "SessionID";
	/**
	 * Times are HH:mm:ss strings, and each part ends at :59:00, one minute before the next starts;
	 * for example noon ends 16:59:00 and evening starts 17:00:00, and night ends 23:59:00 before
	 * morning starts at 00:00:00.
	 */
	public final static String MORNING_START = "00:00:00";
	public final static String MORNING_END = "11:59:00";
	public final static String NOON_START = "12:00:00";
	public final static String NOON_END = "16:59:00";
	public final static String EVENING_START = "17:00:00";
	public final static String EVENING_END = "19:59:00";
	public final static String NIGHT_START = "20:00:00";
	public final static String NIGHT_END = "23:59:00";

	public final static String MEDICATION_NAME = "MedicationName";

	public final static String CHAT_MESSAGE_ID = "MessageID";

	public final static String VIDEO_KEY = "VideoKey";

	/**
	 * The value is SentVideoURI, not the constant's own name, so code reading it by string must
	 * use that value.
	 */
	public static final String RECORDED_VIDEO_URI = "SentVideoURI";
	public static final String TO_DATE = "to_date";
	public static final String FROM_DATE = "from_date";

	public static final String REMINDER_TUNE_URI = "ReminderTuneUri";
}
