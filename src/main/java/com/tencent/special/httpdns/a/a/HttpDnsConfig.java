/*
 * Holds process-wide HTTP DNS settings in static fields, mostly in ConfigHolder, that encrypt()
 * and the resolvers read. Each string setter trims its input and turns null into an empty string.
 * The encryption flag is derived from the switch value, and encryption stays off until setSwitch
 * is called.
 */
package com.tencent.special.httpdns.a.a;

/**
 * Http dns 配置
 */

public final class HttpDnsConfig {

	private static boolean encryptEnabled = false;

	/**
	 * 是否开启加密
	 */
	public static boolean isEncryptEnabled() {
		return encryptEnabled;
	}

	/**
	 * 设置 AppId
	 */
	public static void setAppId(String appId) {
		if (null == appId) appId = "";
		ConfigHolder.appId = appId.trim();
	}

	/**
	 * 返回 AppId
	 */
	public static String getAppId() {
		return ConfigHolder.appId;
	}

	/**
	 * 设置开关
	 */
	public static void setSwitch(String switchValue) {
		if (null == switchValue) switchValue = "";
		ConfigHolder.switchValue = switchValue.trim();
		// Only a switch of exactly "1" after trimming turns encryption off, so null, empty or any
		// other value turns it on.
		encryptEnabled = !"1".equals(ConfigHolder.switchValue);
	}

	/**
	 * 设置加密的 Key
	 */
	public static void setEncryptKey(String encryptKey) {
		if (null == encryptKey) encryptKey = "";
		ConfigHolder.encryptKey = encryptKey.trim();
	}

	/**
	 * 返回加密的 Key
	 */
	public static String getEncryptKey() {
		return ConfigHolder.encryptKey;
	}
	
	public static void setTimeout(int timeout){
		if(timeout > 0){
			ConfigHolder.timeout = timeout;
		}
	}

	/**
	 * 返回超时时间
	 */
	public static int getTimeout() {
		return ConfigHolder.timeout;
	}

	/**
	 * 返回版本
	 */
	public static String getVersion() {
		return ConfigHolder.version;
	}

	public static String encrypt(String in) {
		return UrlEncryptor.encrypt(encryptEnabled, in, ConfigHolder.switchValue);
	}

}
