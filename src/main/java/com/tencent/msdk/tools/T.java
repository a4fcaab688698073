/*
 * Provides string checks: one for an empty string, and one for whether two URLs name the same
 * host.
 */
package com.tencent.msdk.tools;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 字符串判断工具
 */
public class T {
	/**
	 * @return null 或 "" 时为 true
	 */
	public static boolean ckIsEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * @return 两个url的域名相同时为 true，web页面的js交互层只对游戏打开的页面所在域名开放
	 */
	public static boolean isSameHost(String url, String otherUrl) {
		// A null URL becomes the text "null", which parses to a Uri with no host. So two nulls, or
		// two URLs without hosts, count as the same host.
		return TextUtils.equals(Uri.parse(String.valueOf(url)).getHost(), Uri.parse(String.valueOf(otherUrl)).getHost());
	}
}
