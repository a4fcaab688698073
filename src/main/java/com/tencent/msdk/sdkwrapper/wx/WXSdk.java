/*
 * Wraps the WeChat OpenSDK API object held by MSDKEnv. It launches authorization, builds and sends
 * share requests, launches mini programs, creates and joins chat groups, and adds cards. It also
 * forwards WeChat intents and login failures to native code. Each request is built as an SDK Req
 * object and handed to MSDKEnv.getInstance().wxApi.sendReq, so wxApi must be set up before these
 * calls; wxLogin is the only caller that checks it. Share paths scale and JPEG-compress image
 * bytes to meet size limits, and run file paths through getShareFilePath. The one mutable field,
 * wxOpenID, is written by SetLoginState and read by the group and card requests.
 */
package com.tencent.msdk.sdkwrapper.wx;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.AddCardToWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.CreateChatroom;
import com.tencent.mm.opensdk.modelbiz.JoinChatroom;
import com.tencent.mm.opensdk.modelbiz.WXChannelShareVideo;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXGameLiveObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXStateJumpUrlInfo;
import com.tencent.mm.opensdk.modelmsg.WXStateSceneDataObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoFileObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.sdkwrapper.DataStatistics.DataStatistics;
import com.tencent.msdk.tools.T;
import com.tencent.msdk.tools.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXSdk {

    /**
     * Target long edge, in pixels, of generated thumbnails. It is also the divisor used to pick
     * inSampleSize in CompressImage and createThumbBitmap.
     */
    private static final int THUMB_SIZE = 200;
    private static final int MAX_IMAGE_SIZE= 2560; 

    /**
     * Byte ceiling for game-file thumbnails. SendStructMessage sends larger ones through
     * CompressImage, which returns null if it cannot get under this size.
     */
    private static final int THUMB_MAX_SIZE = 32000; // for Weixin only
    /**
     * Byte size above which image or thumbnail input is logged as an error. Processing still
     * continues past that log.
     */
    private static final int IMG_MAX_SIZE = 10000000;
    /**
     * 3 * 1024 * 1024 = 3145728 bytes. An image file larger than this only produces a warning.
     */
    private static final long IMG_LIMIT_SIZE = 3 * 1024 * 1024;

	/**
	 * Largest width or height, in pixels, kept for mini-program thumbnails. Bigger bitmaps are
	 * scaled so their long edge equals this.
	 */
	private static final int THUMB_MINAPP_SIZE = 750;

	/**
	 * 128 * 1024 = 131072 bytes, the size CompressMiniAppImage tries to reach by lowering JPEG
	 * quality.
	 */
	private static final int THUMB_MINIAPP_MAX_SIZE = 128 * 1024;

    // 微信功能编号，见getWXFunctionVersion
    private static final int LAUNCH_MINIPROGRAM_SUPPORTED_SDK_VERSION = 2;
    private static final int MINIPROGRAM_SUPPORTED_SDK_VERSION = 1;

    private static final int SHARE_WITH_OPENID_SUPPORTED_SDK_VERSION = 3;
    private static final int OPENBUSINESSVIEW_SUPPORTED_SDK_VERSION = 4;
    private static final int SEND_TO_STATE_SUPPORTED_SDK_VERSION = 5;

    private static final int CHANNEL_SHARE_VIDEO_SUPPORTED_SDK_VERSION = 6;

    /**
     * OpenID from the most recent SetLoginState call. It starts empty, so group and card requests
     * sent before that call carry an empty openId.
     */
    private static String wxOpenID = "";

	/**
	 * Implemented in native code. wxLogin calls it with 2004 when wxApi is missing or when sendReq
	 * returns false.
	 */
	public static native void loginFail(int errorCode, String desc);
	/**
	 * Native sink for the raw event-data string that handelIntent reads for event type 1.
	 */
	public static native void platformReqEvent(String data);
	/**
	 * Native sink for the raw event-data string that handelIntent reads for event type 2.
	 */
	public static native void platformRespEvent(String data);

    // 通知C++层。
    public static native void firstLogin(String nonce);

    /**
	 * @brief 微信登陆
	 */
	public static void wxLogin(int platform) {

		MLog.i("Launch Weixin Login");
		// 非初始化状态无法拉起登陆界面。
		if (MSDKEnv.getInstance().wxApi == null) {
			MLog.e("MSDK have not be init!");

			// The statistics event uses flag and code 2002, while the native failure callback
			// below uses 2004.
			Map<String,String> params = new HashMap<String, String>();
			params.put("flag", "2002");
			params.put("code", "2002");
			params.put("msg", "wxapi is null");
			DataStatistics.getInstance().ReportStatEvent(false,"WGLogin_lauchWXPlatForm",params);

			loginFail(2004, "MSDK have not be init!");
			return;
		}

		SendAuth.Req req = new SendAuth.Req();
		// Base scope string. A configured extension is appended to it, and the video-live platform
		// replaces it entirely.
		String scope = "snsapi_userinfo,snsapi_friend,snsapi_message";
        // 扩展配置的授权范围
		String extScope = ConfigManager.getWXScope(MSDKEnv.getInstance().application);
		// Either form of the extension gives the same result. For example, ",snsapi_x" and
		// "snsapi_x" both yield "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_x".
		if(!TextUtils.isEmpty(extScope)){
			MLog.d("extScope:"+extScope);
            // 如果配置以','作为开头，直接追加在默认配置后。
			if(extScope.startsWith(",")){
				scope += extScope;
			}
			// 否则以逗号拼接在默认配置后。
			else {
				scope = scope + "," + extScope;
			}
			MLog.d("scope:"+scope);
		}
		//视频号授权
		if (platform == EPlatform.ePlatform_VideoLive.val()) {
			// Overwrites the whole scope, dropping the defaults and any configured extension.
			scope = "snsapi_channels_livestream";
		}
		req.scope = scope;
		req.state = "none";
		boolean ret = MSDKEnv.getInstance().wxApi.sendReq(req);  // 成功发送请求之后，触发回调。

		Map<String,String> params = new HashMap<String, String>();
		params.put("flag", "0");
		params.put("code", "0");
		params.put("msg", "send to wx");
		// Both outcomes report flag and code "0"; only the success flag, taken from sendReq, tells
		// them apart.
		DataStatistics.getInstance().ReportStatEvent(ret,"WGLogin_lauchWXPlatForm",params);

		if (ret) {
			MLog.i("WeiXin sendReq succeed");	
		} else {
			MLog.e("WeiXin sendReq faild");
			// A true result only means the request was handed to the SDK. No login result is
			// produced in this method.
			loginFail(2004, "wxsdk send login Req fail!");
		}		
	}

	/**
	 * @return 安装了微信返回true，否则false。
	 */
	public static boolean isWXInstalled() {

		// Dereferences wxApi directly, so the SDK must already be initialized when this is called.
		return MSDKEnv.getInstance().wxApi.isWXAppInstalled();
	}

    /**
     * @return 微信支持api返回true，否则false。
     */
    public static boolean isWXSupportApi() {
        // True when the client's supported API level is at or above this fixed threshold.
        return MSDKEnv.getInstance().wxApi.getWXAppSupportAPI()
                >= 0x26080000;
    }

    /**
     * @return 获取到微信版本，主要微信版本号用以处理分享解耦
     */
    public static int getWXSupportAPi() {
        // Raw API level of the installed client. getShareFilePath compares it against its own
        // threshold.
        return MSDKEnv.getInstance().wxApi.getWXAppSupportAPI();
    }

/**
	 * @return 功能编号对应的最低微信版本，未知编号返回0
	 */
	public static int getWXFunctionVersion(int WXFunctionVersion) {

		// Maps a function number to a minimum API level. For example, 5 returns 0x28000400, and
		// any number outside 1–6 returns 0.
		if (WXFunctionVersion == MINIPROGRAM_SUPPORTED_SDK_VERSION) {
			return 0x25000001;
		} else if (WXFunctionVersion == LAUNCH_MINIPROGRAM_SUPPORTED_SDK_VERSION) {
			return 0x25000008;
        } else if (WXFunctionVersion == SHARE_WITH_OPENID_SUPPORTED_SDK_VERSION) {
            return 0x25010600;
        } else if (WXFunctionVersion == OPENBUSINESSVIEW_SUPPORTED_SDK_VERSION) {
            return 0x25020500;
        } else if (WXFunctionVersion == SEND_TO_STATE_SUPPORTED_SDK_VERSION) {
            return 0x28000400;
        } else if (WXFunctionVersion == CHANNEL_SHARE_VIDEO_SUPPORTED_SDK_VERSION) {
            return 0x27001700;
        } else {
			return 0;
		}
	}

    /**
     * @return 微信客户端版本名，获取失败返回空串
     */
    public static String getWXAppVersion() {

        try {
            // A null current activity throws here. The generic catch logs it, and the method
            // returns "".
            Activity activity = MSDKEnv.getInstance().currentActivity;
            String packageName = "com.tencent.mm";
            PackageInfo packageInfo = null;
            packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
				return packageInfo.versionName;
            } else {
				MLog.w("PackageInfo is null");
			}
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
			MLog.e(e);
        }
        return "";
    }

    /**
     * @return 获取WXSDK版本
     */
    public static String getWXSDKVersion() {
        // Fixed string; the SDK is not queried for it.
        return "android 6.8.0";
    }

    /**
     * @brief 获取到二维码签名，发起登陆。
     */
    public static void onGetQrSignature(String nonceStr,String timeStamp,String signature, boolean useMSDKLayout){
        MLog.i("onGetQrSignature "+signature);
        // Hands the signed nonce, timestamp and signature to the QR-code login singleton, along
        // with the layout flag.
        WXQrCodeLoginRefactor.getInstance().onGetQrSignature(nonceStr,timeStamp,signature,useMSDKLayout);
    }


    /**
     * @brief 接收来自游戏的图片压缩图
     */
    private static byte[] CompressImage(byte[] imgData, int imgDataLen) {

        // Reached from SendStructMessage only for game-file thumbnails over THUMB_MAX_SIZE. The
        // first decode reads dimensions without allocating pixels.
        MLog.i("imgData is large than 32K, it will be compress");
        
		BitmapFactory.Options options   = new BitmapFactory.Options();  
	    options.inJustDecodeBounds      = true;
	    // decode once to get actual size
	    BitmapFactory.decodeByteArray(imgData, 0, imgDataLen,options);
	    int w   = options.outWidth;  
	    int h   = options.outHeight;
	    Bitmap thumbBmp = null;
	    // The sample size is the long edge divided by 200. For example, 1000x600 gives
	    // inSampleSize 5. A long edge under 200 gives 0, and BitmapFactory treats values of 1 or
	    // less as full size.
	    if(w > h)
	    {
	    	options.outWidth    = THUMB_SIZE;  
	        options.outHeight   = (THUMB_SIZE * h / w);
	        options.inSampleSize = ( w / THUMB_SIZE );
	        options.inJustDecodeBounds  = false;
	        thumbBmp    = BitmapFactory.decodeByteArray(imgData, 0, imgDataLen,options);
	    }
	    else
	    {
	        options.outHeight   = THUMB_SIZE;
	        options.outWidth    = (THUMB_SIZE * w / h);
	        options.inSampleSize = ( h / THUMB_SIZE );
	        options.inJustDecodeBounds  = false;
	        thumbBmp = BitmapFactory.decodeByteArray(imgData, 0, imgDataLen, options);  
	    }
	    
	    if (null == thumbBmp) {
	    	MLog.e("imgData decode to thumbBmp error!");
	    	return null;
	    }
	    
        {
            // Qualities are tried in this order, starting at 95, until the JPEG fits in
            // THUMB_MAX_SIZE bytes. The index advances after each encode.
            int[] compressRatio = {95, 90, 80, 60, 20, 5, 2, 1};
			int compressRatioIndex = 0;
            
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, compressRatio[compressRatioIndex ++], byteStream);
            // Stops once the output fits or after all eight qualities have been tried.
            while(byteStream.size() > THUMB_MAX_SIZE && compressRatioIndex < compressRatio.length) {
            	byteStream.reset();
            	thumbBmp.compress(Bitmap.CompressFormat.JPEG, compressRatio[compressRatioIndex ++], byteStream);
            }
            
            // If even quality 1 is too large, the method returns null, and SendStructMessage then
            // returns false.
            if (byteStream.size() > THUMB_MAX_SIZE) {
            	MLog.e("compress image failed!");
            	return null;
            }

            try{
                imgData = byteStream.toByteArray();
                byteStream.close();
            }catch (IOException e) {

				MLog.e("close byteStream exception:" + e.getMessage());
            }
            // The bytes are already copied out, so the bitmap can be released.
            thumbBmp.recycle();
        }
        MLog.i("send imgData length is " + imgData.length);
        return imgData;
    }


	/**
	 * @brief 压缩分享小程序的缩略图，大小需小于128K
	 */
	private static byte[] CompressMiniAppImage(byte[] byteArray) {

		Bitmap bmp;
		byte[] thumbData = byteArray;

		// Returns null if the bytes are not a decodable image.
		bmp = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
		if (null == bmp) {
			MLog.e("imgData decode to bmp error!");
			return null;
		}
		float w = bmp.getWidth();
		float h = bmp.getHeight();
		// 图片的最大宽度和高度都必须小于THUMB_MINAPP_SIZE
		Bitmap thumbBmp = null;
		// Scales so the long edge is 750 and keeps the aspect ratio. For example, 1500x1000
		// becomes 750x500. It is then re-encoded at quality 100, so thumbData now holds the scaled
		// JPEG.
		if (w > THUMB_MINAPP_SIZE || h > THUMB_MINAPP_SIZE) {
			if (w > h) {
				thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_MINAPP_SIZE, (int)(THUMB_MINAPP_SIZE * (h / w)), true);
			} else {
				thumbBmp = Bitmap.createScaledBitmap(bmp, (int)(THUMB_MINAPP_SIZE * (w / h)), THUMB_MINAPP_SIZE, true);
			}
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
			thumbData = byteStream.toByteArray();
			MLog.d("bitmap scaled size :" + thumbData.length);

			try {
				byteStream.close();
				byteStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// A bitmap within 750x750 keeps its original bytes and format. They are returned
			// unchanged if they fit the 128K limit.
			thumbBmp = bmp;
			MLog.d("bitmap not need scale!");
		}
		// Returns the current bytes as they are when they already fit.
		if (thumbData.length <= THUMB_MINIAPP_MAX_SIZE) {
			MLog.d("bitmap not need scale to 32k");
			return thumbData;
		}
		// 图片的大小必须要小于THUMB_MINIAPP_MAX_SIZE
		int quality = 100;
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		while (thumbData.length > THUMB_MINIAPP_MAX_SIZE) {
			quality -= 5;
			byteStream.reset();
			if (quality <= 0) {
				break;
			}

			thumbBmp.compress(Bitmap.CompressFormat.JPEG, quality, byteStream);
			thumbData = byteStream.toByteArray();
		}
		MLog.d("bitmap scale quality: " + quality + " size:" + thumbData.length);

		try {
			byteStream.close();
			byteStream = null;
		} catch (IOException e) {
			e.printStackTrace();
		}

		// In the unscaled branch thumbBmp and bmp are the same object. The isRecycled check keeps
		// the second recycle from running on it again.
		if (thumbBmp != null && !thumbBmp.isRecycled()) {
			thumbBmp.recycle();
			thumbBmp = null;
		}

		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}

		return thumbData;
	}

    public static void OpenWXDeeplink(String deeplink){
        MLog.i("wxsdk OpenWXDeeplink link:"+deeplink);
        // Opens any URI with ACTION_VIEW from the current activity. Any exception, such as no
        // matching handler or a null activity, is printed and swallowed.
        Intent i   = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(deeplink));
        try
        {
            Activity activity = MSDKEnv.getInstance().currentActivity;
            activity.startActivity(i);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @brief 按长边约200像素采样生成缩略图
     */
    public static Bitmap createThumbBitmap(String imagePath) {
        Bitmap thumbBitmap = null;
        if (imagePath != null && !"".equals(imagePath)) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                // The sample size comes from the long edge. For example, 1000x800 gives 1000 / 200
                // = 5. Images with a long edge of 200 or less decode at full size.
                int scale = Math.max(options.outWidth, options.outHeight);
                if (scale > THUMB_SIZE)
                    options.inSampleSize = scale / THUMB_SIZE;
                options.inJustDecodeBounds = false;
                thumbBitmap = BitmapFactory.decodeFile(imagePath, options);
            } catch (Exception e) {
                MLog.e(e.getMessage());
                thumbBitmap = null;
            }
        }
        // Null for a null or empty path, an undecodable file, or any exception during decoding.
        return thumbBitmap;
    }

    /**
     * @brief 分享结构化消息
     */
	public static boolean SendStructMessage(String share_openid,ShareInfoForWX info) {
        MLog.i("wxsdk SendStructMessage " +
                "openid:"+share_openid+
                ";scene: "+ info.scene +
                ";media_type: "+ info.media_type +
                ";share_from: "+ info.share_from +
                ";description: "+ info.description +
                ";mediaTagName: "+ info.mediaTagName +
                ";imagePath: "+ info.imagePath +
                ";messagExt: "+ info.messagExt +
                ";messageAction: "+ info.messageAction +
                ";musicUrl: "+ info.musicUrl +
                ";musicLowBandUrl: "+ info.musicLowBandUrl +
                ";musicDataUrl: "+ info.musicDataUrl +
                ";musicLowBandDataUrl: "+ info.musicLowBandDataUrl +
                ";videoUrl: "+ info.videoUrl +
                ";videoLowBandUrl: "+ info.videoLowBandUrl +
                ";videoPath: "+ info.videoPath +
                ";webpageUrl: "+ info.webpageUrl +
                ";url: "+ info.url +
                ";extInfo: "+ info.extInfo +
                ";userName:" + info.userName +
                ";path:" + info.path +
                ";withShareTicket:" + info.withShareTicket +
                ";miniProgramType" + info.miniProgramType +
                ";userOpenId:" + info.userOpenId +
                ";businessType:" + info.businessType +
                ";businessQuery:" + info.businessQuery +
                ";businessExt:" + info.businessExt +
                ";extDictInfo:" + info.extDictInfo +
                ";imagePath:" + info.imagePath +
                ";stateId:" + info.stateId +
                ";stateTitle:" + info.stateTitle +
                ";stateJumpUrl:" + info.stateJumpUrl +
                ";stateToken:" + info.stateSignature
                );

        // bThumb is prepared from info.thumbData before the media type is dispatched. Some
        // branches below replace msg.thumbData with their own thumbnail.
        byte [] bThumb = null;

        // Every type except 6 scales non-empty thumbData to a 200-pixel long edge and encodes it
        // as JPEG at quality 90. For example, 800x400 becomes 200x100. Input over IMG_MAX_SIZE is
        // only logged.
        if (info.thumbData != null && info.thumbData.length > 0 && info.media_type != 6) {
            int thumbDataLen = info.thumbData.length;
            MLog.i("thumbData not BE NULL and thumbDataLen:" + thumbDataLen + ", need generate thumb");
            
            if (thumbDataLen > IMG_MAX_SIZE) {
            	MLog.e("thumbData too big, it should be less than 10M");
            }
            
            // 限定长边200像素生成缩略图（官方要求）
            Bitmap bmp = BitmapFactory.decodeByteArray(info.thumbData, 0, thumbDataLen);
            if (null == bmp) {
            	MLog.e("thumbData decode to bmp error!");
            	// Returns false before any request is sent when the thumbnail bytes cannot be
            	// decoded.
            	return false;
            }
            float w = bmp.getWidth();
            float h = bmp.getHeight();
            Bitmap thumbBmp = null;
            if (w > h) {
                thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, (int)(THUMB_SIZE * (h / w)), true);   
            } else {
                thumbBmp = Bitmap.createScaledBitmap(bmp, (int)(THUMB_SIZE * (w / h)), THUMB_SIZE, true);
            }
            
            // 存储压缩后的缩略图
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, 90, byteStream);
            bThumb = byteStream.toByteArray();
            bmp.recycle();
        }else if (info.thumbData != null && info.thumbData.length > 0 && info.media_type == 6) {
			// Mini-program thumbnails get the 750-pixel, 128K treatment instead. That helper can
			// return null.
			bThumb = CompressMiniAppImage(info.thumbData);
		}

	    WXMediaMessage msg = new WXMediaMessage();
		msg.title = info.title;
		msg.description = info.description;
 		msg.mediaTagName = info.mediaTagName;
	    // Only set when input thumbData is non-empty. Types 5, 1 and 10 overwrite it later.
	    if (info.thumbData != null && info.thumbData.length > 0)
            msg.thumbData = bThumb;
		msg.messageExt = info.messagExt;
	    msg.messageAction = info.messageAction;

	    // Default transaction tag. Branches may change it, and shares not started from the game
	    // replace it with "msdkwebpage".
	    String req_transaction = "appdata";

	    WXStateSceneDataObject stateSceneDataObject = null;

		// Type 6 builds the mini-program object only when thumbData is non-null. The 128K check
		// here just warns, because compression already ran above.
		if(info.media_type ==6  && info.thumbData != null){
			int thumbDataLen = info.thumbData.length;

			if (thumbDataLen > THUMB_MINIAPP_MAX_SIZE) {
				MLog.w("imgData too big, it should be less than 128K");
			}
			WXMiniProgramObject miniApp = new WXMiniProgramObject();
			miniApp.webpageUrl = info.webpageUrl;
			miniApp.userName = info.userName;
			miniApp.path = info.path;
			miniApp.withShareTicket = info.withShareTicket;
			miniApp.miniprogramType = info.miniProgramType;
			msg.mediaObject = miniApp;
		}else if (info.media_type == 5 && info.thumbData != null )/*MediaType.GameFile*/ {
            // Game-file shares use the raw thumbData rather than bThumb. They compress only above
            // 32000 bytes and abort with false if compression fails.
            int thumbDataLen = info.thumbData.length;
            MLog.i("imgData: " + thumbDataLen);

            byte [] thumbBuffer = null;
            if (thumbDataLen > THUMB_MAX_SIZE) {
                thumbBuffer = CompressImage(info.thumbData, thumbDataLen);
                if (null == thumbBuffer) {
                    return false;
                }
			} else {
				thumbBuffer = info.thumbData;
			}
			
			msg.thumbData = thumbBuffer;
            WXAppExtendObject appData = new WXAppExtendObject();
			// An empty tag name is replaced by a fixed placeholder, so extInfo is never empty.
			if (info.mediaTagName != null && info.mediaTagName.length() > 0) {
				appData.extInfo = info.mediaTagName;
			} else {
				appData.extInfo = "wgEmptyMediaTagName";
			}
			msg.mediaObject = appData;
			req_transaction = "appdata";

		} else if (info.media_type == 4 )/*MediaType.Webpage*/ {
			
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = info.webpageUrl;
			msg.mediaObject = webpage;
			req_transaction = "webpage";

		} else if (info.media_type == 3 )/*MediaType.Video*/ {
		
			MLog.i("Video path: " + info.videoPath);
			// The path goes through getShareFilePath. A null path leaves filePath unset but still
			// sends the message.
			WXVideoFileObject video = new WXVideoFileObject();
				
	    	if(info.videoPath != null) {
				String shareFilePath = getShareFilePath(info.videoPath);
				video.filePath = shareFilePath;
	    	} else {
	    		MLog.e("Video path is empty!");
	    	}
	    	msg.mediaObject = video;
	    	req_transaction = "appdata";
				
		} else if (info.media_type == 2 )/*MediaType.Music*/ {
		
			// Only musicUrl and musicDataUrl are copied into the music object.
			WXMusicObject wechatMusicObject = new WXMusicObject();
			wechatMusicObject.musicUrl = info.musicUrl;
			wechatMusicObject.musicDataUrl = info.musicDataUrl;
			msg.mediaObject = wechatMusicObject;
			req_transaction = "music";

		} else if (info.media_type == 1 )/*MediaType.Image*/ {
			// A non-empty imagePath takes priority over imageData. Either way the image is fully
			// decoded, because the thumbnail below is derived from the bitmap.
			Bitmap bmp = null;
			WXImageObject wxImg = null;
			
			// 优先使用imagePath，其次再考虑是否是data。
			
			if(info.imagePath != null && info.imagePath.length() != 0)
			{
				MLog.i("Image path: " + info.imagePath);
				
				File file = new File(info.imagePath);
				if(!file.exists())
				{
					MLog.e(info.imagePath + " is not exist!");
					return false;
				}
				
				long imgSize = file.length();
				// An oversized file is logged but still shared.
				if(imgSize > IMG_LIMIT_SIZE)
				{
					MLog.w("image should be smaller than 3M!");
				}
				
					bmp = BitmapFactory.decodeFile(info.imagePath);
				if (null == bmp) {
					MLog.e("imagePath decode to bmp error!");
					return false;
				}
				
				// The image object carries the path, converted to a content URI when
				// getShareFilePath decides that is needed. The bitmap here serves only for the
				// thumbnail.
				wxImg = new WXImageObject();
                // 必要时将文件路径转换为可供微信访问的content uri。
                String shareFilePath = getShareFilePath(info.imagePath);
				wxImg.setImagePath(shareFilePath);
			}
			else if (info.imageData != null && info.imageData.length != 0)
			{
				int imgDataLength = info.imageData.length;
				MLog.i("imgDataLength: " + imgDataLength);
				
				if(imgDataLength > IMG_MAX_SIZE)
				{
					MLog.e("imgData too big, it should be less than 10M");
				}
				
				bmp = BitmapFactory.decodeByteArray(info.imageData, 0, imgDataLength);
				if (null == bmp) {
					MLog.e("imgData decode to bmp error!");
					return false;
				}
				
				// For in-memory data, the image object is built from the decoded bitmap itself.
				wxImg = new WXImageObject(bmp);
				
			} else {
				MLog.e("imgData should NOT BE NULL and imgDataLen !== 0");
				return false;
			}
			
			msg.mediaObject = wxImg;
			req_transaction = "img";

			// 限定长边200像素生成缩略图（官方要求）
			
			float w = bmp.getWidth();
            float h = bmp.getHeight();
            Bitmap thumbBmp = null;
            if (w > h) {
			    thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, (int)(THUMB_SIZE * (h / w)), true);   
            } else {
			    thumbBmp = Bitmap.createScaledBitmap(bmp, (int)(THUMB_SIZE * (w / h)), THUMB_SIZE, true);
            }
            
			// 存储压缩后的缩略图
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			thumbBmp.compress(Bitmap.CompressFormat.JPEG, 90, byteStream);
			msg.thumbData = byteStream.toByteArray();
		    bmp.recycle();

        } else if (info.media_type == 7) {
	        // Type 7 sends its own business-view request and returns immediately, skipping the
	        // common message path. A non-empty share_openid targets one friend.
	        WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();

            req.businessType = info.businessType;
            req.query = info.businessQuery;
            req.extInfo = info.businessExt;

            // 分享给好友。
            if( null != share_openid    &&  share_openid.length() > 0)
                req.openId =  share_openid ;

            MLog.i("WGSendToWinxinWithOpenBusinessViewsendReq with openid  " + req.openId );
            boolean isSendReqSucc = MSDKEnv.getInstance().wxApi.sendReq(req);
            MLog.i("WGSendToWinxinWithOpenBusinessView isSendReqSucc: " + isSendReqSucc);
	        return  isSendReqSucc;
        } else if (info.media_type == 8) {
            // Type 8 keeps the "appdata" transaction. Its extra map comes from JSON shaped as
            // {"extDictInfo":[{"key":..,"value":..}]}.
            WXGameLiveObject gameLiveObject = new WXGameLiveObject();
            HashMap<String, String> extraMap = new HashMap<>();
            // 将json的结果转化为map
            try {
                JSONObject json = new JSONObject(info.extDictInfo);

                if (null != json &&  json.has("extDictInfo")) {
                    JSONObject subJson = null;
                    JSONArray extDictInfo = json.getJSONArray("extDictInfo");
                    String key;
                    String value;
                    // Missing key or value fields become "", and a repeated key keeps its last
                    // value. For example, [{"key":"a","value":"1"},{"value":"2"}] gives {a=1,
                    // ""=2}. A JSON error leaves whatever entries were already added.
                    for(int i = 0;i < extDictInfo.length();i++){
                        subJson = extDictInfo.getJSONObject(i);

                        key = "";
                        value = "";
                        if(subJson.has("key")){
                            key = subJson.getString("key");
                        }
                        if( subJson.has("value")){
                            value = subJson.getString("value");
                        }

                        extraMap.put(key, value);
                    }
                } else {
                    MLog.w("Get extDictInfo json is null or Json has not key of extDictInfo");
                }
            } catch (JSONException e) {
                MLog.w("gameLiveObject json error:extDictInfo:" + info.extDictInfo);
            }

            MLog.i("WGSendToWXGameLiva extraInfoMap" + extraMap.toString());

            gameLiveObject.extraInfoMap = extraMap;

            msg.mediaObject = gameLiveObject;
        }
        //分享stat
        else if( info.media_type == 10 )
        {
            try{
                // Type 10 shares an image as a status. Any exception is logged, and the message is
                // still sent with whatever fields were set before it.
                String sharePath = getShareFilePath(info.imagePath);
                MLog.i("WGSendToWXState image path:"+info.imagePath+" provider path:" + sharePath);

                WXImageObject media = new WXImageObject();
                media.setImagePath(sharePath);
                msg.mediaObject = media;

                // The thumbnail is sampled from the file path rather than taken from thumbData,
                // and is encoded as JPEG at quality 90.
                Bitmap thumbnailBitmap = createThumbBitmap(info.imagePath);
                if(thumbnailBitmap != null){
                    MLog.i("WGSendToWXState image size:"
                            + thumbnailBitmap.getWidth() + ", "
                            + thumbnailBitmap.getHeight());

                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                    byte[] thumbData = outStream.toByteArray();

                    msg.thumbData = thumbData;
                }

                req_transaction = "msdk_status_image";

                // The state title, id, signature and jump URL travel in scene data, which is
                // attached to the request further down.
                stateSceneDataObject = new WXStateSceneDataObject();
                stateSceneDataObject.stateTitle = info.stateTitle;
                stateSceneDataObject.stateId = info.stateId;
                stateSceneDataObject.token = info.stateSignature;
                WXStateJumpUrlInfo mstateJumpUrlInfo = new WXStateJumpUrlInfo();
                mstateJumpUrlInfo.jumpUrl = info.stateJumpUrl;
                stateSceneDataObject.stateJumpInfo = mstateJumpUrlInfo;
            }catch(Exception e){
                MLog.e(e.getMessage());
            }
        } else if (info.media_type == 12) {
            // Type 12 sends its own channel video request with a converted video path and returns
            // immediately.
            WXChannelShareVideo.Req req = new WXChannelShareVideo.Req();

            // 分享给好友。
            if( null != share_openid    &&  share_openid.length() > 0)
                req.openId =  share_openid ;

            String shareFilePath = getShareFilePath(info.videoPath);
            req.videoPath = shareFilePath;

            MLog.i("WGSendToWinxin channel share video sendReq with openid:" + req.openId +" videoPath:" +req.videoPath);

            boolean result = MSDKEnv.getInstance().wxApi.sendReq(req);

            MLog.i("WGSendToWeixin channel share video result: " + result);
            return result;
        }
        //END 分享stat

		if (msg.thumbData != null) {
			MLog.i("WXMediaMessage thumbData's length is " + msg.thumbData.length);
		} else {
			MLog.w("WXMediaMessage thumbData is null");
		}
		
		// 非游戏内发起的分享统一使用msdkwebpage
		if (info.share_from != eShareFrom.Share_From_Game.val()) {
			req_transaction="msdkwebpage";
		}
		
	    // The common request used by every type except 7 and 12.
	    SendMessageToWX.Req req = new SendMessageToWX.Req();

        // 仅为分享给好友。
        if( null != share_openid    &&  share_openid.length() > 0)
            req.openId =  share_openid ;
	    
		req.transaction = req_transaction;
		req.message = msg;
		req.scene = info.scene;

		// 微信个人信息。
        String userOpenId = info.userOpenId;
		// A non-empty userOpenId forces scene 3, replacing info.scene.
		if(null != userOpenId && userOpenId.length() > 0) {
            req.userOpenId = userOpenId;
            req.scene = 3;
        }

		// Only the type-10 branch creates scene data, so only status shares carry it.
		if(stateSceneDataObject != null) req.sceneDataObject = stateSceneDataObject;

		MLog.i("WGSendToWinxinsendReq with openid  " + req.openId + " userOpenId:" + req.userOpenId);

	    boolean isSendReqSucc = MSDKEnv.getInstance().wxApi.sendReq(req);
	    MLog.i("WGSendToWeixin isSendReqSucc: " + isSendReqSucc);
	    
	    // Returns whether sendReq accepted the request, not the result of the share itself.
	    return isSendReqSucc;
	}


	/**
	 * @brief 拉起小程序
	 */
	public static boolean LaunchMiniApp(String userName, String path, int type) {

		// Sends a launch request with the given user name, path and type, and returns the sendReq
		// result.
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		req.path = path;
		req.miniprogramType = type;
		boolean ret = MSDKEnv.getInstance().wxApi.sendReq(req);

		return  ret;
	}

    public static  void createWXGroup(String groupID, String unionName, String nickName) {
        // Sends a create-chatroom request tagged with the stored wxOpenID. The outcome is only
        // logged, not returned.
        CreateChatroom.Req req = new CreateChatroom.Req();
        req.transaction = "create_room";
        req.groupId = groupID;
        req.chatroomName = unionName;
        req.chatroomNickName = nickName;
        req.openId = wxOpenID;
        boolean isSendReqSucc = MSDKEnv.getInstance().wxApi.sendReq(req);
        MLog.i("createWXGroup isSendReqSucc: " + isSendReqSucc);
    }

    public static  void joinWXGroup(String groupID, String nickName) {
        // Same pattern as createWXGroup, but for joining an existing group.
        JoinChatroom.Req req = new JoinChatroom.Req();
        req.transaction = "join_room";
        req.groupId = groupID;
        req.chatroomNickName = nickName;
        req.openId = wxOpenID;
        boolean isSendReqSucc = MSDKEnv.getInstance().wxApi.sendReq(req);
        MLog.i("joinWXGroup isSendReqSucc: " + isSendReqSucc);
    }

    public static void ShareToWXGameline(byte[] picture, String gameSig) {
    	// A null picture or one over 512 * 1024 = 524288 bytes stops the call. The size error is
    	// shown as a toast on the UI thread when an activity is available.
    	if(null == picture){
    		MLog.i("picture is null!");
    		return ;
    	}

    	int pictureLen = picture.length;
    	
    	// 图片不能超过512K
    	if( pictureLen > 512 * 1024) {
    		MLog.i("picture is too large!");
			if (null != MSDKEnv.getInstance().currentActivity) {
				MSDKEnv.getInstance().currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MSDKEnv.getInstance().application,"picture is too large",Toast.LENGTH_SHORT).show();
					}
				});
			}
    		return ;
    	}
    	
    	// The base URL comes from the MSDK properties. A non-empty gameSig is URL-encoded as the
    	// gameextra query; for example, "a b" becomes "?gameextra=a+b".
    	String url = Tools.getMsdkProperties(MSDKEnv.getInstance().application, "msdk_wxgameline");
    	// Without a gameline url there is nothing to append to; the check below then aborts.
    	if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(gameSig)) {
            try {
                String sig = URLEncoder.encode(gameSig, "UTF-8");
                url = url + "?gameextra=" + sig;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    	
    	if (TextUtils.isEmpty(url)) {
    		MLog.e("get wxgameline url is empty");
    		return;
    	}
    	
    	FileOutputStream fout = null;
    	
    	// The picture is written to a file named "wxgameline" in the external cache directory,
    	// replacing any earlier copy. Write errors are printed, not returned.
    	File file = MSDKEnv.getInstance().application.getExternalCacheDir();
    	File cacheFile = new File(file, "wxgameline");
    	try {
			fout = new FileOutputStream(cacheFile);
			fout.write(picture);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        // The URL is opened only when the cache file exists after the write attempt.
        if(cacheFile.exists()) {
            WGPlatform.WGOpenUrl(url);
        }
    }

	public static boolean addCardToWXCardPackage(String cardid, String timestamp, String signaturetype){
        // The card extension JSON is built by string concatenation, with empty code and openid
        // fields. timestamp and signaturetype are inserted as given.
        String cardExt = "{\"code\":\"\",\"openid\":\"\",\"timestamp\":\"" + timestamp + "\",\"signature\":\"" + signaturetype + "\"}";

        List<AddCardToWXCardPackage.WXCardItem> cardArray = new ArrayList<>();

        AddCardToWXCardPackage.WXCardItem wxCardItem = new AddCardToWXCardPackage.WXCardItem();
        wxCardItem.cardId = cardid;
        wxCardItem.cardExtMsg = cardExt;
        cardArray.add(wxCardItem);

        AddCardToWXCardPackage.Req req = new AddCardToWXCardPackage.Req();
        // A single card item is wrapped in a list, since the request takes an array.
        req.cardArrary = cardArray;
        req.transaction = "wechatAddCardToWXCardPackage";
        req.openId = wxOpenID;
        boolean isSendReqSucc = MSDKEnv.getInstance().wxApi.sendReq(req);
        MLog.i("addCardToWXCardPackage isSendReqSucc: " + isSendReqSucc);
        return isSendReqSucc;
    }

    public static void SetLoginState(String openid, String access_token,long expires_in){
        // Only the openid is stored; the access token and expiry are not kept.
        wxOpenID = openid;
    }

    public static void handelIntent(Bundle extras) {
        
		// Null extras, or extras carrying a non-empty fromShemeActivity value, are ignored.
		if (null == extras) {
			return;
        }
        
        final String fromShemeActivity = "fromShemeActivity";
        String fromShemeActivityValue = extras.getString(fromShemeActivity);
        if(!T.ckIsEmpty(fromShemeActivityValue)) {
            return;
        }
        
        final String WX_EVENT_TYPE = "wx_event_type";
        final String WX_EVENT_DATA = "wx_event_data";
        // A missing event type reads as 0 and is ignored. Type 1 forwards a request event to
        // native code, type 2 a response event, and any other value is logged as an error.
        int eventType = extras.getInt(WX_EVENT_TYPE , 0);
        MLog.i("handleIntent " + WX_EVENT_TYPE + " is " + eventType);
        if (0 == eventType)
        {
        	return;
        }
        
        if (1 == eventType) {
	        
        	MLog.i("handle WeiXin req");
	        String eventData = extras.getString(WX_EVENT_DATA);
	        platformReqEvent(eventData);
        } else if (2 == eventType) {
	        
        	MLog.i("handle WeiXin resp");
	        String eventData = extras.getString(WX_EVENT_DATA);
	        platformRespEvent(eventData);
        } else {
        	
        	MLog.e("Get Intent from WeiXin, but unknown event type : " + eventType);
        }
	}

    public static String getShareFilePath(final String filePath) {
        MLog.i("Get share file path from:" + filePath);
        if (T.ckIsEmpty(filePath)) {
            MLog.e("filePath empty!");
            return "";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            MLog.i("System version lower than Android10, use normal path:" + filePath);
            return  filePath;
        }
        // 微信当前版本支持的API
        int wxSupportAPI = getWXSupportAPi();
        // 微信版本低于0x27000D00时，直接返回传入的路径
        if (wxSupportAPI < 0x27000D00) {
            MLog.i("WeChat version lower than 0x27000D00, use normal path:" + filePath);
            return filePath;
        }

        /**
         * 如果已经为content - uri的形式，则直接返回，无需处理
         */
        if (filePath.startsWith("content://")) {
            MLog.i("File path is already content uri, no need to change, path:" + filePath);
            return filePath;
        }

        File file = new File(filePath);
        if (file == null || !file.exists()) {
            //无路径则直接退出函数
            MLog.e("file:" + filePath + " not exist!");
            return "";
        }

        Uri contentUri = null;
        try {
            //通过FileProvider生成content-uri
            String providerName = MSDKEnv.getInstance().currentActivity.getApplicationContext().getPackageName() +
                    MSDKEnv.getInstance().gameInfo.fileProviderName;
            MLog.i("Get contentUri with authority:" + providerName);
            //权限为输入content文件存放的路径provider，及目标文件
            contentUri = FileProvider.getUriForFile(MSDKEnv.getInstance().currentActivity, providerName, file);
            //授予微信访问当前content-uri的权限，没有该权限微信无法访问
            MSDKEnv.getInstance().currentActivity.grantUriPermission("com.tencent.mm", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //正常获取到content-uri,使用本uri
            String contentUriStr = contentUri.toString();
            MLog.i("Get content uri:" + contentUriStr);
            return contentUriStr;
        } catch (Exception e) {
            MLog.i("Get content uri exception:" + e.getMessage());
            e.printStackTrace();
            // Any failure to build or grant the URI yields "". Callers then pass an empty path to
            // the SDK.
            return "";
        }
    }
}
