/*
 * Builds the common report parameters from a held Context. These are the app id and version from
 * HttpDnsConfig, a fixed SDK label, and the current network type from NetworkUtils.
 */
package com.tencent.special.httpdns.a.c;

import android.content.Context;

import com.tencent.special.httpdns.a.a.HttpDnsConfig;
import com.tencent.special.httpdns.base.b.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Context 相关信息
 */

public final class ContextInfo {

	private Context context;

	public ContextInfo(Context context) {
		this.context = context;
	}

	/**
	 * 返回通用的参数 Map
	 */
	public Map<String, String> toParamMap() {
		// A new map is created on each call, so a caller can add keys without touching anyone
		// else's map.
		Map<String, String> paramMap = new HashMap<>(8);
		paramMap.put("sdk_Version", "0.0.61a");
		paramMap.put("appID", HttpDnsConfig.getAppId());
		paramMap.put("openID", HttpDnsConfig.getVersion());
		paramMap.put("userID", HttpDnsConfig.getVersion());
		paramMap.put("netType", NetworkUtils.getNetType(context));
		return paramMap;
	}

}
