/*
 * Short-lived activity that takes a JSON message from the intent extra, logs its tbs_version field
 * and hands the message to sendEvent before finishing. For certain share methods it first swaps
 * the image file path for Base64 image data. onCreate drives the whole path and stops early when
 * the platform is not initialised, when runCppCode() returns false, or when the intent is null.
 * handlerWXshareData calls getShareImgData, which downsamples the file and encodes it as JPEG.
 */
package com.tencent.msdk.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.refactor.Router;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.msdkview.MSDKViewPanel;
import com.tencent.msdk.stat.eBuglyLogLevel;
import com.tencent.msdk.tools.Base64Util;
import com.tencent.msdk.tools.T;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 此Activity用于在WebView中WGxxShare等功能
 */

public class JumpShareActivity extends MSDKViewPanel {
	public static final String VIEW_IPC_MESSAGE = "view_ipc_message";
	private Intent mIntent = null;

    static {
        // Runs once when the class loads, so the environment is set up before any onCreate.
        MSDKEnv.getInstance();
        MSDKEnv.tryLoadSo();
    }

    @Override
    public String getViewName() {
        return "view_name_webview";
    }

    @Override
    public void finishView() {}

    @Override
    public void recvEvent(String info) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		if (!WGPlatform.isInited) {
			MLog.w("Main process is killed. MSDK need to be init. Please close browser and restart.");
			this.finish();
			return;
		}

        // Returns without calling finish, so the activity stays open in this case.
        if( !Router.getInstance().runCppCode()) return;
    	mIntent = this.getIntent();
    	if (mIntent == null) {
			MLog.e("Intent to JumpShareActivity is null");
			this.finish();
			return;
    	}

    	String viewMessage = mIntent.getStringExtra(VIEW_IPC_MESSAGE);

		// When the extra is empty nothing is sent: a notifyClose method is only logged as a
		// warning, and anything else is logged together with a dump of the intent.
		if(T.ckIsEmpty(viewMessage)) {
			String methodName = mIntent.getStringExtra(JsBridge.JS_METHOD);
			if ("notifyClose".equals(methodName)) {
				MLog.w("Browser close, but router is not match.");
			} else {
				MLog.e("Intent has not ipc message");
				MLog.i(MLog.intentToString(mIntent));
			}
		} else {
			// Receives the original string, so it still sees the message as it was before the
			// image rewrite.
			recordTbsVersion(viewMessage);
			sendEvent(handlerWXshareData(viewMessage));
		}
		this.finish();
    }

    private String handlerWXshareData(String viewMessage) {
		// 当使用微信分享的时候，将数据从图片路径转成二进制
		String NEW_IMAGE_STRING_FIELD = "webview_image_data_string";
		try {
			JSONObject json = new JSONObject(viewMessage);
			// Only these four method names with an imgFilePath are rewritten; any other valid
			// message is just re-serialised.
			if (json.has("MsdkMethod")) {
				String msdkMethod = json.getString("MsdkMethod");
				if ((msdkMethod.equals("WGSendToWeixinWithMusic")
						|| msdkMethod.equals("WGSendToWeiXinWithUrl")
						|| msdkMethod.equals("WGSendToWeixin")
						|| msdkMethod.equals("WGSendToWXWithMiniApp"))
                        && json.has("imgFilePath")) {
					String imgPath = json.getString("imgFilePath");
					byte[] imgData = getShareImgData(imgPath);
					// If the image cannot be read, imgFilePath stays and no data field is added.
					if (imgData != null) {
						String imgStr = Base64Util.encode(imgData);
						json.put(NEW_IMAGE_STRING_FIELD, imgStr);
						json.remove("imgFilePath");
					}
				}
			}
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON is passed on unchanged.
			return viewMessage;
		}
	}

	private void recordTbsVersion(String viewMessage) {
		if( !Router.getInstance().runCppCode()) return;
		try {
			JSONObject json = new JSONObject(viewMessage);
			if (json.has("tbs_version")) {
				String tbsVersion = json.getString("tbs_version");
				if (!T.ckIsEmpty(tbsVersion)) {
					MLog.i(tbsVersion);
					WGPlatform.WGBuglyLog(eBuglyLogLevel.eBuglyLogLevel_I, tbsVersion);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

	private static final int THUMB_SIZE = 200;
	private byte[] getShareImgData(String imgPath) {
		try {
			MLog.d("getShareImgData:" + imgPath);
			File f = new File(imgPath);
			if (!f.exists()) {
				MLog.d("file is not exist");
				return null;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first decode fills only outWidth and outHeight; it returns no pixels.
			opts.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opts);
			opts.inJustDecodeBounds = false;
			int h = opts.outHeight;
			int w = opts.outWidth;
			int be = 1; // be的大小等于缩放大小的分之一（当 be = 2时，缩放1/2大小），当be>1时按be缩放
			// The longer side sets the factor, for example 1000x600 gives be = 1000 / 200 = 5, for
			// a decode of about 200x120.
			if (w > h && w > THUMB_SIZE) {
				be = w / THUMB_SIZE;
			} else if (w <= h && h > THUMB_SIZE) {
				be = h / THUMB_SIZE;
			}
			if (be <= 0)
				be = 1;
			MLog.d("picture scale:" + be);
			opts.inSampleSize = be;
			// A null result here fails at compress and ends in the catch, returning null.
			bitmap = BitmapFactory.decodeFile(imgPath, opts);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			bitmap.recycle();
			baos.close();
			return baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
