/*
 * Holds the IPs from a system lookup and lazily picks the first IPv4 and the first IPv6 entry,
 * caching each pick, with "0" returned and cached when none matches.
 */
package com.tencent.special.httpdns.a.b.b;

import com.tencent.special.httpdns.a.b.c.DnsAnswer;
import com.tencent.special.httpdns.base.b.StringUtils;

/**
 * Local 解析结果
 */

public final class LocalResult extends DnsAnswer {

	private String ipv4 = null;
	private String ipv6 = null;

	private static final LocalResult EMPTY = new LocalResult(null);

	public LocalResult(String[] ips) {
		super(ips);
	}

	public static LocalResult empty() {
		return EMPTY;
	}

	public String getIpv4() {
		// A null value means not yet computed, so the scan runs at most once per instance.
		if (null == ipv4) {
			ipv4 = "0";
			for (String ip : ips) {
				if (StringUtils.isIpv4(ip)) {
					ipv4 = ip;
					break;
				}
			}
		}

		return ipv4;
	}

	public String getIpv6() {
		if (null == ipv6) {
			ipv6 = "0";
			for (String ip : ips) {
				if (StringUtils.isIpv6(ip)) {
					ipv6 = ip;
					break;
				}
			}
		}

		return ipv6;
	}

}
