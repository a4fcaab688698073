/*
 * Bridges calls from AIR to native dialogs and RSA work, and keeps the activity that this work
 * runs on. getInstance makes one shared object. setFREContext supplies the context whose activity
 * is used until a lifecycle call records its own. ReceivedFunctionForAIR routes by type: dialogs
 * are built on the current activity and report the button pressed back to AIR, while the RSA types
 * return their result string. Every failure ends as a logged null, so AIR cannot tell it apart
 * from a type that returns nothing.
 */
package com.talvetro.nativelib;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.adobe.fre.FREContext;
import com.tencent.msdk.api.WGPlatform;
import com.talvetro.nativelib.dialog.AnnounceDialog;
import com.talvetro.nativelib.dialog.GameDialog;

/**
 * Holds the extension's FREContext and answers the AIR bridge. Type codes of
 * ReceivedFunctionForAIR: 1 shows a GameDialog, 2 an AnnounceDialog, 3 encrypts with a public key,
 * 5 decrypts with a private key. Type 4 never arrives here: the bridge hands the intent to
 * onNewIntent, which passes it to WGPlatform.handleCallback. Any other type is logged and answered
 * with null.
 */
public class IDSManager {
	private static final String TAG = "IDSManager";
	/**
	 * Made on the first getInstance call. That method is synchronized, so two threads cannot both
	 * see null and build two objects.
	 */
	private static IDSManager instance;

	private FREContext freContext;
	/**
	 * Set by every lifecycle call and by onKeyEvent, but not by onActivityResult. It stays null
	 * until the first of these calls.
	 */
	private Activity activity;

	public static synchronized IDSManager getInstance()
	{
		if (instance == null) {
			instance = new IDSManager();
		}
		return instance;
	}

	public void Debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public void setFREContext(FREContext context) {
		freContext = context;
	}

	public String ReceivedFunctionForAIR(int type, String a, String b) {
		Debug("ReceivedFunctionForAIR type: " + type);
		// Any exception, including a NullPointerException from a missing context, is caught below
		// and the call returns null.
		try {
			switch (type) {
				case 1:
					showGameDialog(a, b);
					return null;
				case 2:
					showAnnounceDialog(a, b);
					return null;
				case 3:
					return RSAUtils.encryptByPublicKey(a, b);
				case 5:
					return RSAUtils.decryptByPrivateKey(a, b);
				default:
					Debug("unknown type: " + type);
					return null;
			}
		} catch (Exception e) {
			Log.e(TAG, "ReceivedFunctionForAIR type " + type + " failed", e);
			return null;
		}
	}

	private void showGameDialog(String title, String message) {
		// Read once, so the dialog is built and shown on the same activity even if a lifecycle
		// call replaces the field in between.
		Activity current = getActivity();
		final GameDialog dialog = new GameDialog(current, freContext);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setConfirmCallback(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, and only then is the press reported as the pair
				// ("GameDialog", "confirm").
				dialog.dismiss();
				NativeExtension.dispatchStatusEventAsync("GameDialog", "confirm");
			}
		});
		dialog.setCancelCallback(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				NativeExtension.dispatchStatusEventAsync("GameDialog", "cancel");
			}
		});
		dialog.showDialog(current);
	}

	private void showAnnounceDialog(String title, String message) {
		Activity current = getActivity();
		final AnnounceDialog dialog = new AnnounceDialog(current, freContext);
		dialog.setTvTitle(title);
		dialog.setTvMessage(message);
		dialog.setCloseCallback(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same order as the GameDialog buttons: dismiss, then report ("AnnounceDialog",
				// "close").
				dialog.dismiss();
				NativeExtension.dispatchStatusEventAsync("AnnounceDialog", "close");
			}
		});
		dialog.showDialog(current);
	}

	/** The activity of the last lifecycle call, or else the context's. */
	private Activity getActivity() {
		// If no lifecycle call has happened and no context is set, freContext is null and this
		// throws. ReceivedFunctionForAIR catches that and returns null.
		return activity != null ? activity : freContext.getActivity();
	}

	public void onNewIntent(Intent intent) {
		Debug("onNewIntent: " + intent);
		WGPlatform.handleCallback(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logged; the activity is not recorded here.
		Debug("onActivityResult: " + requestCode + " " + resultCode + " " + data);
	}

	public boolean onKeyEvent(KeyEvent event, Activity activity) {
		this.activity = activity;
		Debug("onKeyEvent: " + event);
		// No key is handled here, so none is consumed.
		return false;
	}

	public void onStart(Activity activity) {
		this.activity = activity;
		Debug("onStart");
	}

	public void onRestart(Activity activity) {
		this.activity = activity;
		Debug("onRestart");
	}

	public void onResume(Activity activity) {
		this.activity = activity;
		Debug("onResume");
	}

	public void onPause(Activity activity) {
		this.activity = activity;
		Debug("onPause");
	}

	public void onStop(Activity activity) {
		this.activity = activity;
		Debug("onStop");
	}

	public void onDestroy(Activity activity) {
		this.activity = activity;
		Debug("onDestroy");
	}
}
