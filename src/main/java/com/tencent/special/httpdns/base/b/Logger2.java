/*
 * The two-argument log is the failure form: it writes a warning with the stack trace.
 * Resolver.init sets the debug flag.
 */
package com.tencent.special.httpdns.base.b;

import android.util.Log;

/**
 * HTTP DNS's log, through android.util.Log under "HttpDns". Progress is logged only with debug on;
 * failures always are.
 */
public final class Logger2 {
	private static final String TAG = "HttpDns";
	public static boolean debug = false;

	public static void log(String msg) {
		if (debug) Log.d(TAG, msg);
	}

	public static void log(String msg, Throwable throwable) {
		Log.w(TAG, msg, throwable);
	}
}
