/*
 * Tests medications and their reminders end to end: adding, editing and deleting through the
 * screens, the reminder rows in ReminderDatabase, and the weekly alarms in the shadowed
 * AlarmManager. fill sets a standard form, save submits it and waits, rows reads back each row's
 * day_time, and alarmTimes turns each scheduled alarm into a "weekday hour:minute" key that is
 * compared with ASPIRIN. Other tests cover the notification's snooze, dismiss and video actions,
 * rescheduling after a boot, slot-time and course-date checks, AlarmStartReceiver's date window,
 * and which tune the tune service plays. signedIn clears the alarm and service that the app's
 * start sets going, so later counts see only what the test made.
 */
package com.zallafen.insurance.android.agentapp.activities;

import static com.zallafen.insurance.android.agentapp.AppHost.follow;
import static com.zallafen.insurance.android.agentapp.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.TimePickerDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.AppHost;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.utils.AlarmStartReceiver;
import com.zallafen.insurance.android.agentapp.utils.AlarmTunePlayerService;
import com.zallafen.insurance.android.agentapp.utils.PeriodicAlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.alarm.ReminderDatabase;

/** Medications and their reminders. */
@RunWith(RobolectricTestRunner.class)
public class MedicationsTest {

    /**
     * The Robolectric application and its alarm and notification managers; checks read them
     * through their shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void backend() throws Exception {
        AppHost.backend();
    }

    /** The day so many days from today, in the pattern. */
    static String day(String pattern, int fromToday) {
        // fromToday days are added as whole 86,400,000 ms steps, and the L suffix keeps the
        // product in long arithmetic; for example, day("MM/dd/yyyy", 13) is the date 13 days
        // ahead, and -1 gives yesterday.
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    private static void dates(Activity add, String from, String to) {
        ((TextView) add.findViewById(R.id.from_date)).setText(from);
        ((TextView) add.findViewById(R.id.to_date)).setText(to);
    }

    /** Morning and evening, Monday and Thursday, two weeks from today, remind me. */
    static void fill(Activity add, String name) {
        ((EditText) add.findViewById(R.id.medication_name)).setText(name);
        // Each click toggles an option on from its default, adding the morning and evening slots
        // and the Monday and Thursday days.
        for (int id : new int[]{R.id.morning_toggle, R.id.evening_toggle, R.id.monday, R.id.thursday}) {
            add.findViewById(id).performClick();
        }
        // The click goes to the custom switch widget inside the remind-me row, not to the row
        // itself.
        add.findViewById(R.id.remind_me_switch).findViewById(R.id.custom_switch_widget).performClick();
        // Offsets 0 to 13 give a 14-day course, which always holds two Mondays and two Thursdays.
        dates(add, day("MM/dd/yyyy", 0), day("MM/dd/yyyy", 13));
    }

    static void save(Activity add) {
        add.findViewById(R.id.save_button).performClick();
        // The add screen finishes once the save has gone through, so waiting on isFinishing keeps
        // later checks from reading the database too early.
        idleUntil(add::isFinishing);
    }

    /** The day_time of each reminder row. */
    private List<String> rows() {
        ReminderDatabase reminders = new ReminderDatabase(app);
        List<String> rows = new ArrayList<>();
        // Only the first detail of each alarm id is read; the order of the list follows
        // getAlarmIds.
        reminders.getAlarmIds().forEach(id -> rows.add(reminders.getAlarmDetails(id).get(0).getDayTime()));
        return rows;
    }

    /** Day of week and time of each weekly alarm, each due within the coming week. */
    private Set<String> alarmTimes() {
        Set<String> times = new TreeSet<>();
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Milliseconds from now until the alarm's next trigger.
            long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
            // Every alarm must repeat weekly and fire within the next week, so a trigger left in
            // the past or a daily interval fails here.
            assertTrue(ahead > 0 && ahead <= alarm.getIntervalMs() && alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY * 7);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // DAY_OF_WEEK counts Sunday as 1, so Monday is 2 and Thursday is 5; minutes are not
            // padded, so 08:00 becomes "8:0" and 19:30 stays "19:30".
            times.add(at.get(Calendar.DAY_OF_WEEK) + " " + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        }
        return times;
    }

    /**
     * The alarms fill's form gives with default times: morning 8:00 and evening 18:00 on Monday
     * (2) and Thursday (5).
     */
    private static final Set<String> ASPIRIN = new TreeSet<>(List.of("2 8:0", "2 18:0", "5 8:0", "5 18:0"));

    private static LinearLayout listed(Activity page, String name) {
        LinearLayout list = page.findViewById(R.id.container_layout);
        // Waits until the list holds exactly one entry titled name; callers pass the title with
        // its trailing space, as the page shows it.
        idleUntil(() -> list.getChildCount() == 1 && name.equals(((TextView) list.getChildAt(0).findViewById(R.id.medication_title)).getText()));
        return list;
    }

    /** Signs in; the daily GPS check and the log copier that the app's start sets going are put aside, so only the reminders' are seen. */
    private Activity signedIn() {
        Activity dashboard = AppHost.signedIn("ann@hubuddy.example", "secret1");
        // cancel removes the alarm whose PendingIntent matches this broadcast to
        // PeriodicAlarmReceiver, so getScheduledAlarms then holds only reminder alarms.
        alarms.cancel(PendingIntent.getBroadcast(app, 0, new Intent(app, PeriodicAlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE));
        // Taking the start's service off the started-service queue lets a later
        // getNextStartedService return the tune service, which the ringing test checks.
        shadowOf(app).getNextStartedService();
        return dashboard;
    }

    /**
     * Signs in and saves fill's Aspirin form, which leaves the four ASPIRIN alarms and four
     * reminder rows.
     */
    private Activity dashboardWithAspirin() {
        Activity dashboard = signedIn();
        dashboard.findViewById(R.id.add_medication).performClick();
        Activity add = follow(dashboard);
        fill(add, "Aspirin");
        save(add);
        return dashboard;
    }

    @Test
    public void addingAMedicationSavesItWithAWeeklyAlarmAndARowForEachDayAndSlot() {
        Activity dashboard = signedIn();
        dashboard.findViewById(R.id.add_medication).performClick();
        Activity add = follow(dashboard);
        // Saving before a name is entered must put an error on the name field.
        add.findViewById(R.id.save_button).performClick();
        assertNotNull(((EditText) add.findViewById(R.id.medication_name)).getError());
        // Without a camera the picture's choices start at "Select a picture", which opens the gallery.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        add.findViewById(R.id.take_medicine_pic).performClick();
        // With both permissions granted, the first choice in the picture dialog is expected to be
        // "Select a picture", and picking it must fire an ACTION_PICK intent.
        assertEquals("Select a picture", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Intent.ACTION_PICK, shadowOf(add).getNextStartedActivity().getAction());
        fill(add, "Aspirin");
        // Noon and night, added to fill's morning and evening, switch on all four slots.
        add.findViewById(R.id.noon_toggle).performClick();
        add.findViewById(R.id.night_toggle).performClick();
        // Opens the evening time picker; idling the main looper lets the dialog show before it is
        // fetched.
        add.findViewById(R.id.evening_time_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Moves the evening slot from its default 18:00 to 19:30 and confirms with the positive
        // button.
        picker.updateTime(19, 30);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        save(add);

        // Eight rows, one per slot on each of Monday and Thursday. The picked time is written
        // without a leading zero ("7:30 PM"), while the defaults keep one ("08:00 AM").
        assertEquals(List.of("08:00 AM", "08:00 AM", "01:00 PM", "01:00 PM", "7:30 PM", "7:30 PM", "09:00 PM", "09:00 PM"), rows());
        // Noon becomes 13:00 and night 21:00 on both days, next to 8:00 and the picked 19:30.
        assertEquals(new TreeSet<>(List.of("2 8:0", "2 13:0", "2 19:30", "2 21:0", "5 8:0", "5 13:0", "5 19:30", "5 21:0")), alarmTimes());
        dashboard.findViewById(R.id.medication).performClick();
        LinearLayout list = listed(follow(dashboard), "Aspirin ");
        // The list row shows the four slot times, one per line, in slot order.
        assertEquals("08:00 AM\n01:00 PM\n7:30 PM\n09:00 PM", ((TextView) list.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void theMedicinePageListsEditsAndDeletesWithTheAlarms() {
        Activity dashboard = signedIn();
        dashboard.findViewById(R.id.medication).performClick();
        // A one-element array lets the lambda hand the started intent back out, since a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(dashboard).getNextStartedActivity()) != null);
        // Building the page through an ActivityController lets the test drive pause and resume on
        // it later.
        ActivityController<MainContentNavigationActivity> page = Robolectric.buildActivity(MainContentNavigationActivity.class, next[0]).setup();
        TextView add = page.get().findViewById(R.id.add_medication_button);
        idleUntil(add::isShown);
        add.performClick();
        Activity adding = follow(page.get());
        fill(adding, "Aspirin");
        save(adding);
        // The list checks below rely on this pause and resume cycle to show the saved medication.
        page.pause().resume();
        // Opens the edit screen for the single listed entry.
        listed(page.get(), "Aspirin ").findViewById(R.id.edit_view).performClick();

        Activity edit = follow(page.get());
        EditText name = edit.findViewById(R.id.medication_name);
        assertEquals("Aspirin", name.getText().toString());
        name.setText("Aspirin 100");
        save(edit);
        page.pause().resume();
        listed(page.get(), "Aspirin 100 ").findViewById(R.id.edit_view).performClick();
        // After a rename, the alarms and rows are still the same four, so editing replaces the
        // reminders rather than adding to them.
        assertEquals(ASPIRIN, alarmTimes());
        assertEquals(4, rows().size());

        Activity delete = follow(page.get());
        // Deleting asks for confirmation; the positive button confirms, and the screen then
        // finishes.
        delete.findViewById(R.id.delete_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(delete::isFinishing);
        page.pause().resume();
        TextView error = page.get().findViewById(R.id.error_message);
        idleUntil(() -> error.getText().toString().equals("No Medications Available"));
        // Deleting must clear both the reminder rows and every scheduled alarm.
        assertTrue(rows().isEmpty() && shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /**
     * Idles the main looper so that any pending notification is posted, then checks whether
     * notification 1000 is present; it returns that notification, or null when shown is false.
     */
    private Notification reminder(boolean shown) {
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf(notices).getNotification(1000);
        assertEquals(shown, reminder != null);
        return reminder;
    }

    /** Fires a weekly alarm, as its time comes. */
    private void ring() {
        // Snooze alarms are one-shot with a zero interval, so the filter always picks a repeating
        // weekly reminder alarm.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).getScheduledAlarms().stream().filter(a -> a.getIntervalMs() > 0).findFirst().get());
    }

    @Test
    public void theReminderRingsAndItsButtonsSnoozeDismissAndOpenTheVideoPage() throws Exception {
        dashboardWithAspirin();
        ring();
        assertEquals("Aspirin", shadowOf(reminder(true)).getContentText());
        // Ringing also starts the tune service; its intent is next on the queue because signedIn
        // removed the one before it.
        assertEquals(AlarmTunePlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Action 0 snoozes: the notification goes away and a one-shot alarm is set 30 seconds
        // ahead, rounded to whole seconds.
        reminder(true).actions[0].actionIntent.send();
        reminder(false);
        ScheduledAlarm snooze = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(30, Math.round((snooze.getTriggerAtMs() - System.currentTimeMillis()) / 1000.0));
        shadowOf(alarms).fireAlarm(snooze);
        assertEquals("Aspirin", shadowOf(reminder(true)).getContentText());
        // Action 1 dismisses: the notification goes away and a service is stopped.
        reminder(true).actions[1].actionIntent.send();
        reminder(false);
        assertNotNull(shadowOf(app).getNextStoppedService());

        ring();
        // Action 2 opens the video page, which must show pager item 3.
        reminder(true).actions[2].actionIntent.send();
        reminder(false);
        Intent video = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(MainContentNavigationActivity.class, video).setup().get();
        assertEquals(3, ((ViewPager) page.findViewById(R.id.pager)).getCurrentItem());
        // With no user info loaded, the same action must open SplashScreen with the TAKEMEDICATION
        // extra, which StartTest shows routing on to the video page.
        AgentApp.userInfo = null;
        ring();
        reminder(true).actions[2].actionIntent.send();
        reminder(false);
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.hasExtra("TAKEMEDICATION"));
    }

    @Test
    public void afterABootEveryReminderRowIsScheduledAgain() {
        dashboardWithAspirin();
        // Cancelling every alarm, as a reboot would lose them, leaves the boot broadcast to
        // rebuild them from the four stored rows.
        shadowOf(alarms).getScheduledAlarms().forEach(alarm -> alarms.cancel(alarm.operation));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(ASPIRIN, alarmTimes());
        assertEquals(4, rows().size());
    }

    @Test
    public void theTimesOfEachSlotAndTheCourseDatesAreChecked() {
        // Slot ranges: morning 00:00 to 11:59, afternoon 12:00 to 16:59, evening 17:00 to 19:59,
        // and night 20:00 to 23:59. Each upper bound stops just before the start of the next slot.
        assertTrue(AddMedication.isValidMorningTime(app, "00:00:00") && AddMedication.isValidMorningTime(app, "11:59:00")
                && !AddMedication.isValidMorningTime(app, "12:00:00"));
        assertTrue(AddMedication.isValidAfternoonTime(app, "12:00:00") && AddMedication.isValidAfternoonTime(app, "16:59:00")
                && !AddMedication.isValidAfternoonTime(app, "17:00:00"));
        assertTrue(AddMedication.isValidEveningTime(app, "17:00:00") && AddMedication.isValidEveningTime(app, "19:59:00")
                && !AddMedication.isValidEveningTime(app, "20:00:00"));
        assertTrue(AddMedication.isValidNightTime(app, "20:00:00") && AddMedication.isValidNightTime(app, "23:59:00")
                && !AddMedication.isValidNightTime(app, "19:59:00"));
        // The last failing check, 19:59 as a night time, leaves this toast.
        assertEquals("Night time should be between 8:00 PM - 11:59 PM", ShadowToast.getTextOfLatestToast());

        Activity add = Robolectric.buildActivity(AddMedication.class).setup().get();
        fill(add, "Aspirin");
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Picks a day that is neither Monday nor Thursday: tomorrow if today is one of them
        // (giving a Tuesday or Friday), otherwise today. A one-day course on that day holds none
        // of the selected days.
        String other = day("MM/dd/yyyy", weekday == Calendar.MONDAY || weekday == Calendar.THURSDAY ? 1 : 0);
        // Each case gives a start date, an end date and the toast the save must show.
        String[][] cases = {
                {other, other, "Selected days are not in the Course Duration"},
                {day("MM/dd/yyyy", -1), day("MM/dd/yyyy", 13), "Start date cannot be less than current date"},
                {day("MM/dd/yyyy", 3), day("MM/dd/yyyy", 2), "End date can not be less than Start date"},
                {day("MM/dd/yyyy", 0), day("MM/dd/yyyy", -1), "End date cannot be less than current date"}};
        for (String[] c : cases) {
            dates(add, c[0], c[1]);
            add.findViewById(R.id.save_button).performClick();
            // Idling lets the toast post before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theReceiverRingsOnlyWithinTheCourseDates() {
        // Each pair is a start offset and an end offset from today. The reminder must ring only
        // when start ≤ 0 ≤ end, so the first two pairs ring and the last two do not.
        int[][] windows = {{0, 0}, {-3, 3}, {1, 5}, {-5, -1}};
        for (int[] w : windows) {
            // Clearing the notifications makes each window's outcome depend only on its own
            // broadcast.
            notices.cancelAll();
            // The receiver takes yyyy-MM-dd dates, unlike the MM/dd/yyyy the screen uses.
            new AlarmStartReceiver().onReceive(app, new Intent("SetAlarm").putExtra("MedicationName", "Aspirin")
                    .putExtra("from_date", day("yyyy-MM-dd", w[0])).putExtra("to_date", day("yyyy-MM-dd", w[1])));
            reminder(w[0] <= 0 && w[1] >= 0);
        }
    }

    @Test
    public void theTunePlaysTheChosenTuneOrElseTheDefaultAlarm() throws Exception {
        Uri chosen = Uri.parse("content://media/internal/audio/media/7");
        Uri fallback = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        for (Uri tune : new Uri[]{chosen, fallback}) {
            // Registering both sources with a 60,000 ms duration lets ShadowMediaPlayer prepare
            // and play either one.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tune), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // With no tune stored, the player's source is the default alarm ringtone.
        assertEquals(DataSource.toDataSource(app, fallback), shadowOf(tune()).getDataSource());
        app.getSharedPreferences("UserPreferences", 0).edit().putString("ReminderTuneUri", chosen.toString()).commit();
        MediaPlayer player = tune();
        assertEquals(DataSource.toDataSource(app, chosen), shadowOf(player).getDataSource());
        // After 2 seconds the tune is playing. After 20 more, 22 in all, it has stopped, well
        // before the 60-second media would end, so the stop does not come from the end of the
        // media.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(player.isPlaying());
    }

    /** Starts the tune service as showNotification does and returns its player. */
    private static MediaPlayer tune() throws Exception {
        // Creates the service and sends it one start command with flags 0 and start id 1; idling
        // then lets it set up its player.
        AlarmTunePlayerService service = Robolectric.buildService(AlarmTunePlayerService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The player is read from the service's private "player" field.
        return (MediaPlayer) AppHost.field(AlarmTunePlayerService.class, service, "player");
    }
}
