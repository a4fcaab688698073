/*
 * Gives each login platform the int the core uses; WxLoginModel tags its LoginRet with
 * ePlatform_Weixin, which is 1.
 */
package com.tencent.msdk.consts;

/**
 * Login platforms; the native core takes them as val().
 */
public enum EPlatform {
    ePlatform_Weixin(1),
    ePlatform_QQ(2),
    ePlatform_QQHall(3),
    ePlatform_VideoLive(4);

    private final int value;

    EPlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
