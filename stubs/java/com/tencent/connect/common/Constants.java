package com.tencent.connect.common;

/** Stand-in for the QQ connect SDK's login option keys. */
public class Constants {
    public static final String KEY_RESTORE_LANDSCAPE = "KEY_RESTORE_LANDSCAPE";
    public static final String KEY_SCOPE = "KEY_SCOPE";
    public static final String KEY_QRCODE = "KEY_QRCODE";
}
