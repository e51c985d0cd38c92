/*
 * Tests signing in through the login screen under Robolectric. A good sign-in should end on the
 * dashboard with a logged-in session and a token, one stored user-info row, and the app's static
 * user info and buddy list filled. The second test checks two refusals. With only the e-mail
 * filled in, the password field gets an error and no activity starts. With a wrong password, the
 * server's message appears in an alert once the progress dialog gives way, and the session stays
 * logged out.
 */
package com.zallafen.insurance.android.agentapp.activities;

import static com.zallafen.insurance.android.agentapp.AppHost.launcherIntent;
import static com.zallafen.insurance.android.agentapp.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.EditText;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.AppHost;
import com.zallafen.insurance.android.agentapp.app.AgentApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.alarm.UserInfoDatabase;
import app.user.UserImpl;

/** Signing in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * JUnit runs this before every test method, so each test starts from whatever AppHost.backend
     * sets up.
     */
    @Before
    public void backend() throws Exception {
        AppHost.backend();
    }

    @Test
    public void signingInOpensTheSessionStoresTheUserAndOpensTheDashboard() {
        // AppHost.signedIn goes through sign-in with these credentials and returns the activity it
        // ends on, which must be the dashboard.
        Activity dashboard = AppHost.signedIn("ann@hubuddy.example", "secret1");
        assertEquals(DashBoardActivity.class, dashboard.getClass());
        assertTrue(UserImpl.getInstance(dashboard).isLoggedIn());
        assertNotNull(UserImpl.getInstance(dashboard).getToken());
        // Exactly one row is expected, so signing in stores a single user record.
        assertEquals(1, new UserInfoDatabase(dashboard).countUserInfo());
        assertEquals("Ann", AgentApp.userInfo.getFirstName());
        // The first buddy's name must come from the sign-in data.
        assertEquals("Bob Diaz", AgentApp.buddies.get(0).getBuddyName());
    }

    @Test
    public void anEmptyFieldIsRefusedAndAWrongPasswordShowsTheServersError() {
        // With no stored user, the launcher intent lands on Login, as StartTest checks.
        Activity login = start(launcherIntent());
        ((EditText) login.findViewById(R.id.email)).setText("ann@hubuddy.example");
        // The password is still empty here, so the click must set an error on it; a null peek at
        // the next started activity shows that nothing was opened.
        login.findViewById(R.id.login_button).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.password)).getError());
        assertNull(shadowOf(login).peekNextStartedActivity());

        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.login_button).performClick();
        // The condition holds once the latest alert dialog is no longer a ProgressDialog, so the
        // dialog read next is the one that replaced the spinner.
        AppHost.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("The e-mail or password is not correct.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A refused password must leave the session logged out.
        assertEquals(false, UserImpl.getInstance(login).isLoggedIn());
    }
}
