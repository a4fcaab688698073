/*
 * Callback pair: a flag for whether sensitive info may be collected, and a JSON string of that
 * info.
 */
package com.tencent.msdk.api;

/**
 * Told by MSDKSensitive when the sensitive-info switch or the sensitive info changes.
 */
public interface MSDKSensitiveInterface {
    void setCouldCollectSensitiveInfo(boolean couldCollect);

    void setSensitiveInfo(String jsonInfo);
}
