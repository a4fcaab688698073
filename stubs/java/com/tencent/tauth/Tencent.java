package com.tencent.tauth;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the QQ connect SDK's entry class. It keeps the permission switch it is given and
 * reads a mini-app launch's parameters from the intent's string extras.
 */
public class Tencent {
    public static boolean isPermissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        isPermissionGranted = granted;
    }

    public static Map<String, String> parseMiniParameters(Intent intent) {
        Map<String, String> parameters = new HashMap<String, String>();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    parameters.put(key, (String) value);
                }
            }
        }
        return parameters;
    }
}
