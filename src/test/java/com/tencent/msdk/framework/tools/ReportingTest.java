/*
 * Checks the crash reporter and event reporter wrappers against recording versions of those SDKs:
 * how they start, which logs and events they pass on, what a crash sends to the core, and how a
 * QIMEI answer reaches a caller. setUp clears the reporter's QIMEI and the two static fields that
 * MSDKBeaconUtil keeps for it, so each test starts as if the id had never been asked for.
 */
package com.tencent.msdk.framework.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventType;
import com.tencent.beacon.qimei.Qimei;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.msdk.MsdkHost;
import com.tencent.msdk.sdkwrapper.DataStatistics.DataStatistics;
import com.tencent.msdk.sdkwrapper.MSDKJniHelper.MSDKMethodC2J;
import com.tencent.msdk.sdkwrapper.bugly.MSDKBuglyUtil;
import com.tencent.msdk.stat.eBuglyLogLevel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
    private final BeaconReport beacon = BeaconReport.getInstance();

    @Before
    public void setUp() throws Exception {
        MsdkHost.startGame();
        // Clearing the dispatched QIMEI and resetting both statics keeps one test's answers out of
        // the next.
        beacon.dispatchQimei(null);
        ReflectionHelpers.setStaticField(MSDKBeaconUtil.class, "firstGetQIMEI", true);
        ReflectionHelpers.setStaticField(MSDKBeaconUtil.class, "qimei36", null);
    }

    @Test
    public void crashesAndLogsGoThroughTheCrashReporterToTheCore() {
        MSDKBuglyUtil.initBugly("bugly-9", "open-9", "channel-9");
        assertEquals("bugly-9", CrashReport.appId);
        assertEquals("open-9", CrashReport.userId);
        assertEquals("channel-9", CrashReport.strategy.appChannel);
        // The extra data carries the SDK version under the app id key.
        assertEquals("3.3.22a_ref", CrashReport.sdkExtraData.get("<BUGLY_SDK_APP_ID>"));

        BuglyLog.lines.clear();
        // Each level maps to its one-letter Android prefix under the MSDKBuglyLog tag, in the
        // enum's order.
        for (eBuglyLogLevel level : eBuglyLogLevel.values()) {
            MSDKBuglyUtil.buglyLog(level, level.name());
        }
        assertEquals(List.of("E/MSDKBuglyLog: eBuglyLogLevel_E", "W/MSDKBuglyLog: eBuglyLogLevel_W",
                "I/MSDKBuglyLog: eBuglyLogLevel_I", "D/MSDKBuglyLog: eBuglyLogLevel_D",
                "V/MSDKBuglyLog: eBuglyLogLevel_V"), BuglyLog.lines);

        // A type 2 crash is forwarded to the core with all four fields, and a type 1 report is
        // not. Both still ask the core for extra messages, which gives the two
        // OnCrashExtMessageNotify calls. The returned map carries the MSDK version.
        Map<String, String> extra = CrashReport.strategy.crashHandleCallback.onCrashHandleStart(2, "SIGSEGV", "bad", "#0");
        CrashReport.strategy.crashHandleCallback.onCrashHandleStart(1, "Caught", "fine", "at x");
        assertEquals("3.3.22a", extra.get("msdkver"));
        assertEquals(List.of("MSDKInterfaceNative.init()", "BuglySdk.OnCrashNotify(2, SIGSEGV, bad, #0)",
                "BuglySdk.OnCrashExtMessageNotify()", "BuglySdk.OnCrashExtMessageNotify()"), MsdkHost.coreCalls());

        // The ext_info key-value list becomes a map, stored fourth among the reported exception's
        // arguments.
        MSDKMethodC2J.reportException(3, "LuaError", "nil", "stack",
                "{\"ext_info\":[{\"key\":\"scene\",\"value\":\"battle\"}]}");
        assertEquals(Map.of("scene", "battle"), CrashReport.postedExceptions.get("LuaError")[3]);
        // Game status is kept as user data under the given key and is removed by that same key.
        MSDKBuglyUtil.setGameStatus("fighting", "status");
        assertEquals("fighting", CrashReport.userData.get("status"));
        MSDKBuglyUtil.removeGameStatus("status");
        assertFalse(CrashReport.userData.containsKey("status"));
    }

    @Test
    public void beaconStartsAndReportsEvents() {
        MSDKBeaconUtil.initBeacon("beacon-1", "open-1", "channel-1");
        assertEquals("beacon-1", beacon.startedAppKey);
        assertEquals("channel-1", beacon.channelID);
        assertEquals("open-1", beacon.userID);
        assertTrue(beacon.logAble);

        // An entry without a value reports an empty string, and the last argument true makes the
        // event real-time.
        MSDKBeaconUtil.reportEvent("login", "{\"eventList\":[{\"key\":\"a\",\"value\":\"1\"},{\"key\":\"b\"}]}", true);
        BeaconEvent event = beacon.events.get(beacon.events.size() - 1);
        assertEquals("login", event.code);
        assertEquals(Map.of("a", "1", "b", ""), event.params);
        assertEquals(EventType.REALTIME, event.type);

        // A failed statistic with null parameters is still reported, as a normal event marked
        // unsuccessful.
        DataStatistics.getInstance().ReportStatEvent(false, "share", null);
        event = beacon.events.get(beacon.events.size() - 1);
        assertEquals("share", event.code);
        assertFalse(event.isSucceed);
        assertEquals(EventType.NORMAL, event.type);
    }

    /** Collects the answers of a QIMEI request. */
    static class Answers implements MSDKBeaconUtil.MatIdCallback {
        /**
         * Holds up to four answers. A null from onSuccess is stored as the text null, since the
         * queue accepts no nulls.
         */
        final BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);

        public void onSuccess(String qimei) {
            answers.add(String.valueOf(qimei));
        }

        public void onTimeout() {
            answers.add("timeout");
        }

        /**
         * Waits up to five seconds and returns null if no answer arrived.
         */
        String next() throws InterruptedException {
            return answers.poll(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void theQimeiComesByPollingAndByCallback() throws Exception {
        Answers polled = new Answers();
        // The poll answers once the reporter hands out a QIMEI, and the value is also saved under
        // matId.
        MSDKBeaconUtil.reqMatid(polled);
        beacon.dispatchQimei(new Qimei("qimei-old", null));
        assertEquals("qimei-old", polled.next());
        assertEquals("qimei-old", SettingDBHelper.get("matId"));

        // Beacon has no QIMEI36 yet: the answer is null, and the next call asks again.
        Answers missed = new Answers();
        MSDKBeaconUtil.getQimei36(missed);
        beacon.dispatchQimei(new Qimei("qimei-old", null));
        assertEquals("null", missed.next());
        Answers qimei36 = new Answers();
        MSDKBeaconUtil.getQimei36(qimei36);
        // No answer arrives before the reporter has a QIMEI36; the next dispatch answers and
        // stores the value under qimei36.
        assertEquals(null, qimei36.answers.peek());
        beacon.dispatchQimei(new Qimei("qimei-old", "qimei-36"));
        assertEquals("qimei-36", qimei36.next());
        assertEquals("qimei-36", SettingDBHelper.get("qimei36"));
    }

    @Test
    public void aFailingPollEndsWithATimeout() throws Exception {
        // Reading the reporter's QIMEI throws, so the poll gets nothing and ends in onTimeout.
        beacon.dispatchQimei(new Qimei(null, null) {
            @Override
            public String getQimeiOld() {
                throw new IllegalStateException("service gone");
            }
        });
        Answers polled = new Answers();
        MSDKBeaconUtil.reqMatid(polled);
        assertEquals("timeout", polled.next());
    }
}
