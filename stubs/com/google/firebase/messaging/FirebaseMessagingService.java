/*
 * A stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which can't be had here.
 * Nothing delivers push messages on this machine: a caller (a test) hands a message to
 * onMessageReceived itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with each message received; the app overrides it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
