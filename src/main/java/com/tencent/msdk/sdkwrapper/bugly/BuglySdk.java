package com.tencent.msdk.sdkwrapper.bugly;

public class BuglySdk {

        /*
     * native通知崩溃上报
     * 崩溃类型：(crashType)
     * CrashHandleType_JAVA_CRASH   0 Java异常
     * CrashHandleType_JAVA_CATCH   1 Java Catch异常
     * CrashHandleType_JAVA_NATIVE  2 Native异常
     * CrashHandleType_JAVA_U3D     3 U3D异常
     */
    public static native void OnCrashNotify(int crashType,String crashTime,String exceptionName,String exceptionStack);

    /**
     * Called during crash handling; a non-empty result goes into the report as "extmsg".
     */
    public static native String OnCrashExtMessageNotify();

    /**
     * A null result is logged and returned as no extra data.
     */
    public static native byte[] OnCrashExtDataNotify();
}
