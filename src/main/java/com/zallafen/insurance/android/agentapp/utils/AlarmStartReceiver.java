/*
 * Schedules weekly medication reminders with AlarmManager and handles every broadcast they
 * produce. weeklyBasedAlarm registers a repeating "SetAlarm" broadcast back to this receiver.
 * onReceive checks the reminder's date window, then showNotification posts an alarm notification
 * with Snooze, Dismiss and Take Medication actions and starts AlarmTunePlayerService. Those
 * actions return here to stop the tune, clear the notification, re-post it after 30 seconds, or
 * open an activity. On boot, resetAlarms re-saves and re-schedules every stored reminder.
 * cancelAlarm and weeklyBasedAlarm read the context field, so they only work after onReceive has
 * set it.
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
import android.media.Ringtone;
import android.os.Build;
import android.util.Log;

import app.alarm.ReminderDatabase;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.activities.MainContentNavigationActivity;
import com.zallafen.insurance.android.agentapp.activities.SplashScreen;
import com.zallafen.insurance.android.agentapp.app.AgentApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlarmStartReceiver extends BroadcastReceiver {

    Ringtone r;
    /**
     * Set at the start of each onReceive; cancelAlarm and weeklyBasedAlarm use this field, not a
     * parameter, to build their PendingIntents and reach AlarmManager.
     */
    Context context;
    public final String SNOOZE = "Snooze";
    public final String DISMISS = "Dismiss";
    public final String TAKEMEDICATION = "takeMedication";
    /**
     * One fixed id for every reminder, so a new reminder replaces the one already shown, and
     * dismissNotification cancels by this same id.
     */
    public final int ALARM_NOTIFICATION_ID = 1000;

    /**
     * Filled from the extras of a "SetAlarm" broadcast and read within that same call.
     */
    public String fromdate = null, todate = null, medname = null;

    private void dismissNotification(Context context, int alarmId) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(alarmId);

    }

    /**
     * Each stored reminder moves to a new id and is scheduled again. Only the first detail row,
     * med.get(0), is read, so each stored id must have at least one row.
     */
    private void resetAlarms(Context context, Intent intent) {
        Log.d("Boot Recieved", "Device Restarted");
        ReminderDatabase rDB = new ReminderDatabase(context);
        List<Integer> alarmId = rDB.getAlarmIds();

        for (int i = 0; i < alarmId.size(); i++) {
            List<MedicationData> med = rDB.getAlarmDetails(alarmId.get(i));

            // Cancels using the old id, so the PendingIntent it matches is the one
            // weeklyBasedAlarm registered under that id.
            cancelAlarm(context, alarmId.get(i));
            rDB.deleteAlarm(alarmId.get(i));
            // The new id is one above whatever getMaxAlarmId reports after the old row is deleted.
            int newid = rDB.getMaxAlarmId() + 1;
            Log.d("new alarm id", "new alarm id is " + String.valueOf(newid) );
            rDB.saveAlarm(med.get(0).getMedId(), newid, med.get(0).getFromDate(),
                    med.get(0).getTodate(), med.get(0).getDayTime(), med.get(0).getDay(),
                    med.get(0).getHour(), med.get(0).getMin(), med.get(0).getPattern(), med.get(0).getMedicationName());

            // Maps the stored day name to Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is
            // 7. The match ignores case, so "MonDay" still matches "Monday". Any other string
            // leaves day at 0.
            int day = 0;
            if (med.get(0).getDay().equalsIgnoreCase("Sunday"))
                day = 1;
            else if (med.get(0).getDay().equalsIgnoreCase("MonDay"))
                day = 2;
            else if (med.get(0).getDay().equalsIgnoreCase("Tuesday"))
                day = 3;
            else if (med.get(0).getDay().equalsIgnoreCase("Wednesday"))
                day = 4;
            else if (med.get(0).getDay().equalsIgnoreCase("Thursday"))
                day = 5;
            else if (med.get(0).getDay().equalsIgnoreCase("Friday"))
                day = 6;
            else if (med.get(0).getDay().equalsIgnoreCase("Saturday"))
                day = 7;


            weeklyBasedAlarm(day, med.get(0).getHour(), med.get(0).getMin(), med.get(0).getPattern(), newid, med.get(0).getFromDate(), med.get(0).getTodate(), med.get(0).getMedicationName());
        }
        System.out.println("++++++++++++++++++" + rDB.getMaxAlarmId());

    }

    /**
     * Request code 1 with FLAG_ONE_SHOT, so the PendingIntent can be used once. The
     * "snooze_invoke" broadcast comes back to onReceive, which posts the notification again.
     */
    private void setSnooze(Context context, String MedicationName) {
        Intent intent = new Intent(context, AlarmStartReceiver.class);
        intent.setAction("snooze_invoke");
        intent.putExtra("MedicationName", MedicationName);
        PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Fires 30 * 1000 = 30000 ms after now.
        long snoozeTime = new Date().getTime() + 30 * 1000;
        alarmManager.set(AlarmManager.RTC_WAKEUP, snoozeTime, sender);

    }

    private void showNotification(Context context, String MedicationName) {
        // All three PendingIntents use request code 0 but differ in action, so the system keeps
        // them apart. FLAG_UPDATE_CURRENT refreshes the MedicationName extra on the snooze intent,
        // which the snooze path needs to post the notification again.
        Intent intent = new Intent(context, AlarmStartReceiver.class);
        intent.setAction(SNOOZE);
        intent.putExtra("MedicationName", MedicationName);
        PendingIntent pendingSnooze = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent dismissIntent = new Intent(context, AlarmStartReceiver.class);
        dismissIntent.setAction(DISMISS);
        PendingIntent pendingDismiss = PendingIntent.getBroadcast(context, 0, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent takemedIntent = new Intent(context, AlarmStartReceiver.class);
        takemedIntent.setAction(TAKEMEDICATION);
        PendingIntent pendingTakemedication = PendingIntent.getBroadcast(context, 0, takemedIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = null;
            String id = "Hubuddy0011";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is looked up by id and created only if it does not exist yet, so
                // repeated calls reuse it. AlarmTunePlayerService uses the same channel id.
                mChannel = notificationManager.getNotificationChannel(id);
                if (mChannel == null) {
                    mChannel = new NotificationChannel(id, "Hubuddy Nofications", NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(mChannel);
                }
            }
            notificationBuilder = new Notification.Builder(context, mChannel.getId());
        } else {
            notificationBuilder = new Notification.Builder(context);
        }

        notificationBuilder.setSmallIcon(R.drawable.launcher_icon);
        notificationBuilder.setContentTitle("HuBuddy Reminder");
        notificationBuilder.setContentText(MedicationName);
        notificationBuilder.addAction(R.drawable.ic_snooze_black_18dp, SNOOZE, pendingSnooze);
        notificationBuilder.addAction(R.drawable.ic_alarm_off_black_18dp, DISMISS, pendingDismiss);

        notificationBuilder.addAction(R.drawable.ic_alarm_off_black_18dp, "Take Medication", pendingTakemedication);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        notificationBuilder.setCategory(Notification.CATEGORY_ALARM);
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        Notification notification = notificationBuilder.build();
        // FLAG_INSISTENT makes the notification sound repeat until it is cancelled. FLAG_NO_CLEAR
        // keeps a clear-all from removing it, so one of the actions has to end it.
        notification.flags = notification.flags | Notification.FLAG_INSISTENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notificationManager.notify(ALARM_NOTIFICATION_ID, notification);
        // From Android O a service started with startForegroundService must call startForeground
        // soon after, which AlarmTunePlayerService does in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, AlarmTunePlayerService.class));
        } else {
            context.startService(new Intent(context, AlarmTunePlayerService.class));
        }

    }

    /**
     * Cancellation matches by component, action and request code, not by extras. The intent here
     * therefore has to carry the same "SetAlarm" action and id that weeklyBasedAlarm used.
     */
    public void cancelAlarm(Context context, int id) {

        Intent intent = new Intent(context,
                AlarmStartReceiver.class);

        intent.setAction("SetAlarm");

        PendingIntent sender = PendingIntent.getBroadcast(
                this.context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

        am.cancel(sender);

        Log.d(AlarmStartReceiver.class.getName(), "Alarm Cancelled " + id);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Alarm start reciever ","Alarm Start Reciever Invoked");
        this.context = context;
        // Dispatches on the intent action. Snooze, Dismiss, Take Medication and snooze_invoke
        // first stop the tune service so that no sound outlives the notification.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            resetAlarms(context, intent);
        } else if (intent.getAction() != null && intent.getAction().equals("SetAlarm")) {
            // Expects from_date and to_date in yyyy-MM-dd form; the parse below uses that pattern.
            fromdate = intent.getExtras().getString("from_date");
            todate = intent.getExtras().getString("to_date");
            intent.getExtras().getInt("ID");

            medname = intent.getExtras().getString("MedicationName");

            Log.d("From Date", fromdate);
            Log.d("toDate ", todate);
            Date toDate = null;
            Date frmDate = null;

            Date currDate = null;
            String pattern = "yyyy-MM-dd";
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            try {
                // Start of the current day
                Calendar calendar = Calendar.getInstance();
                // Clearing the hour, AM_PM, minute, second and millisecond fields leaves midnight
                // of today in local time. Parsed yyyy-MM-dd dates also land on midnight, so
                // equals() matches on the first and last day.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.clear(Calendar.HOUR_OF_DAY);
                calendar.clear(Calendar.AM_PM);
                calendar.clear(Calendar.HOUR);
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                calendar.clear(Calendar.MILLISECOND);

                currDate = calendar.getTime();
                frmDate = format.parse(fromdate);
                toDate = format.parse(todate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The date window is inclusive at both ends. A reminder fires on today only if
            // from_date is on or before today and to_date is on or after today. Outside that
            // window the weekly alarm stays registered, and nothing is shown.
            if ((currDate.equals(frmDate) || currDate.after(frmDate)) && (currDate.equals(toDate) || currDate.before(toDate))) {

                Date date = new Date();

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
                String logString = "Your alarm raised at   " + formatter.format(date);

                showNotification(context, medname);
                Utils.writeToFile("Alarm raised at  " + logString, "AlarmLoggerTest");
            } else {
                Log.d("Invalid Date ", todate);
            }


        } else if (intent.getAction() != null && intent.getAction().equals(SNOOZE)) {
            context.stopService(new Intent(context, AlarmTunePlayerService.class));
            dismissNotification(context, ALARM_NOTIFICATION_ID);
            setSnooze(context, intent.getStringExtra("MedicationName"));
        } else if (intent.getAction() != null && intent.getAction().equals(DISMISS)) {
            context.stopService(new Intent(context, AlarmTunePlayerService.class));
            dismissNotification(context, ALARM_NOTIFICATION_ID);

        } else if (intent.getAction() != null && intent.getAction().equals(DISMISS)) {
            context.stopService(new Intent(context, AlarmTunePlayerService.class));
            dismissNotification(context, ALARM_NOTIFICATION_ID);

        } else if (intent.getAction() != null && intent.getAction().equals("snooze_invoke")) {
            context.stopService(new Intent(context, AlarmTunePlayerService.class));
            showNotification(context, intent.getStringExtra("MedicationName"));


        }else if (intent.getAction() != null && intent.getAction().equals(TAKEMEDICATION)) {
            context.stopService(new Intent(context, AlarmTunePlayerService.class));
            dismissNotification(context, ALARM_NOTIFICATION_ID);
            Intent performSOSIntent = null;
            // A non-blank first name on the static user info goes straight to the main screen with
            // CurrentItem 4. Anything else goes through SplashScreen, with an extra marking the
            // take-medication request.
            if (AgentApp.userInfo != null && AgentApp.userInfo.getFirstName() != null && AgentApp.userInfo.getFirstName().trim().length() != 0) {
                performSOSIntent = new Intent(context, MainContentNavigationActivity.class);
                // setFlags replaces all flags, so it must come before addFlags. NEW_TASK is needed
                // to start an activity from a receiver's context, and CLEAR_TASK replaces any
                // existing task.
                performSOSIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                performSOSIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                performSOSIntent.putExtra("CurrentItem", 4);
            }else {
               performSOSIntent = new Intent(context, SplashScreen.class);
                performSOSIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                performSOSIntent.putExtra("TAKEMEDICATION","takemedication");
                performSOSIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }


            context.startActivity(performSOSIntent);


        } else {
            Log.d("Device restarted", "Device restarted and intent return null");
        }

    }

    /**
     * Converts 12-hour time to 24-hour time. "pm" with hour < 12 adds 12, so 3 pm becomes 15 and
     * 12 pm stays 12; 12 am becomes 0; other hours pass through. The alarm repeats every
     * INTERVAL_DAY * 7 = 604800000 ms. Request code id gives each alarm its own PendingIntent, and
     * FLAG_UPDATE_CURRENT replaces the extras of one that already has that id.
     */
    public void weeklyBasedAlarm(int dayOfWeek, int hour, int min, String pattern, int id, String fromdte, String todte, String medname) {
        Log.d("hour is ", String.valueOf(hour));
        Log.d("min is :  ", String.valueOf(min));
        Log.d("min is :  ", String.valueOf(pattern));
        Log.d("Alarm id is :  ", String.valueOf(id));
        Calendar calSet = Calendar.getInstance();

        int updatehours = 0;
        // Converts 12-hour input to 24-hour. For example, hour 7 with "pm" gives 19, and hour 12
        // with "am" gives 0.
        if (pattern.equalsIgnoreCase("pm") && hour < 12) {

            updatehours = hour + 12;
        } else if (pattern.equalsIgnoreCase("am") && hour == 12) {
            updatehours = 0;
        } else {
            updatehours = hour;
        }
        // Setting DAY_OF_WEEK moves the date within the current week, so the result can fall
        // earlier than now. The check below handles that case.
        calSet.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calSet.set(Calendar.HOUR_OF_DAY, updatehours);
        calSet.set(Calendar.MINUTE, min);
        calSet.set(Calendar.SECOND, 00);
        calSet.set(Calendar.MILLISECOND, 00);


        Log.d("calender time before", "before  " + calSet.getTime().toString());

        Log.d("calender time after", "after " + calSet.getTime().toString());

        // Already passed this week: move to next week
        if (calSet.getTimeInMillis() < System.currentTimeMillis()) {
            // For example, a Monday 08:00 reminder set on a Wednesday first lands two days back,
            // and adding 7 days moves it to next Monday.
            calSet.add(Calendar.DATE, 7);
        }


        // The context here is the field, not a parameter. The request code id lets cancelAlarm
        // find this exact PendingIntent later.
        Intent i = new Intent(context, AlarmStartReceiver.class);

        i.putExtra("MedicationName", medname);


        i.setAction("SetAlarm");
        i.putExtra("from_date", fromdte);
        i.putExtra("to_date", todte);
        PendingIntent sender = PendingIntent.getBroadcast(this.context, id, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the wall-clock time. Each firing delivers a "SetAlarm"
        // broadcast, which onReceive checks against from_date and to_date.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, sender);
        Log.d("Alarm Time", calSet.getTime().toString());

        Utils.writeToFile("Alarm set at  " + calSet.getTime(), "AlarmReminderDetails");

    }
}
