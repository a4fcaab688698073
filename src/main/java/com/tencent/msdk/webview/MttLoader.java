/*
 * Opens a URL in the MTT_PACKAGE app. It first checks that the package is installed, then lets the
 * activity start show whether that app can handle the link.
 */
package com.tencent.msdk.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens a URL in QQ Browser. Answers 0 when it opened, 4 when QQ Browser is not installed and 5
 * when the installed one cannot open it.
 */
public class MttLoader {
	public static final String MTT_PACKAGE = "com.tencent.mtt";

	public static int loadUrl(Context context, String url, Bundle extras) {
		try {
			// Only the exception matters here: a missing package answers 4 before any intent is
			// built.
			context.getPackageManager().getPackageInfo(MTT_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return 4;
		}
		// setPackage limits the VIEW intent to that one package, so no other app can take it and a
		// refusal becomes 5.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(MTT_PACKAGE);
		if (extras != null) {
			intent.putExtras(extras);
		}
		try {
			context.startActivity(intent);
			return 0;
		} catch (ActivityNotFoundException e) {
			return 5;
		}
	}
}
