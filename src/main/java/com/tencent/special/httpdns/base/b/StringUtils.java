/*
 * Checks address text with matches, so the whole string must fit the pattern; null is never an
 * address.
 */
package com.tencent.special.httpdns.base.b;

import java.util.regex.Pattern;

/**
 * Tells IPv4 and IPv6 addresses in text form.
 */
public final class StringUtils {
	private static final Pattern IPV4 = Pattern.compile(
			"((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	/**
	 * Any run of hex digits, colons and dots with at least one colon matches, plus an optional
	 * %zone, so ::1 and fe80::1%wlan0 both pass.
	 */
	private static final Pattern IPV6 = Pattern.compile("[0-9a-fA-F:.]*:[0-9a-fA-F:.]*(%[\\w.]+)?");

	public static boolean isIpv4(String ip) {
		return null != ip && IPV4.matcher(ip).matches();
	}

	public static boolean isIpv6(String ip) {
		return null != ip && IPV6.matcher(ip).matches();
	}
}
