package com.tencent.msdk.notice;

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
        return eMSDK_SCREENDIR_SENSOR;
    }
}
