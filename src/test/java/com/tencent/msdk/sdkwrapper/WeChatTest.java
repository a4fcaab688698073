/*
 * Checks WXSdk in both directions. Requests to WeChat are read from the sent list of the API
 * object in MSDKEnv.wxApi. Answers go back by building WXEntryActivity with an intent that carries
 * a serialized request or response, and the core call that results is parsed from
 * MsdkHost.coreCalls(). Also covered are the replay of stored events through
 * WGPlatform.handleCallback, the QR view round trip through ViewManager, each share media type,
 * version queries and the WXDBHelper login record. setUp installs a WeChat package with a fixed
 * version name and code, which the installed, support and version checks rely on.
 */
package com.tencent.msdk.sdkwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.talvetro.nativelib.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.AddCardToWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.CreateChatroom;
import com.tencent.mm.opensdk.modelbiz.WXChannelShareVideo;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXGameLiveObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoFileObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXApiStandIn;
import com.tencent.msdk.MsdkHost;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.msdkview.ViewManager;
import com.tencent.msdk.sdkwrapper.wx.ShareInfoForWX;
import com.tencent.msdk.sdkwrapper.wx.WXDBHelper;
import com.tencent.msdk.sdkwrapper.wx.WXSdk;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private Activity game;
    /**
     * The cast holds only while MSDKEnv keeps this class; its sent list records every request in
     * order.
     */
    private WXApiStandIn wechat;

    @Before
    @SuppressWarnings("deprecation")
    public void setUp() throws Exception {
        game = MsdkHost.startGame();
        PackageInfo wechatApp = new PackageInfo();
        wechatApp.packageName = "com.tencent.mm";
        wechatApp.versionName = "8.0.40";
        wechatApp.versionCode = 0x28000000;
        shadowOf(game.getPackageManager()).installPackage(wechatApp);
        wechat = (WXApiStandIn) MSDKEnv.getInstance().wxApi;
    }

    /**
     * Most recent request sent to WeChat; throws when none has been sent.
     */
    private BaseReq lastSent() {
        return wechat.sent.get(wechat.sent.size() - 1);
    }

    /**
     * Scans the whole log and keeps the last match, so calls with other prefixes made later do not
     * hide it. Returns null when nothing matches, which makes coreJson throw a
     * NullPointerException.
     */
    private static String lastCoreCall(String prefix) {
        String found = null;
        for (String call : MsdkHost.coreCalls()) {
            if (call.startsWith(prefix)) {
                found = call;
            }
        }
        return found;
    }

    /**
     * Strips "prefix(" and the trailing parenthesis before parsing, so
     * "WXSdk.platformRespEvent({...})" yields the object inside.
     */
    private static JSONObject coreJson(String prefix) throws Exception {
        String call = lastCoreCall(prefix + "(");
        return new JSONObject(call.substring(prefix.length() + 1, call.length() - 1));
    }

    @Test
    public void theLoginRequestGoesToWeChatAndItsAnswerReachesTheCore() throws Exception {
        WXSdk.wxLogin(EPlatform.ePlatform_Weixin.val());
        SendAuth.Req login = (SendAuth.Req) lastSent();
        // A Weixin login asks for user info, friend and message scopes; the VideoLive platform
        // below asks only for the channels live-stream scope.
        assertEquals("snsapi_userinfo,snsapi_friend,snsapi_message", login.scope);
        assertEquals("none", login.state);
        WXSdk.wxLogin(EPlatform.ePlatform_VideoLive.val());
        assertEquals("snsapi_channels_livestream", ((SendAuth.Req) lastSent()).scope);

        // WeChat answers through its entry activity.
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "code-1";
        answer.transaction = "login";
        answer.openId = "wx-open-1";
        Bundle extras = new Bundle();
        // toBundle writes the response into extras in the form WXEntryActivity reads from its
        // intent.
        answer.toBundle(extras);
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup().get();
        // The entry activity hands the answer on and finishes itself in the same setup pass.
        assertTrue(entry.isFinishing());
        JSONObject event = coreJson("WXSdk.platformRespEvent");
        assertEquals("code-1", event.getString("wx_code"));
        assertEquals(0, event.getInt("msdk_errCode"));
        // A successful answer passes the code through with msdk_errCode 0 and marks the event as
        // onResp.
        assertEquals("onResp", event.getString("wx_callback"));

        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = SendAuth.Resp.ErrCode.ERR_USER_CANCEL;
        Bundle deniedExtras = new Bundle();
        denied.toBundle(deniedExtras);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(deniedExtras)).setup();
        // WeChat's user-cancel error is mapped to MSDK code 2002.
        assertEquals(2002, coreJson("WXSdk.platformRespEvent").getInt("msdk_errCode"));

        // The WeChat API is made once per process and given out again after.
        assertTrue(com.tencent.msdk.weixin.WXAPIManager.getWXAPI(game, "wx-1")
                == com.tencent.msdk.weixin.WXAPIManager.getWXAPI(game, "wx-1"));
        // Without the API object the login fails with 2004 and nothing is sent.
        MSDKEnv.getInstance().wxApi = null;
        WXSdk.wxLogin(EPlatform.ePlatform_Weixin.val());
        assertEquals("WXSdk.loginFail(2004, MSDK have not be init!)", lastCoreCall("WXSdk.loginFail"));
    }

    @Test
    public void requestsFromWeChatReachTheCoreAndStoredEventsAreReplayed() throws Exception {
        LaunchFromWX.Req launch = new LaunchFromWX.Req();
        launch.messageExt = "room=7";
        launch.openId = "wx-open-1";
        Bundle extras = new Bundle();
        launch.toBundle(extras);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup();
        // A launch request from WeChat reaches the core as platformReqEvent, with messageExt and
        // the recommend media tag name.
        JSONObject request = coreJson("WXSdk.platformReqEvent");
        assertEquals("room=7", request.getString("messageExt"));
        assertEquals("wgWXGameRecommend", request.getString("wx_mediaTagName"));

        // An intent that is not from WeChat brings the game forward and reaches nothing.
        int calls = MsdkHost.coreCalls().size();
        // An intent with no WeChat fields still finishes the entry activity, which then starts the
        // game's own launch intent.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("other", 1)).setup().get();
        assertTrue(entry.isFinishing());
        // Equal counts prove nothing reached the core.
        assertEquals(calls, MsdkHost.coreCalls().size());
        assertEquals(game.getPackageManager().getLaunchIntentForPackage(game.getPackageName()).getComponent(),
                shadowOf(entry).getNextStartedActivity().getComponent());

        // An event kept on the launch intent while MSDK was not running is replayed to the core.
        Intent kept = new Intent().putExtra("wx_event_type", 2).putExtra("wx_event_data", "{\"wx_code\":\"late\"}");
        // Event type 2 is replayed as platformRespEvent, carrying the stored JSON as its data.
        WGPlatform.handleCallback(kept);
        assertEquals("late", coreJson("WXSdk.platformRespEvent").getString("wx_code"));
    }

    @Test
    public void theQrSignatureGoesToTheCoreWhichOpensTheQrView() throws Exception {
        // With use_msdk_layout true, the signature goes to ViewManager.sendToNative as a message
        // for the QR view instead of opening anything directly.
        WXSdk.onGetQrSignature("nonce-1", "1700000000", "sig-1", true);
        String call = lastCoreCall("ViewManager.sendToNative");
        JSONObject message = new JSONObject(call.substring("ViewManager.sendToNative(".length(), call.length() - 1));
        assertEquals("view_name_qrcode", message.getString("view_name"));
        // view_event_info is a JSON string inside the message, so it has to be parsed a second
        // time.
        JSONObject signature = new JSONObject(message.getString("view_event_info"));
        assertEquals("sig-1", signature.getString("signature"));
        assertTrue(signature.getBoolean("use_msdk_layout"));

        // When the message comes back to ViewManager with method_start_view, an alert dialog
        // showing the text opens after the main Looper runs.
        ViewManager.getInstance().recvMessage(new JSONObject().put("view_name", "view_name_qrcode")
                .put("view_method_name", "method_start_view").put("view_event_info", "Scan with WeChat").toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Scan with WeChat", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private SendMessageToWX.Req share(ShareInfoForWX info) {
        // Asserts that the send returned true, so a case expected to fail must call
        // SendStructMessage directly, as the missing image case does.
        assertTrue(WXSdk.SendStructMessage("", info));
        return (SendMessageToWX.Req) lastSent();
    }

    /**
     * media_type picks the message kind; the title and description stay fixed for every case.
     */
    private static ShareInfoForWX info(int mediaType) {
        ShareInfoForWX info = new ShareInfoForWX();
        info.media_type = mediaType;
        info.title = "Win";
        info.description = "Join the event";
        return info;
    }

    @Test
    public void eachShareTypeBuildsItsMessage() throws Exception {
        ShareInfoForWX webpage = info(4);
        webpage.webpageUrl = "http://event.example/";
        webpage.scene = 1;
        SendMessageToWX.Req req = share(webpage);
        // The transaction names the media kind: webpage, music or img.
        assertEquals("webpage", req.transaction);
        assertEquals(1, req.scene);
        assertEquals("http://event.example/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        ShareInfoForWX music = info(2);
        music.musicUrl = "http://music.example/1";
        assertEquals("music", share(music).transaction);
        assertEquals("http://music.example/1", ((WXMusicObject) lastMessage().mediaObject).musicUrl);

        ShareInfoForWX appData = info(5);
        appData.thumbData = new byte[] {1, 2, 3};
        // App data shared without its own ext info carries wgEmptyMediaTagName in extInfo.
        assertEquals("wgEmptyMediaTagName", ((WXAppExtendObject) share(appData).message.mediaObject).extInfo);

        ShareInfoForWX image = info(1);
        image.imageData = new byte[] {1, 2, 3};
        assertEquals("img", share(image).transaction);
        assertTrue(lastMessage().mediaObject instanceof WXImageObject);

        ShareInfoForWX miniApp = info(6);
        miniApp.thumbData = new byte[] {1, 2, 3};
        miniApp.userName = "gh_mini";
        miniApp.path = "pages/index";
        assertEquals("gh_mini", ((WXMiniProgramObject) share(miniApp).message.mediaObject).userName);

        ShareInfoForWX live = info(8);
        // The extDictInfo array of key/value pairs becomes the live object's extraInfoMap.
        live.extDictInfo = "{\"extDictInfo\":[{\"key\":\"room\",\"value\":\"7\"}]}";
        assertEquals("7", ((WXGameLiveObject) share(live).message.mediaObject).extraInfoMap.get("room"));

        // The clip is written under the external files dir, so the share can hand it out as a
        // FileProvider content URI, as checked below.
        File video = new File(game.getExternalFilesDir(null), "clip.mp4");
        Files.write(video.toPath(), new byte[] {0});
        ShareInfoForWX videoShare = info(3);
        videoShare.videoPath = video.getPath();
        assertTrue(((WXVideoFileObject) share(videoShare).message.mediaObject).filePath
                .startsWith("content://com.talvetro.nativelib.fileprovider/"));

        // A share from the web page, and one to a chosen friend.
        webpage.share_from = 1;
        // share_from 1 switches the transaction to msdkwebpage and the scene to 3, and the
        // friend's openid is carried on the request.
        webpage.userOpenId = "friend-1";
        req = share(webpage);
        assertEquals("msdkwebpage", req.transaction);
        assertEquals(3, req.scene);
        assertEquals("friend-1", req.userOpenId);

        ShareInfoForWX business = info(7);
        business.businessType = "game";
        assertTrue(WXSdk.SendStructMessage("wx-open-2", business));
        // The business view request carries the openid passed as SendStructMessage's first
        // argument.
        assertEquals("wx-open-2", ((WXOpenBusinessView.Req) lastSent()).openId);
        ShareInfoForWX channel = info(12);
        channel.videoPath = video.getPath();
        assertTrue(WXSdk.SendStructMessage("", channel));
        // A channel video share also turns the file path into a content URI.
        assertTrue(((WXChannelShareVideo.Req) lastSent()).videoPath.startsWith("content://"));

        ShareInfoForWX missing = info(1);
        missing.imagePath = "/no/such/file.png";
        // A missing image file makes SendStructMessage return false instead of sending.
        assertFalse(WXSdk.SendStructMessage("", missing));
    }

    /**
     * Valid only when the last request was a SendMessageToWX.
     */
    private com.tencent.mm.opensdk.modelmsg.WXMediaMessage lastMessage() {
        return ((SendMessageToWX.Req) lastSent()).message;
    }

    @Test
    public void weChatsOtherRequestsAndQueries() throws Exception {
        assertTrue(WXSdk.isWXInstalled());
        assertTrue(WXSdk.isWXSupportApi());
        // The supported API value is the package version code set in setUp; function 2 has its own
        // version, and an unknown function id gives 0.
        assertEquals(0x28000000, WXSdk.getWXSupportAPi());
        assertEquals(0x25000008, WXSdk.getWXFunctionVersion(2));
        assertEquals(0, WXSdk.getWXFunctionVersion(99));
        assertEquals("8.0.40", WXSdk.getWXAppVersion());

        WXSdk.OpenWXDeeplink("weixin://dl/business");
        // A deeplink starts an activity with the link as its data rather than sending a request.
        assertEquals("weixin://dl/business", shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(WXSdk.LaunchMiniApp("gh_mini", "pages/index", 1));
        assertEquals(1, ((WXLaunchMiniProgram.Req) lastSent()).miniprogramType);
        // SetLoginState provides the openid that createWXGroup puts on its chatroom request.
        WXSdk.SetLoginState("wx-open-9", "token", 7200);
        WXSdk.createWXGroup("guild-1", "Guild", "Ann");
        assertEquals("wx-open-9", ((CreateChatroom.Req) lastSent()).openId);
        assertTrue(WXSdk.addCardToWXCardPackage("card-1", "1700000000", "sig"));
        AddCardToWXCardPackage.Req card = (AddCardToWXCardPackage.Req) lastSent();
        // The card goes into cardArrary as given, under a transaction name of its own.
        assertEquals("card-1", card.cardArrary.get(0).cardId);
        assertEquals("wechatAddCardToWXCardPackage", card.transaction);

        WXSdk.ShareToWXGameline(new byte[] {1, 2, 3}, "lvl 3");
        // The image is written to a wxgameline file in the external cache dir, and the page opens
        // through WGOpenUrl with the extra text URL-encoded, so its space becomes +.
        assertTrue(new File(game.getExternalCacheDir(), "wxgameline").exists());
        assertEquals("MSDKInterfaceNative.WGOpenUrl(https://gameline.example/share?gameextra=lvl+3, )",
                lastCoreCall("MSDKInterfaceNative.WGOpenUrl"));
    }

    @Test
    public void theLoginRecordIsSavedReadAndDeleted() {
        // With no saved record, getLoginRecord returns an empty open_id rather than null.
        assertEquals("", WXDBHelper.getLoginRecord().open_id);
        LoginRet ret = new LoginRet();
        ret.open_id = "wx-open-1";
        ret.pf = "pf-1";
        ret.token.add(new TokenRet(3, "access", 100));
        ret.token.add(new TokenRet(5, "refresh", 200));
        assertTrue(WXDBHelper.saveLoginRecord(ret));
        ret.token.set(0, new TokenRet(3, "access-2", 300));
        // Saving again for the same openid replaces the stored access token, as the read below
        // shows.
        assertTrue(WXDBHelper.saveLoginRecord(ret));
        LoginRet read = WXDBHelper.getLoginRecord();
        assertEquals("wx-open-1", read.open_id);
        assertEquals("access-2", read.getTokenByType(3));
        assertEquals(200, read.getTokenExpireByType(5));
        // Tokens and expiries are read back by type, and the record comes back marked with the
        // Weixin platform.
        assertEquals(EPlatform.ePlatform_Weixin.val(), read.platform);
        WXDBHelper.deleteAllLoginRecord();
        // After deletion, a read gives the empty record again.
        assertEquals("", WXDBHelper.getLoginRecord().open_id);
    }
}
