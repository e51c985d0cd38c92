/*
 * Keeps medication reminder alarms in the remainder table, one row per alarm_id, linked to a
 * medication by medicatio_id. Rows are written by saveAlarm, removed singly or per medication, and
 * read back as id lists or as MedicationData objects; getMaxAlarmId reports the highest stored id.
 * As in the other tables, each call opens and closes the handle itself.
 */
package app.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zallafen.insurance.android.agentapp.utils.MedicationData;

import java.util.ArrayList;
import java.util.List;

public class ReminderDatabase extends BaseDatabase {

    public ReminderDatabase(Context context) {
        // alarm_id is a plain primary key without autoincrement, so the caller chooses each id.
        super(context, "create table remainder(medicatio_id INTEGER , alarm_id integer primary key , from_date text , to_date text , day_time text , day text" +
                ",hour text,min text,pattern text,medication_name text);", "remainder");
    }

    public void deleteAlarm(long pid) {
        open();
        // pid is a long, so concatenating it into the statement always yields a bare number.
        database.execSQL("delete from remainder where alarm_id=" + pid + " ");
        Log.d("Alarm Deleted", "Alarm Deleted " + String.valueOf(pid));
        close();
    }

    /**
     * An alarm_id already in the table is rejected by the primary key; insert reports that by
     * returning -1 rather than throwing, so the catch does not run and the existing row is kept.
     */
    public void saveAlarm(long medicatio_id, int alarm_id, String from_date, String to_date, String day_time, String day,
                          int hour, int min, String pattern, String medication_name) {


        ContentValues alarmData = new ContentValues();
        alarmData.put("medicatio_id", medicatio_id);
        alarmData.put("alarm_id", alarm_id);
        alarmData.put("from_date", from_date);
        alarmData.put("to_date", to_date);
        alarmData.put("day_time", day_time);
        alarmData.put("day", day);
        // hour and min are stored as integers in text columns; getAlarmDetails reads them back
        // with getInt.
        alarmData.put("hour", hour);
        alarmData.put("min", min);
        alarmData.put("pattern", pattern);
        alarmData.put("medication_name", medication_name);


        open();
        try {
            database.insert("remainder", null, alarmData);
            Log.e(ReminderDatabase.class.getName(), "Data Saved successfully ");
        } catch (Exception e) {
            Log.e(ReminderDatabase.class.getName(), "Data Saved Failed ");
        } finally {

            close();
        }
    }

    public void deleteMedicationAlarms(long medicationId) {

        open();
        try {
            database.execSQL("delete from remainder where  medicatio_id = " + medicationId);
            Log.d(ReminderDatabase.class.getName(), "Data deleted");
        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            close();
        }

    }

    /**
     * Returns an empty list, never null, when the table has no rows.
     */
    public List<Integer> getAlarmIds() {
        List<Integer> alarmIds = new ArrayList<Integer>();
        open();
        Cursor cursor = database.rawQuery("select alarm_id from remainder", null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                alarmIds.add(cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        close();
        return alarmIds;
    }


    /**
     * Same empty-list behaviour as getAlarmIds, limited to one medication.
     */
    public List<Integer> getAlarmIdsForMedication(long medicationId) {
        List<Integer> alarmIds = new ArrayList<Integer>();
        open();
        Cursor cursor = database.rawQuery("select alarm_id from remainder where medicatio_id = " + medicationId, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                alarmIds.add(cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        close();
        return alarmIds;
    }

    /**
     * MAX over an empty table still yields one row holding NULL, which is mapped to 0; with alarm
     * ids 3 and 7 stored, the result is the string 7, parsed to 7. Failures are caught and leave
     * 0.
     */
    public int getMaxAlarmId() {
        int alarmId = 0;

        open();
        Cursor cursor = null;
        try {
            cursor = this.database.query("remainder", new String[]{"MAX(alarm_id)"}, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String result = cursor.getString(0);
                    alarmId = (result == null) ? 0 : Integer.parseInt(result);
                }
            }
            Log.e("number of rows", String.valueOf(alarmId));
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }

        return alarmId;

    }


    /**
     * Columns are read by position, so the select order must match the MedicationData constructor
     * arguments; because alarm_id is the primary key, the list holds at most one entry.
     */
    public List<MedicationData> getAlarmDetails(long alarmId) {
        List<MedicationData> mList = new ArrayList<MedicationData>();
        open();
        Cursor cursor = database.rawQuery("select medicatio_id ,alarm_id ,from_date ,to_date ,day_time ," +
                "day ,hour,min,pattern ,medication_name from remainder where alarm_id = " + alarmId, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                MedicationData medicationData = new MedicationData(cursor.getLong(0), cursor.getInt(1), cursor
                        .getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
                        cursor.getInt(6), cursor.getInt(7), cursor.getString(8), cursor.getString(9));

                mList.add(medicationData);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        close();
        return mList;
    }
}
