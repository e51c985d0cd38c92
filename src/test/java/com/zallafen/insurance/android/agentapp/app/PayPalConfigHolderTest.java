package com.zallafen.insurance.android.agentapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;

import static org.robolectric.Shadows.shadowOf;

/** The PayPal stand-in answers unpaid; only a test's hook makes it answer paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayPalConfigHolderTest {

    @After
    public void clearHook() {
        PaymentActivity.paidPaymentIdForTests = null;
    }

    private Activity pay() {
        Intent intent = new Intent();
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", PayPalConfigHolder.paypalConfig);
        intent.putExtra("com.paypal.android.sdk.payment",
                new PayPalPayment(new BigDecimal("12.50"), "USD", "CLM-1", "sale"));
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    @Test
    public void paymentIsCancelledUnlessATestSaysPaid() throws Exception {
        Activity unpaid = pay();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unpaid).getResultCode());
        assertNull(shadowOf(unpaid).getResultIntent());
        assertTrue(unpaid.isFinishing());

        PaymentActivity.paidPaymentIdForTests = "PAY-1";
        ShadowActivity paid = shadowOf(pay());
        assertEquals(Activity.RESULT_OK, paid.getResultCode());
        PaymentConfirmation confirm = paid.getResultIntent()
                .getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
        JSONObject json = confirm.toJSONObject();
        assertEquals("sandbox", json.getJSONObject("client").getString("environment"));
        assertEquals("PAY-1", json.getJSONObject("response").getString("id"));
        assertEquals("approved", json.getJSONObject("response").getString("state"));
        assertEquals("12.50", confirm.getPayment().toJSONObject().getString("amount"));
        assertEquals("CLM-1", confirm.getPayment().toJSONObject().getString("short_description"));
    }
}
