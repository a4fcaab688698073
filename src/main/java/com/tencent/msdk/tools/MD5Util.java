/*
 * Computes MD5 digests in two ways: a streamed digest of a file, returned as hex text, and a
 * one-shot digest of a byte array, returned as raw bytes.
 */
package com.tencent.msdk.tools;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具
 */
public class MD5Util {
	/**
	 * The file's MD5 as hex, or null when the file cannot be read.
	 */
	public static String encodeFile2HexStr(String filePath) {
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int read;
			// The file is read in 8 KB chunks so a large file never sits in memory at once.
			// Feeding the digest in pieces gives the same result as one call over the whole file.
			while ((read = in.read(buffer)) > 0) {
				digest.update(buffer, 0, read);
			}
			// HexUtil turns the 16-byte digest into 32 upper-case hex characters.
			return HexUtil.bytes2HexStr(digest.digest());
		} catch (IOException e) {
			// Any read failure, including a path that does not exist, gives null, so callers must
			// check the result.
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
	}

	/**
	 * The MD5 digest of the bytes.
	 */
	public static byte[] encode(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must provide MD5, so this line is not expected to run; if it does,
			// the exception is rethrown unchecked rather than hidden.
			throw new IllegalStateException(e);
		}
	}
}
