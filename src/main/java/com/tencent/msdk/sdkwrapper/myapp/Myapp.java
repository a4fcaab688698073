/*
 * Declares only native methods, so calling any of them before the library that implements them is
 * loaded fails with UnsatisfiedLinkError. Download progress arrives as received and total byte
 * counts.
 */
package com.tencent.msdk.sdkwrapper.myapp;

/**
 * The native core's side of the self-update: MyappMananger hands each answer of the update SDK
 * on to it.
 */
public class Myapp {
    public static native void onDownloadYYBStateChanged(String url, int state, int retCode, String appMsg);

    public static native void onDownloadYYBProgressChanged(String url, long receiveDataLen, long totalDataLen);

    public static native void onDownloadAppStateChanged(int state, int errorCode, String errorMsg);

    public static native void onDownloadAppProgressChanged(long receiveDataLen, long totalDataLen);

    public static native void onCheckNeedUpdateInfo(long newApkSize, String newFeature, long patchSize, int status,
            String updateDownloadUrl, int updateMethod);
}
