/*
 * Bridges a web page's JavaScript calls to native sharing and page actions. Init stores the
 * WebView and the Activity in static fields that every handler uses, so it must run before
 * parseMessage. canResolved checks that a message is non-empty JSON under 3 MB with a MsdkMethod
 * name. parseMessage then calls, by reflection, the static method of that name that takes one
 * String, passing it the whole message. The share handlers build an Intent for JumpShareActivity
 * through parseShareParamers, add an image as a URL, a file path or JPEG bytes, and start it.
 */
package com.tencent.msdk.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.msdk.WeGame;
import android.util.Base64;
import com.tencent.msdk.tools.FileUtils;
import com.tencent.msdk.tools.Logger;
import com.tencent.msdk.tools.T;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    /**
     * Set only by Init and read by every handler; both statics keep the last values passed in
     * until Init is called again.
     */
    private static WebView mWebView;
    private static Activity mActivity;
    /**
     * Length in pixels of the thumbnail's longer edge; the shorter edge is scaled to keep the
     * aspect ratio.
     */
    private static final int THUMB_SIZE = 200;                      //微信分享使用的缩略图大小

    /**
     * Key that names the handler. parseMessage dispatches on it, and parseShareParamers copies it
     * into the share Intent as well.
     */
    public static final String JS_METHOD = "MsdkMethod";
    /********网页分享接口，数据结构********/
    public static final String SHARE_SCENE = "scene";               // 微信打开方式	int
    /**
     * Each key below is both the JSON field read from the page and the name of the Intent extra it
     * is copied to.
     */
    public static final String SHARE_TITLE = "title";               // 消息的标题		String
    public static final String SHARE_DESC = "desc";                 // 消息的描述		String
    public static final String SHARE_URL = "url";                   // 消息的链接		String
    public static final String SHARE_MUSICURL = "musicUrl";         // 音乐的链接		String
    public static final String SHARE_MUSICDATARUL = "musicDataUrl"; // 音乐的流数据链接	String
    public static final String SHARE_QQ_FOPENID = "fopenid";        // 收信人的OpenID	String
    public static final String SHARE_SUMMARY = "summary";           // 消息的内容		String
    public static final String SHARE_TARGEURL = "targetUrl";        // 点击消息后跳转的链接	String
    public static final String SHARE_PREVIEWTEXT = "previewText";   // 手Q的通告内容	    String

    public static final String SHARE_GAMETAG = "gameTag";						//游戏标识	String
	public static final String SHARE_MEDIATAGNAME = "mediaTagName";				//多媒体标识	String
	public static final String SHARE_MESSAGEEXT = "messageExt";					//消息附加数据	String
	public static final String SHARE_MESSAGEACTION = "messageAction";			//消息点击响应动作	String
	
    public static final String SHARE_WX_FOPENID = "fOpenId";        // 收信人的OpenID	String

    public static final String SHARE_DESCRIPTION = "description";   // 消息的描述				String
    public static final String SHARE_MEDIAID = "mediaId";           // 多媒体资源标识 		    String
	public static final String SHARE_MSDKEXTINFO = "msdkExtInfo";   // MSDK扩展信息			String
	public static final String SHARE_ACT = "act";                   // 语音消息参数			int
	
	/**
	 * Thumbnail JPEG bytes and their length; only sendWeixinShareData sets them, after it takes a
	 * screenshot.
	 */
	public static final String SHARE_THUMBIMGDATA = "thumbImgData";       	// 小包体压缩图片数据
	public static final String SHARE_THUMBIMGDATALEN = "thumbImgDataLen";   // 小包体图片数据长度
	
    public static final String SHARE_IMGURL = "imgUrl";             // 图片的链接				String
    public static final String SHARE_IMGDATA = "imgData";           // 图片数据           String
    /**
     * Holds the image URL's or path's character length as an int; only WGSendToQQ sets it.
     */
    public static final String SHARE_IMGURLLEN = "imgUrlLen";       // 图片链接长度        int
    public static final String SHARE_IMGFILEPATH = "imgFilePath";   // vip 货架图片链接	String

    /**
     * Boolean read by WGSetFullScreen with optBoolean, so a missing value means false.
     */
    public static final String IS_FULLSCREEN = "isFullScreen";		// 是否全屏

    /**
     * Also used as the file name under the external cache folder that WGGetWXGameLinePicture
     * reads.
     */
    public static final String SHARE_WXGAMELINE = "wxgameline";		//分享至微信朋友圈 or 微信游戏圈	

    public static final String SHARE_GAME_DATA = "MsgData";         // 游戏自定义分享数据

    /**
     * Same text as the private isAppInstalled(String) handler that parseMessage can reach through
     * reflection.
     */
    public static final String METHOD_IS_APP_INSTALLED = "isAppInstalled";    // 检查app是否安装

    /**
     * Must be called before any message is dispatched, because parseMessage returns "" while
     * either field is null. A later call replaces both fields.
     */
    public static void Init(WebView webView, Activity mainActivity) {
        mWebView = webView;
        mActivity = mainActivity;
    }

    /**
     * Checks a message before dispatch and touches no static state, so it works even before Init.
     */
    public static boolean canResolved(String JsonMessage) {

        if (T.ckIsEmpty(JsonMessage)) {
            Logger.w("JsonMessage is empty");
            return false;
        }

        // The limit, 3*1024*1024, is 3,145,728, and it counts characters, not bytes.
        if (JsonMessage.length() > 3*1024*1024) {
            Logger.w("js content is to large the size should Less than 3M");
            return false;
        }

        Logger.d("the message from javescript:" + JsonMessage);
        try {
            // getString throws when MsdkMethod is missing, and the catch turns that into false; a
            // name that is present but empty also gives false.
            JSONObject json = new JSONObject(JsonMessage);
            String methodName = json.getString(JS_METHOD);
            if (!T.ckIsEmpty(methodName)) {
                return true;
            }
        } catch (Exception e) {
            Logger.w("parse JsonMessage error, JsonMessage:" + JsonMessage);
            Logger.w(e.getMessage());
        }
        return false;
    }

    /**
     * Returns the handler's result as text; a void handler and every failure give "".
     */
    public static String parseMessage(String JsonMessage) {
        // Both statics come from Init; while either is missing no handler can work, so the call
        // returns "" at once.
        if (mWebView == null) {
            Logger.e("JsBridge error, mWebView is null");
            return "";
        }

        if (mActivity == null) {
            Logger.e("JsBridge error, mActivity is null");
            return "";
        }

        String methodName = "";
        try {
            JSONObject json = new JSONObject(JsonMessage);
            methodName = json.getString(JS_METHOD);

            Class clazz = JsBridge.class;
            // getDeclaredMethod matches any method declared in this class, private ones included,
            // by name and a single String parameter, e.g. "WGSendToQQ". A name with no such method
            // throws NoSuchMethodException, and the call returns "".
            Method method = clazz.getDeclaredMethod(methodName, String.class);
            // The receiver argument is ignored for a static method, so passing the Class works. No
            // setAccessible is needed, since the caller is JsBridge itself. A void handler returns
            // null, which gives "", and a boolean becomes "true" or "false".
            Object result = method.invoke(clazz, JsonMessage);
            if (result != null) {
                return result.toString();
            }

        } catch (JSONException e) {
            Logger.w("parse JsonMessage error, JsonMessage:" + JsonMessage);
            Logger.w(e.getMessage());
        } catch (NoSuchMethodException e) {
            Logger.w(e.getMessage());
        } catch (Exception e) {
            // An exception thrown inside a handler arrives here wrapped in
            // InvocationTargetException and is only printed.
            e.printStackTrace();
        }

        return "";
    }

    /********js交互接口，数据结构********/

    // 网页启动全屏模式
    private static void WGSetFullScreen(String JsonMessage) {
    	try {
    		JSONObject json = new JSONObject(JsonMessage);
    		// Only a WebViewActivity can switch modes; with any other activity the flag is read
    		// and dropped.
    		boolean isFullScreen = json.optBoolean(IS_FULLSCREEN);
    		if(mActivity != null && mActivity instanceof WebViewActivity){
    			((WebViewActivity)mActivity).setFullScreen(isFullScreen);
    		}
        } catch (JSONException e) {
			e.printStackTrace();
		}
    }
    //推送微信游戏图片数据至JumpShareActivity分享至微信朋友圈 or 微信游戏圈
    private static String  WGGetWXGameLinePicture(String JsonMessage){
    	// If the saved picture exists, it goes back to the page as Base64 and JumpShareActivity
    	// opens with method reportGameline. If not, a failure is reported and "" is returned.
    	String data = "";
    	// getExternalCacheDir may return null; new File(null, name) then uses the bare name,
    	// relative to the working directory.
    	File file = mActivity.getExternalCacheDir();
        File datafile = new File(file, SHARE_WXGAMELINE);
        if (datafile.exists()) {
            try {
				FileInputStream fis = new FileInputStream(datafile);
				int length = fis.available();
				byte[] buffer = new byte[length];
				fis.read(buffer);
				fis.close();
	            // Flag 0 is Base64.DEFAULT, which inserts a line break every 76 characters.
	            data = Base64.encodeToString(buffer, 0);
			} catch (IOException e) {
				e.printStackTrace();
				Logger.w("loading picture data exception");
			}
            // The share screen is started even when reading failed, in which case data is still
            // "".
            try {
            	Intent intent = new Intent(mActivity, JumpShareActivity.class);
            	intent.putExtra(JS_METHOD, "reportGameline");
    		    mActivity.startActivity(intent);
            } catch (Exception e) {
				e.printStackTrace();
			}
            Logger.d("data=" + data.length());
            return data;
        } else {
            Logger.d("picture data:null");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error_type", "3");
            WeGame.getInstance().reportFunction(false, "WGShareToWXGameline", map);
            return "";
        }
    }

    //获取WebView截屏数据[微信分享使用]
    private static byte[] getWebViewImageData(boolean isBigImage) {
        byte[] imageData = null;
        // The drawing cache must be turned on for getDrawingCache to return the rendered WebView;
        // it is turned off again after the JPEG is made.
        mWebView.setDrawingCacheEnabled(true);
        Bitmap sourceImage = mWebView.getDrawingCache();
        // With no bitmap, the caller ends up with neither bytes nor a path and drops the share.
        if (sourceImage == null) {
            Logger.w("get Image Data error, sourceImage is null");
            return null;
        }

        if (isBigImage) {
            //原始图片
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Full-size JPEG at quality 90, used for the photo share; no scaling is done.
            sourceImage.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            imageData = baos.toByteArray();
            try {
                baos.close();
            } catch (IOException e) {
                Logger.w(e.getMessage());
            }
        } else {
            //缩略图大小
            Bitmap thumbBmp = null;
            float w = sourceImage.getWidth();
            float h = sourceImage.getHeight();
            // The longer edge becomes THUMB_SIZE and the shorter one shrinks by the same ratio. A
            // 1080x1920 view gives 112x200, 1920x1080 gives 200x112, and a square falls to the
            // else branch as 200x200.
            if (w > h) {
                thumbBmp = Bitmap.createScaledBitmap(sourceImage, THUMB_SIZE, (int) (THUMB_SIZE * (h / w)), true);
            } else {
                thumbBmp = Bitmap.createScaledBitmap(sourceImage, (int) (THUMB_SIZE * (w / h)), THUMB_SIZE, true);
            }

            if (thumbBmp == null) {
                Logger.w("get Image Data error, thumbBmp is null");
                sourceImage.recycle();
                return null;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            imageData = baos.toByteArray();
            try {
                baos.close();
            } catch (IOException e) {
                Logger.w(e.getMessage());
            }
            // Both bitmaps are recycled once their bytes are taken, since only the JPEG array
            // leaves this method.
            sourceImage.recycle();
            thumbBmp.recycle();
        }

        mWebView.setDrawingCacheEnabled(false);
        // imageData is set on both branches before this line, so its length can be read here.
        Logger.d("isBigImage:" + isBigImage + ";imgaeDataLegth:" + imageData.length + "Byte");
        return imageData;
    }

    //获取基础库的Base64数据转保存成文件后的路径，不需要处理返回""
    private static String getJsImgDataPath(String data) {

        if(TextUtils.isEmpty(data)) {
            Logger.w("data is empty");
            return "";
        }

        String imagePath = "";
        // Uses the msdk_webview folder, the same one getWebViewImagePath uses. Each call empties
        // it, so only the latest picture exists there.
        File dir = new File(FileUtils.getAppExternalRootDir(mActivity), "msdk_webview");
        Logger.w("file:" + dir.getAbsolutePath());

        if (dir.exists() && dir.isDirectory()) {
            // If the old folder cannot be fully removed, the call gives up with "".
            if (!FileUtils.delFiles(dir)) {
                Logger.w("create sdcard file error");
                return "";
            }
        }

        // mkdirs is needed because delFiles removed the folder itself, not just its contents.
        dir.mkdirs();
        String thumbName = "";
        // The extension follows the data-URI type: PNG gets .png, and JPEG or anything unknown
        // gets .jpg. The millisecond time keeps names apart between calls.
        if (data.indexOf("image/png") != -1) {
            thumbName = "thumb" + System.currentTimeMillis() + ".png";
        } else if (data.indexOf("image/jpeg") != -1) {
            thumbName = "thumb" + System.currentTimeMillis() + ".jpg";
        } else {
            thumbName = "thumb" + System.currentTimeMillis() + ".jpg";
        }
        File imageFile = new File(dir, thumbName);
        Logger.d("file name:" + imageFile.getAbsolutePath());
        if (imageFile.exists()) {
            imageFile.delete();
        }

        FileOutputStream fos = null;
        try{
            imageFile.createNewFile();
            fos = new FileOutputStream(imageFile);

            // For a data URI such as "data:image/png;base64,...", only the text after "base64," is
            // decoded, and 7 is that marker's length. Plain Base64 with no prefix is decoded
            // whole.
            int index = data.indexOf("base64,");
            if (index != -1) {
                String datas = data.substring(index + 7);
                // Base64.decode throws IllegalArgumentException on malformed input. No catch here
                // handles it, so it goes up to parseMessage's general catch.
                fos.write(Base64.decode(datas, 0));
            } else {
                fos.write(Base64.decode(data, 0));
            }

            // The path is set only after the write succeeds, so any failure returns "".
            imagePath = imageFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    imageFile = null;
                    data = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return imagePath;
    }

    //获取截屏返回文件地址[QQ分享使用]
    private static String getWebViewImagePath() {
        String imagePath = "";
        // Same folder and same clearing as getJsImgDataPath, so a screenshot replaces any earlier
        // picture.
        File dir = new File(FileUtils.getAppExternalRootDir(mActivity), "msdk_webview");
        if (dir.exists() && dir.isDirectory()) {
            if (!FileUtils.delFiles(dir)) {
                return "";
            }
        }

        dir.mkdirs();
        String thumbName = "thumb" + System.currentTimeMillis() + ".jpg";

        File imageFile = new File(dir, thumbName);
        if (imageFile.exists()) {
            imageFile.delete();
        }

        mWebView.setDrawingCacheEnabled(true);
        Bitmap thumb = mWebView.getDrawingCache();
        if (thumb == null) {
            return "";
        }

        FileOutputStream fos = null;
        try{
            imageFile.createNewFile();
            fos = new FileOutputStream(imageFile);
            // Writes the screenshot straight into the file as a JPEG at quality 90, without
            // scaling.
            thumb.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            // Setting fos to null keeps the finally block from closing the stream a second time.
            fos = null;
            thumb.recycle();
            thumb = null;
        } catch (FileNotFoundException e) {
            Logger.w(e.getMessage());
        } catch (IOException e) {
            Logger.w(e.getMessage());
        } finally {
            // 写入出错时也要关闭文件
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.w(e.getMessage());
                }
            }
        }

        mWebView.setDrawingCacheEnabled(false);
        // thumb is cleared only once the picture is written; a failed write gives no path.
        imagePath = thumb == null ? imageFile.getAbsolutePath() : "";
        return imagePath;
    }

    //App朋友圈分享
    private static void WGSendMessageToNative(String JsonParams) {
        // Starts the share screen with the JSON fields as extras and adds no image of its own.
        Logger.d("WGSendMessageToNative:" + JsonParams);
        Intent intent = parseShareParamers(JsonParams);
        if (intent == null) {
            Logger.w("parse JsonParams error, JsonParams:" + JsonParams);
            return;
        }

        mActivity.startActivity(intent);
    }

    //QQ分享链接消息
    private static void WGSendToQQ(String JsonParams) {
        Intent intent = parseShareParamers(JsonParams);
        if (intent == null) {
            Logger.w("parse JsonParams error, JsonParams:" + JsonParams);
            return;
        }

        String imgUrl = null;
        //提交的数据中没有URL,QQ分享判断为截屏
        if(intent.hasExtra(SHARE_IMGURL)) {
            imgUrl = intent.getStringExtra(SHARE_IMGURL);
            if(TextUtils.isEmpty(imgUrl)){

                String imgData = null;
                if(intent.hasExtra(JsBridge.SHARE_IMGDATA)) {
                    imgData = intent.getStringExtra(JsBridge.SHARE_IMGDATA);
                }

                //空，则是用截屏
                if (TextUtils.isEmpty(imgData))
                    imgUrl = getWebViewImagePath();

                //有数据，则是基础库的数据
                else {
                    // Clears the Base64 text, so only the saved file's path travels in the Intent.
                    intent.putExtra(SHARE_IMGDATA, "");
                    //解析成文件，并返回文件路径到imgUrl
                    Logger.d("parse img data to path");
                    imgUrl = getJsImgDataPath(imgData);
                }
            }
        }


        // Without any image the share is dropped, even for a link message.
        if (T.ckIsEmpty(imgUrl)) {
            Logger.e("get WebView Image error");
            return;
        }

        Logger.d("imgUrl:" + imgUrl);
        // Length in characters, e.g. "/sdcard/a.jpg" gives 13.
        int imgUrlLen = imgUrl.length();

        intent.putExtra(SHARE_IMGURL, imgUrl);
        intent.putExtra(SHARE_IMGURLLEN, imgUrlLen);
        mActivity.startActivity(intent);
    }

    //QQ分享音乐消息
    private static void WGSendToQQWithMusic(String JsonParams) {
        // The music links come straight from the JSON; no image is resolved for this share.
        Intent intent = parseShareParamers(JsonParams);
        if (intent == null) {
            Logger.w("parse JsonParams error, JsonParams:" + JsonParams);
            return;
        }

        mActivity.startActivity(intent);
    }

    //QQ分享图片消息
    private static void WGSendToQQWithPhoto(String JsonParams) {
        Intent intent = parseShareParamers(JsonParams);
        if (intent == null) {
            Logger.w("parse JsonParams error, JsonParams:" + JsonParams);
            return;
        }

        String imgFilePath = null;
        // Makes the same three-way choice as WGSendToQQ, but on imgFilePath: the given path, then
        // saved imgData, then a screenshot.
        if(intent.hasExtra(SHARE_IMGFILEPATH)) {
            imgFilePath = intent.getStringExtra(SHARE_IMGFILEPATH);
            if(TextUtils.isEmpty(imgFilePath)){

                String imgData = null;
                if(intent.hasExtra(JsBridge.SHARE_IMGDATA)) {
                    imgData = intent.getStringExtra(JsBridge.SHARE_IMGDATA);
                }

                //空，则是用截屏
                if (TextUtils.isEmpty(imgData))
                    imgFilePath = getWebViewImagePath();

                //有数据，则是基础库的数据
                else {
                    intent.putExtra(SHARE_IMGDATA, "");
                    //解析成文件，并返回文件路径到imgFilePath
                    imgFilePath = getJsImgDataPath(imgData);
                }
            }
        }


        if (T.ckIsEmpty(imgFilePath)) {
            Logger.e("get WebView Image error");
            return;
        }
        intent.putExtra(SHARE_IMGFILEPATH, imgFilePath);
        mActivity.startActivity(intent);
    }

    //微信分享消息（文本）
    private static void WGSendToWeixin(String JsonParams) {
        // The text, music and link shares pass false, so they send the 200-pixel thumbnail.
        sendWeixinShareData(JsonParams, false);
    }

    //微信分享音乐消息
    private static void WGSendToWeixinWithMusic(String JsonParams) {
        sendWeixinShareData(JsonParams, false);
    }

    //微信分享图片消息
    private static void WGSendToWeixinWithPhoto(String JsonParams) {
        // true asks getWebViewImageData for the full-size JPEG instead of the thumbnail.
        sendWeixinShareData(JsonParams, true);
    }

    //微信分享链接消息
    private static void WGSendToWeiXinWithUrl(String JsonParams) {
        sendWeixinShareData(JsonParams, false);
    }

    //微信分享统一处理逻辑
    private static void sendWeixinShareData(String JsonParams, boolean isBigImage) {
        byte[] thumbImgData = null;
        int thumbImgDataLen = 0;
        String imgPath = null;

        Intent intent = parseShareParamers(JsonParams);
        if (intent == null) {
            Logger.w("parse JsonParams error, JsonParams:" + JsonParams);
            return;
        }

        //微信分享尽量用这种方式
        if(intent.hasExtra(SHARE_IMGDATA)) {
            String imgData = intent.getStringExtra(SHARE_IMGDATA);

            //空，则是用截屏
            if (TextUtils.isEmpty(imgData))
                thumbImgData = getWebViewImageData(isBigImage);

            //有数据，则是基础库的数据
            else {
                intent.putExtra(SHARE_IMGDATA, "");
                //解析成文件，并返回文件路径到imgPath
                imgPath = getJsImgDataPath(imgData);
            }
        }


        // Both are null only when the screenshot failed; a failed save gives "", not null, and is
        // caught further down.
        if (thumbImgData == null && imgPath == null) {
            Logger.e("get image data error, thumbImgData is null");
            return;
        }
        
        // Screenshot bytes go into the Intent with their length. Otherwise the saved file's path
        // goes under imgFilePath, replacing any path the page sent.
        if(thumbImgData!=null){
            thumbImgDataLen = thumbImgData.length;
            Logger.d("thumbImgDataLen:" + thumbImgDataLen);

            intent.putExtra(SHARE_THUMBIMGDATA, thumbImgData);
            intent.putExtra(SHARE_THUMBIMGDATALEN, thumbImgDataLen);
        }else{
            if(TextUtils.isEmpty(imgPath)){
                Logger.e("no data and no path");
                return;
            }
            intent.putExtra(SHARE_IMGFILEPATH, imgPath);
        }
        mActivity.startActivity(intent);
    }

    //判断应用是否安装
    private static boolean isAppInstalled(String jsonMessage) {
        // This String overload lets parseMessage reach the check; the page gets back "true" or
        // "false".
        return isAppInstalled(mActivity, jsonMessage);
    }

    public static boolean isAppInstalled(Context context, String jsonMessage) {
        // A null context or message gives false before any parsing.
        if (context == null || jsonMessage == null) {
            return false;
        }

        //获取要拉起的应用的包名
        PackageInfo packageInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonMessage);
            // A missing package key, bad JSON or an uninstalled package all throw, which leaves
            // packageInfo null and the result false.
            String packageName = jsonObject.getString("package");
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            Logger.d("catch NameNotFoundException : " + e.getMessage());
        }
        return packageInfo == null ? false : true;
    }

    //解析分享参数
    private static Intent parseShareParamers(String JsonParams) {
        // The Intent targets JumpShareActivity, and every share handler starts it from mActivity.
        Intent intent = new Intent(mActivity, JumpShareActivity.class);

        JSONObject json = null;
        try {
            json = new JSONObject(JsonParams);
        } catch (JSONException e) {
            Logger.w("parse JsonParams error, JsonParams:" + JsonParams);
            return null;
        }

        /********网页分享接口，数据结构********/
        intent.putExtra(JS_METHOD, json.optString(JS_METHOD));
        // scene and act are put only when non-empty, and then as ints. "1" becomes 1, while text
        // such as "abc" throws NumberFormatException, which goes up to parseMessage's catch.
        if (!T.ckIsEmpty(json.optString(SHARE_SCENE)))
            intent.putExtra(SHARE_SCENE, Integer.valueOf(json.optString(SHARE_SCENE)));        // 微信打开方式	int
        
        // Each string key is copied with optString, so a missing field becomes "" instead of being
        // left out, and hasExtra is true for all of them.
        intent.putExtra(SHARE_TITLE, json.optString(SHARE_TITLE));                      // 消息的标题		String
        intent.putExtra(SHARE_DESC, json.optString(SHARE_DESC));                        // 消息的描述		String
        intent.putExtra(SHARE_URL, json.optString(SHARE_URL));                          // 消息的链接		String
        intent.putExtra(SHARE_MUSICURL, json.optString(SHARE_MUSICURL));                // 音乐的链接		String
        intent.putExtra(SHARE_MUSICDATARUL, json.optString(SHARE_MUSICDATARUL));        // 音乐的流数据链接	String
        intent.putExtra(SHARE_QQ_FOPENID, json.optString(SHARE_QQ_FOPENID));            // 收信人的OpenID	String
        intent.putExtra(SHARE_SUMMARY, json.optString(SHARE_SUMMARY));                  // 消息的内容		String
        intent.putExtra(SHARE_TARGEURL, json.optString(SHARE_TARGEURL));                 // 点击消息后跳转的链接	String
        intent.putExtra(SHARE_PREVIEWTEXT, json.optString(SHARE_PREVIEWTEXT));         // 手Q的通告内容       String
		
		intent.putExtra(SHARE_GAMETAG, json.optString(SHARE_GAMETAG));                  // 游戏标识           String
		intent.putExtra(SHARE_MEDIATAGNAME, json.optString(SHARE_MEDIATAGNAME));        // 多媒体标识           String
		intent.putExtra(SHARE_MESSAGEEXT, json.optString(SHARE_MESSAGEEXT));            // 消息附加数据         String
		intent.putExtra(SHARE_MESSAGEACTION, json.optString(SHARE_MESSAGEACTION));      // 消息点击响应动作      String
		
        intent.putExtra(SHARE_WX_FOPENID, json.optString(SHARE_WX_FOPENID));            // 收信人的OpenID	String

        intent.putExtra(SHARE_DESCRIPTION, json.optString(SHARE_DESCRIPTION));          // 消息的描述		String
        intent.putExtra(SHARE_MEDIAID, json.optString(SHARE_MEDIAID));                  // 多媒体资源标识 		String
		intent.putExtra(SHARE_MSDKEXTINFO, json.optString(SHARE_MSDKEXTINFO));          // MSDK扩展信息		String

        if (!T.ckIsEmpty(json.optString(SHARE_ACT)))
            intent.putExtra(SHARE_ACT, Integer.valueOf(json.optString(SHARE_ACT)));     // 语音消息参数		int

        intent.putExtra(SHARE_IMGURL, json.optString(SHARE_IMGURL));                    // 图片的链接		String
        intent.putExtra(SHARE_IMGFILEPATH, json.optString(SHARE_IMGFILEPATH));          // vip 货架图片链接	String
        // imgData is copied as raw Base64 text; the image handlers blank it after saving it to a
        // file.
        intent.putExtra(SHARE_IMGDATA, json.optString(SHARE_IMGDATA));                  // vip 货架图片数据	String
        intent.putExtra(SHARE_GAME_DATA, json.optString(SHARE_GAME_DATA));              // 游戏自定义数据    String

        Logger.d("JsonParams:" + JsonParams);
        return intent;

    }

    /**
     * Closes the page as if Back were pressed; the JSON is ignored.
     */
    private static void CloseMSDKWebview(String JsonParams) {
        mActivity.onBackPressed();
    }

}
