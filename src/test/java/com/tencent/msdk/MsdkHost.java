/*
 * Resets what the SDK keeps for the life of a process, so each test starts as if the app had just
 * launched. newProcess copies the native library into the app's lib folder and points the
 * application at it. It also empties the hot-fix patch folder and clears load-once static fields
 * by reflection. startGame builds on newProcess by creating an activity and initialising
 * WGPlatform. coreCalls lists the MSDKCore log messages, and promptResult supplies a prompt answer
 * object that discards what it is given.
 */
package com.tencent.msdk;

import android.app.Activity;

import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.sohotfix.HFTool;
import com.tencent.msdk.sohotfix.MSDKHotfix;
import com.tencent.msdk.tools.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays Android's part for the SDK's tests: the app's native library folder, and a new process as
 * far as the SDK's load-once state goes (each Robolectric test has its own application).
 */
public final class MsdkHost {
    /**
     * Holds static members only and is never instantiated.
     */
    private MsdkHost() {
    }

    /** The installed app's files: its native library folder and its hot-fix patch folder. */
    public static final File APP_DIR = new File("target/msdk-host").getAbsoluteFile();
    /**
     * Resolved from java.library.path when the class loads.
     */
    public static final File NATIVE_LIB = new File(System.getProperty("java.library.path"), "libMSDKSystem.so");

    /**
     * A new process: the hot-fix tools forget the application and the library may load again. The
     * app's own library is a copy of the stand-in that this JVM never loads, and its patch folder,
     * emptied, stays the same for every test, since a library once loaded stays mapped.
     */
    public static void newProcess() throws IOException {
        File lib = new File(APP_DIR, "lib");
        lib.mkdirs();
        // REPLACE_EXISTING lets repeated calls overwrite the earlier copy.
        Files.copy(NATIVE_LIB.toPath(), new File(lib, NATIVE_LIB.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = lib.getPath();
        File patches = new File(APP_DIR, HFTool.MSDK_PATCH_CONTAINER);
        // Deleting and recreating leaves the folder present and empty for the next hot-fix check.
        FileUtils.delFiles(patches);
        patches.mkdirs();
        // Statics are set by field name, so renaming one in HFTool, MSDKHotfix, MSDKEnv or
        // WXAPIManager fails only at run time.
        ReflectionHelpers.setStaticField(HFTool.class, "mApplication", null);
        ReflectionHelpers.setStaticField(HFTool.class, "patchSoContainer", patches.getPath());
        ReflectionHelpers.setStaticField(HFTool.class, "defaultPatchSoPath", null);
        ReflectionHelpers.setStaticField(MSDKHotfix.class, "mHotfixLoadSoRun", false);
        ReflectionHelpers.setStaticField(MSDKHotfix.class, "isHotfixLoadSoDone", false);
        ReflectionHelpers.setStaticField(MSDKHotfix.class, "mhotfix", null);
        ReflectionHelpers.setStaticField(com.tencent.msdk.framework.MSDKEnv.class, "loadedSo", false);
        ReflectionHelpers.setStaticField(com.tencent.msdk.weixin.WXAPIManager.class, "iwxapi", null);
        // Clearing the log makes coreCalls return only what this test caused.
        ShadowLog.clear();
    }

    /** A new process in which the game starts its activity and initialises the SDK. */
    public static Activity startGame() throws IOException {
        newProcess();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MsdkBaseInfo info = new MsdkBaseInfo();
        info.qqAppId = "qq-1";
        info.wxAppId = "wx-1";
        WGPlatform.Initialized(game, info);
        return game;
    }

    /** What the native core stand-in logged, in order. */
    public static List<String> coreCalls() {
        // Returns the message text only, in logging order.
        return ShadowLog.getLogsForTag("MSDKCore").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The answer object Android hands to a page's prompt; what it is given is not kept. */
    public static android.webkit.JsPromptResult promptResult() throws Exception {
        // The receiver type is loaded by name because it is not public API.
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        // Every method of the proxy returns null, so confirm or cancel calls on the result go
        // nowhere.
        Object ignore = java.lang.reflect.Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[] {receiver},
                (proxy, method, args) -> null);
        // Invokes the constructor that is not public, passing the proxy as its receiver.
        return ReflectionHelpers.callConstructor(android.webkit.JsPromptResult.class,
                ReflectionHelpers.ClassParameter.from(receiver, ignore));
    }
}
