/*
 * Keeps one shared instance whose activity field getInstance refreshes on every call.
 */
package com.tencent.msdk.realnameauth;

import android.app.Activity;

import com.tencent.msdk.framework.MSDKEnv;

/**
 * The real-name check's state: the game's current activity, taken from MSDKEnv on each access.
 */
public class RealNameAuthManager {
    private static final RealNameAuthManager instance = new RealNameAuthManager();

    public Activity activity;

    public static RealNameAuthManager getInstance() {
        // A caller holding the instance keeps the old activity value until it calls getInstance
        // again.
        instance.activity = MSDKEnv.getInstance().currentActivity;
        return instance;
    }
}
