/*
 * Builds a signature: the upper-case hex MD5 of the timestamp string and the key, joined with
 * nothing between them.
 */
package com.tencent.msdk.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The sig parameter of MSDK's signed URLs: the MD5, in hex, of the timestamp followed by the
 * game's MSDK key.
 */
public class MsdkSig {
	public static String make(String timestamp, String msdkKey) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// For example, timestamp "123" and key "abc" are hashed as the single UTF-8 string
			// "123abc".
			return HexUtil.bytes2HexStr(md5.digest((timestamp + msdkKey).getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
