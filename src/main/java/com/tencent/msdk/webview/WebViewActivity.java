/*
 * Hosts an in-app browser screen around a WebView and bridges its pages to the rest of the SDK.
 * Commands arrive as intent extras (start, finish or send-event) and go through handleIntent, both
 * in onCreate and in onNewIntent. Pages call in through JavaScript prompts, which onJsPrompt hands
 * to parseJsMessage and, for forwarded methods, to sendJsMessage. Every outbound request (shares,
 * open/close notices, forwarded page calls) is a JSON string with a req_type, delivered by
 * starting JumpShareActivity, and replies to the page go back as a javascript: call to
 * msdkNativeCallback. Around this sit the title bar and toolbar with fling-driven hide/show
 * animations, a share sheet, file-chooser callbacks, screenshot helpers and a cellular-only HTTP
 * path; onCreate must build these in order because later steps read views and fields the earlier
 * steps set.
 */
package com.tencent.msdk.webview;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.msdkview.webview.WebViewActivityPrior;
import com.tencent.msdk.notice.eMSDK_SCREENDIR;
import com.tencent.msdk.tools.Base64Util;
import com.tencent.msdk.tools.FileUtils;
import com.tencent.msdk.tools.Http;
import com.tencent.msdk.tools.Logger;
import com.tencent.msdk.tools.T;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity
		implements OnItemClickListener, OnClickListener {

	/**
	 * Null until onCreate finds it in the inflated layout; recvEvent can run before that, so it
	 * checks for null instead of assuming the view exists.
	 */
	protected WebView mWebView;
	
	/**
	 * Set only from the "open_url" key of a start request. loadUrl loads it, onJsPrompt compares
	 * the prompting page's host with it, and getCurrentUrl compares it with the live URL.
	 */
	private String mOriginalUrl;
	private String mAdIds;
	private String mFavUrl;
	/**
	 * Filled by onReceivedTitle each time a page reports its title, and read later as the share
	 * title; it stays null until the first title arrives.
	 */
	private String mTitleStr;

	/**
	 * Both flags come from the start JSON (show_qq_share_icon / show_wx_share_icon) and decide
	 * which share entries getShareItems puts in the sheet.
	 */
	private boolean mSendToQQ;
	private boolean mSendToWeixin;
	/**
	 * After parsing, this holds the raw eMSDK_SCREENDIR value last requested, not an ActivityInfo
	 * constant; an unknown value is still stored, but no orientation is requested for it.
	 */
	private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	private TextView mWebTitle;
	private RelativeLayout mTitleBar;
	private LinearLayout mToolBar;
	private ViewGroup mParentLayout;
	private ViewGroup mWebViewLayout;
	private ImageButton mOpenQQBrowserBtn;
	private View mLandOpenQQBrowserBtn;
	private ImageButton mMoreBtn;
	private View mLandMoreBtn;
	private ImageButton mRefreshBtn;
	private ImageButton mStopBtn;
	private ImageButton mBackBtn;
	private ImageButton mForwardBtn;
	private ImageButton mBackUnclickableBtn;
	private ImageButton mForwardUnclickableBtn;
	private View mReturnAppBtn;

	/**
	 * The share-sheet widgets are created once, the first time initMoreDlg runs, and reused
	 * afterwards; they stay null until the sheet is first opened.
	 */
	private Button cancelBtn;
	private GridView mGridView;
	private SimpleAdapter mAdapter;
	private ArrayList<HashMap<String, Object>> mItemArrayList;

	/**
	 * Both dialogs are built lazily and reused; onDestroy dismisses whichever is showing so the
	 * window is not left attached to a finished activity.
	 */
	private Dialog mMoreDlg;
	private Dialog mDownloadDlg;
	private Class<?> mPayAPI;

	/**
	 * Pending page callbacks from the two file-chooser entry points. Each is handed its result
	 * exactly once in onActivityResult and then cleared, because a callback cannot be invoked
	 * twice.
	 */
	private ValueCallback<Uri> uploadFile;
	private ValueCallback<Uri[]> uploadFileArray;
	/**
	 * Passed to startActivityForResult by both chooser paths and matched in onActivityResult; it
	 * is the only request code this activity uses.
	 */
	private static final int FILECHOOSER_REQUESTCODE = 1;

	/**
	 * Read from the qqappid / wxappid extras and appended to the user agent in initWebView; when
	 * an extra is absent the field stays null and string concatenation writes the text "null" into
	 * the user agent.
	 */
	private String mQQAppId;
	private String mWXAppId;

	// js 解析错误码
	private static final int JS_CAN_NOT_PARSE = 0;
	private static final int JS_REMOTE_PARSE = 1;
	private static final int JS_NATIVE_PARSE = 2;

	/**
	 * Created near the end of onCreate and set to null in onDestroy, so onBackPressed checks it
	 * before posting the delayed teardown.
	 */
	private Handler mHandler;
    private WebViewActivityPrior  prior=null;
    /**
     * Tested at the top of each lifecycle, click and result handler; when false, the call is
     * forwarded to prior and the rest of the method is skipped.
     */
    private boolean isRunCppCode=false;
	private static final String TAG = "[MSDK WebViewActivity]";

	/* 横竖屏幕 */
	private int mWebViewOrientation;

	/* 是否进入全屏模式 */
	private boolean isFullScreen = false;

	/* 横屏或者竖屏不同的状态栏和工具栏 */
	private final String METAKEY_TITLEBAR = "titlebar_hideable";
	/**
	 * Manifest meta-data keys on this activity, read once by hiddenConfig; a missing key counts as
	 * false.
	 */
	private final String METAKEY_TOOLBAR = "toolbar_portrait_hideable";
	private final String METAKEY_TOOLBAR_LANDSCAPE = "toolbar_landscape_hideable";
	/**
	 * Fed every touch event the WebView receives, so onFling in WebviewGestureListener sees the
	 * same gestures that scroll the page.
	 */
	private GestureDetector mDetector;
	/**
	 * All three default to false, and only hiddenConfig sets them true; a fling animates only the
	 * bars whose flag is set for the current orientation.
	 */
	private Boolean titlebarHideable = false;
	private Boolean toolbarPortraitHideable = false;
	private Boolean toolbarLandscapeHideable = false;
	/**
	 * True while the bars are on screen. onFling flips it before starting an animation and returns
	 * early when it already matches, so repeated flings in one direction do not restart the
	 * animation.
	 */
	private Boolean mIsShow = true;
	/**
	 * These animators exist only on API 11 and later; on older systems initAnimation leaves them
	 * null and fills the Animation fields below instead.
	 */
	private ValueAnimator mTitleBarHide;
	private ValueAnimator mTitleBarShow;
	private ValueAnimator mToolBarHide;
	private ValueAnimator mToolBarShow;
	private ValueAnimator mColorHide;
	private ValueAnimator mColorShow;

	/**
	 * Both limits are pixel sizes read from dimension resources in initAnimation, so they scale
	 * with screen density.
	 */
	private int mFlingLimitY; // 触发滑动消失toolbar_portrait_hideable视图的Y轴距离限制
	private int mFlingLimitX; // 触发横向滑动WebView禁用滑动的X轴距离限制

	/**
	 * Longest side of the share thumbnail in pixels. A 1080x1920 capture is portrait, so the
	 * thumbnail becomes (int)(200*1080/1920) = 112 wide and 200 high.
	 */
	private static final int THUMB_SIZE = 200;

	/**
	 * Used only below API 11, where ValueAnimator is unavailable; the toolbar pair carries
	 * WebviewAnimationListener so visibility changes at the right moment.
	 */
	private Animation mAnimationTitlebarHide;
	private Animation mAnimationTitlebarShow;
	private Animation mAnimationToolbarHide;
	private Animation mAnimationToolbarShow;

	/**
	 * Title bar height in pixels; it is both the distance each bar slides and the numerator of the
	 * fling-based duration in onFling.
	 */
	private int mBarHeight;

	/**
	 * Set by recvEvent when a send_to_web_js event arrives before any WebView exists, as when the
	 * activity is first launched with a send-event intent; onCreate then finishes instead of
	 * inflating the layout.
	 */
	private boolean mIsWebviewNull = false;
	/**
	 * Makes the teardown in onDestroy run once, since it can be reached both from mDestroyRunnable
	 * and from the system's own onDestroy.
	 */
	private boolean mDestroyed = false;

	/**
	 * Every outbound message in this class goes through here: the JSON string travels as the
	 * view_ipc_message extra of a fresh activity start, so each call is a separate Intent and
	 * nothing is returned to the caller.
	 */
	private void sendIPCMessage(String data) {
		Intent intent=new Intent(this,JumpShareActivity.class);
		intent.putExtra("view_ipc_message",data);
		startActivity(intent);
	}

	/**
	 * Guards against calling finish a second time when a finish request arrives while the activity
	 * is already closing.
	 */
	public void finishView(){
		if(this.isFinishing()){
			Log.w(TAG, "WebviewActivity is finishing, no need to finish again");
		}else{
			Log.d(TAG, "WebviewActivity run finish");
			finish();
		}
	}

	/**
	 * Dispatches one send-event JSON on its req_type. A missing key or malformed JSON throws
	 * JSONException, which is caught, so the whole event is dropped. This can run from
	 * handleIntent inside onCreate before the layout exists, which is why setFullScreen and the
	 * send_to_web_js branch tolerate absent views.
	 */
	public void recvEvent(String info) {
		Log.d(TAG, "WebviewActivity receive : " + info);
		try {
			JSONObject jsonData = new JSONObject(info);

			String requestType = jsonData.getString("req_type");

			if ("set_fullscreen".equals(requestType)) {
				boolean isFull = jsonData.getBoolean("isFullScreen");
				setFullScreen(isFull);
			} else if ("set_webview_orientation".equals(requestType)) {
				String orientationValue = jsonData.getString("orientation");
				setWebviewOrientation(orientationValue);
			} else if ("send_to_web_js".equals(requestType)) {
				String postFunc = "msdkNativeCallback";
				String postParams = jsonData.getString("js_params");
				// Backslashes are doubled before quotes are escaped; in the reverse order the
				// backslash added before a quote would itself be doubled and end the JS string
				// early. Example: a'b\c becomes a'b\\c, then a\'b\\c.
				String escapedParams = postParams.replace("\\", "\\\\").replace("'", "\\'");
				// Produces a call such as javascript:msdkNativeCallback('{"k":1}'), run in the
				// current page's context.
				String sendToJsContent = String.format("javascript:%s('%s')",
						postFunc, escapedParams);
				Log.i(TAG, "Call js function:" + postFunc + " params:"
						+ postParams);

				if (mWebView != null) {
					mWebView.loadUrl(sendToJsContent);
				} else {
					mIsWebviewNull = true;
					Log.e(TAG, "WebView is null!");
				}
			} else if ("open_in_external_browser".equals(requestType)){
				String openUrl = jsonData.getString("open_url");
				doOpenBrowser(openUrl);
			} else if ("send_get_phone_number_request".equals(requestType)){
				String openUrl = jsonData.getString("open_url");
				// getInt throws when "port" is absent, which drops the event; the value is only
				// logged by sendGetPhoneNumberRequest.
				int port = jsonData.getInt("port");
				sendGetPhoneNumberRequest(openUrl, port);
			}
			else {
				Log.e(TAG, "Receive unknown request type!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上报WebView用的内核版本号
	 */
	private void sendReportTbsVersion(String tbsVersion) {
		// Reports which rendering core the WebView uses; initWebView builds the text as a
		// millisecond timestamp, a colon and the core description.
		try {
			JSONObject jsonData = new JSONObject();
			jsonData.put("req_type", "report_tbs_version");
			jsonData.put("tbs_version", tbsVersion);
			sendIPCMessage(jsonData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * webview start
	 */
	private void sendOpenEvent() {
		// Sent once, as the last step of a successful onCreate, after the first page load has
		// begun; it pairs with the close event sent from onDestroy.
		try {
			JSONObject jsonData = new JSONObject();
			jsonData.put("req_type", "webview_open");
			sendIPCMessage(jsonData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * webview close
	 */
	private void sendCloseEvent() {
		// Called only from onDestroy behind the mDestroyed guard, so the close notice goes out
		// once per activity.
		try {
			JSONObject jsonData = new JSONObject();
			jsonData.put("req_type", "webview_close");
			sendIPCMessage(jsonData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * QQ shares carry the image as a file path: a fresh full-screen JPEG written by
	 * getWebViewImagePath, or an empty string when capture fails. An unknown itemId keeps the
	 * session scene after logging.
	 */
	private void sendQQShare(String itemId) {
		String title = mTitleStr;
		String imgUrl = getWebViewImagePath();
		String targetUrl = mWebView.getUrl();
		int scene = eQQScene.QQScene_Session.val();
		if ("shareToQQ".equals(itemId))
			scene = eQQScene.QQScene_Session.val();
		else if ("shareToQzone".equals(itemId))
			scene = eQQScene.QQScene_QZone.val();
		else
			Log.w(TAG, "sendQQShare with unknown itemId");
		try {
			JSONObject jsonData = new JSONObject();
			jsonData.put("req_type", "button_send_to_qq");
			jsonData.put("webview_title", title);
			jsonData.put("imgUrl", imgUrl);
			jsonData.put("webview_target_url", targetUrl);
			jsonData.put("webview_scene", scene);
			sendIPCMessage(jsonData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Weixin shares carry the image inline as Base64 of the thumbnail JPEG, or an empty string
	 * when the capture fails; the target URL is whatever page is showing now, not mOriginalUrl.
	 */
	private void sendWXShare(String itemId) {
		String title = mTitleStr;
		String targetUrl = mWebView.getUrl();
		byte[] imgData = getWebViewImageData(false);
		String imgStr = "";
		if (imgData != null) {
			imgStr = Base64Util.encode(imgData);
		}
		int scene = eWechatScene.WechatScene_Session.val();
		if ("shareToWx".equals(itemId))
			scene = eWechatScene.WechatScene_Session.val();
		else if ("shareToWxfriend".equals(itemId))
			scene = eWechatScene.WechatScene_Timeline.val();
		else
			Log.w(TAG, "sendWXShare with unknown itemId");

		try {
			JSONObject jsonData = new JSONObject();
			jsonData.put("req_type", "button_send_to_wx");
			jsonData.put("webview_title", title);
			jsonData.put("webview_target_url", targetUrl);
			jsonData.put("webview_image_data_string", imgStr);
			jsonData.put("webview_scene", scene);
			sendIPCMessage(jsonData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does not open a browser itself; it asks the SDK side, through the OpenURLInExternalBrowser
	 * method, to open the page currently shown.
	 */
	private void openByOtherBrowser(String itemId) {
		try {
			String targetUrl = mWebView.getUrl();
			JSONObject jsonData = new JSONObject();
			jsonData.put("req_type", "javascript_method");
			jsonData.put("MsdkMethod", "OpenURLInExternalBrowser");
			jsonData.put("open_url", targetUrl);
			sendIPCMessage(jsonData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands the URL to whatever app handles ACTION_VIEW; when none is installed, the exception is
	 * caught and nothing else happens.
	 */
	private void doOpenBrowser(String openUrl){
		final Uri uri = Uri.parse(openUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards a page call to the SDK after filling in its image. req_type is always overwritten
	 * with javascript_method. MsdkMethod is read with getString, but callers only reach here after
	 * canParseJsMessage found that key.
	 */
	private void sendJsMessage(String data) {
		try {
			JSONObject jsonData = new JSONObject(data);
			jsonData.put("req_type", "javascript_method");
			String msdkMethod = jsonData.getString("MsdkMethod");
			Log.d(TAG, "MsdkMethod from js is " + msdkMethod);
			if (msdkMethod.equals("WGSendToQQ") ||
					msdkMethod.equals("WGSendToQQWithPhoto") ||
					msdkMethod.equals("WGSendToQQWithMiniApp")) {
				// QQ methods take the image as a path, in this order: a page-supplied imgUrl, then
				// imgData saved to a file, then a fresh page screenshot.
				String imgUrl = null;
				if (jsonData.has("imgUrl")) {
					imgUrl = jsonData.getString("imgUrl");
				}
				if (TextUtils.isEmpty(imgUrl)) {
					String imgData = null;
					if (jsonData.has("imgData")) {
						imgData = jsonData.getString("imgData");
					}
					if (TextUtils.isEmpty(imgData)) {
						imgUrl = getWebViewImagePath();
						Log.d(TAG, "screen capture path is:" + imgUrl);
					} else {
						// The decoded file path replaces the raw data in the forwarded message, so
						// the Base64 payload is not sent on.
						imgUrl = getJsImgDataPath(imgData);
						Log.d(TAG, "data to path is:" + imgUrl);
						jsonData.remove("imgData");
					}
				} else {
					Log.d(TAG, "web path is:" + imgUrl);
				}
				jsonData.put("imgUrl", imgUrl);
			} else if (msdkMethod.equals("WGSendToWeixinWithMusic") ||
					msdkMethod.equals("WGSendToWeiXinWithUrl") ||
					msdkMethod.equals("WGSendToWeixin") ||
					msdkMethod.equals("WGSendToWXWithMiniApp")) {
				// Weixin methods keep a page imgUrl as is. Otherwise imgData becomes an
				// imgFilePath, and when there is no usable file the page thumbnail goes inline as
				// webview_image_data_string.
				String imgUrl = "";
				if (jsonData.has("imgUrl")) {
					imgUrl = jsonData.getString("imgUrl");
				}
				if (TextUtils.isEmpty(imgUrl)) {
					String imgData = "";
					String imgPath = "";
					if (jsonData.has("imgData")) {
						imgData = jsonData.getString("imgData");
						imgPath = getJsImgDataPath(imgData);
						Log.d(TAG, "img path is:" + imgPath);
						jsonData.remove("imgData");
					}
					if (TextUtils.isEmpty(imgPath)) {
						byte[] imgEncodeData = getWebViewImageData(false);
						String imgStr = "";
						if (imgEncodeData != null) {
							imgStr = Base64Util.encode(imgEncodeData);
						}
						jsonData.put("webview_image_data_string", imgStr);
					} else {
						jsonData.put("imgFilePath", imgPath);
					}
				}
			} else if (msdkMethod.equals("WGSendToWeixinWithPhoto")) {
				String imgUrl = "";
				if (jsonData.has("imgUrl")) {
					imgUrl = jsonData.getString("imgUrl");
				}
				if (TextUtils.isEmpty(imgUrl)) {
					String imgData = "";
					String imgPath = "";
					if (jsonData.has("imgData")) {
						imgData = jsonData.getString("imgData");
						imgPath = getJsImgDataPath(imgData);
						Log.d(TAG, "img path is:" + imgPath);
						jsonData.remove("imgData");
					}
					if (TextUtils.isEmpty(imgPath)) {
						byte[] imgEncodeData = getWebViewImageData(true);
						String imgStr = "";
						if (imgEncodeData != null) {
							imgStr = Base64Util.encode(imgEncodeData);
							Log.d(TAG, "data str is:" + imgStr);
						}
						jsonData.put("webview_image_data_string", imgStr);
					} else {
						jsonData.put("imgFilePath", imgPath);
					}
				}
			} else if(msdkMethod.equals("WGSendMessageToNative")){
				// getString throws JSONException when MsgData is absent, so such a message is
				// dropped instead of forwarded.
				String data_value = jsonData.getString("MsgData");
				jsonData.put("MsgData", data_value);
			}

			sendIPCMessage(jsonData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * Setup order matters: process-level WebView choices (data suffix, core selection) come first,
     * then window features, resources, intent handling, inflation and finally the views that
     * depend on the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		//为webview设置路径后缀
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P&&Application.getProcessName().contains("msdk_inner_webview")) {
			try {
				android.webkit.WebView.setDataDirectorySuffix("msdk_inner_webview");
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
			}
		}
        Intent intent = getIntent();
		boolean isFull = false;
        if (intent != null) {
			boolean isCloseX5 = intent.getBooleanExtra("webview_close_x5", false);
			isFull = intent.getBooleanExtra("full_screen",false);
			Log.d(TAG, "Close X5 : " + isCloseX5);
			// Forcing the system WebView has to happen before setContentView inflates the WebView,
			// which is why it is decided here from the intent.
			if (isCloseX5) {
				QbSdk.forceSysWebView();
			}
			if (intent.hasExtra("qqappid")) {
				mQQAppId = intent.getStringExtra("qqappid");
			}
			if (intent.hasExtra("wxappid")) {
				mWXAppId = intent.getStringExtra("wxappid");
			}
        }
        isRunCppCode=true;
        Log.d(TAG,"isRunCppCode : "+isRunCppCode);
        if (!isRunCppCode) {
            if (prior == null) {
                prior = new WebViewActivityPrior(this);
            }
            prior.onCreate(savedInstanceState);
            return;
        }
        // Window features must be requested before setContentView, or the platform throws;
        // hardware acceleration is set as a window flag at the same point.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Resource ids are resolved at run time; a zero layout id means the layout could not be
		// found, so the activity closes rather than inflating nothing.
		WebViewResID.init(this);
		int contentViewId = WebViewResID.layout_thrdcall_window;
		if (contentViewId == 0x00) {
			Log.e(TAG, "WVMResID.layout_thrdcall_window == 0x00");
			finish();
			return;
		}

		// A launch in landscape always goes fullscreen, matching onConfigurationChanged, which
		// applies the same flag on rotation into landscape.
		if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
			mWebViewOrientation = Configuration.ORIENTATION_LANDSCAPE;

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			mWebViewOrientation = Configuration.ORIENTATION_PORTRAIT;
		}

		// The hideable flags must be known before any fling can arrive, and the detector below is
		// created right after.
		hiddenConfig();

		mDetector = new GestureDetector(this, new WebviewGestureListener());

		// Runs before the layout exists: a start request fills mOriginalUrl and the share flags
		// that loadUrl and the sheet read later, while a send-event request runs recvEvent with no
		// WebView yet.
		handleIntent(this.getIntent());

		if (mIsWebviewNull) {
			Log.e(TAG, "SendToJs while Webview is Null!!");
			finish();
			return;
		}

		setContentView(contentViewId);

		mWebView = findViewById(WebViewResID.webview);
		if (mWebView == null) {
			Log.e(TAG, "Fail to instance webview!!!");
			finish();
			return;
		}

		// The detector only observes; returning false leaves the event to the WebView, so
		// scrolling and taps still work.
		mWebView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mDetector.onTouchEvent(event);
				return false;
			}
		});

		// initWebView must precede loadUrl so the clients, settings and user agent apply to the
		// first request; initLayout must precede initToolbarStatus and changeBackForwordBtnState,
		// which use the buttons it finds.
		initWebView();
		initLayout();
		loadUrl();
		initToolbarStatus();
		changeBackForwordBtnState();
		initAnimation();
        mHandler = new Handler();
		// Applied only after initLayout, since setFullScreen needs the bars; because isFullScreen
		// starts false, a false extra does nothing here.
		setFullScreen(isFull);
		sendOpenEvent();
    }
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (!isRunCppCode) {
			prior.onNewIntent(intent);
			return;
		}
		if (intent != null && mWebView != null) {
			handleIntent(intent);
			// 新的打开请求需要加载新的页面
			if (intent.hasExtra("method_start_view")) {
				loadUrl();
			}
		} else {
			return;
		}
	}

	@Override
    public void onBackPressed() {
        if(!isRunCppCode){
            prior.onBackPressed();
        }
        else {
            // 延迟销毁webview
            if(mHandler!=null){
                // onDestroy removes this callback, so if the system tears the activity down first,
                // the delayed call is cancelled.
                mHandler.postDelayed(mDestroyRunnable, 1000);
            }
        }

		if(this.isFinishing()){
			Log.w(TAG, "WebviewActivity is finishing, no need to call finish again");
		}else{
			Log.w(TAG, "call finish");
			finish();
		}
    }

    private Runnable mDestroyRunnable = new Runnable() {

        @Override
        public void run() {
            Log.d(TAG,"Runnable webview will be destroy");
            onDestroy();
        }
    };
	@Override
	public void onDestroy() {
		super.onDestroy();
        if (!isRunCppCode) {
            prior.onDestroy();
            return;
        }
        // 延迟销毁已执行过时，系统的onDestroy不再重复关闭webview
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        Log.d(TAG,"webview will be destroy");
		sendCloseEvent();
		if(mHandler!=null){
            mHandler.removeCallbacks(mDestroyRunnable);
        }
		if (mWebView != null) {
			mWebView.removeAllViews();
			if (mParentLayout != null) {
				mParentLayout.removeView(mWebView);
			}
			mWebView.destroy();
		}
		if (mMoreDlg != null && mMoreDlg.isShowing()) {
			mMoreDlg.dismiss();
			mMoreDlg = null;
		}
		if (mDownloadDlg != null && mDownloadDlg.isShowing()) {
			mDownloadDlg.dismiss();
			mDownloadDlg = null;
		}
        mHandler = null;
        deleteWxGamelinePicture();
        LoadingView.destroy();
		// When the configuration asks for it, the whole process is killed, taking the WebView's
		// native state with it.
		if (ConfigManager.killWebViewProcess(getApplicationContext())) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (!isRunCppCode) {
            prior.onConfigurationChanged(newConfig);
            return;
        }
		if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			mWebViewOrientation = Configuration.ORIENTATION_LANDSCAPE;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			initToolbarStatus();
		} else {
			mWebViewOrientation = Configuration.ORIENTATION_PORTRAIT;
			if (isFullScreen) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			initToolbarStatus();
		}
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (!isRunCppCode) {
            prior.onActivityResult(requestCode,resultCode,data);
            return;}
		Log.d(TAG, "WVMActivity onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);
		if(resultCode==RESULT_OK){
			switch(requestCode){
				case FILECHOOSER_REQUESTCODE:
					if (null != uploadFileArray) {
						Uri[] results = null;
						if (data == null) {
							results = null;
						} else {
							// The picker returns one item, so the array holds exactly one Uri; a
							// null data Intent delivers null.
							results = new Uri[]{data.getData()};
						}
						uploadFileArray.onReceiveValue(results);
						uploadFileArray = null;
					} else if (null != uploadFile) {
						Uri result = null;
						if (data != null
								&& resultCode == Activity.RESULT_OK)
							result = data.getData();
						uploadFile.onReceiveValue(result);
						uploadFile = null;
					}
					break;
			}
		}else{
			if (resultCode == Activity.RESULT_CANCELED) {
				if (null != uploadFileArray) {
					uploadFileArray.onReceiveValue(null);
					uploadFileArray = null;
				}
				if (null != uploadFile) {
					uploadFile.onReceiveValue(null);
					uploadFile = null;
				}
			}
		}
	}

	/**
	 * Toggles the window fullscreen flag and both bars together. Leaving fullscreen calls
	 * initToolbarStatus, so in landscape the title bar stays hidden even here.
	 */
	public void setFullScreen(boolean isFull) {
		Log.d(TAG, "Set full screen:" + isFull);
		if (!isRunCppCode) {
			prior.setFullScreen(isFull);
			return;
		}
		// Before the layout is set, for a start with a send-event intent, there are no bars to change.
		if (isFullScreen == isFull || mTitleBar == null)
			return;

		this.isFullScreen = isFull;

		// The window's current attributes are edited and written back, so only the fullscreen bit
		// changes.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		if (isFull) {
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			this.getWindow().setAttributes(lp);
			mTitleBar.setVisibility(View.GONE);
			mToolBar.setVisibility(View.GONE);
		} else {
			lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			this.getWindow().setAttributes(lp);
			mTitleBar.setVisibility(View.VISIBLE);
			mToolBar.setVisibility(View.VISIBLE);
			initToolbarStatus();
		}
	}

	/**
	 * Expects the decimal text of an eMSDK_SCREENDIR value. Non-numeric text is caught and changes
	 * nothing; an unknown number is stored but requests nothing. Landscape maps to
	 * SENSOR_LANDSCAPE, so either landscape direction is allowed.
	 */
	public void setWebviewOrientation(String orientation) {
		try {
			mOrientation = Integer.parseInt(orientation);
			if (mOrientation == eMSDK_SCREENDIR.eMSDK_SCREENDIR_SENSOR.val())
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			else if(mOrientation == eMSDK_SCREENDIR.eMSDK_SCREENDIR_PORTRAIT.val())
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else if (mOrientation == eMSDK_SCREENDIR.eMSDK_SCREENDIR_LANDSCAPE.val())
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else
			{
				Log.w(TAG, "mOrientation is " + mOrientation + ", type error");
			}
		} catch(java.lang.NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads this activity's manifest meta-data. Absent keys default to false, and any lookup
	 * failure is caught and leaves all three flags false, so no bar ever hides on a fling.
	 */
	private void hiddenConfig() {
		try {
			ActivityInfo info = this.getPackageManager().getActivityInfo(
					this.getComponentName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			if (bundle == null) {
				Log.d(TAG, "Does't config meta data.");
				return;
			}
			Boolean titlebar = bundle.getBoolean(METAKEY_TITLEBAR,false);
			if (titlebar) titlebarHideable = true;
			Boolean toolbar = bundle.getBoolean(METAKEY_TOOLBAR,false);
			if (toolbar) toolbarPortraitHideable = true;
			Boolean toolbarLandscape = bundle.getBoolean(METAKEY_TOOLBAR_LANDSCAPE,false);
			if (toolbarLandscape) toolbarLandscapeHideable = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exactly one command per intent, checked in order: start, finish, send-event. A null intent
	 * or an empty start payload closes the activity.
	 */
	private void handleIntent(Intent intent) {
		Log.d(TAG, "handle intent WebviewActivity");
		if (intent == null) {
			Log.e(TAG,
					"Start WebViewActivity error, without Intent data!");
			finish();
			return;
		}

		String data = "";
		if (intent.hasExtra("method_start_view")) {
			data = intent.getStringExtra("method_start_view");
			if (T.ckIsEmpty(data)) {
				Log.e(TAG,
						"Start WebViewActivity error, start info is empty!");
				finish();
				return;
			}

			try {
				// show_qq_share_icon, show_wx_share_icon and open_url are required; a missing one
				// throws and finish is called, although fields set before the failing key keep
				// their new values.
				JSONObject jsonData = new JSONObject(data);

				mSendToQQ = jsonData.getBoolean("show_qq_share_icon");
				mSendToWeixin = jsonData.getBoolean("show_wx_share_icon");
				mOriginalUrl = jsonData.getString("open_url");

				// Optional key: without it, the current requested orientation stays as it is.
				if(jsonData.has("screen_orientation")){
					mOrientation = jsonData.getInt("screen_orientation");
					if(mOrientation == eMSDK_SCREENDIR.eMSDK_SCREENDIR_SENSOR.val())
					{
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
					else if(mOrientation == eMSDK_SCREENDIR.eMSDK_SCREENDIR_PORTRAIT.val())
					{
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					else if(mOrientation == eMSDK_SCREENDIR.eMSDK_SCREENDIR_LANDSCAPE.val())
					{
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
					else
					{
						Log.w(TAG, "mOrientation is " + mOrientation + ", type error");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		} else if (intent.hasExtra("method_finish_view")) {
			Log.d(TAG, "Start to finish WebviewActivity");
			finishView();
		} else if (intent.hasExtra("method_send_event")) {
			data = intent.getStringExtra("method_send_event");
			recvEvent(data);
		} else {
			Log.e(TAG,
					"WebViewActivity receive undefine method name");
		}
	}

	/**
	 * Every button found here must exist in the layout, since setOnClickListener is called on each
	 * result without a null check. All clicks go to onClick.
	 */
	private void initLayout() {
		mParentLayout = findViewById(WebViewResID.playout);
		mWebViewLayout = findViewById(WebViewResID.webview_framelayout);
		mWebTitle = findViewById(WebViewResID.webTitle);
		mTitleBar = findViewById(WebViewResID.titleBar);
		mToolBar = findViewById(WebViewResID.toolbar);
		mRefreshBtn = findViewById(WebViewResID.refresh);
		mRefreshBtn.setOnClickListener(this);
		mStopBtn = findViewById(WebViewResID.stop);
		mStopBtn.setOnClickListener(this);
		mBackBtn = findViewById(WebViewResID.back);
		mBackBtn.setOnClickListener(this);
		mBackUnclickableBtn = findViewById(WebViewResID.backUnclickable);
		mForwardBtn = findViewById(WebViewResID.forward);
		mForwardBtn.setOnClickListener(this);
		mForwardUnclickableBtn = findViewById(WebViewResID.forwardUnclickable);
		mLandOpenQQBrowserBtn = findViewById(WebViewResID.land_openByQQBrowser);
		mLandOpenQQBrowserBtn.setOnClickListener(this);
		mLandMoreBtn = findViewById(WebViewResID.land_more);
		mLandMoreBtn.setOnClickListener(this);
		mReturnAppBtn = findViewById(WebViewResID.return_app);
		mReturnAppBtn.setOnClickListener(this);
		mOpenQQBrowserBtn = findViewById(WebViewResID.openByQQBrowser);
		mOpenQQBrowserBtn.setOnClickListener(this);
		mMoreBtn = findViewById(WebViewResID.more);
		mMoreBtn.setOnClickListener(this);
        //loading Button
        String colorString=ConfigManager.getWebViewLoadingBackgroundHexColor(this);
        // The loading overlay appears only when a background colour is configured; it is cancelled
        // when a page finishes or when the page first prompts native code.
        if(colorString.length()>0) {
            Log.d(TAG, "get webView loading background hex color" + colorString);
            LoadingView loadingView=new LoadingView(this,colorString);
            loadingView.addViewToGroup(mWebViewLayout);
            LoadingView.start();
        } else{
            Log.d(TAG,"no set loading background hex color"+colorString);
        }
	}

	/**
	 * In landscape or fullscreen the title bar is hidden and the containers of the landscape-only
	 * buttons are shown; otherwise the reverse. The margins are reset to 0 to undo any negative
	 * offsets left by the hide animators.
	 */
	private void initToolbarStatus() {
		if (Configuration.ORIENTATION_LANDSCAPE == mWebViewOrientation || isFullScreen){
			mTitleBar.setVisibility(View.GONE);
			((View) mLandMoreBtn.getParent()).setVisibility(View.VISIBLE);
			((View) mLandOpenQQBrowserBtn.getParent()).setVisibility(View.VISIBLE);
		} else {
			mTitleBar.setVisibility(View.VISIBLE);
			((View) mLandMoreBtn.getParent()).setVisibility(View.GONE);
			((View) mLandOpenQQBrowserBtn.getParent()).setVisibility(View.GONE);
		}

		MarginLayoutParams titlebarLp = (MarginLayoutParams)mTitleBar.getLayoutParams();
		titlebarLp.topMargin = 0;
		mTitleBar.setLayoutParams(titlebarLp);
		MarginLayoutParams toolbarLp = (MarginLayoutParams)mToolBar.getLayoutParams();
		toolbarLp.bottomMargin = 0;
		mToolBar.setLayoutParams(toolbarLp);
	}

	/**
	 * 判断js消息是否含有MsdkMethod字段
	 */
	private boolean canParseJsMessage(String data) {
		// Invalid JSON and empty text count as not parseable, so such prompts fall through to the
		// WebView's default prompt handling.
		boolean bCanParse = false;

		if (!T.ckIsEmpty(data)) {
			try {
				JSONObject jsonObj = new JSONObject(data);
				if (jsonObj.has("MsdkMethod")) {
					bCanParse = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Log.d(TAG, "Can parse js message:" + bCanParse);

		return bCanParse;
	}

	/**
	 * Some methods are answered in place, and the returned string becomes the value of the page's
	 * prompt() call. Everything else is forwarded through sendJsMessage and answered with an empty
	 * string. Invalid JSON also yields an empty string.
	 */
	private String parseJsMessage(String data) {
		try {
			JSONObject jsonData = new JSONObject(data);

			String jsMethod = jsonData.optString("MsdkMethod", "");
			Log.d(TAG, "jsMethod:" + jsMethod);
			if ("WGGetWXGameLinePicture".equals(jsMethod)) {
				return WGGetWXGameLinePicture();
			} else if ("WGSetFullScreen".equals(jsMethod)) {
				boolean isFull = jsonData.optBoolean("isFullScreen", false);
				setFullScreen(isFull);
				return "";
			} else if ("WGSetWebviewOrientation".equals(jsMethod)) {
				String orientation = jsonData.optString("orientation", "");
				setWebviewOrientation(orientation);
				return "";
			} else if ("isAppInstalled".equals(jsMethod)) {
				// JsBridge gets the full message and its boolean result returns to the page as the
				// text "true" or "false".
				return String.valueOf(JsBridge.isAppInstalled(this, data));
			} else {
				sendJsMessage(data);
				return "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Removes JavaScript interfaces some system WebViews register by default, leaving the
			// prompt handler below as the page's route into native code.
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			mWebView.removeJavascriptInterface("accessibility");
			mWebView.removeJavascriptInterface("accessibilityTraversal");
		}
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mTitleStr = title;
			}

			/**
			 * x5 for js call web back
			 */
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
									  String defaultValue, JsPromptResult result) {

				Log.d(TAG, "onJsPrompt:" + message);
				// Any prompt, even one not meant for the bridge, dismisses the loading overlay.
				LoadingView.cancel();
				// Only pages on the host of the page the game opened reach the bridge.
				if (canParseJsMessage(message) && T.isSameHost(url, mOriginalUrl)) {
					String sParsedResult = parseJsMessage(message);
					// 返回结果
					if (T.ckIsEmpty(sParsedResult)) {
						// An empty result confirms with no value; any other result confirms with
						// that text as the prompt's return value.
						result.confirm();
					} else {
						result.confirm(sParsedResult);
					}
					return true;
				}
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String msg,
									 JsResult jsresult) {
				// The pay library's hook returns 0 when it consumed the alert; the alert is then
				// cancelled and no dialog is shown. -1 (library absent or reflection failure) or
				// any other value leaves the normal alert in place.
				if (h5PayHook(view, url, msg, jsresult) == 0) {
					jsresult.cancel();
					return true;
				}
				return super.onJsAlert(view, url, msg, jsresult);
			}

			// Single-file entry point. Both entry points launch the same chooser with the same
			// request code, so onActivityResult tells them apart only by which callback is still
			// pending.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String req) {
				Log.d(TAG, "openFileChooser " + acceptType + " "+req);
				if (uploadFile != null) {
					// Callback cant be reused. You need to invoke callback with
					// null every time before new callback assignment.
					uploadFile.onReceiveValue(null);
				}
				uploadFile = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				// Any MIME type is offered; the page's acceptType is only logged.
				i.setType("*/*");
				try {
					startActivityForResult(Intent.createChooser(i, getResources().getString(WebViewResID.str_upload_file_title)),FILECHOOSER_REQUESTCODE);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}

			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				if (uploadFileArray != null) {
					// Callback cant be reused. You need to invoke callback with
					// null every time before new callback assignment.
					uploadFileArray.onReceiveValue(null);
				}
				uploadFileArray = filePathCallback;
				Log.d(TAG, "onShowFileChooser");
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				try {
					startActivityForResult(Intent.createChooser(intent, getResources().getString(WebViewResID.str_upload_file_title)),FILECHOOSER_REQUESTCODE);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				// Returning true tells the WebView that the app owns the request, so
				// uploadFileArray must later be completed, which onActivityResult does.
				return true;
			}

			// Video player for webkit
			private View mCustomView;
			// Full-screen video state: the player view added over the window, its callback, and
			// the orientation and system UI flags to restore when it is hidden.
			private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
			private int mOriginalOrientation;
			private int mOriginalSystemUiVisibility;

			@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
			public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
				MLog.i("onShowCustomView");
				if (WebViewActivity.this.isFinishing()) {
					MLog.e("onShowCustomView activity is null!");
					return;
				}

				// Store the view and its callback for later (to kill it
				// properly)
				if (mCustomView != null) {
					onHideCustomView();
					return;
				}

				mCustomView = view;
				view.setBackgroundColor(Color.BLACK);

				mCustomViewCallback = callback;

				if (WebViewActivity.this.getWindow() != null) {
					mOriginalSystemUiVisibility = WebViewActivity.this.getWindow().getDecorView().getSystemUiVisibility();
					ViewGroup decor = (ViewGroup) WebViewActivity.this.getWindow().getDecorView();
					// The player view goes into the decor view at full size, covering the whole
					// activity layout.
					decor.addView(mCustomView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					WebViewActivity.this.getWindow().getDecorView().setSystemUiVisibility(3846);
				}

				// Save the requested orientation, and then go into landscape
				// mode (watching a video is really a horizontal task)
				mOriginalOrientation = WebViewActivity.this.getRequestedOrientation();
				WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}

			@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
			public void onHideCustomView() {
				MLog.i("onHideCustomView");
				if (WebViewActivity.this.getWindow() == null || WebViewActivity.this.isFinishing()) {
					MLog.e("onShowCustomView activity or window is null!");
					return;
				}
				// Hide the custom view.
				ViewGroup decor = (ViewGroup) WebViewActivity.this.getWindow().getDecorView();
				decor.removeView(mCustomView);
				mCustomView = null;

				WebViewActivity.this.getWindow().getDecorView().setSystemUiVisibility(
						mOriginalSystemUiVisibility);

				// Restores the orientation and system UI flags saved in onShowCustomView.
				WebViewActivity.this.setRequestedOrientation(mOriginalOrientation);

				if (mCustomViewCallback != null) {
					// Tells the player it has left full screen; the callback is cleared so it is
					// notified once.
					mCustomViewCallback.onCustomViewHidden();
					mCustomViewCallback = null;
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@SuppressLint("NewApi")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "loading url:" + url);
				if (!url.contains("://")) {
					return false;
				}

				if (!(url.startsWith("http") || url.startsWith("https")
						|| url.startsWith("file") || url.startsWith("ftp"))) {
					try {
						Intent intent = Intent.parseUri(url,
								Intent.URI_INTENT_SCHEME);
						// Forcing BROWSABLE and clearing component and selector means the link
						// resolves only by action, data and category, never to a component the
						// page names.
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.setComponent(null);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
							intent.setSelector(null);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}

				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
                LoadingView.cancel();
				changeBackForwordBtnState();
				doAfterStop();
				mWebTitle.setText(mWebView.getTitle());
				h5PayInit(view);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				doAfterStartLoading();
				mWebTitle.setText(mWebView.getTitle());
			}
		});
		// The user agent is extended with the SDK version and the two app ids, so pages can
		// identify the host app from request headers.
		WebSettings webSetting = mWebView.getSettings();
		// 禁止file协议页面跨域访问
		webSetting.setAllowFileAccessFromFileURLs(false);
		webSetting.setAllowUniversalAccessFromFileURLs(false);

		// Enable JavaScript for access web
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);
		// Fixes text scaling at 100%, so the system font-size setting does not change page layout.
		webSetting.setTextZoom(100);

		// 对MSDK版本信息 发送给web端/
		webSetting.setUserAgentString(webSetting.getUserAgentString()
				+ " MSDK/" + MSDKEnv.getInstance().getMSDKVersion() + " QQAPPID/"
				+ mQQAppId + " WXAPPID/" + mWXAppId);
		Log.d(TAG, "Tbs useragent : " + webSetting.getUserAgentString());

		// 上报Tbs版本号
		String tbsVersion = String.valueOf(System.currentTimeMillis()) + ":";
		// A non-null X5 extension means the TBS core is rendering; otherwise the system WebView is
		// in use, and the report says which.
		if (mWebView.getX5WebViewExtension() != null) {
			tbsVersion += "Using Tbs webview core. TbsCoreVersion:"
					+ WebView.getTbsCoreVersion(this) + " "
					+ "TbsSDKVersion:" + WebView.getTbsSDKVersion(this);
		} else {
			tbsVersion += "Using System webview core.";
		}
		sendReportTbsVersion(tbsVersion);

		// 添加第三方Cookie支持
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop on, third-party cookies are off by default in WebView, so they are
			// enabled explicitly for this view.
			CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView,
					true);
		}
	}

	/**
	 * When the current intent was not a start request, mOriginalUrl can be null and nothing is
	 * loaded.
	 */
	private void loadUrl() {
		if (T.ckIsEmpty(mOriginalUrl)) {
			Log.w(TAG, "mOriginalUrl is empty!");
			return;
		}
		mWebView.loadUrl(mOriginalUrl);
	}

	@Override
	public void onClick(View v) {
		if (!isRunCppCode) {
			prior.onClick(v);
			return;
		}
		int id = v.getId();

		if (id == WebViewResID.back) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
			return;
		}
		if (id == WebViewResID.forward) {
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			}
			return;
		}
		if (id == WebViewResID.refresh) {
			mWebView.reload();
			return;
		}
		if (id == WebViewResID.stop) {
			mWebView.stopLoading();
			return;
		}
		if (id == WebViewResID.return_app) {
			onBackPressed();
			return;
		}
		// Both the portrait and landscape more buttons open the same sheet, which initMoreDlg
		// refreshes before it is shown.
		if (id == WebViewResID.more || id == WebViewResID.land_more) {
			initMoreDlg();
			if (mMoreDlg != null) {
				mMoreDlg.show();
			}
			return;
		}
		if (id == WebViewResID.openByQQBrowser || id == WebViewResID.land_openByQQBrowser) {
			openByQQBrowser();
			return;
		}
	}

	// 内部类,低版本系统下工具栏显示/隐藏动画监听
	class WebviewAnimationListener implements AnimationListener {

		/**
		 * Used only on pre-API-11 toolbar animations. Hiding sets the bars GONE as the animation
		 * starts; showing restores them when it ends. The title bar is left alone in landscape
		 * because initToolbarStatus keeps it hidden there.
		 */
		private static final int STATE_SHOW = 1;
		private static final int STATE_HIDE = 2;

		private int state = 0;

		public WebviewAnimationListener(int state) {
			this.state = state;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (state == STATE_SHOW) { // 显示状态
				if (mToolBar.getVisibility() == View.GONE) {
					mToolBar.setVisibility(View.VISIBLE);
				}

				if(Configuration.ORIENTATION_LANDSCAPE != mWebViewOrientation && mTitleBar.getVisibility() == View.GONE) {
					mTitleBar.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onAnimationStart(Animation animation) {
			if (state == STATE_HIDE) { // 隐藏状态
				mToolBar.setVisibility(View.GONE);

				if (Configuration.ORIENTATION_LANDSCAPE != mWebViewOrientation) {
					mTitleBar.setVisibility(View.GONE);
				}

			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}

	/**
	 * Turns vertical flings on the WebView into hide or show animations for the bars. It always
	 * returns false, so the WebView still handles the fling.
	 */
	class WebviewGestureListener extends GestureDetector.SimpleOnGestureListener {
		@SuppressLint("NewApi")
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Content height times scale gives on-screen pixels. Example: 800 at scale 2.0 is
			// 1600, below a 1700-pixel view plus 60, so no hide happens when the page barely
			// scrolls.
			int contentHeight = (int) (mWebView.getContentHeight() * mWebView.getScale());
			if (mIsShow && contentHeight < (mWebView.getHeight() + 60)) {
				Log.d(TAG, "contentHeight : " + contentHeight
						+ "WebViewHeight" + (mWebView.getHeight() + 60));
				return false;
			}
			// 横向滑动禁用webview滑动
			if ((e1.getX() - e2.getX()) > mFlingLimitX ||
					(e2.getX() - e1.getX()) > mFlingLimitX) {
				return false;
			}
			// 向上滑动
			if ((e1.getY() - e2.getY()) > mFlingLimitY) {
				if (!mIsShow) {
					return false;
				}
				mIsShow = false;
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						// An upward fling has negative velocityY, so its negation is positive.
						// Example: bar height 120 and velocityY -3000 give 120*1000*5/3000 = 200
						// ms; faster flings give shorter animations.
						int duration = (int)(mBarHeight * 1000 * 5 / -velocityY);
						setAnimationDuration(duration);
						if (titlebarHideable) {
							mTitleBarHide.start();
						}

						// The toolbar and its colour fade run only when the hideable flag for the
						// current orientation is set; the title bar uses its own flag in both
						// orientations.
						if (Configuration.ORIENTATION_LANDSCAPE == mWebViewOrientation) {
							if (toolbarLandscapeHideable) {
								mToolBarHide.start();
								mColorHide.start();
							}
						} else {
							if (toolbarPortraitHideable) {
								mToolBarHide.start();
								mColorHide.start();
							}
						}
					} else {
						if (titlebarHideable) {
							mTitleBar.startAnimation(mAnimationTitlebarHide);
						}

						if (Configuration.ORIENTATION_LANDSCAPE == mWebViewOrientation) {
							if (toolbarLandscapeHideable) {
								mToolBar.startAnimation(mAnimationToolbarHide);
							}
						} else {
							if (toolbarPortraitHideable) {
								mToolBar.startAnimation(mAnimationToolbarHide);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 向下滑动
			} else if ((e2.getY() - e1.getY()) > mFlingLimitY) {
				if (mIsShow) {
					return false;
				}
				mIsShow = true;
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						int duration = (int)(mBarHeight * 1000 * 5 / velocityY);
						setAnimationDuration(duration);
						if (titlebarHideable) {
							mTitleBarShow.start();
						}

						if (Configuration.ORIENTATION_LANDSCAPE == mWebViewOrientation) {
							if (toolbarLandscapeHideable) {
								mToolBarShow.start();
								mColorShow.start();
							}
						} else {
							if (toolbarPortraitHideable) {
								mToolBarShow.start();
								mColorShow.start();
							}
						}
					} else {
						if (titlebarHideable) {
							mTitleBar.startAnimation(mAnimationTitlebarShow);
						}

						if (Configuration.ORIENTATION_LANDSCAPE == mWebViewOrientation) {
							if (toolbarLandscapeHideable) {
								mToolBar.startAnimation(mAnimationToolbarShow);
							}
						} else {
							if (toolbarPortraitHideable) {
								mToolBar.startAnimation(mAnimationToolbarShow);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	}

	@SuppressLint("NewApi")
	private void setAnimationDuration(int duration) {
		mTitleBarHide.setDuration(duration);
		mTitleBarShow.setDuration(duration);
		mToolBarHide.setDuration(duration);
		mToolBarShow.setDuration(duration);
		mColorHide.setDuration(duration);
		mColorShow.setDuration(duration);
	}

	@SuppressLint("NewApi")
	private void initAnimation() {
		Resources resources = this.getResources();
		mFlingLimitX = resources.getDimensionPixelSize(WebViewResID.dimen_fling_limit_x);
		mFlingLimitY = resources.getDimensionPixelSize(WebViewResID.dimen_fling_limit_y);

		// below android 3.0
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mAnimationToolbarHide = AnimationUtils.loadAnimation(this, WebViewResID.anim_toolbar_hide);
			mAnimationToolbarHide.setAnimationListener(new WebviewAnimationListener(WebviewAnimationListener.STATE_HIDE));
			mAnimationToolbarShow = AnimationUtils.loadAnimation(this, WebViewResID.anim_toolbar_show);
			mAnimationToolbarShow.setAnimationListener(new WebviewAnimationListener(WebviewAnimationListener.STATE_SHOW));

			mAnimationTitlebarHide = AnimationUtils.loadAnimation(this, WebViewResID.anim_titlebar_hide);
			mAnimationTitlebarShow = AnimationUtils.loadAnimation(this, WebViewResID.anim_titlebar_show);
		} else {
			// The 120 ms default holds until the first fling replaces it through
			// setAnimationDuration.
			int duration = 120;
			mBarHeight = resources.getDimensionPixelSize(WebViewResID.dimen_titlebar_height);
			// Hiding moves the title bar's top margin from 0 to -mBarHeight, sliding it off the
			// top; the toolbar pair does the same with the bottom margin at the bottom.
			// initToolbarStatus puts both margins back to 0.
			mTitleBarHide = ValueAnimator.ofInt(0, -mBarHeight);
			mTitleBarHide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				// The LayoutParams are taken once when the listener is created, and each frame
				// writes its value back through setLayoutParams so the layout is redone.
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mTitleBar.getLayoutParams();
				@Override
				public void onAnimationUpdate(ValueAnimator animation){
					Integer value = (Integer)animation.getAnimatedValue();
					lp.topMargin = value.intValue();
					mTitleBar.setLayoutParams(lp);
				}
			});
			mTitleBarHide.setInterpolator(new AccelerateInterpolator());
			mTitleBarHide.setDuration(duration);

			mTitleBarShow = ValueAnimator.ofInt(-mBarHeight, 0);
			mTitleBarShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mTitleBar.getLayoutParams();
				@Override
				public void onAnimationUpdate(ValueAnimator animation){
					Integer value = (Integer)animation.getAnimatedValue();
					lp.topMargin = value.intValue();
					mTitleBar.setLayoutParams(lp);
				}
			});
			mTitleBarShow.setInterpolator(new DecelerateInterpolator());
			mTitleBarShow.setDuration(duration);

			mToolBarHide = ValueAnimator.ofInt(0, -mBarHeight);
			mToolBarHide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mToolBar.getLayoutParams();
				@Override
				public void onAnimationUpdate(ValueAnimator animation){
					Integer value = (Integer)animation.getAnimatedValue();
					lp.bottomMargin = value.intValue();
					mToolBar.setLayoutParams(lp);
				}
			});
			mToolBarHide.setInterpolator(new AccelerateInterpolator());
			mToolBarHide.setDuration(duration);

			mToolBarShow = ValueAnimator.ofInt(-mBarHeight, 0);
			mToolBarShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mToolBar.getLayoutParams();
				@Override
				public void onAnimationUpdate(ValueAnimator animation){
					Integer value = (Integer)animation.getAnimatedValue();
					lp.bottomMargin = value.intValue();
					mToolBar.setLayoutParams(lp);
				}
			});
			mToolBarShow.setInterpolator(new DecelerateInterpolator());
			mToolBarShow.setDuration(duration);

			// The toolbar background fades between the two resource colours with ArgbEvaluator, in
			// step with the slide.
			int defaultColor = getResources().getColor(WebViewResID.color_toolbar_visible);
			int invisibleColor = getResources().getColor(WebViewResID.color_toolbar_invisible);
			mColorHide = ValueAnimator.ofObject(new ArgbEvaluator(), defaultColor,
					invisibleColor);
			mColorHide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int currentColor = (int)animation.getAnimatedValue();
					mToolBar.setBackgroundColor(currentColor);
				}
			});
			mColorHide.setDuration(duration);

			mColorShow = ValueAnimator.ofObject(new ArgbEvaluator(),
					invisibleColor, defaultColor);
			mColorShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int currentColor = (int)animation.getAnimatedValue();
					mToolBar.setBackgroundColor(currentColor);
				}
			});
			mColorShow.setDuration(duration);
		}
	}

	/**
	 * Passes the live page URL to MttLoader. When the browser is missing, the share sheet is
	 * closed first so the download prompt is not stacked under it; a too-old browser is only
	 * logged.
	 */
	private void openByQQBrowser() {
		String shareUrl = getCurrentUrl();
		if (shareUrl == null) {
			Log.w(TAG, "Shared Url == null!");
			return;
		}

		// 4: QQ浏览器未安装, 5: QQ浏览器版本过低
		int result = MttLoader.loadUrl(this, shareUrl, null);
		if (result == 4) {
			if (mMoreDlg != null && mMoreDlg.isShowing()) {
				mMoreDlg.dismiss();
			}
			showDownloadQQBrowserDlg();
		} else if (result == 5) {
			Log.w(TAG, "qqbrowser version is too low...");
		}
	}

	/**
	 * Stop and refresh share one slot, and exactly one of them is visible; the checks skip
	 * redundant visibility changes.
	 */
	private void doAfterStop() {
		if (mStopBtn.getVisibility() != View.GONE)
			mStopBtn.setVisibility(View.GONE);
		if (mRefreshBtn.getVisibility() != View.VISIBLE)
			mRefreshBtn.setVisibility(View.VISIBLE);
	}

	private void doAfterStartLoading() {
		if (mStopBtn.getVisibility() != View.VISIBLE)
			mStopBtn.setVisibility(View.VISIBLE);
		if (mRefreshBtn.getVisibility() != View.GONE)
			mRefreshBtn.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (!isRunCppCode) {
			prior.onItemClick(adapterView,view,position,id);
			return;
		}
		@SuppressWarnings("unchecked")
		HashMap<String, Object> item = (HashMap<String, Object>) adapterView
				.getItemAtPosition(position);
		String itemId = (String) item.get("itemId");
		if ("openByOtherBrowser".equals(itemId)) {
			String shareUrl = getCurrentUrl();
			if (shareUrl == null) {
				Log.w(TAG, "Shared Url == null!");
				return;
			}
			openByOtherBrowser(itemId);
		} else if ("openByQQBrowser".equals(itemId)) {
			openByQQBrowser();
		} else if ("shareToQQ".equals(itemId) || "shareToQzone".equals(itemId)) {
			sendQQShare(itemId);
		} else {
			sendWXShare(itemId);
		}

		if (mMoreDlg != null && mMoreDlg.isShowing()) {
			mMoreDlg.dismiss();
		}
	}

	/**
	 * SimpleAdapter binds the "icon" and "title" keys to the item's image and text; "itemId" stays
	 * in the map only for onItemClick.
	 */
	private void initGridView() {
		mItemArrayList = new ArrayList<HashMap<String, Object>>();
		mAdapter = new SimpleAdapter(this, mItemArrayList,
				WebViewResID.layout_dlg_gridview_item, new String[] { "icon", "title" },
				new int[] { WebViewResID.itemImage, WebViewResID.itemText });
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
	}

	/**
	 * Rebuilt on every opening, since a later start request can change mSendToQQ and
	 * mSendToWeixin.
	 */
	private void updateItemArrayList() {
		mItemArrayList.clear();
		ArrayList<ShareItem> moreItems = getShareItems();
		for (int i = 0; i < moreItems.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("icon", moreItems.get(i).iconId);
			map.put("title", moreItems.get(i).title);
			map.put("itemId", moreItems.get(i).itemId);
			mItemArrayList.add(map);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Holder for one share-sheet entry: its drawable id, its label and the itemId string that
	 * onItemClick dispatches on.
	 */
	public class ShareItem {

		public String itemId;
		public int iconId;
		public String title;

		public ShareItem(int iconId, String title, String itemId) {
			this.itemId = itemId;
			this.iconId = iconId;
			this.title = title;
		}
	}

	/**
	 * Order in the sheet: Weixin session, Weixin timeline, QQ, Qzone, with the external-browser
	 * entry always last, so with both flags false the sheet holds only that entry.
	 */
	private ArrayList<ShareItem> getShareItems() {
		ArrayList<ShareItem> moreItems = new ArrayList<ShareItem>();

		if (mSendToWeixin) {
			ShareItem shareToWxFriend = new ShareItem(
					WebViewResID.drawable_share_to_wx_friend, getString(
					WebViewResID.str_shareToWxFriend, ""), "shareToWxfriend");
			ShareItem shareToWx = new ShareItem(
					WebViewResID.drawable_share_to_wx, getString(
					WebViewResID.str_shareToWx, ""), "shareToWx");
			moreItems.add(shareToWx);
			moreItems.add(shareToWxFriend);
		}

		if (mSendToQQ) {
			ShareItem shareToQzone = new ShareItem(
					WebViewResID.drawable_share_to_qzone, getString(
					WebViewResID.str_shareToQzone, ""), "shareToQzone");
			ShareItem shareToQQ = new ShareItem(WebViewResID.drawable_share_to_qq,
					getString(WebViewResID.str_shareToQQ, ""), "shareToQQ");
			moreItems.add(shareToQQ);
			moreItems.add(shareToQzone);
		}

		ShareItem openByOtherBrowser = new ShareItem(
				WebViewResID.drawable_open_by_otherbrowser, getString(
				WebViewResID.str_thrdcall_openbrowser, ""), "openByOtherBrowser");
		moreItems.add(openByOtherBrowser);

		return moreItems;
	}

	/**
	 * The dialog is built once as a full-width bottom sheet with a 0.5 dim; outside taps do not
	 * close it, only the cancel button or an item does. The item list is refreshed on every call.
	 */
	private void initMoreDlg() {
		if (mMoreDlg == null) {
			mMoreDlg = new Dialog(this,
					WebViewResID.style_SheetDialogTheme);
			mMoreDlg.setContentView(WebViewResID.layout_sheet_dlg);
			mMoreDlg.setCanceledOnTouchOutside(false);

			Window window = mMoreDlg.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.BOTTOM;
			lp.dimAmount = 0.5f;
			window.setAttributes(lp);
			window.setWindowAnimations(WebViewResID.style_SheetDialogAnimation);
			window.setBackgroundDrawableResource(WebViewResID.color_transparent);
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			mGridView = mMoreDlg.findViewById(WebViewResID.dlg_gridview);
			initGridView();
			cancelBtn = mMoreDlg.findViewById(WebViewResID.dlg_btn_cancel);
			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mMoreDlg != null && mMoreDlg.isShowing()) {
						mMoreDlg.dismiss();
					}
				}
			});
		}
		updateItemArrayList();
	}

	/**
	 * Every branch returns the WebView's current URL, which is null when no page has loaded; the
	 * slash- and case-insensitive comparison with mOriginalUrl only affects logging.
	 */
	private String getCurrentUrl() {
		String currentUrl = mWebView.getUrl();
		if (currentUrl == null || mOriginalUrl == null) {
			Log.e(TAG, "mWebView geturl is null!");
			return currentUrl;
		}

		if (currentUrl.replace("/", "").toLowerCase()
				.equals(mOriginalUrl.replace("/", "").toLowerCase())) {
			Log.d(TAG, "getCurrentUrl state:true");
			return currentUrl;
		} else {
			return currentUrl;
		}
	}

	/**
	 * Built once and reused. The positive button opens the browser's download page through
	 * ACTION_VIEW, and failures to start are caught; the negative button just closes the dialog.
	 */
	private void showDownloadQQBrowserDlg() {
		if (mDownloadDlg == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(WebViewResID.str_thrdcall_recom_mtt_title);
			builder.setMessage(WebViewResID.str_thrdcall_recom_mtt_content);
			builder.setPositiveButton(WebViewResID.str_thrdcall_confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							final String loadQQBrowserUrl = "http://download.example/d/directdown.jsp?channel_id=21380";
							final Uri uri = Uri.parse(loadQQBrowserUrl);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							try {
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			builder.setNegativeButton(WebViewResID.str_thrdcall_cancel, null);
			mDownloadDlg = builder.create();
		}
		if (mDownloadDlg != null && !mDownloadDlg.isShowing()) {
			mDownloadDlg.show();
		}
	}

	/**
	 * Each direction has an active button and a greyed twin, and exactly one of the pair is
	 * visible; this runs at startup and after every finished page.
	 */
	private void changeBackForwordBtnState() {
		if (mWebView.canGoForward()) {
			mForwardBtn.setVisibility(View.VISIBLE);
			mForwardUnclickableBtn.setVisibility(View.GONE);
		} else {
			mForwardBtn.setVisibility(View.GONE);
			mForwardUnclickableBtn.setVisibility(View.VISIBLE);
		}
		if (mWebView.canGoBack()) {
			mBackBtn.setVisibility(View.VISIBLE);
			mBackUnclickableBtn.setVisibility(View.GONE);
		} else {
			mBackBtn.setVisibility(View.GONE);
			mBackUnclickableBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * get Bitmap data, not Image Path
	 * 
	 * @param isBigImage
	 *            true:get big image,false:get thumb image;
	 * @return byte[]
	 * */

	private byte[] getWebViewImageData(boolean isBigImage) {
		// Captures the WebView through its drawing cache. The big variant is the full capture as
		// JPEG at quality 90. The thumb is scaled so its longer side is THUMB_SIZE, e.g. 1920x1080
		// becomes 200x112. Returns null when no cache bitmap is produced.
		byte[] imageData = null;
		mWebView.setDrawingCacheEnabled(true);
		Bitmap sourceImage = mWebView.getDrawingCache();
		if (sourceImage == null) {
			Log.w(TAG,
					"get Image Data error, sourceImage is null");
			return null;
		}
		if (isBigImage) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			sourceImage.compress(CompressFormat.JPEG, 90, baos);
			imageData = baos.toByteArray();
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.w(TAG, "getWebViewImageData : " + e.getMessage());
			}
		} else {
			// thumb image
			Bitmap thumbBmp = null;
			float w1 = sourceImage.getWidth();
			float h1 = sourceImage.getHeight();
			if (w1 > h1) {
				thumbBmp = Bitmap.createScaledBitmap(sourceImage, THUMB_SIZE,
						(int) (THUMB_SIZE * (h1 / w1)), true);
			} else {
				thumbBmp = Bitmap.createScaledBitmap(sourceImage,
						(int) (THUMB_SIZE * (w1 / h1)), THUMB_SIZE, true);
			}
			if (thumbBmp == null) {
				Log.w(TAG,
						"get Image Data error, thumbBmp is null");
				sourceImage.recycle();
				return null;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			thumbBmp.compress(CompressFormat.JPEG, 90, baos);
			imageData = baos.toByteArray();
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.w(TAG, "getWebViewImageData : " + e.getMessage());
			}
			sourceImage.recycle();
			thumbBmp.recycle();
		}
		mWebView.setDrawingCacheEnabled(false);
		Log.i(TAG, "isBigImage:" + isBigImage + ";"
				+ "imgaeDataLegth:" + imageData.length + "Byte");
		return imageData;
	}

	private String getWebViewImagePath() {
		// Empties the msdk_webview folder first, so only the latest image remains, then writes a
		// JPEG named with the current milliseconds. Returns "" when the folder cannot be emptied,
		// no capture exists or the write fails.
		String imagePath = "";
		File wvmDir = new File(FileUtils.getAppExternalRootDir(this), "msdk_webview");
		Log.i(TAG, "Webview image path:" + wvmDir.getPath());
		if (wvmDir.exists() && wvmDir.isDirectory()) {
			if (!FileUtils.delFiles(wvmDir)) {
				return "";
			}
		}
		wvmDir.mkdirs();
		String toJPGName = "thumb" + System.currentTimeMillis() + ".jpg";
		File toJPGFile = new File(wvmDir, toJPGName);
		if (toJPGFile.exists()) {
			toJPGFile.delete();
		}

		mWebView.setDrawingCacheEnabled(true);
		Bitmap webCapture = mWebView.getDrawingCache();
		if (webCapture == null) {
			return "";
		}

		FileOutputStream fos = null;
		try {
			toJPGFile.createNewFile();
			fos = new FileOutputStream(toJPGFile);
			webCapture.compress(CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
			fos = null;
			webCapture.recycle();
			webCapture = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.w(TAG, "getWebViewImagePath : " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.w(TAG, "getWebViewImagePath : " + e.getMessage());
		} finally {
			// 写入出错时也要关闭文件
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		mWebView.setDrawingCacheEnabled(false);
		// webCapture is cleared only once the picture is written; a failed write gives no path.
		imagePath = webCapture == null ? toJPGFile.getAbsolutePath() : "";
		Log.i(TAG, "imagePath:" + imagePath);
		return imagePath;
	}

	/**
	 * Accepts a data URL or bare Base64. A png MIME gives a .png name, anything else .jpg. Text up
	 * to "base64," is dropped, so "data:image/png;base64,AAAA" decodes "AAAA" into thumb<ms>.png.
	 * Any failure, including invalid Base64, returns "".
	 */
	private String getJsImgDataPath(String data) {
		if(TextUtils.isEmpty(data)){
			Logger.w("data is empty");
			return "";
		}
		String imagePath = "";
		FileOutputStream fos = null;
		File toPNGFile = null;
		try {
			Logger.d("getJsImgDataPath is WebViewActivity");
			File wvmDir = new File(FileUtils.getAppExternalRootDir(this), "msdk_webview");
			Logger.w("file:" + wvmDir.getAbsolutePath());
			// Shares the msdk_webview folder with getWebViewImagePath, and each call empties it,
			// so a new image removes the previous one from either method.
			if (wvmDir.exists() && wvmDir.isDirectory()) {
				if (!FileUtils.delFiles(wvmDir)) {
					Logger.w("create sdcard file error");
					return "";
				}
			}
			wvmDir.mkdirs();

			String subName = "";
			if (data.indexOf("image/png") != -1) {
				subName = "thumb" + System.currentTimeMillis() + ".png";
			} else if ((data.indexOf("image/jpeg") != -1)) {
				subName = "thumb" + System.currentTimeMillis() + ".jpg";
			} else {
				subName = "thumb" + System.currentTimeMillis() + ".jpg";
			}
			toPNGFile = new File(wvmDir, subName);
			Logger.d("file name:" + toPNGFile.getAbsolutePath());
			if (toPNGFile.exists()) {
				toPNGFile.delete();
			}
			toPNGFile.createNewFile();
			fos = new FileOutputStream(toPNGFile);
			int startIndex = data.indexOf("base64,");
			if (startIndex != -1) {
				String datas = data.substring(startIndex + 7);
				fos.write(Base64.decode(datas, 0));
			} else {
				fos.write(Base64.decode(data, 0));
			}
			imagePath = toPNGFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
					toPNGFile = null;
					data = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return imagePath;
	}

	/**
	 * Looked up by name on every call; null means the pay library is not in the app, and both pay
	 * helpers then do nothing.
	 */
	private Class<?> getPayAPIClass() {
		try {
			Class<?> payAPI = Class.forName("com.tencent.midas.api.APMidasPayAPI");
			return payAPI;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Calls the pay library's static setup with this activity and the finished page's WebView.
	 * Reflection failures are logged and the page carries on without it.
	 */
	private void h5PayInit(WebView view) {
		Class<?> payAPI = getPayAPIClass();
		if (payAPI != null) {
			try {
				Method m = payAPI.getDeclaredMethod("h5PayInitX5", new Class[] {
						Activity.class, WebView.class
				});
				m.invoke(payAPI, new Object[] { this, view });
				Log.d(TAG, "h5PayInit success");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				Log.d(TAG, "h5PayInit NoSuchMethodException");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns whatever the library's hook returns, or -1 when the library or method is missing or
	 * the call fails; onJsAlert treats only 0 as handled.
	 */
	private int h5PayHook(WebView view, String url, String msg, JsResult jsresult) {
		Class<?> payAPI = getPayAPIClass();
		if (payAPI != null) {
			try {
				Method m = payAPI.getDeclaredMethod("h5PayHookX5", new Class[] {
						Activity.class, WebView.class,
						String.class, String.class, JsResult.class
				});
				int iRet = (Integer) m.invoke(payAPI, new Object[] { this, view, url, msg, jsresult});
				Log.d(TAG, "h5PayHook success:" + iRet);
				return iRet;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				Log.d(TAG, "h5PayHook NoSuchMethodException");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

    /**
     * The gameline picture lives in the external cache dir under a fixed name; it is removed on
     * teardown so a later session does not see it.
     */
    private void deleteWxGamelinePicture() {
        File file = getExternalCacheDir();
        File datafile = new File(file, "wxgameline");
        if (datafile.exists()) {
            datafile.delete();
        }
    }

	/**
	 * Reads the whole file into a buffer sized by available() and returns it as Base64; a missing
	 * file or a read error gives "" to the page's prompt.
	 */
	private String WGGetWXGameLinePicture() {
		File file = getExternalCacheDir();
		File datafile =new File(file, "wxgameline");
		if (datafile.exists()) {
			String data = "";
			// The stream is closed also when reading fails.
			try (FileInputStream fis = new FileInputStream(datafile)) {
				int length = fis.available();

				byte [] buffer = new byte[length];
				fis.read(buffer);
				fis.close();
				data = Base64.encodeToString(buffer, 0);
				Log.d(TAG,"data lens="+data.length());
				return data;
			}catch (IOException e) {
				e.printStackTrace();
				Log.w(TAG,"loading picture data exception");
				return "";
			}
		}else {
			Log.d(TAG,"picture data:"+null);
			return "";
		}
	}
	/**
	 * 发送获取手机号码的请求
	 * @param urlStr 请求的URL
	 */
	private void sendGetPhoneNumberRequest(final String urlStr, int port){
		// Asks for a cellular network with internet and sends the GET over it once available.
		// Results reach the page through msdkNativeCallback with flag -1 (pre-Lollipop), -2 (empty
		// response), -3 (request error) or 0 (body); a 302 starts a fresh request to the Location
		// target.
		Log.i(TAG, "Send get phone number request urlStr:" + urlStr + " port:" + port);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			Log.w(TAG, "System version smaller than 5.0!");
			getPhoneNumberRequestResultCallbackToH5(-1,"System version smaller than 5.0!");
			return;
		}
		try {
			final NetworkRequest.Builder builder = new NetworkRequest.Builder();
			builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
			builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);

			final NetworkRequest request = builder.build();
			final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

				@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
				@Override
				public void onAvailable(Network network) {
					super.onAvailable(network);
					// onAvailable runs on a ConnectivityManager thread, not the main thread; the
					// blocking GET happens here, and every result is posted back through the main
					// looper.
					String httpResult = Http.doGet(urlStr, network);
					Log.i(TAG, "Get result:" + httpResult);
					if (T.ckIsEmpty(httpResult)) {
						getPhoneNumberRequestResultCallbackToH5(-2,"Response empty!");
					} else {
						// 判断是否需要重定向
						if (needToRedirect(httpResult)) {
							Log.i(TAG, "Need to redirect");
							String redirectUrl = getRedirectUrl(httpResult);
							Log.i(TAG, "Resend request to redirect url:" + redirectUrl);
							// A redirect starts a new cellular request for the redirect URL; the
							// current callback is still unregistered below.
							sendGetPhoneNumberRequest(redirectUrl, 0);
						} else {
							getPhoneNumberRequestResultCallbackToH5(0,httpResult);
						}
					}
					// 请求结束后释放蜂窝网络请求
					((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(this);
				}
			};
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// No timeout is given, so the callback fires only if a cellular network becomes
			// available; until then the page receives nothing.
			manager.requestNetwork(request, networkCallback);
		} catch (Exception e) {
			e.printStackTrace();
			getPhoneNumberRequestResultCallbackToH5(-3,"Request Exception");
		}
	}
	/**
	 * 返回信息是否需要重定向
	 * @param responseStr
	 * @return
	 */
	private boolean needToRedirect(String responseStr) {
		// Treats the response as raw header text. Only the first CRLF-separated line is checked:
		// it must start with HTTP or http and contain "302" anywhere, so "HTTP/1.1 302 Found"
		// qualifies.
		String[] tempArr = responseStr.split("\r\n");
		if (tempArr.length > 0) {
			String tempStr = tempArr[0];
			if ((tempStr.startsWith("HTTP") || tempStr.startsWith("http")) && tempStr.contains("302")) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 获取重定向的URL
	 * @param responseStr 返回的String字符串
	 * @return 重定向的URL
	 */
	private String getRedirectUrl(String responseStr) {
		// Takes the first line containing "Location:" (case-sensitive), removes every space, CR
		// and LF, and keeps what follows: "Location: /next?a=1" gives "/next?a=1". Returns "" when
		// no such line exists.
		String redirectUrl = "";
		String location = "Location:";
		String[] tempArr = responseStr.split("\r\n");
		for (int i=0;i<tempArr.length;i++) {
			String tempStr = tempArr[i];
			if (tempStr.contains(location)) {
				tempStr = tempStr.replaceAll("\r", "");
				tempStr = tempStr.replaceAll("\n", "");
				tempStr = tempStr.replaceAll(" ", "");
				int index = tempStr.indexOf(location);
				redirectUrl = tempStr.substring(index + location.length());
				break;
			}
		}
		Log.i(TAG, "Got redirect url:" + redirectUrl);
		return redirectUrl;
	}
	/**
	 * 回调获取手机号的结果给H5
	 * @param flag 是否成功的返回码
	 * @param responseStr 成功信息
	 */
	private void getPhoneNumberRequestResultCallbackToH5(final int flag, final String responseStr){
		// Posts to the main looper because WebView calls must run on the main thread. Example
		// result: {"MsdkMethod":"WGSendGetPhoneNumberRequestResult","flag":-2,"data":"Response
		// empty!"}.
		Handler mainThread = new Handler(Looper.getMainLooper());
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				String resultStr = "";
				String msdkMethod = "WGSendGetPhoneNumberRequestResult";
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("MsdkMethod", msdkMethod);
					jsonObject.put("flag", flag);
					if (flag == 0) {
						// With flag 0 the body must be a JSON object; if it is not, the exception
						// is caught, resultStr stays "" and the page receives an empty string.
						JSONObject dataObject = new JSONObject(responseStr);
						jsonObject.put("data", dataObject);
					} else {
						jsonObject.put("data", responseStr);
					}
					resultStr = jsonObject.toString();
					Log.i(TAG, "resultStr:" + resultStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i(TAG, "Result back to H5:" + resultStr);
				if (mWebView != null) {
					String postFunc = "msdkNativeCallback";
					// 转义后放入js单引号字符串，避免网络返回内容破坏js语句
					String postParams = resultStr.replace("\\", "\\\\").replace("'", "\\'");
					String sendToJsContent = String.format("javascript:%s('%s')", postFunc, postParams);
					mWebView.loadUrl(sendToJsContent);
					Log.i(TAG, "Result back to H5 done");
				}
			}
		});
	}
}
