/*
 * Supplies one shared PayPal configuration, built by createConfig when the interface is first
 * initialised and set to the sandbox environment.
 */
package com.zallafen.insurance.android.agentapp.app;

import com.paypal.android.sdk.payments.PayPalConfiguration;

public interface PayPalConfigHolder
{

	public final  PayPalConfiguration paypalConfig = createConfig();

	public static PayPalConfiguration createConfig()
	{

		PayPalConfiguration paypalConfig = new PayPalConfiguration();
		paypalConfig.environment("sandbox");
		paypalConfig.clientId("YOUR_PAYPAL_CLIENT_ID");
		return paypalConfig;
	}
}
