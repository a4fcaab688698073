package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the X5 browser's WebView. This build has no X5 kernel, so there is never a kernel
 * crash to describe.
 */
public class WebView {
    public static String getCrashExtraMessage(Context context) {
        return "";
    }
}
