/*
 * Drives the MSDK Java layer inside a Robolectric game activity and checks what reaches the native
 * core, the crash reporter and the event reporter. Each test begins with MsdkHost.startGame(), and
 * the assertions read its activity and its recorded core calls. MsdkHost.coreCalls() returns those
 * calls as strings in call order, so every expected list begins with the init call that the start
 * makes. Logging, the WGPlatform facade, the sensitive-info switch and the core's call-by-name
 * entry each have their own test.
 */
package com.tencent.msdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.msdk.MsdkHost;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.refactor.Router;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.tools.MSDKBeaconUtil;
import com.tencent.msdk.notice.eMSDK_SCREENDIR;
import com.tencent.msdk.sdkwrapper.MSDKJniHelper.MSDKMethodC2J;
import com.tencent.msdk.sdkwrapper.bugly.MSDKBuglyUtil;
import com.tencent.msdk.stat.eBuglyLogLevel;
import com.tencent.tauth.Tencent;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MsdkCoreTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = MsdkHost.startGame();
    }

    /**
     * A one-line wrapper around MLog.w; the place written into the message must still name this
     * class, not MLog.
     */
    private static void log(String text) {
        MLog.w(text);
    }

    @Test
    public void logsReachTheCoreWithTheCallersPlace() {
        log("hello");
        MLog.e(new IllegalStateException("broken"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MSDK");
        // The error logged after the warning is the last entry, so the warning is second to last.
        ShadowLog.LogItem hello = logs.get(logs.size() - 2);
        // The message must carry a prefix with this class, a method name and a line number in
        // brackets, then the text.
        assertTrue(hello.msg, hello.msg.matches("\\[MsdkCoreTest\\.\\w+:\\d+\\] hello"));
        assertEquals(android.util.Log.WARN, hello.type);
        assertTrue(logs.get(logs.size() - 1).msg.contains("IllegalStateException: broken"));
    }

    @Test
    public void initializedSetsTheEnvironmentAndStartsTheCore() {
        MSDKEnv env = MSDKEnv.getInstance();
        assertSame(game, env.currentActivity);
        assertSame(game.getApplicationContext(), env.application);
        assertEquals("qq-1", env.gameInfo.qqAppId);
        assertTrue(WGPlatform.isInited);
        assertSame(game, WeGame.getInstance().getActivity());
        assertTrue(Router.getInstance().runCppCode());
        // Only the init call is recorded at this point, so starting the game calls the core
        // exactly once.
        assertEquals(List.of("MSDKInterfaceNative.init()"), MsdkHost.coreCalls());
        // Without configured versions the package's own are used.
        assertEquals("1.0.1", env.getAppVersion());
    }

    @Test
    public void theFacadeHandsOnToTheCore() {
        WGPlatform.WGSendToQQ(eQQScene.QQScene_QZone, "title", "desc", "http://a", "http://i", 8, "", "");
        WGPlatform.WGOpenUrl("http://page");
        WGPlatform.WGOpenUrl("http://page", eMSDK_SCREENDIR.eMSDK_SCREENDIR_LANDSCAPE, true, "v2");
        WGPlatform.WGSendToWeixinWithUrl(eWechatScene.WechatScene_Timeline, "t", "d", "http://u", "tag",
                new byte[3], 3, "ext");
        WGPlatform.WGBuglyLog(eBuglyLogLevel.eBuglyLogLevel_W, "careful");
        WGPlatform.onResume();
        WGPlatform.onPause();
        WGPlatform.onStop();
        WGPlatform.onDestory(game);
        // Enum arguments arrive as numbers: QZone and Timeline as 1, landscape as 2, the warning
        // level as 2. The one-argument WGOpenUrl adds an empty second argument, byte arrays are
        // recorded by their length, onPause sends nothing, and onDestory reaches the core as
        // onDestroy.
        assertEquals(List.of("MSDKInterfaceNative.init()",
                "MSDKInterfaceNative.WGSendToQQ(1, title, desc, http://a, http://i, 8, , )",
                "MSDKInterfaceNative.WGOpenUrl(http://page, )",
                "MSDKInterfaceNative.WGOpenUrl(http://page, 2, true, v2)",
                "MSDKInterfaceNative.WGSendToWeixinWithUrl(1, t, d, http://u, tag, byte[3], 3, ext, )",
                "MSDKInterfaceNative.WGBuglyLog(2, careful)",
                "MSDKInterfaceNative.onResume()", "MSDKInterfaceNative.onStop()", "MSDKInterfaceNative.onDestroy()"),
                MsdkHost.coreCalls());

        // Reporting goes to the event reporter, not the core. The last recorded event carries the
        // function name as its code and the map as its parameters.
        WeGame.getInstance().reportFunction(true, "WGShareToWXGameline", Map.of("k", "v"));
        BeaconEvent event = BeaconReport.getInstance().events.get(BeaconReport.getInstance().events.size() - 1);
        assertEquals("WGShareToWXGameline", event.code);
        assertEquals(Map.of("k", "v"), event.params);
    }

    @Test
    public void theSensitiveSwitchReachesEveryObserver() {
        // The switch is turned on before both reporters start, so each of them starts with
        // collection enabled.
        MSDKSensitive.setCouldCollectSensitiveInfo(true);
        MSDKBeaconUtil.initBeacon("beacon-1", "open-1", "channel-1");
        MSDKBuglyUtil.initBugly("bugly-1", "open-1", "channel-1");
        assertTrue(BeaconReport.getInstance().collectProcessInfo);
        assertEquals(Boolean.TRUE, CrashReport.collectPrivacyInfo);

        // Turning the switch off reaches reporters that are already running, and it also clears
        // the login SDK's permission flag.
        MSDKSensitive.setCouldCollectSensitiveInfo(false);
        assertFalse(Tencent.isPermissionGranted);
        assertFalse(BeaconReport.getInstance().collectProcessInfo);
        assertEquals(Boolean.FALSE, CrashReport.collectPrivacyInfo);
        MSDKSensitive.setCouldCollectSensitiveInfo(true);
        assertTrue(Tencent.isPermissionGranted);

        // The JSON keys AndroidID and Imei are copied into the event reporter's fields of the same
        // meaning.
        MSDKSensitive.setSensitiveInfo("{\"AndroidID\":\"a-1\",\"Imei\":\"i-1\"}");
        assertEquals("a-1", BeaconReport.getInstance().androidID);
        assertEquals("i-1", BeaconReport.getInstance().imei);
    }

    @Test
    public void theCoreCallsJavaMethodsByName() {
        BuglyLog.lines.clear();
        // The request names the method, gives the parameter types as class names and lists the
        // values in order. A void method returns null, and level 2 logs at warning level, as it
        // does with WGBuglyLog.
        assertEquals(null, MSDKMethodC2J.callJavaMethod("{\"functionName\":\"buglyLog\",\"paramsClass\":"
                + "[\"int.class\",\"java.lang.String\"],\"paramsData\":[2,\"from the core\"]}"));
        assertEquals(List.of("W/MSDKBuglyLog: from the core"), BuglyLog.lines);
        // A method that has a result returns it to the core unchanged.
        assertEquals(WeGame.getInstance().getMSDKSVNCode(),
                MSDKMethodC2J.callJavaMethod("{\"functionName\":\"getMSDKSVNcode\"}"));
        // An unknown method and text that is not JSON both come back as an empty string rather
        // than an exception.
        assertEquals("", MSDKMethodC2J.callJavaMethod("{\"functionName\":\"noSuchMethod\"}"));
        assertEquals("", MSDKMethodC2J.callJavaMethod("not json"));
    }
}
