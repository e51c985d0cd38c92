/*
 * Runs as a foreground service that copies warning-and-above logcat output into AgentAppLog.txt at
 * the root of external storage. onCreate moves the service to the foreground. onStartCommand
 * starts a background thread that runs writeLog every ten seconds, and writeLog streams logcat
 * lines into writeToFile, which appends them one at a time. The running logcat process is shared
 * through the volatile logProcess field, so onDestroy on the main thread can kill it and end the
 * blocking read; interrupting the thread then ends its loop.
 */
package com.zallafen.insurance.android.agentapp.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.emory.hubuddy.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class LoggerService extends Service {
    /**
     * Cached log file; it is resolved again and created whenever it is null or has been deleted.
     */
    File file = null;
    private Thread waiter;
    private volatile Process logProcess;
    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    /**
     * Keeps only the low 32 bits of the millisecond clock, so the result can wrap or be negative;
     * for example 0x100000005 ms gives 5.
     */
    public static int currentTimeMillis() {
        final long time = System.currentTimeMillis();
        return (int) (time & 0xffffffffL);
    }
    /**
     * Builds a bare notification with only an icon. On API 26 and above it creates channel
     * Hubuddy0011 if that channel is missing; the app's other notifications use the same channel
     * id.
     */
    private Notification getEmptyNotification() {
        Notification.Builder builder;
        String mNotificationChannelIt = "Hubuddy0011";
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(mNotificationChannelIt);
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                notificationChannel = new NotificationChannel(mNotificationChannelIt, "Hubuddy Nofications", importance);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            builder = new Notification.Builder(this, notificationChannel.getId());
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(R.drawable.launcher_icon).build();
    }
    @Override
    public void onCreate()
    {
        super.onCreate();
        // The clock-derived id only labels the foreground notification; going foreground before
        // any work starts makes the system less likely to kill the process while it logs.
        startForeground(currentTimeMillis(), getEmptyNotification());
    }

    @Override
    public void onDestroy() {
        if (waiter != null)
            waiter.interrupt();
        // Reads the volatile field once so the null check and destroy act on the same process;
        // destroying it closes logcat's output, so readLine in writeLog returns null and that loop
        // ends.
        Process p = logProcess;
        if (p != null)
            p.destroy();
        Toast.makeText(this, "Service destroyed", Toast.LENGTH_LONG).show();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start command creates and starts a fresh thread and overwrites waiter, so onDestroy
        // interrupts only the latest one.
        waiter = new Thread() {
            public void run() {
                // Restart the logging loop after any failure
                for (;;) {
                    try {
                        for (;;) {
                            // An interrupt during the logcat read is not seen there, but once
                            // writeLog returns, this sleep throws InterruptedException at once and
                            // the thread ends; any other exception is logged and the outer loop
                            // starts over after another ten-second wait.
                            Thread.sleep(10000);
                            writeLog();
                        }
                    } catch (InterruptedException e) {
                        android.util.Log.d("", "Waiter interrupted!");
                        return;
                    }catch (Exception e){
                        android.util.Log.e("", "Writing log failed");
                    }
                }

            }
        };
        waiter.setName("Logger Thread");
        waiter.start();
        SharedPreferences mPrefs = getSharedPreferences("FIRST_LAUNCH", MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = mPrefs.edit();
        // Records in the FIRST_LAUNCH preferences that the logger thread has started; apply writes
        // asynchronously.
        prefEditor.putBoolean ( "isThreadStarted", true).apply();
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }
    private void writeLog() {
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            // Without -d, logcat keeps streaming, so this method normally blocks until the process
            // is destroyed; *:W keeps only warnings and above for every tag.
            process =  Runtime.getRuntime().exec("logcat *:W");
            logProcess = process;
            bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                writeToFile(line);
            }
        } catch (IOException e) {
        } finally {
            // Runs after both a normal end and a swallowed IOException; closing the reader and
            // destroying the process keeps a pass from leaving a logcat child running.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
            if (process != null)
                process.destroy();
        }
    }
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public void writeToFile(String section_inputText) {


        if (section_inputText == null)
            return;


        boolean isFileCreatedSuccessfully = false;

        // If the file already exists on disk while the field is null, createNewFile returns false
        // and this one line is dropped; later calls take the else branch and write normally.
        if (file == null || !file.exists()) {

            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AgentAppLog.txt");

            try {
                isFileCreatedSuccessfully = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            isFileCreatedSuccessfully = true;
        }

        if (!isExternalStorageWritable())
            return;

        if (!(isFileCreatedSuccessfully && file.exists() && file.canWrite() ))
            return;

        FileWriter out = null;
        try {
            out = new FileWriter(file, true);
            // Opens in append mode for each line, so every line reaches the file when the writer
            // closes; the separator puts a space before and after each newline.
            out.write(section_inputText + " \n ");
        } catch (IOException e) {
            android.util.Log.d("File Writing", e.getMessage());
        } finally {
            try {
                // Close the data output stream.
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
