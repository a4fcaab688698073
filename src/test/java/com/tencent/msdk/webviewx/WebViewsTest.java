/*
 * Tests the process-wide dialog WebViewX and the in-game EmbeddedWebView under Robolectric, each
 * against the activity from MsdkHost.startGame(). Each test opens a page, runs the main looper,
 * finds the android WebView in the view tree and feeds JSON messages straight into the chrome
 * client's onJsPrompt, as the page's script would. It then checks what comes back: loaded
 * javascript: URLs, core calls recorded by MsdkHost, beacon events, started intents and the game
 * observer's callbacks. Before each dialog test, the WebViewX singleton is reset by reflection so
 * that no state carries over.
 */
package com.tencent.msdk.webviewx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.msdk.MsdkHost;
import com.tencent.msdk.api.WGEmbeddedWebViewObserver;
import com.tencent.msdk.emweb.core.EmbeddedWebView;
import com.tencent.msdk.realnameauth.model.WebveiwFrameRet;
import com.tencent.msdk.webviewx.api.MSDKWeb;
import com.tencent.msdk.webviewx.core.WebViewX;
import com.tencent.msdk.webviewx.tools.WebviewFrameRetHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebViewsTest {
    private static final String PAGE = "file:///android_asset/msdk_agreement.txt";
    private static final String EVENT = "http://www.example.com/event";
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // Every test works against this activity: views are found under it, and its requested
        // orientation and started activities are checked.
        game = MsdkHost.startGame();
    }

    private static void idle() {
        // Runs every task queued on the main looper; the tests call this after opening, closing or
        // sending to a page and before checking the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.webkit.WebView inner(View x5) {
        return (android.webkit.WebView) ((ViewGroup) x5).getChildAt(0);
    }


    /**
     * Uses PAGE as the prompt's origin, which is the page the dialog opened, so the message is
     * taken as coming from that page.
     */
    private static boolean prompt(android.webkit.WebView page, JSONObject message) throws Exception {
        return prompt(page, PAGE, message);
    }

    private static boolean prompt(android.webkit.WebView page, String url, JSONObject message) throws Exception {
        // The url argument is the origin the web view code checks: the same message from another
        // host is still answered true, but it changes nothing (see the flag 5 and "other" cases).
        return shadowOf(page).getWebChromeClient().onJsPrompt(page, url, message.toString(), "", MsdkHost.promptResult());
    }

    /** A video shown full screen and left again gives the game back the orientation it asked for. */
    private void playVideo(android.webkit.WebView page) {
        // Starting from USER, rather than a landscape value, lets the restore after
        // onHideCustomView be told apart from the landscape forced while the video is full screen.
        game.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER);
        shadowOf(page).getWebChromeClient().onShowCustomView(new View(game), () -> { });
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
        shadowOf(page).getWebChromeClient().onHideCustomView();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER, game.getRequestedOrientation());
    }

    private static JSONObject call(String method, Object params, String callback) throws Exception {
        // ParamKey is always text: a JSONObject goes as its JSON string and "" stays empty;
        // Callback names the page function that gets the answer, so "onNet" yields
        // javascript:onNet(...).
        return new JSONObject().put("MsdkMethod", method).put("ParamKey", String.valueOf(params)).put("Callback", callback);
    }

    /** A new process for the dialog web view, which exists once per process. */
    private WebViewX dialogWebView() {
        // getInstance would otherwise return the object an earlier test left, with its dialog and
        // close message.
        ReflectionHelpers.setStaticField(WebViewX.class, "instance", null);
        WebViewX web = WebViewX.getInstance();
        web.init(game);
        idle();
        return web;
    }

    private static String frame(JSONArray buttons) throws Exception {
        JSONObject json = new JSONObject().put("url", PAGE).put("show_titlebar", "1").put("show_title", "1");
        // With null buttons the key is left out entirely, and json2WebveiwFrameRet turns that into
        // an empty list.
        return (buttons == null ? json : json.put("buttons", buttons)).toString();
    }

    @Test
    public void theDialogWebViewOpensWithItsTitleBarAndClosesFromAButton() throws Exception {
        WebViewX web = dialogWebView();
        // The same bytes are accepted before the page shows and refused once the dialog is up.
        assertTrue(web.setWebViewBackground(new byte[] {1, 2, 3}));
        web.openWebWithJson(frame(new JSONArray()
                .put(new JSONObject().put("buttonId", "1").put("action", "1").put("name", "Cancel"))
                .put(new JSONObject().put("buttonId", "2").put("action", "2").put("name", "OK"))));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(web.setWebViewBackground(new byte[] {1, 2, 3}));
        // The first frame button lands in leftBtn and the second in rightBtn; both are looked up
        // by resource name in the game's package.
        TextView left = dialog.findViewById(game.getResources().getIdentifier("leftBtn", "id", game.getPackageName()));
        TextView right = dialog.findViewById(game.getResources().getIdentifier("rightBtn", "id", game.getPackageName()));
        assertEquals("Cancel", left.getText().toString());
        assertEquals("OK", right.getText().toString());
        // Opening a page records a WGGetEncodeUrl core call with the page and an empty second
        // argument.
        assertTrue(MsdkHost.coreCalls().contains("MSDKInterfaceNative.WGGetEncodeUrl(" + PAGE + ", )"));

        // The button with action "1" leaves the close message with flag -3 and dismisses the
        // dialog.
        left.performClick();
        idle();
        assertEquals("{\"flag\":-3,\"desc\":\"real name auth user cancel\"}", MSDKWeb.getCloseMsg());
        assertFalse(dialog.isShowing());

        // A frame without buttons opens too, and the game's listener gets the close message.
        WebveiwFrameRet bare = WebviewFrameRetHelper.json2WebveiwFrameRet(frame(null));
        assertTrue(bare.buttons.isEmpty());
        final List<String> closed = new ArrayList<>();
        web.openWebWithConfig(PAGE, bare, new MSDKWeb.WebEventLisenter() {
            public void OnClick(int id) {
            }

            public void OnClose(String closeMsg) {
                closed.add(closeMsg);
            }
        });
        idle();
        // Whatever close message is set before closeWeb is what OnClose receives, exactly once.
        MSDKWeb.setCloseMsg("{\"flag\":1}");
        MSDKWeb.closeWeb();
        idle();
        assertEquals(List.of("{\"flag\":1}"), closed);

        // Closed, set up and opened again before the main thread runs the close: the new page shows.
        web.init(game);
        idle();
        web.openWeb(PAGE);
        idle();
        // No idle() here: the queued close is still pending when init and openWeb run again, and
        // it must not dismiss the new dialog.
        MSDKWeb.closeWeb();
        web.init(game);
        web.openWeb(PAGE);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The web view in the latest dialog has loaded PAGE, so the dialog on screen is the new
        // one.
        assertEquals(PAGE, shadowOf(find(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void theDialogWebViewsBridgeAnswersThePage() throws Exception {
        WebViewX web = dialogWebView();
        web.openWeb(PAGE);
        idle();
        android.webkit.WebView page = null;
        for (View view : new View[] {ShadowDialog.getLatestDialog().getWindow().getDecorView()}) {
            page = find(view);
        }
        assertTrue(prompt(page, call("GetNetworkType", "", "onNet")));
        // The dialog answers in single quotes, javascript:onNet('2'); the embedded view answers
        // the same call in double quotes.
        assertEquals("javascript:onNet('2')", shadowOf(page).getLastLoadedUrl());
        // From the page's own origin, the notify params become the close message verbatim.
        assertTrue(prompt(page, call("OnWebRealNameAuthNotify", "{\"flag\":2}", "cb")));
        assertEquals("{\"flag\":2}", web.getCloseMsg());
        assertTrue(prompt(page, "http://other.example/", call("OnWebRealNameAuthNotify", "{\"flag\":5}", "cb")));
        assertEquals("{\"flag\":2}", web.getCloseMsg());
        playVideo(page);
        assertTrue(prompt(page, call("OpenUrlInMSDKBrowser", new JSONObject().put("url", "http://a.example/")
                .put("orientation", "1").put("isFullScreen", "true"), "cb")));
        // The orientation and full-screen values pass through as given, and "v2" is added as a
        // last argument.
        assertTrue(MsdkHost.coreCalls().contains("MSDKInterfaceNative.WGOpenUrl(http://a.example/, 1, true, v2)"));
        // The count is taken first so that the event this call adds sits at index events.
        int events = BeaconReport.getInstance().events.size();
        assertTrue(prompt(page, call("ReportRealNameData", new JSONObject().put("operate", 3), "cb")));
        // The operate value 3 reaches the beacon event as the string "3".
        assertEquals("3", BeaconReport.getInstance().events.get(events).params.get("operate"));
        assertTrue(prompt(page, call("OpenUrlInSystemBrowser", new JSONObject().put("url", "http://b.example/"), "cb")));
        // The system browser path starts an activity whose data is the given url.
        assertEquals("http://b.example/", shadowOf(game).getNextStartedActivity().getDataString());
        // An unknown method is still answered true, so the prompt counts as handled.
        assertTrue(prompt(page, call("NoSuchMethod", "", "cb")));

        web.sendToWebJs("{\"q\":\"it's a \\\\ path\"}");
        idle();
        // Traced: the input {"q":"it's a \\ path"} is wrapped in single quotes, the ' becomes \'
        // and each backslash is doubled, so two backslashes become four.
        assertEquals("javascript:msdkNativeCallback('{\"q\":\"it\\'s a \\\\\\\\ path\"}')", shadowOf(page).getLastLoadedUrl());
        web.onStop();
        // Stop and resume reach the page as loadUrl calls that name OnEnterBackground and
        // OnEnterForeground.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("OnEnterBackground"));
        web.onResume();
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("OnEnterForeground"));
        web.openWebWithData("UTF-8", "<p>notice</p>".getBytes("UTF-8"));
        idle();
        // The bytes are decoded with the given charset and loaded through loadDataWithBaseURL.
        assertEquals("<p>notice</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);

        // A page loaded from data is about:blank to the web view.
        assertTrue(prompt(page, "about:blank", call("CloseWebview", "", "cb")));
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Searches depth first in child order and returns the first WebView it meets, or null if the
     * tree holds none.
     */
    private static android.webkit.WebView find(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The game's observer, keeping each callback as text. */
    static class Observer implements WGEmbeddedWebViewObserver {
        final List<String> calls = new ArrayList<>();

        public void OnWebProgressChanged(String url, float progress) {
            // Progress arrives as a fraction: onProgressChanged(page, 50) is recorded as 0.5.
            calls.add("progress " + url + " " + progress);
        }

        public void OnWebClose() {
            calls.add("close");
        }

        public void OnJsCallback(String json) {
            calls.add("js " + json);
        }
    }

    @Test
    public void theEmbeddedWebViewOpensInTheGameAndAnswersThePage() throws Exception {
        EmbeddedWebView embedded = new EmbeddedWebView();
        Observer observer = new Observer();
        // The activity and observer are set before openWeb, since the page view goes under this
        // activity's content view and its callbacks go to the observer.
        embedded.setActivity(game);
        embedded.setObserver(observer);
        assertTrue(embedded.setWebViewBackground(new byte[] {1, 2, 3}));
        embedded.openWeb("www.example.com/event");
        idle();
        android.webkit.WebView page = find(game.findViewById(android.R.id.content));
        assertEquals(EVENT, shadowOf(page).getLastLoadedUrl());
        // The picture shows through the page: the page holds it, over a transparent colour.
        assertTrue(page.getBackground() instanceof BitmapDrawable);
        // A background colour of 0 is fully transparent, so the bitmap behind it shows.
        assertEquals(0, shadowOf(page).getBackgroundColor());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 50);
        // A message without MsdkMethod, coming from the opened host, is passed to OnJsCallback as
        // its JSON text.
        assertTrue(prompt(page, EVENT, new JSONObject().put("game", "event")));
        // A page on another host, reached by a link, does not reach the game.
        assertTrue(prompt(page, "http://other.example/", new JSONObject().put("game", "other")));
        playVideo(page);

        assertTrue(prompt(page, EVENT, call("GetNetworkType", "", "onNet")));
        assertEquals("javascript:onNet(\"2\")", shadowOf(page).getLastLoadedUrl());
        // Base64 flag 0 is DEFAULT; the data URL carries four bytes.
        String png = "data:image/png;base64," + android.util.Base64.encodeToString(new byte[] {1, 2, 3, 4}, 0);
        assertTrue(prompt(page, EVENT, call("WGSendToWeixin", "", "cb").put("title", "Win").put("desc", "Join")
                .put("mediaTagName", "tag").put("messageExt", "ext").put("imgData", png)));
        // imgData is decoded from the data URL, and the core call gets the four bytes and their
        // length 4.
        assertTrue(MsdkHost.coreCalls().contains("MSDKInterfaceNative.WGSendToWeixin(Win, Join, tag, byte[4], 4, ext, )"));
        assertTrue(prompt(page, EVENT, call("WGSendToQQ", "", "cb").put("scene", 1).put("title", "Win").put("desc", "Join")
                .put("url", "http://a.example/").put("imgUrl", "http://img.example/1.png")));
        // The core call is expected exactly as shown, including the 24 and the two trailing empty
        // arguments.
        assertTrue(MsdkHost.coreCalls().contains(
                "MSDKInterfaceNative.WGSendToQQ(1, Win, Join, http://a.example/, http://img.example/1.png, 24, , )"));
        // GoBack calls goBack only because canGoBack is set to true first; the test expects
        // exactly one call.
        shadowOf(page).setCanGoBack(true);
        assertTrue(prompt(page, EVENT, call("GoBack", "", "cb")));
        assertEquals(1, shadowOf(page).getGoBackInvocations());

        assertFalse(embedded.setWebViewBackground(new byte[] {1, 2, 3}));
        final android.net.Uri[][] chosen = {null};
        // The file chooser's callback is kept until onActivityResult, which delivers the result
        // intent's data as a one-element Uri array.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, value -> chosen[0] = value, null);
        embedded.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://f/1")));
        assertEquals("content://f/1", chosen[0][0].toString());
        embedded.openWebWithData("UTF-8", "<p>event</p>".getBytes("UTF-8"));
        idle();
        assertEquals("<p>event</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);

        embedded.sendToWebJs("{\"a\":\"it's\"}");
        idle();
        // Traced: {"a":"it's"} is wrapped in double quotes, its inner double quotes are escaped
        // and the single quote is left as it is, the reverse of the dialog's quoting.
        assertEquals("javascript:msdkNativeCallback(\"{\\\"a\\\":\\\"it's\\\"}\")", shadowOf(page).getLastLoadedUrl());
        embedded.closeWeb();
        idle();
        // The order is fixed: progress first, then the page's message, then close from closeWeb.
        assertEquals(List.of("progress http://www.example.com/event 0.5", "js {\"game\":\"event\"}", "close"),
                observer.calls);
    }
}
