/*
 * Holds a public, mutable Google Analytics ID and a private static Tracker that no code here
 * assigns.
 */
package com.zallafen.insurance.android.agentapp.utils;

import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsUtils {
        private static final String TAG = "GoogleAnalyticsUtils";
        public static String GOOGLE_ANALYTICS_ID_ZALLAFEN = "UA-00000000-0"; // Google Analytics ID
        private static Tracker tracker; // Tracker

}
