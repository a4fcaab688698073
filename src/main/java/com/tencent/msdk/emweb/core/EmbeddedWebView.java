/*
 * Shows a full-screen web page over the host Activity's content view and passes the game's
 * requests to it. The public calls openWeb, openWebWithData, closeWeb and sendToWebJs only check
 * their input and post a message to a Handler on the main looper, so every view change runs on the
 * UI thread whichever thread made the call. The first open message builds the container, the
 * WebView and the EmWebJsBridge. Later opens only load new content. A close tears everything down
 * and clears isInit, so the next open builds it all again. setActivity must come before any open,
 * because view creation, backgrounds, file choosers and app launches all use that Activity. The
 * chrome client sends prompt calls to the bridge, progress to the observer, and file-chooser and
 * full-screen requests to the Activity; file results come back through onActivityResult.
 */
package com.tencent.msdk.emweb.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.msdk.api.WGEmbeddedWebViewObserver;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.tools.T;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Field;

/*
 * 这里封装了WebView关闭，创建，显示，与Js交互逻辑
 *
 */
public class EmbeddedWebView {

    /*内嵌WebView是否已初始化*/
    public boolean isInit = false;
    /**
     * Host Activity from setActivity. Its content view receives the overlay, and it starts the
     * choosers and external apps, so it must be set before an open message is handled or initView
     * fails.
     */
    private Activity mActivity;
    /**
     * Background image kept until the overlay is destroyed. If it is set before the WebView
     * exists, initView applies it through refreshBackground.
     */
    private BitmapDrawable mBitmapDrawable;

    private WebView mWebView;                      //实际进行渲染的WebView
    private ViewGroup mParentLayout;               //内嵌WebView的第一层layout
    private ViewGroup mCurrentView;                //内嵌WebView的真正的Parentlayout
    private EmWebJsBridge mJsBridge;               //js交互层
    private String mOpenedUrl;                     //游戏打开的页面，加载数据时为about:blank；只有同域名的页面可调用js交互层

    /**
     * Message codes for mHandler. Each public request posts one of them, and handleMessage
     * switches on them.
     */
    private final static int FUN_OPENUEL = 100;
    private final static int FUN_CLOSE = 101;
    private final static int FUN_SENDTOJS = 102;
    private final static int FUN_OPEN_DATA = 103;
    private final static int FUN_SENDTOGAME = 104;

    /**
     * 设置内嵌上下文环境
     *
     * @param activity 目前调用该接口的Activity
     */
    public void setActivity(Activity activity) {
        MLog.i("setActivity");
        // Clearing isInit makes the next open message build a new container on this Activity.
        // Views already attached to an earlier Activity are not removed here.
        this.mActivity = activity;
        this.isInit = false;
    }

    /**
     * Gets close and progress notifications. It is read on the main thread in destoryWebview and
     * onProgressChanged.
     */
    private WGEmbeddedWebViewObserver observer;

    /**
     * 设置内嵌通知回调
     *
     * @param observer 内嵌通知回调
     */
    public void setObserver(WGEmbeddedWebViewObserver observer) {
        MLog.i("set WGEmbeddedWebViewObserver");
        this.observer = observer;
    }

    /**
     * 获取内嵌通知回调
     */
    public WGEmbeddedWebViewObserver getObserver() {
        return this.observer;
    }

    /**
     * 打开内嵌页面
     *
     * @param url 内嵌页面的url地址
     */
    public int openWeb(String url) {
        MLog.i("openWeb:" + url);
        // Null or empty input returns 0 and posts nothing. A return of 1 only means a message was
        // queued, not that the page loaded.
        if (null == url || url.isEmpty()) {
            MLog.w("this api need a valid url start with http:// or https:// or file:// or ftp://");
            return 0;
        }

        if (!(url.startsWith("http://")
                || url.startsWith("https://")
                || url.startsWith("file://") || url
                .startsWith("ftp://"))) {
            MLog.w("you have not give url schema, would user default <http://>");
            url = "http://" + url;
        }

        // mHandler is set when the field is initialised, so in the shown code this branch is
        // always taken and 1 is returned.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = FUN_OPENUEL;
            msg.obj = url;
            mHandler.sendMessage(msg);
            return 1;
        }
        return 0;
    }

    /**
     * 关闭打开的内嵌页面
     */
    public int closeWeb() {
        MLog.i("closeWebView");
        // isInit is read on the caller's thread. destoryWebview checks it again on the UI thread,
        // so a second queued close only logs and returns.
        if (!isInit) {
            MLog.w("EmWeb have not been init!");
            return 0;
        }

        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = FUN_CLOSE;
            mHandler.sendMessage(msg);
            return 1;
        }
        return 0;
    }

    /**
     * Carries the decoded HTML and its charset from openWebWithData to the FUN_OPEN_DATA case of
     * the handler.
     */
    public static class WebDataInfo {
        public String charset;
        public String data;
    }

    public int openWebWithData(String charset, byte[] data) {
        MLog.i("openWebWithData");
        // Null or empty data returns 0. Otherwise the bytes are decoded here on the caller's
        // thread, so an unknown charset name gives 0 to the caller instead of failing on the UI
        // thread.
        if (data == null || data.length <= 0) {
            MLog.w("data is null");
            return 0;
        }

        // A null or empty charset falls back to UTF-8, and that same name is later passed to
        // loadDataWithBaseURL.
        if (TextUtils.isEmpty(charset))
            charset = "UTF-8";
        MLog.i("charset is " + charset);

        try {
            // An unknown charset name throws UnsupportedEncodingException, which the catch below
            // turns into 0. Malformed bytes are replaced during decoding, not rejected.
            String data_str = new String(data, charset);
            WebDataInfo webInfo = new WebDataInfo();
            webInfo.charset = charset;
            webInfo.data = data_str;
            if (mHandler == null) {
                return 0;
            }

            Message msg = mHandler.obtainMessage();
            msg.what = FUN_OPEN_DATA;
            msg.obj = webInfo;
            mHandler.sendMessage(msg);
            return 1;
        } catch (Exception e) {
            MLog.e(e);
            return 0;
        }

    }

    /**
     * 设置内嵌页面界面的背景图片，默认为alpha0渲染加载的底图
     *
     * @param data byte[]类型的图片数据
     */
    public boolean setWebViewBackground(byte[] data) {
        // Refused while the overlay is showing. Since isInit is false past this check, mWebView is
        // normally null, so refreshBackground only logs and initView applies the drawable on the
        // next open.
        if (isInit) {
            MLog.w("EmWeb is showing, please set background before open EmWeb");
            return false;
        }

        try {
            // Null data throws on data.length and the catch returns false. Bytes that cannot be
            // decoded give a null bitmap, which also returns false.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            // Without an Activity there are no Resources to build the drawable, so even valid
            // image data gives false.
            if (bitmap != null && this.mActivity != null) {
                this.mBitmapDrawable = new BitmapDrawable(this.mActivity.getResources(), bitmap);
                this.mBitmapDrawable.setAntiAlias(true);
                refreshBackground();
                MLog.i("setWebViewBackground ok!");
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            MLog.e(e);
            MLog.e("decode Bitmap error!");
            return false;
        }

    }

    /**
     * refreshBackground 刷新内嵌页面的背景
     *
     */
    @SuppressLint("NewApi")
    private void refreshBackground() {
        // The colour is first set to fully transparent, then the old drawable is cleared and
        // replaced. setBackground is used from API 16, and setBackgroundDrawable below that.
        if (this.mWebView != null) {
            if (this.mBitmapDrawable != null) {
                this.mWebView.setBackgroundColor(0x00000000);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.mWebView.setBackground(null);
                    this.mWebView.setBackground(this.mBitmapDrawable);
                } else {
                    this.mWebView.setBackgroundDrawable(null);
                    this.mWebView.setBackgroundDrawable(this.mBitmapDrawable);
                }
            } else {
                // With no custom image the page area stays transparent, so the game shows through
                // until the page draws.
                MLog.i("mBitmapDrawable is null, set background transparent");
                this.mWebView.setBackgroundColor(mActivity.getResources().getColor(android.R.color.transparent));
            }
        } else {
            // 如果WebView还没创建，则不刷新背景
            MLog.i("mWebView is null, refresh background later");
        }

    }

    /**
     * sendToJS 向JS发送信息
     *
     * @param params 发送给Js的字符串
     */
    public void sendToWebJs(String params) {
        MLog.i("sendToWebJs:params=" + params);
        // Dropped without notice if no open has run yet. Once queued, a null params reaches the
        // bridge as an empty string.
        if (!isInit) {
            MLog.w("EmWeb have not been init!");
            return;
        }
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = FUN_SENDTOJS;
            msg.obj = params;
            mHandler.sendMessage(msg);
        }

    }

    public void onResume() {
        // The lifecycle forwards do nothing until an open has built the view, and they only reach
        // the bridge.
        if (!isInit) {
            return;
        }
        MLog.i("onResume");
        if (mJsBridge != null) {
            mJsBridge.onResume();
        }

    }

    public void onStop() {
        if (!isInit) {
            return;
        }
        MLog.i("onStop");
        if (mJsBridge != null) {
            mJsBridge.onStop();
        }
    }

    public void onDestroy() {
        if (!isInit) {
            return;
        }
        MLog.i("onDestroy");
        // Unlike closeWeb, this tears down on the calling thread instead of through the handler,
        // so it should be called from the Activity's main-thread onDestroy.
        destoryWebview();
    }


    /**
     * Pending file-chooser callbacks. The single-Uri one comes from openFileChooser and the array
     * one from onShowFileChooser. Each must get exactly one value, or the page's file input keeps
     * waiting.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFileArray;
    /**
     * Request code passed to startActivityForResult by both chooser paths and matched here in
     * onActivityResult.
     */
    private final static int FILECHOOSER_REQUESTCODE = 1;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isInit) {
            return;
        }
        MLog.i("onActivityResult");
        // The host Activity must forward its results here. On RESULT_OK for the chooser code, a
        // pending array callback takes priority. A picked file becomes a one-element array, and a
        // missing Intent gives null.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FILECHOOSER_REQUESTCODE:
                    if (null != uploadFileArray){
                        Uri[] results = null;
                        if (data != null) {
                            results = new Uri[]{data.getData()};
                        }
                        uploadFileArray.onReceiveValue(results);
                        uploadFileArray = null;
                    }else if (null != uploadFile) {
                        // This runs only under RESULT_OK, so the null case comes only from a
                        // missing Intent.
                        Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                                : data.getData();
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (null != uploadFileArray){
                uploadFileArray.onReceiveValue(null);
                uploadFileArray = null;
            }
            if (null != uploadFile) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
        }
    }

    /**
     * destoryWebview 销毁内嵌页面相关对象.注意，这个动作应该发生在主线程
     */
    @SuppressLint("NewApi")
    private void destoryWebview() {
        MLog.i("destoryWebview");
        if (!isInit) {
            MLog.w("EmWeb have not been init!");
            return;
        }
        // Queued messages are dropped first, so a pending open or send cannot act on the views
        // released below.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Sets the window manager held by the reflected static config callback to null, so it no
        // longer points at this Activity's window manager.
        setConfigCallback(null);
        // The bitmap is recycled, and mBitmapDrawable is later set to null. A background set
        // earlier must therefore be set again before the next open.
        if (this.mBitmapDrawable != null) {
            if (this.mBitmapDrawable.getBitmap() != null && !this.mBitmapDrawable.getBitmap().isRecycled()) {
                this.mBitmapDrawable.getBitmap().recycle();
            }
        }
        // Removing the container from the content view takes the overlay off the screen before the
        // WebView itself is taken apart.
        mParentLayout.removeView(mCurrentView);
        mCurrentView.removeAllViews();
        // 重置背景为透明色
        mWebView.setBackgroundColor(mActivity.getResources().getColor(android.R.color.transparent));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.mWebView.setBackground(null);
        } else {
            this.mWebView.setBackgroundDrawable(null);
        }
        this.mWebView.setVisibility(View.GONE);
        this.mWebView.clearHistory();
        // The clients and JavaScript are switched off before destroy, so no late page event
        // reaches the bridge or the observer.
        this.mWebView.setWebChromeClient(null);
        this.mWebView.setWebViewClient(null);
        this.mWebView.getSettings().setJavaScriptEnabled(false);
        this.mWebView.removeAllViews();
        this.mWebView.destroy();

        // Setting every view reference to null forces the next open to go through initView again.
        this.mBitmapDrawable = null;

        this.mParentLayout = null;
        this.mCurrentView = null;
        this.mWebView = null;
        this.mJsBridge = null;

        isInit = false;
        MLog.i("destoryWebview complete");

        // The observer is told after isInit is false, so it may call openWeb again straight away.
        if (observer != null) {
            observer.OnWebClose();
        }

        System.gc();

    }

    /**
     * initView 初始化内嵌web页面容器和控件.初始化在主线程，如果非主线程，需要把initView的实现写在主线程队列中
     *
     */
    @SuppressLint("NewApi")
    private void initView() {
        MLog.i("initView");
        // android.R.id.content is the Activity's content container. The overlay added to it sits
        // above the game's own views. This method must run on the main thread, and it is only
        // called from handleMessage.
        mParentLayout = (ViewGroup) mActivity.getWindow().getDecorView()
                .findViewById(android.R.id.content);

        // 我们自己的容器占满全屏
        FrameLayout frameLayout = new FrameLayout(getContext());
        // MATCH_PARENT in both directions makes the WebView fill the container. The container
        // itself is added later without explicit params.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // WebView放到FrameLayout中
        mWebView = new WebView(mActivity);
        frameLayout.addView(mWebView, layoutParams);

        mCurrentView = frameLayout;
        // Applies a background set earlier while the WebView is still empty, before any page
        // loads.
        refreshBackground();
        // The bridge gets this instance and exists before the clients are attached, so onJsPrompt
        // finds it on the first page.
        mJsBridge = new EmWebJsBridge(this);
        initWebView();
        setConfigCallback(mActivity.getWindowManager());
        // The container is attached last, so it appears only after clients and settings are in
        // place. Setting isInit afterwards makes later opens reuse it.
        mParentLayout.addView(mCurrentView);
        isInit = true;

    }

    /**
     * Bound to the main looper when constructed, so handleMessage always runs on the UI thread
     * whichever thread posted the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case FUN_OPENUEL:
                    if (msg.obj == null) {
                        break;
                    }
                    // The first open builds the overlay. Later opens keep the same WebView and its
                    // history and only load the new URL.
                    if (isInit) {
                        // 已经初始化
                        MLog.i("Web have been init. Would refresh url");
                    } else {
                        initView();
                    }

                    String url = (String) msg.obj;

                    if (mWebView != null) {
                        // The URL is recorded before loading so onJsPrompt can compare a caller's
                        // URL with the page the game asked for.
                        mOpenedUrl = url;
                        mWebView.loadUrl(url);
                        MLog.i("loadUrl:" + url);
                    } else {
                        MLog.e("WebView is null");
                    }

                    break;
                case FUN_CLOSE:
                    // A close sent through the handler runs on the UI thread and after any
                    // messages queued before it.
                    destoryWebview();
                    break;
                case FUN_SENDTOJS:
                    if (mJsBridge != null) {
                        // A null payload becomes an empty string, so the bridge never gets null.
                        String params = "";
                        if (msg.obj != null) {
                            params = msg.obj.toString();
                        }
                        mJsBridge.sendToJs(params);
                    }
                    break;
                case FUN_OPEN_DATA:
                    if (msg.obj == null) {
                        break;
                    }
                    // The payload type is checked because only WebDataInfo carries the charset
                    // needed below.
                    if (msg.obj instanceof WebDataInfo) {
                        if (isInit) {
                            // 已经初始化
                            MLog.i("Web have been init. Would refresh url");
                        } else {
                            initView();
                        }
                        WebDataInfo webmsg = (WebDataInfo) msg.obj;
                        String charset = webmsg.charset;
                        String urldata = webmsg.data;

                        if (mWebView != null) {
                            // Inline data has no host of its own, so mOpenedUrl is set to
                            // about:blank, which onJsPrompt compares against.
                            mOpenedUrl = "about:blank";
                            // A null base URL and a null history URL load the HTML as a data page
                            // in the given encoding.
                            mWebView.loadDataWithBaseURL(null, urldata,
                                    "text/html", charset, null);
                            MLog.i("openWebWithData:" + urldata.length());
                        } else {
                            MLog.e("WebView is null");
                        }
                    } else {
                        MLog.e("Message is not WebMessage");
                    }

                    break;
                default:
                    break;
            }

        }
    };

    public void setConfigCallback(WindowManager windowManager) {
        try {
            // Walks a chain of private fields by reflection. Any getDeclaredField that finds no
            // such field on the running WebView class throws, and the catch turns that into a
            // no-op. The last static field is read with a null receiver.
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);

            // A null static callback means no window manager is held, so there is nothing to
            // replace.
            if (null == configCallback) {
                return;
            }

            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);
        } catch (Exception e) {
        }
    }

    /**
     * initWebView 初始化EmBeddedWebView
     *
     */
    @SuppressLint("NewApi")
    private void initWebView() {

        // The chrome client is one field kept across rebuilds, while a new WebViewClient is made
        // on every init.
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(new WebViewXClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // These interface names are removed on API 11 and above, where
            // removeJavascriptInterface exists. Only interfaces the bridge adds stay reachable by
            // name.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true); // Enable javascript
        webSetting.setAllowFileAccess(true); // Enable file access
        webSetting.setAllowUniversalAccessFromFileURLs(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true); // Enable Zoom function
        webSetting.setBuiltInZoomControls(true); // Enable zoom control
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setDefaultTextEncodingName("UTF-8");// Set coding format
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSetting.setDisplayZoomControls(false); // Hide zoom
        }

        // The check is strictly greater than JELLY_BEAN, meaning API 17 and above, where this
        // setting exists. It lets media start without a tap.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }

        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);

        webSetting.setLoadWithOverviewMode(true);
        // 开启 Application Caches 功能
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        // 打开H5页面的DOM存储功能
        webSetting.setDomStorageEnabled(true);
        // 开启 地理定位功能
        webSetting.setGeolocationEnabled(true);

        // Long.MAX_VALUE puts no size limit of its own on the application cache.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        // H5缓存目录
        webSetting.setAppCachePath(mActivity.getDir("webviewxcache",
                Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(mActivity.getDir("webviewxcachedatabases",
                Context.MODE_PRIVATE).getPath());
        // 支持flash 播放器
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 设置高渲染优先级
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);


        // 在UA中附加MSDK版本和应用ID
        String userAgent = webSetting.getUserAgentString();
        // Appends tokens to the default user agent so pages can detect this container. The values
        // are read from MSDKEnv on every init, so new game info shows on the next open.
        webSetting.setUserAgentString(userAgent + " WEBVIEWX"
                + " MSDK/" + MSDKEnv.getInstance().getMSDKVersion()
                + " QQAPPID/" + MSDKEnv.getInstance().gameInfo.qqAppId
                + " WXAPPID/" + MSDKEnv.getInstance().gameInfo.wxAppId);

        // createInstance must run before getInstance. sync then flushes cookie state before the
        // first load.
        CookieSyncManager.createInstance(mActivity);
        CookieSyncManager.getInstance().sync();
        // 5.0以上系统允许第三方cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView,
                    true);
        }


        // A non-null extension means the library's own core is in use. Otherwise the system
        // WebView renders.
        if (mWebView.getX5WebViewExtension() != null) {
            MLog.i("Using Tbs webview core. TbsCoreVersion:"
                    + WebView.getTbsCoreVersion(mActivity) + " " +
                    "TbsSDKVersion:" + WebView.getTbsSDKVersion(mActivity));
        } else {
            MLog.i("Using System webview core.");
        }
    }

    class WebViewXClient extends WebViewClient {

        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MLog.i("loading url:" + url);
            // A string without "://" is left to the WebView (false) instead of being launched as
            // an app.
            if (!url.contains("://")) {
                MLog.e("url format error");
                return false;
            }

            // This is a prefix test, so "https" is already covered by "http", and any scheme
            // starting with these letters also stays in the WebView. Every other scheme is treated
            // as a link to an app.
            if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file") || url.startsWith("ftp")) {
                return false;

            } else {
                try {
                    //先根据schema拉起APP
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // 清空显式指定的组件
                    intent.setComponent(null);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        // 清空selector
                        intent.setSelector(null);
                    }

                    // True is returned whether or not the launch works, so the WebView never tries
                    // to load a non-web scheme itself. A missing app is only logged.
                    mActivity.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    MLog.e(e);
                }
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            MLog.i("onPageFinished");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            MLog.i("onPageStarted");
        }
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        // State for one full-screen custom view at a time: the view, its callback, and the system
        // UI flags and orientation to restore when it is hidden.
        private View mCustomView;
        private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
        private int mOriginalSystemUiVisibility;
        private int mOriginalOrientation;

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            // Only pages on the host of the page the game opened reach the bridge.
            if (!T.isSameHost(url, mOpenedUrl)) {
                // Cancelling makes the page's prompt() return null, so a page on another host gets
                // no answer from the bridge.
                result.cancel();
                return true;
            }
            if (mJsBridge != null) {
                String returnjs = "";

                if (message == null) {
                    MLog.w("receive js null object");
                    message = "";
                }
                MLog.i("js params:" + message);

                // Messages the bridge recognises go to parseMessage, and all others go to its
                // onJsPrompt. Either way, the returned string becomes prompt()'s result.
                if (mJsBridge.canResolved(message)) {
                    returnjs = mJsBridge.parseMessage(message);
                } else {
                    returnjs = mJsBridge.onJsPrompt(message);
                }

                // An empty reply confirms the prompt without a value instead of passing an empty
                // string.
                if (TextUtils.isEmpty(returnjs)) {
                    result.confirm();
                } else {
                    result.confirm(returnjs);
                }

            } else {
                MLog.e("JsBridge is null!!");
            }

            // Returning true tells the WebView the prompt is handled, so it shows no dialog of its
            // own.
            return true;

        }


        @Override
        public void onProgressChanged(WebView view, int progress) {
            String url = "";
            if (view != null) {
                url = view.getUrl();
                if (url == null) {
                    url = "";
                }
            }

            MLog.i("progress:" + progress + " url:" + url);
            try {
                // Progress 0 to 100 becomes 0 to 1; for example, 45 becomes 0.45. The clamp keeps
                // values outside that range at 0 or 1.
                float p = (float) progress / 100.0f;
                if (p < 0) {
                    p = 0;
                }
                if (p > 1) {
                    p = 1.0f;
                }

                if (observer != null) {
                    observer.OnWebProgressChanged(url, p);
                }

            } catch (Exception e) {
                MLog.e(e);
            }

        }


        public void openFileChooser(ValueCallback<Uri> uploadFileWebView, String acceptType, String captureType) {
            MLog.i("openFileChooser " + acceptType + " " + captureType);
            // Entry point for older cores, with a single Uri. A callback still pending from an
            // earlier request gets null before it is replaced, so that request does not hang.
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
            }
            uploadFile = uploadFileWebView;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            try {
                mActivity.startActivityForResult(
                        Intent.createChooser(i, "上传文件"),
                        FILECHOOSER_REQUESTCODE);
            } catch (ActivityNotFoundException e) {
                MLog.e(e);
            }
        }

        // For >=5.0
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true claims the callback. It later gets a value from onActivityResult, or
            // null if a newer request replaces it.
            MLog.i("onShowFileChooser");
            if (uploadFileArray != null) {
                uploadFileArray.onReceiveValue(null);
            }
            uploadFileArray = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            try {
                mActivity.startActivityForResult(Intent.createChooser(i, "上传文件"), FILECHOOSER_REQUESTCODE);
            } catch (ActivityNotFoundException e) {
                MLog.e(e);
            }
            return true;
        }

        @RequiresApi(api = 11)
        public void onHideCustomView() {
            MLog.i("onHideCustomView");
            // Puts back the decor flags and orientation saved by onShowCustomView, then tells the
            // WebView through the saved callback that the view is gone.
            if (mActivity == null || mActivity.getWindow() == null || mActivity.isFinishing()) {
                MLog.e("onShowCustomView activity or window is null!");
                return;
            }

            ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
            decor.removeView(mCustomView);
            mCustomView = null;
            mActivity.getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
            mActivity.setRequestedOrientation(mOriginalOrientation);
            if (mCustomViewCallback != null) {
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }
        }

        @RequiresApi(api = 11)
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            MLog.i("onShowCustomView");
            if (mActivity == null || mActivity.isFinishing()) {
                MLog.e("onShowCustomView activity is null!");
                return;
            }
            // A second show while one view is up hides the current view and does not show the new
            // one.
            if (mCustomView != null) {
                onHideCustomView();
                return;
            }

            // The custom view is added to the decor view itself, so it covers the overlay and the
            // game. It gets a black background, and the previous flags are saved first so hiding
            // can restore them.
            mCustomView = view;
            mCustomView.setBackgroundColor(Color.BLACK);
            mCustomViewCallback = customViewCallback;
            if (mActivity.getWindow() != null) {
                mOriginalSystemUiVisibility = mActivity.getWindow().getDecorView().getSystemUiVisibility();
                ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
                decor.addView(mCustomView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mActivity.getWindow().getDecorView()
                        .setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        // hide nav bar
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        // hide status bar
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
            // The orientation saved here is restored on hide. While the view is up, the screen is
            // held in sensor landscape.
            mOriginalOrientation = mActivity.getRequestedOrientation();
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

    };

    /**
     * getContext 获取上下文环境
     *
     * @return 当前上下文环境
     */
    public Context getContext() {
        // Returns the application context, used to build the container FrameLayout. Before
        // setActivity it returns null.
        if (this.mActivity == null) {
            return null;
        }

        return this.mActivity.getApplicationContext();
    }

    public WebView getWebView() {
        // Null before the first open message is handled and again after a close.
        return this.mWebView;
    }

}
