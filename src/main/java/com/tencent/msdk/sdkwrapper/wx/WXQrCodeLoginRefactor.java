/*
 * Singleton with two entry points. onGetQrSignature packs the signature fields into JSON and sends
 * it to the QR-code view through ViewManager. startView shows the given text in a dialog on the UI
 * thread.
 */
package com.tencent.msdk.sdkwrapper.wx;

import android.app.Activity;
import android.app.AlertDialog;

import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.msdkview.ViewManager;
import com.tencent.msdk.framework.msdkview.ViewParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat's QR-code login: the signature goes to the core as an event of the QR view, and the core
 * opens the view, which shows what the core gives it for scanning.
 */
public class WXQrCodeLoginRefactor {
	private static final WXQrCodeLoginRefactor instance = new WXQrCodeLoginRefactor();

	public static WXQrCodeLoginRefactor getInstance() {
		return instance;
	}

	public void onGetQrSignature(String nonceStr, String timeStamp, String signature, boolean useMSDKLayout) {
		try {
			JSONObject json = new JSONObject();
			json.put(ViewParams.VIEW_QRCODE_KEY_NONCE, nonceStr);
			json.put(ViewParams.VIEW_QRCODE_KEY_TIMESTAMP, timeStamp);
			json.put(ViewParams.VIEW_QRCODE_KEY_SIG, signature);
			// useMSDKLayout goes in as a JSON boolean, not a string.
			json.put(ViewParams.VIEW_QRCODE_KEY_USE_MSDK_LAYOUT, useMSDKLayout);
			ViewManager.getInstance().sendEvent(ViewParams.VIEW_NAME_QRCODE, ViewManager.VIEW_METHOD_SEND_EVENT,
					json.toString());
		} catch (JSONException e) {
			// A JSON failure is only logged, and the view then gets no event.
			MLog.e(e);
		}
	}

	/** Shows the core's QR-code view over the game. */
	public void startView(final String params) {
		// currentActivity is read at call time, and the dialog is built inside runOnUiThread
		// because Android views must be made on that thread. Its OK button has no listener, so it
		// only dismisses.
		final Activity activity = MSDKEnv.getInstance().currentActivity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setMessage(params).setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}
}
