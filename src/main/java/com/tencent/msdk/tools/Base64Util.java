/*
 * Encodes bytes as Base64 text; NO_WRAP leaves out the line breaks that the default flags would
 * insert every 76 characters.
 */
package com.tencent.msdk.tools;

import android.util.Base64;

/**
 * Base64 for image data put into JSON: standard alphabet, one line.
 */
public class Base64Util {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
