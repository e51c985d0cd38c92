/*
 * Uploads recorded videos from a started service and reports progress through notifications. Each
 * start reads a file path, video key, optional credentials and a chat message id from its intent,
 * then a background thread posts an in-progress notification, streams the file as an HTTP POST,
 * and posts a success or failure notification. uploadFile reads the static path and key, so the
 * thread sets both under a class lock right before calling it. uploadFile returns 0 for failure, 1
 * for success and 2 when the server reports the video already exists. Notifications that carry a
 * message id also update matching ChatFragment.messages entries and send a status broadcast.
 */
package com.zallafen.insurance.android.agentapp.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import app.io.StreamReader;
import app.network.rest.RestHelper;
import app.security.AuthHeaders;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.components.chat.ChatFragment;
import com.zallafen.insurance.common.data.ChatMessage;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

public class UploadService extends Service
{
    /**
     * Reassigned from the given context on each sendNotification call, so it is not only set by
     * onCreate.
     */
    private NotificationManager mNotificationManager;

    /**
     * Never changed here, so each status notification replaces the one shown before it; the
     * foreground notification uses a separate id from currentTimeMillis.
     */
    private int notificationId = 1;

    /**
     * Static, so all starts share it; each upload thread sets it from its own start, under a class
     * lock, before uploading.
     */
    private static String sourceFileUri = null;

    /**
     * Records the HTTP status of the last request uploadFile got a response for.
     */
    private int serverResponseCode = 0;

    /**
     * Static like sourceFileUri and set under the same class lock; uploadFile appends it to the
     * upload URL path.
     */
    private static String videoKey = null;

    /**
     * Kept from the most recent start whose intent had both USER_NAME and USER_TOKEN; a start
     * without them reuses the earlier values, or null if none came yet.
     */
    String userName;
    String token;

    /**
     * Rebuilt by AuthHeaders.tokenAuthHeader on each upload that has both credentials.
     */
    private String authHeaderValue;

    /**
     * Returning null means clients can only start this service, not bind to it.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Goes to the foreground at once with a blank notification on the shared channel; its id
        // comes from the clock, so it differs from the fixed status id.
        startForeground(currentTimeMillis(), getEmptyNotification());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent workIntent, int flags, final int startId)
    {
        // A sticky service can be restarted with a null intent; there is nothing to upload then,
        // so only this start is stopped.
        if (workIntent == null)
        {
            stopSelfResult(startId);
            return Service.START_STICKY;
        }

        // Both extras are needed for an upload; otherwise a failure notification with no message
        // id is posted, and no upload is attempted for this start.
        final boolean hasVideo = workIntent.hasExtra("FILE_PATH") && workIntent.hasExtra("VIDEO_KEY");
        final String filePath = workIntent.getStringExtra("FILE_PATH");
        final String key = workIntent.getStringExtra("VIDEO_KEY");
        if (!hasVideo)
        {
            // This notification has no message id; the thread below then posts in-progress and,
            // because response stays 0, a failure notification with the message id, each replacing
            // the last.
            sendNotification(getApplicationContext(), false, true, null);
        }

        if (workIntent.hasExtra("USER_NAME") && workIntent.hasExtra("USER_TOKEN"))
        {
            userName = workIntent.getStringExtra("USER_NAME");
            token = workIntent.getStringExtra("USER_TOKEN");
        }

        // May be null, in which case no chat message is marked and no status broadcast is sent.
        final String messageId = workIntent.getStringExtra("VIDEO_MESSAGE_ID");

        Thread uploadThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                sendNotification(getApplicationContext(), true, false, messageId);

                int response = 0;
                // With no active or connecting network the upload is skipped and response stays 0.
                if(hasVideo && isNetworkAvailable())
                {
                    // The shared path and key are set from this start and used under one lock,
                    // so concurrent starts upload one after another.
                    synchronized (UploadService.class)
                    {
                        sourceFileUri = filePath;
                        videoKey = key;
                        response = uploadFile(userName, token, messageId);
                    }

                    // A result of 2 posts nothing here because uploadFile already showed the
                    // already-exists notification.
                    if (response == 1)
                    {
                        sendNotification(getApplicationContext(), false, false, messageId);
                    }
                }
                // Covers missing extras, no network and every failing path inside uploadFile.
                if (response == 0)
                {
                    sendNotification(getApplicationContext(), false, true, messageId);
                }

                // stopSelfResult stops the service only if startId is the latest start, so a newer
                // pending upload keeps it running.
                stopSelfResult(startId); //stop service
            }
        }, "Video Upload Thread");

        uploadThread.start();

        return Service.START_STICKY;
    }

    /**
     * Keeps the low 32 bits of the clock as an int for use as a notification id; the result can be
     * negative.
     */
    public static int currentTimeMillis()
    {
        long time = System.currentTimeMillis();
        // Example: a time of 0x1_0000_0005 masks to 0x0000_0005 and yields 5; a low word of
        // 0xFFFFFFFF yields -1.
        return (int) (time & 0xffffffffL);
    }

    /**
     * Builds a notification with no content, creating the high-importance channel on Android O and
     * later if it is not there yet.
     */
    private Notification getEmptyNotification()
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "Hubuddy0011";
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            if(channel == null){
                channel = new NotificationChannel(channelId, "Hubuddy Nofications", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            builder = new Notification.Builder(this, channel.getId());
        }else{
            builder = new Notification.Builder(this);
        }

        return builder.build();
    }

    /**
     * Marks every chat message whose id matches, ignoring case, as uploaded or failed with the two
     * flags set opposite each other, then sends the upload-status broadcast even when nothing
     * matched.
     */
    public void sendBroadcast(String messageId, boolean uploaded)
    {
        for (ChatMessage message : ChatFragment.messages)
        {
            // Messages with a null id are skipped, and all matches are updated, not just the
            // first.
            if (message.getMessageId() != null && message.getMessageId().equalsIgnoreCase(messageId))
            {
                if (uploaded)
                {
                    message.setUploaded(true);
                    message.setFailed(false);
                }
                else
                {
                    message.setUploaded(false);
                    message.setFailed(true);
                }
            }
        }
        Intent i = new Intent();
        i.setAction("com.hubuddy.video_upload_status");
        i.putExtra("VIDEO_UPLOADED", true);
        sendBroadcast(i);
    }

    /**
     * Posts a notification without custom failure text.
     */
    public void sendNotification(Context context, boolean inProgress, boolean failed, String messageId)
    {
        sendNotification(context, inProgress, failed, null, messageId);
    }

    /**
     * inProgress takes priority over failed; with both false the success notification is shown.
     */
    public void sendNotification(Context context, boolean inProgress, boolean failed, String message, String messageId)
    {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        Notification.Builder builder;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "Hubuddy0011";
            NotificationChannel channel = mNotificationManager.getNotificationChannel(channelId);
            if(channel == null){
                channel = new NotificationChannel(channelId, "Hubuddy Nofications", NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(channel);
            }

            builder = new Notification.Builder(context, channel.getId());
        }else{
            builder = new Notification.Builder(context);
        }

        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, PeriodicAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (inProgress)
        {
            // Indeterminate progress bar and no auto-cancel, so it stays until replaced by the
            // result notification.
            builder.setSmallIcon(R.drawable.launcher_icon)
                    .setContentTitle("HuBuddy")
                    .setAutoCancel(false)
                    .setContentText("Video upload is in progress")
                    .setProgress(0, 0, true)
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        } else if (failed) {
            builder.setSmallIcon(R.drawable.launcher_icon)
                    .setContentTitle("Video upload failed")
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

            // Only the already-exists path passes text here; other failures show just the title.
            if (message != null) {
                builder.setContentText(message);
            }

            // The already-exists path passes a null message id, so chat messages are left
            // unchanged there.
            if (messageId != null) {
                sendBroadcast(messageId, false);
            }
        } else {
            builder.setSmallIcon(R.drawable.launcher_icon)
                    .setContentTitle("HuBuddy")
                    .setAutoCancel(true)
                    .setContentText("Video uploaded Successfully")
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

            if (messageId != null) {

                sendBroadcast(messageId, true);
            }
        }

        // Shares notificationId with every status post, so this replaces whatever status was
        // shown.
        mNotificationManager.notify(notificationId, builder.build());
    }

    /**
     * Requires sourceFileUri and videoKey to be set by the caller under the class lock; returns 0
     * on any failure, 1 when the server reports success and 2 when its error message mentions
     * "exist".
     */
    public int uploadFile(String userName, String authToken, String messageId)
    {
        String fileName = sourceFileUri;

        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        String pathToOurFile = sourceFileUri;

        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize = 1 * 1024 * 1024;

        // Both checks return 0 before any stream or connection is opened.
        if (pathToOurFile == null)
        {
            return 0;
        }

        File file = new File(pathToOurFile);

        if (!file.isFile())
        {
            return 0;
        }

        FileInputStream fileInputStream = null;
        try
        {
            fileInputStream = new FileInputStream(new File(pathToOurFile));

            URL url = new URL(AgentApp.getBaseUri(getApplicationContext()) + "/video/upload/" + videoKey);

            connection = (HttpURLConnection) url.openConnection();

            connection.setDoInput(true);
            connection.setDoOutput(true);

            connection.setUseCaches(false);

            connection.setRequestMethod("POST");

            // The file is sent as the raw request body typed video/mp4, with the local path in the
            // uploaded_file header and 30-second connect and read timeouts.
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("ENCTYPE", "video/mp4");
            connection.setRequestProperty("Content-Type", "video/mp4");
            connection.setRequestProperty("uploaded_file", fileName);
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);

            // The SecurityToken header is added only when both credentials are present; otherwise
            // the request goes out without it.
            if (userName != null && authToken != null)
            {
                authHeaderValue = AuthHeaders.tokenAuthHeader(userName, authToken);
                connection.addRequestProperty("SecurityToken", authHeaderValue);
            }
            outputStream = new DataOutputStream(connection.getOutputStream());

            // Chunks are sized by available() capped at 1 MiB; for a 2.5 MiB file they are 1 MiB,
            // 1 MiB and 0.5 MiB, then available() is 0, a zero-length read returns 0 and the loop
            // ends; an empty file writes no bytes.
            bytesAvailable = fileInputStream.available();

            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];

            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0)
            {
                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                Log.e("Video upload", String.valueOf(bytesRead));
            }

            // After the file bytes a CRLF and the line --*****-- are written.
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            Log.e("Video upload", "Data written, waiting for response code");
            // Waits for the server's reply; the read timeout bounds this wait.
            int responseCode = connection.getResponseCode();
            serverResponseCode = responseCode;
            Log.e("Video upload", "Response code obtained");

            String serverResponseMessage = connection.getResponseMessage();
            Log.i("uploadFile", "HTTP Response is : " + serverResponseMessage + ": " + responseCode);

            // Any status other than 200 is a failure, with no body parsed.
            if (responseCode != 200)
            {
                fileInputStream.close();
                outputStream.flush();
                outputStream.close();
                return 0;
            }

            fileInputStream.close();
            outputStream.flush();
            outputStream.close();

            try
            {
                // An empty body gives null here; the isSuccess call then throws, and the outer
                // catch turns that into 0.
                VideoUploadResponse videoUploadResponse = convertResponse(connection);

                boolean isSuccess = videoUploadResponse.isSuccess();

                if (isSuccess)
                {
                    sendNotification(getApplicationContext(), false, false, messageId);
                    return 1;
                }
                else if (videoUploadResponse.getErrorMessage() != null
                        && videoUploadResponse.getErrorMessage().contains("exist"))
                {
                    sendNotification(getApplicationContext(), false, true, "Video already exists.", null);
                    return 2;
                }
            }
            catch (IOException e)
            {
                // an unreadable response counts as a failed upload
            }
            // Reached when the server reports failure for any other reason.
            return 0;
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            Log.e("Upload file to server", "error: " + e.getMessage(), e);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e("Upload file to server Exception", "Exception : " + e.getMessage(), e);
        }
        finally
        {
            // Closes both streams and disconnects on every path, including after the early closes
            // above.
            if (fileInputStream != null)
            {
                try { fileInputStream.close(); } catch (IOException ignored) { }
            }
            if (outputStream != null)
            {
                try { outputStream.close(); } catch (IOException ignored) { }
            }
            if (connection != null)
            {
                connection.disconnect();
            }
        }

        return 0;
    }

    /**
     * Reads the whole response body into a string, logs it, and parses it leniently into a
     * VideoUploadResponse; returns null when the stream is null or the body is blank.
     */
    private VideoUploadResponse convertResponse(HttpURLConnection connection) throws IOException
    {
        VideoUploadResponse result = null;

        InputStream inputStream;
        JsonReader reader;

        inputStream = connection.getInputStream();

        if (inputStream != null)
        {
            String jsonString = StreamReader.readStream(inputStream);

            if (jsonString.trim().length() > 0)
            {
                LibraryUtils.logLargeString(jsonString);
                reader = new JsonReader(new StringReader(jsonString));
                reader.setLenient(true);
                result = getJsonParser().fromJson(reader, VideoUploadResponse.class);


            }
        }
        return result;
    }

    /**
     * Builds a new Gson on each call, registering RestHelper.DateAdapter for Date fields.
     */
    public static Gson getJsonParser()
    {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new RestHelper.DateAdapter());
        Gson result = builder.create();
        return result;
    }

    //check network connection
    protected boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo()==null)
        {
            return false;
        }
        else
        {
            return connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
        }

    }

}
