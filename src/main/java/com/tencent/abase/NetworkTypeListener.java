/*
 * Reports the device's mobile network generation to a callback, on API 30 and above only, by
 * listening for telephony display-info changes. The single shared Instance holds one
 * PhoneStateListener and a flag; listen() builds the listener once READ_PHONE_STATE is granted,
 * registers it with a TelephonyManager for the default subscription, and sets the flag so later
 * calls return at once. Each display-info change is mapped to a generation, with any override
 * network type counted as 5G. Once built, the listener keeps the context and callback it was
 * created with, so a later call's callback is not used.
 */
package com.tencent.abase;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

public class NetworkTypeListener {
    private static String TAG = "NetworkTypeListener";
    /**
     * The instance is created when the class loads and the constructor is private, so all callers
     * share one listener and one flag.
     */
    public static NetworkTypeListener Instance = new NetworkTypeListener();

    private boolean isListening5GState = false;

    enum NetworkType {
        NETWORK_TYPE_UNKNOWN,
        NETWORK_TYPE_2G,
        NETWORK_TYPE_3G,
        NETWORK_TYPE_4G,
        NETWORK_TYPE_5G
    }

    private PhoneStateListener mPhoneStateListener = null;

    public interface NetworkTypeCallback {
        void callback(NetworkType type);
    }

    private NetworkTypeListener() {
    }

    /**
     * Any value not listed, including TelephonyManager.NETWORK_TYPE_UNKNOWN, maps to
     * NETWORK_TYPE_UNKNOWN; for example, NETWORK_TYPE_HSPAP maps to 3G and NETWORK_TYPE_EDGE maps
     * to 2G.
     */
    private NetworkType getNetworkType(int networkType) {
        switch (networkType)
        {
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_TYPE_5G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NetworkType.NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NetworkType.NETWORK_TYPE_2G;

            default:
                return NetworkType.NETWORK_TYPE_UNKNOWN;
        }
    }

    public void listen(final Context context, final NetworkTypeCallback callback) {
        try {
            // TelephonyDisplayInfo and onDisplayInfoChanged exist only from API 30 (R), so older
            // devices get no callback at all.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                Log.e(TAG, "listen5GState getOverrideNetworkType : sdk version less than 30");
                return;
            }

            // The flag is set only once the listener is registered, so a call that stopped early,
            // for example before READ_PHONE_STATE was granted, can be made again.
            if (isListening5GState) {
                return;
            }

            if (context == null || callback == null) {
                Log.e(TAG, "context or callback is null");
                return;
            }

            TelephonyManager plainManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (plainManager == null) {
                Log.e(TAG, "plainManager is null");
                return;
            }
            // This scopes the manager to the default subscription; if that yields null, the plain
            // manager is used instead, so telephonyManager is non-null from here on.
            TelephonyManager telephonyManager = plainManager.createForSubscriptionId(SubscriptionManager.getDefaultSubscriptionId());
            if (telephonyManager == null) {
                Log.e(TAG, "telephonyManager is null");
                telephonyManager = plainManager;
            }

            if (mPhoneStateListener == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        // PhoneStateListener has a field of its own named callback.
                        final NetworkTypeCallback listenerCallback = callback;
                        mPhoneStateListener = new PhoneStateListener() {
                            @Override
                            public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
                                // Permission can be revoked after registration, so each event is
                                // checked again and dropped if it is no longer granted.
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                    Log.e(TAG, "listen5GState getOverrideNetworkType : no permission READ_PHONE_STATE");
                                    return;
                                }
                                super.onDisplayInfoChanged(telephonyDisplayInfo);

                                // Any override other than OVERRIDE_NETWORK_TYPE_NONE is reported
                                // as 5G; otherwise the base type is mapped, for example NONE with
                                // NETWORK_TYPE_LTE gives 4G.
                                NetworkType type =  telephonyDisplayInfo.getOverrideNetworkType() != TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE ? NetworkType.NETWORK_TYPE_5G : getNetworkType(telephonyDisplayInfo.getNetworkType());
                                listenerCallback.callback(type);
                            }
                        };
                    }
                }
            }

            // This check also covers a listener built by an earlier call, which would otherwise be
            // registered again without permission.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "listen5GState getOverrideNetworkType : no permission READ_PHONE_STATE");
                return;
            }

            if (telephonyManager != null && mPhoneStateListener != null) {
                telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED);
                isListening5GState = true;
            }
        } catch (Exception e) {
            // Any exception during setup, such as a SecurityException from listen, is printed and
            // swallowed; the flag stays false, so the call can be retried.
            e.printStackTrace();
        }
    }

}
