/*
 * Holds the string constants shared by the view messaging code. They cover the view names
 * ViewManager dispatches on, the request-type values for each view, and the keys read from or
 * written to JSON params and intent extras. All are compile-time constants, so Java copies their
 * values into each class that uses them, and a changed value needs those classes recompiled.
 */
package com.tencent.msdk.framework.msdkview;

public class ViewParams {
    /**
     * Matched with equals against view_name in ViewManager.recvMessage and startView; qrcode,
     * real-name auth, webview and notice each have their own branch in startView.
     */
    public static final String VIEW_NAME_QRCODE = "view_name_qrcode";
    public static final String VIEW_NAME_REAL_NAME_AUTH = "view_name_real_name_auth";
    public static final String VIEW_NAME_WEBVIEW = "view_name_webview";
    public static final String VIEW_NAME_NOTICE = "view_name_notice";
    /**
     * Handled only for non-start methods in recvMessage, where it shows the default alert;
     * startView logs this name as an unknown view.
     */
    public static final String VIEW_NAME_DIFFACCOUNT = "view_name_diffaccount";

    //VIEW_NAME_DIFFACCOUNT
    public static final String VIEW_DIFFACCONUT_REQTYPE_SWITCH_LOCAL = "switch_local";//切换本地帐号
    public static final String VIEW_DIFFACCONUT_REQTYPE_SWITCH_LAUNCH = "switch_launch";//切换启动帐号

    //VIEW_NAME_QRCODE
    public static final String VIEW_QRCODE_KEY_NONCE = "nonce";
    /**
     * ViewManager reads none of the QR code keys; it passes that view's params string through to
     * the reflected startView untouched.
     */
    public static final String VIEW_QRCODE_KEY_TIMESTAMP = "timestamp";
    public static final String VIEW_QRCODE_KEY_SIG = "signature";
    public static final String VIEW_QRCODE_KEY_USE_MSDK_LAYOUT = "use_msdk_layout";

    //VIEW_NAME_REAL_NAME_AUTH
    public static final String VIEW_REAL_NAME_AUTH_REQTYPE_RETURN_GAME = "return_game";
    /**
     * ViewManager never compares against these request types or the keys below; the real-name auth
     * params go to NameAuthActivity as one string.
     */
    public static final String VIEW_REAL_NAME_AUTH_REQTYPE_COMMIT = "commit";
    public static final String VIEW_REAL_NAME_AUTH_REQTYPE_CLOSE_RESULT_DIALOG = "close_result_dialog";
    public static final String VIEW_REAL_NAME_AUTH_REQTYPE_OPEN_RESULT_DIALOG = "open_result_dialog";

    //VIEW_NAME_REAL_NAME_AUTH参数
    public static final String VIEW_REAL_NAME_AUTH_KEY_PLATFORM = "platform";//渠道号
    public static final String VIEW_REAL_NAME_AUTH_KEY_USERNAME = "user_name";//姓名
    public static final String VIEW_REAL_NAME_AUTH_KEY_IDENTITY_TYPE = "identity_type";//证件类型
    public static final String VIEW_REAL_NAME_AUTH_KEY_IDENTITY_NUMBER = "identity_number";//证件号
    public static final String VIEW_REAL_NAME_AUTH_KEY_AUTH_RESULT = "auth_result";//认证结果
    public static final String VIEW_REAL_NAME_AUTH_KEY_AUTH_MSG = "auth_msg";//认证结果Msg

    //VIEW_NAME_WEBVIEW
    public static final String VIEW_WEBVIEW_REQTYPE_REPORT_TBS_VERSION = "report_tbs_version";//X5内核版本信息上报
    /**
     * No web view request type is compared in ViewManager, which forwards event info as a whole to
     * the web view activity.
     */
    public static final String VIEW_WEBVIEW_REQTYPE_OPEN = "webview_open";//打开webview
    public static final String VIEW_WEBVIEW_REQTYPE_CLOSE = "webview_close";//关闭webview
    public static final String VIEW_WEBVIEW_REQTYPE_BUTTON_SENDTOQQ = "button_send_to_qq";//发送到QQ
    public static final String VIEW_WEBVIEW_REQTYPE_BUTTON_SENDTOWX = "button_send_to_wx";//发送到微信
    public static final String VIEW_WEBVIEW_REQTYPE_JS_METHOD = "javascript_method";//调用js的method
    public static final String VIEW_WEBVIEW_REQTYPE_SET_FULLSCREEN = "set_fullscreen";//设置h5的fullscreen
    public static final String VIEW_WEBVIEW_REQTYPE_SET_WEBVIEW_ORIENTATION = "set_webview_orientation";//设置webview方向
    public static final String VIEW_WEBVIEW_REQTYPE_SEND_TO_WEB_JS = "send_to_web_js";//将数据发到web
    public static final String VIEW_WEBVIEW_REQTYPE_OPEN_IN_EXTERNAL_BROWSER = "open_in_external_browser";//在外部浏览器中打开
    public static final String VIEW_WEBVIEW_REQTYPE_SEND_GET_PHONE_NUMBER_REQUEST = "send_get_phone_number_request";//请求获取手机号

    //VIEW_NAME_WEBVIEW参数
    public static final String VIEW_WEBVIEW_KEY_CLOSE_X5 = "webview_close_x5";
    /**
     * Added as extras, from MSDKEnv's game info qqAppId and wxAppId, every time startView opens a
     * web view, in both the explicit and the implicit intent.
     */
    public static final String VIEW_WEBVIEW_QQ_APPID = "qqappid";//打开webview时传入
    public static final String VIEW_WEBVIEW_WX_APPID = "wxappid";//打开webview时传入
    /**
     * Like webview_close_x5 above, this key is read with optBoolean from the start params, so a
     * missing key means false. Both flags are copied on as boolean extras under the same names,
     * and a true close flag makes startView call QbSdk.forceSysWebView.
     */
    public static final String VIEW_WEBVIEW_KEY_FULL_SCREEN = "full_screen";
    public static final String VIEW_WEBVIEW_KEY_URL = "open_url";//打开url

    public static final String VIEW_WEBVIEW_KEY_PORT = "port";
    public static final String VIEW_WEBVIEW_KEY_SHOW_QQ_SHARE = "show_qq_share_icon";
    public static final String VIEW_WEBVIEW_KEY_SHOW_WX_SHARE = "show_wx_share_icon";
    public static final String VIEW_WEBVIEW_KEY_SCREEN_ORIENTATION = "screen_orientation";
    public static final String VIEW_WEBVIEW_KEY_TBS_VERSION = "tbs_version";//X5版本号

    public static final String VIEW_WEBVIEW_KEY_PROTOCOL = "is_pseudo_protocol";
    public static final String VIEW_WEBVIEW_KEY_SCENE = "webview_scene";
    public static final String VIEW_WEBVIEW_KEY_TITLE = "webview_title";
    public static final String VIEW_WEBVIEW_KEY_TARGET_URL = "webview_target_url";
    public static final String VIEW_WEBVIEW_KEY_IMAGE_URL = "imgUrl";
    public static final String VIEW_WEBVIEW_KEY_IMAGE_DATA = "imgData";
    public static final String VIEW_WEBVIEW_KEY_IMAGE_PATH = "imgFilePath";
    public static final String VIEW_WEBVIEW_KEY_IMAGE_DATA_STR = "webview_image_data_string";

    //JS中参数
    public static final String VIEW_WEBVIEW_KEY_MSDK_METHOD = "MsdkMethod";
    public static final String VIEW_WEBVIEW_KEY_JS_FULLSCREEN = "isFullScreen";
    public static final String VIEW_WEBVIEW_KEY_JS_GAME_SHARE_DATA = "MsgData";
    public static final String VIEW_WEBVIEW_KEY_ORIENTATION = "orientation";
    public static final String VIEW_WEBVIEW_KEY_JS_FUNC_NAME = "js_func_name";
    public static final String VIEW_WEBVIEW_KEY_JS_PARAMS = "js_params";


    //VIEW_NAME_NOTICE
    public static final String VIEW_NOTICE_REQTYPE_CLOSE_NOTICE = "notice_close";//关闭弹窗
    /**
     * Like the other request types, these notice values are not compared in ViewManager.
     */
    public static final String VIEW_NOTICE_REQTYPE_MORE_MSG = "notice_more_msg";//弹窗内容更多

    //VIEW_NAME_NOTICE参数
    public static final String VIEW_NOTICE_KEY_ALERT_NOTICE_INFO = "alert_notice_info";
    /**
     * Its presence in the notice params selects the roll notice over the alert notice, and an
     * empty value hides a roll notice that is already showing.
     */
    public static final String VIEW_NOTICE_KEY_ROLL_MSG = "rollMsg";

}
