/*
 * Lets page script in an embedded WebView call native code through JSON messages. A message is
 * first checked for a method name. parseMessage then copies the share fields from the same JSON
 * into instance fields and calls the private method of that name by reflection, passing the
 * ParamKey and Callback strings. Answers go back to the page as a javascript: URL loaded into the
 * WebView. The share methods read only the fields set by the last parse, so a parse must come
 * before each dispatch. Images come from a given URL or path, from base64 data sent by the page,
 * or from a screenshot of the WebView's drawing cache.
 */
package com.tencent.msdk.emweb.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.framework.mlog.MLog;
import android.util.Base64;
import com.tencent.msdk.tools.FileUtils;
import com.tencent.msdk.webview.JsBridge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class EmWebJsBridge {

	private static final String JS_METHOD_CLOSE = "WebviewClosing";
	private static final String JS_METHOD = "MsdkMethod";
	private static final String JS_PARAMKEY = "ParamKey";
	private static final String JS_CALLBACK = "Callback";
	private static final String JS_FUNCNAME = "msdkNativeCallback";
	/**
	 * Length in pixels of the longer side of a screenshot thumbnail; the shorter side is scaled to
	 * keep the aspect ratio.
	 */
	private static final int THUMB_SIZE = 200;

	private static final String SHARE_SCENE = "scene";
	private static final String SHARE_TITLE = "title";
	private static final String SHARE_DESC = "desc";
	private static final String SHARE_URL = "url";
	private static final String SHARE_MUSICURL = "musicUrl";
	private static final String SHARE_MUSICDATARUL = "musicDataUrl";
	private static final String SHARE_QQ_FOPENID = "fopenid";
	private static final String SHARE_SUMMARY = "summary";
	private static final String SHARE_TARGEURL = "targetUrl";
	private static final String SHARE_PREVIEWTEXT = "previewText";
	private static final String SHARE_GAMETAG = "gameTag";
	private static final String SHARE_MEDIATAGNAME = "mediaTagName";
	private static final String SHARE_MESSAGEEXT = "messageExt";
	private static final String SHARE_MESSAGEACTION = "messageAction";
	private static final String SHARE_WX_FOPENID = "fOpenId";
	private static final String SHARE_DESCRIPTION = "description";
	private static final String SHARE_MEDIAID = "mediaId";
	private static final String SHARE_MSDKEXTINFO = "msdkExtInfo";
	private static final String SHARE_ACT = "act";
	private static final String SHARE_THUMBIMGDATA = "thumbImgData";
	private static final String SHARE_THUMBIMGDATALEN = "thumbImgDataLen";
	private static final String SHARE_IMGURL = "imgUrl";
	private static final String SHARE_IMGDATA = "imgData";
	private static final String SHARE_IMGURLLEN = "imgUrlLen";
	private static final String SHARE_IMGFILEPATH = "imgFilePath";

	private static final String IS_FULLSCREEN = "isFullScreen";



	/**
	 * Filled by parseJsParams on every parseMessage call. A missing key leaves an empty string, or
	 * -1 for scene, and the value is kept until the next message.
	 */
	private int scene;
	private String title = "";
	private String desc = "";
	private String url = "";
	private String musicUrl = "";
	private String musicDataUrl = "";
	private String mediaTagName = "";
	private String messageExt = "";
	private String messageAction = "";
	private String imgUrl = "";
	private String imgPath = "";
	private String imgData = "";

	private EmbeddedWebView mWebviewX;

	EmWebJsBridge(EmbeddedWebView webviewX) {
		mWebviewX = webviewX;
	}

	/**
	 * Returns true only when the text is a JSON object with a non-empty MsdkMethod. getString
	 * throws on a missing key; that is caught and logged, so the answer is false.
	 */
	public boolean canResolved(String JsonMessage) {

		if (TextUtils.isEmpty(JsonMessage)) {
			return false;
		}

		boolean isMsdkMethod = false;
		try {
			JSONObject json = new JSONObject(JsonMessage);
			String methodName = json.getString(JS_METHOD);
			isMsdkMethod = !TextUtils.isEmpty(methodName);
		} catch (Exception e) {
			MLog.w(e);
		}

		return isMsdkMethod;
	}

	/**
	 * Returns "" when there is no WebView, when the method is unknown (NoSuchMethodException is
	 * caught) or when the invoked method returns void.
	 */
	public String parseMessage(String JsonMessage) {

		if (mWebviewX.getWebView() == null) {
			MLog.w("WebView is null");
			return "";
		}
		try {
			// Must run before the call, because the target methods take their share data from the
			// fields set here, not from their arguments.
			parseJsParams(JsonMessage);
			JSONObject json = new JSONObject(JsonMessage);
			String methodName = json.getString(JS_METHOD);
			String paramkey = json.optString(JS_PARAMKEY, "");

			// isAppInstalled is answered by JsBridge with the whole message, giving "true" or
			// "false", and never reaches reflection.
			if ("isAppInstalled".equals(methodName)) {
				return String.valueOf(JsBridge.isAppInstalled(
						mWebviewX.getContext(), JsonMessage));
			}

			String callback = json.optString(JS_CALLBACK, "");
			// getDeclaredMethod also finds this class's private methods. Only those with exactly
			// two String parameters match, so the helpers with other signatures cannot be reached
			// this way.
			Method method = EmWebJsBridge.class.getDeclaredMethod(methodName,
					new Class<?>[] { String.class, String.class });
			Object result = method.invoke(this,
					new Object[] { paramkey, callback });

			if (result == null) {
				return "";
			}

			return result.toString();
		} catch (Exception e) {
			MLog.e(e);
		}
		return "";
	}

	public void sendToJs(String params) {
		sendToJs(JS_FUNCNAME, params);
	}

	/**
	 * A missing Callback arrives as an empty name, so the page gets no answer. The params are
	 * wrapped by JSONObject.quote into a JS string literal; for example ("cb", "3") loads
	 * javascript:cb("3"), and null params become "".
	 */
	public void sendToJs(String funcName, String params) {
		if (TextUtils.isEmpty(funcName)) {
			MLog.i("sendToJs funcName is empty");
			return;
		}
		if (!isJsFunctionName(funcName)) {
			MLog.w("sendToJs funcName is invalid");
			return;
		}

		String toJS = String.format("javascript:%s(%s)", funcName,
				JSONObject.quote(params == null ? "" : params));
		MLog.i(toJS);
		mWebviewX.getWebView().loadUrl(toJS);
	}

	private static boolean isJsFunctionName(String name) {
		// Accepts a plain or dotted identifier such as "a.b_c" or "$x"; "1x", "a()" or "a b" fail,
		// so nothing but a name is put into the URL.
		return name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	}

	/**
	 * Passes the raw text to the observer and always returns "". Exceptions thrown by the observer
	 * are only logged.
	 */
	public String onJsPrompt(String JsonParams) {

		try {
			MLog.i("JsonParams:" + JsonParams);
			mWebviewX.getObserver().OnJsCallback(JsonParams);
		} catch (Exception e) {
			MLog.e(e);
		}

		return "";
	}

	/**
	 * Lifecycle events reach the page through fixed function names, not through a callback the
	 * page chose.
	 */
	public void onResume() {
		sendToJs("OnEnterForeground", "");
	}

	public void onStop() {
		sendToJs("OnEnterBackground", "");
	}

	/**
	 * The callback is told before closeWeb runs, while the WebView can still load it.
	 */
	private void CloseWebview(String params, String callback) {
		sendToJs(callback, "");
		mWebviewX.closeWeb();
	}

	private void GoBack(String params, String callback) {

		if (mWebviewX.getWebView().canGoBack()) {
			MLog.i("WebView go back");
			mWebviewX.getWebView().goBack();
		} else {
			MLog.i("WebView can't go back");
		}
	}

	private void GoForward(String params, String callback) {
		if (mWebviewX.getWebView().canGoForward()) {
			MLog.i("WebView go forward");
			mWebviewX.getWebView().goForward();
		} else {
			MLog.i("WebView can't go forward");
		}
	}

	private void GetNetworkType(String params, String callback) {
		int type = EmWebNetWorkUtil.getNetworkType(mWebviewX.getContext());
		// The type is sent as a decimal string, e.g. 1 becomes "1".
		sendToJs(callback, "" + type);
	}

	/**
	 * Both branches snapshot the WebView through its drawing cache. The big image is the full
	 * snapshot as JPEG at quality 90; otherwise the snapshot is scaled down first.
	 */
	private byte[] getWebViewImageData(boolean isBigImage) {
		byte[] imageData = null;
		ByteArrayOutputStream baos = null;

		mWebviewX.getWebView().setDrawingCacheEnabled(true);
		Bitmap sourceImage = mWebviewX.getWebView().getDrawingCache();
		Bitmap thumbBmp = null;
		if (sourceImage == null) {
			MLog.w("get Image Data error, sourceImage is null");
			return null;
		}
		if (isBigImage) {

			baos = new ByteArrayOutputStream();
			sourceImage.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			imageData = baos.toByteArray();

			try {
				baos.close();
				baos = null;
			} catch (IOException e) {
				MLog.w(e.getMessage());
			}
			sourceImage = null;

		} else {
			// Example: a 1080x1920 view has w < h, so the thumbnail is (int)(200 * 1080 / 1920) =
			// 112 wide and 200 high.
			float w = sourceImage.getWidth();
			float h = sourceImage.getHeight();
			if (w > h) {
				thumbBmp = Bitmap.createScaledBitmap(sourceImage, THUMB_SIZE,
						(int) (THUMB_SIZE * (h / w)), true);
			} else {
				thumbBmp = Bitmap.createScaledBitmap(sourceImage,
						(int) (THUMB_SIZE * (w / h)), THUMB_SIZE, true);
			}

			if (thumbBmp == null) {
				MLog.w("get Image Data error, thumbBmp is null");
				sourceImage.recycle();
				sourceImage = null;
				return null;
			}
			baos = new ByteArrayOutputStream();
			thumbBmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			imageData = baos.toByteArray();

			try {
				baos.close();
				baos = null;
			} catch (IOException e) {
				MLog.w(e.getMessage());
			}
			sourceImage.recycle();
			thumbBmp.recycle();

			sourceImage = null;
			thumbBmp = null;

		}
		mWebviewX.getWebView().setDrawingCacheEnabled(false);
		MLog.i("isBigImage:" + isBigImage + ";imgaeDataLegth:"
				+ imageData.length + "Byte");
		return imageData;
	}

	/**
	 * Saves the full screenshot as a JPEG named after the current time. Returns "" when the folder
	 * cannot be emptied or there is no drawing cache.
	 */
	private String getWebViewImagePath() {
		String imagePath = "";
		File dir = new File(
				FileUtils.getAppExternalRootDir(mWebviewX.getContext()),
				"msdk_webview");
		// The msdk_webview folder is emptied on every call, so only the newest image survives and
		// paths returned earlier stop pointing at files.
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

		mWebviewX.getWebView().setDrawingCacheEnabled(true);
		Bitmap thumb = mWebviewX.getWebView().getDrawingCache();
		if (thumb == null) {
			return "";
		}

		FileOutputStream fos = null;
		try {
			imageFile.createNewFile();
			fos = new FileOutputStream(imageFile);
			thumb.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
			fos = null;
			thumb.recycle();
			thumb = null;
		} catch (FileNotFoundException e) {
			MLog.w(e.getMessage());
		} catch (IOException e) {
			MLog.w(e.getMessage());
		} finally {
			// 写入出错时也要关闭文件
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					MLog.w(e.getMessage());
				}
			}
		}

		mWebviewX.getWebView().setDrawingCacheEnabled(false);
		// thumb is cleared only once the picture is written; a failed write gives no path.
		imagePath = thumb == null ? imageFile.getAbsolutePath() : "";
		return imagePath;
	}

	/**
	 * Writes page-supplied base64 image data to a file and returns its path, or "" on failure. The
	 * extension is .png only when the text contains "image/png"; every other case gets .jpg.
	 */
	private String getJsImgDataPath(String data) {
		if (TextUtils.isEmpty(data)) {
			MLog.w("data is empty");
			return "";
		}
		MLog.i("imgData length is " + data.length());
		String imagePath = "";

		File dir = new File(
				FileUtils.getAppExternalRootDir(mWebviewX.getContext()),
				"msdk_webview");
		MLog.w("file:" + dir.getAbsolutePath());
		if (dir.exists() && dir.isDirectory()) {
			if (!FileUtils.delFiles(dir)) {
				MLog.w("create sdcard file error");
				return "";
			}
		}
		dir.mkdirs();
		String thumbName = "";

		if (data.indexOf("image/png") != -1) {
			thumbName = "thumb" + System.currentTimeMillis() + ".png";
		} else if (data.indexOf("image/jpeg") != -1) {
			thumbName = "thumb" + System.currentTimeMillis() + ".jpg";
		} else {
			thumbName = "thumb" + System.currentTimeMillis() + ".jpg";
		}

		File imageFile = new File(dir, thumbName);
		MLog.i("file name:" + imageFile.getAbsolutePath());
		if (imageFile.exists()) {
			imageFile.delete();
		}

		FileOutputStream fos = null;

		try {
			imageFile.createNewFile();
			fos = new FileOutputStream(imageFile);
			// For a data URL everything after "base64," is decoded; plain base64 is decoded whole.
			// Flag 0 is Base64.DEFAULT.
			int index = data.indexOf("base64,");
			if (index != -1) {
				String datas = data.substring(index + 7);
				fos.write(Base64.decode(datas, 0));
			} else {
				fos.write(Base64.decode(data, 0));
			}

			// Set only after the write succeeds, so a decode error (caught below) still returns
			// "".
			imagePath = imageFile.getAbsolutePath();
		} catch (Exception e) {
			MLog.e(e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
					fos = null;
					imageFile = null;
					data = null;
				} catch (Exception e) {
					MLog.e(e);
				}
			}
		}
		return imagePath;
	}

	/**
	 * Order of choice: a non-empty given value is used as is; otherwise page data is written to a
	 * file; otherwise a screenshot is saved.
	 */
	private String handleQQImageUrl(String qqImgUrl) {
		if (TextUtils.isEmpty(qqImgUrl)) {
			if (TextUtils.isEmpty(imgData)) {
				MLog.i("set img to webview screen");
				return getWebViewImagePath();
			} else {
				MLog.i("parse img data to path");
				return getJsImgDataPath(imgData);
			}
		}
		return qqImgUrl;
	}

	private void WGSendToQQ(String params, String callback) {
		// The resolved path overwrites imgUrl, and its length is sent along with it.
		imgUrl = handleQQImageUrl(imgUrl);
		int imgUrlLen = imgUrl.length();
		WGPlatform.WGSendToQQ(eQQScene.getEnum(scene), title, desc, url,
				imgUrl, imgUrlLen, "", "");
	}

	private void WGSendToQQWithMusic(String params, String callback) {
		imgUrl = handleQQImageUrl(imgUrl);
		WGPlatform.WGSendToQQWithMusic(eQQScene.getEnum(scene), title, desc,
				musicUrl, musicDataUrl, imgUrl);
	}

	private void WGSendToQQWithPhoto(String params, String callback) {
		// For photo shares the imgFilePath key plays the role that imgUrl plays for the other QQ
		// shares.
		imgPath = handleQQImageUrl(imgPath);
		WGPlatform.WGSendToQQWithPhoto(eQQScene.getEnum(scene), imgPath);
	}

	/**
	 * Returns raw image bytes rather than a path. Page data wins over a screenshot; every caller
	 * here passes false, so the screenshot is always the 200-pixel thumbnail.
	 */
	private byte[] handleWeixinImageData(boolean isBigImage) {
		byte[] wxImageData = null;
		if (TextUtils.isEmpty(imgData)) {
			wxImageData = getWebViewImageData(isBigImage);
		} else {
			int index = imgData.indexOf("base64,");
			if (index != -1) {
				String pureData = imgData.substring(index + 7);
				wxImageData = Base64.decode(pureData, 0);
			} else {
				wxImageData = Base64.decode(imgData, 0);
			}
		}
		// Without a screenshot the share goes without picture data instead of failing.
		return wxImageData == null ? new byte[0] : wxImageData;

	}

	/**
	 * Unlike the other Weixin shares this call takes no scene value.
	 */
	private void WGSendToWeixin(String params, String callback) {
		byte[] wxImgData = handleWeixinImageData(false);
		WGPlatform.WGSendToWeixin(title, desc, mediaTagName, wxImgData,
				wxImgData.length, messageExt);
	}

	private void WGSendToWeixinWithMusic(String params, String callback) {
		byte[] wxImgData = handleWeixinImageData(false);
		WGPlatform.WGSendToWeixinWithMusic(eWechatScene.getEnum(scene), title,
				desc, musicUrl, musicDataUrl, mediaTagName, wxImgData,
				wxImgData.length, messageExt, messageAction);
	}

	/**
	 * Unlike the QQ photo share, this ignores imgFilePath and uses only page data or a screenshot
	 * path.
	 */
	private void WGSendToWeixinWithPhoto(String params, String callback) {
		String imgFilePath = "";

		if (TextUtils.isEmpty(imgData)) {
			imgFilePath = getWebViewImagePath();
		} else {
			imgFilePath = getJsImgDataPath(imgData);
		}
		WGPlatform.WGSendToWeixinWithPhotoPath(
				eWechatScene.getEnum(scene), mediaTagName, imgFilePath,
				messageExt, messageAction);
	}

	private void WGSendToWeiXinWithUrl(String params, String callback) {
		byte[] wxImgData = handleWeixinImageData(false);
		WGPlatform.WGSendToWeixinWithUrl(eWechatScene.getEnum(scene),
				title, desc, url, mediaTagName,
				wxImgData, wxImgData.length, messageExt);
	}

	/**
	 * All share fields are read from the top level of the same JSON that names the method. If the
	 * text does not parse, every field keeps the value from the previous message.
	 */
	private void parseJsParams(String jsMessage) {
		try {
			JSONObject json = new JSONObject(jsMessage);

			scene = json.optInt(SHARE_SCENE, -1);
			title = json.optString(SHARE_TITLE);
			desc = json.optString(SHARE_DESC);
			url = json.optString(SHARE_URL);
			musicUrl = json.optString(SHARE_MUSICURL);
			musicDataUrl = json.optString(SHARE_MUSICDATARUL);

			mediaTagName = json.optString(SHARE_MEDIATAGNAME);
			messageExt = json.optString(SHARE_MESSAGEEXT);
			messageAction = json.optString(SHARE_MESSAGEACTION);

			imgUrl = json.optString(SHARE_IMGURL);
			imgPath = json.optString(SHARE_IMGFILEPATH);
			imgData = json.optString(SHARE_IMGDATA);
		} catch (Exception e) {
			MLog.e(e);
		}
	}
}
