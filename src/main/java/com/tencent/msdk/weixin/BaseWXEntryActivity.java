/*
 * Adds nothing to Activity but the getMSDKStartActivity hook. A subclass overrides it to return
 * its own game activity class; left as it is, the hook returns null.
 */
package com.tencent.msdk.weixin;

import android.app.Activity;

/**
 * The base of the activity that WeChat starts with its answers (the app's wxapi.WXEntryActivity).
 * WXEntry brings the game forward through getMSDKStartActivity, or the app's launch activity when
 * it gives none.
 */
public class BaseWXEntryActivity extends Activity {
    /** The game's activity to bring forward; null for the app's launch activity. */
    public Class<?> getMSDKStartActivity() {
        return null;
    }
}
