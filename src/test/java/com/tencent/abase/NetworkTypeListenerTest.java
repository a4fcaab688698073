/*
 * Checks that NetworkTypeListener.Instance only reports after READ_PHONE_STATE is granted, and
 * that it then reports each display-info change as a network generation. A call to listen while
 * the permission is denied must register nothing, yet must not block a later call. After the
 * grant, each setTelephonyDisplayInfo on the ShadowTelephonyManager pushes a change to the
 * registered listener. The callback appends every report to a list, and the whole list is compared
 * at the end.
 */
package com.tencent.abase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class NetworkTypeListenerTest {

    @Test
    public void reportsTheGenerationOnceReadPhoneStateIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        final List<NetworkTypeListener.NetworkType> reported = new ArrayList<>();
        NetworkTypeListener.NetworkTypeCallback callback = reported::add;
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        ShadowTelephonyManager shadow = shadowOf(telephony);

        // A first call before the grant registers nothing, and must not stop a later call.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        NetworkTypeListener.Instance.listen(app, callback);
        shadow.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE));
        // The LTE change set while denied produced no report, which proves the first listen
        // registered nothing.
        assertTrue(reported.isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Registering hands over the current display info, LTE without an override.
        NetworkTypeListener.Instance.listen(app, callback);
        // An NR_NSA override on an LTE network is expected to report 5G, so the override wins over
        // the base network type.
        shadow.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA));
        // EDGE with no override is expected to map to 2G.
        shadow.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(
                TelephonyManager.NETWORK_TYPE_EDGE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE));
        // Exactly three reports in order: 4G from registration itself, then one for each of the
        // two changes, so no change is dropped or repeated.
        assertEquals(List.of(NetworkTypeListener.NetworkType.NETWORK_TYPE_4G,
                NetworkTypeListener.NetworkType.NETWORK_TYPE_5G,
                NetworkTypeListener.NetworkType.NETWORK_TYPE_2G), reported);
    }
}
