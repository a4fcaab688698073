/*
 * Gives each WeChat share target the int the core uses: 0 for a session and 1 for the timeline. An
 * unknown value passed to getEnum, such as 5, gives the same constant as 0.
 */
package com.tencent.msdk.api;

/**
 * WeChat share scenes; the native core takes them as val().
 */
public enum eWechatScene {
    WechatScene_Session(0),
    WechatScene_Timeline(1);

    private final int value;

    eWechatScene(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    /**
     * The constant with this value, or WechatScene_Session for any other.
     */
    public static eWechatScene getEnum(int value) {
        for (eWechatScene item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return WechatScene_Session;
    }
}
