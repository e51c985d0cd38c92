/*
 * Keeps the app's single user session in a private SharedPreferences file and tears it down on
 * logout. getInstance builds the one instance from the first Context it gets; login, setRole and
 * setLoggedInViaRegistration write keys with commit, and the getters read them back with defaults.
 * logout clears the logged-in flag, blanks the role, empties the user info database, then cancels
 * the scheduled alarm of each reminder row and deletes the row.
 */
package app.user;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.alarm.ReminderDatabase;
import app.alarm.UserInfoDatabase;

import com.zallafen.insurance.android.agentapp.activities.AddMedication;
import com.zallafen.insurance.android.agentapp.utils.AlarmStartReceiver;
import com.zallafen.insurance.android.agentapp.utils.Log;

/**
 * <code>UserSession</code> interface implementation.
 */
public class UserImpl implements UserSession {
  private static UserSession instance = null;

  private Context context = null;
  private SharedPreferences preferences = null;

  /** Private constructor - only way to get an instance is through getInstance(). */
  private UserImpl(Context context) {
    Log.v("UserImpl","creating user.");

    this.context = context;
    preferences = this.context
      .getSharedPreferences("AgentAppSharedPrefsFile", Context.MODE_PRIVATE);
  }

  /** Gets singleton instance. */
  public static UserSession getInstance(Context context) {
    // Only the first call's context is kept; later calls return the existing instance and ignore
    // their argument.
    if (instance == null) {
      Log.d("UserImpl","No previous user found.  Creating a new one.");
      instance = new UserImpl(context);
    }
    return instance;
  }

  private void clearUserData() {
    UserInfoDatabase db = new UserInfoDatabase(context);
    db.clearUserInfo();

  }

  @Override
  public String getToken() {
    return preferences.getString("user.token", null);
  }

  public void cancelAlarm(int id){
    // AlarmManager.cancel only removes an alarm whose PendingIntent matches this one in receiver
    // class, action and request code; extras are not compared.
    Intent intent = new Intent(context, AlarmStartReceiver.class);
    intent.setAction("SetAlarm");
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
        id, intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(pendingIntent);
    Log.d(AddMedication.class.getName(), "Alarm Cancelled " + id);
  }

  @Override
  public void setRole(String role) {
    // Save the new value.
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("role", role);
    // commit writes synchronously and returns only after the value is stored.
    editor.commit();
  }

  @Override
  public synchronized void login(String userName, String password, String token, boolean rememberMe) {
    // Save the new user login and state.
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("user.userName", userName);
    editor.putString("user.password", null);  // Don't store password in shared preferences.
    editor.putString("user.token", token);
    editor.putBoolean("user.rememberMe", rememberMe);
    // isLoggedIn reads this flag; logout sets it back to false but leaves the user name and
    // rememberMe in place.
    editor.putBoolean("user.isLoggedIn", true);
    editor.commit();

    Log.v("UserImpl","user was logged in.");
  }

  @Override
  public void setLoggedInViaRegistration(boolean loggedInViaRegistration) {
    // Save the new value.
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean("user.loggedInViaRegistration", loggedInViaRegistration);
    editor.commit();
  }

  @Override
  public synchronized void logout() {
    // Save logged out.
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean("user.isLoggedIn", false);
    editor.putString("role", "");
    editor.commit();

    Log.v("UserImpl","User was logged out.");

    clearUserData();
    // Every reminder row is this user's: those of the login's medications and of any added since.
    ReminderDatabase db = new ReminderDatabase(context);
    // Each row's id doubles as the PendingIntent request code in cancelAlarm, so the alarm is
    // cancelled before its row and id are deleted.
    for (int alarmId : db.getAlarmIds()) {
      cancelAlarm(alarmId);
      db.deleteAlarm(alarmId);
    }
  }

  @Override
  public boolean isLoggedIn() {
    return preferences.getBoolean("user.isLoggedIn", false);
  }

  @Override
  public boolean isLoggedInViaRegistration() {
    return preferences.getBoolean("user.loggedInViaRegistration", false);
  }

  @Override
  public String getPassword() {
    return preferences.getString("user.password", null);
  }

  @Override
  public String getUserName() {
    // A remembered user keeps their name after logout: rememberMe true with isLoggedIn false still
    // returns the stored name, and "guest" is the answer when neither flag is set or no name was
    // saved.
    if (isLoggedIn() || isRememberMe()) {
      return preferences.getString("user.userName", "guest");
    } else {
      return "guest";
    }
  }

  @Override
  public boolean isRememberMe() {
    return preferences.getBoolean("user.rememberMe", false);
  }

}
