/*
 * Polls a PendingRequestDatabase on a fixed period and posts one notification for each user who
 * has token-expired requests waiting. run sleeps, asks dbManager for those requests, counts them
 * per user id and hands each count to sendNotification, whose notification opens
 * NotificationDialog. setPeriod and stopthread let other threads change the interval or end the
 * loop after its current pass.
 */
package com.zallafen.insurance.android.agentapp.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.core.app.NotificationCompat;

import com.emory.hubuddy.R;

import app.alarm.ClaimRequest;
import app.alarm.PendingRequestDatabase;

import com.zallafen.insurance.android.agentapp.activities.NotificationDialog;
import com.zallafen.insurance.common.response.SubmitTransactionResponse;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendingRequestCheckingThread extends Thread {
    public static final String TAG = PendingRequestCheckingThread.class.getName();
    SubmitTransactionResponse subResponse = null;
    Object requestObject = null;
    protected PendingRequestDatabase dbManager;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    /**
     * Sleep interval in milliseconds, read at the start of each pass.
     */
    private long period;
    private boolean stop;
    private ConnectivityManager connection;

    private Map<String, String> userToken;

    Context ctx;

    public PendingRequestCheckingThread(long period, ConnectivityManager connection, PendingRequestDatabase dbManager, Context ctx) {
        this.period = period;
        this.stop = false;
        this.connection = connection;
        this.dbManager = dbManager;
        this.ctx = ctx;

    }

    /**
     * Returns false when there is no active network; otherwise returns whether that network is
     * connected or connecting.
     */
    private boolean isNetworkAvailable() {
        if (connection.getActiveNetworkInfo() == null) {
            return false;
        } else {
            return connection.getActiveNetworkInfo().isConnectedOrConnecting();
        }
    }

    /**
     * The PendingIntent request code and the notification id are both message.hashCode(), so the
     * same text (same user and count) replaces its earlier notification while different users get
     * separate ones; FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent.
     */
    private void sendNotification(String message,  String transactionRedirect) {
        Notification.Builder notificationBuilder;
        mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(ctx, NotificationDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("NOTIFY", message );
        intent.putExtra("TRANSACTION_REDIRECT", transactionRedirect );
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, message.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String mNotificationChannelIt = "Hubuddy0011";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(mNotificationChannelIt);
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                notificationChannel = new NotificationChannel(mNotificationChannelIt, "Hubuddy Nofications", importance);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            notificationBuilder = new Notification.Builder(ctx, notificationChannel.getId());
        } else {
            notificationBuilder = new Notification.Builder(ctx);
        }
        notificationBuilder.setSmallIcon(R.drawable.launcher_icon);
        notificationBuilder.setContentTitle("Agent Center");
        // BigTextStyle shows the full message when the notification is expanded; sound, vibration
        // and lights use the system defaults.
        notificationBuilder.setStyle(new Notification.BigTextStyle()
                .bigText(message));
        notificationBuilder.setTicker("Notification from Agent Center");

        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        notificationBuilder.setContentIntent(contentIntent);


        mNotificationManager.notify(message.hashCode(), notificationBuilder.build());


    }
    @Override
    public void run() {
        for (; ; ) {
            try {

                // An interrupt only cuts this sleep short. Log here is the package's no-op Log,
                // and the loop carries on to the scan, so stopping the thread needs stopthread.
                Thread.sleep(period);
            } catch (InterruptedException e) {
                Log.d(TAG, "Waiter interrupted!");
            }


            // With no database the scan is skipped, but the stop check below still runs.
            if (dbManager != null) {

                    List<ClaimRequest> failedActivities = dbManager.getTokenExpiredRequests();

                    Map<String, Integer> failedActivitiesMap = new HashMap<String, Integer>();

                    if (failedActivities != null && failedActivities.size() > 0) {
                        Log.d(TAG, "Checking for failed activities : " + failedActivities.size() + " Failed activities found."
                           );

                        // Count the pending requests per user
                        for (ClaimRequest obj : failedActivities) {
                            String userId = obj.getUserId();
                            // Builds a count per user id; requests from users A, B, A give the map
                            // {A=2, B=1} and therefore two notifications.
                            failedActivitiesMap.put(userId, failedActivitiesMap.containsKey(userId) ? (failedActivitiesMap.get(userId) + 1) : 1);

                        }

                    }



                if (failedActivities == null || failedActivities.size() == 0) {
                    Log.d(TAG, "No failed activities");
                } else {
                    Log.d(TAG, "Failed activities found");

                    {
                            // HashMap iteration order is unspecified, so notifications for several
                            // users may be posted in any order.
                            for (Map.Entry<String, Integer> entry : failedActivitiesMap.entrySet()) {

                                // For example, user A with 2 requests gives "A has 2 pending
                                // requests. PleaseLogin".
                                String message =   (entry.getKey()+ " has "+entry.getValue() + " pending requests. PleaseLogin");

                                sendNotification(message, "Failed requests");
                            }
                        }
                }
            }
            // Checked only after a full sleep and scan, so a stop takes effect up to one period
            // later.
            if (stop) {
                Log.d(TAG, "Finishing Waiter thread");
                break;
            }
        }
    }

    /**
     * The new period applies from the next sleep; a sleep already under way keeps its old length.
     */
    public synchronized void setPeriod(long period) {
        this.period = period;
    }

    public synchronized void stopthread() {
        this.stop = true;
    }


}
