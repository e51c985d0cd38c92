/*
 * A stand-in for the PayPal Android SDK's PaymentActivity, which can't be had here. PayPal is a
 * billing service: this one always answers unpaid (RESULT_CANCELED). Only a test may put another
 * answer in its place; no code of the app does.
 */
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    /** Sets the activity's result for the payment in its intent. */
    public interface Answer {
        void give(PaymentActivity activity);
    }

    /** Unpaid. */
    public static Answer answer = new Answer() {
        @Override
        public void give(PaymentActivity activity) {
            activity.setResult(RESULT_CANCELED);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        answer.give(this);
        finish();
    }
}
