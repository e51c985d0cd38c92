package com.zallafen.insurance.android.agentapp.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Outside services here: the served Firebase Analytics and the GCM stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServicesTest {

    @Test
    public void analyticsCallsRun() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FireBaseAnalyticsUtils.trackScreen(activity, "Splash Screen");
        FireBaseAnalyticsUtils.setUserProperty(activity, FireBaseAnalyticsUtils.USER_PROPERTY_LAST_LOGIN, "now");
        FireBaseAnalyticsUtils.trackRequest(activity, "http://127.0.0.1/user/login", 12L);
        FireBaseAnalyticsUtils.trackTransaction(activity, null);
    }

    @Test
    public void gcmRegistrationIdComesFromDeviceAndSender() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2:4242", GoogleCloudMessaging.getInstance(app).register("4242"));
    }
}
