/*
 * Tests the app's four SQLite helpers under Robolectric: reminders, user info with buddies,
 * pending requests, and telematics rows. Each test first writes rows through the helper's own
 * methods or raw SQL. It then checks the helper's read, count, update and delete methods against
 * those rows, including what each returns when nothing matches.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabasesTest {

    /**
     * The test application's context; the checks for zero rows at the start of a test rely on each
     * test beginning with no saved data.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void remindersAreSavedReadAndDeletedByAlarmAndByMedication() {
        ReminderDatabase reminders = new ReminderDatabase(context);
        // The first argument groups alarms by medication and the second is the alarm id.
        // Medication 5 gets alarms 1 and 2, and medication 6 gets alarm 3, which the
        // per-medication list and the maximum id of 3 below depend on.
        reminders.saveAlarm(5, 1, "2026-12-01", "2026-12-31", "Morning", "Monday", 8, 30, "Daily", "Aspirin");
        reminders.saveAlarm(5, 2, "2026-12-01", "2026-12-31", "Evening", "Monday", 20, 0, "Daily", "Aspirin");
        reminders.saveAlarm(6, 3, "2026-12-01", "2026-12-31", "Night", "Friday", 22, 15, "Daily", "Zinc");

        // Ids come back in the order they were saved, so the expected lists are written in that
        // order.
        assertEquals(Arrays.asList(1, 2, 3), reminders.getAlarmIds());
        assertEquals(Arrays.asList(1, 2), reminders.getAlarmIdsForMedication(5));
        assertEquals(3, reminders.getMaxAlarmId());
        assertEquals("Evening", reminders.getAlarmDetails(2).get(0).getDayTime());
        assertEquals(20, reminders.getAlarmDetails(2).get(0).getHour());

        // deleteAlarm removes one alarm by its id, while deleteMedicationAlarms removes every
        // alarm of medication 5. After both, only alarm 3 is left, and a deleted id gives an empty
        // detail list rather than null.
        reminders.deleteAlarm(2);
        assertEquals(Arrays.asList(1, 3), reminders.getAlarmIds());
        reminders.deleteMedicationAlarms(5);
        assertEquals(Arrays.asList(3), reminders.getAlarmIds());
        assertTrue(reminders.getAlarmDetails(1).isEmpty());
    }

    @Test
    public void userInfoAndBuddiesAreSavedUpdatedCountedAndCleared() {
        UserInfoDatabase userInfo = new UserInfoDatabase(context);
        assertEquals(0, userInfo.countUserInfo());
        // One row holds both the buddies JSON and the user-details JSON as text, so saving takes
        // the count from 0 to 1.
        userInfo.saveUserInfo("[]", "{\"name\":\"Ann\"}");
        assertEquals(1, userInfo.countUserInfo());

        userInfo.updateBuddies("[{\"buddyId\":7}]");
        userInfo.updateUserDetails("{\"name\":\"Bea\"}");
        assertEquals("[{\"buddyId\":7}]", userInfo.getBuddies());
        assertEquals("{\"name\":\"Bea\"}", userInfo.getUserDetails());

        // Once the table is cleared, the count is zero and getUserDetails returns null, not an
        // empty string.
        userInfo.clearUserInfo();
        assertEquals(0, userInfo.countUserInfo());
        assertNull(userInfo.getUserDetails());
    }

    @Test
    public void pendingRequestsAreListedCompletedAndMarkedTokenExpired() {
        PendingRequestDatabase pending = new PendingRequestDatabase(context);
        // With nothing pending, the helper returns null rather than an empty list, so callers must
        // check for null.
        assertNull(pending.getPendingRequests());
        // saveRequest returns the new row id, and each later save gets a larger id; the type
        // string is stored beside the request's data.
        long first = pending.saveRequest(request("{\"a\":1}"), "SUBMIT_TRANSACTION");
        long second = pending.saveRequest(request("{\"b\":2}"), "QUICK_QUOTE");
        assertTrue(first > 0 && second > first);

        List<ClaimRequest> listed = pending.getPendingRequests();
        assertEquals(2, listed.size());
        assertEquals("SUBMIT_TRANSACTION", listed.get(0).getPendingRequestType());
        assertEquals("{\"b\":2}", listed.get(1).getClaimData());

        // A completed request drops out of the pending list; the long row id is cast to int
        // because these methods take and give int ids.
        pending.markCompleted((int) first);
        listed = pending.getPendingRequests();
        assertEquals(1, listed.size());
        assertEquals((int) second, listed.get(0).getId());

        // The token-expired list is also null while empty, and a request appears in it only after
        // markTokenExpired.
        assertNull(pending.getTokenExpiredRequests());
        pending.markTokenExpired((int) second);
        assertEquals((int) second, pending.getTokenExpiredRequests().get(0).getId());
    }

    @Test
    public void telematicsTableIsMadeInTheSharedFileAndRowsAreCountedAndDeleted() {
        // Another table's owner opens the shared file first, as the app does.
        new UserInfoDatabase(context).countUserInfo();
        // The helper is built after another table's owner has opened the shared file; as the
        // test's name says, the telematics table is then made in that same file.
        TelematicsDatabase telematics = new TelematicsDatabase(context);
        assertFalse(telematics.hasPendingLocations());
        // open() exposes the raw database for inserts, and close() at the end ends that session
        // before the helper's own queries run.
        telematics.open();
        for (int i = 0; i < 3; i++) {
            // i < 2 makes rows 0 and 1 "Pending" and row 2 "Submitted", so two rows are pending.
            telematics.database.execSQL("insert into telematics (latitude, longitude, status, istripstart) values (?, ?, ?, ?)",
                    new Object[]{"33.79", "-84.32", i < 2 ? "Pending" : "Submitted", "false"});
        }
        telematics.close();

        assertTrue(telematics.hasPendingLocations());
        assertEquals(2, telematics.getPendingLocations().size());
        // The two Pending rows were inserted first into a new table, so their ids are 1 and 2.
        // Once deleteRecords(1, 2) removes them, only the Submitted row stays, and
        // getPendingLocations returns null rather than an empty list.
        telematics.deleteRecords(1, 2);
        assertFalse(telematics.hasPendingLocations());
        assertNull(telematics.getPendingLocations());
    }

    /**
     * Builds a ClaimRequest with a user, token, Pending status and the given claim data, ready for
     * saveRequest.
     */
    private static ClaimRequest request(String data) {
        ClaimRequest request = new ClaimRequest();
        request.setUserId("ann@example.com");
        request.setToken("t1");
        request.setStatus("Pending");
        request.setClaimData(data);
        return request;
    }
}
