/*
 * Sends log text from Java to native logging functions, tagged with the class, method and source
 * line of the code that called the logger. Each of d, i, w and e takes the MLog class lock and
 * calls initJniLogInfo to fill three shared static fields from a fixed stack depth. It then passes
 * those fields and the message to the matching native LOG_* method. Throwables are first turned
 * into their printed stack trace, and intentToString renders an Intent with its extras as loggable
 * text.
 */
package com.tencent.msdk.framework.mlog;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.tools.HexUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Set;

public class MLog {
    /**
     * Tag passed to every native call made from this class.
     */
    private static final String DEFAOULT_TAG = "MSDK";
    /**
     * Stack index used by getMsg: one deeper than the 4 used by d, i, w and e, since getMsg adds
     * its own frame between the logging method and getTraceInfo.
     */
    private static final int STACK_TRACE_DEEP = 5;
    /**
     * Location of the last frame read by initJniLogInfo; the logging methods write and read these
     * fields while holding the MLog class lock.
     */
    private static String jni_shortClsName;
    private static String jni_methodName;
    private static int jni_lineNumber;

    static {
        // Runs once, when MLog is first used, so these MSDKEnv calls happen before any native
        // LOG_* method below can be reached.
        MSDKEnv.getInstance();
        MSDKEnv.tryLoadSo();
    }

    /**
     * Native sinks, one per level; each gets the tag, the caller location copied from the jni_*
     * fields, and the message text.
     */
    private native static void LOG_VERBOSE(String tag, String shortClsName, String methodName, int lineNumber,
                                           String msg);

    private native static void LOG_DEBUG(String tag, String shortClsName, String methodName, int lineNumber,
                                         String msg);

    private native static void LOG_INFO(String tag, String shortClsName, String methodName, int lineNumber, String msg);

    private native static void LOG_WARN(String tag, String shortClsName, String methodName, int lineNumber, String msg);

    private native static void LOG_ERROR(String tag, String shortClsName, String methodName, int lineNumber, String msg);

    private native static void LOG_FALAL(String tag, String shortClsName, String methodName, int lineNumber, String msg);

    /**
     * Fills the jni_* fields from the stack frame at index. It returns false if the stack can't be
     * read or the index is outside it, and callers then log nothing. The fields are shared statics
     * that the caller reads right after; the logging methods hold the class lock across both, so
     * that two threads logging at once don't mix their locations.
     */
    public static boolean initJniLogInfo(int index) {
        StackTraceElement[] sts = null;
        try {
            sts = Thread.currentThread().getStackTrace();
        } catch (Exception e) {
            e(e);
            return false;
        }

        // An out-of-range index means the stack is shallower than expected; returning false makes
        // the logging method skip its native call.
        if (sts == null || index < 0 || index >= sts.length) {
            return false;
        }

        String clsName = sts[index].getClassName();
        jni_methodName = sts[index].getMethodName();
        jni_lineNumber = sts[index].getLineNumber();
        // Keeps only the simple name: com.tencent.msdk.Foo becomes Foo. A nested class keeps its
        // binary suffix, for example Outer$Inner.
        int lastIndex = clsName.lastIndexOf(".");
        if (lastIndex != -1) {
            jni_shortClsName = clsName.substring(lastIndex + 1);
        }
        return true;
    }

    public static synchronized void d(String msg) {
        // Index 4 counts past the stack-walk frames, initJniLogInfo and d itself, and so lands on
        // d's caller. Calling d through another helper would make that helper's frame the logged
        // location.
        if (initJniLogInfo(4)) {
            LOG_DEBUG(DEFAOULT_TAG, jni_shortClsName, jni_methodName, jni_lineNumber, msg);
        }
    }

    public static synchronized void i(String msg) {
        if (initJniLogInfo(4)) {
            LOG_INFO(DEFAOULT_TAG, jni_shortClsName, jni_methodName, jni_lineNumber, msg);
        }
    }

    public static synchronized void w(String msg) {
        if (initJniLogInfo(4)) {
            LOG_WARN(DEFAOULT_TAG, jni_shortClsName, jni_methodName, jni_lineNumber, msg);
        }
    }

    /**
     * Logs the throwable's full printed trace at warn level, under the location of the code that
     * called w.
     */
    public static synchronized void w(Throwable throwable) {
        if (initJniLogInfo(4)) {
            LOG_WARN(DEFAOULT_TAG, jni_shortClsName, jni_methodName, jni_lineNumber, getStackTrace(throwable));
        }
    }

    public static synchronized void e(String msg) {
        if (initJniLogInfo(4)) {
            LOG_ERROR(DEFAOULT_TAG, jni_shortClsName, jni_methodName, jni_lineNumber, msg);
        }
    }

    public static synchronized void e(Throwable throwable) {
        if (initJniLogInfo(4)) {
            LOG_ERROR(DEFAOULT_TAG, jni_shortClsName, jni_methodName, jni_lineNumber, getStackTrace(throwable));
        }
    }

    public static String intentToString(Intent intent) {
        // Builds a multi-line dump: action, component, flags as a decimal int and scheme, followed
        // by one key: value line per extra.
        StringBuilder sb = new StringBuilder("MLog Intent: \n");
        sb.append("Action: " + intent.getAction() + "\n");
        sb.append("Component: " + intent.getComponent() + "\n");
        sb.append("Flags: " + intent.getFlags() + "\n");
        sb.append("Scheme: " + intent.getScheme() + "\n");

        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    // Each value is read by its runtime type; for example, an extra uid holding
                    // 12L prints as uid: 12. A byte[] goes through HexUtil, and any other type,
                    // including a null value, prints (unknown type).
                    if (bundle.get(key) instanceof byte[]) {
                        sb.append(key + ": " + HexUtil.bytes2HexStr(bundle.getByteArray(key)));
                    } else if (bundle.get(key) instanceof String) {
                        sb.append(key + ": " + bundle.getString(key));
                    } else if (bundle.get(key) instanceof Long) {
                        sb.append(key + ": " + bundle.getLong(key));
                    } else if (bundle.get(key) instanceof Integer) {
                        sb.append(key + ": " + bundle.getInt(key));
                    } else {
                        sb.append(key + ": " + "(unknown type)");
                    }
                    sb.append("\n");
                }
            }
        } catch (Exception e) {
            // A failure while reading the extras is logged, and the text built up to that point is
            // still returned.
            MLog.e(e);
        }

        return sb.toString();
    }

    public static String getStackTrace(Throwable th) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // Throwable.printStackTrace writes the trace, including its cause chain, into the
        // StringWriter.
        th.printStackTrace(printWriter);
        return result.toString();
    }

    @SuppressWarnings("unused")
    private static String getMsg(String msg) {
        String name = getTraceInfo(STACK_TRACE_DEEP);
        return name + " " + msg;
    }

    private static String getTraceInfo(int index) {
        String traceInfo = "";
        StackTraceElement[] sts = null;
        try {
            sts = Thread.currentThread().getStackTrace();
        } catch (Exception e) {
            e(e);
            return traceInfo;
        }

        // An unreadable stack or an out-of-range index gives an empty trace instead of an
        // exception.
        if (sts == null || index < 0 || index >= sts.length) {
            return traceInfo;
        }

        String shortClassName = "";
        String clsName = sts[index].getClassName();
        String mName = sts[index].getMethodName();
        int lineNumber = sts[index].getLineNumber();
        int lastIndex = clsName.lastIndexOf(".");
        if (lastIndex != -1) {
            shortClassName = clsName.substring(lastIndex + 1);
        }
        // Class and method are joined with no separator: a frame for com.a.Foo.bar at 42 gives
        // [Foobar:42].
        traceInfo = "[" + shortClassName + mName + ":" + lineNumber + "]";
        return traceInfo;
    }

}
