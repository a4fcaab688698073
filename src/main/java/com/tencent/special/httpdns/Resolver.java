/*
 * Resolves a domain by trying the HTTP resolver first and using the system lookup only when HTTP
 * gives no address. It then reports the outcome and joins the addresses into one string. init must
 * run first: it stores the context and pushes the app id, timeout and configured settings into
 * HttpDnsConfig and ConfigHolder. One shared instance serves all callers.
 */
package com.tencent.special.httpdns;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.msdk.config.ConfigManager;
import com.tencent.special.httpdns.a.a.ConfigHolder;
import com.tencent.special.httpdns.a.a.HttpDnsConfig;
import com.tencent.special.httpdns.a.b.a.HttpResolver;
import com.tencent.special.httpdns.a.b.a.HttpResult;
import com.tencent.special.httpdns.a.b.b.LocalResolver;
import com.tencent.special.httpdns.a.b.b.LocalResult;
import com.tencent.special.httpdns.a.b.c.ResolveResult;
import com.tencent.special.httpdns.a.c.ContextInfo;
import com.tencent.special.httpdns.base.IpTypes;
import com.tencent.special.httpdns.base.b.Logger2;
import com.tencent.special.httpdns.base.b.UserActionReporter;

/**
 * HTTP DNS: asks the HTTP DNS server for a domain's IPv4 address and, when it gives none, the
 * system resolver for IPv4 and IPv6. The server's query URL, key and switch are the settings
 * HTTPDNS_URL, HTTPDNS_ENCRYPT_KEY and HTTPDNS_SWITCH (encryption is off only when it is "1").
 */
public final class Resolver {
	private static final Resolver instance = new Resolver();

	private final HttpResolver httpResolver = new HttpResolver();
	private final LocalResolver localResolver = new LocalResolver();
	private Context context;

	public static Resolver getInstance() {
		return instance;
	}

	public void init(Context context, String appId, int timeoutMs, boolean debug) {
		this.context = context;
		// Debug logging is a process-wide switch, so the last init decides it for every caller.
		Logger2.debug = debug;
		HttpDnsConfig.setAppId(appId);
		HttpDnsConfig.setTimeout(timeoutMs);
		HttpDnsConfig.setSwitch(ConfigManager.readValueByKey(context, "HTTPDNS_SWITCH"));
		HttpDnsConfig.setEncryptKey(ConfigManager.readValueByKey(context, "HTTPDNS_ENCRYPT_KEY"));
		ConfigHolder.serverUrl = ConfigManager.readValueByKey(context, "HTTPDNS_URL");
	}

	/**
	 * The domain's addresses as "ipv4;ipv6", with "0" for a family that has none.
	 */
	public String getAddrByName(String domain) {
		long start = System.currentTimeMillis();
		ResolveResult.Entry ipv4 = null;
		ResolveResult.Entry ipv6 = null;
		// The cast relies on HttpResolver answering an HttpResult. A first address of "0" means it
		// found none.
		HttpResult http = (HttpResult) httpResolver.resolve(domain);
		if (!"0".equals(http.getFirstIp())) {
			// Only the first address is kept, with its TTL narrowed to int; this branch never
			// fills ipv6.
			ipv4 = new ResolveResult.Entry(http.getFirstIp(), (int) http.getTtl());
		} else {
			LocalResult local = (LocalResult) localResolver.resolve(domain);
			// The system lookup gives no TTL, so its entries carry -1.
			if (!"0".equals(local.getIpv4())) ipv4 = new ResolveResult.Entry(local.getIpv4(), -1);
			if (!"0".equals(local.getIpv6())) ipv6 = new ResolveResult.Entry(local.getIpv6(), -1);
		}
		// An IPv4 answer alone gives 1, both families give 3, and nothing gives 0, which is
		// reported as a failure.
		int ipType = (null != ipv4 ? IpTypes.IPV4 : 0) | (null != ipv6 ? IpTypes.IPV6 : 0);
		// Reporting needs the context from init; without it the lookup still works but nothing is
		// reported.
		if (null != context) {
			UserActionReporter.reportUserAction("HttpDnsResolve", 0 != ipType, System.currentTimeMillis() - start, 0,
					new ContextInfo(context).toParamMap(), false);
		}
		return TextUtils.join(";", new ResolveResult(ipType, ipv4, ipv6).toArray());
	}
}
