/*
 * Drives the registration, sign-in help, profile, password, notification, reminder-tune and
 * sign-out screens end to end under Robolectric. They run against the backend replacement, which
 * AppHost restarts from its seed before each test. Each test reaches a screen by tapping the views
 * a user would tap and following the activity that starts. It then checks the result on the
 * server's account record, in AgentApp.userInfo and UserInfoDatabase on the device, and in the
 * session that UserImpl holds. The last tests check the input rules and screen behaviour those
 * flows rest on.
 */
package com.zallafen.insurance.android.agentapp.activities;

import static com.zallafen.insurance.android.agentapp.AppHost.account;
import static com.zallafen.insurance.android.agentapp.AppHost.data;
import static com.zallafen.insurance.android.agentapp.AppHost.field;
import static com.zallafen.insurance.android.agentapp.AppHost.follow;
import static com.zallafen.insurance.android.agentapp.AppHost.idleUntil;
import static com.zallafen.insurance.android.agentapp.AppHost.launcherIntent;
import static com.zallafen.insurance.android.agentapp.AppHost.signIn;
import static com.zallafen.insurance.android.agentapp.AppHost.signedIn;
import static com.zallafen.insurance.android.agentapp.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.emory.hubuddy.R;
import com.google.gson.JsonObject;
import com.zallafen.insurance.android.agentapp.AppHost;
import com.zallafen.insurance.android.agentapp.app.AgentApp;
import com.zallafen.insurance.android.agentapp.utils.AlarmTunePlayerService;
import com.zallafen.insurance.android.agentapp.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.util.Arrays;

import app.alarm.ReminderDatabase;
import app.alarm.UserInfoDatabase;
import app.user.UserImpl;

/** Registration and the account's screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The test application, used for system services, granted permissions, the media store and
     * shared preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void backend() throws Exception {
        AppHost.backend();
    }

    @Test
    @Config(shadows = AppHost.DeviceGeocoder.class)
    public void registeringStoresTheProfileWithItsAddressRegistersForPushAndOpensTheDashboard() throws Exception {
        Activity register = signedIn("new@hubuddy.example", "secret3");
        assertEquals(RegisterActivity.class, register.getClass());
        // Installs Play services and the Play Store; the wait for the pushRegistration record at
        // the end depends on it.
        playServicesOnTheDevice();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is switched on and fine location is granted, so turning on the location
        // switch can read a position.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        ((EditText) register.findViewById(R.id.first_name)).setText("Nia");
        ((EditText) register.findViewById(R.id.last_name)).setText("Ray");
        register.findViewById(R.id.radio_female).performClick();
        // The actual switch is the switch_widget inside the location_switch layout; clicking it
        // turns location sharing on.
        register.findViewById(R.id.location_switch).findViewById(R.id.switch_widget).performClick();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(33.7537);
        here.setLongitude(-84.3863);
        // The simulated position lies within 0.01 degrees of DeviceGeocoder's one address, so
        // reverse geocoding gives Atlanta. Idling the main looper lets that callback run before
        // the save.
        shadowOf(locations).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        register.findViewById(R.id.save_text).performClick();

        // Saving the profile opens the dashboard; the profile and its address are then found on
        // the server and in AgentApp.userInfo.
        assertEquals(DashBoardActivity.class, follow(register).getClass());
        JsonObject profile = (JsonObject) account("new@hubuddy.example", "profile");
        assertEquals("Nia", profile.get("firstName").getAsString());
        assertEquals("Atlanta", profile.getAsJsonObject("locationInfo").get("city").getAsString());
        assertEquals("Atlanta", AgentApp.userInfo.getLocationInfo().getCity());
        // Push registration reaches the backend only after the dashboard opens, so the test waits
        // for it instead of checking it at once.
        idleUntil(() -> data("new@hubuddy.example", "pushRegistration") != null);
    }

    @Test
    public void forgotPasswordRefusesAnInvalidEmailAndRecordsAResetForTheAccount() throws Exception {
        Activity login = start(launcherIntent());
        Activity forgot = open(login, R.id.forgot_password);
        EditText email = forgot.findViewById(R.id.email_forgotpassword);
        // "ann@hubuddy" has no dot in its domain. It is refused with an error on the field, and no
        // screen is started.
        email.setText("ann@hubuddy");
        forgot.findViewById(R.id.resetpassword_button).performClick();
        assertNotNull(email.getError());
        assertNull(shadowOf(forgot).peekNextStartedActivity());

        email.setText("ann@hubuddy.example");
        // A valid address leads back to Login, and the backend records a passwordReset entry for
        // the account.
        assertEquals(Login.class, open(forgot, R.id.resetpassword_button).getClass());
        assertTrue(data("ann@hubuddy.example", "passwordReset") != null);
    }

    @Test
    public void editingTheProfileStoresItOnTheServerAndTheDevice() throws Exception {
        // The seeded profile's last name is Lee; the edit screen shows it before it is changed.
        Activity settings = settings(signedIn("ann@hubuddy.example", "secret1"));
        Activity edit = open(settings, R.id.edit_profile);
        assertEquals("Lee", ((EditText) edit.findViewById(R.id.last_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.last_name)).setText("Park");
        edit.findViewById(R.id.save_text).performClick();
        // The edit screen finishes only once its save is done, so the checks that follow wait for
        // it.
        idleUntil(edit::isFinishing);

        assertEquals("Park", AgentApp.userInfo.getLastName());
        assertTrue(new UserInfoDatabase(edit).getUserDetails().contains("\"lastName\":\"Park\""));
        assertEquals("Park", ((JsonObject) account("ann@hubuddy.example", "profile")).get("lastName").getAsString());
        // Saving the profile keeps the user signed in.
        assertTrue(UserImpl.getInstance(edit).isLoggedIn());
    }

    @Test
    public void aWeakPasswordIsRefusedAndTheNewOneSignsIn() {
        Activity settings = settings(signedIn("ann@hubuddy.example", "secret1"));
        Activity change = open(settings, R.id.settings_password);
        EditText password = change.findViewById(R.id.change_password);
        // "weak" fails the password rule: the field shows an error and the screen stays open.
        password.setText("weak");
        change.findViewById(R.id.save_text).performClick();
        assertNotNull(password.getError());
        assertFalse(change.isFinishing());

        password.setText("better7");
        change.findViewById(R.id.save_text).performClick();
        idleUntil(change::isFinishing);
        // Signing out from Settings and then signing in with better7 reaches the dashboard, which
        // shows that the server took the new password.
        assertEquals(DashBoardActivity.class, signIn(open(settings, R.id.settings_sign_out), "ann@hubuddy.example", "better7").getClass());
    }

    @Test
    public void notificationSettingsAreStoredOnTheServerAndTheDevice() throws Exception {
        Activity settings = settings(signedIn("ann@hubuddy.example", "secret1"));
        Activity notifications = open(settings, R.id.settings_notifications);
        // On this screen the show-notifications switch is the custom_switch_widget inside a view
        // with the id location_switch.
        Switch show = notifications.findViewById(R.id.location_switch).findViewById(R.id.custom_switch_widget);
        // The seeded profile starts with notifications shown, so one click turns them off.
        assertTrue(show.isChecked());
        show.performClick();
        notifications.findViewById(R.id.save_text).performClick();
        idleUntil(notifications::isFinishing);

        assertFalse(AgentApp.userInfo.isShowNotification());
        assertTrue(new UserInfoDatabase(notifications).getUserDetails().contains("\"showNotification\":false"));
        JsonObject profile = (JsonObject) account("ann@hubuddy.example", "profile");
        assertFalse(profile.get("showNotification").getAsBoolean());
        // notificationContact was not touched and stays true, which shows that the save changed
        // only the flag that was toggled.
        assertTrue(profile.get("notificationContact").getAsBoolean());
    }

    @Test
    public void signingOutFromTheDrawerOrSettingsClearsTheUserAndAlarmsAndTheNextStartShowsLogin() {
        // Both sign-out paths run in one test; each round signs in afresh because the round before
        // ended signed out.
        for (boolean fromDrawer : new boolean[]{true, false}) {
            Activity dashboard = signedIn("ann@hubuddy.example", "secret1");
            // Adding a medication schedules reminder alarms, so the sign-out checks below have
            // alarms to clear.
            dashboard.findViewById(R.id.add_medication).performClick();
            Activity add = follow(dashboard);
            MedicationsTest.fill(add, "Aspirin");
            MedicationsTest.save(add);
            assertFalse(new ReminderDatabase(dashboard).getAlarmIds().isEmpty());
            Activity login;
            if (fromDrawer) {
                login = signOutFromTheDrawer(dashboard);
            } else {
                login = open(settings(dashboard), R.id.settings_sign_out);
            }
            assertEquals(Login.class, login.getClass());
            assertFalse(UserImpl.getInstance(login).isLoggedIn());
            assertEquals(0, new UserInfoDatabase(login).countUserInfo());
            assertNull(AgentApp.userInfo);
            // Signing out also empties the reminder table, not just the session and user info.
            assertTrue(new ReminderDatabase(login).getAlarmIds().isEmpty());
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            // Only the daily GPS check that the app's start sets stays.
            assertTrue(shadowOf(alarms).getScheduledAlarms().stream().allMatch(alarm -> alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY));
            // A new start after signing out shows Login, since the session is cleared.
            assertEquals(Login.class, start(launcherIntent()).getClass());
        }
    }

    @Test
    public void theChosenReminderTuneOrNoneIsSavedAndTheAlarmPlaysIt() throws Exception {
        // A ringtone row is added to the media store so the tune list has a second entry after
        // "none".
        ContentValues ringtone = new ContentValues();
        ringtone.put(MediaStore.Audio.Media.TITLE, "Chime");
        ringtone.put(MediaStore.Audio.Media.TITLE_KEY, "chime");
        ringtone.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
        Uri chime = app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, ringtone);
        // Gives ShadowMediaPlayer a 3000 ms clip with no preparation delay for that data source,
        // so the alarm service can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, chime), new ShadowMediaPlayer.MediaInfo(3000, 0));

        Activity settings = settings(signedIn("ann@hubuddy.example", "secret1"));
        // Row 0 saves "none" and row 1 saves the chime's URI; the second round leaves the chime as
        // the saved tune.
        for (int row : new int[]{0, 1}) {
            Activity reminder = open(settings, R.id.settings_remainder);
            ListView tunes = reminder.findViewById(R.id.tunes_list);
            // The tune list fills after the screen opens, so the test waits until it has at least
            // two rows.
            idleUntil(() -> tunes.getChildCount() > 1);
            tunes.getChildAt(row).findViewById(R.id.set_button).performClick();
            reminder.findViewById(R.id.save_text).performClick();
            assertEquals(row == 0 ? "none" : chime.toString(),
                    app.getSharedPreferences("UserPreferences", 0).getString("ReminderTuneUri", null));
        }
        // The service, started after the loop, must play the last saved tune, the chime, as its
        // player's data source shows.
        AlarmTunePlayerService service = Robolectric.buildService(AlarmTunePlayerService.class).create().startCommand(0, 1).get();
        MediaPlayer player = (MediaPlayer) field(AlarmTunePlayerService.class, service, "player");
        assertEquals(DataSource.toDataSource(app, chime), shadowOf(player).getDataSource());
    }

    // Rules the jobs rest on.

    @Test
    public void theEmailPasswordAndRequiredChecksRefuseWhatTheyMust() {
        // Login is a BaseActivity, whose checkEmail and checkRequired the checks below call.
        Activity login = start(launcherIntent());
        EditText field = login.findViewById(R.id.email);
        // These lack an "@", lack a dot in the domain, have two "@" signs, or contain a space, and
        // each one must be refused.
        for (String bad : new String[]{"ann", "ann@hubuddy", "ann@@hubuddy.example", "a b@hubuddy.example"}) {
            field.setText(bad);
            assertFalse(bad, ((BaseActivity) login).checkEmail(field));
        }
        field.setText("ann.lee+meds@hubuddy.example");
        assertTrue(((BaseActivity) login).checkEmail(field));
        // A value of only spaces counts as missing.
        field.setText("  ");
        assertFalse(((BaseActivity) login).checkRequired(field));
        // "abc12" has five characters, "abcdefg" has letters only and "abc\n123" holds a line
        // break; each is refused, while secret1 is accepted.
        for (String weak : new String[]{"abc12", "abcdefg", "abc\n123"}) {
            assertFalse(weak, Utils.isValidPassword(weak));
        }
        assertTrue(Utils.isValidPassword("secret1"));
    }

    @Test
    public void registrationRefusesMissingNamesGenderAndResearchCode() {
        // Built without sign-in; ticking yes_check makes the research code required as well as the
        // names and gender.
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.yes_check).performClick();
        register.findViewById(R.id.save_text).performClick();
        // All four views carry an error, the radio button included, and no dialog is shown once
        // these checks fail.
        for (int id : new int[]{R.id.first_name, R.id.last_name, R.id.regcode, R.id.radio_female}) {
            assertNotNull(((android.widget.TextView) register.findViewById(id)).getError());
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void selectAPictureOpensTheGalleryOnADeviceWithoutACamera() {
        // With storage and camera permission granted, the first choice of the picture dialog must
        // open the gallery with ACTION_PICK on a device with no camera.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        for (Class<? extends Activity> screen : Arrays.asList(RegisterActivity.class, EditProfileActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.findViewById(R.id.change_pic).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void aRestoredScreenGoesBackToTheStartOnce() {
        for (Class<? extends Activity> screen : Arrays.asList(SettingsNavigationActivity.class,
                ForgotPasswordActivity.class, NotificationsActivity.class, RemainderActivity.class)) {
            // Creating the screen with a non-null Bundle stands for restoring it. Each screen must
            // start Login exactly once, so a second read of the started activities is null.
            Activity activity = Robolectric.buildActivity(screen).create(new Bundle()).get();
            assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertNull(screen.getName(), shadowOf(activity).getNextStartedActivity());
        }
    }

    /** Taps the view and returns the screen it opens. */
    private static Activity open(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return follow(screen);
    }

    /** Opens the dashboard's drawer and taps its last entry, Sign Out; returns Login. */
    static Activity signOutFromTheDrawer(Activity dashboard) {
        dashboard.findViewById(R.id.menu_button).performClick();
        ListView drawer = dashboard.findViewById(R.id.left_drawer);
        // The last drawer entry is Sign Out; the click passes a row view built by the adapter, as
        // a real tap would.
        int last = drawer.getAdapter().getCount() - 1;
        drawer.performItemClick(drawer.getAdapter().getView(last, null, drawer), last, last);
        return follow(dashboard);
    }

    /** Opens Settings from the dashboard, as the drawer's Settings entry does. */
    private static Activity settings(Activity dashboard) {
        // Starts Settings directly, the same as the drawer's Settings entry, without opening the
        // drawer.
        dashboard.startActivity(new Intent(dashboard, SettingsNavigationActivity.class));
        return follow(dashboard);
    }

    /** Google Play services and the Play Store, signed with the certificate the library checks for. */
    private void playServicesOnTheDevice() throws Exception {
        // Reads the first certificate the Play services library holds, and its bytes, through
        // reflection. The packages installed below then carry a signature the library accepts.
        Object certificate = ((Object[]) field(Class.forName("com.google.android.gms.common.zzl"), null, "zza"))[0];
        Method bytes = Class.forName("com.google.android.gms.common.zzi").getDeclaredMethod("zzf");
        bytes.setAccessible(true);
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // The largest version code, so any minimum-version check passes.
            info.versionCode = Integer.MAX_VALUE;
            info.signatures = new Signature[]{new Signature((byte[]) bytes.invoke(certificate))};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            // Enabled, so the library does not treat the package as switched off.
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }
}
