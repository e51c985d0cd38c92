/*
 * Two alarm string constants and one integer alarm code, all public, static and final.
 */
package com.zallafen.insurance.common.constants;

public class AlarmConstants
{
	public final static String SET_ALARM = "SetAlarm";
	public final static String SNOOZE_INVOKE = "snooze_invoke";
	public final static int MORNING_ALARM = 1;
}
