/*
 * Checks that after a remembered sign-in and a sign-out, a recognized fingerprint on the login
 * page signs the same user in again and opens the dashboard. Robolectric's fingerprint shadow
 * plays the sensor: it is given hardware and one enrolled fingerprint before the button is tapped.
 */
package com.zallafen.insurance.android.agentapp.activities;

import static com.zallafen.insurance.android.agentapp.AppHost.follow;
import static com.zallafen.insurance.android.agentapp.AppHost.launcherIntent;
import static com.zallafen.insurance.android.agentapp.AppHost.signIn;
import static com.zallafen.insurance.android.agentapp.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import app.user.UserImpl;

/** Fingerprint sign-in: the remembered user signs in again with a recognized fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLoginTest {

    @Before
    public void backend() throws Exception {
        AppHost.backend();
    }

    @Test
    public void aRecognizedFingerprintSignsTheRememberedUserIn() {
        Activity login = start(launcherIntent());
        // Remember me is ticked before signing in, so that the user is kept after sign-out.
        login.findViewById(R.id.remember_me).performClick();
        Activity dashboard = signIn(login, "ann@hubuddy.example", "secret1");
        login = AccountTest.signOutFromTheDrawer(dashboard);

        ShadowFingerprintManager sensor = Shadow.extract(login.getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        login.findViewById(R.id.fingerprint_button).performClick();
        // authenticationSucceeds reaches only a callback that is already registered, so the tap's
        // queued work must run first.
        shadowOf(Looper.getMainLooper()).idle();
        sensor.authenticationSucceeds();
        assertEquals(DashBoardActivity.class, follow(login).getClass());
        assertTrue(UserImpl.getInstance(login).isLoggedIn());
    }
}
