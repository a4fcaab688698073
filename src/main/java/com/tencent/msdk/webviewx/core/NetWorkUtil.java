/*
 * Reads the active network from ConnectivityManager. A missing service, no active network, or one
 * that is not available all answer 0, and every non-WiFi type, mobile or Ethernet alike, answers
 * 2.
 */
package com.tencent.msdk.webviewx.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network type a web page asks for: 0 none, 1 WiFi, 2 another network, as the reachability
 * codes that the core is told.
 */
public class NetWorkUtil {
	public static int getNetworkType(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		if (network == null || !network.isAvailable()) {
			return 0;
		}
		return network.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
