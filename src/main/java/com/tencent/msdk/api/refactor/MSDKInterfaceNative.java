/*
 * Declares the Java side of a JNI bridge in which every method is a static native stub with no
 * Java body, so each call hands its arguments straight to a native library and returns whatever
 * that library produces. The class holds no fields and no Java state, so any state lives in native
 * code. A call throws UnsatisfiedLinkError unless a library exporting matching symbols has been
 * loaded into the process beforehand. Methods are grouped under the section labels into lifecycle,
 * login, friend, location, sharing, browser, group, push and miscellaneous calls.
 */
package com.tencent.msdk.api.refactor;

import com.tencent.msdk.api.GameGuild;
import com.tencent.msdk.api.LocalMessage;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.RealNameAuthInfo;
import com.tencent.msdk.notice.NoticeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * JNI derives each symbol from the fully qualified class name, so renaming this class or moving
 * its package changes every expected symbol and breaks linking unless the native side binds the
 * methods explicitly with RegisterNatives.
 */
public class MSDKInterfaceNative {
    // 生命周期相关
    public static native void onResume();

    /**
     * Because the method is static, its native implementation receives the class object rather
     * than an instance. Nothing on the Java side enforces an order among the lifecycle hooks.
     */
    public static native void onStop();

    public static native void onDestroy();

    //初始化
    public static native void init();

    //登录生命周期
    public static native int WGGetLoginRecord(LoginRet loginRet);

    public static native boolean WGLogout();

    public static native boolean WGSwitchUser(boolean switchToLaunchUser);

    /**
     * platform is forwarded as a raw int with no validation or mapping here, so callers must pass
     * codes the native library recognises.
     */
    public static native void WGLogin(int platform);

    /**
     * Unlike WGLogin, this returns an int computed in native code. overtime is forwarded unchanged
     * with no range check on the Java side.
     */
    public static native int WGLoginOpt(int platform, int overtime);

    public static native void WGQrCodeLogin(int platform);

    public static native void WGRefreshWXToken();

    public static native String WGGetPfKey();

    /**
     * A null gameCustomInfo reaches native code as a null jstring, so any null handling belongs to
     * the native implementation.
     */
    public static native String WGGetPf(String gameCustomInfo);

    //好友相关
    public static native boolean WGQueryQQMyInfo();

    public static native boolean WGQueryQQGameFriendsInfo();

    public static native boolean WGQueryUnionID();

    public static native boolean WGQueryWXMyInfo();

    public static native boolean WGQueryWXGameFriendsInfo();

    public static native void WGGetNearbyPersonInfo();

    //定位相关
    public static native boolean WGGetLocationInfo();

    public static native boolean WGCleanLocation();

    //游戏圈相关
    public static native void WGStartGameStatus(String gameName);

    public static native void WGEndGameStatus(String gameName, int succ, int errorCode);

    //bugly相关
    public static native void WGBuglyLog(int level, String log);

    public static native void WGCloseCrashReport();

    public static native void WGSetPermission(int permission);

    public static native String WGGetVersion();

    /**
     * thumbImgDataLen travels separately from thumbImgData rather than being taken from the
     * array's length, so callers supply both values themselves.
     */
    public static native void WGSendToWeixin(String title, String desc, String mediaTagName, byte[] thumbImgData, int thumbImgDataLen, String messageExt, String badgeNum);

    public static native void WGSendToWeixinStateWithImage(String title, String desc, String imgUrl, String extInfo);

    //分享相关
    public static native void WGSendToWeixinWithUrl(int scene, String title, String desc, String url, String appInfo, byte[] thumbImgData, int thumbImgDataLen, String messageExt, String badgeNum);

    /**
     * This name is overloaded below. A native function exported under the short JNI name would be
     * bound to both overloads, so separate implementations need the signature-qualified long JNI
     * name or RegisterNatives.
     */
    public static native void WGSendToWeixinWithPhoto(int scene, String mediaTagName, byte[] imgData, int imgDataLen);

    public static native void WGSendToWeixinWithPhoto(int scene, String content, byte[] photo, int extcode, String badgeNum, String appInfo);

    public static native void WGSendToWeixinWithPhotoPath(int scene, String content, String photo, String badgeNum, String appInfo);

    public static native void WGSendToWeixinWithMusic(int scene, String content, String musicUrl, String linkUrl, String musicLowBandUrl, String musicDataUrl, byte[] thumb, int extcode, String badgeNum, String appInfo);

    /**
     * Overloaded with a variant that adds extMsdkInfo, so the same short-name versus long-name
     * binding rule applies.
     */
    public static native boolean WGSendToWXGameFriend(String friendOpenId, String title, String description, String messageExt, String mediaTagName, String thumbMediaId);

    public static native boolean WGSendToWXGameFriend(String friendOpenId, String title, String description, String messageExt, String mediaTagName, String thumbMediaId, String extMsdkInfo);

    /**
     * ext must be a java.util.HashMap specifically, and other Map implementations won't compile.
     * The native side can read its entries only through JNI calls on the Java object.
     */
    public static native void WGSendToWXGameLive(int scene, String title, String desc, String mediaTagName, HashMap<String, String> ext);

    public static native void WGSendToWXChannelShareVideo(String videoPath, String extInfo);

    public static native void WGSendToQQWithMusic(int scene, String title, String desc, String musicUrl, String musicDataUrl, String imgUrl);

    public static native void WGSendToQQ(int scene, String content, String desc,
                                         String linkURL, String imgUrl,
                                         int extCode, String appInfo, String badgeNums
    );

    public static native void WGLaunchQQMiniApp(String appInfo, String miniAppVersionType, int openFlag);

    public static native void WGSendToQQWithMiniApp(int scene, String title, String desc, String linkUrl, String imgUrl, int extCode, String miniAppInfo, String miniAppVersionType, int forceNoDialog);

    public static native void WGSendToQQWithPhoto(int scene, String imgFilePath);

    /**
     * imgFilePaths is an ArrayList reference rather than an array, so native code reaches each
     * path through JNI method calls on the list.
     */
    public static native void WGSendToQQWithRichPhoto(String summary, ArrayList<String> imgFilePaths, String extInfo, String badgeNum);

    public static native void WGSendToQQWithVideo(String summary, String videoPath);

    public static native void WGSendToQQWithText(String text, String extInfo, String badgeNum);

    public static native void WGSendToQQWithArk(int scene, String title, String desc, String url, String imgUrl, String arkJson, String extInfo, String badgeNum);

    public static native void WGFeedback(String body);

    /**
     * Overloaded with a HashMap variant below. The two differ only in the second parameter's type,
     * which the long JNI name encodes when the overloads need distinct native functions.
     */
    public static native void WGReportEvent(String name, String body, boolean isRealTime);

    public static native void WGReportEvent(String name, HashMap<String, String> params, boolean isRealTime);

    public static native String WGGetChannelId();

    public static native String WGGetRegisterChannelId();

    public static native boolean WGIsPlatformInstalled(int platform);

    public static native boolean WGIsPlatformSupportApi(int platform);

    public static native boolean WGCheckApiSupport(int api);

    public static native void WGLogPlatformSDKVersion();

    public static native boolean WGSendToQQGameFriend(int act, String friendOpenId, String title, String summary, String targetUrl, String imgUrl, String previewText, String gameTag);

    public static native boolean WGSendToQQGameFriend(int act, String friendOpenId, String title, String summary, String targetUrl, String imgUrl, String previewText, String gameTag, String extMsdkInfo);

    /**
     * The Vector is built by native code. Generics are erased, so the NoticeInfo element type is
     * checked only when a caller reads an element as NoticeInfo.
     */
    public static native Vector<NoticeInfo> WGGetNoticeData(String scene);

    //内嵌浏览器相关
    public static native void WGShowNotice(String scene);

    public static native void WGHideScrollNotice();

    public static native void WGOpenUrl(String url, String extInfo);

    /**
     * Overloads the two-argument WGOpenUrl above with screen direction and full-screen flags, so
     * the overload binding rule for native symbols applies here too.
     */
    public static native void WGOpenUrl(String url, int screenDir, boolean isFullScreen, String extInfo);

    public static native void WGSendToWebJs(String jsonString);

    //其他
    public static native String WGGetEncodeUrl(String url, String extInfo);

    /**
     * The int comes back unchanged from native code. The Java side attaches no unit or range to
     * it.
     */
    public static native int WGGetPaytokenValidTime();

    public static native void WGStartSaveUpdate(boolean useYYB);

    public static native void WGCheckNeedUpdate();

    public static native int WGCheckYYBInstalled();

    public static native String WGGetPlatformAPPVersion(int platform);

    public static native void WGAddGameFriendToQQ(String friendOpenId, String desc, String message);

    public static native void WGOpenWeiXinDeeplink(String link);

    //微信群相关
    public static native void WGCreateWXGroup(String unionId, String chatRoomName, String chatRoomNickName);

    public static native void WGJoinWXGroup(String unionId, String chatRoomNickName);

    public static native void WGQueryWXGroupInfo(String unionId, String openIdList);

    public static native void WGUnbindWeiXinGroup(String groupId);

    public static native void WGQueryWXGroupStatus(String groupId, int opType);

    /**
     * Every argument except the two leading ints is a string reference, and null strings arrive in
     * native code as null jstrings.
     */
    public static native void WGSendToWXGroup(int msgType, int subType, String unionId, String title, String description, String messageExt, String mediaTagName, String imgUrl, String extMsdkInfo);

    //推送相关
    public static native long WGAddLocalNotification(LocalMessage localMessage);

    public static native void WGClearLocalNotifications();

    public static native void WGSetPushTag(String tag);

    public static native void WGDeletePushTag(String tag);

    public static native void WGSetPushAccount(String account);

    public static native void WGDeletePushAccount(String account);

    public static native void WGUnregisterPush();

    /**
     * authInfo is passed as an object reference, so native code must read its contents through JNI
     * field or method access.
     */
    public static native void WGRealNameAuth(RealNameAuthInfo authInfo);

    public static native void WGJoinQQGroupV2(String guildId, String zoneId, String roleId, String partition, String groupCode);

    /**
     * As with the other byte-array calls, imgDataLen is supplied by the caller rather than taken
     * from imgData's length.
     */
    public static native void WGShareToWXGameline(byte[] imgData, int imgDataLen, String gameExtra);

    public static native boolean WGSendMessageToWechatGameCenter(String friendOpenId, String title, String content, String type, String buttonType, String buttonText, String extInfo);

    public static native void WGTestSpeed(ArrayList<String> addrList);

    public static native void WGAddCardToWXCardPackage(String cardId, String cardExt, String extInfo);

    public static native void WGSendToWeixinWithVideo(int scene, String title, String desc, String thumbUrl, String videoUrl, String videoPath, String extInfo);

    public static native void WGSendToQQWithPhoto(int scene, String imgFilePath, String title, String desc, String extInfo);

    /**
     * withShareTicket maps to a JNI jboolean, and thumbImgDataLen again accompanies the array as a
     * separate caller-supplied count.
     */
    public static native void WGSendToWXWithMiniApp(int scene, String title, String desc, byte[] thumbImgData, int thumbImgDataLen, String mediaTagName, String webpageUrl, String userName, boolean withShareTicket, String path, String messageExt, String miniProgType, int versionType, String extInfo);

    public static native void WGLaunchMiniApp(String userName, String appExt, int miniProgType);

    public static native void WGSendToWXWithOpenBusinessView(String businessType, String query, String extInfo, String extMsdkInfo);

    /**
     * gameGuild crosses JNI as an object reference, and the flag int is forwarded without
     * interpretation here.
     */
    public static native void WGQQGroupV2(String action, GameGuild gameGuild, String groupId, String extInfo, int flag);

    public static native void WGCheckHotfix(String extInfo);

    public static native int WGGetSoVersion();

    public static native void WGOpenFullScreenWebViewWithJson(String jsonString);

    public static native void WGReportPrajna(String serialNumber);

    /**
     * extInfo must be a HashMap, as in WGReportEvent's map variant, and its entries are read in
     * native code through JNI calls.
     */
    public static native void WGReportException(int exceptionType, String exceptionName, String exceptionMsg, String exceptionStack, HashMap<String, String> extInfo);

    public static native void WGGetCountryFromIP();

    public static native void WGOpenAmsCenter(String gameCode, String actChannelId, String zoneId, String platId, String partition, String roleId, String extInfo, int flag);

    public static native void WGSetCouldCollectSensitiveInfo(boolean couldCollect);

    /**
     * Paired with WGSetCouldCollectSensitiveInfo above. Each forwards its single argument, and any
     * relationship between the two is enforced only in native code.
     */
    public static native void WGSetSensitiveInfo(String sensitiveInfo);
}
