/*
 * Pairs an IP type with one IPv4 entry and one IPv6 entry, each an IP string plus a TTL. A null
 * entry passed to the constructor falls back to a shared empty entry with IP "0" and TTL -1.
 */
package com.tencent.special.httpdns.a.b.c;

import com.tencent.special.httpdns.base.IpTypes;

/**
 * DNS 解析结果（HTTP/Local）
 */

public final class ResolveResult {

	public int ipType = 0;
	public Entry ipv4 = Entry.empty;
	public Entry ipv6 = Entry.empty;

	public static class Entry {
		static final Entry empty = new Entry();

		public String ip = "0";	// 解析出来的 IP
		public int ttl = -1;

		private Entry() {}
		public Entry(String ip, int ttl) {
			this.ip = ip;
			this.ttl = ttl;
		}
	};

	public ResolveResult(int ipType, Entry ipv4, Entry ipv6) {
		// An ipType that IpTypes.isValid rejects leaves the default value of 0.
		if (IpTypes.isValid(ipType)) this.ipType = ipType;
		if (null != ipv4) this.ipv4 = ipv4;
		if (null != ipv6) this.ipv6 = ipv6;
	}

	/**
	 * 转化成 String 数组形式 { ipv4, ipv6 }
     */
	public String[] toArray() {
		return new String[] { this.ipv4.ip, this.ipv6.ip };
	}

	@Override
	public String toString() {
		return (this.ipv4.ip + "," + this.ipv6.ip);
	}

}
