package com.tencent.msdk;

import android.app.Activity;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.msdk.api.MSDKSensitive;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.sdkwrapper.MSDKJniHelper.MSDKMethodC2J;
import com.tencent.msdk.sohotfix.HFConfig;
import com.tencent.msdk.sohotfix.HFTool;
import com.tencent.msdk.sohotfix.MSDKHotfix;
import com.tencent.tauth.Tencent;

import hotfixserver.HotfixServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The client SDK's core, run with mvn -B test -Dtest=MsdkExample. It plays the game (initialising
 * and logging), the native core (calling Java by name) and the hot-fix server, and prints what
 * came back.
 */
@RunWith(RobolectricTestRunner.class)
public class MsdkExample {

    @Test
    public void run() throws Exception {
        // Android installs the app's native libraries in nativeLibraryDir.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                System.getProperty("java.library.path");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MsdkBaseInfo info = new MsdkBaseInfo();
        info.qqAppId = "100703379";
        info.wxAppId = "wxcde873f99466f74a";
        info.appVersionName = "1.0";
        info.appVersionCode = 7;
        WGPlatform.Initialized(game, info);
        System.out.println("1. Initialized: isInited " + WGPlatform.isInited + ", app version "
                + MSDKEnv.getInstance().getAppVersion() + ", MSDK " + MSDKEnv.getInstance().getMSDKVersion());

        MLog.i("hello from the game");
        MSDKSensitive.setCouldCollectSensitiveInfo(true);
        System.out.println("2. sensitive-info switch on: QQ SDK told " + Tencent.isPermissionGranted);
        MSDKMethodC2J.callJavaMethod("{\"functionName\":\"initBugly\",\"paramsClass\":[\"java.lang.String\","
                + "\"java.lang.String\",\"java.lang.String\"],\"paramsData\":[\"bugly-1\",\"open-1\",\"channel-1\"]}");
        System.out.println("   callJavaMethod initBugly: crash reporter app id " + CrashReport.appId + ", user "
                + CrashReport.userId + ", channel " + CrashReport.strategy.appChannel);
        System.out.println("   callJavaMethod getBuglyVersion: "
                + MSDKMethodC2J.callJavaMethod("{\"functionName\":\"getBuglyVersion\"}"));

        HotfixServer server = HotfixServer.start();
        byte[] patch = Files.readAllBytes(new File(System.getProperty("java.library.path"), "libMSDKSystem.so").toPath());
        String md5 = com.tencent.msdk.tools.MD5Util.encodeFile2HexStr(
                new File(System.getProperty("java.library.path"), "libMSDKSystem.so").getPath());
        server.putTarget(MSDKEnv.getInstance().getMSDKVersion(), new JSONObject()
                .put("patch_so_name", "libMSDKSystem_2.so").put("patch_so_md5", md5)
                .put("patch_so_url", server.putPatch("libMSDKSystem_2.so", patch)).put("patch_so_version", 2));
        MSDKHotfix.getInstance().checkHotFix();
        for (int i = 0; i < 100 && HFConfig.getInstance().getTargetInfoFromSP().getSoVersion() != 2; i++) {
            Thread.sleep(100);
        }
        System.out.println("3. hot-fix check sent " + server.requests.get(server.requests.size() - 1));
        System.out.println("   stored target: " + HFConfig.getInstance().getTargetInfoFromSP());
        File downloaded = new File(HFTool.getPatchSoContainer(), "libMSDKSystem_2.so");
        System.out.println("   downloaded for the next start: " + downloaded + " (" + downloaded.length() + " bytes)");

        System.out.println("4. calls the core logged:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MSDKCore")) {
            System.out.println("   " + item.msg);
        }
    }
}
