/*
 * Static entry points that pass push-notification calls through to the XingeSdk singleton. The one
 * method with its own logic is AddLocalNotification, which parses a JSON string into a
 * LocalMessage before handing it on. InitPush has to come first, because it gives XingeSdk its
 * context and test-environment flag. RegisterAppPush or RegisterAppUserPush then runs XingeSdk's
 * lazy configuration. Until that has happened, the tag, account, unregister and local-notification
 * calls are ignored by XingeSdk. UninitPush clears that state so the next registration configures
 * it again.
 */
package com.tencent.msdk.sdkwrapper.push;

import android.app.Activity;

import com.tencent.msdk.api.LocalMessage;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.tools.T;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKPushUtil {

    public static String getXgVersion() {
        return XingeSdk.getInstance().getPushVersion();
    }

    /**
     * 添加本地推送
     *
     * @param msgData json字符串
     * @return 本地推送成功则返回数值, 否则返回0
     */
    public static long AddLocalNotification(String msgData) {
        // Empty or null input returns 0 without parsing, the same result as a failure.
        if (T.ckIsEmpty(msgData)) {
            MLog.i("msgData is null");
            return 0L;
        }

        try {
            JSONObject json = new JSONObject(msgData);
            if (null == json) {
                return 0L;
            }

            LocalMessage message = new LocalMessage();
            // Every key is mandatory. getInt, getLong and getString throw JSONException when a key
            // is missing or cannot be converted, so for example JSON without "ring" makes the
            // whole call return 0.
            message.setType(json.getInt("type"));
            message.setAction_type(json.getInt("action_type"));
            message.setIcon_type(json.getInt("icon_type"));
            message.setLights(json.getInt("lights"));
            message.setRing(json.getInt("ring"));
            message.setVibrate(json.getInt("vibrate"));
            message.setStyle_id(json.getInt("style_id"));
            message.setBuilderId(json.getLong("builderId"));
            message.setContent(json.getString("content"));
            message.setCustom_content(json.getString("custom_content"));
            message.setActivity(json.getString("activity"));
            message.setPackageDownloadUrl(json.getString("packageDownloadUrl"));
            message.setIcon_res(json.getString("icon_res"));
            message.setPackageName(json.getString("packageName"));
            message.setDate(json.getString("date"));
            message.setHour(json.getString("hour"));
            message.setIntent(json.getString("intent"));
            message.setMin(json.getString("min"));
            message.setTitle(json.getString("title"));
            message.setUrl(json.getString("url"));
            message.setRing_raw(json.getString("ring_raw"));
            message.setSmall_icon(json.getString("small_icon"));
            // The ID from XingeSdk is passed through. It is 0 when push has not yet been
            // configured by a register call.
            long jid = XingeSdk.getInstance().addLocalNotification(message);
            return jid;
        } catch (JSONException e) {
            MLog.w("add AddLocalNotification push data failed!msgData:" + msgData);
            return 0L;
        }
    }

    /**
     * 清除app所有本地推送通知
     */
    public static void ClearLocalNotifications() {
        XingeSdk.getInstance().clearLocalNotifications();
    }


    /**
     * 绑定信鸽用户帐号
     *
     * @param account 帐号
     */
    public static void SetPushAccount(String account) {
        MLog.i("SetPushAccount");
        XingeSdk.getInstance().setAccount(account);
    }

    public static void DeletePushAccount(String account) {
        MLog.i("DeletePushAccount");
        XingeSdk.getInstance().deleteAccount(account);
    }

    /**
     * 反注册，不会再接收到推送消息
     */
    public static void UnregisterPush() {
        MLog.i("UnregisterPush");
        XingeSdk.getInstance().unregisterPush();
    }

    /**
     * 设置自定义标签,用以接收推送的分组
     */
    public static void SetPushTag(String tag) {
        // Silently ignored by XingeSdk until a register call has configured push.
        XingeSdk.getInstance().setTag(tag);
    }

    public static void DeletePushTag(String tag) {
        XingeSdk.getInstance().deleteTag(tag);
    }

    /**
     * 根据登录结果注册推送并绑定用户
     */
    public static void RegisterAppUserPush(int flag, int platform, String openid) {
        // isTimerRefresh is always false from here, so both flag 0 and flag 2005 lead to binding
        // the openid.
        XingeSdk.getInstance().registerAppUserPush(flag, platform, openid, false);
    }

    /**
     * 初始化信鸽SDK
     */
    public static void InitPush(Activity activity, MsdkBaseInfo baseInfo) {
        // The test flag is derived from the configured API domain. A trimmed domain containing
        // "test" or "dev" sets it to true, which later turns on XG debug mode.
        String originDomain = ConfigManager.getApiDomain(activity).trim();
        boolean isTestEnv = (originDomain.contains("test") || originDomain.contains("dev"));
        // Only stores the context and the flag. Registration and configuration happen later, in
        // RegisterAppPush or RegisterAppUserPush.
        XingeSdk.getInstance().init(activity, isTestEnv);
    }

    /**
     * 重置信鸽初始化状态
     */
    public static void UninitPush() {
        // Clears only the configured flag. The next register call reruns the full configuration,
        // and tag, account and local-notification calls are ignored until then.
        XingeSdk.getInstance().disableInitXG();
    }

    /**
     * 向信鸽注册设备，用于发送通知
     */
    public static void RegisterAppPush() {
        MLog.i("RegisterAppPush");
        XingeSdk.getInstance().registerAppPush();
    }

}
