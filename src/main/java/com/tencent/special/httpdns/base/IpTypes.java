/*
 * Bit flags combined with |. isValid accepts 1, 2 or 3 and rejects 0, the value for no address.
 */
package com.tencent.special.httpdns.base;

/**
 * Which address families a result holds: IPV4, IPV6 or both (DUAL, their bits together).
 */
public final class IpTypes {
	public static final int IPV4 = 1;
	public static final int IPV6 = 2;
	public static final int DUAL = IPV4 | IPV6;

	public static boolean isValid(int ipType) {
		return ipType >= IPV4 && ipType <= DUAL;
	}
}
