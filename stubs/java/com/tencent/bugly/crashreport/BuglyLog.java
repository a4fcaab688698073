package com.tencent.bugly.crashreport;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Bugly crash reporter's log: it keeps each line as "level/tag: message". */
public class BuglyLog {
    /**
     * Lines only pile up here; Bugly attaches its log to crash reports.
     */
    public static final List<String> lines = new ArrayList<String>();

    public static void e(String tag, String msg) {
        lines.add("E/" + tag + ": " + msg);
    }

    public static void w(String tag, String msg) {
        lines.add("W/" + tag + ": " + msg);
    }

    public static void d(String tag, String msg) {
        lines.add("D/" + tag + ": " + msg);
    }

    public static void i(String tag, String msg) {
        lines.add("I/" + tag + ": " + msg);
    }

    public static void v(String tag, String msg) {
        lines.add("V/" + tag + ": " + msg);
    }
}
