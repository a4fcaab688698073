/*
 * Maps connectivity broadcasts to a reachability code and passes it to the native
 * OnReachabilityChanged. The codes are 0 for no network, 1 for Wi-Fi and 2 for any other available
 * network. The receiver remembers the activity it was created for, so that MSDKJniHelper can
 * unregister it only from that activity.
 */
package com.tencent.msdk.framework.tools;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.msdk.framework.mlog.MLog;

public  class NetworkChangeReceiver extends BroadcastReceiver {
    private  final static int Reachable_Not_Reachable = 0;
    private  final static int Reachable_Via_WiFi = 1;
    private  final static int Reachable_Via_WWAN = 2;

    /**
     * Set once by the constructor; MSDKJniHelper compares it by identity before unregistering.
     */
    private Activity registerActivity = null;
    public  static native void OnReachabilityChanged(int reachabilityMode);

    public NetworkChangeReceiver(Activity activity) {
        registerActivity = activity;
    }

    public Activity getRegisterActivity() {
        return registerActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent){
        MLog.i("network change");
        ConnectivityManager connectivityManger = (ConnectivityManager) context
            .getSystemService (context.CONNECTIVITY_SERVICE);
        if(connectivityManger == null) {
            MLog.e("Get ConnectivityManager failed");
            return;
        }
        NetworkInfo activeNetInfo = connectivityManger.getActiveNetworkInfo();
        // No active network and an active but unavailable network both report 0. Any available
        // non-Wi-Fi type reports 2, not only mobile networks.
        if(activeNetInfo == null) {
            OnReachabilityChanged(Reachable_Not_Reachable);
        } else {
            MLog.i("network change to " + activeNetInfo.getTypeName() + ", isAvailable:" + activeNetInfo.isAvailable());
            if(!activeNetInfo.isAvailable()) {
                OnReachabilityChanged(Reachable_Not_Reachable);
            } else if(activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                OnReachabilityChanged(Reachable_Via_WiFi);
            } else {
                OnReachabilityChanged(Reachable_Via_WWAN);
            }

        }
    }
}
