/*
 * Runs one full-screen web dialog for the game from a single lazily created instance. Public calls
 * from any thread post messages to a main-looper handler, and that handler builds the dialog,
 * title bar, web view and loading overlay on init, shows the dialog and loads a URL or HTML text
 * on open, passes strings to page JavaScript, and tears everything down on close. Init must be
 * handled before any open, because open only loads into a web view that init built. Close destroys
 * that web view, so the next open needs a new init first. Page JavaScript answers back through
 * prompt calls, which JsBridge handles only for pages on the host of the page that was opened.
 */
package com.tencent.msdk.webviewx.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.realnameauth.model.ButtonInfo;
import com.tencent.msdk.realnameauth.model.WebveiwFrameRet;
import com.tencent.msdk.webview.LoadingView;
import com.tencent.msdk.webviewx.api.MSDKWeb;
import com.tencent.msdk.webviewx.tools.WebviewFrameRetHelper;
import com.tencent.msdk.tools.T;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

public class WebViewX {
	public static final String TAG = "WebViewX";
	/**
	 * Volatile so that the double-checked locking in getInstance never hands another thread a
	 * reference to a half-built object.
	 */
	private volatile static WebViewX instance;

	private WebViewX() {
		Log.d(TAG, "WebViewX create");
	}

	/**
	 * The unlocked check skips the lock once the instance exists. The second check inside the lock
	 * makes two threads racing on the first call create only one object.
	 */
	public static WebViewX getInstance() {
		if (instance == null) { // 第一次判断
			synchronized (WebViewX.class) {
				if (instance == null) { // 第二次判断
					instance = new WebViewX();
				}
			}
		}
		return instance;
	}

	/**
	 * Holds the same class lock as getInstance. An instance that is already inited returns at once
	 * unless a close is still queued. With a close pending, nothing is cleared, and the init
	 * message queues behind the close. The close then destroys the old web view, and the init that
	 * follows builds a new one. The actual view building happens later, on the main thread, when
	 * FUN_INIT_WEBVIEWX is handled.
	 */
	public void init(Activity _activity) {
		synchronized (WebViewX.class) {
			// A close that is still queued ends the current web view before the new one is made.
			boolean closing = mHandler != null && mHandler.hasMessages(FUN_CLOSE);
			if (instance.mInited && !closing) {
				Log.d(TAG, "webviewx has been init");
				return;
			}
			instance.mInited = true;
			// With no close pending, every queued message is dropped, because each would act on
			// views from the previous init.
			if (!closing) {
				// 清理
				mParentLayout = null;
				mCurrentView = null;

				if (mHandler != null)
					mHandler.removeCallbacksAndMessages(null);
			}

			Log.d(TAG, "init start");
			this.mActivity = _activity;

			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = FUN_INIT_WEBVIEWX;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Message codes for the handler below. FUN_SENDTOGAME is public but has no case in this
	 * class's handler, so a message carrying it is ignored here.
	 */
	private static final int FUN_OPENUEL = 100;
	private static final int FUN_OPEN_DATA = 103;
	private static final int FUN_CLOSE = 101;
	private static final int FUN_SENDTOJS = 102;
	public static final int FUN_SENDTOGAME = 104;

	private static final int FUN_INIT_WEBVIEWX = 105;

	/**
	 * Returns the application context of the activity passed to init, or null before init.
	 */
	public android.content.Context getContext() {
		if (mActivity == null)
			return null;
		return mActivity.getApplicationContext();
	}

	/**
	 * Refused while the dialog shows. A null array throws inside the try, and undecodable bytes
	 * give a null bitmap, so both return false. The drawable is kept in a field: if the web view
	 * already exists it is applied now, otherwise initView applies it when the web view is
	 * created.
	 */
	public boolean setWebViewBackground(byte[] bytes) {
		Log.d(TAG, "is opened：" + isShowing());

		if (isShowing()) {
			return false;
		}

		Bitmap bm = null;
		try {
			bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "decode Bitmap error!");
			return false;
		}
		if (bm == null || mActivity == null)
			return false;

		// The drawable lasts until removeView recycles its bitmap and clears the field, so a
		// background set once covers a single open-close cycle.
		mBitmapDrawable = new BitmapDrawable(mActivity.getResources(), bm);
		mBitmapDrawable.setAntiAlias(true);

		setWebViewBackgroudWithBitmap();

		Log.d(TAG, "setWebViewBackground ok!");
		return true;
	}

	/**
	 * Reset to empty each time an open message is handled, and passed to the listener's OnClose
	 * when a close is handled.
	 */
	private String closeMsg = "";

	public void setCloseMsg(String msg) {
		closeMsg = msg;
	}

	public String getCloseMsg() {
		return closeMsg;
	}

	/**
	 * Returning 1 only means the close was queued. The teardown and OnClose happen later, on the
	 * main thread.
	 */
	public int closeWeb() {
		Log.d(TAG, "closeWebView");
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = FUN_CLOSE;
			mHandler.sendMessage(msg);
			return 1;
		} else
			return 0;
	}

	/**
	 * Title-bar configuration for the next open. It is null for plain URL and data opens, and
	 * refreshTitleBar then leaves the title bar as it already is.
	 */
	private WebveiwFrameRet webveiwFrameRet = null;
	/** The page the game opened, about:blank for data; only pages on its host may use the bridge. */
	private String mOpenedUrl;

	/**
	 * Clears the title-bar configuration but keeps any listener that an earlier configured open
	 * set.
	 */
	public int openWeb(String url) {
		Log.d(TAG, "openUrl:" + url);
		webveiwFrameRet = null;
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = FUN_OPENUEL;
			msg.obj = url;
			mHandler.sendMessage(msg);
			return 1;
		} else
			return 0;
	}

	/**
	 * Config and listener are stored before the message is posted, and the handler reads them only
	 * when it runs. A second call made before then overwrites them for both opens.
	 */
	public int openWebWithConfig(String url, WebveiwFrameRet frameRet,
	                             MSDKWeb.WebEventLisenter lisenter) {
		Log.d(TAG, "openUrl:" + url + " with titleBar");
		webveiwFrameRet = frameRet;
		mWebEventLisenter = lisenter;

		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = FUN_OPENUEL;
			msg.obj = url;
			mHandler.sendMessage(msg);
			return 1;
		} else
			return 0;
	}

	/**
	 * Returns 0 when the JSON does not parse. Otherwise the URL is encoded through WGGetEncodeUrl
	 * and opened with the built-in listener below.
	 */
	public int openWebWithJson(String json) {
		WebveiwFrameRet frameRet = WebviewFrameRetHelper
				.json2WebveiwFrameRet(json);
		if (frameRet != null) {
			String strUrl = WGPlatform.WGGetEncodeUrl(frameRet.openurl);
			return openWebWithConfig(strUrl, frameRet, webWebEventLisenter);
		} else
			return 0;
	}

	/**
	 * Maps title-bar button actions to closing. Actions 1 and 2 first store a close message, but
	 * only when none is set yet, so a message the page set earlier through setCloseMsg wins. Every
	 * other action just closes. OnClose does nothing.
	 */
	private MSDKWeb.WebEventLisenter webWebEventLisenter = new MSDKWeb.WebEventLisenter() {

		@Override
		public void OnClick(int id) {
			switch (id) {
				case 0:
					MSDKWeb.closeWeb();
					break;
				case 1:
					if (TextUtils.isEmpty(MSDKWeb.getCloseMsg()))
						MSDKWeb
								.setCloseMsg("{\"flag\":-3,\"desc\":\"real name auth user cancel\"}");
					MSDKWeb.closeWeb();
					break;
				case 2:
					if (TextUtils.isEmpty(MSDKWeb.getCloseMsg()))
						MSDKWeb
								.setCloseMsg("{\"flag\":0}");
					MSDKWeb.closeWeb();
					break;
				default:
					MSDKWeb.closeWeb();
					break;
			}
		}

		@Override
		public void OnClose(String closeMsg) {
		}
	};

	/**
	 * Decodes the bytes on the caller's thread. An empty format falls back to UTF-8, and a charset
	 * Java does not know returns 0 through the catch. The charset and decoded text travel to the
	 * handler together in a WebMessage.
	 */
	public int openWebWithData(String format, byte[] data) {
		Log.d(TAG, "open with data");
		webveiwFrameRet = null;

		if (data == null || data.length <= 0) {
			Log.w(TAG, "data is null");
			return 0;
		}

		if (TextUtils.isEmpty(format))
			format = "UTF-8";
		Log.d(TAG, "charset is " + format);

		try {
			String data_str = new String(data, format);
			WebMessage webmsg = new WebMessage();

			webmsg.msg1 = format;
			webmsg.msg2 = data_str;

			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = FUN_OPEN_DATA;
				msg.obj = webmsg;
				mHandler.sendMessage(msg);
				return 1;
			} else
				return 0;
		} catch (final UnsupportedEncodingException e) {
			Log.w(TAG, "UnsupportedEncodingException");
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Queued, so the string reaches the page on the main thread after any open or close already
	 * queued.
	 */
	public void sendToWebJs(final String params) {
		Log.d(TAG, "sendToJs:params=" + params);

		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = FUN_SENDTOJS;
			msg.obj = params;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Unlike the one-argument form, this calls the bridge directly on the caller's thread without
	 * going through the handler.
	 */
	public void sendToWebJs(final String cmd, final String result) {
		Log.d(TAG, "sendToJs:result=" + result);
		if (mJsBridge != null)
			mJsBridge.sendToJs(cmd, result);
	}

	public void onResume() {
		if (mJsBridge != null)
			mJsBridge.onResume();
	}

	public void onStop() {
		if (mJsBridge != null)
			mJsBridge.onStop();
		Log.d(TAG, "onStop");
	}

	/**
	 * Queued messages are dropped first, so no pending open or close runs against views that are
	 * about to be released. When a web view exists, destoryWebview finds no queued init and leaves
	 * mInited false, so the next init rebuilds everything.
	 */
	public void onDestroy() {
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		removeView();
		destoryWebview();
		mWebviewDialog = null;
		mLeftButton = null;
		mTitleBarLayout = null;
		webveiwFrameRet = null;
		mTitleView = null;
		mCurrentView = null;
		mRightButton = null;
		mJsBridge = null;
		mParentLayout = null;
	}

	/**
	 * msg1 carries the charset name and msg2 the decoded HTML text.
	 */
	public static class WebMessage {
		public String msg1;
		public String msg2;
	}

	/**
	 * Bound to the main looper, so all view work runs on the UI thread whoever calls. Messages are
	 * handled in the order they were posted, and the init and close ordering in init and
	 * destoryWebview depends on that.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null)
				return;

			switch (msg.what) {
				case FUN_OPENUEL:
					if (msg.obj == null)
						return;

					// Cleared so that a message set during an earlier page is not reported at the
					// next close.
					closeMsg = "";

					String url = msg.obj.toString();
					refreshTitleBar();

					// When the dialog is already up, the same web view simply loads the new URL
					// and no second view is added.
					if(isShowing()) {
						Log.d(TAG, "web has showing so refresh url");
					} else {
						showView();
					}
					if (mWebView != null) {
						// Set just before loading, so the host check in onJsPrompt compares
						// against the page now being opened.
						mOpenedUrl = url;
						mWebView.loadUrl(url);
						Log.d(TAG, "loadUrl:" + url);
					} else
						Log.e(TAG, "WebView is null");

					break;
				case FUN_OPEN_DATA:
					if (msg.obj == null)
						return;

					closeMsg = "";

					if (!(msg.obj instanceof WebMessage)) {
						Log.e(TAG, "Message is not WebMessage");
						return;
					}
					WebMessage webmsg = (WebMessage) msg.obj;

					String charset = webmsg.msg1;
					String urldata = webmsg.msg2;

					refreshTitleBar();
					if(isShowing()) {
						Log.d(TAG, "web has showing so refresh data");
					} else {
						showView();
					}

					if (mWebView != null) {
						// The HTML is loaded with a null base URL, and the bridge gate in
						// onJsPrompt compares against this value instead of a real page address.
						mOpenedUrl = "about:blank";
						mWebView.loadDataWithBaseURL(null, urldata, "text/html", charset, null);
						Log.d(TAG, "openWebWithData:" + urldata.length());
					} else
						Log.e(TAG, "WebView is null");
					break;
				case FUN_CLOSE:
					// Order matters: the dialog is dismissed and the web view destroyed before the
					// listener hears OnClose with the current closeMsg.
					removeView();
					destoryWebview();
					if (mWebEventLisenter != null)
						mWebEventLisenter.OnClose(closeMsg);
					break;
				case FUN_SENDTOJS:
					if (mJsBridge != null) {
						// A null payload is sent to the page as an empty string.
						String params = "";
						if (msg.obj != null)
							params = msg.obj.toString();
						mJsBridge.sendToJs(params);
					}
					break;
				case FUN_INIT_WEBVIEWX:
					// The X5 environment is initialised before initView creates the WebView; the
					// elapsed milliseconds are logged.
					final long _time = System.currentTimeMillis();
					QbSdk.canGetSubscriberId(false);
					QbSdk.initX5Environment(getContext(), null);

					initView();
					Log.d(TAG, "init end:" + (System.currentTimeMillis() - _time));
					break;
			}
		}
	};

	/**
	 * Finds the title-bar layout, its views and the dialog style by name in the host app's
	 * package. Any failure, such as a missing resource, is caught, and init then stops partway
	 * with only some fields set. The finished tree is a FrameLayout holding a vertical
	 * LinearLayout (title bar, then the web view filling the rest), with the loading view on top.
	 * That frame becomes mCurrentView, which showView adds to the dialog's content.
	 */
	@SuppressLint("NewApi")
	private void initView() {
		try {
			Log.d(TAG, "initView");
			String pkgName = mActivity.getPackageName();
			Resources res = mActivity.getResources();

			int layout_titlebar = res.getIdentifier("msdk_webviewx_titlebar", "layout",
					pkgName);
			int id_title = res.getIdentifier("webTitle", "id", pkgName);
			int id_leftBtn = res.getIdentifier("leftBtn", "id", pkgName);
			int id_rightBtn = res.getIdentifier("rightBtn", "id", pkgName);

			mTitleBarLayout =
					LayoutInflater.from(getContext()).inflate(layout_titlebar, null);

			mTitleView = mTitleBarLayout.findViewById(id_title);
			mLeftButton = mTitleBarLayout.findViewById(id_leftBtn);
			mRightButton = mTitleBarLayout.findViewById(id_rightBtn);

			int style_dialog = res.getIdentifier("WebviewXDialog", "style", pkgName);
			// Applies the cutout and hidden-bar settings again every time the dialog regains
			// focus, not only once at creation.
			mWebviewDialog = new Dialog(mActivity, style_dialog) {
				@Override
				public void onWindowFocusChanged(boolean hasFocus) {
					super.onWindowFocusChanged(hasFocus);
					if (hasFocus) {
						MLog.d(TAG + " has focus");
						setDialogTranslucent(this);
					}
				}
			};
			// The back key cannot dismiss the dialog. Only the close path ends it, which makes
			// sure the listener hears OnClose.
			mWebviewDialog.setCancelable(false);

			Window dialogWindow = mWebviewDialog.getWindow();

			// 让dialog全屏
			dialogWindow.setFlags(
					mActivity.getWindow().getAttributes().flags,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// 设置dialog根布局透明显示和位于刘海屏底部
			setDialogTranslucent(mWebviewDialog);

			// The dialog's content frame; showView adds the root view here and removeView takes it
			// out.
			mParentLayout =
					(ViewGroup) mWebviewDialog.getWindow().getDecorView()
							.findViewById(android.R.id.content);

			mWebView = new WebView(mActivity);
			// Applies a background set through setWebViewBackground before init, now that the web
			// view exists.
			setWebViewBackgroudWithBitmap();

			mJsBridge = new JsBridge(mWebView);

			initWebView();

			//loading view
			String loadingColor = ConfigManager.getCenterControlWebViewLoadingBackgroundHexColor(mActivity);
			// An empty configured color falls back to the built-in default.
			if(loadingColor.isEmpty()) {
				loadingColor = "#010C0F";
			}
			Log.d(TAG, "WebViewX loading background hex color:" + loadingColor);
			mLoadingView = new LoadingView(mActivity, loadingColor);

			FrameLayout vp = new FrameLayout(getContext());
			final LinearLayout.LayoutParams params =
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);

			LinearLayout linearLayout = new LinearLayout(getContext());
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.addView(mTitleBarLayout);
			linearLayout.addView(mWebView, params);

			vp.addView(linearLayout);
			mLoadingView.addViewToGroup(vp);

			// The overlay starts here, at init, and onPageFinished cancels it.
			mLoadingView.start();

			mCurrentView = vp;

			setConfigCallback(mActivity.getWindowManager());
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On Android P and later the window extends into the short-edge cutout and its decor is
	 * painted black. Below P a notch helper handles layout instead. On KitKat and later the hide
	 * flags are ORed into the current visibility, so flags set before are kept.
	 */
	private void setDialogTranslucent(Dialog mWebviewDialog) {
		if (mWebviewDialog == null)
			return;

		Window dialogWindow = mWebviewDialog.getWindow();
		if (dialogWindow == null)
			return;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// 刘海屏延伸到刘海里面
			lp.layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			dialogWindow.setAttributes(lp);
			dialogWindow.getDecorView().setBackgroundColor(Color.BLACK);
		}

		// 异形屏适配
		else if (WebviewFrameRetHelper.isNotch()) {
			MLog.i("miui system, is notch");
			WebviewFrameRetHelper.setDisplayInNotch(dialogWindow);
		}

		// 隐藏状态栏和虚拟键盘
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 注意下面的SYSTEM_UI_FLAG_IMMERSIVE_STICKY需要API>=19
			int uiOptions =
					dialogWindow.getDecorView().getSystemUiVisibility()
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
							| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			dialogWindow.getDecorView().setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * Both buttons are hidden first, so a config that lacks a button id hides that button. Entries
	 * with buttonId 1 fill the left button and 2 the right one; a later entry with the same id
	 * overwrites an earlier one. For example, buttons [{buttonId 2, name "OK", action 2}] leave
	 * the left button hidden and show "OK" on the right, and a click calls OnClick(2). The action
	 * is kept in the view tag for mOnClickListener.
	 */
	private void refreshTitleBar() {
		if(mTitleBarLayout == null || webveiwFrameRet == null) {
			Log.e(TAG, "titlebar layout or config is null");
			return;
		}
		if (webveiwFrameRet.showTitleBar) {
			mTitleBarLayout.setVisibility(View.VISIBLE);

			if (webveiwFrameRet.showTitle)
				mTitleView.setVisibility(View.VISIBLE);
			else
				mTitleView.setVisibility(View.GONE);

			mLeftButton.setVisibility(View.GONE);
			mRightButton.setVisibility(View.GONE);

			for (ButtonInfo info : webveiwFrameRet.buttons) {
				if (info.buttonId == 1) {
					mLeftButton.setText(info.name);
					mLeftButton.setTag(info.action);
					mLeftButton.setOnClickListener(mOnClickListener);
					mLeftButton.setVisibility(View.VISIBLE);
				}
				if (info.buttonId == 2) {
					mRightButton.setText(info.name);
					mRightButton.setTag(info.action);
					mRightButton.setOnClickListener(mOnClickListener);
					mRightButton.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// 整体隐藏
			mTitleBarLayout.setVisibility(View.GONE);
		}
	}

	private MSDKWeb.WebEventLisenter mWebEventLisenter = null;

	/**
	 * A tag that is not an Integer is ignored; otherwise the action number set by refreshTitleBar
	 * goes to the current listener.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag == null || !(tag instanceof Integer))
				return;
			int action = (Integer) tag;
			if (mWebEventLisenter != null) {
				mWebEventLisenter.OnClick(action);
			}
		}
	};

	/**
	 * Wires both clients and configures the settings. JavaScript stays enabled because the bridge
	 * receives page calls through prompt.
	 */
	private void initWebView() {
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.setWebViewClient(new WebViewXClient());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Removes these three names from the page's JavaScript interfaces.
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			mWebView.removeJavascriptInterface("accessibility");
			mWebView.removeJavascriptInterface("accessibilityTraversal");
		}

		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);

		webSetting.setAllowFileAccess(true);
		webSetting.setAllowUniversalAccessFromFileURLs(true);

		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		// support zoom
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(false);
		webSetting.setDefaultTextEncodingName("UTF-8");
		webSetting.setTextZoom(100);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSetting.setDisplayZoomControls(false);
		}

		// set for auto play
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			webSetting.setMediaPlaybackRequiresUserGesture(false);
		}

		webSetting.setAllowFileAccessFromFileURLs(false);
		webSetting.setAllowUniversalAccessFromFileURLs(false);

		webSetting.setLoadWithOverviewMode(true);

		webSetting.setAppCacheEnabled(true);
		webSetting.setDatabaseEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

		// Cache and database files go in the app's private directories, named here.
		webSetting.setAppCachePath(
				mActivity.getDir("webviewxcache", Context.MODE_PRIVATE).getPath());
		webSetting.setDatabasePath(
				mActivity.getDir("webviewxcachedatabases", Context.MODE_PRIVATE)
						.getPath());

		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// add UA for h5 identity
		String appid = MSDKEnv.getInstance().gameInfo.qqAppId;
		String wxappid = MSDKEnv.getInstance().gameInfo.wxAppId;
		// The SDK version and the QQ and WeChat app ids are appended to the default user agent so
		// pages can identify the game.
		webSetting.setUserAgentString(webSetting.getUserAgentString() + " MSDK/"+ MSDKEnv.getInstance().getMSDKVersion()+" QQAPPID/"
				+ appid + " WXAPPID/" + wxappid);

		Log.d(TAG, "Tbs useragent:" + webSetting.getUserAgentString());

		// The sync manager is created first, because getInstance is only usable after
		// createInstance.
		CookieSyncManager.createInstance(mActivity);
		CookieSyncManager.getInstance().sync();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
		}

		// A null X5 extension means the page runs on the system WebView core.
		if (!(mWebView.getX5WebViewExtension() != null)) {
			Log.d(TAG, "Using System webview core.");
		} else {
			Log.d(TAG,
					"Using Tbs webview core. TbsCoreVersion:" + WebView.getTbsCoreVersion(mActivity) + " " +
							"TbsSDKVersion:" + WebView.getTbsSDKVersion(mActivity));
		}
	}

	private Dialog mWebviewDialog;
	private WebView mWebView;
	private JsBridge mJsBridge;
	public Activity mActivity;
	private ViewGroup mParentLayout;
	private View mCurrentView;
	private boolean mInited = false;

	private TextView mRightButton;
	private TextView mLeftButton;
	private View mTitleBarLayout;
	private TextView mTitleView;

	private LoadingView mLoadingView;
	/**
	 * Full-screen view the page asked to show, attached to the activity's decor; null when none is
	 * shown.
	 */
	private View mCustomView;

	/**
	 * Shows the page title and hides the loading overlay when a page finishes, and passes links
	 * with non-web schemes to other apps.
	 */
	class WebViewXClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView webView, String arg1) {
			super.onPageFinished(webView, arg1);
			Log.i(TAG, "onPageFinished");
			if (mTitleView != null && !TextUtils.isEmpty(mWebView.getTitle())) {
				mTitleView.setText(mWebView.getTitle());
			}
			// The overlay is started only in initView, so after the first finished page this
			// cancel has nothing left to hide.
			mLoadingView.cancel();
		}

		@Override
		public void onPageStarted(WebView arg0, String arg1, Bitmap arg2) {
			super.onPageStarted(arg0, arg1, arg2);
			Log.i(TAG, "onPageStarted");
		}

		/**
		 * Schemes other than http, https, ftp and file are parsed as intent URIs. The component
		 * and selector are cleared and BROWSABLE is added, so the system picks the receiving app
		 * from the action and data; for example, a tel: link becomes a VIEW intent on that data.
		 * It returns true even when no app can start it, so the web view never tries to load such
		 * a link itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "shouldOverrideUrlLoading:" + url);
			if (!url.startsWith("http:") && !url.startsWith("https:") && !url.startsWith("ftp:") && !url
					.startsWith("file:")) {
				// 非网页协议交给外部应用处理
				try {
					Uri uri = Uri.parse(url);
					Intent intent;

					intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// 清除显式指定的组件
					intent.setComponent(null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						intent.setSelector(null);
					}
					mActivity.startActivity(intent);
				} catch (final Exception e) {
					Log.e(TAG, "open pseudo protocol failed : " + url);
					e.printStackTrace();
				}
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

		//当接收到js的prompt事件时触发
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
		                          String defaultValue, JsPromptResult result) {
			// Page JavaScript calls prompt to reach the game. A page on another host gets its
			// prompt cancelled. Otherwise a message the bridge can resolve goes to parseMessage,
			// and anything else to onJsPrompt. An empty reply confirms with no value, a non-empty
			// one is returned to the page, and returning true stops the web view from showing its
			// own prompt dialog.
			final long _time = System.currentTimeMillis();
			Log.i(TAG, "receive time:" + _time);

			// Only pages on the host of the page the game opened reach the bridge.
			if (!T.isSameHost(url, mOpenedUrl)) {
				result.cancel();
				return true;
			}
			if (mJsBridge != null) {
				String returnjs = "";
				if (message == null) {
					Log.w(TAG, "receive js null object");
					message = "";
				}
				if (mJsBridge.canResolved(message))
					returnjs = mJsBridge.parseMessage(message);
				else
					returnjs = mJsBridge.onJsPrompt(message);

				if (TextUtils.isEmpty(returnjs))
					result.confirm();
				else
					result.confirm(returnjs);
			} else
				Log.e(TAG, "JsBridge is null!!");

			Log.i(TAG, "exec time:" + (System.currentTimeMillis() - _time));

			return true;
		}

		private int mOriginalOrientation;
		private int mOriginalSystemUiVisibility;
		private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

		// The view goes on the activity's decor, not the dialog. The current UI flags and
		// orientation are saved first so that onHideCustomView can restore them, and then the
		// screen is forced to sensor landscape. A second request while one view is shown hides the
		// current view instead of showing the new one.
		@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
			MLog.i("onShowCustomView");
			if(mActivity == null || mActivity.isFinishing()) {
				MLog.e("onShowCustomView activity is null!");
				return;
			}

			// a custom view is already shown: hide it instead of showing the new one
			if (mCustomView != null) {
				onHideCustomView();
				return;
			}

			mCustomView = view;
			view.setBackgroundColor(Color.BLACK);
			mCustomViewCallback = customViewCallback;
			if(mActivity.getWindow() != null) {
				mOriginalSystemUiVisibility = mActivity.getWindow().getDecorView().getSystemUiVisibility();
				ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
				decor.addView(mCustomView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_IMMERSIVE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN);
			}

			// orientation of the video should be sensorLandscape
			mOriginalOrientation = mActivity.getRequestedOrientation();
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		}

		// Undoes onShowCustomView: removes the view, restores the saved UI flags and orientation,
		// then tells the web view through the stored callback, which is used only once.
		@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onHideCustomView() {
			MLog.i("onHideCustomView");
			if(mActivity == null || mActivity.getWindow() == null) {
				MLog.e("onShowCustomView activity or window is null!");
				return;
			}
			ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
			decor.removeView(mCustomView);
			mCustomView = null;
			mActivity.getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
			// restore the original orientation of the screen
			mActivity.setRequestedOrientation(mOriginalOrientation);
			if(mCustomViewCallback != null){
				mCustomViewCallback.onCustomViewHidden();
				mCustomViewCallback = null;
			}
		}
	};

	/**
	 * Detaching the root lets a later showView add it again, since a view that still has a parent
	 * cannot be added to another. The background bitmap is recycled and the drawable cleared, so a
	 * new background must be set for the next open.
	 */
	private void removeView() {
		if (mParentLayout != null && mCurrentView != null) {
			mParentLayout.removeView(mCurrentView);
		}
		if (mBitmapDrawable != null) {
			if (mBitmapDrawable.getBitmap() != null
					&& !mBitmapDrawable.getBitmap().isRecycled())
				mBitmapDrawable.getBitmap().recycle();
		}
		mBitmapDrawable = null;
		if (mWebviewDialog != null) {
			mWebviewDialog.dismiss();
		}
		System.gc();
	}

	/**
	 * Does nothing until initView has made the root view, the dialog and its content frame.
	 */
	private void showView() {
		if (mCurrentView == null
				|| mWebviewDialog == null || mParentLayout == null)
			return;

		mParentLayout.addView(mCurrentView);
		if(mWebviewDialog != null)
			mWebviewDialog.show();

		Log.d(TAG, "ready to show webviewx");
	}

	private boolean isShowing() {
		if (mWebviewDialog == null)
			return false;
		return mWebviewDialog.isShowing();
	}

	/**
	 * Detaches the web view and clears its clients and JavaScript before destroy, so no callbacks
	 * reach this class after it goes away. The instance is then left without a web view until the
	 * next init.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void destoryWebview() {
		if (mWebView == null) {
			Log.d(TAG, "Webview is null");
			return;
		}

		Log.d(TAG, "destoryWebview");
		setConfigCallback(null);

		if (mWebView.getParent() != null) {
			ViewGroup parent = (ViewGroup) mWebView.getParent();
			parent.removeView(mWebView);
		}
		mWebView.setBackgroundColor(mActivity.getResources().getColor(android.R.color.transparent));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mWebView.setBackground(null);
		} else {
			mWebView.setBackgroundDrawable(null);
		}

		mWebView.setVisibility(View.GONE);
		mWebView.clearHistory();
		mWebView.setWebChromeClient(null);
		mWebView.setWebViewClient(null);
		mWebView.getSettings().setJavaScriptEnabled(false);
		mWebView.removeAllViews();
		mWebView.destroy();
		mWebView = null;

		// An init queued after the close keeps the flag for the web view that it makes.
		instance.mInited = mHandler.hasMessages(FUN_INIT_WEBVIEWX);
	}

	private BitmapDrawable mBitmapDrawable;

	// 通过反射替换WebView内部配置回调持有的WindowManager
	public void setConfigCallback(WindowManager windowManager) {
		// Walks a chain of private fields from the WebView class to a static config callback and
		// sets that callback's window manager: the activity's at init, null at destroy. When any
		// field in the chain is absent, the method does nothing.
		try {
			Field field = WebView.class.getDeclaredField("mWebViewCore");
			field = field.getType().getDeclaredField("mBrowserFrame");
			field = field.getType().getDeclaredField("sConfigCallback");
			field.setAccessible(true);
			Object configCallback = field.get(null);

			if (null == configCallback) {
				return;
			}

			field = field.getType().getDeclaredField("mWindowManager");
			field.setAccessible(true);
			field.set(configCallback, windowManager);
		} catch (final Exception e) {

		}
	}

	// 设置背景图片
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void setWebViewBackgroudWithBitmap() {
		// Does nothing until a drawable has been set; the color is cleared to 0 before the bitmap
		// drawable becomes the background.
		if (mWebView == null)
			return;
		if (mBitmapDrawable != null) {
			mWebView.setBackgroundColor(0);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mWebView.setBackground(null);
				mWebView.setBackground(mBitmapDrawable);
			} else {
				mWebView.setBackgroundDrawable(null);
				mWebView.setBackgroundDrawable(mBitmapDrawable);
			}
		}
	}

	private void setWebViewBackgroudTransparent() {
		if (mWebView != null)
			mWebView.setBackgroundColor(
					mActivity.getResources().getColor(android.R.color.transparent));
	}
}
