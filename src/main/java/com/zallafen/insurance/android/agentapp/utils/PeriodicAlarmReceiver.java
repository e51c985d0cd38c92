/*
 * Schedules a repeating wake-up alarm that broadcasts to this receiver, and reacts to each
 * broadcast by checking whether the GPS provider is enabled. When GPS is off it posts a
 * high-importance notification whose text is read from shared preferences. When GPS is on it only
 * logs. setUpAlarm must be called to start the cycle, and calling it again replaces the earlier
 * schedule.
 */
package com.zallafen.insurance.android.agentapp.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;

import com.emory.hubuddy.R;

import java.util.Calendar;
import java.util.Date;

public class PeriodicAlarmReceiver extends BroadcastReceiver {
	private NotificationManager mNotificationManager;
	/**
	 * The id is fixed at 1, so each new notification replaces the previous one instead of adding
	 * another.
	 */
	private int notificationId = 1;

	
	private void sendNotification(Context context) {
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tapping the notification broadcasts to this receiver again, which re-checks GPS and may
		// post the notification again.
		Intent intent = new Intent(context,PeriodicAlarmReceiver.class);
		PendingIntent notificationIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification;
		Notification.Builder mBuilder;
		// Notification channels are required from API 26; the channel is created once and then
		// reused by its id.
		if (Build.VERSION.SDK_INT >= 26) {
			String channelId = "Hubuddy0011";
			NotificationChannel channel = mNotificationManager
					.getNotificationChannel(channelId);
			if (channel == null) {
				channel = new NotificationChannel(channelId, "Hubuddy Nofications",NotificationManager.IMPORTANCE_HIGH);
				mNotificationManager.createNotificationChannel(channel);
			}
			mBuilder = new Notification.Builder(context,
					channel.getId());
		} else {
			mBuilder = new Notification.Builder(context);
		}
		mBuilder.setSmallIcon(R.drawable.logo).setContentTitle("Telematics")
				.setAutoCancel(false);
		
		// Mode 0 is private mode. When the key is missing, the default given here is shown.
		SharedPreferences sp = context.getSharedPreferences("file_telematics",0);
		String notificationText= sp.getString("notificationText", "");
		mBuilder.setContentText(notificationText);
		mBuilder.setDefaults(Notification.DEFAULT_VIBRATE
					| Notification.DEFAULT_LIGHTS);
		mBuilder.setContentIntent(notificationIntent);
		notification = mBuilder.build();
		mNotificationManager.notify(notificationId, notification);

	}
	
	public static void setUpAlarm(Context context, long periodMillis) {
		Calendar alarmCalender = null;
		alarmCalender = Calendar.getInstance();
		alarmCalender.setTimeInMillis(new Date().getTime());
		// The first trigger is set to 15:00 today, keeping the seconds and milliseconds of the
		// current time. For example, if this is called at 16:20, the start time is already past
		// and the alarm fires at once, then repeats every periodMillis.
		alarmCalender.set(alarmCalender.get(Calendar.YEAR),
				alarmCalender.get(Calendar.MONTH),
				alarmCalender.get(Calendar.DAY_OF_MONTH), 15, 0);
		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent broadcastIntent = new Intent(context,
				PeriodicAlarmReceiver.class);
		// The same request code, target and flags yield the same PendingIntent on every call, so
		// the cancel below removes any earlier schedule first.
		PendingIntent pending = PendingIntent.getBroadcast(context, 0,
				broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		try {
			alarmMgr.cancel(pending);
		} catch (Exception ex) {
		}
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, alarmCalender.getTimeInMillis(),
				periodMillis, pending);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		if(locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )){
			android.util.Log.w("PROVIDED STATUS", "ON " +new Date().toString());
		}else{
			android.util.Log.w("PROVIDED STATUS", "OFF " +new Date().toString());	
			sendNotification(context);
		}
		
	}

}
