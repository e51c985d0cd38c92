/*
 * Handles the tap broadcast from chat notifications: when the intent carries MESSAGE_RECEIVED set
 * to true, it opens SplashScreen in a new, cleared task with NOTIFY set to message.
 */
package com.zallafen.insurance.android.agentapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallafen.insurance.android.agentapp.activities.SplashScreen;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.common.data.UserInfo;

public class MedicationExpiredReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.hasExtra("MESSAGE_RECEIVED") && intent.getBooleanExtra("MESSAGE_RECEIVED",false))
        {
            Intent i=null;
            UserInfo userInfo = AgentApp.userInfo;
            // Every branch builds the same SplashScreen intent, so userInfo does not change the
            // result.
            if(userInfo!=null)
            { if(userInfo.getFirstName()!=null
                    &&AgentApp.userInfo.getFirstName().trim().length()!=0)
                    i = new Intent(context, SplashScreen.class);
                else
                    i = new Intent(context, SplashScreen.class);
            }else {
                i = new Intent(context, SplashScreen.class);
            }
            // setFlags replaces any earlier flags, so it must come before addFlags; NEW_TASK is
            // required to start an activity from a receiver's context.
            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra("NOTIFY", "message");
            context.startActivity(i);

        }
    }
}
