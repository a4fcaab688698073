/*
 * Checks each QQSdk login, share and query twice: once as the request recorded on the Tencent
 * object in MSDKEnv.qqApi, and once as the text of the call that reaches the core, read from
 * MsdkHost.coreCalls(). setUp installs a QQ package with version 10.2.0 so the installed, support
 * and version checks pass. Tests answer a request by invoking its recorded listener directly. Each
 * check therefore runs in this order: request, listener call, read of the last core call.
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

import com.tencent.connect.UnionInfo;
import com.tencent.connect.common.Constants;
import com.tencent.msdk.MsdkHost;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.sdkwrapper.qq.QQSdk;
import com.tencent.msdk.sdkwrapper.qq.ShareInfoForQQ;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class QQTest {
    private Activity game;
    /**
     * The same object QQSdk calls, so its requests list holds every call the tests trigger, in
     * order.
     */
    private Tencent qq;

    @Before
    public void setUp() throws Exception {
        game = MsdkHost.startGame();
        PackageInfo qqApp = new PackageInfo();
        qqApp.packageName = "com.tencent.mobileqq";
        qqApp.versionName = "10.2.0";
        shadowOf(game.getPackageManager()).installPackage(qqApp);
        qq = MSDKEnv.getInstance().qqApi;
    }

    /**
     * Most recent QQ request; throws when none has been recorded.
     */
    private Tencent.Request last() {
        return qq.requests.get(qq.requests.size() - 1);
    }

    /**
     * Last entry of the core call log, written as Name.method(args).
     */
    private static String lastCoreCall() {
        return MsdkHost.coreCalls().get(MsdkHost.coreCalls().size() - 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theLoginGoesToQqAndEachAnswerReachesTheCore() throws Exception {
        QQSdk.qqLogin(false);
        Tencent.Request login = last();
        assertEquals("login", login.name);
        // Login data is a HashMap whose QR flag echoes the false passed to qqLogin.
        assertEquals("all", ((HashMap<String, Object>) login.data).get(Constants.KEY_SCOPE));
        assertEquals(false, ((HashMap<String, Object>) login.data).get(Constants.KEY_QRCODE));

        // Listener callbacks reach the core synchronously, so the last core call can be read
        // straight after each one.
        login.listener.onComplete(new JSONObject().put("openid", "qq-open-1").put("access_token", "at-1"));
        assertEquals("QQSdk.sdkLoginComplete({\"openid\":\"qq-open-1\",\"access_token\":\"at-1\"})", lastCoreCall());
        login.listener.onError(new UiError(-6, "denied", "no network"));
        assertEquals("QQSdk.sdkLoginError(-6, denied, no network)", lastCoreCall());
        login.listener.onCancel();
        assertEquals("QQSdk.sdkLoginCancel()", lastCoreCall());

        // Without a QQ API object the login fails at once with 1002 and sends no request.
        MSDKEnv.getInstance().qqApi = null;
        QQSdk.qqLogin(true);
        assertEquals("QQSdk.loginFail(1002, MSDK have not be init!)", lastCoreCall());
    }

    /**
     * Builds share info with fixed text and URLs, so media type and scene are the only inputs that
     * vary between cases.
     */
    private static ShareInfoForQQ info(int mediaType, int scene) {
        ShareInfoForQQ info = new ShareInfoForQQ();
        info.media_type = mediaType;
        info.scene = scene;
        info.title = "Win";
        info.description = "Join";
        info.url = "http://event.example/";
        info.image_Url = "http://img.example/1.png";
        return info;
    }

    private String shared(ShareInfoForQQ info) {
        // Sends the share and returns the name of the QQ call it produced.
        QQSdk.SendStructMessage("", info);
        return last().name;
    }

    @Test
    public void eachShareGoesToItsQqCallAndTheAnswersReachTheCore() throws Exception {
        // Scene 2 always goes to shareToQQ; on scene 1, types 5 and 8 use shareToQzone while types
        // 2, 3, 4 and 7 use publishToQzone.
        assertEquals("shareToQQ", shared(info(5, 2)));
        assertEquals("shareToQzone", shared(info(5, 1)));
        assertEquals("shareToQQ", shared(info(8, 2)));
        assertEquals("shareToQzone", shared(info(8, 1)));
        assertEquals("publishToQzone", shared(info(3, 1)));
        assertEquals("publishToQzone", shared(info(4, 1)));
        assertEquals("shareToQQ", shared(info(1, 2)));
        assertEquals("shareToQQ", shared(info(6, 2)));
        assertEquals("publishToQzone", shared(info(7, 1)));
        ShareInfoForQQ image = info(2, 2);
        // Raw image bytes are written to a local .png, whose path is sent with req_type 5.
        image.imageData = new byte[] {1, 2, 3};
        assertEquals("shareToQQ", shared(image));
        Bundle params = (Bundle) last().data;
        assertEquals(5, params.getInt("req_type"));
        assertTrue(params.getString("imageLocalUrl").endsWith(".png"));
        assertEquals("publishToQzone", shared(info(2, 1)));
        // QQ 10.2.0 is newer than 5.9.5.
        assertFalse(ShadowLog.getLogsForTag("MSDK").stream().anyMatch(i -> i.msg.contains("require MobileQQ 5.9.5")));

        // These listeners belong to the last request, the publishToQzone share; a completion with
        // null still reports success.
        last().listener.onComplete(null);
        assertEquals("QQSdk.ShareComplete()", lastCoreCall());
        last().listener.onError(new UiError(-1, "too big", ""));
        // Only the error message text, not the code, reaches the core.
        assertEquals("QQSdk.ShareError(too big)", lastCoreCall());
        last().listener.onCancel();
        assertEquals("QQSdk.ShareCancel()", lastCoreCall());
    }

    @Test
    public void qqsOtherCallsAndLaunchIntents() throws Exception {
        assertTrue(QQSdk.isQQInstalled());
        assertTrue(QQSdk.isQQSupportApi());
        assertEquals("10.2.0", QQSdk.getQQAppVersion());
        // The mini app request is recorded as "id path type", with type 1 sent as trial.
        QQSdk.StartLaunchQQMiniApp("mini-1", "pages/a", 1);
        assertEquals("mini-1 pages/a trial", last().data);
        QQSdk.addGameFriendToQQ("qq-open-2", "label", "hi");
        // The friend's openid is passed under the fopen_id key.
        assertEquals("qq-open-2", ((Bundle) last().data).getString("fopen_id"));

        // A launch from a QQ mini-app reaches the core through the launch-intent replay.
        WGPlatform.handleCallback(new Intent().putExtra("big_brother_source_key", "biz_src_miniapp").putExtra("room", "7"));
        // Cuts the JSON argument out between "QQSdk.platformEvent(" and the closing parenthesis;
        // the extras other than the source key arrive as JSON in messageExt.
        JSONObject miniApp = new JSONObject(lastCoreCall().substring("QQSdk.platformEvent(".length(), lastCoreCall().length() - 1));
        assertEquals("7", new JSONObject(miniApp.getString("messageExt")).getString("room"));

        Bundle fromQq = new Bundle();
        fromQq.putString("platform", "qq_m");
        fromQq.putString("current_uin", "qq-open-3");
        fromQq.putString("atoken", "at-3");
        // Counted before both bundles, so the final check shows that only the first one reached
        // the core.
        int calls = MsdkHost.coreCalls().size();
        QQSdk.handelIntent(fromQq);
        // The QQ uin and token from the bundle arrive as openid and atoken.
        JSONObject launch = new JSONObject(lastCoreCall().substring("QQSdk.platformEvent(".length(), lastCoreCall().length() - 1));
        assertEquals("qq-open-3", launch.getString("openid"));
        assertEquals("at-3", launch.getString("atoken"));
        // A bundle without the QQ launch fields adds no core call.
        QQSdk.handelIntent(new Bundle());
        assertEquals(calls + 1, MsdkHost.coreCalls().size());
    }

    @Test
    public void theUnionIdIsAskedWithTheQqLoginRecord() throws Exception {
        // A login answered with no JSON leaves the core without a QQ login record.
        QQSdk.qqLogin(false);
        last().listener.onComplete("no json");
        // Because no record exists, getUnionID reports the error and never reaches UnionInfo.
        QQSdk.getUnionID();
        assertEquals("QQSdk.getUnionIDError(no QQ login record)", lastCoreCall());
        QQSdk.qqLogin(false);
        // A JSON answer with openid, token and expiry creates the login record that getUnionID
        // reads.
        last().listener.onComplete(new JSONObject().put("openid", "qq-open-1").put("access_token", "at-1")
                .put("expires_in", 7776000));
        QQSdk.getUnionID();
        // UnionInfo.lastToken holds the token that getUnionID built from the login record and the
        // app id.
        assertEquals("qq-open-1", UnionInfo.lastToken.openId);
        assertEquals("at-1", UnionInfo.lastToken.accessToken);
        assertEquals("qq-1", UnionInfo.lastToken.appId);
        // The unionid field of the answer is passed to the core; a cancel reports its own call.
        UnionInfo.lastListener.onComplete(new JSONObject().put("unionid", "union-1"));
        assertEquals("QQSdk.getUnionIDComplete(union-1)", lastCoreCall());
        UnionInfo.lastListener.onCancel();
        assertEquals("QQSdk.getUnionIDCancle()", lastCoreCall());
    }
}
