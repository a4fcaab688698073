package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

/** Stand-in for the X5 browser's page-event client; the stand-in WebView calls it from Android's. */
public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
