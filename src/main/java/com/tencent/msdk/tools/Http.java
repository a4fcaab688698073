/*
 * Wraps HttpURLConnection with the shared 10-second timeouts. open sets the timeouts; postJson
 * sends a UTF-8 JSON body and hands back the open connection; read checks for status 200 before
 * draining the body through readAll. doGet stands apart. It sends the request over a given
 * Network, turns a 302 into a short text instead of following it, and answers any error with an
 * empty string.
 */
package com.tencent.msdk.tools;

import android.net.Network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's HTTP calls, each with 10 s connect and read timeouts.
 */
public class Http {
	private static final int TIMEOUT_MS = 10000;

	/**
	 * A connection to url with the timeouts set.
	 */
	public static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		return connection;
	}

	/**
	 * A connection that has posted body to url as JSON; its answer is still to be read.
	 */
	public static HttpURLConnection postJson(String url, String body) throws IOException {
		// The body is encoded first so that its byte length, not its character count, sets the
		// fixed streaming length; for multi-byte text such as Chinese the two differ.
		byte[] bytes = body.getBytes("UTF-8");
		HttpURLConnection connection = open(url);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setFixedLengthStreamingMode(bytes.length);
		connection.setRequestProperty("Content-Type", "application/json");
		// Getting the output stream sends the request headers, so every request property has to be
		// set before this line.
		OutputStream out = connection.getOutputStream();
		out.write(bytes);
		out.close();
		return connection;
	}

	/**
	 * The answer's body; a status other than 200 throws.
	 */
	public static byte[] read(HttpURLConnection connection) throws IOException {
		// getResponseCode blocks until the status line arrives. Any code other than 200, such as
		// 204 or 404, throws here, so a body is read only on plain success.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + connection.getResponseCode());
		}
		return readAll(connection.getInputStream());
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// The loop stops when read returns -1 at the end of the stream. The stream is closed only
		// after a full read; a throw on the way skips the close.
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	/**
	 * HTTP GET over a chosen network. A redirect is not followed: its status line and Location
	 * header come back, e.g. "HTTP/1.1 302\r\nLocation: http://...\r\n", for the caller to follow.
	 * Otherwise the body comes back, or "" on any failure.
	 */
	public static String doGet(String url, Network network) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) network.openConnection(new URL(url));
			// Turning off automatic redirects lets a 302 reach the check below instead of being
			// followed on some other route.
			connection.setInstanceFollowRedirects(false);
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			int code = connection.getResponseCode();
			// Only 302 is turned into text this way; other redirect codes such as 301 fall
			// through, and their body is read.
			if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
				return "HTTP/1.1 " + code + "\r\nLocation: " + connection.getHeaderField("Location") + "\r\n";
			}
			return new String(readAll(connection.getInputStream()), "UTF-8");
		} catch (IOException e) {
			Logger.w("doGet " + url + " failed: " + e);
			return "";
		} finally {
			// The disconnect runs on every path, including the early return for a redirect and
			// every failure.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
