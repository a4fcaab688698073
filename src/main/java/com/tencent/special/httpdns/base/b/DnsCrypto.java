/*
 * Encrypts the outgoing domain and decrypts the server's answer with the same key. Each method
 * reads HttpDnsConfig's switch at the moment it is called, and both share run, which builds a new
 * cipher for every call.
 */
package com.tencent.special.httpdns.base.b;

import android.util.Base64;

import com.tencent.special.httpdns.a.a.HttpDnsConfig;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The HTTP DNS protocol's encryption of the request's domain and of the answer, while
 * HttpDnsConfig has it on: AES/ECB/PKCS5Padding keyed by the key's UTF-8 bytes (16, 24 or 32 of
 * them), as URL-safe Base64 without padding. With encryption off the text passes unchanged. A
 * key or text that does not fit throws IllegalArgumentException.
 */
public final class DnsCrypto {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * URL_SAFE uses - and _ in place of + and /, and NO_PADDING drops the trailing =, so the
	 * result fits in a query parameter; decoding uses the same flags.
	 */
	private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	public static String encryptDomain(String domain, String key) {
		if (!HttpDnsConfig.isEncryptEnabled()) return domain;

		// PKCS5 pads the bytes to whole 16-byte blocks: a 9-character domain such as a.example
		// gives 16 bytes, which is 22 Base64 characters without padding.
		return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, key, domain.getBytes(UTF8)), BASE64_FLAGS);
	}

	public static String decrypt(String line, String key) {
		if (!HttpDnsConfig.isEncryptEnabled()) return line;

		// A line that is not valid Base64 makes Base64.decode throw IllegalArgumentException
		// directly.
		return new String(run(Cipher.DECRYPT_MODE, key, Base64.decode(line, BASE64_FLAGS)), UTF8);
	}

	private static byte[] run(int mode, String key, byte[] input) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// A key whose UTF-8 length is not 16, 24 or 32 bytes fails in init, and a null key
			// throws NullPointerException.
			cipher.init(mode, new SecretKeySpec(key.getBytes(UTF8), "AES"));
			return cipher.doFinal(input);
		} catch (GeneralSecurityException e) {
			// Checked failures, such as a bad key or bad padding on decrypt, become unchecked, so
			// callers need no throws clause.
			throw new IllegalArgumentException(e);
		}
	}
}
