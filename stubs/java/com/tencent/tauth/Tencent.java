package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the QQ connect SDK's entry class. It talks to no QQ app: it keeps what it is given
 * (the login state, the login and share requests with their listeners, the mini-app and friend
 * requests), so the example or test can answer each listener as QQ would. Whether QQ can log in
 * is whether the package manager knows QQ.
 */
public class Tencent {
    public static boolean isPermissionGranted;

    /** One request the code made: what, with which data, and whom to answer. */
    public static class Request {
        public final String name;
        public final Object data;
        public final IUiListener listener;

        Request(String name, Object data, IUiListener listener) {
            this.name = name;
            this.data = data;
            this.listener = listener;
        }
    }

    public final String appId;
    public String openId;
    public String accessToken;
    public String expiresIn;
    public final List<Request> requests = new ArrayList<Request>();

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted) {
        isPermissionGranted = granted;
    }

    public static Map<String, String> parseMiniParameters(Intent intent) {
        Map<String, String> parameters = new HashMap<String, String>();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    parameters.put(key, (String) value);
                }
            }
        }
        return parameters;
    }

    public boolean isSupportSSOLogin(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public int login(Activity activity, IUiListener listener, HashMap<String, Object> options) {
        requests.add(new Request("login", options, listener));
        return 0;
    }

    public int startMiniApp(Activity activity, String miniAppId, String path, String type) {
        requests.add(new Request("startMiniApp", miniAppId + " " + path + " " + type, null));
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        requests.add(new Request("shareToQQ", params, listener));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        requests.add(new Request("shareToQzone", params, listener));
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        requests.add(new Request("publishToQzone", params, listener));
    }

    public void makeFriend(Activity activity, Bundle params) {
        requests.add(new Request("makeFriend", params, null));
    }
}
