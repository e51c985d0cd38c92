/*
 * Receives Firebase Cloud Messaging data messages and routes them by app state. onMessageReceived
 * passes any non-empty data map to handleMessage, which picks out the sender, message, session and
 * type fields. If MainContentNavigationActivity is the current, unpaused activity and a sender is
 * present, broadcast tells the app through a package-restricted broadcast and saves the chat ids.
 * Otherwise a notification is shown and the ids are saved to UserPreferences. Both paths can reach
 * sendNotification, whose notification sends a broadcast to MedicationExpiredReciever when tapped.
 */
package com.zallafen.insurance.android.agentapp.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.emory.hubuddy.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zallafen.insurance.android.agentapp.activities.MainContentNavigationActivity;
import com.zallafen.insurance.android.agentapp.app.AgentApp;

import java.util.Map;

/**
 * This is the class receives all Notifications sent from Firebase Server
 * This class determines what to do with the content of notifications and how to show them
 */
public class MFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Passed along as the notification id, but sendNotification posts with the fixed id 0, so each
     * new notification replaces the previous one.
     */
    public static final long CHAT_NOTIFICATION_ID = 38120;

    /**
     * Called when notification is arrived
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        android.util.Log.d("::", remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData() != null
                && remoteMessage.getData().size() > 0) {
            android.util.Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            handleMessage(remoteMessage.getData(),CHAT_NOTIFICATION_ID);

        }


    }

    private void broadcast(long receiverId, String messageId, String sessionId, String message, String notificationType,
                           long NOTIFICATION_ID){
        // The intent is limited to this package, so only receivers inside the app that listen for
        // this action get the ids.
        Intent  intent = new Intent();
        intent.setAction("com.hubuddy.video_upload_status");
        intent.setPackage(getPackageName());
        intent.putExtra("MESSAGE_ID", messageId);
        intent.putExtra("RECEIVER_ID", receiverId);
        intent.putExtra("SESSION_ID", sessionId);
        sendBroadcast(intent);
        // commit writes synchronously, so the selected chat buddy and session are stored before
        // the notification step runs.
        SharedPreferences mPrefs = getSharedPreferences("UserPreferences", MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = mPrefs.edit();
        prefEditor.putLong("SelectedChatBuddyID", receiverId);
        prefEditor.putString("SessionID",sessionId );
        prefEditor.commit();
        // While the chat screen is visible, no notification is shown; otherwise a non-empty
        // message is shown, and any video-type message has its text replaced with fixed text.
        if(!MainContentNavigationActivity.chatVisible)
            if(message!=null&&!message.equals(""))
            {
                if(notificationType.equalsIgnoreCase("video"))
                    message="You have a video message";
                sendNotification(message,NOTIFICATION_ID );
            }
    }
    /**
     * Scans every entry with case-insensitive key matching, so senderId and SENDERID both count;
     * if two keys match the same field, the one iterated last wins. Missing fields stay empty
     * strings.
     */
    private void handleMessage(Map<String,String>messageData,long NOTIFICATION_ID)
    {
        String receivedMessageId="";
        String sessionId="";
        String receivedChatBuddyId="";
        String message="";
        String notificationType="";
        for ( Map.Entry<String,String> data:messageData.entrySet())
        {
            String key= data.getKey();
            String value= data.getValue();
            if(key.equalsIgnoreCase("senderId")) {
                receivedChatBuddyId = value;
            }
            if(key.equalsIgnoreCase("messageId"))
                receivedMessageId = value;
            if(key.equalsIgnoreCase("sessionId"))
                sessionId= value;
            if(key.equalsIgnoreCase("notificationType"))
                notificationType= value;
            if(key.equalsIgnoreCase("message"))
                message= value;

        }
        // Long.valueOf throws NumberFormatException for a non-numeric senderId, so the sender must
        // be a decimal long here and at the ChatBuddyID write below.
        if (AgentApp.getCurrentActivity() != null && AgentApp.getCurrentActivity() instanceof MainContentNavigationActivity && !MainContentNavigationActivity.paused
                && !receivedChatBuddyId.isEmpty())
        {
            broadcast(Long.valueOf(receivedChatBuddyId), receivedMessageId, sessionId,message,notificationType,NOTIFICATION_ID);

        } else {   // App is background
            if(message!=null&&!message.equals(""))
            {
                if(notificationType.equalsIgnoreCase("video"))
                    message="You have a video message";
                sendNotification(message,NOTIFICATION_ID);
            }
            SharedPreferences mPrefs = getSharedPreferences("UserPreferences", MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = mPrefs.edit();
            if(!receivedChatBuddyId.isEmpty())
                prefEditor.putLong("ChatBuddyID", Long.valueOf(receivedChatBuddyId));
            // MessageID is written only when it is absent or stored as null, so the first message
            // id is kept across later messages; SessionID is overwritten on every background
            // message.
            if(!mPrefs.contains("MessageID") ||(mPrefs.contains("MessageID")
                    &&mPrefs.getString("MessageID",null)==null))
                prefEditor.putString("MessageID", receivedMessageId);
            if(!mPrefs.contains("SessionID") ||(mPrefs.contains("SessionID")
                    ))
                prefEditor.putString("SessionID",sessionId );
            prefEditor.commit();
        }
    }
    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody Body of the notification message received from Firebase
     */
    private void sendNotification(String messageBody,long NOTIFICATION_ID) {
        Notification.Builder notificationBuilder;
        // Every tap target is the same broadcast PendingIntent with request code 0;
        // FLAG_UPDATE_CURRENT refreshes its extras, and FLAG_IMMUTABLE stops other apps from
        // changing it.
        Intent intent = new Intent(this, MedicationExpiredReciever.class);
        intent.putExtra("MESSAGE_RECEIVED", true);
        intent.setAction(Intent.ACTION_VIEW);
        PendingIntent resultPendingIntent = PendingIntent.getBroadcast(this, 0 /* Request code */, intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String mNotificationChannelIt = "Hubuddy0011";
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; the channel is created once with high
        // importance and reused after that.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(mNotificationChannelIt);
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                notificationChannel = new NotificationChannel(mNotificationChannelIt, "Hubuddy Nofications", importance);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            notificationBuilder = new Notification.Builder(this, notificationChannel.getId());
        } else {
            notificationBuilder = new Notification.Builder(this);
        }
        // setAutoCancel(false) leaves the notification in place after it is tapped.
        notificationBuilder.setSmallIcon(R.drawable.launcher_icon)
                .setContentTitle("HuBuddy")
                .setAutoCancel(false)
                .setContentText(messageBody)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

        notificationBuilder.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
