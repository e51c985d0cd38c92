/*
 * A stand-in for the PayPal Android SDK's PaymentActivity, which can't be had here. PayPal is a
 * billing service: this one always answers unpaid (RESULT_CANCELED). Only a test may make it answer
 * paid, by setting paidPaymentIdForTests; no code of the app sets it.
 */
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {

    /** For tests only: when set, the payment is answered as approved under this id. */
    public static String paidPaymentIdForTests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (paidPaymentIdForTests == null) {
            setResult(RESULT_CANCELED);
        } else {
            PayPalConfiguration config = getIntent().getParcelableExtra("com.paypal.android.sdk.paypalConfiguration");
            PayPalPayment payment = getIntent().getParcelableExtra("com.paypal.android.sdk.payment");
            JSONObject response = new JSONObject();
            try {
                response.put("id", paidPaymentIdForTests);
                response.put("state", "approved");
                response.put("intent", payment.getPaymentIntent());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            Intent data = new Intent();
            data.putExtra("com.paypal.android.sdk.paymentConfirmation",
                    new PaymentConfirmation(config.getEnvironment(), payment, response.toString()));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
