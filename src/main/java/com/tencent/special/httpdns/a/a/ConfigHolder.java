/*
 * Package-private static settings shared by this package. The defaults, empty strings and a
 * timeout of 1000, hold until something sets them.
 */
package com.tencent.special.httpdns.a.a;

/**
 * The HTTP DNS settings that HttpDnsConfig and UrlEncryptor read; Resolver.init fills them.
 */
public final class ConfigHolder {
	static String appId = "";
	static String switchValue = "";
	static String encryptKey = "";
	static int timeout = 1000;
	static String version = "0.0.61a";
	/** The HTTP DNS server's query URL. */
	public static String serverUrl = "";
}
