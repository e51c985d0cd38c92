/*
 * Exercises the app's background work under Robolectric against the test backend: queued offline
 * submissions, the idle logout, telematics upload, the daily GPS alarm and the log-writing
 * service. Tests drive the background threads that a sign-in stores in
 * BaseActivity.backgroundThreads. Each test wakes one thread with pass() after putting back the
 * network that submitOffline switched off, then polls with AppHost.idleUntil until the effect
 * shows. Those threads are shared by the whole process, so each test begins and ends by stopping
 * them. In these tests index 0 resends pending rows, 1 posts the token-expired notice and 2 sends
 * telematics.
 */
package com.zallafen.insurance.android.agentapp.activities;

import static com.zallafen.insurance.android.agentapp.activities.FormScreens.choose;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.garage;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.landing;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.tap;
import static com.zallafen.insurance.android.agentapp.activities.FormScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.emory.hubuddy.R;
import com.google.gson.JsonObject;
import com.zallafen.insurance.android.agentapp.AppHost;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.utils.LoggerService;
import com.zallafen.insurance.android.agentapp.utils.PendingRequestSubmissionThread;
import com.zallafen.insurance.android.agentapp.utils.PeriodicAlarmReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import app.alarm.ClaimRequest;
import app.alarm.PendingRequestDatabase;
import app.alarm.TelematicsDatabase;
import app.security.AuthHeaders;
import app.user.UserImpl;
import backend.Backend;

/** Offline requests, the idle timer, telematics, the GPS check and the log copier. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {

    /**
     * Robolectric's application, cast to the app's own class so tests can reach its idle timer.
     */
    private final AgentApp app = (AgentApp) RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private final ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * The network state as Robolectric first reports it, kept so pass() can put the device back
     * online after submitOffline clears the active network.
     */
    private final NetworkInfo online = network.getActiveNetworkInfo();

    @Before
    public void backend() throws Exception {
        // Stopping leftover threads first means no pass from an earlier test can run against the
        // backend this test sets up.
        stopThreads();
        // The property is cleared again in stopThreads, so it applies only while a test runs.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        AppHost.backend();
    }

    /** Ends the threads a sign-in started (they live as long as the process), after their last pass. */
    @After
    public void stopThreads() throws Exception {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // The array is null until a sign-in fills it and after each stop, so the loop then runs
        // over an empty array.
        for (Thread thread : BaseActivity.backgroundThreads == null ? new Thread[0] : BaseActivity.backgroundThreads) {
            // Elements are typed as Thread, so the thread's own stopthread method is looked up by
            // reflection on its runtime class.
            thread.getClass().getMethod("stopthread").invoke(thread);
            // Interrupting cuts short the wait between passes so the thread sees the stop request
            // now; join then waits at most ten seconds for it to end.
            thread.interrupt();
            thread.join(10000);
        }
        // Cleared so the next test's loop skips threads already stopped.
        BaseActivity.backgroundThreads = null;
    }

    @Test
    public void anOfflineSubmitIsResentAndOneWithAnExpiredTokenIsNotified() throws Exception {
        // The first offline submit queues one row of type claims; pass(0) resends it and the queue
        // empties, which getPendingRequests reports as null.
        Activity landing = submitOffline(landing());
        PendingRequestDatabase rows = new PendingRequestDatabase(app);
        assertEquals("claims", rows.getPendingRequests().get(0).getPendingRequestType());
        pass(0);
        AppHost.idleUntil(() -> rows.getPendingRequests() == null);
        assertEquals(1, AppHost.data("ann@hubuddy.example", "forms").getAsJsonArray("submitted").size());
        submitOffline(landing);
        // A second login made straight against the backend for the same account is what leaves the
        // token saved with the next queued row expired, so thread 0's resend files that row among
        // the token-expired requests.
        String elsewhere = AppHost.call("/user/login", "Authorization", AuthHeaders.hashedBasicAuthHeader("ann@hubuddy.example", AuthHeaders.digestSha256("secret1")), "{}");
        assertTrue(elsewhere.contains("\"token\""));
        pass(0);
        AppHost.idleUntil(() -> rows.getTokenExpiredRequests() != null);
        // Thread 1 turns the token-expired row into a notification whose tap intent must carry
        // FLAG_IMMUTABLE.
        pass(1);
        AppHost.idleUntil(() -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertTrue(notification.getSmallIcon() != null && (shadowOf(notification.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        // The next pass puts its notice in place of this one instead of adding a second.
        pass(1);
        AppHost.idleUntil(() -> notifications.getAllNotifications().get(0) != notification);
        assertEquals(1, notifications.size());
        // Turning the device makes the system recreate the dialog, and no second copy is started.
        Activity dialog = Robolectric.buildActivity(NotificationDialog.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().recreate().get();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("ann@hubuddy.example has 1 pending requests. PleaseLogin", ((TextView) dialog.findViewById(R.id.notificationText)).getText().toString());
        // The app's screens are closed: the dialog is alone in its task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Robolectric reports no tasks of its own, so the test supplies one whose single, top
        // activity is the dialog.
        task.numActivities = 1;
        task.topActivity = dialog.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        // With nothing else open, OK starts the splash screen with a redirect to the failed
        // requests.
        dialog.findViewById(R.id.okButton).performClick();
        Intent splash = shadowOf(dialog).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        assertEquals("Failed requests", splash.getStringExtra("TRANSACTION_REDIRECT"));
    }

    /** A pass resends each pending row under its own token: accepted ones are completed, a 401 marks the row, other failures leave it. */
    @Test
    public void aPassCompletesAcceptedRowsMarksExpiredTokensAndLeavesFailures() throws Exception {
        // Rows are saved straight into the queue: two under the signed-in token, one under the
        // literal token old, and one whose body lacks the transaction.
        Activity dashboard = AppHost.signedIn("ann@hubuddy.example", "secret1");
        String token = UserImpl.getInstance(app).getToken();
        String body = "{\"transaction\": {\"pageSets\": []}}";
        PendingRequestDatabase rows = new PendingRequestDatabase(app);
        rows.saveRequest(request(token, body), "claims");
        rows.saveRequest(request(token, body), "quotes");
        // saveRequest returns the row id, kept to check which rows remain.
        long expired = rows.saveRequest(request("old", body), "claims");
        long refused = rows.saveRequest(request(token, "{}"), "claims");
        // The thread is run on the test thread instead of being started, so its effect can be
        // checked as soon as run returns.
        PendingRequestSubmissionThread submitter = new PendingRequestSubmissionThread(60000, network, rows, dashboard);
        // Stopped beforehand, and with the test thread interrupted so the 60000 ms wait ends at
        // once, run makes its pass and returns instead of looping.
        submitter.stopthread();
        Thread.currentThread().interrupt();
        submitter.run();
        // Both accepted rows are gone; the other two keep their insertion order, and only the row
        // under the old token is marked.
        List<ClaimRequest> pending = rows.getPendingRequests();
        assertEquals(2, pending.size());
        assertEquals(expired, pending.get(0).getId());
        assertEquals(refused, pending.get(1).getId());
        assertEquals(1, rows.getTokenExpiredRequests().size());
        assertEquals(expired, rows.getTokenExpiredRequests().get(0).getId());
    }

    @Test
    public void anIdleUserIsLoggedOutToTheLandingPageAtTheNextTouch() throws Exception {
        Activity dashboard = AppHost.signedIn("ann@hubuddy.example", "secret1");
        // A touch soon after sign-in is within the idle period and starts nothing.
        dashboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        // With a zero period, the 5 ms sleep is enough for the next touch to count as idle.
        app.idleTimer.setPeriod(0);
        Thread.sleep(5);
        dashboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(AppHost.follow(dashboard) instanceof DynamicLandingPage);
        assertFalse(UserImpl.getInstance(app).isLoggedIn());
    }

    /** Only the pending rows are sent, and only those are deleted. */
    @Test
    public void pendingTelematicsRowsAreSentAndDeleted() throws Exception {
        // The secure Android ID is the key under which the backend files this device's telematics,
        // as the last assertion reads it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        AppHost.signedIn("ann@hubuddy.example", "secret1");
        TelematicsDatabase telematics = new TelematicsDatabase(app);
        // Its result is unused; the call comes before the direct inserts below, which write to the
        // same hubuddyDB file.
        telematics.hasPendingLocations();
        SQLiteDatabase db = app.openOrCreateDatabase("hubuddyDB", Context.MODE_PRIVATE, null);
        // The three rows get ids 1, 2 and 3 in this order, so only ids 1 and 3 are Pending.
        for (String status : new String[]{"Pending", "Recording", "Pending"}) {
            db.execSQL("insert into telematics (latitude, longitude, speed, status, istripstart, islocationdata) values (?, ?, ?, ?, ?, ?)",
                    new Object[]{"33.79", "-84.32", "12.5", status, "false", "true"});
        }
        // Thread 2 sends the pending locations; the wait ends once none are left.
        pass(2);
        AppHost.idleUntil(() -> !telematics.hasPendingLocations());
        // The Recording row is neither sent nor deleted.
        assertEquals(1, DatabaseUtils.longForQuery(db, "select count(*) from telematics where status = ?", new String[]{"Recording"}));
        db.close();
        // The backend's private devices map, read by reflection, holds one object under the
        // Android ID, keyed by the sent row ids, here 1 and 3.
        assertEquals("[1, 3]", ((JsonObject) ((Map<?, ?>) AppHost.field(Backend.class, Backend.start(), "devices")).get("a1b2c3d4")).keySet().toString());
    }

    /** At the start the app sets the daily GPS check, which notifies only when GPS is off, and starts the log copier. */
    @Test
    public void theStartSetsTheGpsCheckAndStartsTheLogCopier() throws Exception {
        // Starting from the launcher intent both sets the alarm and starts the logger service
        // checked below.
        AppHost.start(AppHost.launcherIntent());
        ShadowAlarmManager.ScheduledAlarm check = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, check.interval);
        assertTrue((shadowOf(check.operation).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        // The alarm's saved broadcast targets the receiver, which is then called directly rather
        // than waiting a day.
        Intent broadcast = shadowOf(check.operation).getSavedIntent();
        assertEquals(PeriodicAlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS on the receiver posts nothing; with it off it posts the Telematics notice.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        new PeriodicAlarmReceiver().onReceive(app, broadcast);
        assertEquals(0, notifications.size());
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        new PeriodicAlarmReceiver().onReceive(app, broadcast);
        assertEquals("Telematics", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        // The service start recorded at launch is the log copier; building it from that intent
        // runs onCreate, which must put it in the foreground with an icon.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LoggerService.class.getName(), start.getComponent().getClassName());
        LoggerService logger = Robolectric.buildService(LoggerService.class, start).create().get();
        assertTrue(shadowOf(logger).getLastForegroundNotification().getSmallIcon() != null);
        // The storage state is set to mounted before the writes, which go to AgentAppLog.txt in
        // external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logger.writeToFile("W/Sync: one");
        logger.writeToFile("W/Sync: two");
        File log = new File(Environment.getExternalStorageDirectory(), "AgentAppLog.txt");
        // Each write appends its text followed by a space, a newline and a space, so "W/Sync: one"
        // is stored as "W/Sync: one \n ".
        assertEquals("W/Sync: one \n W/Sync: two \n ", new String(Files.readAllBytes(log.toPath())));
    }

    /** Back online, the started thread's pass runs now rather than at the end of its period. */
    private void pass(int thread) {
        // The thread at the given index in BaseActivity.backgroundThreads is interrupted, so a
        // sign-in must have filled that array first.
        shadowOf(network).setActiveNetworkInfo(online);
        BaseActivity.backgroundThreads[thread].interrupt();
    }

    /**
     * Builds a queued row for the test account with status Pending, the status these tests read
     * back through getPendingRequests.
     */
    private static ClaimRequest request(String token, String body) {
        ClaimRequest request = new ClaimRequest();
        request.setUserId("ann@hubuddy.example");
        request.setToken(token);
        request.setStatus("Pending");
        request.setClaimData(body);
        return request;
    }

    /** Fills the form from the landing page's tile, submits it without network and taps OK; returns the landing page. */
    private Activity submitOffline(Activity landing) {
        ((GridView) landing.findViewById(R.id.menu_container)).performItemClick(null, 0, 0);
        // The first tile opens the form page, and Premium's Add button opens a row editor.
        Activity page = AppHost.follow(landing);
        tap(garage(page, "Premium"), "Add");
        Activity row = AppHost.follow(page);
        String[] values = {"Year", "2020", "Make", "Toyota", "Model", "Camry", "Annual mileage", "9000"};
        // values holds label and value pairs, so i steps by two and types values[i + 1] into the
        // field labelled values[i].
        for (int i = 0; i < values.length; i += 2) {
            type(row, values[i], values[i + 1]);
        }
        choose(row, "Ownership", "Owned");
        // Update closes the row editor and returns to the form page.
        tap(row, "Update");
        page = AppHost.follow(row);
        // With no active network the submit is saved for later instead of sent; the network stays
        // off until pass() restores it.
        shadowOf(network).setActiveNetworkInfo(null);
        tap(page, "Submit application");
        Activity draft = AppHost.follow(page);
        // The submit moves on to a draft screen that shows the saved notice; its neutral button
        // leads back to the landing page returned here.
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(saved).getMessage().toString().contains("Your request has been saved"));
        saved.getButton(Dialog.BUTTON_NEUTRAL).performClick();
        return AppHost.follow(draft);
    }
}
