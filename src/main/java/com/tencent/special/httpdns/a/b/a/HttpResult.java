/*
 * Wraps the IP list from an HTTP lookup with a TTL and a source label, keeping the defaults 0 and
 * "0" when given a non-positive TTL or an empty source. A single shared EMPTY instance marks
 * failure, and isValid compares by identity, so a freshly built answer with no IPs still counts as
 * valid.
 */
package com.tencent.special.httpdns.a.b.a;

import android.text.TextUtils;

import com.tencent.special.httpdns.a.b.c.DnsAnswer;
import com.tencent.special.httpdns.base.b.StringUtils;

/**
 * 解析的 Dns 结果
 */

public final class HttpResult extends DnsAnswer {

	private long ttl = 0;
	private String source = "0";

	private String ipsJoined = null;

	private static final HttpResult EMPTY = new HttpResult(null, 0, null);

	public HttpResult(String[] ips, long ttl, String source) {
		super(ips);

		if (ttl > 0) {
			this.ttl = ttl;
		}
		if (!TextUtils.isEmpty(source)) {
			this.source = source;
		}
	}

	public static HttpResult empty() {
		return EMPTY;
	}

	/**
	 * 判断解析结果是否有效
     */
	public static boolean isValid(HttpResult result) {
		return (null != result && EMPTY != result);
	}

	public long getTtl() {
		return ttl;
	}

	public String getSource() {
		return source;
	}

	/**
	 * 返回连结的 IP 字符串，并将其缓存起来
	 */
	public String getIpsJoined() {
		if (null == ipsJoined) {
			StringBuilder sb = new StringBuilder();

			// An entry failing isIpv4 clears the builder and stops the loop, so {a, b} with b
			// failing joins to an empty string rather than just "a".
			for (String ip : ips) {
				if (!StringUtils.isIpv4(ip)) {
					sb.setLength(0);
					break;
				}
				sb.append(ip).append(';');
			}
			if (sb.length() > 0) {
				sb.setLength(sb.length() - 1);
			}

			ipsJoined = sb.toString();

			if (TextUtils.isEmpty(ipsJoined)) ipsJoined = "";
		}

		return ipsJoined;
	}

	/**
	 * 返回在列表中的第一个 IP
	 */
	public String getFirstIp() {
		if (null == ips || ips.length <= 0 || !StringUtils.isIpv4(ips[0])) return "0";

		return ips[0];
	}

}
