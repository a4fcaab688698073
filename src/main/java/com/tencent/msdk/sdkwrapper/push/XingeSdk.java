/*
 * Singleton adapter over XGPushManager and XGPushConfig, holding the application context, a
 * test-environment flag and an "XG configured" flag. init only stores the context and flag. The
 * real configuration, initXG, runs lazily at the start of each device or user registration: it
 * reads access credentials and third-party vendor push settings from ConfigManager. Tag, account,
 * unregister and local-notification operations check the configured flag and only log while it is
 * false. The order of use is therefore init, then a registration, then the other calls.
 * addLocalNotification copies only the LocalMessage fields that are set, treating -1 and empty
 * strings as unset.
 */
package com.tencent.msdk.sdkwrapper.push;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.msdk.api.LocalMessage;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.tools.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class XingeSdk {
    /**
     * 信鸽access id
     */
    private static final String KEY_XG_ACCESS_ID = "XG_V2_ACCESS_ID";
    /**
     * access key
     */
    private static final String KEY_XG_ACCESS_KEY = "XG_V2_ACCESS_KEY";

    /**
     * 信鸽其他推送平台接入
     */
    //  是否开启其他推送平台 boolean, 值 true 或者 false
    private static final String KEY_XG_OTHER_PUSH_ENABLE = "XG_OTHER_PUSH_ENABLE";
    //  小米推送 String, 小米的 vendor 信息
    private static final String KEY_XG_OTHER_PUSH_XIAOMI_APPID = "XG_OTHER_PUSH_XIAOMI_APPID";
    private static final String KEY_XG_OTHER_PUSH_XIAOMI_APPKEY = "XG_OTHER_PUSH_XIAOMI_APPKEY";
    //  魅族推送 String, 魅族推送的 vendor 信息
    private static final String KEY_XG_OTHER_PUSH_MEIZU_APPID = "XG_OTHER_PUSH_MEIZU_APPID";
    private static final String KEY_XG_OTHER_PUSH_MEIZU_APPKEY = "XG_OTHER_PUSH_MEIZU_APPKEY";
    //  OPPO 推送  String, OPPO 推送的 vendor 信息
    private static final String KEY_XG_OTHER_PUSH_OPPO_APPID = "XG_OTHER_PUSH_OPPO_APPID";
    private static final String KEY_XG_OTHER_PUSH_OPPO_APPSECRET = "XG_OTHER_PUSH_OPPO_APPSECRET";

    private static final String KEY_XG_PULL_UP_OTHER_APP_ENABLE = "XG_PULL_UP_OTHER_APP_ENABLE";

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private volatile static XingeSdk instance = null;
    /**
     * Set by initXG, cleared only by disableInitXG. It gates every operation that needs XG to be
     * configured.
     */
    private boolean mIsInitXG = false;
    /**
     * Null until init runs. initXG, both registrations and cancelXGPush all pass it to XG.
     */
    private Context mAppContext;
    private boolean mIsTestEnv;

    public static XingeSdk getInstance() {
        if (instance == null) {
            synchronized (XingeSdk.class) {
                if (instance == null) {
                    instance = new XingeSdk();
                }
            }

        }
        return instance;
    }

    public void init(Context ctx, boolean isTestEnv) {
        this.mIsTestEnv = isTestEnv;
        // Storing the application context rather than the given one keeps an Activity from being
        // held by the singleton.
        this.mAppContext = ctx.getApplicationContext();
    }

    public void disableInitXG() {
        mIsInitXG = false;
    }

    private void initXG() {
        if (mIsInitXG) {
            MLog.i("initXG have finished, no need again.");
            return;
        }

        if (mIsTestEnv) {
            XGPushConfig.enableDebug(mAppContext, true);
        }
        // The flag is set before the config is read. So even when the access ID or key is missing
        // or invalid, configuration counts as done and is not retried until disableInitXG.
        mIsInitXG = true;

        long accessId = -1;
        String accessIdStr = ConfigManager.readValueByKey(mAppContext, KEY_XG_ACCESS_ID);
        try {
            // A missing or non-numeric value makes Long.valueOf throw; the exception is logged and
            // accessId stays -1. For example, "abc" leaves -1, so the credentials are not set.
            accessId = Long.valueOf(accessIdStr);
        } catch (Exception e) {
            MLog.w(e);
        }
        String accessKey = ConfigManager.readValueByKey(mAppContext, KEY_XG_ACCESS_KEY);
        // The ID and key are applied only as a pair: the ID must be positive and the key
        // non-empty, otherwise neither is set.
        if (accessId > 0 && !TextUtils.isEmpty(accessKey)) {
            XGPushConfig.setAccessId(mAppContext, accessId);
            XGPushConfig.setAccessKey(mAppContext, accessKey);
        }

        // 以下为信鸽其他推送平台特殊配置
        boolean XG_PULL_UP_OTHER_APP_ENABLE = ConfigManager.getBoolean(MSDKEnv.getInstance().application, KEY_XG_PULL_UP_OTHER_APP_ENABLE, false);
        XGPushConfig.enablePullUpOtherApp(mAppContext, XG_PULL_UP_OTHER_APP_ENABLE);
        boolean xgOtherPushEnable = ConfigManager.getBoolean(MSDKEnv.getInstance().application, KEY_XG_OTHER_PUSH_ENABLE, false);
        // The three vendor blocks are independent. A missing pair only logs a warning, and the
        // other vendors are still configured. enableOtherPush is turned on whenever this switch is
        // true, even if all three pairs are empty.
        if (xgOtherPushEnable) {
            String xiaomiAppId = ConfigManager.readValueByKey(mAppContext, KEY_XG_OTHER_PUSH_XIAOMI_APPID);
            String xiaomiAppKey = ConfigManager.readValueByKey(mAppContext, KEY_XG_OTHER_PUSH_XIAOMI_APPKEY);
            if (!TextUtils.isEmpty(xiaomiAppId) && !TextUtils.isEmpty(xiaomiAppKey)) {
                XGPushConfig.setMiPushAppId(mAppContext, xiaomiAppId);
                XGPushConfig.setMiPushAppKey(mAppContext, xiaomiAppKey);
                MLog.i("xiaomi other push appId:" + xiaomiAppId);
            } else {
                MLog.w("xiaomi other push appid or appkey is empty, appId:" + xiaomiAppId);
            }

            String meizuAppId = ConfigManager.readValueByKey(mAppContext, KEY_XG_OTHER_PUSH_MEIZU_APPID);
            String meizuAppKey = ConfigManager.readValueByKey(mAppContext, KEY_XG_OTHER_PUSH_MEIZU_APPKEY);
            if (!TextUtils.isEmpty(meizuAppId) && !TextUtils.isEmpty(meizuAppKey)) {
                XGPushConfig.setMzPushAppId(mAppContext, meizuAppId);
                XGPushConfig.setMzPushAppKey(mAppContext, meizuAppKey);
                MLog.i("meizu other push appId:" + meizuAppId);
            } else {
                MLog.w("meizu other push appid or appkey is empty, appId:" + meizuAppId);
            }

            String oppoAppId = ConfigManager.readValueByKey(mAppContext, KEY_XG_OTHER_PUSH_OPPO_APPID);
            String oppoAppSecret = ConfigManager.readValueByKey(mAppContext, KEY_XG_OTHER_PUSH_OPPO_APPSECRET);
            if (!TextUtils.isEmpty(oppoAppId) && !TextUtils.isEmpty(oppoAppSecret)) {
                // OPPO alone also needs its notification support switched on, in addition to its
                // ID and secret.
                XGPushConfig.enableOppoNotification(mAppContext, true);
                XGPushConfig.setOppoPushAppId(mAppContext, oppoAppId);
                XGPushConfig.setOppoPushAppKey(mAppContext, oppoAppSecret);
                MLog.i("oppo other push appId:" + oppoAppId);
            } else {
                MLog.w("oppo other push appid or appkey is empty!");
            }
            XGPushConfig.enableOtherPush(mAppContext, true);
            if (mIsTestEnv) {
                XGPushConfig.setHuaweiDebug(true);
            }
        } else {
            MLog.i("xg other push is not enable!");
        }

    }

    public String getPushVersion() {
        // Fixed string returned regardless of the XG library actually linked.
        return "1.2.7.1";
    }

    public void registerAppPush() {
        MLog.i("registerAppPush");
        registerXGDeviceWhenInit();
    }

    private void registerXGDeviceWhenInit() {
        MLog.i("register device for xgpush");
        // Configuration is applied before registerPush, so credentials and vendor settings are in
        // place when the device registers.
        initXG();

        XGPushManager.registerPush(mAppContext, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                MLog.i("register device success, token:" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                MLog.w("register device failed, errCode:" + errCode + ", msg:" + msg);
            }
        });
    }

    private void bindXGUser(final int platform, final String openid) {
        MLog.i("register user bind for xgpush, openid:" + openid);
        initXG();
        // 注册推送服务
        // 绑定账号
        XGPushManager.registerPush(mAppContext,
                new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        MLog.i("register device success, token:" + data);
                        // Tags are swapped only after registration succeeds: WeChat drops "QQ" and
                        // adds "WX", QQ does the reverse. Any other platform changes no tag but
                        // still binds the account. If registration fails, no account is bound.
                        if (platform == EPlatform.ePlatform_Weixin.val()) {
                            XGPushManager.deleteTag(mAppContext, "QQ");
                            XGPushManager.setTag(mAppContext, "WX");
                        } else if (platform == EPlatform.ePlatform_QQ.val()) {
                            XGPushManager.deleteTag(mAppContext, "WX");
                            XGPushManager.setTag(mAppContext, "QQ");
                        }
                        XGPushManager.bindAccount(mAppContext, openid);
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        MLog.w("register device failed, errCode:" + errCode + ", msg:" + msg);
                    }
                });
    }

    /**
     * 信鸽用户注册：flag为0，或为2005且不是定时刷新时，绑定用户
     */
    public void registerAppUserPush(int flag, int platform, String openid, boolean isTimerRefresh) {
        MLog.i("registerAppUserPush openid:" + openid + ", isTimerRefresh:" + isTimerRefresh);
        // Binding happens for flag 0 always, and for flag 2005 only outside a timer refresh. For
        // example, flag 2005 with isTimerRefresh true does nothing.
        if (flag == 0 || (flag == 2005 && !isTimerRefresh)) {
            bindXGUser(platform, openid);
        }
    }

    /**
     * 取消信鸽推送服务
     */
    public void cancelXGPush() {
        MLog.i("cancel xg push");
        // This checks the context rather than the configured flag, so it works whenever init has
        // run, even before any registration.
        if (mAppContext != null) {
            XGPushManager.unregisterPush(mAppContext, null);
        }
    }

    /**
     * 清除app所有本地推送通知
     */
    public void clearLocalNotifications() {
        if (mIsInitXG) {
            XGPushManager.clearLocalNotifications(mAppContext);
        } else {
            MLog.i("push closed");
        }
    }

    public long addLocalNotification(LocalMessage localMsg) {
        MLog.i("addLocalNotification");
        // Returns 0 when push is not configured, and also (further down) when localMsg is null.
        // Callers cannot tell these cases apart.
        if (!mIsInitXG) {
            MLog.i("push closed");
            return 0;
        }

        if (null != localMsg) {
            MLog.i("addLocalNotification:" + localMsg.toString());
            XGLocalMessage msg = new XGLocalMessage();

            // -1 for numbers and an empty string for text mean "not set", leaving XGLocalMessage's
            // default. For example, a type of -1 skips setType.
            if (localMsg.getType() != -1) {
                msg.setType(localMsg.getType());
            }

            if (!TextUtils.isEmpty(localMsg.getTitle())) {
                msg.setTitle(localMsg.getTitle());
            }

            if (!TextUtils.isEmpty(localMsg.getContent())) {
                msg.setContent(localMsg.getContent());
            }

            if (!TextUtils.isEmpty(localMsg.getDate())) {
                msg.setDate(localMsg.getDate());
            }

            if (!TextUtils.isEmpty(localMsg.getHour())) {
                msg.setHour(localMsg.getHour());
            }

            if (!TextUtils.isEmpty(localMsg.getMin())) {
                msg.setMin(localMsg.getMin());
            }

            if (!TextUtils.isEmpty(localMsg.getIntent())) {
                msg.setIntent(localMsg.getIntent());
            }

            if (!TextUtils.isEmpty(localMsg.getUrl())) {
                msg.setUrl(localMsg.getUrl());
            }

            if (!TextUtils.isEmpty(localMsg.getActivity())) {
                msg.setActivity(localMsg.getActivity());
            }

            if (localMsg.getAction_type() != -1) {
                msg.setAction_type(localMsg.getAction_type());
            }

            if (localMsg.getBuilderId() != -1) {
                msg.setBuilderId(localMsg.getBuilderId());
            }

            if (!TextUtils.isEmpty(localMsg.getCustom_content())) {
                // Custom content must be a JSON object string. Unparsable content yields null and
                // is skipped rather than failing the notification.
                HashMap<String, Object> map = jsonToMap(localMsg.getCustom_content());
                if (null != map) {
                    msg.setCustomContent(map);
                }
            }

            if (!TextUtils.isEmpty(localMsg.getIcon_res())) {
                msg.setIcon_res(localMsg.getIcon_res());
            }

            if (localMsg.getIcon_type() != -1) {
                msg.setIcon_type(localMsg.getIcon_type());
            }

            if (localMsg.getLights() != -1) {
                msg.setLights(localMsg.getLights());
            }

            if (!TextUtils.isEmpty(localMsg.getPackageDownloadUrl())) {
                msg.setPackageDownloadUrl(localMsg.getPackageDownloadUrl());
            }

            if (!TextUtils.isEmpty(localMsg.getPackageName())) {
                msg.setPackageName(localMsg.getPackageName());
            }

            if (localMsg.getRing() != -1) {
                msg.setRing(localMsg.getRing());
            }

            if (!TextUtils.isEmpty(localMsg.getRing_raw())) {
                msg.setRing_raw(localMsg.getRing_raw());
            }

            if (!TextUtils.isEmpty(localMsg.getSmall_icon())) {
                msg.setSmall_icon(localMsg.getSmall_icon());
            }

            if (localMsg.getStyle_id() != -1) {
                msg.setStyle_id(localMsg.getStyle_id());
            }

            if (localMsg.getVibrate() != -1) {
                msg.setVibrate(localMsg.getVibrate());
            }

            // Returns the ID assigned by XG for the scheduled notification.
            long jid = XGPushManager.addLocalNotification(mAppContext, msg);
            Logger.d("addLocalNotification sucssee:" + jid);
            return jid;
        }

        return 0;
    }

    /**
     * Builds a flat map of the object's top-level keys. It returns null on a parse error.
     */
    private HashMap<String, Object> jsonToMap(String content) {
        try {
            JSONObject json = new JSONObject(content);
            Iterator<String> iterator = json.keys();
            if (null == iterator) {
                return null;
            }

            HashMap<String, Object> map = new HashMap<String, Object>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString turns every value into text, so {"a":1} maps "a" to "1" and nested
                // objects become their JSON text.
                String value = json.optString(key);

                map.put(key, value);
            }

            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setTag(final String tag) {
        MLog.i("push setTag:" + tag);
        // Like deleteTag, setAccount, deleteAccount and unregisterPush, this is ignored until
        // initXG has run.
        if (!mIsInitXG) {
            MLog.i("push closed");
            return;
        }

        XGPushManager.setTag(mAppContext, tag);
    }

    /**
     * 删除某个设置的标签
     */
    public void deleteTag(final String tag) {
        MLog.i("push deleteTag:" + tag);
        if (!mIsInitXG) {
            MLog.i("push closed");
            return;
        }

        XGPushManager.deleteTag(mAppContext, tag);
    }
    /**
     * 绑定account
     */
    public void setAccount(final String account) {
        MLog.i("push setAccount:" + account);
        if (!mIsInitXG) {
            MLog.i("push closed");
            return;
        }

        XGPushManager.bindAccount(mAppContext, account);
    }

    /**
     * 解绑定account
     */
    public void deleteAccount(final String account) {
        MLog.i("push deleteAccount:" + account);
        if (!mIsInitXG) {
            MLog.i("push closed");
            return;
        }

        XGPushManager.delAccount(mAppContext, account);
    }

    /**
     * 反注册
     */
    public void unregisterPush() {
        MLog.i("push UnregisterPush:");
        if (!mIsInitXG) {
            MLog.i("push closed");
            return;
        }
        // Uses the single-argument unregister, unlike cancelXGPush, and needs the configured flag
        // instead of just a context.
        XGPushManager.unregisterPush(mAppContext);
    }
}
