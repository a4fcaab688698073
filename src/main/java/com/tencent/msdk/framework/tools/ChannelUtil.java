/*
 * Resolves the app's distribution channel id from its own APK file and keeps a process-wide
 * platform id describing how the app was launched. getChannelId picks a reader from the signing
 * flags in ConfigManager: ApkChannelTool when V3 or V2 signing is enabled, ApkExternalInfoTool
 * otherwise. It falls back to DEFAULT_CHANNEL when nothing is read. The platform id starts at
 * PLATFORMID_DEFAULT and can be replaced only once through setPlatformId. setPlatformIdFromIntent
 * derives a candidate from launch extras and passes it through that same one-time rule.
 */
package com.tencent.msdk.framework.tools;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.apkchannel.ApkChannelTool;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.pf.ApkExternalInfoTool;
import com.tencent.msdk.tools.T;

import java.io.File;
import java.io.IOException;

/**
 * 打包获取子渠ID等信息
 */
public class ChannelUtil {

    public static final String PLATFORMID_DEFAULT = "desktop_m"; //默认
    public static final String PLATFORMID_WX = "wechat"; //微信
    public static final String PLATFORMID_QQ = "qq_m"; //qq手机登陆
    public static final String PLATFORMID_QZONE = "qzone_m"; //qzone手机登陆
    public static final String PLATFORMID_MOBILE = "mobile";    //不知道从哪登的 手机
    public static final String PLATFORMID_MYAPP = "myapp_m";    //应用宝通过appid启动
    public static final String PLATFORMID_3366 = "3366_m"; //3366
    public static final String PLATFORMID_QB = "qqbrowser_m";//QB

    /**
     * Static and shared by all callers. Only the first accepted value that arrives while this
     * still equals PLATFORMID_DEFAULT replaces it.
     */
    private static String platformId = PLATFORMID_DEFAULT;//平台ID

    //默认渠道ID，从apk中读不到渠道时使用
    private static final String DEFAULT_CHANNEL = "73213123";

    /**
     * 从apk中读取渠道id
     * @return 渠道ID
     */
    public static String getChannelId() {
        String channelId = "";
        // An activity must already be set in MSDKEnv, because its package code path is used as the
        // APK to read.
        Activity act = MSDKEnv.getInstance().currentActivity;
        String apkSelfFilePath = act.getPackageCodePath();
        try {
            // V3 is tested first, so when both flags are on the V3 branch runs. The two branches
            // read with the same tool and differ only in what they log and report.
            if (ConfigManager.SigningEnabled(act, "V3SIGNING_ENABLED")) {
                MLog.i("V3SigningEnabled:true");
                WeGame.getInstance().reportFunction(true, "V3SigningEnabled", null);
                channelId = ApkChannelTool.readChannel(apkSelfFilePath);
            } else if (ConfigManager.SigningEnabled(act, "V2SIGNING_ENABLED")) {
                MLog.i("V2SigningEnabled:true");
                WeGame.getInstance().reportFunction(true, "V2SigningEnabled", null);
                channelId = ApkChannelTool.readChannel(apkSelfFilePath);
            } else {
                MLog.i("V3SigningEnabled:false, V2SigningEnabled:false");
                channelId = ApkExternalInfoTool.readChannelId(new File(apkSelfFilePath));
            }
            MLog.i("Comment: " + channelId);
            // The read finished but T.ckIsEmpty holds for the result, so the default channel is
            // used.
            if (T.ckIsEmpty(channelId)) {
                channelId = DEFAULT_CHANNEL;
            }
        } catch (IOException e) {
            channelId = DEFAULT_CHANNEL;
            MLog.w(e);
        }
        return channelId;
    }

    /**
     * 给别人获取渠道登陆id返回
     *
     * @return platformId 返回
     */
    public static String getPlatformId() {
        MLog.i("platformId is " + platformId);
        return platformId;
    }

    /**
     * 设置platformId，只在当前值为默认值时更新
     *
     * @param pfId platform id
     */
    public static void setPlatformId(String pfId) {
        MLog.i("setPlatformId to " + pfId);
        // A value for which T.ckIsEmpty holds is ignored before the default check, so it can never
        // use up the one-time update.
        if (T.ckIsEmpty(pfId)) {
            return;
        }

        //当前值是默认  新传进来的不是 这样的话才值得更新
        if (platformId.equals(PLATFORMID_DEFAULT)) {
            platformId = pfId;
        }
        MLog.i("platformId is " + platformId);
    }

    /**
     * 从intent中得到并设置platformId
     *
     * @param extras 传参
     */
    public static void setPlatformIdFromIntent(Bundle extras) {
        if (extras == null) {
            return;
        }
        String pfID = "";
        //对各种不同的挂在进行platformId的判定设置
        if (!T.ckIsEmpty(extras.getString("platformId"))) {
            pfID = extras.getString("platformId");
        } else if (!T.ckIsEmpty(extras.getString("platform"))) {
            pfID = extras.getString("platform");
        } else if (!T.ckIsEmpty(extras.getString("current_uin"))) {
            pfID = PLATFORMID_QQ;
        } else if (!T.ckIsEmpty(extras.getString("wx_callback"))) {
            pfID = PLATFORMID_WX;
        } else if (!T.ckIsEmpty(extras.getString("KEY_REPORT_CHID"))) {
            pfID = PLATFORMID_MOBILE;
        }

        // When no key matches, pfID stays "" and setPlatformId returns without changing anything.
        setPlatformId(pfID);
    }
}
