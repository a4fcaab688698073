/*
 * Tests Tester's plugin start. After startGame the environment check passes. startAutoTest then
 * unpacks the library for the device's ABI from MSDKTest.apk in the game's files folder and looks
 * up the plugin class. The test builds that APK itself and judges the outcome by the files written
 * and the log.
 */
package com.tencent.msdk.testplugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.msdk.MsdkHost;
import com.tencent.msdk.sdkwrapper.MSDKJniHelper.MSDKMethodC2J;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TesterTest {

    @Test
    public void theTestPluginIsExtractedAndLookedUp() throws Exception {
        Activity game = MsdkHost.startGame();
        assertTrue(Tester.checkEnv());
        // The plugin APK the test environment puts in the game's files, with a library per ABI.
        File apk = new File(game.getFilesDir(), "MSDKTest.apk");
        // Two ABI libraries and a dex entry; only the matching library is expected to be unpacked.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("lib/armeabi-v7a/libplugin.so"));
            zip.write(new byte[] {7, 7});
            zip.putNextEntry(new ZipEntry("lib/x86/libplugin_x86.so"));
            zip.write(new byte[] {8});
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[] {1});
        }
        // An ABI containing "armeabi" takes the armeabi-v7a entry; any other takes the x86 one.
        File extracted = new File(game.getFilesDir(), android.os.Build.CPU_ABI.contains("armeabi")
                ? "libplugin.so" : "libplugin_x86.so");

        MSDKMethodC2J.startAutoTest();
        // The work ends at a time the test cannot see. After idling 5 s, the loop polls the log up
        // to 100 times at 50 ms, idling the main looper each time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (int i = 0; i < 100 && !logged("testClz is null"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(extracted.exists());
        // Only a library is unpacked; classes.dex stays inside the APK.
        assertFalse(new File(game.getFilesDir(), "classes.dex").exists());
        // The plugin class is looked up in the APK; it holds no dex this host can run.
        assertTrue(logged("testClz is null"));
    }

    /**
     * True when any log entry's message equals the text exactly.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> text.equals(item.msg));
    }
}
