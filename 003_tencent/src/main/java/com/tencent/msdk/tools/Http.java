package com.tencent.msdk.tools;

import android.net.Network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET over a chosen network. A redirect is not followed: its status line and Location header
 * come back, e.g. "HTTP/1.1 302\r\nLocation: http://...\r\n", for the caller to follow. Otherwise
 * the body comes back, or "" on any failure.
 */
public class Http {
	public static String doGet(String url, Network network) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) network.openConnection(new URL(url));
			connection.setInstanceFollowRedirects(false);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
				return "HTTP/1.1 " + code + "\r\nLocation: " + connection.getHeaderField("Location") + "\r\n";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			Logger.w("doGet " + url + " failed: " + e);
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
