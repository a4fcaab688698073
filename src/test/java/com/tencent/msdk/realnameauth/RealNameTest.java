/*
 * Tests the real-name authentication code in three parts. ConfigRequest fetches cloud UI settings
 * from a local HotfixServer. ImageDialog downloads an image, shows it and reports a tap.
 * PluginUtil.getEncodeUrl signs a URL and encrypts the login fields into it. Asynchronous work is
 * driven by sleeping and idling the main Looper in bounded loops, so a test waits a few seconds at
 * most and then asserts on whatever has arrived. setUp sets the MSDK key that the third test uses
 * to recompute the signature.
 */
package com.tencent.msdk.realnameauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.msdk.MsdkHost;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.crypto.KeyProvider;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.realnameauth.model.CloudParameters;
import com.tencent.msdk.realnameauth.network.ConfigRequest;
import com.tencent.msdk.realnameauth.tool.PluginUtil;
import com.tencent.msdk.tools.MsdkSig;

import hotfixserver.HotfixServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * Activity from MsdkHost.startGame, later compared with the activity RealNameAuthManager
     * keeps.
     */
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = MsdkHost.startGame();
        // theSignedUrlCarriesTheSignatureAndTheEncryptedToken recomputes the sig with the literal
        // "msdk-key-1", so this value and that literal must stay equal.
        MSDKEnv.getInstance().gameInfo.msdkKey = "msdk-key-1";
    }

    /**
     * Runs one ConfigRequest and returns {flag, params} from its callback. Both slots stay null if
     * no answer arrives within 200 polls of 25 ms, about 5 s. Each poll idles the main Looper so a
     * callback posted there can run, and the wait ends as soon as a flag is written.
     */
    private static Object[] fetch(int platform, String openId, String extInfo) throws InterruptedException {
        // The lambda can only capture effectively final variables, so the results go into array
        // slots: slot 0 holds the flag and slot 1 the params.
        final Object[] answer = new Object[2];
        new ConfigRequest(platform, openId, extInfo).execute((flag, params) -> {
            answer[0] = flag;
            answer[1] = params;
        });
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    @Test
    public void theCloudSettingsComeFromTheMsdkServer() throws Exception {
        HotfixServer server = HotfixServer.start();
        server.putUiConfig("open-1", 200,
                "{\"ret\":0,\"imageVerticalUrl\":\"http://img.example/v.png\",\"imageVerticalKey\":\"v1\"}");
        // Index of the first request this test causes, so requests recorded earlier by the server
        // do not shift the lookup below.
        int asked = server.uiRequests.size();
        Object[] answer = fetch(EPlatform.ePlatform_QQ.val(), "open-1", "{\"scene\":\"login\"}");
        assertEquals(0, answer[0]);
        assertEquals("http://img.example/v.png", ((CloudParameters) answer[1]).imageVerticalUrl);
        // Each recorded request reads as {path, query, body}; the query carries the platform and
        // openId, and the body is JSON.
        String[] request = server.uiRequests.get(asked);
        assertEquals("/msdktest/comm/ui_ctl/", request[0]);
        assertEquals("platform=" + EPlatform.ePlatform_QQ.val() + "&openId=open-1", request[1]);
        JSONObject body = new JSONObject(request[2]);
        assertEquals("qq-1", body.getJSONObject("clientInfo").getString("appId"));
        // extInfo's JSON reaches the server unchanged as the extend1 object, next to clientInfo.
        assertEquals("login", body.getJSONObject("extend1").getString("scene"));

        // A refusal from the server yields -2, whether it is ret 1 in a 200 reply or an HTTP 503;
        // this keeps it distinct from the -1 of the unanswered request.
        server.putUiConfig("open-2", 200, "{\"ret\":1}");
        assertEquals(-2, fetch(EPlatform.ePlatform_Weixin.val(), "open-2", "")[0]);
        server.putUiConfig("open-3", 503, "");
        assertEquals(-2, fetch(EPlatform.ePlatform_Weixin.val(), "open-3", "")[0]);
        // The server gives no answer.
        assertEquals(-1, fetch(EPlatform.ePlatform_Weixin.val(), "open-4", "")[0]);
    }

    @Test
    public void theImageDialogShowsTheImageAndReportsTheTap() throws Exception {
        HotfixServer server = HotfixServer.start();
        CloudParameters params = new CloudParameters();
        // putPatch serves the bytes and returns their URL; both orientations get the same URL and
        // key, so the test passes whichever orientation is in effect.
        params.imageVerticalUrl = server.putPatch("realname-v1.png", new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        params.imageVerticalKey = "realname-v1.png";
        params.imageHorizontalUrl = params.imageVerticalUrl;
        params.imageHorizontalKey = params.imageVerticalKey;
        // -9 is a value no callback sends, so the final assert proves the tap reported 0 rather
        // than the slot never being written.
        final int[] tapped = {-9};
        new ImageDialog(game, params, (flag, log) -> tapped[0] = flag).show();
        Dialog dialog = null;
        // The image is downloaded before the dialog shows, so this polls up to 100 times at 50 ms
        // and re-reads the latest dialog each round.
        for (int i = 0; i < 100 && (dialog == null || !dialog.isShowing()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog.isShowing());
        // The download is cached under the files dir at MSDK/realnameauth, using the image key as
        // the file name.
        assertTrue(new File(game.getFilesDir(), "MSDK/realnameauth/realname-v1.png").exists());
        // The image is taken as the decor view's last child, so adding a view after it in the
        // layout would break this lookup.
        ImageView image = (ImageView) ((ViewGroup) dialog.getWindow().getDecorView()).getChildAt(
                ((ViewGroup) dialog.getWindow().getDecorView()).getChildCount() - 1);
        image.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tapped[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theSignedUrlCarriesTheSignatureAndTheEncryptedToken() throws Exception {
        // The nickname holds &, = and a non-ASCII character to prove it is encoded, so that
        // parsing the query returns it unchanged.
        String url = PluginUtil.getEncodeUrl("http://h.example/page?x=1", EPlatform.ePlatform_QQ.val(),
                "open-1", "token-1", "Ann & Bo=1 李");
        Uri uri = Uri.parse(url);
        assertEquals("1", uri.getQueryParameter("x"));
        assertEquals("qq-1", uri.getQueryParameter("appid"));
        assertEquals("Ann & Bo=1 李", uri.getQueryParameter("nickname"));
        assertEquals(MsdkSig.make(uri.getQueryParameter("timestamp"), "msdk-key-1"), uri.getQueryParameter("sig"));
        // msdkEncodeParam is hex text; the first 16 bytes are used as the CBC IV and the rest as
        // ciphertext.
        byte[] sealed = hex(uri.getQueryParameter("msdkEncodeParam"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyProvider.getKey(""), new IvParameterSpec(Arrays.copyOf(sealed, 16)));
        assertEquals("acctype=qq&appid=qq-1&openid=open-1&access_token=token-1&platid=1",
                new String(cipher.doFinal(sealed, 16, sealed.length - 16), StandardCharsets.ISO_8859_1));
        // Input without a scheme gives an empty string instead of a signed URL.
        assertEquals("", PluginUtil.getEncodeUrl("no scheme", EPlatform.ePlatform_QQ.val(), "o", "t", "n"));
        assertSame(game, RealNameAuthManager.getInstance().activity);
    }

    /**
     * Turns each pair of hex digits into one byte; an odd-length input drops its last digit, and a
     * non-hex pair throws NumberFormatException.
     */
    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
