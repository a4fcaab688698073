/*
 * Tests MyappMananger, which forwards the game's update requests to the TMSelfUpdateManager double
 * and passes that SDK's listener callbacks to the core as "Myapp." calls. The manager is a
 * singleton, so setUp clears its static instance and the SDK's recorded requests, and each test
 * builds a fresh one. The SDK is started on the main looper. Until that start has run, or when
 * there is no application, queries answer -1 and requests are dropped.
 */
package com.tencent.msdk.sdkwrapper.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.tencent.msdk.MsdkHost;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;
import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyappTest {
    private Activity game;
    /**
     * The update SDK's shared instance. It records each request as a string and keeps the
     * listeners the manager registers.
     */
    private final TMSelfUpdateManager updates = TMSelfUpdateManager.getInstance();

    @Before
    public void setUp() throws Exception {
        game = MsdkHost.startGame();
        // Without this, the previous test's manager would be reused and getInstance would not
        // start the SDK again.
        ReflectionHelpers.setStaticField(MyappMananger.class, "instance", null);
        updates.requests.clear();
    }

    @Test
    public void updateCallsReachTheUpdateSdkAndItsAnswersReachTheCore() {
        MyappMananger myapp = MyappMananger.getInstance();
        // Building the manager hands the channel id to the SDK.
        assertEquals("992183", updates.channelId);
        myapp.checkNeedUpdate();
        myapp.startSaveUpdate(true);
        myapp.onResume();
        myapp.onDestroy();
        assertEquals(List.of("checkSelfUpdate", "startSelfUpdate(true)", "onActivityResume", "destroy"),
                updates.requests);

        // Returns 1 before the app store package is installed and 0 once it is.
        assertEquals(1, myapp.checkYYBInstalled());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.tencent.android.qqdownloader";
        shadowOf(game.getPackageManager()).installPackage(store);
        assertEquals(0, myapp.checkYYBInstalled());

        updates.updateListener.onUpdateInfoReceived(
                new TMSelfUpdateUpdateInfo(2048L, "new maps", 512L, 0, "http://update.example/game.apk", 4));
        // A null update info is dropped: the expected list below has no call for it.
        updates.updateListener.onUpdateInfoReceived(null);
        updates.updateListener.onDownloadAppStateChanged(2, 0, "");
        updates.updateListener.onDownloadAppProgressChanged(100L, 2048L);
        updates.yybListener.onDownloadYYBStateChanged("http://store.example/s.apk", 1, 0, "ok");
        updates.yybListener.onDownloadYYBProgressChanged("http://store.example/s.apk", 10L, 90L);
        // Only the Myapp calls are compared, since the core also receives other calls.
        assertEquals(List.of(
                "Myapp.onCheckNeedUpdateInfo(2048, new maps, 512, 0, http://update.example/game.apk, 4)",
                "Myapp.onDownloadAppStateChanged(2, 0, )",
                "Myapp.onDownloadAppProgressChanged(100, 2048)",
                "Myapp.onDownloadYYBStateChanged(http://store.example/s.apk, 1, 0, ok)",
                "Myapp.onDownloadYYBProgressChanged(http://store.example/s.apk, 10, 90)"),
                MsdkHost.coreCalls().stream().filter(call -> call.startsWith("Myapp.")).collect(
                        java.util.stream.Collectors.toList()));
    }

    @Test
    public void offTheMainThreadTheSdkStartsOnlyWhenTheMainLooperRuns() throws Exception {
        AtomicReference<MyappMananger> made = new AtomicReference<>();
        // getInstance runs off the main thread, so the SDK start is posted to the main looper,
        // which Robolectric runs only when idled.
        Thread core = new Thread(() -> made.set(MyappMananger.getInstance()));
        core.start();
        core.join();
        assertEquals(-1, made.get().checkYYBInstalled());
        made.get().checkNeedUpdate();
        assertTrue(updates.requests.isEmpty());

        // Running the posted start readies the manager, which then reports the store as not
        // installed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, made.get().checkYYBInstalled());
    }

    @Test
    public void withoutAnApplicationNothingStarts() {
        MSDKEnv.getInstance().application = null;
        MyappMananger myapp = MyappMananger.getInstance();
        assertEquals(-1, myapp.checkYYBInstalled());
        myapp.startSaveUpdate(false);
        assertTrue(updates.requests.isEmpty());
    }
}
