/*
 * Drives the SDK end to end from a single test and prints each response. run builds a game
 * activity, initialises WGPlatform, calls Java methods by name through JSON, and runs a hot-fix
 * check against a local HotfixServer. Control then passes to screens, webViews and wrappers in
 * that order. Each stage receives the same game activity and clears ShadowLog first, so the
 * MSDKCore lines printed at its end are only those of that stage. Main-looper idling after each
 * trigger lets posted work, such as started activities and callbacks, run before results are read.
 */
package com.tencent.msdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.msdk.api.MSDKSensitive;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGEmbeddedWebViewObserver;
import com.tencent.msdk.emweb.core.EmbeddedWebView;
import com.tencent.msdk.webviewx.api.MSDKWeb;
import com.tencent.msdk.webviewx.core.WebViewX;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.realnameauth.network.ConfigRequest;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.msdkview.ViewManager;
import com.tencent.msdk.notice.AlertMsgActivity;
import com.tencent.msdk.notice.NoticeResID;
import com.tencent.msdk.sdkwrapper.MSDKJniHelper.MSDKMethodC2J;
import com.tencent.msdk.sohotfix.HFConfig;
import com.tencent.msdk.sohotfix.HFTool;
import com.tencent.msdk.sohotfix.MSDKHotfix;
import com.tencent.msdk.webview.JumpShareActivity;
import com.tencent.msdk.webview.WebViewActivity;
import com.tencent.msdk.webview.WebViewResID;
import com.tencent.tauth.Tencent;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.msdk.sdkwrapper.httpdns.HttpDnsBridge;
import com.tencent.msdk.sdkwrapper.myapp.MyappMananger;
import com.tencent.msdk.sdkwrapper.push.MSDKPushUtil;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;
import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

import hotfixserver.HotfixServer;
import httpdnsserver.HttpDnsServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The client SDK's core, run with mvn -B test -Dtest=MsdkExample. It plays the game (initialising
 * and logging), the native core (calling Java by name), the hot-fix, push, update and HTTP DNS
 * servers, and prints what
 * came back.
 */
@RunWith(RobolectricTestRunner.class)
public class MsdkExample {

    @Test
    public void run() throws Exception {
        // Android installs the app's native libraries in nativeLibraryDir.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                System.getProperty("java.library.path");
        // setup takes the activity through create, start and resume, so the SDK is initialised
        // with a visible activity.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MsdkBaseInfo info = new MsdkBaseInfo();
        info.qqAppId = "100703379";
        info.wxAppId = "wxcde873f99466f74a";
        info.appVersionName = "1.0";
        info.appVersionCode = 7;
        // Called before every other SDK call in the test; the lines that follow print isInited and
        // the versions MSDKEnv reports afterwards.
        WGPlatform.Initialized(game, info);
        System.out.println("1. Initialized: isInited " + WGPlatform.isInited + ", app version "
                + MSDKEnv.getInstance().getAppVersion() + ", MSDK " + MSDKEnv.getInstance().getMSDKVersion());

        MLog.i("hello from the game");
        MSDKSensitive.setCouldCollectSensitiveInfo(true);
        // Prints the flag on Tencent to show whether the sensitive-info switch reached it.
        System.out.println("2. sensitive-info switch on: QQ SDK told " + Tencent.isPermissionGranted);
        // The JSON names the method, lists parameter class names and gives the argument values in
        // the same order: three String classes for three values.
        MSDKMethodC2J.callJavaMethod("{\"functionName\":\"initBugly\",\"paramsClass\":[\"java.lang.String\","
                + "\"java.lang.String\",\"java.lang.String\"],\"paramsData\":[\"bugly-1\",\"open-1\",\"channel-1\"]}");
        System.out.println("   callJavaMethod initBugly: crash reporter app id " + CrashReport.appId + ", user "
                + CrashReport.userId + ", channel " + CrashReport.strategy.appChannel);
        // With neither paramsClass nor paramsData the method is called without arguments, and its
        // return value is printed.
        System.out.println("   callJavaMethod getBuglyVersion: "
                + MSDKMethodC2J.callJavaMethod("{\"functionName\":\"getBuglyVersion\"}"));

        HotfixServer server = HotfixServer.start();
        // The library file is served as the patch, and its checksum is taken from the same file,
        // so the advertised md5 matches the downloaded bytes.
        byte[] patch = Files.readAllBytes(new File(System.getProperty("java.library.path"), "libMSDKSystem.so").toPath());
        String md5 = com.tencent.msdk.tools.MD5Util.encodeFile2HexStr(
                new File(System.getProperty("java.library.path"), "libMSDKSystem.so").getPath());
        // The target is keyed by the running MSDK version and carries patch name, checksum, the
        // URL putPatch returns, and version 2.
        server.putTarget(MSDKEnv.getInstance().getMSDKVersion(), new JSONObject()
                .put("patch_so_name", "libMSDKSystem_2.so").put("patch_so_md5", md5)
                .put("patch_so_url", server.putPatch("libMSDKSystem_2.so", patch)).put("patch_so_version", 2));
        MSDKHotfix.getInstance().checkHotFix();
        // Polls for at most 100 × 100 ms, about ten seconds, until the stored target reports
        // version 2; a timeout does not fail the test and only shows in the printout.
        for (int i = 0; i < 100 && HFConfig.getInstance().getTargetInfoFromSP().getSoVersion() != 2; i++) {
            Thread.sleep(100);
        }
        // Prints the newest request the server recorded.
        System.out.println("3. hot-fix check sent " + server.requests.get(server.requests.size() - 1));
        System.out.println("   stored target: " + HFConfig.getInstance().getTargetInfoFromSP());
        File downloaded = new File(HFTool.getPatchSoContainer(), "libMSDKSystem_2.so");
        // File.length gives 0 when nothing was downloaded, so a missing patch shows as 0 bytes.
        System.out.println("   downloaded for the next start: " + downloaded + " (" + downloaded.length() + " bytes)");

        System.out.println("4. calls the core logged:");
        // Only entries logged under the MSDKCore tag are shown, in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MSDKCore")) {
            System.out.println("   " + item.msg);
        }
        screens(game);
    }

    /** Plays the core opening its screens, and prints what the screens send back to it. */
    private static void screens(Activity game) throws Exception {
        // Clears the log so step 8 shows only calls made by these screens.
        ShadowLog.clear();
        String page = "file:///android_asset/msdk_policy_content.html";
        // core delivers the message the way the native side would, then idles the looper so the
        // started activity is recorded.
        core("view_name_webview", "method_start_view", new JSONObject().put("show_qq_share_icon", true)
                .put("show_wx_share_icon", true).put("open_url", page));
        // The intent the SDK started from the game is taken from the game's shadow and used to
        // build the actual WebViewActivity.
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        // The WebView is taken as the first child of the webview container, so this depends on
        // that layout.
        android.webkit.WebView inner = (android.webkit.WebView) ((ViewGroup) web.get().findViewById(
                WebViewResID.webview)).getChildAt(0);
        System.out.println("5. web page opened " + shadowOf(inner).getLastLoadedUrl());
        // Runs any relay activities the page started before the next message is sent.
        relay(web.get());
        core("view_name_webview", "method_send_event", new JSONObject().put("req_type", "send_to_web_js")
                .put("js_params", "{\"score\":100}"));
        // newIntent hands the next started intent to the running activity instead of building
        // another, and the page's last loaded URL then shows the script that ran.
        web.newIntent(shadowOf(game).getNextStartedActivity());
        System.out.println("   send_to_web_js ran " + shadowOf(inner).getLastLoadedUrl());

        // The notice is a JSON string nested inside the event info, not an object.
        core("view_name_notice", "method_start_view", new JSONObject().put("alert_notice_info", new JSONObject()
                .put("noticeId", "n1").put("noticeContentType", 0).put("noticeTitle", "Maintenance")
                .put("noticeContent", "Servers restart at 6:00.").toString()));
        Activity notice = Robolectric.buildActivity(AlertMsgActivity.class, shadowOf(game).getNextStartedActivity())
                .setup().get();
        TextView title = notice.findViewById(NoticeResID.noticeTitle);
        System.out.println("6. notice shown: " + title.getText());
        // Clicking confirm lets the notice screen report back to the core.
        notice.findViewById(NoticeResID.confirmbtn).performClick();

        // platform is passed as the number 2.
        core("view_name_real_name_auth", "method_start_view", new JSONObject().put("user_name", "Ann").put("platform", 2));
        Activity form = Robolectric.buildActivity(NameAuthActivity.class, shadowOf(game).getNextStartedActivity())
                .setup().get();
        ((CheckBox) find(form, "msdk_name_auth_id_check_box")).setChecked(true);
        ((EditText) find(form, "msdk_name_auth_id_name")).setText("Ann Lee");
        ((EditText) find(form, "msdk_name_auth_id_identity_num")).setText("110101199001011234");
        find(form, "msdk_name_auth_id_commit").performClick();
        // Tells the form to open its result dialog with a positive outcome and an empty message.
        core("view_name_real_name_auth", "method_send_event", new JSONObject().put("req_type", "open_result_dialog")
                .put("auth_result", true).put("auth_msg", ""));
        // The tips text is read from the most recently shown dialog, using an id resolved by name
        // in the form's package.
        TextView result = ShadowDialog.getLatestDialog().findViewById(form.getResources().getIdentifier(
                "msdk_name_auth_id_tips", "id", form.getPackageName()));
        System.out.println("7. real-name form submitted; result dialog: " + result.getText());
        // Registers a UI-config answer for the open id with status 200 and a body whose ret is 0.
        HotfixServer.start().putUiConfig("open-ann", 200,
                "{\"ret\":0,\"imageVerticalUrl\":\"http://127.0.0.1:18543/patch/realname.png\"}");
        // A one-element array lets the lambda store its result while the local stays effectively
        // final.
        final String[] cloud = new String[1];
        new ConfigRequest(EPlatform.ePlatform_Weixin.val(), "open-ann", "").execute((flag, params) ->
                cloud[0] = "flag " + flag + ", image " + (params == null ? null : params.imageVerticalUrl));
        // Waits at most 100 × 50 ms, idling the main looper each time so a callback posted to it
        // can run.
        for (int i = 0; i < 100 && cloud[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("   real-name cloud settings through NetworkV3Impl from the MSDK server stand-in: " + cloud[0]);

        System.out.println("8. what the screens sent back to the core:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MSDKCore")) {
            System.out.println("   " + item.msg);
        }
        webViews(game);
    }

    /** Plays the core opening the dialog web view and the game embedding a web view. */
    private static void webViews(Activity game) throws Exception {
        // Clears the log so this stage prints only its own share call.
        ShadowLog.clear();
        String page = "file:///android_asset/msdk_agreement.txt";
        WebViewX dialogWeb = WebViewX.getInstance();
        // init is followed by an idle so work it posts to the main looper finishes before a page
        // is opened.
        dialogWeb.init(game);
        shadowOf(Looper.getMainLooper()).idle();
        // Flags are given as the string "1", and each button carries an id, an action and a label.
        dialogWeb.openWebWithJson(new JSONObject().put("url", page).put("show_titlebar", "1").put("show_title", "1")
                .put("buttons", new org.json.JSONArray()
                        .put(new JSONObject().put("buttonId", "1").put("action", "1").put("name", "Cancel"))
                        .put(new JSONObject().put("buttonId", "2").put("action", "2").put("name", "Agree")))
                .toString());
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The right button is looked up by resource name in the game's package, and its label
        // shows which configured button it shows.
        TextView agree = dialog.findViewById(game.getResources().getIdentifier("rightBtn", "id", game.getPackageName()));
        System.out.println("9. dialog web view showing " + dialog.isShowing() + " with button " + agree.getText());
        // The click and idle let the dialog close, after which its showing state and MSDKWeb's
        // close message are printed.
        agree.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("   pressed it: showing " + dialog.isShowing() + ", close message " + MSDKWeb.getCloseMsg());

        EmbeddedWebView embedded = new EmbeddedWebView();
        embedded.setActivity(game);
        // Each observer callback prints what it receives, so the output shows which events reach
        // the game.
        embedded.setObserver(new WGEmbeddedWebViewObserver() {
            public void OnWebProgressChanged(String url, float progress) {
                System.out.println("   observer: progress " + url + " " + progress);
            }

            public void OnWebClose() {
                System.out.println("   observer: closed");
            }

            public void OnJsCallback(String json) {
                System.out.println("   observer: page says " + json);
            }
        });
        embedded.openWeb(page);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The WebView is the last child of the content view, two levels down through first
        // children, so a change to the embedded layout breaks this lookup.
        android.webkit.WebView inner = (android.webkit.WebView) ((ViewGroup) ((ViewGroup) content.getChildAt(
                content.getChildCount() - 1)).getChildAt(0)).getChildAt(0);
        System.out.println("10. embedded web view opened " + shadowOf(inner).getLastLoadedUrl());
        // The chrome client the view installed is taken from the shadow and called directly,
        // standing in for the page's own calls.
        android.webkit.WebChromeClient chrome = shadowOf(inner).getWebChromeClient();
        // Progress 100 is fed in directly so the observer's progress callback can be seen.
        chrome.onProgressChanged(inner, 100);
        // The prompt text names a method, a parameter key and a callback; promptResult supplies a
        // result object whose answer is dropped.
        chrome.onJsPrompt(inner, page, "{\"MsdkMethod\":\"GetNetworkType\",\"ParamKey\":\"\",\"Callback\":\"onNet\"}",
                "", MsdkHost.promptResult());
        // The answer comes back as a URL loaded into the page, so the last loaded URL is printed.
        System.out.println("   GetNetworkType answered " + shadowOf(inner).getLastLoadedUrl());
        // A share request with its image given as a data URI.
        chrome.onJsPrompt(inner, page, new JSONObject().put("MsdkMethod", "WGSendToWeixin").put("ParamKey", "")
                .put("Callback", "cb").put("title", "Win").put("desc", "Join the event").put("mediaTagName", "MSG")
                .put("messageExt", "event=1").put("imgData", "data:image/png;base64,AQIDBA==").toString(), "", MsdkHost.promptResult());
        // A prompt with no MsdkMethod key, to show how plain page data is handled.
        chrome.onJsPrompt(inner, page, "{\"score\":7}", "", MsdkHost.promptResult());
        embedded.closeWeb();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("11. the core's share call:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MSDKCore")) {
            // Only the entries naming WGSendToWeixin are printed, out of everything logged in this
            // stage.
            if (item.msg.contains("WGSendToWeixin")) {
                System.out.println("   " + item.msg);
            }
        }
        wrappers(game);
    }

    /** Plays the core calling the QQ and WeChat wrappers, and the two apps answering. */
    @SuppressWarnings("deprecation")
    private static void wrappers(Activity game) throws Exception {
        // Clears the log so step 17 shows only the wrapper calls.
        ShadowLog.clear();
        // Registers both packages with the shadow package manager so that installation and version
        // checks find them.
        for (String app : new String[] {"com.tencent.mobileqq", "com.tencent.mm"}) {
            android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
            installed.packageName = app;
            installed.versionName = "8.9.0";
            installed.versionCode = 0x28000000;
            shadowOf(game.getPackageManager()).installPackage(installed);
        }
        com.tencent.tauth.Tencent qq = MSDKEnv.getInstance().qqApi;
        com.tencent.msdk.sdkwrapper.qq.QQSdk.qqLogin(false);
        // Answers the newest request's listener as a successful login with an openid, a token and
        // an expiry.
        qq.requests.get(qq.requests.size() - 1).listener.onComplete(new JSONObject().put("openid", "qq-open-1")
                .put("access_token", "qq-token-1").put("expires_in", 7776000));
        System.out.println("12. QQ login answered complete");

        com.tencent.msdk.sdkwrapper.qq.ShareInfoForQQ image = new com.tencent.msdk.sdkwrapper.qq.ShareInfoForQQ();
        image.media_type = 2;
        image.scene = 2;
        image.imageData = new byte[] {1, 2, 3};
        com.tencent.msdk.sdkwrapper.qq.QQSdk.SendStructMessage("", image);
        // The share's newest request is answered as cancelled.
        qq.requests.get(qq.requests.size() - 1).listener.onCancel();
        System.out.println("13. QQ image share answered cancel");

        com.tencent.msdk.sdkwrapper.wx.WXSdk.wxLogin(2);
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp login = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        login.code = "wx-code-1";
        login.transaction = "login";
        android.os.Bundle answer = new android.os.Bundle();
        // The response is serialised into a Bundle and passed as intent extras, the form in which
        // the entry activity receives an answer.
        login.toBundle(answer);
        // Building and setting up the entry activity makes it read the extras and pass the login
        // answer on.
        Robolectric.buildActivity(com.talvetro.nativelib.wxapi.WXEntryActivity.class,
                new android.content.Intent().putExtras(answer)).setup();
        System.out.println("14. WeChat login answered through the entry activity");

        com.tencent.msdk.sdkwrapper.wx.ShareInfoForWX page = new com.tencent.msdk.sdkwrapper.wx.ShareInfoForWX();
        page.media_type = 4;
        page.title = "Win";
        page.webpageUrl = "http://event.example/";
        // The return value of SendStructMessage is printed directly.
        System.out.println("15. WeChat webpage share sent: "
                + com.tencent.msdk.sdkwrapper.wx.WXSdk.SendStructMessage("", page));

        com.tencent.msdk.sdkwrapper.qq.QQSdk.getUnionID();
        // Completes the union-id request through the listener recorded on UnionInfo, and the next
        // line prints the openId of the token it was sent with.
        com.tencent.connect.UnionInfo.lastListener.onComplete(new JSONObject().put("unionid", "union-1"));
        System.out.println("16. union id asked for " + com.tencent.connect.UnionInfo.lastToken.openId);

        System.out.println("17. what reached the natives:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MSDKCore")) {
            System.out.println("   " + item.msg);
        }
        // Clears again so step 22 shows only the push, update, location and DNS calls.
        ShadowLog.clear();

        // Push is initialised with a default MsdkBaseInfo.
        MSDKPushUtil.InitPush(game, new MsdkBaseInfo());
        MSDKPushUtil.RegisterAppUserPush(0, com.tencent.msdk.consts.EPlatform.ePlatform_QQ.val(), "qq-open-1");
        // Completes the pending registrations with a device token.
        XGPushManager.answerRegistrations("device-token-1");
        // Every configurable style field is -1; the returned id is the key used to look the
        // message up in localMessages.
        long notification = MSDKPushUtil.AddLocalNotification(new JSONObject("{\"type\":1,\"action_type\":1,"
                + "\"icon_type\":-1,\"lights\":-1,\"ring\":-1,\"vibrate\":-1,\"style_id\":-1,\"builderId\":-1,"
                + "\"content\":\"Come back for your gift\",\"custom_content\":\"{\\\"lv\\\":5}\",\"activity\":\"\","
                + "\"packageDownloadUrl\":\"\",\"icon_res\":\"\",\"packageName\":\"\",\"date\":\"20261216\","
                + "\"hour\":\"09\",\"intent\":\"\",\"min\":\"30\",\"title\":\"Daily gift\",\"url\":\"\","
                + "\"ring_raw\":\"\",\"small_icon\":\"\"}").toString());
        System.out.println("18. push: tags " + XGPushManager.tags + ", accounts " + XGPushManager.accounts
                + ", local notification " + notification + " at " + XGPushManager.localMessages.get(notification).date
                + " " + XGPushManager.localMessages.get(notification).hour + ":"
                + XGPushManager.localMessages.get(notification).min);

        TMSelfUpdateManager updates = TMSelfUpdateManager.getInstance();
        MyappMananger.getInstance().checkNeedUpdate();
        // Feeds an update answer straight to the listener that checkNeedUpdate left registered.
        updates.updateListener.onUpdateInfoReceived(
                new TMSelfUpdateUpdateInfo(2048L, "new maps", 512L, 0, "http://update.example/game.apk", 4));
        System.out.println("19. update check: sent " + updates.requests + ", app store installed state "
                + MyappMananger.getInstance().checkYYBInstalled());

        // The fine-location permission and a last known GPS fix are set before the request, so the
        // lookup finds both.
        shadowOf(game.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager locations =
                (android.location.LocationManager) game.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.93);
        shadowOf(locations).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        com.tencent.msdk.sdkwrapper.lbs.Lbs.getLocationInfo(1);
        System.out.println("20. location asked for");

        HttpDnsServer dns = HttpDnsServer.start();
        // Maps the name to two entries with a time-to-live of 300.
        dns.put("game.example", "10.0.0.7;10.0.0.8", 300);
        HttpDnsBridge.initHttpDns();
        // Queries a name the server knows and localhost, then prints what the server was asked,
        // which shows which lookups actually went to it.
        System.out.println("21. HTTP DNS: game.example " + String.join(";", HttpDnsBridge.getIpByName("game.example"))
                + ", localhost " + String.join(";", HttpDnsBridge.getIpByName("localhost"))
                + "; the server was asked for " + dns.requests);

        System.out.println("22. what reached the natives:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MSDKCore")) {
            System.out.println("   " + item.msg);
        }
    }

    private static void core(String view, String method, JSONObject info) throws Exception {
        // view_event_info is sent as a JSON string nested in the message rather than as an object.
        ViewManager.getInstance().recvMessage(new JSONObject().put("view_name", view).put("view_method_name", method)
                .put("view_event_info", info.toString()).toString());
        // Idling runs whatever the message posted, so callers can then read started activities or
        // dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the relay activity for each message the web page started it with. */
    private static void relay(Activity page) {
        java.util.List<android.content.Intent> relays = new java.util.ArrayList<>();
        android.content.Intent next;
        // Robolectric hands back the newest started intent first, so inserting each at the front
        // restores the order the page started them in.
        while ((next = shadowOf(page).getNextStartedActivity()) != null) {
            relays.add(0, next);
        }
        for (android.content.Intent intent : relays) {
            // Each relay intent is run through a full activity setup so that it delivers its
            // message.
            Robolectric.buildActivity(JumpShareActivity.class, intent).setup();
        }
    }

    private static View find(Activity activity, String id) {
        // Resolves the id by resource name in the activity's package, since these ids are not
        // referenced at compile time.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }
}
