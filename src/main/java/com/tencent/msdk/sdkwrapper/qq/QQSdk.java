/*
 * Connects a native game core to the QQ open SDK. Static methods start login, shares, mini apps,
 * friend requests and union id queries through the qqApi and current activity held by MSDKEnv, and
 * static native methods carry the outcomes back. Requests are asynchronous: the open SDK later
 * calls IUiListener instances, and each one turns a callback into one native call. Two intent
 * handlers turn launch data from a mini app or the game center into a JSON string sent through
 * platformEvent. All state lives in the MSDKEnv singleton, so qqApi and currentActivity must be
 * set before any call, and only qqLogin checks qqApi for null.
 */
package com.tencent.msdk.sdkwrapper.qq;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.UnionInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.tools.ChannelUtil;
import com.tencent.msdk.framework.tools.MSDKJniHelper;
import com.tencent.msdk.sdkwrapper.DataStatistics.DataStatistics;
import com.tencent.msdk.tools.FileUtils;
import com.tencent.msdk.tools.T;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Every member is static, so one login listener and one share listener serve the whole process,
 * and each call reads the current activity at the moment it runs.
 */
public class QQSdk {

    // 原生平台登陆成功
    public static native void sdkLoginComplete(String messageExt);

    // 原生平台登陆失败
    public static native void sdkLoginError(int code, String msg, String detail);

    // 原生平台登陆取消
    public static native void sdkLoginCancel();

    // 启动原生平台错误
    public static native void loginFail(int flag, String msg);

    // 平台派发事件
    public static native void platformEvent(String msgExt);

    // 原生平台分享完成
    public static native void ShareComplete();

    // 原生平台分享错误
    public static native void ShareError(String msg);

    // 原生平台分享取消
    public static native void ShareCancel();

    // 是否安装了QQ
    public static boolean isQQInstalled(){

        // Looks up the mobile QQ package by name with flags 0. The package manager throws
        // NameNotFoundException rather than returning null when the package is absent, so that
        // exception is the normal not-installed path.
        PackageInfo pinfo = null;
        try {
            pinfo = MSDKEnv.getInstance().currentActivity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            if ( pinfo != null ) {
                return true;
            } else {
                MLog.w("PackageInfo is null");
                return false;
            }
        } catch( PackageManager.NameNotFoundException e ) {
            return false;
        } catch( Exception e ){
            // Any other failure, such as a null current activity, is logged and also reported as
            // not installed, so callers never see an exception.
            MLog.e(e);
            return false;
        }
    }

    // QQ是否支持SSO登录.
    public static boolean isQQSupportApi(){
        // Unlike the two package lookups, this delegates to the open SDK check without a try
        // block, so exceptions propagate and qqApi and currentActivity must already be set.
        return MSDKEnv.getInstance().qqApi.isSupportSSOLogin(MSDKEnv.getInstance().currentActivity);
    }

    // 获取QQ版本.
    public static String getQQAppVersion() {
        // Returns QQ's versionName, or an empty string when QQ is missing or the lookup fails. The
        // share branches pass this result to isVersionLower, which reads an empty string as
        // version 0.
        try {
            PackageInfo pinfo = null;
            pinfo = MSDKEnv.getInstance().currentActivity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            if (pinfo != null) {
                return pinfo.versionName;
            } else {
                MLog.w("PackageInfo is null");
                return "";
            }
        }catch (PackageManager.NameNotFoundException e){
            return "";
        }catch (Exception e) {
            MLog.e(e);
            return "";
        }
    }

    /**
     * Compares dotted versions number by number, so "10.2.0" is not lower than "5.9.5".
     */
    private static boolean isVersionLower(String version, String minimum) {
        // Both strings are split on dots and the loop runs to the longer length, padding the
        // shorter with zeros. For example, "5.9" against "5.9.5" compares 5=5, 9=9, then 0<5, so
        // it is lower. "10.2.0" against "5.9.5" stops at 10>5 and returns false.
        String[] a = version.split("\\.");
        String[] b = minimum.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseVersionPart(a[i]) : 0;
            int y = i < b.length ? parseVersionPart(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static int parseVersionPart(String part) {
        try {
            // Everything from the first non-digit onward is cut, so "5-beta" reads as 5. A part
            // with no leading digit becomes an empty string, which parseInt rejects, and the catch
            // turns it into 0. A digit run beyond int range also ends up as 0.
            return Integer.parseInt(part.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getQQSDKVersion(){
        // Returns a literal; nothing here asks the linked open SDK for its version.
        return "3.5.8";
    }

    /**
     * Shared instances: every login and every share registers the same listener object. Results of
     * overlapping requests therefore reach the same native callbacks, with no request id to tell
     * them apart.
     */
    private static LoginListener loginlisenter = new LoginListener();
    private static ShareListener sharelistener = new ShareListener();

    // 直接使用OpenSDK.
    public static void qqLogin(boolean isCodeLogin) {
        MLog.i("Launch QQ Login, isQrcode:" + isCodeLogin);

        // Without qqApi nothing can be launched. A failed launch statistic is recorded and
        // loginFail is called with code 1002 before returning.
        if (MSDKEnv.getInstance().qqApi == null) {
            MLog.e("MSDK have not be init!");
            Map<String,String> statparams = new HashMap<String, String>();
            statparams.put("flag","-1");
            statparams.put("msg","tencent is not init");
	        DataStatistics.getInstance().ReportStatEvent(false, "WGLogin_lauchQQPlatForm", statparams);
            loginFail(1002, "MSDK have not be init!");
            return;
        }

        // Blanking the open id and token first means no credentials from an earlier session, or
        // from setLoginState, remain on qqApi while the new login runs.
        MSDKEnv.getInstance().qqApi.setOpenId("");
        MSDKEnv.getInstance().qqApi.setAccessToken("","0");

        HashMap<String, Object> mapping = new HashMap<String, Object>();
        // Only sensor-landscape activities ask the SDK to restore landscape; fixed landscape or
        // portrait add no key.
        if(MSDKEnv.getInstance().currentActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
            mapping.put(Constants.KEY_RESTORE_LANDSCAPE, true);
        }

        mapping.put(Constants.KEY_SCOPE, "all");
        mapping.put(Constants.KEY_QRCODE, isCodeLogin);
        MLog.i("Launch QQ Login, mapping:" + mapping.toString());
        // The QR flag is stored on the current activity's intent, which outlives one call. It must
        // be removed for a normal login, or a previous QR login would leave it set.
        if(isCodeLogin)
            MSDKEnv.getInstance().currentActivity.getIntent().putExtra("KEY_FORCE_QR_LOGIN", true);
        else
            MSDKEnv.getInstance().currentActivity.getIntent().removeExtra("KEY_FORCE_QR_LOGIN");
        // The outcome arrives later through loginlisenter, which calls sdkLoginComplete,
        // sdkLoginError or sdkLoginCancel.
        MSDKEnv.getInstance().qqApi.login(MSDKEnv.getInstance().currentActivity, loginlisenter, mapping);

        // This success statistic only records that the login screen was launched, not that the
        // user logged in.
        Map<String,String> statparams = new HashMap<String, String>();
        statparams.put("flag","0");
        DataStatistics.getInstance().ReportStatEvent(true, "WGLogin_lauchQQPlatForm", statparams);
    }

    /** QQ平台登陆返回的数据 */
    public static void setLoginState(String uid, String openKey, long expires) {
        // Nulls become empty strings, and expires becomes its decimal text, e.g. 7776000 becomes
        // "7776000", since setAccessToken takes the expiry as a string.
        if (uid == null)
            uid = "";
        if (openKey == null)
            openKey = "";

        MSDKEnv.getInstance().qqApi.setOpenId(uid);
        MSDKEnv.getInstance().qqApi.setAccessToken(openKey,""+expires);
    }

    private static String getJsImgDataPath(byte[] bytes){
        // Writes raw image bytes to a file, because the share calls take paths. Returns the
        // absolute path, or an empty string on null data or any failure.
        String path = "";
        if(bytes == null){
            MLog.e("data is null" );
            return  path;
        }

        File dir = new File(FileUtils.getAppExternalRootDir(MSDKEnv.getInstance().currentActivity),"msdk_webview");
        MLog.i("file:" + dir.getAbsolutePath());
        // The whole msdk_webview directory is emptied before each write, so only the latest
        // temporary image is kept. If clearing fails, nothing is written and the empty path is
        // returned.
        if(dir.exists() && dir.isDirectory()) {
            if (!FileUtils.delFiles(dir)) {
                MLog.e("delete sdcard file error");
                return  path;
            }
        }
        dir.mkdirs();

        // The millisecond timestamp keeps file names distinct between calls, so the exists check
        // normally finds nothing.
        String tmpImgFileName ="thumb" + System.currentTimeMillis() +".png";
        File file = new File(dir,tmpImgFileName);
        MLog.i("file name:" + file.getAbsolutePath());
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream outStream = null;
        try {
            file.createNewFile();
            outStream = new FileOutputStream(file);
            outStream.write(bytes);
            // The path is set only after the write succeeds, so an exception leaves it empty; the
            // stream is closed in finally either way.
            path = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            MLog.e(e.getMessage());
        } catch (IOException e) {
            MLog.e(e.getMessage());
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    MLog.e(e.getMessage());
                }
            }
        }
        return path;
    }

    public static int StartLaunchQQMiniApp(String miniAppID, String miniPath, int miniAppType ){

        // A miniAppType of 1 maps to trial and 2 to develop. Any other value, including 0 or a
        // negative, maps to release. The SDK's int result is returned unchanged.
        String type = "release";
        if(miniAppType == 1){
            type = "trial";
        }else if(miniAppType == 2){
            type = "develop";
        }else{
            type = "release";
        }

        MLog.i("StartLaunchQQMiniApp miniAppID:" + miniAppID + " miniPath:" + miniPath +  " type:" + type);
        return MSDKEnv.getInstance().qqApi.startMiniApp(MSDKEnv.getInstance().currentActivity,miniAppID,miniPath,type);
    }

    public static void SendStructMessage(String openid, ShareInfoForQQ message ) {

        // The log reads imgFilePaths.size(), so that list must be non-null for every media type,
        // not only for the types that use it.
        MLog.i("qqsdk SendStructMessage openid:" + openid+ ";scene: " + message.scene + ";media_type: " + message.media_type + ";title: " + message.title + ";description: " + message.description + ";url: " + message.url +";musicUrl: " + message.musicUrl + ";musicDataUrl: " + message.musicDataUrl + ";image_Url: " + message.image_Url + ";mediaTagName: " + message.mediaTagName + ";imgFilePath: " + message.imgFilePath + ";extraScene: " + message.extraScene + ";messageExt: " + message.messageExt + ";summary: " + message.summary + ";videoPath: " + message.videoPath + ";imgFilePaths size: " + message.imgFilePaths.size() + ";miniProgramAppid: " + message.miniProgramAppid + ";miniProgramPath: " + message.miniProgramPath+ ";miniProgramPath: " + message.miniProgramType );

        // Dispatches on media_type. Each branch builds a Bundle for one open SDK call and passes
        // sharelistener, so the outcome reaches ShareComplete, ShareError or ShareCancel. An
        // unknown media_type sends nothing, and no native callback ever fires.
        if (message.media_type == 5) {
            //qq好友
            if (message.scene == 2) {
                // Scene 2 goes to a QQ friend through shareToQQ with a single image URL string.
                // Every other scene goes to Qzone, which takes the image as a one-element list.
                Bundle params = new Bundle();
                params.putString("title", message.title);
                params.putString("summary", message.description);
                params.putString("targetUrl", message.url);
                params.putString("imageUrl", message.image_Url);
                params.putInt("cflag", message.scene);
                // App name and cflag are sent only on the friend path; the Qzone path below sends
                // the tag and message ext without them.
                params.putString("appName", MSDKEnv.getInstance().getAppName());
                params.putString("game_tag_name", message.mediaTagName);
                params.putString("game_message_ext", message.messageExt);
                MSDKEnv.getInstance().qqApi.shareToQQ(MSDKEnv.getInstance().currentActivity, params, sharelistener);
            } else {
                //qq空间,item.url,item.title,item.desc

                ArrayList<String> image_urls = new ArrayList<String>();
                image_urls.add(message.image_Url);

                Bundle params = new Bundle();
                params.putString("title", message.title);
                params.putString("summary", message.description);
                params.putString("targetUrl", message.url);
                params.putStringArrayList("imageUrl", image_urls);
                params.putString("game_tag_name", message.mediaTagName);
                params.putString("game_message_ext", message.messageExt);

                MSDKEnv.getInstance().qqApi.shareToQzone(MSDKEnv.getInstance().currentActivity,params, sharelistener);
            }
        } else if (message.media_type == 8) {
            // 小程序分享, qq好友
            if (message.scene == 2) {
                Bundle params = new Bundle();
                // Mini program shares send req_type 7 in both scenes. They differ only as above:
                // shareToQQ takes a string image, while shareToQzone takes a list.
                params.putInt("req_type", 7);
                params.putString("title", message.title);
                params.putString("summary", message.description);
                params.putString("targetUrl", message.url);
                params.putString("imageUrl", message.image_Url);

                {
					params.putString("mini_program_appid", message.miniProgramAppid);
					params.putString("mini_program_path", message.miniProgramPath);

                    // Only a miniProgramType of 0 gives "3"; any other value, e.g. 1 or 2, gives
                    // "1".
                    String type  = "3";
                    if(message.miniProgramType == 0){
                        type = "3";
                    }else{
                        type = "1";
                    }
                    params.putString("mini_program_type", type);
                }
                MSDKEnv.getInstance().qqApi.shareToQQ(MSDKEnv.getInstance().currentActivity, params, sharelistener);
            } else {
                //qq空间

                ArrayList<String> image_urls = new ArrayList<String>();
                image_urls.add(message.image_Url);

                Bundle params = new Bundle();
                params.putInt("req_type", 7);
                params.putString("title", message.title);
                params.putString("summary", message.description);
                params.putString("targetUrl", message.url);
                params.putStringArrayList("imageUrl", image_urls);

                {
					params.putString("mini_program_appid", message.miniProgramAppid);
					params.putString("mini_program_path", message.miniProgramPath);
					String type  = "3";
					if(message.miniProgramType == 0){
						type = "3";
					}else{
						type = "1";
					}
					params.putString("mini_program_type", type);
                }

                MSDKEnv.getInstance().qqApi.shareToQzone(MSDKEnv.getInstance().currentActivity,params, sharelistener);
            }
        } else if (message.media_type == 3) {
            //发布图文消息到空间, item.imgFilePaths, item.summary

            String qqversion = getQQAppVersion();
            MLog.i("qq version " +qqversion + " compareTo 5.9.5");
            // The version check only logs a warning, and the publish below still runs. When QQ is
            // absent, getQQAppVersion returns "" and isVersionLower treats it as lower.
            if(qqversion != null  &&isVersionLower(qqversion, "5.9.5")  ){
                MLog.w("WGSendToQQWithRichPhoto require MobileQQ 5.9.5 or above");
            }

            Bundle params = new Bundle();
            params.putInt("req_type", 3);
            // summary, extraScene and messageExt must be non-null here, since length() is called
            // on them; empty values are left out of the bundle.
            if(message.summary.length()>0){
                params.putString("summary", message.summary);
            }

            Bundle ext = new Bundle();
            if (message.extraScene.length()> 0) {
                ext.putString("hulian_extra_scene", message.extraScene);
            }
            if (message.messageExt.length()> 0) {
                ext.putString("hulian_call_back", message.messageExt);
            }

            // extMap is always attached, even when both optional keys were skipped and the bundle
            // is empty.
            params.putBundle("extMap",ext);

            // The list is handed over as is, with no check on its size or contents.
            params.putStringArrayList("imageUrl", message.imgFilePaths);
            MSDKEnv.getInstance().qqApi.publishToQzone(MSDKEnv.getInstance().currentActivity,params, sharelistener);

        } else if (message.media_type == 4) {
            //发布视频消息到空间, item.summary, item.videoPath
            String qqversion = getQQAppVersion();
            MLog.i("qq version " +qqversion + " compareTo 5.9.5");
            if(qqversion != null  &&isVersionLower(qqversion, "5.9.5")  ){
                MLog.w("WGSendToQQWithVideo require MobileQQ 5.9.5 or above");
            }
            Bundle params = new Bundle();
            // Video publishing uses req_type 4 with videoPath and, unlike the photo branch, sends
            // no extMap.
            params.putInt("req_type", 4);


            if(message.summary.length()>0){
                params.putString("summary", message.summary);
            }

            params.putString("videoPath",message.videoPath);
            MSDKEnv.getInstance().qqApi.publishToQzone(MSDKEnv.getInstance().currentActivity,params, sharelistener);
        } else if (message.media_type == 2) {
            // Non-empty imageData takes priority over imgFilePath and is first written to a temp
            // file by getJsImgDataPath. The returned path, which is empty if writing failed, is
            // passed on as given.
            if (message.scene == 2) {
                Bundle qq_friend_bundle = new Bundle();
                qq_friend_bundle.putInt("req_type", 5);
                qq_friend_bundle.putInt("cflag", message.scene);
                if (message.imageData == null || message.imageData.length <= 0) {
                    qq_friend_bundle.putString("imageLocalUrl", message.imgFilePath);
                } else {
                    String tempFilePath = getJsImgDataPath(message.imageData);
                    qq_friend_bundle.putString("imageLocalUrl", tempFilePath);
                }
                qq_friend_bundle.putString("appName", MSDKEnv.getInstance().getAppName());
                qq_friend_bundle.putString("game_tag_name", message.mediaTagName);
                qq_friend_bundle.putString("game_message_ext", message.messageExt);
                MSDKEnv.getInstance().qqApi.shareToQQ(MSDKEnv.getInstance().currentActivity, qq_friend_bundle, sharelistener);
            } else if (message.scene == 1) {
                // Scene 1 publishes the image to Qzone with req_type 3. For this media type, any
                // scene other than 1 or 2 sends nothing.
                ArrayList<String> imageList = new ArrayList<String>();
                if (message.imageData == null || message.imageData.length <= 0) {
                    imageList.add(message.imgFilePath);
                } else {
                    // 图片数据无法直接传递，存到本地。
                    String tempFilePath = getJsImgDataPath(message.imageData);
                    imageList.add(tempFilePath);
                }

                Bundle params = new Bundle();
                params.putInt("req_type", 3);
                params.putStringArrayList("imageUrl",imageList);

                Bundle ext = new Bundle();
                if (message.extraScene.length()> 0) {
                    ext.putString("hulian_extra_scene", message.extraScene);
                }
                if (message.messageExt.length()> 0) {
                    ext.putString("hulian_call_back", message.messageExt);
                }

                params.putBundle("extMap",ext);

                MSDKEnv.getInstance().qqApi.publishToQzone(MSDKEnv.getInstance().currentActivity,params, sharelistener);
            }
        } else if (message.media_type == 1) {
            //音频列表
            Bundle params = new Bundle();
            // Audio shares use musicUrl as the link and musicDataUrl as the stream. The scene is
            // passed straight through as cflag, so this branch never switches to a Qzone call.
            params.putInt("req_type", 2);
            params.putString("targetUrl", message.musicUrl);
            params.putString("title", message.title);
            params.putString("audio_url", message.musicDataUrl);
            params.putString("imageUrl", message.image_Url);
            params.putString("summary", message.description);
            params.putString("appName", MSDKEnv.getInstance().getAppName());
            params.putInt("cflag", message.scene);
            MSDKEnv.getInstance().qqApi.shareToQQ(MSDKEnv.getInstance().currentActivity, params, sharelistener);
        } else if (message.media_type == 6) {
            Bundle params = new Bundle();
            params.putString("title", message.title);
            params.putString("summary", message.description);
            params.putString("targetUrl", message.url);
            params.putString("imageUrl", message.image_Url);
            // Carries the same fields as a friend link share plus jsonString under the ark info
            // key. The scene goes into cflag instead of choosing between the friend and Qzone
            // calls.
            params.putString("share_to_qq_ark_info", message.jsonString);
            params.putInt("cflag", message.scene);
            params.putString("appName", MSDKEnv.getInstance().getAppName());
            params.putString("game_tag_name", message.mediaTagName);
            params.putString("game_message_ext", message.messageExt);

            MSDKEnv.getInstance().qqApi.shareToQQ(MSDKEnv.getInstance().currentActivity, params, sharelistener);
        } else if (message.media_type == 7) {
            // 发布说说,  item.title,

            Bundle params = new Bundle();
            // The title, not the summary, becomes the posted text; no image or link is sent.
            params.putString("summary", message.title);

            params.putInt("req_type", 3);
            Bundle ext = new Bundle();
            if (message.extraScene.length()> 0) {
                ext.putString("hulian_extra_scene", message.extraScene);
            }
            if (message.messageExt.length()> 0) {
                ext.putString("hulian_call_back", message.messageExt);
            }

            params.putBundle("extMap",ext);

            MSDKEnv.getInstance().qqApi.publishToQzone(MSDKEnv.getInstance().currentActivity,params, sharelistener);
        }

    }

    public static void addGameFriendToQQ(String openId, String friendLabel, String friendMsg){
        // Builds the request from the three arguments as given and hands it to makeFriend. No
        // listener is attached, so no result reaches the native layer.
        Bundle addfrquestbundle = new Bundle();
        addfrquestbundle.putString("fopen_id", openId);
        addfrquestbundle.putString("friend_label", friendLabel);
        addfrquestbundle.putString("add_msg", friendMsg);
        MSDKEnv.getInstance().qqApi.makeFriend(MSDKEnv.getInstance().currentActivity,addfrquestbundle);
    }

    public static void handelIntentMiniApp( Intent intent ) {
        MLog.i("did handelIntentMiniApp");
        try {
            if ( intent == null ) {
                MLog.i("handelIntentMiniApp intent is NULL");
                return;
            }

            // Only intents whose big_brother_source_key equals biz_src_miniapp are handled;
            // anything else returns quietly.
            String flag = intent.getStringExtra("big_brother_source_key");
            if(flag == null || !(flag.equals("biz_src_miniapp")) ){
                MLog.i("intent big_brother_source_key key is NULL or not equals biz_src_miniapp");
                return;
            }


            Map<String, String> mapPara = MSDKEnv.getInstance().parseMiniParameters( intent );
            MLog.i("parseMiniParameters return:"+mapPara.toString());
            if( !mapPara.isEmpty()){
                // The parameters become a JSON object, which is then stored as a string under
                // messageExt. The native side therefore receives doubly encoded JSON, e.g.
                // {"messageExt":"{\"a\":\"1\"}"}.
                JSONObject jsonPara = new JSONObject(mapPara);
                JSONObject jsonValue = new JSONObject();

                jsonValue.put("messageExt", jsonPara.toString());

                MLog.i("platformEvent"+jsonValue.toString());
                platformEvent(jsonValue.toString());
            }else{
                MLog.i("parseMiniParameters return empty");
            }

        } catch( Exception e ){
            // Any exception, including a JSON error or a null map from parseMiniParameters, is
            // logged and dropped, and no event is sent.
            MLog.e(e);
        }
    }

    public static void handelIntent( Bundle extras ) {
        // A null bundle means there are no launch extras, so there is nothing to report.
        if ( extras == null ) {
            return;
        }

        try {
            MLog.i("extras.getString(\"platform\"):" + extras.getString("platform"));
            MLog.i("extras.getString(\"current_uin\":" + extras.getString("current_uin"));
            // The double negation returns only when both platform and current_uin are empty.
            // Either one being present counts as a launch from the game center.
            if ( !(!T.ckIsEmpty(extras.getString("platform")) || !T.ckIsEmpty(extras.getString("current_uin")))) {
                MLog.i("Launch is not from QQ Game Center.");
                return;
            }

            // Launches marked fromShemeActivity are skipped before setPlatformId runs, so they
            // leave the platform id untouched.
            if ( !T.ckIsEmpty(extras.getString("fromShemeActivity")) ) {
                MLog.i("Launch is from msdk ShemeActivity.");
                return;
            }

            ChannelUtil.setPlatformId("qq_m");
            JSONObject jsonValue = new JSONObject();

            // openid falls back to current_uin when it is missing or empty. atoken and ptoken may
            // be null, and JSONObject.put with a null value leaves the key out.
            if( !T.ckIsEmpty(extras.getString("openid")) ) {
                jsonValue.put("openid", extras.getString("openid"));
            } else {
                jsonValue.put("openid", extras.getString("current_uin"));
            }

            jsonValue.put("atoken", extras.getString("atoken"));
            jsonValue.put("ptoken", extras.getString("ptoken"));

            JSONObject jsonExtValue = new JSONObject();

            Set<String> keys = extras.keySet();
            // Every extra, including platform and the tokens, is copied into extinfo as text via
            // String.valueOf. A null value becomes the string "null".
            for ( String key : keys ) {
                jsonExtValue.put(key, String.valueOf(extras.get(key)));
            }

            jsonValue.put("extinfo", jsonExtValue);

            platformEvent(jsonValue.toString());

        } catch( Exception e ){
            MLog.e(e);
        }
    }


    /**
     * Forwards open SDK share callbacks to the native share functions. A warning is only logged
     * and produces no native call.
     */
    public static class ShareListener implements IUiListener {

        @Override
        public void onComplete(Object rps) {
            MLog.i("sharelistener opensdk callback:onComplete");
            ShareComplete();
        }

        @Override
        public void onError(UiError e) {
            MLog.i("sharelistener opensdk callback:onError");
            if ( e != null ) {
                // A null errorMessage becomes an empty string and a null UiError becomes a fixed
                // text, so ShareError never receives null.
                String errorMsg = e.errorMessage == null ? "" : e.errorMessage;
                ShareError(errorMsg);
            } else {
                ShareError("opensdk happend unknown error!");
            }
        }

        @Override
        public void onCancel() {
            MLog.i("sharelistener opensdk callback:onCancel");
            ShareCancel();
        }

        @Override
        public void onWarning(int code){
            MLog.i("onWarning : " + code);
        }
    }

    public static class LoginListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            MLog.i("login opensdk callback:onComplete");
            // Only a JSONObject response is passed on as text. Anything else, including null,
            // becomes sdkLoginComplete(null), so the native side must accept completion without a
            // payload.
            if (response instanceof JSONObject) {
                JSONObject jsonResponse = (JSONObject) response;
                MLog.i("onComplete form opensdk, object is a json");
                sdkLoginComplete(jsonResponse.toString());
            } else {
                MLog.e("onComplete form opensdk error, object is not a json!");
                sdkLoginComplete(null);
            }
        }

        @Override
        public void onError(UiError e) {
            MLog.i("login opensdk callback:onError");
            if ( e != null ) {
                // errorMessage and errorDetail are passed as they are and may be null. Only a
                // missing UiError is replaced, with code -1, an empty message and a fixed detail.
                sdkLoginError(e.errorCode, e.errorMessage, e.errorDetail);
            } else {
                sdkLoginError(-1,"","opensdk happend unknown error!");
            }
        }

        @Override
        public void onCancel() {
            MLog.i("login opensdk callback:onCancel");
            sdkLoginCancel();
        }

        @Override
        public void onWarning(int code){
            MLog.i("onWarning : " + code);
        }
    }



    /**
     * Native receivers for getUnionID. Each listener outcome except a warning calls one of them,
     * and getUnionIDError is also called directly when no QQ login record exists.
     */
    public static native void getUnionIDComplete(String unionID);
    public static native void getUnionIDCancle();
    public static native void getUnionIDError(String msg);


    public static void getUnionID() {
        // The listener is built before the login record is checked and is used only when a QQ
        // record exists.
        IUiListener uiListener = new IUiListener() {

            @Override
            public void onError(UiError e) {
                MLog.i("getUnionID callback:onError");
                if (e != null) {
                    String errorMsg = e.errorMessage == null ? "" : e.errorMessage;
                    getUnionIDError(errorMsg);
                } else {
                    getUnionIDError("opensdk happend unknown error!");
                }
            }

            @Override
            public void onComplete(Object response) {
                // A null or non-JSON response reports completion with a null id, not an error.
                if (response == null || !(response instanceof JSONObject)) {
                    MLog.i("getUnionID no unionID");
                    getUnionIDComplete(null);
                    return;
                }
                JSONObject jsonResponse = (JSONObject) response;
                MLog.i("getUnionID onComplete:" + jsonResponse.toString());
                try {
                    // getString throws when unionid is absent, and the catch reports completion
                    // with null, the same as the non-JSON case.
                    String unionID = jsonResponse.getString("unionid");
                    MLog.i("getUnionID unionID:" + unionID);
                    getUnionIDComplete(unionID);
                } catch (Exception e) {
                    MLog.i("getUnionID no unionID");
                    getUnionIDComplete(null);
                }
            }

            @Override
            public void onCancel() {
                MLog.i("getUnionID callback:onCancel");
                getUnionIDCancle();
            }

            @Override
            public void onWarning(int code) {
                MLog.i("onWarning : " + code);
            }
        };

        LoginRet loginret = new LoginRet();
        // Fills loginret from the stored login; its result is compared with the QQ platform id,
        // and only a QQ record holds the open id and token used below.
        int loginstate = WGPlatform.WGGetLoginRecord(loginret);
        if (loginstate == WeGame.QQPLATID) {
            // 1 为 access token 类型
            QQToken qqToken = new QQToken(MSDKJniHelper.getQQAppId());
            qqToken.setOpenId(loginret.open_id);
            qqToken.setAccessToken(loginret.getTokenByType(1), String.valueOf(loginret.getTokenExpireByType(1)));
            MLog.i("getUnionID appid:" + MSDKJniHelper.getQQAppId() + " open_id" + loginret.open_id
                    + "TokenExpire:" + loginret.getTokenExpireByType(1));
            UnionInfo unionInfo = new UnionInfo(MSDKEnv.getInstance().currentActivity, qqToken);
            // Runs asynchronously; the result arrives through uiListener, which calls one of the
            // three native union id functions.
            unionInfo.getUnionId(uiListener);
        } else {
            // Without a QQ login record there is no token to ask with, so the core gets an error.
            getUnionIDError("no QQ login record");
        }
    }
}
