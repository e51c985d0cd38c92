package com.zallafen.insurance.android.agentapp.utils;

import android.location.Location;

import java.util.Date;

/**
 * Helpers that turn objects into text for the log.
 */
public class DebugUtils {

	/**
	 * Describes a fix: provider, coordinates, accuracy and time. A null location gives "null".
	 */
	public static String printLocation(Location location) {
		if (location == null) {
			return "null";
		}
		return location.getProvider() + " (" + location.getLatitude() + ", " + location.getLongitude()
				+ ") accuracy " + location.getAccuracy() + " m at " + new Date(location.getTime());
	}
}
