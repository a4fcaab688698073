/*
 * Resolves a host through the system resolver with InetAddress.getAllByName and converts the
 * addresses with DnsParser.parseLocal. An empty host or any exception returns the shared empty
 * LocalResult.
 */
package com.tencent.special.httpdns.a.b.b;

import android.text.TextUtils;

import com.tencent.special.httpdns.a.b.AbstractDnsResolver;
import com.tencent.special.httpdns.a.b.c.DnsAnswer;
import com.tencent.special.httpdns.a.b.c.DnsParser;
import com.tencent.special.httpdns.base.b.Logger2;

import java.net.InetAddress;

/**
 * 本地 DNS 解析
 */


public class LocalResolver extends AbstractDnsResolver {

	public LocalResolver() {}

	/**
	 * 本地查询域名对应的 IP 路由信息
	 */
	public LocalResult queryLocal(String domain) {
		if (TextUtils.isEmpty(domain)) return LocalResult.empty();

		Logger2.log("LocalDns(domain:" + domain + ") start.");

		// Registered before the blocking lookup so that a concurrent cancel() has a thread to
		// interrupt.
		setWorkerThread(Thread.currentThread());

		LocalResult localResult;

		try {
			InetAddress[] allInetAddresses=InetAddress.getAllByName(domain);
			localResult = DnsParser.parseLocal(allInetAddresses);
		} catch (Exception e) {
			localResult = LocalResult.empty();
		}

		return localResult;
	}

	@Override
	public DnsAnswer resolveInternal(String host) {
		return queryLocal(host);
	}

}
