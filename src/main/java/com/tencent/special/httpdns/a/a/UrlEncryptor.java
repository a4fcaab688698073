/*
 * Puts the request together from the configured server URL, URL-encoding the domain and the app id
 * so that any text is safe in the query.
 */
package com.tencent.special.httpdns.a.a;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the HTTP DNS request URL: the server's query URL with dn (the domain, encrypted by
 * DnsCrypto when encryption is on), id (the app id) and enc (1 when the domain and the answer are
 * encrypted, else 0).
 */
final class UrlEncryptor {
	static String encrypt(boolean encryptEnabled, String encryptedDomain, String switchValue) {
		try {
			// For server S, domain a.com, app id 42 and encryption off, this gives
			// S?dn=a.com&id=42&enc=0.
			return ConfigHolder.serverUrl + "?dn=" + URLEncoder.encode(encryptedDomain, "UTF-8")
					+ "&id=" + URLEncoder.encode(ConfigHolder.appId, "UTF-8") + "&enc=" + (encryptEnabled ? 1 : 0);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this cannot occur.
			throw new IllegalStateException(e);
		}
	}
}
