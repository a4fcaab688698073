/*
 * Writes log lines through android.util.Log under the fixed tag MSDK, or under a tag the caller
 * gives.
 */
package com.tencent.msdk.tools;

import android.util.Log;

/**
 * Logs through android.util.Log, not MLog: it also runs while the native library is being loaded,
 * before MLog can work.
 */
public class Logger {
	private static final String TAG = "MSDK";

	public static void d(String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
