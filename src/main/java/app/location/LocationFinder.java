/*
 * Finds the device location once: start seeds a best fix from every provider's last known
 * location, registers listeners on whichever of GPS and network are enabled, and arms a 10-second
 * timer. The first update from either listener, or the timer firing, reports the best fix to the
 * callback and removes both listeners. endSearch, synchronized with the best-fix methods, clears
 * the timer so that at most one of these paths reports. updateBestLocation judges each candidate
 * fix by age, accuracy and provider.
 */
package app.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.emory.hubuddy.R;
import com.zallafen.insurance.android.agentapp.utils.DebugUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Provides a single method (`start`) which initiates a query for a
 * one-time location update which returns within a fixed timeout.
 *
 * All updates are provided via a callback passed as an argument to
 * the `start` method.
 */
public class LocationFinder {

    private LocationManager locationManager;
    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;
    private Location bestLocation;
    private Callback callback;
    private Timer timer;

    LocationListener gpsListener = new LocationListener() {

        public void onLocationChanged(Location location) {
            updateBestLocation(location);
            if (endSearch()) {
                callback.onLocationFound(getBestLocation());
            }
            // Removal runs whether or not this call reported, so after the first update neither
            // provider keeps sending.
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(networkListener);
        }

        public void onProviderDisabled(String provider) {
            Log.d("LocationFinder", "GPS provider disabled.");
        }

        public void onProviderEnabled(String provider) {
            Log.d("LocationFinder", "GPS provider enabled.");
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

    };

    LocationListener networkListener = new LocationListener() {

        public void onLocationChanged(Location location) {
            updateBestLocation(location);
            if (endSearch()) {
                callback.onLocationFound(getBestLocation());
            }
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(gpsListener);
        }

        public void onProviderDisabled(String provider) {
            Log.d("LocationFinder", "Network provider disabled.");
        }

        public void onProviderEnabled(String provider) {
            Log.d("LocationFinder", "Network provider enabled.");
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

    };

    private void startListening() {
        if (gpsEnabled) {
            // Zero minimum time and distance ask for updates as soon as the provider has them; the
            // first one ends the search.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
        }
        if (networkEnabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        }
    }

    private void showGpsAlert(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.gps_alert))
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(myIntent);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 600,000 ms; a fix further than this in time from the current best wins or loses on age
     * alone.
     */
    private static final int TEN_MINUTES = 1000 * 60 * 10;

    private synchronized void updateBestLocation(Location location) {

        Log.d("LocationFinder", "==============================================");
        Log.d("LocationFinder", "Current best location: " + DebugUtils.printLocation(bestLocation));
        Log.d("LocationFinder", "New location: " + DebugUtils.printLocation(location));
        Log.d("LocationFinder", "==============================================");

        // getLastKnownLocation gives null for providers with no cached fix, and such calls are
        // skipped here.
        if (location == null) {
            return;
        }

        if (bestLocation == null) {
            bestLocation = location;
            return;
        }

        // If the best fix has time T, a fix at T plus 11 minutes gives a delta of 660,000 ms and
        // replaces it, one at T minus 11 minutes is dropped, and anything in between goes on to
        // the accuracy tests.
        long timeDelta = location.getTime() - bestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TEN_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TEN_MINUTES;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            bestLocation = location;
            return;
        }
        if (isSignificantlyOlder) {
            return;
        }

        // Accuracy is a radius in meters, so smaller is better; the cast truncates, so a gap under
        // 1 m counts as equal.
        int accuracyDelta = (int) (location.getAccuracy() - bestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                bestLocation.getProvider());

        if (isMoreAccurate) {
            bestLocation = location;
            return;
        }

        if (isNewer && !isLessAccurate) {
            bestLocation = location;
            return;
        }

        // Example: best fix from gps at 50 m; a newer gps fix at 150 m gives a delta of 100 and
        // replaces it, one at 300 m gives 250, over the 200 limit, and does not, and a newer
        // network fix at 150 m fails because the provider differs.
        if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            bestLocation = location;
        }
    }

    private boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * Only the first caller after start finds a timer and returns true; cancelling and nulling it
     * makes every later caller get false and skip reporting.
     */
    private synchronized boolean endSearch() {
        if (timer == null) {
            return false;
        }
        timer.cancel();
        timer = null;
        return true;
    }

    private synchronized Location getBestLocation() {
        return bestLocation;
    }

    private void checkProviders() {

        // isProviderEnabled may throw when location access is not permitted; the catch leaves the
        // flag at its previous value, which starts false.
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            Log.d("LocationFinder", "GPS location access wasn't permitted.");
        }

        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            Log.d("LocationFinder", "Network location access wasn't permitted.");
        }

        Log.e("GPSENE",""+gpsEnabled);
        Log.e("NWENE",""+networkEnabled);

    }

    private void seedFromLastKnownLocations() {
        // Every provider, enabled or not, contributes its cached fix, so the callback may receive
        // a cached fix if no update arrives before the timeout.
        List<String> providers = locationManager.getAllProviders();
        for (String provider : providers) {
            Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
            updateBestLocation(lastKnownLocation);
        }
    }

    /**
     * Starts a one-time location find. Last known locations seed the best location
     * before new location updates are requested. The callback receives the best
     * location on the first update, or at the timeout. Returns false if neither
     * GPS nor network provider is enabled.
     */
    public boolean start(final Context context, Callback callback, boolean foregroundCheckEnabled) {
        this.callback = callback;

        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        checkProviders();
        seedFromLastKnownLocations();

        // Returns with no listener and no timer, so the callback never hears from this call.
        if (!gpsEnabled && !networkEnabled) {
            return false;
        } else if (!gpsEnabled || !networkEnabled) {
            // With only one provider enabled the callback is warned, but listening still starts on
            // that provider.
            this.callback.onProvidersDisabled();
        } else {
            // both gps and network are available, so go ask for the location

            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (foregroundCheckEnabled) {
                    this.callback.onLocationUnavailable();
                    showGpsAlert(context);
                } else {
                    this.callback.onProvidersDisabled();
                }
            }
        }
        startListening();
        timer = new Timer();
        // Timer runs the task on its own thread after 10,000 ms, so on timeout the callback is
        // called off the thread that called start.
        timer.schedule(new TimeoutTask(), 10000L);
        
        return true;
    }


    /**
     * onLocationFound can receive null when no cached fix existed and no update came before the
     * timeout.
     */
    public abstract static class Callback {
        public abstract void onLocationFound(Location bestLocation);

        public abstract void onLocationUnavailable();

        public abstract void onProvidersDisabled();
    }

    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            // Returns early when a listener already reported, so the result goes out once.
            if (!endSearch()) {
                return;
            }
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
            callback.onLocationFound(getBestLocation());
        }
    }
}
