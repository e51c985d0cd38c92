/*
 * Tests taking medication on video from start to finish, and the performance pages. clockAt fakes
 * the local time of day by changing the JVM's default time zone, which the @After method restores.
 * post, medication and take set up backend data directly as the signed-in user, and page finds a
 * fragment's view. The tests follow a recorded video to the buddy's download, check performance
 * percentages and calendar dialogs built from three takes, check that each time of day falls in
 * exactly one of four slots, and check the month grid's first cell and cell count.
 */
package com.zallafen.insurance.android.agentapp.activities;

import static com.zallafen.insurance.android.agentapp.AppHost.call;
import static com.zallafen.insurance.android.agentapp.AppHost.data;
import static com.zallafen.insurance.android.agentapp.AppHost.follow;
import static com.zallafen.insurance.android.agentapp.AppHost.idleUntil;
import static com.zallafen.insurance.android.agentapp.AppHost.nextStarted;
import static com.zallafen.insurance.android.agentapp.activities.MedicationsTest.day;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.emory.hubuddy.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallafen.insurance.android.agentapp.AppHost;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.components.ColorListAdapter;
import com.zallafen.insurance.android.agentapp.components.chat.ChatFragment;
import com.zallafen.insurance.android.agentapp.components.chat.VideoFragment;
import com.zallafen.insurance.android.agentapp.utils.DownloadService;
import com.zallafen.insurance.android.agentapp.utils.UploadService;
import com.zallafen.insurance.common.data.ChatMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.security.AuthHeaders;
import app.user.UserImpl;
import app.user.UserSession;

/** Taking medication on video, and the performance. */
@RunWith(RobolectricTestRunner.class)
public class TakingMedicationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The zone in force before the test, kept so zone() can put it back after clockAt changes the
     * JVM-wide default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void backend() throws Exception {
        AppHost.backend();
    }

    @After
    public void zone() {
        TimeZone.setDefault(zone);
    }

    /** Puts the local clock at the time of day, by a zone where it is that time now. */
    private static void clockAt(String time) {
        long day = 86400000L;
        // The offset is the wanted milliseconds of day minus the current UTC milliseconds of day,
        // wrapped into [0, day). For example, 09:00 wanted at 23:00 UTC gives floorMod(32,400,000
        // − 82,800,000) = 36,000,000, which is +10 h.
        long offset = Math.floorMod(LocalTime.parse(time).toNanoOfDay() / 1000000 - System.currentTimeMillis() % day, day);
        // Offsets over half a day become negative, keeping the zone within ±12 h: a +20 h offset
        // becomes −4 h. The int cast is exact at that size.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Clock"));
    }

    /** Posts as the app's signed-in user, as it did on earlier days. */
    private String post(String path, String json) throws Exception {
        UserSession session = UserImpl.getInstance(app);
        // Sends the session's user name and token as a token auth header under "SecurityToken".
        return call(path, "SecurityToken", AuthHeaders.tokenAuthHeader(session.getUserName(), session.getToken()), json);
    }

    /** Adds a medication for every day as AddMedication sends it; returns its id. */
    private long medication(String name, String slots, String from) throws Exception {
        // The JSON is built by concatenation, so name must not contain quotes. The course runs
        // from `from` to 7 days ahead, every day of the week, with morning at 08:00 AM and night
        // at 09:00 PM.
        StringBuilder info = new StringBuilder("{\"medicationName\":\"" + name + "\",\"typeOfMedication\":\"Tablet\",\"isMedicineFullWeek\":true,"
                + "\"morningTime\":\"08:00 AM\",\"nightTime\":\"09:00 PM\",\"startDate\":\"" + from + "\",\"endDate\":\"" + day("yyyy-MM-dd", 7) + "\"");
        for (String slot : slots.split(" ")) {
            // Each space-separated slot sets its own flag; "Morning Night" adds isMorningDosage
            // and isNightDosage.
            info.append(",\"is").append(slot).append("Dosage\":true");
        }
        // info is left open, so "}}" closes both it and the outer object; the new id is read from
        // the response's medicationId.
        return JsonParser.parseString(post("/medications/medication", "{\"medicationInfo\":" + info + "}}")).getAsJsonObject().get("medicationId").getAsLong();
    }

    /** Submits a take of the medications, as BuddySelectionActivity does. */
    private void take(String date, String dosage, long... medications) throws Exception {
        StringBuilder list = new StringBuilder();
        for (long id : medications) {
            // Only the first item goes in without a comma; ids 5 and 6 give
            // {"medicationId":5},{"medicationId":6}.
            list.append(list.length() == 0 ? "{" : ",{").append("\"medicationId\":").append(id).append("}");
        }
        // The take goes to the first buddy. Its videoKey is the date plus the dosage, which is
        // distinct for each date-and-dosage pair.
        post("/medicine/submitTakeMedication", "{\"buddyId\":" + AgentApp.buddies.get(0).getBuddyId() + ",\"dosage\":\"" + dosage
                + "\",\"medicationDate\":\"" + date + "\",\"videoKey\":\"" + date + dosage + "\",\"medicationList\":[" + list + "]}");
    }

    /**
     * Returns the view of the first fragment of the given type, or fails the test if there is
     * none.
     */
    private static View page(Activity activity, Class<?> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type);
    }

    @Test
    public void theVideoOfTakingTheMorningMedicationGoesToTheBuddy() throws Exception {
        // At 09:00 the morning slot is current (slot 0 in the last test), so the video page lists
        // the morning medicine.
        clockAt("09:00");
        Activity dashboard = AppHost.signedIn("ann@hubuddy.example", "secret1");
        long aspirin = medication("Aspirin", "Morning Night", day("yyyy-MM-dd", -7));
        dashboard.findViewById(R.id.take_medication).performClick();
        ActivityController<MainContentNavigationActivity> main = Robolectric.buildActivity(MainContentNavigationActivity.class, nextStarted(dashboard)).setup();
        View video = page(main.get(), VideoFragment.class);
        GridView morning = video.findViewById(R.id.morning_medicine_grid);
        // Only the one morning medication is due, so the grid must hold exactly one cell.
        idleUntil(() -> morning.getChildCount() == 1);
        assertEquals("08:00 AM Aspirin", ((TextView) video.findViewById(R.id.morning_time)).getText() + " "
                + ((TextView) morning.getChildAt(0).findViewById(R.id.medicationName)).getText());
        morning.getChildAt(0).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        video.findViewById(R.id.record_video).performClick();

        Activity recorder = follow(main.get());
        // The first click starts recording and the second stops it, which starts the preview
        // activity.
        recorder.findViewById(R.id.record_button).performClick();
        recorder.findViewById(R.id.record_button).performClick();
        Intent preview = shadowOf(recorder).getNextStartedActivity();
        byte[] recorded = new byte[1500000];
        // Seed 7 makes the 1.5 MB of bytes the same on every run; the download is compared with
        // them at the end.
        new Random(7).nextBytes(recorded);
        Files.write(new File(preview.getStringExtra("Video_Path")).toPath(), recorded); // what the recorder writes
        Activity send = Robolectric.buildActivity(SendVideoActivity.class, preview).setup().get();
        ((EditText) send.findViewById(R.id.video_comment)).setText("Morning dose");
        send.findViewById(R.id.sendvideo).performClick();
        Activity buddies = follow(send);
        ListView list = buddies.findViewById(R.id.buddies_list);
        idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.buddy_selector).performClick();
        buddies.findViewById(R.id.send_container).performClick();
        TextView[] sendTo = new TextView[1];
        // Waits for a dialog that has a send_video view, and holds the view in an array so the
        // lambda can hand it out.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && (sendTo[0] = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.send_video)) != null);
        assertEquals("Send Video to  Bob Diaz", sendTo[0].getText().toString());
        sendTo[0].performClick();
        // The buddy screen's next intent goes back to the existing main page as a new intent,
        // which must bring the pager to item 0.
        main.newIntent(shadowOf(buddies).getNextStartedActivity());

        assertEquals(0, ((ViewPager) main.get().findViewById(R.id.pager)).getCurrentItem());
        // Runs the upload service with the intent the app started it with.
        Robolectric.buildService(UploadService.class, AppHost.startedService(UploadService.class)).create().startCommand(0, 1);
        // Killed and started again by the system, the service gets no intent: it stops instead of crashing.
        UploadService restarted = Robolectric.buildService(UploadService.class).create().get();
        restarted.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
        ChatMessage message = ChatFragment.messages.get(0);
        ListView chat = page(main.get(), ChatFragment.class).findViewById(R.id.chat_list);
        // Waits until the message is uploaded and its row shows the video action.
        idleUntil(() -> message.isUploaded() && chat.getChildAt(0).findViewById(R.id.video_action).isShown());
        assertTrue(chat.getChildAt(0).findViewById(R.id.video_container).isShown() && !chat.getChildAt(0).findViewById(R.id.video_loading_dialog).isShown());
        JsonObject take = data("ann@hubuddy.example", "takingMedication").getAsJsonArray("takes").get(0).getAsJsonObject();
        // The stored take must match field for field and in order, including today's date, the
        // first buddy, the comment and the message's video key.
        assertEquals("{\"medicationIds\":[" + aspirin + "],\"dosage\":\"Morning\",\"medicationDate\":\"" + day("yyyy-MM-dd", 0) + "\",\"buddyId\":"
                + AgentApp.buddies.get(0).getBuddyId() + ",\"notes\":\"Morning dose\",\"videoKey\":\"" + message.getVideoKey() + "\"}", take.toString());

        // The buddy signs in on his phone and gets the push; his chat starts DownloadService for the video.
        ChatFragment.clearMessages();
        // Signs the first user out from the drawer, signs the buddy in, opens his chat page, and
        // delivers the push to him.
        ChatTest.chatPage(AppHost.signIn(AccountTest.signOutFromTheDrawer(dashboard), "bob@hubuddy.example", "secret2"));
        ChatTest.deliverPushTo("bob@hubuddy.example");
        Intent download = AppHost.startedService(DownloadService.class);
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for notification 2 before comparing the downloaded file with the recorded bytes.
        idleUntil(() -> shadowOf(notices).getNotification(2) != null);
        assertArrayEquals(recorded, Files.readAllBytes(new File(download.getStringExtra("FILE_PATH")).toPath()));
    }

    @Test
    public void thePerformanceShowsTheSharesTakenAndEachDaysMedications() throws Exception {
        Activity dashboard = AppHost.signedIn("ann@hubuddy.example", "secret1");
        // Aspirin has a morning dose and Vitamin morning and night doses, both from two days ago;
        // the three takes cover Aspirin twice and Vitamin three times.
        long aspirin = medication("Aspirin", "Morning", day("yyyy-MM-dd", -2));
        long vitamin = medication("Vitamin", "Morning Night", day("yyyy-MM-dd", -2));
        take(day("yyyy-MM-dd", -2), "Morning", aspirin, vitamin);
        take(day("yyyy-MM-dd", -1), "Night", vitamin);
        take(day("yyyy-MM-dd", 0), "Morning", aspirin, vitamin);
        dashboard.findViewById(R.id.medication_performance).performClick();
        Activity performance = follow(dashboard);
        idleUntil(() -> performance.findViewById(R.id.container).isShown());
        // 5 of 8 doses is 62.5%, shown as "62%". Aspirin's 2 of 3 is 66.7%, shown as "66%", so the
        // shares are truncated rather than rounded.
        assertEquals("62%", ((TextView) performance.findViewById(R.id.performance_textvew)).getText().toString());
        GridView cells = performance.findViewById(R.id.monthly_performance_grid);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            shown.add(((TextView) cells.getChildAt(i).findViewById(R.id.medication_name)).getText() + " "
                    + ((TextView) cells.getChildAt(i).findViewById(R.id.performance_percentage)).getText());
        }
        assertEquals(List.of("Aspirin 66%", "Vitamin 60%"), shown);
        cells.getChildAt(1).findViewById(R.id.performance_circular_progress_bar).performClick();
        assertEquals("You took 3 of 5 doses of Vitamin (60%).",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.individual_percentage)).getText().toString());
        performance.findViewById(R.id.details).performClick();
        assertEquals("You took 5 of the 8 doses due (62%).",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.overall_percentage)).getText().toString());

        performance.findViewById(R.id.monthly_performance).performClick();
        Activity monthly = follow(performance);
        TextView month = monthly.findViewById(R.id.tv_month);
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(new Date()), month.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        GridView calendar = monthly.findViewById(R.id.gv_calendar);
        // CalendarAdapter.dates gives the grid index of today's cell; its dialog must list both
        // medications.
        calendar.getChildAt(CalendarAdapter.dates.indexOf(day("yyyy-MM-dd", 0))).findViewById(R.id.gridl).performClick();
        ListView names = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.medlist);
        assertEquals(List.of("Aspirin", "Vitamin"), ((ColorListAdapter) names.getAdapter()).names);
        // The next-month button must show the month after the current one, computed here from day
        // 1 of this month.
        monthly.findViewById(R.id.Ib_next).performClick();
        Calendar nextMonth = Calendar.getInstance();
        nextMonth.set(Calendar.DAY_OF_MONTH, 1);
        nextMonth.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(nextMonth.getTime()), month.getText().toString());
    }

    @Test
    public void eachMinuteOfTheDayIsInOneSlotOfTheSchedule() throws Exception {
        // isWithinTimeSlot is private, so it is called through reflection.
        Method within = VideoFragment.class.getDeclaredMethod("isWithinTimeSlot", int.class);
        within.setAccessible(true);
        VideoFragment page = new VideoFragment();
        // Half a second after each slot starts and 30 seconds before it ends; times i and i+1
        // share slot i / 2, giving slots 0, 0, 1, 1, 2, 2, 3, 3.
        String[] times = {"00:00:00.500", "11:59:30", "12:00:00.500", "16:59:30", "17:00:00.500", "19:59:30", "20:00:00.500", "23:59:30"};
        for (int i = 0; i < times.length; i++) {
            clockAt(times[i]);
            List<Integer> slots = new ArrayList<>();
            for (int slot = 0; slot < 4; slot++) {
                if ((Boolean) within.invoke(page, slot)) {
                    slots.add(slot);
                }
            }
            // Each time must fall in exactly one slot, and the failure message names the time.
            assertEquals(times[i], List.of(i / 2), slots);
        }
    }

    @Test
    public void theCalendarShowsTheWholeWeeksOfTheMonthFromSunday() {
        // An empty performance list gives the monthly activity data to start with when the
        // performance page was never opened.
        MedicationPerformanceActivity.monthlyPerformances = new ArrayList<>();
        MonthlyPerformanceActivity monthly = Robolectric.buildActivity(MonthlyPerformanceActivity.class).setup().get();
        // from the month shown, the next (+1) or previous (-1) month: its name, first cell and cells
        Object[][] cases = {{2027, Calendar.JANUARY, -1, "December 2026", "2026-11-29", 35},
                {2026, Calendar.DECEMBER, 1, "January 2027", "2026-12-27", 42},
                {2026, Calendar.JANUARY, 1, "February 2026", "2026-02-01", 28},
                {2024, Calendar.FEBRUARY, 1, "March 2024", "2024-02-25", 42}};
        for (Object[] c : cases) {
            // Sets the shown month to the first of the case's month before the button moves it one
            // month.
            monthly.calendar.set((Integer) c[0], (Integer) c[1], 1);
            monthly.findViewById((Integer) c[2] > 0 ? R.id.Ib_next : R.id.ib_prev).performClick();
            assertEquals(c[3], ((TextView) monthly.findViewById(R.id.tv_month)).getText().toString());
            assertEquals(c[4] + " " + c[5], CalendarAdapter.dates.get(0) + " " + CalendarAdapter.dates.size());
        }
    }
}
