package com.tencent.android.tpush;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Xinge push SDK's configuration. It reaches no push server: it keeps each value
 * it is given under the setter's name without "set" or "enable" (for example "AccessId",
 * "MiPushAppKey", "OtherPush"), for the example or test to read.
 */
public class XGPushConfig {
    public static final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

    /**
     * Only records the flag; no SDK debug logging is switched on, unlike Xinge, where this turns
     * its logging on.
     */
    public static void enableDebug(Context context, boolean debug) {
        values.put("Debug", debug);
    }

    public static void setAccessId(Context context, long accessId) {
        values.put("AccessId", accessId);
    }

    public static void setAccessKey(Context context, String accessKey) {
        values.put("AccessKey", accessKey);
    }

    public static void enablePullUpOtherApp(Context context, boolean enable) {
        values.put("PullUpOtherApp", enable);
    }

    public static void setMiPushAppId(Context context, String appId) {
        values.put("MiPushAppId", appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        values.put("MiPushAppKey", appKey);
    }

    public static void setMzPushAppId(Context context, String appId) {
        values.put("MzPushAppId", appId);
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        values.put("MzPushAppKey", appKey);
    }

    public static void enableOppoNotification(Context context, boolean enable) {
        values.put("OppoNotification", enable);
    }

    public static void setOppoPushAppId(Context context, String appId) {
        values.put("OppoPushAppId", appId);
    }

    public static void setOppoPushAppKey(Context context, String appKey) {
        values.put("OppoPushAppKey", appKey);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        values.put("OtherPush", enable);
    }

    public static void setHuaweiDebug(boolean debug) {
        values.put("HuaweiDebug", debug);
    }
}
