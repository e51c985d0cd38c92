/*
 * Turns a Location into the app's Address by asking Android's Geocoder for at most one match and
 * copying its fields. A null location or no match gives null, and IOExceptions from the geocoder
 * reach the caller.
 */
package app.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;

import com.zallafen.insurance.android.agentapp.utils.DebugUtils;
import com.zallafen.insurance.android.agentapp.utils.Log;
import com.zallafen.insurance.common.data.Address;

import java.io.IOException;
import java.util.List;

public class ReverseGeocoder {

    /**
     * Performs reverse geocoding to try to find an Address object with meaningful
     * address data.  Returns the match if one is found, null otherwise.
     */
    public static Address findAddress(Context context, Location location) throws IOException {
        Log.d("ReverseGeoLocator", "Attempting to find Address for location: " + DebugUtils.printLocation(location));
        if (location == null) {
            Log.w("ReverseGeoLocator", "findAddress was passed a null location.");
            return null;
        }
        Geocoder geocoder = new Geocoder(context);
        List<android.location.Address> addresses =
                geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        if (addresses != null && !addresses.isEmpty()) {
            return toAddress(addresses.get(0));
        } else {
            Log.w("ReverseGeoLocator", "no addresses were returned for the location.");
            return null;
        }
    }

    private static Address toAddress(android.location.Address location) {
        Address address = new Address();
        String addressLine1;

        // Example: sub-thoroughfare "12" and thoroughfare "Main St" give "12 Main St". Without
        // both, a result whose last address line index is 2 or more, that is three or more lines,
        // uses its first line; otherwise the thoroughfare alone, which may be null.
        if (location.getThoroughfare() != null && location.getSubThoroughfare() != null) {
            addressLine1 = location.getSubThoroughfare() + " " + location.getThoroughfare();
        } else if (location.getMaxAddressLineIndex() >= 2) {
            addressLine1 = location.getAddressLine(0);
        } else {
            addressLine1 = location.getThoroughfare();
        }

        address.setAddressLine1(addressLine1);
        // The remaining fields are copied as they are and stay null wherever the geocoder result
        // lacks them.
        address.setCity(location.getLocality());
        address.setState(location.getAdminArea());
        address.setZip(location.getPostalCode());
        address.setCountry(location.getCountryName());
        return address;
    }
}
