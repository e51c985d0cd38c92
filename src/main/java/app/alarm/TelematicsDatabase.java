/*
 * Buffers location and motion sensor samples in the telematics table and hands them out in
 * batches. getPendingLocations reads up to 5000 rows with status Pending into LocationData
 * objects, hasPendingLocations tells whether any remain, and deleteRecords removes rows by an
 * inclusive _id range. Every sensor value and flag is held as text and converted when read.
 */
package app.alarm;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.zallafen.insurance.common.data.LocationData;

import java.util.ArrayList;
import java.util.List;

public class TelematicsDatabase extends BaseDatabase {

    public TelematicsDatabase(Context context) {
        // The is... flags are stored as strings and read back as booleans; saving_time is the only
        // numeric column besides _id.
        super(context, "CREATE TABLE IF NOT EXISTS telematics (_id integer primary key autoincrement, latitude TEXT," +
                "longitude TEXT,altitude TEXT,speed TEXT," +
                "bearing TEXT,date TEXT,saving_time integer ," +
                "status TEXT,istripstart TEXT,acc_x TEXT,acc_y TEXT,acc_z TEXT,lacc_x TEXT,lacc_y TEXT,lacc_z TEXT," +
                "gyro_x TEXT,gyro_y TEXT,gyro_z TEXT,rv_x TEXT,rv_y TEXT,rv_z TEXT,rv_scalar TEXT,islocationdata TEXT,isaccelerometerdata TEXT,islinearaccelerometerdata TEXT,isgyroscopedata TEXT," +
                "isrotationvectordata TEXT )", "telematics");
    }

    /**
     * Both ids must be at least 1, else nothing happens. BETWEEN is inclusive and ignores status,
     * so 1 and 5000 removes ids 1 through 5000; a start above the end matches no rows.
     */
    public void deleteRecords(int startId,int endId) {
        if (startId < 1 || endId < 1) {
            return;
        } else {
            open();
            try {
                // The ids are bound as arguments rather than spliced into the SQL.
                database.execSQL("DELETE from telematics where _id between   ? and ? ", new String[]{Integer.toString(startId), Integer.toString(endId)});
                Log.d(TelematicsDatabase.class.getName(), "records from " +Integer.toString(startId)+Integer.toString(endId)+" deleted successfully");
            } catch (Exception e) {
                Log.e(TelematicsDatabase.class.getName(), e.getMessage());
                Log.e(TelematicsDatabase.class.getName(), "LOCATION DATA DELETION FAILED");
            } finally {
                close();
            }
        }
    }

    /**
     * Returns null when no row is Pending, and the rows read so far if reading fails; the limit of
     * 5000 caps one batch, so more may remain after one call, and hasPendingLocations tells
     * whether any do.
     */
    public List<LocationData> getPendingLocations() {
        List<LocationData> locations = new ArrayList<LocationData>();
        open();
        Cursor cursor = null;
        try {
            cursor = database.query("telematics",
                    new String[]{"_id", "latitude", "longitude", "altitude", "speed", "bearing", "date",
                            "saving_time", "status", "istripstart","acc_x","acc_y","acc_z","lacc_x","lacc_y","lacc_z","gyro_x","gyro_y","gyro_z","rv_x","rv_y","rv_z","rv_scalar", "islocationdata" , "isaccelerometerdata" , "islinearaccelerometerdata" , "isgyroscopedata" , "isrotationvectordata"}, "status = ?",
                    new String[]{"Pending"}, null, null, null,"5000");
            if (cursor.moveToFirst()) {
                do {
                    LocationData location = new LocationData();
                    location.setId(cursor.getInt((cursor.getColumnIndex("_id"))));
                    location.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                    location.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                    location.setAltitude(cursor.getString(cursor.getColumnIndex("altitude")));
                    location.setSpeed(cursor.getString(cursor.getColumnIndex("speed")));
                    location.setBearing(cursor.getString(cursor.getColumnIndex("bearing")));
                    location.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    location.setTime(cursor.getLong(cursor.getColumnIndex("saving_time")));
                    location.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    // equals is case-sensitive and throws on a null column value; that exception
                    // is caught below, ending the read with only the earlier rows returned. The
                    // flags further down use Boolean.parseBoolean instead, which yields false for
                    // null and accepts any letter case.
                    location.setIsTripStart((cursor.getString(cursor.getColumnIndex("istripstart"))).equals("true") ? true : false);
                    location.setAccelX(cursor.getString(cursor.getColumnIndex("acc_x")));
                    location.setAccelY(cursor.getString(cursor.getColumnIndex("acc_y")));
                    location.setAccelZ(cursor.getString(cursor.getColumnIndex("acc_z")));
                    location.setLaccelX(cursor.getString(cursor.getColumnIndex("lacc_x")));
                    location.setLaccelY(cursor.getString(cursor.getColumnIndex("lacc_y")));
                    location.setLaccelZ(cursor.getString(cursor.getColumnIndex("lacc_z")));
                    location.setGyroX(cursor.getString(cursor.getColumnIndex("gyro_x")));
                    location.setGyroY(cursor.getString(cursor.getColumnIndex("gyro_y")));
                    location.setGyroZ(cursor.getString(cursor.getColumnIndex("gyro_z")));
                    location.setRvX(cursor.getString(cursor.getColumnIndex("rv_x")));
                    location.setRvY(cursor.getString(cursor.getColumnIndex("rv_y")));
                    location.setRvZ(cursor.getString(cursor.getColumnIndex("rv_z")));
                    location.setRvScalar(cursor.getString(cursor.getColumnIndex("rv_scalar")));
                    location.setLocationData(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("islocationdata"))));
                    location.setAccelerometerData(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isaccelerometerdata"))));
                    location.setLinearAccelerometerData(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("islinearaccelerometerdata"))));
                    location.setGyroscopeData(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isgyroscopedata"))));
                    location.setRotationVectorData(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isrotationvectordata"))));
                    locations.add(location);
                } while (cursor.moveToNext());
            } else {
                // Exits through finally, closing cursor and database, before any LocationData is
                // built.
                return null;
            }
        } catch (Exception e) {
            // on failure the records read so far are returned
            Log.e(TelematicsDatabase.class.getName(), e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return locations;

    }


    /**
     * Counts Pending rows rather than fetching them. A false result also comes back when the query
     * fails, so it does not prove that no pending rows exist.
     */
    public boolean hasPendingLocations() {
        open();
        boolean hasRecords = false;

        try {
            final String MY_QUERY = "SELECT COUNT (*) FROM telematics WHERE status = ?";
            // longForQuery returns the first column of the first row, here the count.
            long count = DatabaseUtils.longForQuery(database, MY_QUERY, new String[]{"Pending"});
            hasRecords = count > 0;
        } catch (Exception e) {
            Log.e(TelematicsDatabase.class.getName(), e.getMessage());
            // Returning here still runs the finally block, which closes the database.
            return false;
        } finally {

            close();
        }

        return hasRecords;


    }

}
