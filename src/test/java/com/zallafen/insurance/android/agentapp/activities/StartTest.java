/*
 * Tests what the launcher intent opens. With no stored user, Login opens, and the launch
 * response's colours and terms are saved in the "launchDetails" preferences. With a stored user,
 * the dashboard opens, or, given a TAKEMEDICATION or NOTIFY extra, MainContentNavigationActivity
 * opens on the page that extra maps to. Without a network, the dashboard still opens and an alert
 * reports the failure.
 */
package com.zallafen.insurance.android.agentapp.activities;

import static com.zallafen.insurance.android.agentapp.AppHost.launcherIntent;
import static com.zallafen.insurance.android.agentapp.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.zallafen.insurance.android.agentapp.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start, from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void backend() throws Exception {
        // JUnit runs this before every test method, so each test starts from what AppHost.backend
        // sets up.
        AppHost.backend();
    }

    @Test
    public void withNoStoredUserTheLaunchResponseIsStoredAndLoginOpens() {
        Activity screen = start(launcherIntent());
        assertEquals(Login.class, screen.getClass());
        SharedPreferences launch = screen.getSharedPreferences("launchDetails", 0);
        // The button and heading colours and the terms text come from the launch response stored
        // under these keys.
        assertEquals("#1E88E5", launch.getString("ButtonColorHigh", null));
        assertEquals("#00897B", launch.getString("HeadingColorHigh", null));
        assertTrue(launch.getString("termsAndCondition", "").contains("HU Buddy reminds you"));
    }

    @Test
    public void aStoredUserOpensTheDashboardOrThePageItsNotificationNames() {
        // Signing in stores the user, so every later start skips Login.
        AppHost.signedIn("ann@hubuddy.example", "secret1");
        assertEquals(DashBoardActivity.class, start(launcherIntent()).getClass());

        // The TAKEMEDICATION extra must route to page 4 and NOTIFY "message" to page 1; the page
        // is read from the "CurrentItem" extra of the opened activity's intent.
        Activity video = start(launcherIntent().putExtra("TAKEMEDICATION", "1"));
        assertEquals(MainContentNavigationActivity.class, video.getClass());
        assertEquals(4, video.getIntent().getIntExtra("CurrentItem", 0));
        Activity chat = start(launcherIntent().putExtra("NOTIFY", "message"));
        assertEquals(1, chat.getIntent().getIntExtra("CurrentItem", 0));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(DashBoardActivity.class, start(launcherIntent()).getClass());
        assertEquals("Network Is not available!Please try again later",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
