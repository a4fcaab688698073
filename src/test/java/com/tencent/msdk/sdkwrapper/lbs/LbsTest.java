/*
 * Tests Lbs.getLocationInfo with Robolectric's location manager and a Geocoder shadow, reading the
 * outcome as the last call the game's core receives. The newest last-known fix across providers is
 * geocoded and reported with its locality, sub-locality and first address line. With no fix, a
 * failure is reported. The number passed in comes back as the first argument either way.
 */
package com.tencent.msdk.sdkwrapper.lbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.tencent.msdk.MsdkHost;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LbsTest.Places.class)
public class LbsTest {
    /** Android's geocoder, answering every location with the places a test gives it. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Static so a test can set it before Lbs builds its own Geocoder; setUp never resets it,
         * and it starts empty.
         */
        static List<Address> places = List.of();

        /**
         * Reporting the geocoder as present lets the address lookup run under Robolectric.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Coordinates and maxResults are ignored: every lookup gets the same list.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return places;
        }
    }

    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = MsdkHost.startGame();
        // Both location permissions are granted, so reading the last-known fixes is allowed.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Calls are recorded as strings such as "Lbs.locationFail(2, 1)"; this throws if none was
     * recorded.
     */
    private static String lastCoreCall() {
        List<String> calls = MsdkHost.coreCalls();
        return calls.get(calls.size() - 1);
    }

    @Test
    public void theLocationIsTheNewestKnownFixWithItsGeocodedAddress() {
        LocationManager manager = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
        Location old = new Location(LocationManager.NETWORK_PROVIDER);
        old.setLatitude(39.9);
        old.setLongitude(116.4);
        old.setTime(1000L);
        // Times 1000 and 2000 make the GPS fix the newer one, so the expected location is 22.5,
        // 113.9 and not the network fix's 39.9, 116.4.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5);
        fix.setLongitude(113.9);
        fix.setTime(2000L);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, old);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setLocality("Shenzhen");
        address.setSubLocality("Nanshan");
        address.setAddressLine(0, "1 Science Road");
        Places.places = List.of(address);

        Lbs.getLocationInfo(3);

        assertEquals("Lbs.locationSucceed(3, 22.5, 113.9, Shenzhen, Nanshan, 1 Science Road)", lastCoreCall());
    }

    @Test
    public void withoutAKnownLocationLbsAnswersFail() {
        // No provider has a last-known fix in this test.
        Lbs.getLocationInfo(2);

        assertEquals("Lbs.locationFail(2, 1)", lastCoreCall());
    }
}
