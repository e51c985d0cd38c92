/*
 * A stand-in for the PayPal Android SDK's PaymentConfirmation, which can't be had here: the
 * payment that was confirmed, with the server's response for it.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfirmation implements Parcelable {

    private final String environment;
    private final PayPalPayment payment;
    private final String response;

    public PaymentConfirmation(String environment, PayPalPayment payment, String response) {
        this.environment = environment;
        this.payment = payment;
        this.response = response;
    }

    public PayPalPayment getPayment() {
        return payment;
    }

    /** {"client": {"environment"}, "response": {"id", "state", "intent"}, "response_type"}. */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // In this stub the client object carries only the environment, unlike the PayPal SDK,
            // which also writes the SDK version, platform and product name there.
            json.put("client", new JSONObject().put("environment", environment));
            json.put("response", new JSONObject(response));
            json.put("response_type", "payment");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(environment);
        out.writeParcelable(payment, flags);
        out.writeString(response);
    }

    public static final Parcelable.Creator<PaymentConfirmation> CREATOR = new Parcelable.Creator<PaymentConfirmation>() {
        @Override
        public PaymentConfirmation createFromParcel(Parcel in) {
            return new PaymentConfirmation(in.readString(),
                    (PayPalPayment) in.readParcelable(PayPalPayment.class.getClassLoader()), in.readString());
        }

        @Override
        public PaymentConfirmation[] newArray(int size) {
            return new PaymentConfirmation[size];
        }
    };
}
