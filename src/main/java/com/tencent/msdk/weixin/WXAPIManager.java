/*
 * Lazily builds one WeChat API object and hands the same object to every later caller. The launch
 * mode read from configuration on the first call picks which factory overload builds it, and the
 * context and app ID of that first call fix the instance.
 */
package com.tencent.msdk.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.mlog.MLog;

public class WXAPIManager {

    public static final String WECHAT_LAUNCH_MODE = "WECHAT_LAUNCH_MODE";
    /**
     * Shared by all callers; set only on the first call and never cleared here.
     */
    private static IWXAPI iwxapi;

    public static IWXAPI getWXAPI(Context ctx, String appID) {
        MLog.i("getWXAPI invoked");
        if (iwxapi == null) {
            MLog.i("iwxapi is empty, create it");

            // Only a positive configured launch mode goes to the four-argument factory. A value of
            // 0 (the default) or a negative value uses the two-argument form.
            int wechatLaunchMode = ConfigManager.getInt(ctx, WECHAT_LAUNCH_MODE, 0);
            MLog.d("WECHAT_LAUNCH_MODE is set to: " + wechatLaunchMode);

            if (wechatLaunchMode > 0)
            {
                MLog.d("invoke createWXAPI with customized launch mode : " + wechatLaunchMode);
                iwxapi = WXAPIFactory.createWXAPI(ctx, appID, true, wechatLaunchMode);
                return iwxapi;
            }
            else
            {
                MLog.d("invoke createWXAPI with default launch mode");
                iwxapi = WXAPIFactory.createWXAPI(ctx, appID);
                return iwxapi;
            }

        } else {
            MLog.i("iwxapi not empty, reuse it");
            // Returned as is, even when ctx or appID differ from those of the first call.
            return iwxapi;
        }
    }
}
