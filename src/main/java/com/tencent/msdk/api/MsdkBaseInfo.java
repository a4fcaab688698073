/*
 * Plain settings holder that the game fills; IDs it leaves blank stay empty strings, not null.
 */
package com.tencent.msdk.api;

/**
 * The game's MSDK settings, handed to WGPlatform.Initialized. A negative appVersionCode and an
 * empty appVersionName mean "read them from the package".
 */
public class MsdkBaseInfo {
    public String qqAppId = "";
    public String wxAppId = "";
    public String msdkKey = "";
    public String offerId = "";
    public int appVersionCode = -1;
    public String appVersionName = "";
    /** Added to the package name, it gives the FileProvider's authority. */
    public String fileProviderName = ".fileprovider";
}
