/*
 * Plays the alarm tune for a reminder as a foreground service. The receiver starts it when a
 * notification is shown and stops it when the user acts on one. onCreate enters the foreground
 * with an empty notification and loads a looping player on the alarm stream, using the tune saved
 * in preferences or the default alarm ringtone. onStartCommand prepares the player, and a
 * 20-second CountDownTimer starts and then stops playback. onDestroy cancels the timer and
 * releases the player.
 */
package com.zallafen.insurance.android.agentapp.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;

import java.io.IOException;

public class AlarmTunePlayerService extends Service {


    MediaPlayer mediaPlayer = null;
    CountDownTimer playbackTimer = null;
    MediaPlayer player;


    /**
     * Keeps only the low 32 bits of the current time and casts them to int, so the value can be
     * negative. It serves as the foreground notification id.
     */
    public static int currentTimeMillis() {
        long ms = System.currentTimeMillis() & 0xffffffffL;
        return (int) ms;
    }

    /**
     * The notification has no title or text. It only satisfies startForeground and uses the same
     * channel id as the receiver's reminder notifications.
     */
    private Notification getEmptyNotification() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = null;
            String id = "Hubuddy0011";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mChannel = notificationManager.getNotificationChannel(id);
                if (mChannel == null) {
                    mChannel = new NotificationChannel(id, "Hubuddy Nofications", NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(mChannel);
                }
            }
            notificationBuilder = new Notification.Builder(this, mChannel.getId());
        } else {
            notificationBuilder = new Notification.Builder(this);
        }

        return notificationBuilder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so the service is in the foreground soon after startForegroundService, before
        // the media setup below.
        startForeground(currentTimeMillis(), getEmptyNotification());
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_ALARM);
        player.setLooping(true);
        try {
            // A stored "ReminderTuneUri" takes precedence. A missing key or a null value falls
            // back to the default alarm ringtone, as does a stored tune that cannot be set. Other
            // setDataSource errors are only logged.
            SharedPreferences sharedPref = getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
            if (sharedPref.contains("ReminderTuneUri")) {
                String currentTune = sharedPref.getString("ReminderTuneUri", null);

                if (currentTune != null) {
                    try {
                        player.setDataSource(this, Uri.parse(currentTune));
                    } catch (IOException | IllegalArgumentException | SecurityException e) {
                        e.printStackTrace();
                        // reset() returns the player to its idle state, which clears the stream
                        // type and looping. Both are set again before the fallback source is
                        // loaded.
                        player.reset();
                        player.setAudioStreamType(AudioManager.STREAM_ALARM);
                        player.setLooping(true);
                        player.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                    }
                } else {

                    player.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                }
            } else {
                player.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

        // Cancelling the timer first keeps onFinish from touching the player after it is released.
        if (playbackTimer != null)
            playbackTimer.cancel();
        try {
            // stop() throws IllegalStateException if the player never reached a playable state,
            // for example when loading the tune failed. The exception is caught so that release()
            // still runs.
            player.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        player.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Once the player reports it is prepared, the timer runs for 20 * 1000 ms with 1000 ms
            // ticks. Each tick calls start(), so playback begins within the first second. onFinish
            // stops it if it is still playing, even though the player loops.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                MediaPlayer toBePlayed;

                @Override
                public void onPrepared(MediaPlayer mediaplayer) {
                    toBePlayed = mediaplayer;
                    // Play for 20 seconds, then stop
                    playbackTimer = new CountDownTimer(20 * 1000, 1000) {

                        @Override
                        public void onFinish() {

                            if (toBePlayed.isPlaying()) {

                                toBePlayed.stop();
                            }
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            toBePlayed.start();
                        }

                    }.start();
                }
            });
            // A synchronous prepare. If onCreate could not set a data source, it throws
            // IllegalStateException, which is caught, and the service stays up without sound.
            player.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }
}
