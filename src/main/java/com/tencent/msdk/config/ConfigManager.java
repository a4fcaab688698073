/*
 * Reads MSDK switches and strings from a properties file packed in the app's assets and caches
 * them for the process. load parses the file on first use. readValueByKey, readBoolean and readInt
 * build on it, and each public getter fixes one key and its default. A missing or unreadable file
 * acts like an empty one, so every getter then returns its default.
 */
package com.tencent.msdk.config;

import android.content.Context;
import android.util.Log;

import com.tencent.msdk.sohotfix.HFTool;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * MSDK's local settings, read once from the key=value file assets/msdkconfig.ini. Every getter has
 * a default for a missing key, and works with a null context by using the application. It logs
 * through android.util.Log, because it is read while the native library is being loaded.
 */
public class ConfigManager {
	private static final String TAG = "ConfigManager";
	private static final String CONFIG_FILE = "msdkconfig.ini";
	/**
	 * Null until the first load that has a usable context. After that every call reuses it, even
	 * when it was cached empty after a read error.
	 */
	private static Properties properties;

	/**
	 * Synchronized so that threads asking at the same moment parse the file only once.
	 */
	private static synchronized Properties load(Context context) {
		if (properties != null) {
			return properties;
		}
		Context ctx = context != null ? context : HFTool.getApplication();
		if (ctx == null) {
			Log.w(TAG, "no context to read " + CONFIG_FILE);
			// This empty set is not cached, so a later call that has a context still reads the
			// file.
			return new Properties();
		}
		Properties loaded = new Properties();
		InputStream in = null;
		try {
			in = ctx.getAssets().open(CONFIG_FILE);
			loaded.load(in);
		} catch (IOException e) {
			Log.w(TAG, CONFIG_FILE + " not read: " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
		properties = loaded;
		return properties;
	}

	/**
	 * The value of key, trimmed, or "" when it is missing.
	 */
	public static String readValueByKey(Context context, String key) {
		// Trimming stops trailing spaces from changing how the value parses; for example, "true "
		// reads as true.
		return load(context).getProperty(key, "").trim();
	}

	private static boolean readBoolean(Context context, String key, boolean def) {
		String value = readValueByKey(context, key);
		// Only a missing or empty value takes def. Any other text counts as true only when it
		// equals "true" ignoring case, so "1" or "yes" gives false even when def is true.
		return value.length() == 0 ? def : Boolean.parseBoolean(value);
	}

	private static int readInt(Context context, String key, int def) {
		try {
			// An empty or non-numeric value throws and gives def: "10m" with def 10 gives 10,
			// while "-5" parses as -5.
			return Integer.parseInt(readValueByKey(context, key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static String getApiDomain(Context context) {
		return readValueByKey(context, "MSDK_URL");
	}

	public static String getMSDKEnv(Context context) {
		String env = readValueByKey(context, "MSDK_ENV");
		return env.length() == 0 ? "release" : env;
	}

	public static boolean isHotfixEnable(Context context) {
		return readBoolean(context, "MSDK_HOTFIX_ENABLE", false);
	}

	/**
	 * Reads whatever key the caller names, with false as the default.
	 */
	public static boolean SigningEnabled(Context context, String key) {
		return readBoolean(context, key, false);
	}

	/**
	 * Returns the switch as a number, 0 when the key is missing or not an integer.
	 */
	public static int isRealNameAuth(Context context) {
		return readInt(context, "MSDK_REAL_NAME_AUTH_SWITCH", 0);
	}

	public static boolean needNotice(Context context) {
		return readBoolean(context, "MSDK_NOTICE_ENABLE", false);
	}

	public static boolean needWXTokenRefresh(Context context) {
		// Unlike most switches here, WeChat token refresh, Bugly and Beacon default to true; any
		// value other than true turns them off.
		return readBoolean(context, "MSDK_WX_TOKEN_REFRESH", true);
	}

	public static boolean needPushRefactor(Context context) {
		return readBoolean(context, "MSDK_PUSH_ENABLE", false);
	}

	public static boolean needBugly(Context context) {
		return readBoolean(context, "MSDK_BUGLY_ENABLE", true);
	}

	public static boolean needBeacon(Context context) {
		return readBoolean(context, "MSDK_BEACON_ENABLE", true);
	}

	public static boolean needHttpDns(Context context) {
		return readBoolean(context, "MSDK_HTTPDNS_ENABLE", false);
	}

	public static boolean needAutoUpdate(Context context) {
		return readBoolean(context, "MSDK_AUTO_UPDATE", false);
	}

	public static boolean needHttpIPv6Support(Context context) {
		return readBoolean(context, "MSDK_HTTP_IPV6", false);
	}

	/**
	 * Minutes between notice refreshes.
	 */
	public static int getNoticeTime(Context context) {
		return readInt(context, "MSDK_NOTICE_TIME", 10);
	}

	public static boolean getLoginCheckPaytoken(Context context) {
		return readBoolean(context, "MSDK_LOGIN_CHECK_PAYTOKEN", false);
	}

	public static String getWebViewLoadingBackgroundHexColor(Context context) {
		return readValueByKey(context, "MSDK_WEBVIEW_LOADING_BG_COLOR");
	}

	public static String getCenterControlWebViewLoadingBackgroundHexColor(Context context) {
		return readValueByKey(context, "MSDK_CENTER_WEBVIEW_LOADING_BG_COLOR");
	}

	public static boolean needStatLog(Context context) {
		return readBoolean(context, "MSDK_STAT_LOG", false);
	}

	/**
	 * Whether the web page's process ends when the page closes.
	 */
	public static boolean killWebViewProcess(Context context) {
		return readBoolean(context, "MSDK_KILL_WEBVIEW_PROCESS", false);
	}

	/**
	 * These generic forms serve keys that have no named getter and use the same parsing as above.
	 */
	public static boolean getBoolean(Context context, String key, boolean def) {
		return readBoolean(context, key, def);
	}

	public static int getInt(Context context, String key, int def) {
		return readInt(context, key, def);
	}

	/**
	 * WeChat login scopes beyond the default ones.
	 */
	public static String getWXScope(Context context) {
		return readValueByKey(context, "MSDK_WX_SCOPE");
	}
}
