/*
 * Tests MSDKPushUtil's static calls against XGPushManager and XGPushConfig doubles, which record
 * registration, tags, accounts, scheduled local messages and config values. InitPush comes first.
 * RegisterAppPush or RegisterAppUserPush then sends a registration that the test settles with
 * answerRegistrations or failRegistrations. Config values, tags, accounts and local notifications
 * take effect only once registration has been requested; before that they are dropped.
 */
package com.tencent.msdk.sdkwrapper.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.msdk.MsdkHost;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.consts.EPlatform;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = MsdkHost.startGame();
        // Clearing the static instance and resetting the double gives each test an unregistered
        // service with no tags, accounts, messages or config.
        ReflectionHelpers.setStaticField(XingeSdk.class, "instance", null);
        XGPushManager.reset();
    }

    /**
     * Builds a notification with every key the parser needs: seven ints and the long builderId at
     * -1, fourteen strings empty, then the fields the tests check. The malformed test shows that
     * dropping small_icon or giving ring a string makes AddLocalNotification return 0.
     */
    static JSONObject localMessage() throws Exception {
        JSONObject json = new JSONObject();
        for (String key : new String[] {"type", "action_type", "icon_type", "lights", "ring", "vibrate", "style_id"}) {
            json.put(key, -1);
        }
        json.put("builderId", -1L);
        for (String key : new String[] {"content", "custom_content", "activity", "packageDownloadUrl", "icon_res",
                "packageName", "date", "hour", "intent", "min", "title", "url", "ring_raw", "small_icon"}) {
            json.put(key, "");
        }
        // custom_content is itself a JSON string, which the parser turns into a map.
        return json.put("type", 1).put("title", "Daily gift").put("content", "Come back").put("date", "20261216")
                .put("hour", "09").put("min", "30").put("custom_content", "{\"lv\":5}");
    }

    @Test
    public void deviceRegistrationConfiguresPushFromTheSettings() {
        MSDKPushUtil.InitPush(game, new MsdkBaseInfo());
        MSDKPushUtil.RegisterAppPush();
        // Registration completes only when the test answers it with a token.
        XGPushManager.answerRegistrations("token-1");

        assertTrue(XGPushManager.registered);
        // These values come from the game's settings.
        assertEquals(2100000001L, XGPushConfig.values.get("AccessId"));
        assertEquals("AXG00000TEST", XGPushConfig.values.get("AccessKey"));
        assertEquals(false, XGPushConfig.values.get("PullUpOtherApp"));
        // The settings' API domain names a test server, so push runs in debug mode.
        assertEquals(true, XGPushConfig.values.get("Debug"));
        assertFalse(XGPushConfig.values.containsKey("OtherPush"));
    }

    @Test
    public void userRegistrationBindsTheAccountAndSwapsThePlatformTag() {
        MSDKPushUtil.InitPush(game, new MsdkBaseInfo());
        MSDKPushUtil.RegisterAppUserPush(0, EPlatform.ePlatform_QQ.val(), "qq-open-1");
        // A failed registration binds no account.
        XGPushManager.failRegistrations(10004, "refused");
        assertTrue(XGPushManager.accounts.isEmpty());

        MSDKPushUtil.RegisterAppUserPush(0, EPlatform.ePlatform_QQ.val(), "qq-open-1");
        XGPushManager.answerRegistrations("token-1");
        // Flag 0 with the QQ platform binds the open id and sets the QQ tag.
        assertEquals(Set.of("QQ"), XGPushManager.tags);
        assertEquals(Set.of("qq-open-1"), XGPushManager.accounts);

        MSDKPushUtil.RegisterAppUserPush(2005, EPlatform.ePlatform_Weixin.val(), "wx-open-1");
        XGPushManager.answerRegistrations("token-1");
        // Flag 2005 with Weixin replaces the QQ tag with WX and adds the new account.
        assertEquals(Set.of("WX"), XGPushManager.tags);
        assertTrue(XGPushManager.accounts.contains("wx-open-1"));

        // Any other flag leaves the binding alone.
        MSDKPushUtil.RegisterAppUserPush(1002, EPlatform.ePlatform_QQ.val(), "qq-open-2");
        XGPushManager.answerRegistrations("token-1");
        assertFalse(XGPushManager.accounts.contains("qq-open-2"));
    }

    @Test
    public void tagsAccountsAndUnregisterReachThePushService() {
        MSDKPushUtil.InitPush(game, new MsdkBaseInfo());
        MSDKPushUtil.RegisterAppPush();
        XGPushManager.answerRegistrations("token-1");

        MSDKPushUtil.SetPushTag("vip");
        MSDKPushUtil.SetPushTag("lv10");
        MSDKPushUtil.DeletePushTag("vip");
        MSDKPushUtil.SetPushAccount("player-1");
        MSDKPushUtil.SetPushAccount("player-2");
        MSDKPushUtil.DeletePushAccount("player-1");
        // Tags and accounts behave as sets: only those added and not later deleted remain.
        assertEquals(Set.of("lv10"), XGPushManager.tags);
        assertEquals(Set.of("player-2"), XGPushManager.accounts);

        MSDKPushUtil.UnregisterPush();
        assertFalse(XGPushManager.registered);
    }

    @Test
    public void aLocalNotificationIsParsedScheduledAndCleared() throws Exception {
        MSDKPushUtil.InitPush(game, new MsdkBaseInfo());
        MSDKPushUtil.RegisterAppPush();

        // Returns the id keying the scheduled message in the double's map; 0 means nothing was
        // scheduled.
        long id = MSDKPushUtil.AddLocalNotification(localMessage().toString());
        assertTrue(id > 0);
        XGLocalMessage scheduled = XGPushManager.localMessages.get(id);
        assertEquals("Daily gift", scheduled.title);
        assertEquals("Come back", scheduled.content);
        assertEquals("20261216", scheduled.date);
        assertEquals("09", scheduled.hour);
        assertEquals("30", scheduled.min);
        // The number 5 inside custom_content arrives as the string "5".
        assertEquals(Map.of("lv", "5"), scheduled.customContent);
        // -1 and "" leave the push service's defaults.
        assertEquals(1, scheduled.ring);
        assertEquals("", scheduled.url);

        MSDKPushUtil.ClearLocalNotifications();
        assertTrue(XGPushManager.localMessages.isEmpty());
    }

    @Test
    public void malformedLocalNotificationJsonSchedulesNothing() throws Exception {
        MSDKPushUtil.InitPush(game, new MsdkBaseInfo());
        MSDKPushUtil.RegisterAppPush();

        JSONObject missing = localMessage();
        missing.remove("small_icon");
        // A missing key, a wrongly typed value, unparseable text and an empty string each give 0.
        assertEquals(0L, MSDKPushUtil.AddLocalNotification(missing.toString()));
        assertEquals(0L, MSDKPushUtil.AddLocalNotification(localMessage().put("ring", "loud").toString()));
        assertEquals(0L, MSDKPushUtil.AddLocalNotification("{not json"));
        assertEquals(0L, MSDKPushUtil.AddLocalNotification(""));
        assertTrue(XGPushManager.localMessages.isEmpty());
    }

    @Test
    public void callsBeforeAnyRegistrationAreDropped() throws Exception {
        // InitPush alone requests no registration.
        MSDKPushUtil.InitPush(game, new MsdkBaseInfo());

        MSDKPushUtil.SetPushTag("vip");
        MSDKPushUtil.SetPushAccount("player-1");
        // Even a well-formed notification returns 0 here.
        assertEquals(0L, MSDKPushUtil.AddLocalNotification(localMessage().toString()));
        assertTrue(XGPushManager.tags.isEmpty());
        assertTrue(XGPushManager.accounts.isEmpty());
        assertTrue(XGPushManager.localMessages.isEmpty());
        assertTrue(XGPushConfig.values.isEmpty());
    }
}
