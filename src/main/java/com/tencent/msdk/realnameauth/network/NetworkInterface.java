/*
 * NetworkV3Impl reads the values from setUrl and setBody only when send runs, so both must come
 * first.
 */
package com.tencent.msdk.realnameauth.network;

/**
 * The real-name check's transport: where to send, what, and whom to tell.
 */
public interface NetworkInterface {
	void setUrl(String path, int platform, String openId);

	void setBody(String body);

	void send(NetworkLisenter listener);
}
