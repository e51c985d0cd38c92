/*
 * Keeps one SQLite file for several owners: onCreate makes the remainder and user_info tables, and
 * each helper instance carries one extra table name plus the SQL that creates it. SQLiteOpenHelper
 * calls onOpen after any create or upgrade, so that extra table is made on first open and made
 * again after onUpgrade drops it.
 */
package app.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zallafen.insurance.android.agentapp.utils.Log;

public class ReminderDatabaseHelper extends SQLiteOpenHelper{
    private String tableName;
    /**
     * Holds a whole SQL statement that onOpen runs, not a path; an empty string means this owner
     * has no extra table to make.
     */
    private String location;

    public ReminderDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String location, String tableName) {
        super(context, name, factory, version);
        this.tableName = tableName;
        this.location = location;
    }

    /**
     * The tables share one file, which onCreate makes once: each owner's table is made here, from the
     * create statement it hands in, when the file does not hold it yet.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        if (!location.equals("") && DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = 'table' and name = ?", new String[]{tableName}) == 0) {
            db.execSQL(location);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS remainder(medicatio_id INTEGER " +
                ", alarm_id integer primary key " +
                ", from_date text " +
                ", to_date text " +
                ", day_time text " +
                ", day text" +
                ",hour text" +
                ",min text" +
                ",pattern text" +
                ",medication_name text);");

        db.execSQL("CREATE TABLE IF NOT EXISTS user_info(buddies text, userdetails text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(ReminderDatabaseHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // An empty table name skips the drop, so the upgrade only reruns onCreate, whose IF NOT
        // EXISTS leaves existing tables and their rows in place.
        if(!this.tableName.equalsIgnoreCase("")){
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
        }
        onCreate(db);
    }
}
