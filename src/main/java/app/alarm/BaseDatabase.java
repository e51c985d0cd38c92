/*
 * Shared base for the table classes below: each subclass passes its create statement and table
 * name to one helper, then wraps every operation in open() and close(). The database field is
 * reassigned by each open() call.
 */
package app.alarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zallafen.insurance.android.agentapp.utils.Log;

import app.db.ReminderDatabaseHelper;

abstract class BaseDatabase {

    final Context context;

    SQLiteDatabase database;

    final ReminderDatabaseHelper helper;

    public BaseDatabase(Context context, String query, String table) {
        this.context = context;
        helper = new ReminderDatabaseHelper(this.context, "hubuddyDB", null, 9, query, table);
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Falls back to a readable handle if a writable one cannot be had.
     */
    public void open() {
        try {
            database = helper.getWritableDatabase();
        } catch (SQLiteException sex) {
            Log.v("Open database exception caught", sex.getMessage());
            database = helper.getReadableDatabase();
        }
    }

}
