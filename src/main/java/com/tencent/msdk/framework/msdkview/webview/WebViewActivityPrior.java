/*
 * Every hook is empty, and the constructor stores nothing from the activity it is given. Any
 * lifecycle, rotation, full-screen or click call therefore returns at once without touching the
 * activity or its views.
 */
package com.tencent.msdk.framework.msdkview.webview;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.msdk.webview.WebViewActivity;

/**
 * The web page's behaviour when the native core does not run it. WebViewActivity always runs with
 * the core (its isRunCppCode is set to true), so none of this is reached and it does nothing.
 */
public class WebViewActivityPrior {
    /**
     * The activity is not stored, so no method here can reach it.
     */
    public WebViewActivityPrior(WebViewActivity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onBackPressed() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Result codes and data are dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The window is left as it is for either value of isFull.
     */
    public void setFullScreen(boolean isFull) {
    }

    public void onClick(View view) {
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
