/*
 * Resolves a host by asking a remote HTTP endpoint. The domain is encrypted with the configured
 * key and turned into a request URL by HttpDnsConfig.encrypt. The URL is fetched with the
 * configured timeout, and the decrypted response is handed to DnsParser to build an HttpResult. An
 * empty domain or any exception yields the shared empty HttpResult.
 */
package com.tencent.special.httpdns.a.b.a;

import android.text.TextUtils;

import com.tencent.special.httpdns.a.a.HttpDnsConfig;
import com.tencent.special.httpdns.a.b.AbstractDnsResolver;
import com.tencent.special.httpdns.a.b.c.DnsAnswer;
import com.tencent.special.httpdns.a.b.c.DnsParser;
import com.tencent.special.httpdns.base.b.DnsCrypto;
import com.tencent.special.httpdns.base.b.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Http 解析器
 */

public class HttpResolver extends AbstractDnsResolver {

	public HttpResolver() {}

	/**
	 * 远程查询域名的 IP 路由信息
	 */
	protected HttpResult queryHttp(String domain) {
		if (TextUtils.isEmpty(domain)) return HttpResult.empty();

		Logger2.log("HttpDns(domain:" + domain + ") start.");

		// Records the calling thread before the blocking network read, so a concurrent cancel() in
		// the base class has a thread to interrupt.
		setWorkerThread(Thread.currentThread());

		HttpResult httpResult;
		BufferedReader in = null;
		try {
			String pass_key = HttpDnsConfig.getEncryptKey();

			String encryptDomain = DnsCrypto.encryptDomain(domain, pass_key);

			String httpDnsUrl = HttpDnsConfig.encrypt(encryptDomain);

			Logger2.log("httpDnsUrl:" + httpDnsUrl);

			URL objUrl = new URL(httpDnsUrl);

			URLConnection connection = objUrl.openConnection();

			connection.setConnectTimeout(HttpDnsConfig.getTimeout());
			connection.setReadTimeout(HttpDnsConfig.getTimeout());

			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			String decodeResponse = null;
			String doMainIP = null;

			// Each line overwrites doMainIP, so only the last line's decrypted text is parsed, and
			// an empty body leaves it null.
			while (null != (decodeResponse = in.readLine())) {			
				doMainIP = DnsCrypto.decrypt(decodeResponse, pass_key);
			}

			httpResult = DnsParser.parseHttpResponse(doMainIP, HttpDnsConfig.isEncryptEnabled());
		} catch (Exception e) {
			// A malformed URL, a timeout, an interrupt from cancel() and any exception from
			// decrypting or parsing all end here as the empty result.
			httpResult = HttpResult.empty();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					// little chance
				}
			}
		}

		return httpResult;
	}

	@Override
	protected DnsAnswer resolveInternal(String host) {
		return queryHttp(host);
	}

}
