/*
 * Keeps one game activity in the shared Instance for the base library.
 */
package com.tencent.lbase;

import android.app.Activity;

/**
 * The base library's entry: it keeps the game's activity for the parts that need one.
 */
public class TX {
    public static final TX Instance = new TX();

    private Activity activity;

    public void Initialize(Activity activity) {
        this.activity = activity;
    }

    /**
     * Null until Initialize is called; a later Initialize replaces the activity.
     */
    public Activity getActivity() {
        return activity;
    }
}
