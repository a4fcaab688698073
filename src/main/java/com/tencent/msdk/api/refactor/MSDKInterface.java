/*
 * Declares the whole call surface a game drives the SDK through. It covers setup with the main
 * Activity, forwarding of Activity results and lifecycle events, and login and account calls. It
 * also covers share and relationship calls, notices, web views, location, updates, groups, local
 * push, crash and event reporting, and the sensitive-info switches. Observer objects of the
 * imported types are handed in through the WGSet...Observer methods. Several calls come as
 * overload families whose longer forms add optional strings such as customTag and flutterExtInfo.
 */
package com.tencent.msdk.api.refactor;

import android.app.Activity;
import android.content.Intent;

import com.tencent.msdk.api.GameGuild;
import com.tencent.msdk.api.LocalMessage;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.RealNameAuthInfo;
import com.tencent.msdk.api.WGEmbeddedWebViewObserver;
import com.tencent.msdk.api.WGGroupObserver;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WGRealNameAuthObserver;
import com.tencent.msdk.api.WGWebviewObserver;
import com.tencent.msdk.api.eExceptionType;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eStatusType;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.myapp.autoupdate.WGSaveUpdateObserver;
import com.tencent.msdk.notice.NoticeInfo;
import com.tencent.msdk.notice.eMSDK_SCREENDIR;
import com.tencent.msdk.qq.ApiName;
import com.tencent.msdk.stat.eBuglyLogLevel;
import com.tencent.msdk.weixin.BtnBase;
import com.tencent.msdk.weixin.MsgBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public interface MSDKInterface {
    
    //通用接口
    
    public void Initialized(Activity mainActivity, MsdkBaseInfo baseInfo);
    
    /**
     * The parameters mirror Android's Activity.onActivityResult, so a host activity can pass its
     * own arguments straight through.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);
    
    /**
     * Returns a boxed Boolean, so at the type level a null result is possible and callers unboxing
     * it must allow for that.
     */
    public Boolean IsDifferentActivity(Activity mainActivity);
    
    /**
     * Each setter takes one observer of its own type, and none of these declarations offers a way
     * to remove or clear one.
     */
    public void WGSetObserver(WGPlatformObserver observer);
    
    public void WGSetRealNameAuthObserver(WGRealNameAuthObserver realNameAuthObserver);
    
    public void WGSetWebviewObserver(WGWebviewObserver wgWebviewObserver);
    
    public void WGSetEmbeddedWebViewObserver(WGEmbeddedWebViewObserver embeddedWebViewObserver);
    
    public void WGSetGroupObserver(WGGroupObserver wXGroupObserver);

    /**
     * Both take the launch Intent, and wakeUpFromHall also reports a boolean.
     */
    public boolean wakeUpFromHall(Intent launchIntent);

    public void handleCallback(Intent launchIntent);

    /**
     * These are named after Activity lifecycle callbacks. onDestory, unlike the others, takes the
     * main Activity, as Initialized does.
     */
    public void onRestart();

    public void onResume();

    public void onPause();

    public void onStop();

    public void onDestory(Activity mainActivity);

    public void WGSetPermission(int offerId);

    public String WGGetVersion();

    public int WGGetLoginRecord(LoginRet ret);

    public boolean WGLogout();

    public boolean WGSwitchUser(boolean calledByGame);

    public void WGLogin(EPlatform platform);

    /**
     * Takes the same platform argument as WGLogin plus an int notAutoLogin, and returns an int
     * instead of void.
     */
    public int WGLoginOpt(EPlatform platform, int notAutoLogin);

    public void WGQrCodeLogin(EPlatform platform);

    /**
     * Image content arrives as raw bytes paired with an int type, the same pairing used by several
     * later share calls.
     */
    public void WGSendToWeixin(String title, String desc, String summary, byte[] imageData, int type, String callback, String webpageUrl);

    public void WGSendToWeixinStateWithImage(String description, String hrefUrl, String appShareTitle, String appShareUrl);

    public void WGSendToWeixinWithUrl(eWechatScene s, String title, String desc, String url, String callback, byte[] imageData, int type, String customTag, String flutterExtInfo);

    public void WGSendToWeixinWithPhoto(eWechatScene s, String srcFilePath, byte[] imageData, int type);

    /**
     * This overload of the previous declaration appends customTag and flutterExtInfo, the trailing
     * pair that many share calls here accept.
     */
    public void WGSendToWeixinWithPhoto(eWechatScene s, String srcFilePath, byte[] imageData, int type, String customTag, String flutterExtInfo);

    public void WGSendToWeixinWithPhotoPath(eWechatScene scene, String fileLocalPath, String thumbLocalPath, String customTag, String flutterExtInfo);

    public void WGSendToWeixinWithMusic(eWechatScene s, String musicUrl, String customTag, String playUrl, String summary, String title, byte[] imageData, int type, String extendInfo, String flutterExtInfo);

    public void WGSendToWXChannelShareVideo(String nickName, String userName);

    public void WGSendToQQWithMusic(eQQScene s, String audioFileLocalPath, String targetURL, String previewImageFilePath, String summary, String title);

    public void WGSendToQQ(eQQScene s, String desc, String MsgTitle, String title, String imageUrl, int type, String customTag, String flutterExtInfo);

    public void WGLaunchQQMiniApp(String appid, String path, int env);

    public void WGSendToQQWithMiniApp(eQQScene scene, String path, String title, String desc, String imageUrl, int miniAppType, String appid, String userName, int notSupportTips);

    public void WGSendToQQWithPhoto(eQQScene s, String fileLocalPath);

    public void WGSendToQQWithRichPhoto(String content, ArrayList<String> fileLocalPathList, String targetURL, String jumpURL);

    public void WGSendToQQWithVideo(String content, String fileLocalPath);

    public void WGSendToQQWithText(String content, String callback, String flutterExtInfo);

    public void WGSendToQQWithArk(eQQScene s, String callback, String title, String content, String arkStringInfo, String webpageUrl, String promptMsg, String flutterExtInfo);

    public void WGFeedback(String custom);

    public void WGEnableCrashReport(boolean printLog, boolean enableCrashReport);

    public void WGReportEvent(String eventName, String kv, boolean isReportFirst);

    /**
     * In this overload of the string form, event data comes as a HashMap instead of a kv string,
     * and the boolean is named isrealtime rather than isReportFirst.
     */
    public void WGReportEvent(String className, HashMap<String, String> event_map, boolean isrealtime);

    public void WGTestSpeed(ArrayList<String> testUrls);

    public String WGGetChannelId();

    public String WGGetRegisterChannelId();

    public void WGRefreshWXToken();

    public boolean WGIsPlatformInstalled(EPlatform platform);

    public boolean WGIsPlatformSupportApi(EPlatform platform);

    /**
     * Unlike WGGetPfKey, this takes a saveValue string.
     */
    public String WGGetPf(String saveValue);

    public String WGGetPfKey();

    public boolean WGCheckApiSupport(ApiName apiName);

    public void WGLogPlatformSDKVersion();

    // 关系链接口

    boolean WGSendToQQGameFriend(int appid, String openId, String title, String description, String targetURL, String previewImageURL,
            String gameTag, String extendInfo);

    /**
     * Neither this nor the preceding overload has a public modifier, yet interface methods are
     * implicitly public. This form names the first int apiName, renames extendInfo to messageExt
     * and adds customTag.
     */
    boolean WGSendToQQGameFriend(int apiName, String openId, String title, String description, String targetURL, String previewImageURL,
            String gameTag, String messageExt, String customTag);

    public boolean WGSendToWXGameFriend(String openId, String title, String description, String mediaUrl, String previewImageURL,
            String mediaTag);

    /**
     * Extends the six-string overload above with a trailing customInfo.
     */
    public boolean WGSendToWXGameFriend(String openId, String title, String description, String mediaUrl, String previewImageURL,
            String mediaTag, String customInfo);

    public boolean WGQueryQQMyInfo();

    public boolean WGQueryQQGameFriendsInfo();
    
    /**
     * Alone among these query calls, this returns void rather than boolean.
     */
    public void WGQueryUnionID();

    public boolean WGQueryWXMyInfo();

    public boolean WGQueryWXGameFriendsInfo();

    // 公告接口
    public Vector<NoticeInfo> WGGetNoticeData(String st);

    /**
     * Takes the same st string as WGGetNoticeData, which returns the notices as a Vector instead
     * of showing them.
     */
    public void WGShowNotice(String st);

    public void WGHideScrollNotice();

    // web ui系列接口
    public void WGOpenUrl(String urlIn);

    /**
     * These overloads add screenDir, jsonAdvertStr or both to the single-URL form, and only the
     * last one also takes closeBtn.
     */
    public void WGOpenUrl(String urlIn, String jsonAdvertStr);

    public void WGOpenUrl(String urlIn, eMSDK_SCREENDIR screenDir);

    public void WGOpenUrl(String urlIn, eMSDK_SCREENDIR screenDir, String jsonAdvertStr);

    public void WGOpenUrl(String urlIn, eMSDK_SCREENDIR screenDir, boolean closeBtn, String jsonAdvertStr);

    public void WGSendToWebJs(String msg);

    public String WGGetEncodeUrl(String urlIn);

    /**
     * Same as the single-argument form, with an extra extend string.
     */
    public String WGGetEncodeUrl(String urlIn, String extend);

    /**
     * A void eight-argument overload appears further down. Java allows the differing return types
     * because the parameter lists differ.
     */
    public boolean WGOpenAmsCenter(String msg);

    // 地理位置系列接口
    public void WGLoginWithLocalInfo();

    public void WGGetNearbyPersonInfo();

    public boolean WGGetLocationInfo();

    public boolean WGCleanLocation();

    public int WGGetPaytokenValidTime();

    /**
     * Takes message and button content as MsgBase and BtnBase objects plus an extInfo string, and
     * returns a boolean.
     */
    public boolean WGSendMessageToWechatGameCenter(String openId, String title, String description, MsgBase msg, BtnBase btn, String extInfo);

    public void WGStartSaveUpdate(boolean needNotify);

    /**
     * Takes the observer type imported from the auto-update package, apart from the
     * WGSet...Observer group near the top.
     */
    public void WGSetSaveUpdateObserver(WGSaveUpdateObserver observer);

    public void WGCheckNeedUpdate();

    /**
     * Returns an int, not a boolean like WGIsPlatformInstalled.
     */
    public int WGCheckYYBInstalled();

    public String WGGetPlatformAPPVersion(EPlatform platform);

    public void WGAddGameFriendToQQ(String openid, String addSourceUniqueKey, String addSourceAppFriendKey);

    public void WGOpenWeiXinDeeplink(String deepLink);

    public void WGAddCardToWXCardPackage(String multiCardJson, String customTag, String flutterExpandInfo);

    // IEG-IMSDK-WEIXIN开始

    public void WGStartGameStatus(String status);

    /**
     * Takes the same status string as WGStartGameStatus plus an int min and max.
     */
    public void WGEndGameStatus(String status, int min, int max);

    public void WGCreateWXGroup(String memo, String authorityList, String customInfo);

    public void WGJoinWXGroup(String openGid, String ticket);

    public void WGQueryWXGroupInfo(String openGid, String ticket);

    public void WGUnbindWeiXinGroup(String openGid);

    /**
     * The status kind is passed as the eStatusType enum.
     */
    public void WGQueryWXGroupStatus(String iChat, eStatusType eStatus);

    /**
     * Both type and hkComm are ints, and they come ahead of the openId and message strings.
     */
    public void WGSendToWXGroup(int type, int hkComm, String openId, String title, String description, String mediaUrl,
            String gameTag, String messageExt, String customTag);

    // IEG-IMSDK-WEIXIN结束
    
    // IEG-IMSDK-PUSH开始
    public long WGAddLocalNotification(LocalMessage msg);

    /**
     * Returns nothing, whereas WGAddLocalNotification returns a long for an added message.
     */
    public void WGClearLocalNotifications();

    public void WGSetPushTag(String tag);

    public void WGSetPushAccount(String account);

    public void WGDeletePushTag(String tag);

    public void WGDeletePushAccount(String account);

    public void WGUnregisterPush();

    // IEG-IMSDK-PUSH结束
    
    public void WGBuglyLog(eBuglyLogLevel logLevel, String detail);
    
    public void WGCloseCrashReport();
    
    /**
     * The final on this parameter is not part of the method signature, so implementations need not
     * repeat it.
     */
    public void WGRealNameAuth(final RealNameAuthInfo realNameAuthInfo);
    
    public void WGShareToWXGameline(byte[] thumbByta, String desc);
    
    /**
     * Unlike WGSendToWeixinWithUrl, this takes the thumbnail as a URL string rather than raw image
     * bytes.
     */
    public void WGSendToWeixinWithVideo(eWechatScene s, String videoUrl, String title, String description, String thumbUrl, String customInfo, String flutterExtInfo);
    
    /**
     * The third WGSendToQQWithPhoto overload adds appName, from and flutterExtInfo to the
     * two-argument form.
     */
    public void WGSendToQQWithPhoto(eQQScene s, String fileLocalPath, String appName, String from, String flutterExtInfo);
    
    /**
     * Takes the scene as a plain int where the other share calls use eWechatScene, and ends with
     * both an int type and a callback string.
     */
    public void WGSendToWXWithMiniApp(int scene, String title, String desc, byte[] imageDataBuff, int miniProgramType, String path, String userName, String webpageUrl, boolean hdImageData, String customTag, String flutterExtInfo, String shareId, int type, String callback);
    
    public void WGLaunchMiniApp(String userName, String path, int miniType);
    
    /**
     * Custom data here is a HashMap, not a tag string as in most other share calls.
     */
    public void WGSendToWXGameLive(int type, String userName, String liveId, String liveCoverUrl, HashMap<String, String> customInfo);

    public void WGSendToWXWithOpenBusinessView(String businessType, String query, String extInfo, String tagName);

    /**
     * The V2 group calls take a GameGuild object, a guildId string, or both.
     */
    public void WGCreateQQGroupV2(GameGuild gameGuild);

    public void WGQueryQQGroupInfoV2(String guildId);

    public void WGJoinQQGroupV2(GameGuild gameGuild, String guildId);

    public void WGUnbindQQGroupV2(GameGuild gameGuild);

    public void WGBindExistQQGroupV2(GameGuild gameGuild, String guildId, String guildName);

    public void WGGetQQGroupCodeV2(GameGuild gameGuild);

    /**
     * This is the only V2 call that takes an int gameAppId.
     */
    public void WGQueryBindGuildV2(String guildId, int gameAppId);

    public void WGGetQQGroupListV2();

    public void WGRemindGuildLeaderV2(GameGuild gameGuild);

    public void WGCheckHotfix(String callback);

    public int WGGetSoVersion();

    public void WGOpenFullScreenWebViewWithJson(String pJson);

    public void WGReportPrajna(String errInfo);

    public void WGOpenEmbeddedWebView(String pJson);

    /**
     * This overload adds image bytes to the JSON string, the same byte[] type that
     * WGSetEmbeddedWebViewBackground takes.
     */
    public void WGOpenEmbeddedWebView(String pJson, byte[] imageData);

    public void WGCloseEmbeddedWebView();

    public void WGCallToEmbeddedWebView(String pJson);

    public void WGSetEmbeddedWebViewBackground(byte[] imageData);

    /**
     * Takes the exception kind as eExceptionType, three strings, and a HashMap named
     * exceptionInfo.
     */
    public void WGReportException(eExceptionType crashtype, String errname, String errmsg, String crashreportOnly, HashMap<String, String> exceptionInfo);

    /*通过服务器接口获取国家码和地区码*/
    public void WGGetCountryFromIP();

    /**
     * The second WGOpenAmsCenter returns void and puts the screen direction last, after seven
     * strings.
     */
    public void WGOpenAmsCenter(String javaUrl,String javaDescription, String objectName,String objectAdvertType,String objectActId,String customTag,String flutterExtInfo, eMSDK_SCREENDIR screenDir);

    /*
    * 设置是否获取敏感信息，主要是设备信息相关的
    * 默认为false，设置后立刻生效
    */
    public void WGSetCouldCollectSensitiveInfo(boolean couldCollect);
    
    /*
    * 设置一个json，包含一些敏感信息
    */
    public void WGSetSensitiveInfo(String jsonInfo);
    
}
