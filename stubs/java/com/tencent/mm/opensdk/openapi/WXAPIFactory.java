package com.tencent.mm.opensdk.openapi;

import android.content.Context;

/** Stand-in for the WeChat open SDK's factory. */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiStandIn(context, appId, 0);
    }

    /**
     * The checkSignature argument is ignored here, whereas the WeChat SDK uses it to decide
     * whether to verify the installed WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature, int launchMode) {
        return new WXApiStandIn(context, appId, launchMode);
    }
}
