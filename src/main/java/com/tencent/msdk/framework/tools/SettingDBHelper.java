/*
 * Stores and reads string settings in private shared preferences. Both methods first get those
 * preferences from HFTool's application. Without one, get answers null and save drops the value,
 * each after logging a warning.
 */
package com.tencent.msdk.framework.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.msdk.sohotfix.HFTool;

/**
 * MSDK's persistent settings, kept in the "msdk_setting" preferences of the application. It finds
 * the application itself and logs through android.util.Log, because it is read while the native
 * library is being loaded.
 */
public class SettingDBHelper {
    private static final String TAG = "SettingDBHelper";
    private static final String SETTING_NAME = "msdk_setting";

    private static SharedPreferences getPreferences() {
        Context context = HFTool.getApplication();
        // A null here is the signal that get and save use to skip their work.
        return context == null ? null : context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or null when the key has no value.
     */
    public static String get(String key) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            Log.w(TAG, "no application, get " + key + " gives nothing");
            return null;
        }
        // A key that was never saved also gives null, just as having no application does.
        return preferences.getString(key, null);
    }

    public static void save(String key, String value) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            Log.w(TAG, "no application, " + key + " is not saved");
            return;
        }
        // commit writes the value before returning; its success flag is not passed on.
        preferences.edit().putString(key, value).commit();
    }
}
