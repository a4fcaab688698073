/*
 * Routes view requests between native code and the Android UI. sendEvent packs a view name, a
 * method name and event info into JSON and passes it to the native sendToNative. Incoming JSON
 * goes through recvMessage. Start requests go to startView, which opens an activity, a reflected
 * QR login class or a notice by view name. Other methods go to the web view activity, the
 * different-account dialog, or a panel registered through addView. The panel map and all dispatch
 * share the ViewManager.class lock, and activities are launched from MSDKEnv's current activity.
 */
package com.tencent.msdk.framework.msdkview;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.tencent.msdk.NameAuthActivity;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.msdkview.diffaccount.DiffAccountDialog;
import com.tencent.msdk.notice.AlertMsgActivity;
import com.tencent.msdk.notice.RollFloat;
import com.tencent.msdk.tools.T;
import com.tencent.msdk.webview.WebViewActivity;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewManager {
    /**
     * Keys and method values of the JSON messages written by sendEvent and read by recvMessage;
     * changing one changes what goes over the wire and what gets matched.
     */
    public final static String VIEW_METHOD_NAME = "view_method_name";//调用方法名
    public static final String VIEW_NAME = "view_name";//模块名
    public static final String VIEW_REQ_TYPE = "req_type";//类操作
    public static final String VIEW_METHOD_RECV_EVENT = "method_recv_event";//接收事件
    public static final String VIEW_METHOD_SEND_EVENT = "method_send_event";//发送事件
    public static final String VIEW_METHOD_START_VIEW = "method_start_view";//开始界面

    /**
     * recvMessage acts on start_view, finish_view and send_event. Any other method name that
     * reaches the web view or a panel is logged as an error.
     */
    public static final String VIEW_METHOD_FINISH_VIEW = "method_finish_view";//结束界面
    public static final String VIEW_METHOD_ON_VIEW_CREATE = "method_on_view_create";//创建界面
    public static final String VIEW_METHOD_ON_VIEW_RESUME = "method_on_view_resume";//onresume状态，可以获取焦点
    public static final String VIEW_METHOD_ON_VIEW_STOP = "method_on_view_stop";//暂停状态，非前台
    public static final String VIEW_METHOD_ON_VIEW_DESTORY = "method_on_view_destroy";//销毁

    public static final String VIEW_EVENT_INFO = "view_event_info";//用来传递一些别的信息,json串

    /**
     * volatile lets the double-checked creation in getInstance publish a fully constructed object
     * to other threads.
     */
    public volatile static ViewManager instance = null;
    /**
     * Panels keyed by view name, so a name maps to at most one panel; every read and write happens
     * under the ViewManager.class lock.
     */
    private HashMap<String, MSDKViewPanel> views = new HashMap<String, MSDKViewPanel>();
    /**
     * Created on the first non-empty roll notice and reused to hide it later, so it stays tied to
     * the activity that was current when it was created.
     */
    private RollFloat mRollFloat;

    private ViewManager() {
    }

    public static ViewManager getInstance() {
        if (instance == null) {
            synchronized (ViewManager.class) {
                if (instance == null) {
                    instance = new ViewManager();
                }
            }
        }
        return instance;
    }

    private native void sendToNative(String message);

    public boolean addView(MSDKViewPanel msdkView) {
        synchronized (ViewManager.class) {
            // A panel whose name T.ckIsEmpty flags is rejected, because recvMessage could never
            // find it by name.
            if (T.ckIsEmpty(msdkView.getViewName())) {
                MLog.e("ViewManager add view faild, view name is empty!");
                return false;
            }
            // put silently replaces an earlier panel with the same name, which then stops
            // receiving messages; the call still returns true.
            MSDKViewPanel oldValue = views.put(msdkView.getViewName(), msdkView);
            if (oldValue != null) {
                MLog.w("ViewManager add a duplicate view of " + msdkView.getViewName());
            }
            return true;
        }
    }

    public boolean removeView(MSDKViewPanel msdkView) {
        synchronized (ViewManager.class) {
            // Removal goes by name, so whatever panel is registered under this name is removed,
            // even if it is a different object from the argument.
            MSDKViewPanel oldValue = views.remove(msdkView.getViewName());
            if (oldValue != null) {
                return true;
            } else {
                MLog.w("ViewManager remove view fail, " + msdkView.getViewName() + " not found");
                return false;
            }
        }
    }

    public void sendMessage(String message) {
        if (!T.ckIsEmpty(message)) {
            sendToNative(message);
        } else {
            MLog.e("Send message is empty!");
        }
    }

    public void sendEvent(String viewName, String methodName,
                          String eventInfo) {
        try {
            // With org.json, putting a null eventInfo removes that key, so the message then
            // carries only view_name and view_method_name.
            JSONObject jsonData = new JSONObject();
            jsonData.put(ViewManager.VIEW_NAME, viewName);
            jsonData.put(ViewManager.VIEW_METHOD_NAME, methodName);
            jsonData.put(ViewManager.VIEW_EVENT_INFO, eventInfo);
            sendMessage(jsonData.toString());
        } catch (Exception e) {
            MLog.e(e);
        }

    }

    public void recvMessage(String message) {
        MLog.i("ViewManager receive msg : " + message);
        try {
            // getString throws if view_name or view_method_name is missing, which ends in the
            // catch below; a missing view_event_info becomes an empty string.
            JSONObject recvMsg = new JSONObject(message);
            String viewName = recvMsg.getString(ViewManager.VIEW_NAME);
            String methodName = recvMsg.getString(ViewManager.VIEW_METHOD_NAME);
            String event_info = recvMsg.optString(ViewManager.VIEW_EVENT_INFO);
            // Holding the lock through dispatch keeps panel lookups from racing addView or
            // removeView, and serializes startView's use of mRollFloat.
            synchronized (ViewManager.class) {
                if (methodName.equals(ViewManager.VIEW_METHOD_START_VIEW)) {
                    startView(viewName, event_info);
                } else {
                    // Web view messages go by intent rather than through the panel map;
                    // FLAG_ACTIVITY_SINGLE_TOP delivers them to an instance already on top instead
                    // of stacking a new one.
                    if (ViewParams.VIEW_NAME_WEBVIEW.equals(viewName)) {
                        Intent intent = new Intent(MSDKEnv.getInstance().currentActivity, WebViewActivity.class);
                        ResolveInfo rinfo = MSDKEnv.getInstance().currentActivity.getPackageManager()
                                .resolveActivity(intent, PackageManager.GET_RESOLVED_FILTER);
                        // resolveActivity returns null when the app declares no WebViewActivity;
                        // the message then goes to whatever activity handles the
                        // msdk.webview.action.VIEW action.
                        if (rinfo == null) {//游戏自己重写
                            intent = new Intent("msdk.webview.action.VIEW");
                            if (VIEW_METHOD_FINISH_VIEW.equals(methodName)) {
                                intent.putExtra(VIEW_METHOD_FINISH_VIEW, event_info);
                            } else if (VIEW_METHOD_SEND_EVENT.equals(methodName)) {
                                intent.putExtra(VIEW_METHOD_SEND_EVENT, event_info);
                            } else {
                                // An unknown method is logged, and the intent is still started,
                                // without an event extra.
                                MLog.e("ViewManager receive error method name : " + methodName);
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            MLog.i("ViewManager send to game override webview activity");
                            MSDKEnv.getInstance().currentActivity.startActivity(intent);
                        } else {
                            if (VIEW_METHOD_FINISH_VIEW.equals(methodName)) {
                                intent.putExtra(VIEW_METHOD_FINISH_VIEW, event_info);
                            } else if (VIEW_METHOD_SEND_EVENT.equals(methodName)) {
                                intent.putExtra(VIEW_METHOD_SEND_EVENT, event_info);
                            } else {
                                MLog.e("ViewManager receive error method name : " + methodName);
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            MLog.i("ViewManager send to webview activity");
                            MSDKEnv.getInstance().currentActivity.startActivity(intent);
                        }
                    } else if (ViewParams.VIEW_NAME_DIFFACCOUNT.equals(viewName)) {
                        // Every non-start method for this view shows the default alert; event_info
                        // is not passed to the dialog.
                        MLog.w("ViewManager start diffaccount");
                        DiffAccountDialog diffAccountDialog = new DiffAccountDialog();
                        diffAccountDialog
                                .showDefaultDiffAccountAlert();

                    } else {
                        final MSDKViewPanel msdkView = views.get(viewName);
                        if (msdkView == null) {
                            MLog.e("ViewManager get view fail, " + viewName + " is not found!");
                            // Returning here also releases the lock, and nothing else happens for
                            // an unregistered name.
                            return;
                        }
                        // The panel's views may only be touched on the UI thread.
                        final String info = event_info;
                        // Both actions are posted, so they run later on the panel's UI thread,
                        // after this lock has been released; info is a final copy that the
                        // anonymous Runnable can capture.
                        if (methodName.equals(ViewManager.VIEW_METHOD_FINISH_VIEW)) {
                            msdkView.runOnUiThread(new Runnable() {
                                public void run() {
                                    msdkView.finishView();
                                }
                            });
                        } else if (methodName.equals(ViewManager.VIEW_METHOD_SEND_EVENT)) {
                            msdkView.runOnUiThread(new Runnable() {
                                public void run() {
                                    msdkView.recvEvent(info);
                                }
                            });
                        } else {
                            MLog.e("ViewManager receive error method name : " + methodName);
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any exception from parsing, dispatch or startView ends up here and is only logged.
            MLog.e(e);
        }
    }

    private void startView(String viewName, String params) {
        // startView runs inside recvMessage's synchronized block, so its state changes are
        // serialized with the rest of the dispatch.
        if (T.ckIsEmpty(viewName)) {
            MLog.e("ViewManager startView fail, viewName is empty!");
            return;
        }
        MLog.i("open " + viewName + " with " + params);
        if (viewName.equals(ViewParams.VIEW_NAME_QRCODE)) {
            MLog.i("Open view_name_qrcode");
            try {
                // The class is looked up by name at runtime, so this file compiles without the QR
                // login code. If that class is absent, Class.forName throws and the trace is only
                // printed.
                Class<?> wxQrCodeLoginRef = Class.forName("com.tencent.msdk.sdkwrapper.wx.WXQrCodeLoginRefactor");

                Method getInstanceMethod = wxQrCodeLoginRef.getMethod("getInstance");
                // A null receiver works only for a static getInstance; any reflection failure
                // lands in the catch below. params is passed on unchanged to startView(String).
                Object wxQrCodeLoginObj  = getInstanceMethod.invoke(null);

                Method startViewMethod = wxQrCodeLoginRef.getMethod("startView", String.class);
                startViewMethod.invoke(wxQrCodeLoginObj, params);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (viewName.equals(ViewParams.VIEW_NAME_REAL_NAME_AUTH)) {
            MLog.i("Open view_name_real_name_auth");
            Intent intent = new Intent(
                    MSDKEnv.getInstance().currentActivity, NameAuthActivity.class);
            // The raw params string reaches NameAuthActivity under the start_view key.
            intent.putExtra(ViewManager.VIEW_METHOD_START_VIEW, params);
            MSDKEnv.getInstance().currentActivity.startActivity(intent);
        } else if (viewName.equals(ViewParams.VIEW_NAME_WEBVIEW)) {
            MLog.i("Open view_name_webview");
            boolean closeX5 = false;
            boolean fullScreen = false;
            try {
                // Both flags default to false when their keys are absent. If params is not valid
                // JSON, the exception skips the QbSdk setup calls, yet the activity below still
                // opens with both flags false.
                JSONObject jsonData = new JSONObject(params);
                closeX5 = jsonData.optBoolean(ViewParams.VIEW_WEBVIEW_KEY_CLOSE_X5);
                fullScreen = jsonData.optBoolean(ViewParams.VIEW_WEBVIEW_KEY_FULL_SCREEN);
                //初始化TBS内核操作
                MLog.i("Close X5 : " + closeX5);
                QbSdk.canGetSubscriberId(false);
                if (closeX5) {
                    QbSdk.forceSysWebView();
                }
                QbSdk.initX5Environment(MSDKEnv.getInstance().application, null);
            } catch (Exception e) {
                MLog.e(e);
            }
            Intent intent = new Intent(
                    MSDKEnv.getInstance().currentActivity, WebViewActivity.class);
            // As in recvMessage, the explicit WebViewActivity is used when the manifest resolves
            // it, and the implicit msdk.webview.action.VIEW action otherwise.
            ResolveInfo rinfo = MSDKEnv.getInstance().currentActivity.getPackageManager().resolveActivity(intent, PackageManager.GET_RESOLVED_FILTER);
            if (rinfo != null) {
                MLog.i("Start webview activity");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Both branches add the same extras: the raw params, the two flags, and qqAppId
                // and wxAppId from MSDKEnv's game info.
                intent.putExtra(ViewManager.VIEW_METHOD_START_VIEW, params);
                intent.putExtra(ViewParams.VIEW_WEBVIEW_KEY_CLOSE_X5, closeX5);
                intent.putExtra(ViewParams.VIEW_WEBVIEW_KEY_FULL_SCREEN, fullScreen);
                intent.putExtra(ViewParams.VIEW_WEBVIEW_QQ_APPID, MSDKEnv.getInstance().gameInfo.qqAppId);
                intent.putExtra(ViewParams.VIEW_WEBVIEW_WX_APPID, MSDKEnv.getInstance().gameInfo.wxAppId);
                MSDKEnv.getInstance().currentActivity.startActivity(intent);
            } else {//游戏自己重写
                MLog.i("Start game override webview activity");
                intent = new Intent("msdk.webview.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(ViewManager.VIEW_METHOD_START_VIEW, params);
                intent.putExtra(ViewParams.VIEW_WEBVIEW_KEY_CLOSE_X5, closeX5);
                intent.putExtra(ViewParams.VIEW_WEBVIEW_KEY_FULL_SCREEN, fullScreen);
                intent.putExtra(ViewParams.VIEW_WEBVIEW_QQ_APPID, MSDKEnv.getInstance().gameInfo.qqAppId);
                intent.putExtra(ViewParams.VIEW_WEBVIEW_WX_APPID, MSDKEnv.getInstance().gameInfo.wxAppId);
                MSDKEnv.getInstance().currentActivity.startActivity(intent);
            }
        } else if (viewName.equals(ViewParams.VIEW_NAME_NOTICE)) {
            try {
                JSONObject jsonData = new JSONObject(params);
                // The presence of rollMsg, not its value, picks the roll path: an empty value
                // hides the roll notice, and any other value shows it.
                if (jsonData.has(ViewParams.VIEW_NOTICE_KEY_ROLL_MSG)) {
                    String rollMsg = jsonData.optString(ViewParams.VIEW_NOTICE_KEY_ROLL_MSG, "");
                    if (T.ckIsEmpty(rollMsg)) {
                        MLog.i("Close roll notice");
                        // Hiding before any roll notice was ever shown only logs a warning.
                        if (mRollFloat != null) {
                            mRollFloat.hideRollNotice();
                        } else {
                            MLog.w("hideScrollNotice RollFloat has not create");
                        }
                    } else {
                        MLog.i("Open roll notice");
                        if (mRollFloat == null) {
                            // Bound to the current activity on first use; later notices reuse it
                            // even after the current activity changes.
                            mRollFloat = new RollFloat(MSDKEnv.getInstance().currentActivity);
                        }
                        mRollFloat.showRollNotice(rollMsg);
                    }

                } else {//当前是弹窗公告
                    MLog.i("Open alert notice");
                    // Without rollMsg the params describe an alert notice and are passed whole to
                    // AlertMsgActivity.
                    Intent intent = new Intent(MSDKEnv.getInstance().currentActivity, AlertMsgActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra(ViewManager.VIEW_METHOD_START_VIEW, params);
                    MSDKEnv.getInstance().currentActivity.startActivity(intent);
                }
            } catch (JSONException e) {
                // Only JSONException is caught here; other exceptions propagate to recvMessage's
                // catch.
                MLog.e(e);
            }

        } else {
            // view_name_diffaccount also ends here, because it is handled only in recvMessage's
            // non-start branch.
            MLog.e("Unknown view : " + viewName);
        }
    }
}
