/*
 * Wraps getIdentifier against the activity's own package, so names from other packages are not
 * found and give 0.
 */
package com.tencent.msdk.realnameauth.tool;

import android.app.Activity;

/**
 * Finds the app's resources by name and type; 0 when missing.
 */
public class ResHelper {
    private final Activity activity;

    public ResHelper(Activity activity) {
        this.activity = activity;
    }

    public int getResByType(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }
}
