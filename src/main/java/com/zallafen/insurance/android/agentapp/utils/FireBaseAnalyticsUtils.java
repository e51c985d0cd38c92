package com.zallafen.insurance.android.agentapp.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * This is a utility class to handle all the FireBase analytics functions
 */
public class FireBaseAnalyticsUtils {

    public static final String USER_PROPERTY_LAST_LOGIN = "last_login";
    /**
     * Function to set user property to FireBase
     * @param activity current running activity
     * @param name name of property
     * @param value value of property
     */
    public static void setUserProperty(Activity activity, String name, String value) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.setUserProperty(name, value);
    }

    /**
     * Function to track screens to FireBase
     * @param activity current running activity
     * @param name name of the screen
     */
    public static void trackScreen(Activity activity, String name){
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setCurrentScreen(activity, name, null);
    }
    /**
     * Function to track an API request to FireBase
     * @param context current context
     * @param url requested url
     * @param requestTime time taken by the request
     */
    public static void trackRequest(Context context, String url,long requestTime) {

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        Bundle params = new Bundle();
        params.putString("absolute_url", truncateParameterValue(url));

        params.putLong("request_time", requestTime);
        firebaseAnalytics.logEvent("api_request", params);
    }
    /**
     * Function to track the start of a transaction to FireBase
     * @param context current running activity
     * @param code transaction code
     */
    public static void trackTransaction(Activity context, String code) {

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        Bundle params = new Bundle();
        if(code!=null&&code.length()>0)
            params.putString("code", truncateParameterValue(code));
        else
            params.putString("code", "None");

        firebaseAnalytics.logEvent("transaction_began", params);
    }
    private static String truncateParameterValue(String value) {
        if(value!=null&&value.length()>100)
            return value.substring(value.length()-100);
        else
            return value;
    }
}
