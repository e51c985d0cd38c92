/*
 * Stores claim submissions that could not be sent yet in the PENDING_REQUEST table and tracks
 * their progress. saveRequest adds a row, getPendingRequests and getTokenExpiredRequests read rows
 * back as ClaimRequest objects by status or by submission status, and the update methods stamp
 * attempt times or move a row to Completed or tokenexpired. Each method that reaches the table
 * opens the shared handle itself and closes it in a finally block, so calls need no set-up order,
 * but each one pays for a fresh open.
 */
package app.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PendingRequestDatabase extends BaseDatabase {

    public PendingRequestDatabase(Context context) {
        // last_submitted_attempt_ts and pending_request_submission_status are not written on
        // insert, so they stay null until an update sets them.
        super(context, "CREATE TABLE IF NOT EXISTS PENDING_REQUEST (_id integer primary key autoincrement, user_id TEXT, token TEXT," +
                "status TEXT, claim_data TEXT, claim_arrival_ts integer, last_submitted_attempt_ts integer, pending_request_type TEXT," +
                "video_file_key TEXT, video_file_path TEXT, pending_request_submission_status TEXT)", "PENDING_REQUEST");
    }

    /**
     * Returns the new row id from insert, -1 if SQLite rejects the insert, and 0 when the request
     * is null or an exception is caught; the status is copied as given, so only a row saved with
     * status "Pending" will later be returned by getPendingRequests.
     */
    public long saveRequest(final ClaimRequest request, final String type) {
        long inserted = 0;


        if (request == null) {
            Log.d("OfflineRequestManager", "Claim is NULL, aborting");
            return inserted;
        }


        Log.d("OfflineRequestManager", "DB : Create Pending submitted Request ");
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id", request.getUserId());
        contentValues.put("token", request.getToken());
        contentValues.put("status", request.getStatus());
        contentValues.put("claim_data", request.getClaimData());
        // Arrival is stamped now, in epoch milliseconds, rather than taken from the request.
        contentValues.put("claim_arrival_ts", new Date().getTime());
        contentValues.put("pending_request_type", type);
        contentValues.put("video_file_key",request.getVideoFileKey());
        contentValues.put("video_file_path",request.getVideoFilePath());

        open();
        try {
            inserted = database.insert("PENDING_REQUEST", null, contentValues);
        } catch (Exception e) {
            Log.e("OfflineRequestManager", e.getMessage());
        } finally {

            close();
        }

        return inserted;
    }

    /**
     * Only the attempt time changes; status stays as it was, so the row remains pending. An id of
     * 0 can never match an autoincrement row, which starts at 1, so it returns before opening the
     * database.
     */
    public void updateLastAttempt(final int alarmId) {

        if (alarmId == 0) {
            Log.d("OfflineRequestManager", "no id");
            return;
        }

        ContentValues updateValues = new ContentValues();
        updateValues.put("last_submitted_attempt_ts", new Date().getTime());


        open();
        try {
            database.update("PENDING_REQUEST", updateValues, "_id = ?", new String[]{String.valueOf(alarmId)});

        } catch (Exception e) {
            Log.e("OfflineRequestManager", e.getMessage());
        } finally {
            close();
        }
    }

    /**
     * Setting status to Completed drops the row from getPendingRequests, whose filter is status =
     * Pending; the attempt time is stamped in the same update.
     */
    public void markCompleted(int id) {
        if (id == 0) {
            Log.d("OfflineRequestManager", "no id");
            return;
        }

        ContentValues updateValues = new ContentValues();
        updateValues.put("status", "Completed");
        updateValues.put("last_submitted_attempt_ts", new Date().getTime());

        open();
        try {
            database.update("PENDING_REQUEST", updateValues, "_id = ?", new String[]{String.valueOf(id)});
            Log.d("OfflineRequestManager", "Claim submitted and table updated");
        } catch (Exception e) {
            Log.e("OfflineRequestManager", e.getMessage());
        } finally {

            close();
        }
    }

    /**
     * Returns null, not an empty list, when no row has status Pending, so callers must check for
     * null; if reading fails part way, the rows built so far are returned instead.
     */
    public List<ClaimRequest> getPendingRequests() {
        List<ClaimRequest> pendingRequests = new ArrayList<ClaimRequest>();
        open();
        Cursor cursor = null;
        try {
            cursor = database.query("PENDING_REQUEST", new String[]{"_id", "user_id",
                            "token", "status", "claim_data", "claim_arrival_ts", "last_submitted_attempt_ts",
                            "pending_request_type", "video_file_key","video_file_path"},
                    "status = ?",
                    new String[]{"Pending"}, null, null, null);
            // moveToFirst is false for an empty result, which sends control to the null return
            // below.
            if (cursor.moveToFirst()) {
                do {
                    ClaimRequest request = new ClaimRequest();
                    request.setId(cursor.getInt((cursor.getColumnIndex("_id"))));
                    request.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                    request.setToken(cursor.getString(cursor.getColumnIndex("token")));
                    request.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    request.setClaimData(cursor.getString(cursor.getColumnIndex("claim_data")));
                    request.setClaimArrivalTs(cursor.getLong(cursor.getColumnIndex("claim_arrival_ts")));
                    request.setPendingRequestType(cursor.getString(cursor.getColumnIndex("pending_request_type")));
                    request.setLastSubmittedAttemptTs(cursor.getLong(cursor.getColumnIndex("last_submitted_attempt_ts")));
                    request.setVideoFileKey(cursor.getString(cursor.getColumnIndex("video_file_key")));
                    request.setVideoFilePath(cursor.getString(cursor.getColumnIndex("video_file_path")));
                    pendingRequests.add(request);
                } while (cursor.moveToNext());
            } else {
                Log.d("OfflineRequestManager", "No records found which are Pending");
                // Returning from inside try still runs the finally block, so the cursor and
                // database are closed on this path too.
                return null;
            }
        } catch (Exception e) {
            // on failure the requests read so far are returned
            Log.e("OfflineRequestManager", e.getMessage());
        } finally {
            // The cursor is closed before the database it reads from.
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return pendingRequests;


    }

    /**
     * Marks only pending_request_submission_status; status is left unchanged, so a Pending row
     * marked here is returned by both getPendingRequests and getTokenExpiredRequests.
     */
    public void markTokenExpired(final int alarmId) {

        if (alarmId == 0) {
            Log.d("OfflineRequestManager", "no id");
            return;
        }

        ContentValues updateValues = new ContentValues();
        updateValues.put("pending_request_submission_status","tokenexpired");

        open();
        try {
            database.update("PENDING_REQUEST", updateValues, "_id = ?", new String[]{String.valueOf(alarmId)});
            Log.d("OfflineRequestManager", "Claim submitted and table updated");
        } catch (Exception e) {
            Log.e("OfflineRequestManager", e.getMessage());
        } finally {

            close();
        }
    }

    /**
     * Same null and partial-result contract as getPendingRequests, but selects on submission
     * status tokenexpired and reads no video columns, so those fields stay null in the results.
     */
    public List<ClaimRequest> getTokenExpiredRequests() {
        List<ClaimRequest> pendingRequests = new ArrayList<ClaimRequest>();
        open();
        Cursor cursor = null;
        try {
            cursor = database.query("PENDING_REQUEST", new String[]{"_id", "user_id",
                            "token", "status", "claim_data", "claim_arrival_ts", "last_submitted_attempt_ts",
                            "pending_request_type", "pending_request_submission_status"},
                    "pending_request_submission_status = ?",
                    new String[]{"tokenexpired"}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ClaimRequest request = new ClaimRequest();
                    request.setId(cursor.getInt((cursor.getColumnIndex("_id"))));
                    request.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                    request.setToken(cursor.getString(cursor.getColumnIndex("token")));
                    request.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    request.setClaimData(cursor.getString(cursor.getColumnIndex("claim_data")));
                    request.setClaimArrivalTs(cursor.getLong(cursor.getColumnIndex("claim_arrival_ts")));
                    request.setPendingRequestType(cursor.getString(cursor.getColumnIndex("pending_request_type")));
                    request.setLastSubmittedAttemptTs(cursor.getLong(cursor.getColumnIndex("last_submitted_attempt_ts")));
                    request.setSubmissionStatus(cursor.getString(cursor.getColumnIndex("pending_request_submission_status")));
                    pendingRequests.add(request);
                } while (cursor.moveToNext());
            } else {
                Log.d("OfflineRequestManager", "No records found which are Pending");
                return null;
            }
        } catch (Exception e) {
            // on failure the requests read so far are returned
            Log.e("OfflineRequestManager", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return pendingRequests;
    }
}
