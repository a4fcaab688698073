/*
 * Converts byte arrays to upper-case hex text, looking each 4-bit nibble up in a fixed table of
 * digits.
 */
package com.tencent.msdk.tools;

/**
 * 十六进制转换
 */
public class HexUtil {
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * Two upper-case hex digits per byte; null gives "".
	 */
	public static String bytes2HexStr(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The & 0xF after the shift drops the sign-extended bits, so byte -1 (0xFF) gives "FF"
			// instead of a negative index.
			out[i * 2] = DIGITS[(bytes[i] >> 4) & 0xF];
			out[i * 2 + 1] = DIGITS[bytes[i] & 0xF];
		}
		return new String(out);
	}
}
