/*
 * Checks the native screens that the core opens and drives through ViewManager messages: the
 * real-name form, the notices, the rolling notice over the game, the account-choice dialog and the
 * web page relay. Both directions of the core's traffic are simulated. fromCore sends a message
 * the way the core would and runs the main looper, and sentToCore reads back what the screens
 * sent, taken from the call log that MsdkHost keeps. A screen the core starts shows up as an
 * activity intent on the game; started builds and runs that activity, and its views are then found
 * by resource name.
 */
package com.tencent.msdk.framework.msdkview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.msdk.MsdkHost;
import com.tencent.msdk.NameAuthActivity;
import com.tencent.msdk.notice.AlertMsgActivity;
import com.tencent.msdk.webview.JsBridge;
import com.tencent.msdk.webview.JumpShareActivity;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = MsdkHost.startGame();
    }

    /**
     * Builds the three-field message the core sends: the view to target, the method to run on it,
     * and the event data as a string, with JSON objects turned into text. Idling the main looper
     * afterwards runs any UI work the message posts, so the assertions see the screen already
     * updated.
     */
    private static void fromCore(String view, String method, Object info) throws Exception {
        ViewManager.getInstance().recvMessage(new JSONObject().put("view_name", view).put("view_method_name", method)
                .put("view_event_info", String.valueOf(info)).toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The events that panels sent to the core for a view, oldest first. */
    private static List<JSONObject> sentToCore(String view) throws Exception {
        // Scans the whole call log on every call, so an index into the result counts every event
        // sent for that view since the game started.
        List<JSONObject> events = new java.util.ArrayList<>();
        for (String call : MsdkHost.coreCalls()) {
            if (call.startsWith("ViewManager.sendToNative(")) {
                // The recorded call wraps the JSON in the prefix and a closing parenthesis, and
                // cutting both leaves the message the panel passed.
                JSONObject message = new JSONObject(call.substring("ViewManager.sendToNative(".length(), call.length() - 1));
                if (view.equals(message.getString("view_name"))) {
                    // Panels answer only with method_send_event, and any other method fails the
                    // test here.
                    assertEquals("method_send_event", message.getString("view_method_name"));
                    // The event info is itself JSON text, so it is parsed a second time.
                    events.add(new JSONObject(message.getString("view_event_info")));
                }
            }
        }
        return events;
    }

    private <T extends Activity> ActivityController<T> started(Class<T> type) {
        // Takes the most recent intent the game started and checks its target before building the
        // activity from that intent, so the screen reads the same extras that the core's message
        // put there.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views exist when the
        // test reads them.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static View view(Activity activity, String id) {
        // Ids are looked up by name at run time through getIdentifier, so these tests depend on
        // the resource names.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static TextView text(Activity activity, String id) {
        return (TextView) view(activity, id);
    }

    @Test
    public void theRealNameFormChecksCommitsAndShowsTheResult() throws Exception {
        // The user name carries angle brackets, and the check below expects them to be shown as
        // typed.
        fromCore("view_name_real_name_auth", "method_start_view", new JSONObject().put("user_name", "Ann<1>").put("platform", 2));
        ActivityController<NameAuthActivity> controller = started(NameAuthActivity.class);
        NameAuthActivity form = controller.get();
        assertTrue(text(form, "msdk_name_auth_id_des1").getText().toString().contains("Ann<1>"));
        // Before any pick, the identity type shows its first choice.
        assertEquals("ID card", text(form, "msdk_name_auth_id_identity_type").getText().toString());

        // Commit with an empty field sends nothing.
        text(form, "msdk_name_auth_id_commit").performClick();
        // The first commit, with the agreement box unchecked, is stopped by a toast that asks for
        // the agreement.
        assertEquals(form.getString(form.getResources().getIdentifier("msdk_name_auth_sel_agreement", "string",
                form.getPackageName())), ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) text(form, "msdk_name_auth_id_check_box")).setChecked(true);
        ((EditText) text(form, "msdk_name_auth_id_name")).setText(" Ann ");
        // The box is checked and a name is given, but there is no ID number, so the commit is
        // still held back.
        text(form, "msdk_name_auth_id_commit").performClick();
        assertTrue(sentToCore("view_name_real_name_auth").isEmpty());

        // The pick lists set their choice.
        text(form, "msdk_name_auth_id_identity_type").performClick();
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 sets Passport, and that index is what the later commit sends as identity_type.
        shadowOf(types).clickOnItem(1);
        assertEquals("Passport", text(form, "msdk_name_auth_id_identity_type").getText().toString());
        text(form, "msdk_name_auth_id_province").performClick();
        // Item 2 in the province list is Guangdong.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("Guangdong", text(form, "msdk_name_auth_id_province").getText().toString());

        ((EditText) text(form, "msdk_name_auth_id_identity_num")).setText("110101199001011234");
        text(form, "msdk_name_auth_id_commit").performClick();
        text(form, "msdk_name_auth_id_back").performClick();
        // The events are in send order: first the commit, then return_game from the back button.
        List<JSONObject> sent = sentToCore("view_name_real_name_auth");
        assertEquals("commit", sent.get(0).getString("req_type"));
        // The name was typed with spaces around it, and the commit sends it trimmed.
        assertEquals("Ann", sent.get(0).getString("user_name"));
        assertEquals(1, sent.get(0).getInt("identity_type"));
        assertEquals("110101199001011234", sent.get(0).getString("identity_number"));
        assertEquals("return_game", sent.get(1).getString("req_type"));

        // The agreement opens from the asset.
        text(form, "msdk_name_auth_id_agreement").performClick();
        // The agreement dialog's text comes from a bundled asset and is recognised by a phrase in
        // it.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "msdk_name_auth_agreementview")
                .getText().toString().contains("Real-name registration terms"));

        // The core reports a failed check, and the form shows the message in a result dialog.
        fromCore("view_name_real_name_auth", "method_send_event",
                new JSONObject().put("req_type", "open_result_dialog").put("auth_result", false).put("auth_msg", "ID mismatch"));
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("ID mismatch", ((TextView) result.findViewById(form.getResources().getIdentifier(
                "msdk_name_auth_id_tips_des", "id", form.getPackageName()))).getText().toString());
        // Confirming closes the dialog and tells the core, which makes it the third event sent for
        // this view.
        result.findViewById(form.getResources().getIdentifier("msdk_name_auth_id_confirm", "id", form.getPackageName()))
                .performClick();
        assertFalse(result.isShowing());
        assertEquals("close_result_dialog", sentToCore("view_name_real_name_auth").get(2).getString("req_type"));

        // method_finish_view from the core finishes the form.
        fromCore("view_name_real_name_auth", "method_finish_view", "");
        assertTrue(form.isFinishing());
        controller.destroy();
        // Once gone, the panel is no longer registered: the core's events reach nothing.
        fromCore("view_name_real_name_auth", "method_finish_view", "");
        // The only trace of the missing panel is a log line, so the check looks for it in the MSDK
        // log.
        assertTrue(ShadowLog.getLogsForTag("MSDK").stream().anyMatch(i -> i.msg.contains("is not found")));
    }

    private static TextView text(View root, String id) {
        // The same lookup by name as view(), for views inside a dialog's window rather than an
        // activity.
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    private static JSONObject notice(int type, String url) throws Exception {
        // The notice fields go in as JSON text under alert_notice_info, so the message's event
        // info is JSON that holds a string of JSON. Going by the tests below, noticeContentType 0
        // shows text, 1 an image and 2 a web page, and a non-empty noticeUrl adds the more button.
        JSONObject info = new JSONObject().put("noticeId", "n1").put("noticeContentType", type).put("noticeUrl", url)
                .put("noticeTitle", "Maintenance").put("noticeContent", "Servers restart at 6:00.")
                .put("noticeContentWebUrl", "file:///android_asset/msdk_agreement.txt");
        return new JSONObject().put("alert_notice_info", info.toString());
    }

    @Test
    public void noticesShowAndAnswerTheCore() throws Exception {
        // A text notice with no link shows its title and no more button.
        fromCore("view_name_notice", "method_start_view", notice(0, ""));
        ActivityController<AlertMsgActivity> controller = started(AlertMsgActivity.class);
        AlertMsgActivity alert = controller.get();
        assertEquals("Maintenance", text(alert, "noticeTitle").getText().toString());
        assertNull(text(alert, "morebtn"));

        // A second notice while it is on top replaces the first, now with a "more" button.
        ViewManager.getInstance().recvMessage(new JSONObject().put("view_name", "view_name_notice")
                .put("view_method_name", "method_start_view").put("view_event_info", notice(0, "http://more.example/")
                        .put("alert_notice_info", notice(0, "http://more.example/").getString("alert_notice_info")
                                .replace("Maintenance", "Event"))).toString());
        // The second start reaches the same activity through onNewIntent, which then shows the
        // replaced title.
        controller.newIntent(shadowOf(game).getNextStartedActivity());
        assertEquals("Event", text(alert, "noticeTitle").getText().toString());
        // The more button, present now that the notice has a link, finishes the notice and sends
        // notice_more_msg.
        text(alert, "morebtn").performClick();
        assertTrue(alert.isFinishing());

        // A fresh notice starts a new activity, and its confirm button sends notice_close, the
        // second event in the log for this view.
        fromCore("view_name_notice", "method_start_view", notice(0, ""));
        AlertMsgActivity second = started(AlertMsgActivity.class).get();
        text(second, "confirmbtn").performClick();
        List<JSONObject> sent = sentToCore("view_name_notice");
        assertEquals("notice_more_msg", sent.get(0).getString("req_type"));
        assertEquals("notice_close", sent.get(1).getString("req_type"));
    }

    @Test
    public void imageAndWebNoticesShowTheirContent() throws Exception {
        // Robolectric decodes no images, so the image notice is given none and shows its frame.
        fromCore("view_name_notice", "method_start_view", notice(1, "http://more.example/"));
        // Type 1 puts an ImageView in the content slot even when no picture is decoded.
        AlertMsgActivity imageNotice = started(AlertMsgActivity.class).get();
        assertTrue(view(imageNotice, "noticeContent") instanceof ImageView);
        text(imageNotice, "confirmbtn").performClick();
        assertEquals("notice_close", sentToCore("view_name_notice").get(0).getString("req_type"));

        // Type 2 puts a WebView as the first child of the content container and loads
        // noticeContentWebUrl.
        fromCore("view_name_notice", "method_start_view", notice(2, ""));
        AlertMsgActivity web = started(AlertMsgActivity.class).get();
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) view(web, "noticeContent")).getChildAt(0);
        assertEquals("file:///android_asset/msdk_agreement.txt", shadowOf(page).getLastLoadedUrl());
        // A load error shows the failure view.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", "file:///x");
        assertEquals(View.VISIBLE, view(web, "tempLoadFailed").getVisibility());
        // Tapping the failure view brings up the loading layer.
        view(web, "tempLoadFailed").performClick();
        assertEquals(View.VISIBLE, view(web, "tempLoadLayer").getVisibility());
        // A finished page shows the line under the content.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///x");
        assertEquals(View.VISIBLE, view(web, "noticeContentLine").getVisibility());
    }

    @Test
    public void theRollNoticeAndTheDiffAccountDialogShowOverTheGame() throws Exception {
        // A rollMsg message is handled over the game itself: a TextView added last to the game's
        // content view shows the text.
        fromCore("view_name_notice", "method_start_view", new JSONObject().put("rollMsg", "Double rewards today"));
        ViewGroup content = game.findViewById(android.R.id.content);
        TextView roll = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("Double rewards today", roll.getText().toString());
        assertEquals(View.VISIBLE, roll.getVisibility());
        // An empty rollMsg hides that same view instead of removing it.
        fromCore("view_name_notice", "method_start_view", new JSONObject().put("rollMsg", ""));
        assertEquals(View.GONE, roll.getVisibility());

        // The account dialog opens on an event from the core, not on a start.
        fromCore("view_name_diffaccount", "method_send_event", "{}");
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's reply is posted, so the looper runs before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("switch_local", sentToCore("view_name_diffaccount").get(0).getString("req_type"));

        // A view name that no handler knows starts no activity.
        fromCore("view_name_unknown", "method_start_view", "{}");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void thePagesMessagesAreRelayedToTheCore() throws Exception {
        // The relay activity takes one JSON message from the view_ipc_message extra, passes it to
        // the core under view_name_webview and finishes at once.
        Intent relay = new Intent(game, JumpShareActivity.class).putExtra("view_ipc_message",
                new JSONObject().put("req_type", "report_tbs_version").put("tbs_version", "1:Using System webview core.")
                        .toString());
        JumpShareActivity jump = Robolectric.buildActivity(JumpShareActivity.class, relay).setup().get();
        assertTrue(jump.isFinishing());
        assertEquals("report_tbs_version", sentToCore("view_name_webview").get(0).getString("req_type"));
        // The version report is also logged through WGBuglyLog at level 3, with the version text
        // as the message.
        assertTrue(MsdkHost.coreCalls().contains("MSDKInterfaceNative.WGBuglyLog(3, 1:Using System webview core.)"));

        // The old static dispatcher starts the relay with the share's fields.
        JsBridge.Init(new com.tencent.smtt.sdk.WebView(game), game);
        String share = new JSONObject().put("MsdkMethod", "WGSendToQQWithMusic").put("scene", "1")
                .put("title", "Song").put("musicUrl", "http://music.example/1").toString();
        // canResolved accepts a message that names an MsdkMethod and rejects one that does not.
        assertTrue(JsBridge.canResolved(share));
        // parseMessage turns the share into extras on a relay start. The scene, sent as the string
        // "1", arrives as an int extra.
        JsBridge.parseMessage(share);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(JumpShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("WGSendToQQWithMusic", started.getStringExtra("MsdkMethod"));
        assertEquals(1, started.getIntExtra("scene", 0));
        assertEquals("http://music.example/1", started.getStringExtra("musicUrl"));
        assertFalse(JsBridge.canResolved("{}"));

        // A square picture is scaled down to the thumbnail size like any other.
        java.io.File square = new java.io.File(game.getCacheDir(), "square.png");
        // A 400 by 400 PNG is written to the cache directory for the share to read from
        // imgFilePath.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 400, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", square);
        Robolectric.buildActivity(JumpShareActivity.class, new Intent(game, JumpShareActivity.class).putExtra(
                "view_ipc_message", new JSONObject().put("MsdkMethod", "WGSendToWeixin")
                        .put("imgFilePath", square.getPath()).toString())).setup();
        // The second webview event carries the thumbnail as Base64 JPEG. Decoding it gives a width
        // of 200, half of 400, so a square picture is scaled like any other.
        String thumb = sentToCore("view_name_webview").get(1).getString("webview_image_data_string");
        byte[] jpeg = android.util.Base64.decode(thumb, 0);
        assertEquals(200, android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }
}
