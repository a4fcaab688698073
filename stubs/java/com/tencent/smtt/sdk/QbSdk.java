package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the X5 browser's set-up class. This build has no X5 kernel: it keeps the switches
 * it is given, and every WebView runs on the system core.
 */
public class QbSdk {
    public static boolean forcedSysWebView;
    public static Boolean canGetSubscriberId;

    public interface PreInitCallback {
    }

    public static void forceSysWebView() {
        forcedSysWebView = true;
    }

    public static void canGetSubscriberId(boolean can) {
        canGetSubscriberId = can;
    }

    /**
     * This stub does nothing here and never calls the callback, while the X5 SDK sets up its core
     * and reports back through the callback.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
    }
}
