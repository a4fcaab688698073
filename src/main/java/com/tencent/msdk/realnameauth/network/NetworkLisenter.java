/*
 * NetworkV3Impl calls exactly one of these on its worker thread, not the UI thread.
 */
package com.tencent.msdk.realnameauth.network;

/**
 * Told how a real-name request ended, with the reply and its HTTP code.
 */
public interface NetworkLisenter {
	void onSuccess(String content, int code);

	void onFailure(String content, int code);
}
