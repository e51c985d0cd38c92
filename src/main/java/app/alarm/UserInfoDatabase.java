/*
 * Holds a buddies string and a user details string in user_info, a table with no key column.
 * saveUserInfo inserts a row, the update methods rewrite one column in every row, clearUserInfo
 * empties the table, and the getters read a single column back.
 */
package app.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class UserInfoDatabase extends BaseDatabase {

    public UserInfoDatabase(Context context) {
        super(context, "CREATE TABLE IF NOT EXISTS user_info(buddies text, userdetails text);", "user_info");
    }

    /**
     * With no where clause this rewrites every row; on an empty table it changes nothing, so a row
     * must first exist from saveUserInfo.
     */
    public void updateBuddies(String buddies) {
        open();
        try {
            ContentValues values = new ContentValues();
            values.put("buddies", buddies);
            database.update("user_info", values, null, null);
            Log.d("updated successfully", "updated successfully");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Always inserts, so a second call without clearUserInfo adds another row rather than
     * replacing the first.
     */
    public void saveUserInfo(String buddies, String userDetails) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("buddies", buddies);
        contentValues.put("userdetails", userDetails);
        open();
        try {
            database.insert("user_info", null, contentValues);
            Log.e(UserInfoDatabase.class.getName(), "Data Saved successfully ");
        } catch (Exception e) {
            Log.e(UserInfoDatabase.class.getName(), "Data Saved Failed ");
        } finally {

            close();
        }
    }


    public void updateUserDetails(String userDetails) {
        open();
        try {
            ContentValues values = new ContentValues();
            values.put("userdetails", userDetails);
            database.update("user_info", values, null, null);
            Log.d("updated successfully", "updated successfully");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Deletes every row, after which the update methods have nothing to change until saveUserInfo
     * runs again.
     */
    public void clearUserInfo() {
        open();
        try {
            database.delete("user_info", null, null);
            Log.d("deleted successfully", "deleted successfully");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * The loop keeps overwriting, so with several rows the value from the last row the cursor
     * returns wins; null when the table is empty.
     */
    public String getBuddies() {
        String buddies = null;
        open();
        Cursor cursor = database.rawQuery("select buddies from user_info ", null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                buddies = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        close();
        return buddies;
    }

    public String getUserDetails() {
        String userDetails = null;
        open();
        Cursor cursor = database.rawQuery("select userdetails from user_info ", null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                userDetails = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        close();
        return userDetails;
    }

    /**
     * Returns 1 if at least one row exists and 0 otherwise, not the number of rows; failures are
     * caught and leave 0.
     */
    public int countUserInfo() {
        int count = 0;
        open();
        try {
            Cursor cursor = database.rawQuery("select buddies from user_info ", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    count = 1;
                } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            close();
        }
        return count;
    }


}
