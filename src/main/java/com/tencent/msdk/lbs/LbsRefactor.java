/*
 * Answers one location request per call, on the calling thread. It picks the freshest cached fix
 * among the enabled providers, reverse-geocodes it once, and reports to Lbs with the caller's type
 * passed back unchanged. It never asks for a new fix, so the answer is only as recent as the last
 * fix any provider kept.
 */
package com.tencent.msdk.lbs;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.sdkwrapper.lbs.Lbs;

import java.io.IOException;
import java.util.List;

/**
 * The location service that Lbs finds by reflection. It answers through Lbs.locationSucceed with
 * the newest last known location of Android's LocationManager, and the city, district and address
 * that Geocoder gives for it ("" where it gives none). With no known location, or no permission
 * to read it, it answers through Lbs.locationFail with ERROR_NO_LOCATION.
 */
public class LbsRefactor {
    public static final int ERROR_NO_LOCATION = 1;

    public static void getLocationInfo(int type) {
        Context context = MSDKEnv.getInstance().application;
        Location location = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are checked, and the newest by getTime wins: a GPS fix at
            // 1000 ms and a network fix at 2000 ms give the network one.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            MLog.w(e);
        }
        if (location == null) {
            MLog.w("no last known location");
            Lbs.locationFail(type, ERROR_NO_LOCATION);
            return;
        }
        String city = "";
        String district = "";
        String address = "";
        // Without a geocoder backend, city, district and address stay "", and the request still
        // succeeds.
        if (Geocoder.isPresent()) {
            try {
                // Asks for a single result and uses only the first match.
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address first = found.get(0);
                    city = orEmpty(first.getLocality());
                    district = orEmpty(first.getSubLocality());
                    address = first.getMaxAddressLineIndex() >= 0 ? orEmpty(first.getAddressLine(0)) : "";
                }
            } catch (IOException e) {
                MLog.w(e);
            }
        }
        Lbs.locationSucceed(type, location.getLatitude(), location.getLongitude(), city, district, address);
    }

    /**
     * Turns missing geocoder fields into "" so the success callback never gets null strings.
     */
    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }
}
