/*
 * Receives broadcasts but does nothing: onReceive has an empty body.
 */
package com.zallafen.insurance.android.agentapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
