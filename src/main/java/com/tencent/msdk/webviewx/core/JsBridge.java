/*
 * Bridges a page's JavaScript and native code. A page message is JSON: MsdkMethod names a handler,
 * ParamKey is passed to it as its first argument, and Callback names the JavaScript function it
 * answers. parseMessage dispatches the message by reflection to one of the private static handlers
 * below, which reply through WebViewX.getInstance().sendToWebJs. sendToJs runs a call in the page
 * by loading a javascript: URL, and onResume and onStop use it to tell the page about foreground
 * and background changes.
 */
package com.tencent.msdk.webviewx.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.notice.eMSDK_SCREENDIR;
import com.tencent.msdk.realnameauth.tool.PluginUtil;
import com.tencent.msdk.sdkwrapper.realname.RealNameWrapper;
import com.tencent.msdk.tools.T;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class JsBridge {
    public static final String JS_METHOD_CLOSE = "WebviewClosing"; // 关闭web

    public static final String JS_METHOD = "MsdkMethod";
    public static final String JS_PARAMKEY = "ParamKey";
    public static final String JS_CALLBACK = "Callback";
    /**
     * The page function that the one-argument sendToJs calls.
     */
    public static final String JS_FUNCNAME = "msdkNativeCallback";

    private Activity mActivity;
    private WebView mWebview;

    public JsBridge(WebView webview) {
        this.mWebview = webview;
    }

    /**
     * True only when the text parses as a JSON object with a non-empty MsdkMethod. Bad JSON or a
     * missing key throws inside and leaves the answer false, so {"MsdkMethod":""} and
     * {"ParamKey":"x"} both give false. It does not check that a handler of that name exists.
     */
    public boolean canResolved(String JsonMessage) {

        if (TextUtils.isEmpty(JsonMessage))
            return false;

        String method = "";
        boolean can = false;
        try {
            JSONObject jsonObject = new JSONObject(JsonMessage);
            method = jsonObject.getString(JS_METHOD);
            if (!TextUtils.isEmpty(method)) {
                can = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return can;
    }

    //
    //  JSON 格式{
    //     "MsdkMethod" :"qqLogin", // js方法名
    //     "ParamKey" : "isLogined",
    //     "Callback" : "nativeCallbackLogin"
    //  }
    //
    public String parseMessage(String JsonMessage) {

        // This check comes first, so with no web view no message is handled at all and the answer
        // is the empty string.
        if (mWebview == null) {
            Log.w("WebViewX", "Webview is null");
            return "";
        }
        Log.d("WebViewX", "JsonMessage:" + JsonMessage);

        String method = "";
        String paramkey = "";
        String callback = "";
        try {
            JSONObject jsonObject = new JSONObject(JsonMessage);
            method = jsonObject.getString(JS_METHOD);
            // isAppInstalled is answered at once, with the whole message passed to the webview
            // package's JsBridge. Its result goes back as text, not through a callback.
            if ("isAppInstalled".equals(method))
                return String.valueOf(com.tencent.msdk.webview.JsBridge.isAppInstalled(mWebview.getContext(),
                        JsonMessage));
            // Both keys are optional and default to empty, so a handler may receive "" as its
            // parameter or as its callback name.
            paramkey = jsonObject.optString(JS_PARAMKEY, "");
            callback = jsonObject.optString(JS_CALLBACK, "");
            // Dispatch to the private static handler named by MsdkMethod
            Method function = JsBridge.class.getDeclaredMethod(method, String.class, String.class);
            // The handlers are static, so the target argument is ignored. The call is made from
            // inside JsBridge, so the private methods can be reached. A name with no two-String
            // method throws NoSuchMethodException, and a handler's own exception arrives wrapped
            // in InvocationTargetException; the catch below turns both into the empty string.
            Object result = function.invoke(JsBridge.class, paramkey, callback);
            // Every handler here returns void, so invoke gives null and the answer is empty; their
            // replies travel through callbacks instead.
            if (result == null)
                return "";
            return result.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void sendToJs(String params) {
        sendToJs(JS_FUNCNAME, params);
    }

    /**
     * For funcName cb and params it's, the URL is javascript:cb('it\'s'). A null params is printed
     * by String.format as the text null inside the quotes.
     */
    public void sendToJs(String funcName, String params) {

        Log.d("WebViewX", "sendToJs:funcName=" + funcName + " params=" + params);
        // params sit inside a single-quoted JS string, so backslashes and quotes are escaped.
        String toJS = String.format("javascript:%s('%s')", funcName,
                params == null ? null : params.replace("\\", "\\\\").replace("'", "\\'"));

        // An empty funcName is refused, so nothing is loaded without a function to call. The URL
        // is still built and logged above.
        if (mWebview == null || TextUtils.isEmpty(funcName)) {

            Log.d("WebViewX", "Webview is null or funcName is null");

        } else {
            Log.d("WebViewX", toJS);
            // Whatever the page's function returns is not seen here.
            mWebview.loadUrl(toJS);
        }
    }

    public String onJsPrompt(String JsonParams) {

        try {
            String result = "";
            Log.d("WebViewX", "JsonParams:" + JsonParams);

            Log.d("WebViewX", "result:" + result);
            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The page learns of lifecycle changes through fixed function names called with an empty
     * argument. They go through sendToJs, so they are dropped when the web view is null.
     */
    public void onResume() {
        sendToJs("OnEnterForeground", "");
    }

    public void onStop() {
        sendToJs("OnEnterBackground", "");
    }

    private static void CloseWebview(String params, String callback) {
        // The callback is sent before closeWeb is called, while the page is still open.
        WebViewX.getInstance().sendToWebJs(callback, "");
        WebViewX.getInstance().closeWeb();
    }

    private static void GetNetworkType(String JsonParams, String callback) {
        // Replies with NetWorkUtil's code as text, for example "1" on WiFi.
        int type = NetWorkUtil.getNetworkType(WebViewX.getInstance().getContext());
        WebViewX.getInstance().sendToWebJs(callback, "" + type);
    }

    private static void OnWebRealNameAuthNotify(String JsonParams,
                                                String callback) {
        PluginUtil.logDebug("OnWebRealNameAuthNotify " + JsonParams);
        // The parameter text is stored whole as the close message, and no callback is sent.
        WebViewX.getInstance().setCloseMsg(JsonParams);
    }

    private static void OpenUrlInSystemBrowser(String JsonParams,
                                               String callback) {
        PluginUtil.logDebug("OpenUrlInSystemBrowser " + JsonParams);

        try {
            JSONObject obj = new JSONObject(JsonParams);
            String uslStr = obj.optString("url");
            Uri uri = Uri.parse(uslStr);
            // URI_INTENT_SCHEME also reads intent: URIs. Clearing the component and selector and
            // adding BROWSABLE leaves the system to choose an app that accepts browsable links,
            // and NEW_TASK lets it start in its own task. setSelector exists only from API 15,
            // hence the version check.
            Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
            // Any failure, including a missing url or no app to handle it, is only printed.
            WebViewX.getInstance().mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void OpenUrlInMSDKBrowser(String JsonParams, String callback) {
        PluginUtil.logDebug("OpenUrlInMSDKBrowser " + JsonParams);
        try {
            JSONObject obj = new JSONObject(JsonParams);
            String uslStr = obj.optString("url");
            String orientation = obj.optString("orientation");
            String fullScreenStr = obj.optString("isFullScreen");
            eMSDK_SCREENDIR screenDir = eMSDK_SCREENDIR.eMSDK_SCREENDIR_SENSOR;
            // A given orientation must be an integer string. Otherwise parseInt throws and the URL
            // is not opened; without one, the sensor direction is used.
            if (!T.ckIsEmpty(orientation)) {
                screenDir = eMSDK_SCREENDIR.getEnum(Integer.parseInt(orientation));
            }
            boolean fullScreen = false;
            // Full screen is chosen only by the exact text "true".
            if (!T.ckIsEmpty(fullScreenStr) && fullScreenStr.equals("true")) {
                fullScreen = true;
            }
            WGPlatform.WGOpenUrl(uslStr, screenDir, fullScreen, "v2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void ReportRealNameData(String JsonParams, String callback) {
        PluginUtil.logDebug("ReportRealNameData " + JsonParams);
        try {
            JSONObject obj = new JSONObject(JsonParams);
            // optInt gives 0 when operate is missing or not a number, and 0 is then reported.
            int operateNum = obj.optInt("operate");
            RealNameWrapper.reportData(operateNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
