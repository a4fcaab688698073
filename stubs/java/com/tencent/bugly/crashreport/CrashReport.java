package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Bugly crash reporter. It catches and sends nothing: it keeps what it is given,
 * so that an example or test can read it back, and can play a crash through the strategy's
 * callback.
 */
public class CrashReport {
    public static String appId;
    public static boolean isDebug;
    public static UserStrategy strategy;
    public static Boolean collectPrivacyInfo;
    public static String serverUrl;
    public static boolean enabled;
    public static boolean closed;
    public static String userId;
    public static final Map<String, String> sdkExtraData = new HashMap<String, String>();
    public static final Map<String, String> userData = new HashMap<String, String>();
    public static final Map<String, Object[]> postedExceptions = new HashMap<String, Object[]>();

    public static class UserStrategy {
        public String appChannel;
        public long appReportDelay;
        public String appVersion;
        public CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppReportDelay(long appReportDelay) {
            this.appReportDelay = appReportDelay;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.crashHandleCallback = callback;
        }
    }

    /** The hooks a crash runs through; by default they add nothing. */
    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
                String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage,
                String errorStack) {
            return null;
        }
    }

    public static void setCollectPrivacyInfo(Context context, boolean collect) {
        collectPrivacyInfo = collect;
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.isDebug = isDebug;
        CrashReport.strategy = strategy;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void setSdkExtraData(Context context, String key, String value) {
        sdkExtraData.put(key, value);
    }

    public static void enableBugly(boolean enable) {
        enabled = enable;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * Returns fixed text here, whereas Bugly returns its own SDK version string.
     */
    public static String getBuglyVersion(Context context) {
        return "stand-in";
    }

    public static void closeCrashReport() {
        closed = true;
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static void removeUserData(Context context, String key) {
        userData.remove(key);
    }

    public static void postException(int category, String errorType, String errorMsg, String stack,
            Map<String, String> extInfo) {
        // Entries are keyed by errorType, so a second post with the same type replaces the first,
        // whereas Bugly reports each exception.
        postedExceptions.put(errorType, new Object[] {category, errorMsg, stack, extInfo});
    }
}
