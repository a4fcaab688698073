/*
 * Maps MSDK's screen directions to the ints passed to the native core, and back from an int or
 * from an Android Configuration. Both lookups fall back to sensor rather than failing.
 */
package com.tencent.msdk.notice;

import android.content.res.Configuration;

/**
 * Screen directions of MSDK's pages; the native core takes them as val().
 */
public enum eMSDK_SCREENDIR {
    eMSDK_SCREENDIR_SENSOR(0),
    eMSDK_SCREENDIR_PORTRAIT(1),
    eMSDK_SCREENDIR_LANDSCAPE(2);

    private final int value;

    eMSDK_SCREENDIR(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    /**
     * The constant with this value, or eMSDK_SCREENDIR_SENSOR for any other.
     */
    public static eMSDK_SCREENDIR getEnum(int value) {
        for (eMSDK_SCREENDIR item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // For example, getEnum(5) finds no match and returns sensor, the same as getEnum(0).
        return eMSDK_SCREENDIR_SENSOR;
    }

    /**
     * The direction a configuration shows: landscape, portrait, or else sensor.
     */
    public static eMSDK_SCREENDIR getEnum(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return eMSDK_SCREENDIR_LANDSCAPE;
        }
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return eMSDK_SCREENDIR_PORTRAIT;
        }
        // ORIENTATION_UNDEFINED and any other orientation value end here.
        return eMSDK_SCREENDIR_SENSOR;
    }
}
