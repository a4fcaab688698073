/*
 * Forwards the game's calls to MSDKInterfaceNative and keeps one flag of its own, isInited.
 * Initialized fills the shared MSDKEnv with the activity, the application context, the game info
 * and the QQ and WeChat API objects, and only then starts the core. The lifecycle hooks pass
 * resume, stop and destroy to the core. onPause, onRestart and onActivityResult only log, so the
 * core never sees them. The share and URL methods add nothing of their own beyond converting their
 * arguments.
 */
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.msdk.api.refactor.MSDKInterfaceNative;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.notice.eMSDK_SCREENDIR;
import com.tencent.msdk.sdkwrapper.MSDKJniHelper.MSDKMethodC2J;
import com.tencent.msdk.sdkwrapper.qq.QQSdk;
import com.tencent.msdk.sdkwrapper.wx.WXSdk;
import com.tencent.msdk.stat.eBuglyLogLevel;
import com.tencent.msdk.weixin.WXAPIManager;
import com.tencent.tauth.Tencent;

/**
 * The facade the game calls. Each member hands on to the native core, enums as their val() and
 * missing arguments as "". loadLibrary, or Initialized, must come first.
 */
public class WGPlatform {
    /**
     * Set by Initialized once the Java-side environment is ready; nothing here ever sets it back
     * to false.
     */
    public static boolean isInited = false;

    /**
     * Loads the native core, the original library or its hot-fix patch.
     */
    public static void loadLibrary() {
        MSDKEnv.tryLoadSo();
    }

    public static void Initialized(Activity mainActivity, MsdkBaseInfo baseInfo) {
        // The library is loaded first because the MSDKMethodC2J and MSDKInterfaceNative calls
        // below need the native core.
        loadLibrary();
        MSDKEnv env = MSDKEnv.getInstance();
        env.currentActivity = mainActivity;
        // The application context, rather than the activity, is what the QQ API is created with
        // below.
        env.application = mainActivity.getApplicationContext();
        env.gameInfo = baseInfo;
        // Both API objects are built from the app ids in baseInfo, and registerApp is then called
        // with the same wxAppId.
        env.qqApi = Tencent.createInstance(baseInfo.qqAppId, env.application);
        env.wxApi = WXAPIManager.getWXAPI(mainActivity, baseInfo.wxAppId);
        env.wxApi.registerApp(baseInfo.wxAppId);
        MSDKMethodC2J.init(mainActivity);
        MLog.i("Initialized with " + mainActivity);
        // The flag is set before MSDKInterfaceNative.init, so it already reads true while the core
        // starts.
        isInited = true;
        MSDKInterfaceNative.init();
    }

    public static void onResume() {
        MSDKInterfaceNative.onResume();
    }

    public static void onPause() {
        MLog.i("onPause");
    }

    public static void onStop() {
        MSDKInterfaceNative.onStop();
    }

    public static void onRestart() {
        MLog.i("onRestart");
    }

    public static void onDestory(Activity mainActivity) {
        MLog.i("onDestory " + mainActivity);
        // mainActivity is only logged; the core's onDestroy takes no argument.
        MSDKInterfaceNative.onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are logged and data is never read, so nothing reaches the
        // core.
        MLog.i("onActivityResult " + requestCode + " " + resultCode);
    }

    /**
     * Hands the launch intent's QQ and WeChat events, kept while MSDK was not running, and a QQ
     * mini-app launch to the core.
     */
    public static void handleCallback(Intent launchIntent) {
        MLog.i("handleCallback " + launchIntent);
        // A null intent is skipped. Otherwise the same extras go to the WeChat handler and then to
        // the QQ handler, and the whole intent goes to the mini-app check.
        if (launchIntent != null) {
            WXSdk.handelIntent(launchIntent.getExtras());
            QQSdk.handelIntent(launchIntent.getExtras());
            QQSdk.handelIntentMiniApp(launchIntent);
        }
    }

    public static String WGGetVersion() {
        return MSDKInterfaceNative.WGGetVersion();
    }

    public static int WGGetLoginRecord(LoginRet ret) {
        // The core fills ret with the stored login, and its int result is returned unchanged.
        return MSDKInterfaceNative.WGGetLoginRecord(ret);
    }

    public static void WGOpenUrl(String url) {
        MSDKInterfaceNative.WGOpenUrl(url, "");
    }

    public static void WGOpenUrl(String url, eMSDK_SCREENDIR screenDir, boolean isFullScreen, String extInfo) {
        MSDKInterfaceNative.WGOpenUrl(url, screenDir.val(), isFullScreen, extInfo);
    }

    public static String WGGetEncodeUrl(String url) {
        return MSDKInterfaceNative.WGGetEncodeUrl(url, "");
    }

    public static void WGSendToQQ(eQQScene scene, String content, String desc, String linkUrl, String imgUrl,
            int extCode, String appInfo, String badgeNums) {
        MSDKInterfaceNative.WGSendToQQ(scene.val(), content, desc, linkUrl, imgUrl, extCode, appInfo, badgeNums);
    }

    public static void WGSendToQQWithMusic(eQQScene scene, String title, String desc, String musicUrl,
            String musicDataUrl, String imgUrl) {
        MSDKInterfaceNative.WGSendToQQWithMusic(scene.val(), title, desc, musicUrl, musicDataUrl, imgUrl);
    }

    public static void WGSendToQQWithPhoto(eQQScene scene, String imgFilePath) {
        MSDKInterfaceNative.WGSendToQQWithPhoto(scene.val(), imgFilePath);
    }

    public static void WGSendToWeixin(String title, String desc, String mediaTagName, byte[] thumbImgData,
            int thumbImgDataLen, String messageExt) {
        // This overload has no scene parameter; the core gets the content fields, the thumbnail
        // bytes with their length, and messageExt.
        MSDKInterfaceNative.WGSendToWeixin(title, desc, mediaTagName, thumbImgData, thumbImgDataLen, messageExt, "");
    }

    public static void WGSendToWeixinWithMusic(eWechatScene scene, String content, String musicUrl, String linkUrl,
            String musicLowBandUrl, String musicDataUrl, byte[] thumb, int extcode, String badgeNum, String appInfo) {
        MSDKInterfaceNative.WGSendToWeixinWithMusic(scene.val(), content, musicUrl, linkUrl, musicLowBandUrl,
                musicDataUrl, thumb, extcode, badgeNum, appInfo);
    }

    public static void WGSendToWeixinWithPhotoPath(eWechatScene scene, String content, String photo,
            String badgeNum, String appInfo) {
        MSDKInterfaceNative.WGSendToWeixinWithPhotoPath(scene.val(), content, photo, badgeNum, appInfo);
    }

    public static void WGSendToWeixinWithUrl(eWechatScene scene, String title, String desc, String url,
            String appInfo, byte[] thumbImgData, int thumbImgDataLen, String messageExt) {
        MSDKInterfaceNative.WGSendToWeixinWithUrl(scene.val(), title, desc, url, appInfo, thumbImgData,
                thumbImgDataLen, messageExt, "");
    }

    public static void WGBuglyLog(eBuglyLogLevel level, String log) {
        MSDKInterfaceNative.WGBuglyLog(level.val(), log);
    }
}
