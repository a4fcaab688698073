/*
 * Drives WebViewActivity the way the game's core does: each command is a JSON message to
 * ViewManager.recvMessage. The manager starts an intent from the game, which the test takes and
 * either builds the activity from or delivers with newIntent. Messages for the core leave the page
 * as intents to JumpShareActivity, carrying JSON in view_ipc_message, and relayed gathers them.
 * Tests cover opening, commands, the prompt bridge, the share sheet, file chooser and video,
 * closing, and the cellular network request.
 */
package com.tencent.msdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;

import com.tencent.msdk.MsdkHost;
import com.tencent.msdk.framework.msdkview.ViewManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * An asset page; the prompt bridge accepts its URL, unlike a page on another host.
     */
    private static final String PAGE = "file:///android_asset/msdk_policy_content.html";
    private Activity game;
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity page;

    @Before
    public void setUp() throws Exception {
        game = MsdkHost.startGame();
    }

    /** The core's message for the web view, as ViewManager.recvMessage takes it. */
    private static String message(String method, JSONObject info) throws Exception {
        // view_event_info holds the event as a JSON string, not as a nested object.
        return new JSONObject().put("view_name", "view_name_webview").put("view_method_name", method)
                .put("view_event_info", info.toString()).toString();
    }

    private Intent fromCore(String method, JSONObject info) throws Exception {
        ViewManager.getInstance().recvMessage(message(method, info));
        // Returns the intent the manager started from the game, or null if it started none.
        return shadowOf(game).getNextStartedActivity();
    }

    private void open(String url) throws Exception {
        // The start message carries the URL with both share flags set.
        Intent start = fromCore("method_start_view", new JSONObject().put("show_qq_share_icon", true)
                .put("show_wx_share_icon", true).put("open_url", url));
        assertEquals(WebViewActivity.class.getName(), start.getComponent().getClassName());
        // setup takes the activity through create, start and resume, which loads the URL and
        // relays the opening messages.
        controller = Robolectric.buildActivity(WebViewActivity.class, start).setup();
        page = controller.get();
    }

    private android.webkit.WebView inner() {
        // The web view is the first child of the container with the webview id.
        return (android.webkit.WebView) ((ViewGroup) page.findViewById(WebViewResID.webview)).getChildAt(0);
    }

    /** The JSON of each message the page relays to the core through JumpShareActivity, oldest first. */
    private List<JSONObject> relayed() throws Exception {
        List<JSONObject> messages = new ArrayList<>();
        Intent next;
        // Each call takes and removes one started intent, so this drains the queue and no message
        // is seen twice; intents for other activities are discarded.
        while ((next = shadowOf(page).getNextStartedActivity()) != null) {
            if (JumpShareActivity.class.getName().equals(next.getComponent() == null ? null
                    : next.getComponent().getClassName())) {
                // Inserting at the front puts the messages oldest first, the reverse of the order
                // the shadow returns them.
                messages.add(0, new JSONObject(next.getStringExtra("view_ipc_message")));
            }
        }
        return messages;
    }

    @Test
    public void thePageOpensWithItsBarsAndButtons() throws Exception {
        open(PAGE);
        assertEquals(PAGE, shadowOf(inner()).getLastLoadedUrl());
        List<JSONObject> sent = relayed();
        // Opening reports the web view core in use first, then the open itself.
        assertEquals("report_tbs_version", sent.get(0).getString("req_type"));
        assertTrue(sent.get(0).getString("tbs_version").endsWith("Using System webview core."));
        assertEquals("webview_open", sent.get(1).getString("req_type"));
        // The user agent ends with the two app ids.
        assertTrue(inner().getSettings().getUserAgentString().endsWith(" QQAPPID/qq-1 WXAPPID/wx-1"));

        page.findViewById(WebViewResID.refresh).performClick();
        assertEquals(1, shadowOf(inner()).getReloadInvocations());
        // The shadow is told there is history; the back button then calls goBack exactly once.
        shadowOf(inner()).setCanGoBack(true);
        page.findViewById(WebViewResID.back).performClick();
        assertEquals(1, shadowOf(inner()).getGoBackInvocations());
        assertEquals(View.VISIBLE, page.findViewById(WebViewResID.titleBar).getVisibility());
    }

    private void command(JSONObject event) throws Exception {
        // newIntent delivers the command as it reaches a page already on top.
        controller.newIntent(fromCore("method_send_event", event));
    }

    @Test
    public void theCoresCommandsArriveThroughTheIntent() throws Exception {
        open(PAGE);
        command(new JSONObject().put("req_type", "set_fullscreen").put("isFullScreen", true));
        assertEquals(View.GONE, page.findViewById(WebViewResID.titleBar).getVisibility());
        // Fullscreen hides the title bar and sets FLAG_FULLSCREEN; turning it off undoes both.
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        command(new JSONObject().put("req_type", "set_fullscreen").put("isFullScreen", false));
        assertEquals(View.VISIBLE, page.findViewById(WebViewResID.titleBar).getVisibility());
        assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Orientation "2" maps to sensor landscape.
        command(new JSONObject().put("req_type", "set_webview_orientation").put("orientation", "2"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        command(new JSONObject().put("req_type", "send_to_web_js").put("js_params", "{\"say\":\"it's\"}"));
        // The JSON goes to msdkNativeCallback inside single quotes, so its apostrophe is escaped.
        assertEquals("javascript:msdkNativeCallback('{\"say\":\"it\\'s\"}')", shadowOf(inner()).getLastLoadedUrl());
        command(new JSONObject().put("req_type", "open_in_external_browser").put("open_url", "http://other.example/"));
        // The URL leaves the page in an ACTION_VIEW intent.
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/", browser.getDataString());

        // A second open request while the page is on top loads the new page.
        controller.newIntent(fromCore("method_start_view", new JSONObject().put("show_qq_share_icon", false)
                .put("show_wx_share_icon", false).put("open_url", "file:///android_asset/msdk_agreement.txt")));
        assertEquals("file:///android_asset/msdk_agreement.txt", shadowOf(inner()).getLastLoadedUrl());

        // finish_view carries an empty event.
        controller.newIntent(fromCore("method_finish_view", new JSONObject()));
        assertTrue(page.isFinishing());

        // Started by a command before any page is open, it sets its layout first.
        WebViewActivity started = Robolectric.buildActivity(WebViewActivity.class, fromCore("method_send_event",
                new JSONObject().put("req_type", "set_fullscreen").put("isFullScreen", true))).setup().get();
        // The fullscreen event it was started with leaves the bar showing.
        assertEquals(View.VISIBLE, started.findViewById(WebViewResID.titleBar).getVisibility());
    }


    @Test
    public void thePagesPromptBridgeReachesTheCore() throws Exception {
        open(PAGE);
        // Drains the opening messages, so only the bridge's relay is read below.
        relayed();
        android.webkit.WebChromeClient chrome = shadowOf(inner()).getWebChromeClient();
        android.webkit.JsPromptResult installed = MsdkHost.promptResult();
        // isAppInstalled answers "true" for the game's own package.
        assertTrue(chrome.onJsPrompt(inner(), PAGE, "{\"MsdkMethod\":\"isAppInstalled\",\"package\":\""
                + game.getPackageName() + "\"}", "", installed));
        // The answer is read back from the prompt result through reflection.
        assertEquals("true", ReflectionHelpers.callInstanceMethod(installed, "getStringResult"));

        assertTrue(chrome.onJsPrompt(inner(), PAGE, "{\"MsdkMethod\":\"WGSendMessageToNative\",\"MsgData\":\"hi\"}",
                "", MsdkHost.promptResult()));
        JSONObject relayed = relayed().get(0);
        // WGSendMessageToNative forwards MsgData to the core as a javascript_method message.
        assertEquals("javascript_method", relayed.getString("req_type"));
        assertEquals("hi", relayed.getString("MsgData"));
        // A page on another host, reached by a link, does not reach the bridge.
        assertFalse(chrome.onJsPrompt(inner(), "http://other.example/", "{\"MsdkMethod\":\"WGSendMessageToNative\","
                + "\"MsgData\":\"hi\"}", "", MsdkHost.promptResult()));
        assertTrue(relayed().isEmpty());
        // Prompts without MsdkMethod, and alerts without the Midas hook, go to the default dialogs.
        assertFalse(chrome.onJsPrompt(inner(), PAGE, "plain question", "", MsdkHost.promptResult()));
        assertFalse(chrome.onJsAlert(inner(), PAGE, "plain alert", MsdkHost.promptResult()));
    }

    @Test
    public void theMoreSheetSharesOrOpensAnotherBrowser() throws Exception {
        open(PAGE);
        // A history entry gives the page a current URL, which the external-browser item then
        // sends.
        shadowOf(inner()).pushEntryToHistory(PAGE);
        relayed();
        page.findViewById(WebViewResID.more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = sheet.findViewById(WebViewResID.dlg_gridview);
        // Items 0 to 4 are clicked in order, each relaying one message.
        assertEquals(5, grid.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            grid.performItemClick(null, i, i);
        }
        List<JSONObject> sent = relayed();
        assertEquals("button_send_to_wx", sent.get(0).getString("req_type"));
        // Item 0 sends to WX with scene 0 and item 2 sends to QQ with scene 2; items 1 and 3 carry
        // scene 1.
        assertEquals(0, sent.get(0).getInt("webview_scene"));
        assertEquals(1, sent.get(1).getInt("webview_scene"));
        assertEquals("button_send_to_qq", sent.get(2).getString("req_type"));
        assertEquals(2, sent.get(2).getInt("webview_scene"));
        assertEquals(1, sent.get(3).getInt("webview_scene"));
        assertEquals("OpenURLInExternalBrowser", sent.get(4).getString("MsdkMethod"));
        assertEquals(PAGE, sent.get(4).getString("open_url"));
        // Choosing an item closes the sheet.
        assertFalse(sheet.isShowing());

        // Without QQ Browser on the device its download is offered.
        page.findViewById(WebViewResID.openByQQBrowser).performClick();
        android.app.AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(download.isShowing());
        download.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The download intent is started only once the main looper runs.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Its data URL contains "directdown".
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString().contains("directdown"));
    }

    @Test
    public void uploadsGoThroughTheChooserAndVideoPlaysFullScreen() throws Exception {
        open(PAGE);
        android.webkit.WebChromeClient chrome = shadowOf(inner()).getWebChromeClient();
        final Uri[][] chosen = {null};
        // Returning true means the page handles the upload: it opens a chooser and hands the
        // picked URI to the callback.
        assertTrue(chrome.onShowFileChooser(inner(), value -> chosen[0] = value, null));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A RESULT_OK with a data URI reaches the callback as a one-element array.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
        assertEquals(Uri.parse("content://files/1"), chosen[0][0]);

        View video = new View(page);
        final boolean[] hidden = {false};
        // The video view is attached to the window's decor view, in landscape, until hidden.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertTrue(video.getParent() == page.getWindow().getDecorView());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        // Hiding detaches it and calls the callback the page passed in.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
    }

    @Test
    public void backClosesThePageAndTellsTheCoreOnce() throws Exception {
        open(PAGE);
        relayed();
        // Kept before teardown so destroy can be checked on it afterwards.
        android.webkit.WebView inner = inner();
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // Lets the finishing activity run its delayed work before it is destroyed.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        controller.pause().stop().destroy();
        // Back and the later destroy together send webview_close only once.
        long closes = relayed().stream().filter(m -> "webview_close".equals(m.optString("req_type"))).count();
        assertEquals(1, closes);
        assertTrue(shadowOf(inner).wasDestroyCalled());
    }

    @Test
    public void thePhoneNumberRequestAsksForTheCellularNetwork() throws Exception {
        open(PAGE);
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) page.getSystemService(
                android.content.Context.CONNECTIVITY_SERVICE);
        // Counts the callbacks already registered, so only the one this request adds is measured.
        int before = shadowOf(connectivity).getNetworkCallbacks().size();
        // The request carries the page URL and the port.
        command(new JSONObject().put("req_type", "send_get_phone_number_request").put("open_url", "http://phone.example/")
                .put("port", 80));
        // Robolectric's Network cannot open connections, so the run stops at the network request.
        assertEquals(before + 1, shadowOf(connectivity).getNetworkCallbacks().size());
    }
}
