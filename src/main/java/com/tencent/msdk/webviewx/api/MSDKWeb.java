/*
 * Static pass-throughs to the WebViewX singleton. Each answer is whatever that instance returns,
 * and this class keeps no state of its own.
 */
package com.tencent.msdk.webviewx.api;

import com.tencent.msdk.webviewx.core.WebViewX;

/**
 * The dialog web view's facade: it hands on to WebViewX.getInstance().
 */
public class MSDKWeb {
	/**
	 * Told when a title-bar button is pressed (its action) and when the web view has closed (its
	 * close message).
	 */
	public interface WebEventLisenter {
		void OnClick(int id);

		void OnClose(String closeMsg);
	}

	public static int closeWeb() {
		return WebViewX.getInstance().closeWeb();
	}

	public static String getCloseMsg() {
		return WebViewX.getInstance().getCloseMsg();
	}

	public static void setCloseMsg(String msg) {
		WebViewX.getInstance().setCloseMsg(msg);
	}
}
