/*
 * Asks ConnectivityManager for the active network. No service, no active network, or one that is
 * not yet connected gives "none", and every non-WiFi type, Ethernet included, counts as "mobile".
 */
package com.tencent.special.httpdns.base.b;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network's type: "wifi", "mobile" (any other connected network) or "none".
 */
public final class NetworkUtils {

	public static String getNetType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null == manager ? null : manager.getActiveNetworkInfo();
		if (null == info || !info.isConnected()) return "none";

		return ConnectivityManager.TYPE_WIFI == info.getType() ? "wifi" : "mobile";
	}
}
