/*
 * Turns raw answers into result objects. parseHttpResponse splits the server's text, and
 * parseLocal turns system addresses into strings.
 */
package com.tencent.special.httpdns.a.b.c;

import android.text.TextUtils;

import com.tencent.special.httpdns.a.b.a.HttpResult;
import com.tencent.special.httpdns.a.b.b.LocalResult;

import java.net.InetAddress;

/**
 * Reads the resolvers' answers. The HTTP DNS server's answer, once decrypted, is one line: the
 * domain's IPv4 addresses separated by ';', then ',' and the time to live in seconds, for example
 * "10.0.0.1;10.0.0.2,300". It is the same with encryption on or off. An empty or missing answer,
 * or a time to live that is not a number, gives the empty result.
 */
public final class DnsParser {

	public static HttpResult parseHttpResponse(String text, boolean encryptEnabled) {
		if (TextUtils.isEmpty(text)) return HttpResult.empty();

		String[] parts = text.trim().split(",");
		long ttl = 0;
		if (parts.length > 1) {
			try {
				ttl = Long.parseLong(parts[1].trim());
			} catch (NumberFormatException e) {
				return HttpResult.empty();
			}
		}
		// Anything after a second comma is ignored.
		return new HttpResult(parts[0].split(";"), ttl, null);
	}

	public static LocalResult parseLocal(InetAddress[] addresses) {
		// A null array gives the empty result, while an empty array gives a result with no
		// addresses.
		if (null == addresses) return LocalResult.empty();

		String[] ips = new String[addresses.length];
		for (int i = 0; i < addresses.length; i++) {
			// getHostAddress gives the literal form, dotted for IPv4 and colon-separated for IPv6.
			ips[i] = addresses[i].getHostAddress();
		}
		return new LocalResult(ips);
	}
}
