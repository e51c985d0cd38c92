package com.zallafen.insurance.android.agentapp.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import app.security.AuthHeaders;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.components.chat.ChatFragment;
import com.zallafen.insurance.common.data.ChatMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Foreground service that downloads one chat video from the server to FILE_PATH, marks the
 * matching chat messages downloaded or failed and broadcasts the same status action as
 * UploadService, so the chat list redraws. The token header authenticates the request, so
 * HASHED_PASSWORD is not read.
 */
public class DownloadService extends Service
{
    /**
     * One id for all download notifications, apart from UploadService's, so each post replaces the
     * one before it.
     */
    private int notificationId = 2;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate()
    {
        startForeground(UploadService.currentTimeMillis(), getNotification("Video download is in progress", true));
    }

    @Override
    public int onStartCommand(Intent workIntent, int flags, final int startId)
    {
        final String filePath = workIntent.getStringExtra("FILE_PATH");
        final String videoKey = workIntent.getStringExtra("VIDEO_KEY");
        final String messageId = workIntent.getStringExtra("VIDEO_MESSAGE_ID");
        final String userName = workIntent.getStringExtra("USER_NAME");
        final String token = workIntent.getStringExtra("TOKEN");

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                boolean downloaded = downloadFile(filePath, videoKey, userName, token);
                markMessages(messageId, filePath, downloaded);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId,
                        getNotification(downloaded ? "Video downloaded Successfully" : "Video download failed", false));

                // Stops only if startId is still the latest start.
                stopSelfResult(startId);
            }
        }, "Video Download Thread").start();

        return Service.START_NOT_STICKY;
    }

    /**
     * GETs the base uri plus "/video/download/" plus videoKey, with the token header that uploads
     * send, and writes the body to filePath. True only for a 200 status whose body was saved.
     */
    private boolean downloadFile(String filePath, String videoKey, String userName, String token)
    {
        if (filePath == null)
        {
            return false;
        }
        HttpURLConnection connection = null;
        try
        {
            URL url = new URL(AgentApp.getBaseUri(getApplicationContext()) + "/video/download/" + videoKey);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            if (userName != null && token != null)
            {
                connection.addRequestProperty("SecurityToken", AuthHeaders.tokenAuthHeader(userName, token));
            }
            if (connection.getResponseCode() != 200)
            {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(filePath);
            try
            {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, read);
                }
            }
            finally
            {
                in.close();
                out.close();
            }
            return true;
        }
        catch (Exception e)
        {
            Log.e("Download file from server", "error: " + e.getMessage(), e);
            // A partial file is not kept.
            new File(filePath).delete();
            return false;
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }

    /**
     * Marks every message in ChatFragment.messages whose id matches, ignoring case. A failed one
     * loses its path, as ChatFragment does when offline, so the chat shows the retry button.
     */
    private void markMessages(String messageId, String filePath, boolean downloaded)
    {
        for (ChatMessage message : ChatFragment.messages)
        {
            if (message.getMessageId() != null && message.getMessageId().equalsIgnoreCase(messageId))
            {
                message.setDownloaded(downloaded);
                message.setFailed(!downloaded);
                message.setVideoPath(downloaded ? filePath : null);
            }
        }
        Intent i = new Intent();
        i.setAction("com.hubuddy.video_upload_status");
        i.putExtra("VIDEO_DOWNLOADED", downloaded);
        sendBroadcast(i);
    }

    /**
     * Uses UploadService's channel; from Android O on, a builder needs a channel id.
     */
    private Notification getNotification(String text, boolean inProgress)
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channelId = "Hubuddy0011";
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            if (channel == null)
            {
                channel = new NotificationChannel(channelId, "Hubuddy Nofications", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(this, channel.getId());
        }
        else
        {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.launcher_icon)
                .setContentTitle("HuBuddy")
                .setContentText(text)
                .setAutoCancel(!inProgress);
        if (inProgress)
        {
            builder.setProgress(0, 0, true);
        }
        return builder.build();
    }
}
