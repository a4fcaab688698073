package com.tencent.smtt.sdk;

import android.content.Context;

/** Stand-in for the X5 browser's cookie sync manager; it hands on to Android's. */
@SuppressWarnings("deprecation")
public class CookieSyncManager {
    private static final CookieSyncManager instance = new CookieSyncManager();

    public static CookieSyncManager createInstance(Context context) {
        android.webkit.CookieSyncManager.createInstance(context);
        return instance;
    }

    public static CookieSyncManager getInstance() {
        return instance;
    }

    public void sync() {
        android.webkit.CookieSyncManager.getInstance().sync();
    }
}
