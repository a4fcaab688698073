package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat open SDK's API object. It talks to no WeChat app: it keeps the
 * registered app id and every request it is handed (when WeChat is installed), and turns an
 * intent built with BaseReq/BaseResp.toBundle, as WeChat would send it, back into the object for
 * the handler. Whether WeChat is installed, and its support API level (its versionCode), come
 * from the package manager.
 */
public class WXApiStandIn implements IWXAPI {
    private static final String WECHAT = "com.tencent.mm";
    private final Context context;
    public final String appId;
    public final int launchMode;
    public String registeredAppId;
    public final List<BaseReq> sent = new ArrayList<BaseReq>();

    WXApiStandIn(Context context, String appId, int launchMode) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.launchMode = launchMode;
    }

    private PackageInfo wechat() {
        try {
            return context.getPackageManager().getPackageInfo(WECHAT, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean registerApp(String appId) {
        registeredAppId = appId;
        return true;
    }

    public boolean sendReq(BaseReq req) {
        if (wechat() == null) {
            return false;
        }
        sent.add(req);
        return true;
    }

    public boolean isWXAppInstalled() {
        return wechat() != null;
    }

    @SuppressWarnings("deprecation")
    public int getWXAppSupportAPI() {
        PackageInfo info = wechat();
        return info == null ? 0 : info.versionCode;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Object message = intent == null ? null : WXBundle.read(intent.getExtras());
        if (message instanceof BaseReq) {
            handler.onReq((BaseReq) message);
            return true;
        }
        if (message instanceof BaseResp) {
            handler.onResp((BaseResp) message);
            return true;
        }
        return false;
    }
}
