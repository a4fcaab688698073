/*
 * Wraps the Bugly crash-reporting library for the SDK. initBugly configures and starts crash
 * reporting, and the other static methods forward the user id, game status key/value data, log
 * lines, caught exceptions and the privacy-collection flag to CrashReport or BuglyLog. When a
 * crash is handled, the callback installed by initBugly calls native code through BuglySdk to
 * notify it and to collect extra text and bytes. It then attaches these to the report along with
 * the SDK version and any X5 WebView crash text. A BuglySensitive observer registered during init
 * keeps Bugly's privacy-info flag in step with later MSDKSensitive changes.
 */
package com.tencent.msdk.sdkwrapper.bugly;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.msdk.api.MSDKSensitive;
import com.tencent.msdk.api.MSDKSensitiveInterface;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.stat.eBuglyLogLevel;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class MSDKBuglyUtil {

	private final static String KEY_BUGLY_APP_ID = "BUGLY_APP_ID";
    private final static String KEY_BUGLY_REPORT_URL_ANDROID = "BUGLY_REPORT_URL_ANDROID";

	private static boolean isBuglyOpenSwitch = false;

    /**
     * Observer handed to MSDKSensitive so that a later change of the collect-permission flag
     * reaches Bugly; the sensitive info string itself is ignored.
     */
    private static class BuglySensitive implements MSDKSensitiveInterface{
        public void setSensitiveInfo(String info){

        }

        public void setCouldCollectSensitiveInfo(boolean could){
            MSDKBuglyUtil.setCouldCollectSensitiveInfo(could);
        }
    }    

    private static  BuglySensitive buglySensitive = new BuglySensitive();

    /**
     * Configures and starts Bugly. The buglyAppID argument is only a default: a non-empty
     * BUGLY_APP_ID from ConfigManager replaces it. Any exception is logged and swallowed, so
     * callers get no signal that init failed.
     */
    public static void initBugly(String buglyAppID, String openid, String channelId) {
        try {
            Context context = MSDKEnv.getInstance().application;
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setAppChannel(channelId);
            // Bugly waits 5000 ms before reporting, per this UserStrategy setting.
            strategy.setAppReportDelay(5000);
            strategy.setAppVersion(MSDKEnv.getInstance().getAppVersion());
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

                // Runs during crash handling to fetch a binary attachment from native code; a null
                // result is logged and passed back to Bugly as it is.
                @Override
                public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String crashTime,
                                                           String exceptionName, String exceptionStack) {
                    byte[] extData = null;
                    extData = BuglySdk.OnCrashExtDataNotify();// extend data
                    if (null != extData) {
                        MLog.i("extraData len:" + extData.length);
                    } else {
                        MLog.w("extraData is null");
                    }
                    return extData;
                }

                // Builds the key/value map Bugly attaches to a crash. Both callbacks are
                // synchronized on this callback object, so concurrent crash callbacks run one at a
                // time.
                @Override
                public synchronized Map<String, String> onCrashHandleStart(int crashType, String exceptionTypeName,
                                                          String exceptionMessage, String exceptionStackTrace) {
                    // The label is used only in the log line; crash types outside 0 to 3 stay
                    // "unknown".
                    String typeName = "unknown";
                    switch (crashType) {
                        case 1: {
                            typeName = "JAVA_CATCH";
                        }
                        break;
                        case 0: {
                            typeName = "JAVA_CRASH";
                        }
                        break;
                        case 2: {
                            typeName = "JAVA_NATIVE";
                        }
                        break;
                        case 3: {
                            typeName = "JAVA_U3D";
                        }
                        break;
                    }
                    MLog.e("Crash Happen Type:" + crashType + " TypeName:" + typeName);
                    MLog.w("errorType:" + exceptionTypeName);
                    MLog.w("errorMessage:" + exceptionMessage);
                    MLog.w("errorStack:" + exceptionStackTrace);

                    // The superclass may return null, in which case a fresh map is used; the SDK
                    // version is always added under msdkver.
                    Map<String, String> extInfo = super.onCrashHandleStart(crashType, exceptionTypeName, exceptionMessage, exceptionStackTrace);
                    if (null == extInfo) {
                        extInfo = new HashMap<String, String>();
                    }
                    extInfo.put("msdkver", MSDKEnv.getInstance().getMSDKVersion());
                    // caught Java exceptions are not passed to native
                    if (crashType != 1) {
                        // This runs before OnCrashExtMessageNotify, so native code has already
                        // been notified of types 0, 2 and 3 by the time it is asked for extra
                        // text.
                        BuglySdk.OnCrashNotify(crashType, exceptionTypeName,
                                exceptionMessage, exceptionStackTrace);
                    }
                    String extMsg = BuglySdk.OnCrashExtMessageNotify();// extend
                    // info
                    MLog.i("extMsg:" + extMsg);
                    // Empty or null extra text and X5 crash text are left out of the map rather
                    // than stored as empty values.
                    if (!TextUtils.isEmpty(extMsg)) {
                        extInfo.put("extmsg", extMsg);
                    }
                    String x5CrashInfo = WebView.getCrashExtraMessage(MSDKEnv.getInstance().application);
                    MLog.i("x5CrashInfo:" + x5CrashInfo);
                    if (!TextUtils.isEmpty(x5CrashInfo)) {
                        extInfo.put("x5CrashInfo", x5CrashInfo);
                    }
                    return extInfo;
                }
            });

            // The needStatLog setting doubles as Bugly's debug flag.
            Boolean isDebug = ConfigManager.needStatLog(context);
            String appId = ConfigManager.readValueByKey(context, KEY_BUGLY_APP_ID);
            if(!TextUtils.isEmpty(appId)){
                buglyAppID = appId;
                MLog.i("init and set custom bugly app id:" + buglyAppID);
            }

            MLog.i("setCollectPrivacyInfo:" + MSDKSensitive.getCouldCollectSensitiveInfo());
            // The privacy flag is set before initCrashReport. The observer is registered so that
            // later changes from MSDKSensitive are forwarded through setCouldCollectSensitiveInfo.
            CrashReport.setCollectPrivacyInfo(context, MSDKSensitive.getCouldCollectSensitiveInfo());
			MSDKSensitive.RegistSensitiveObserver(buglySensitive);
		    CrashReport.initCrashReport(context, buglyAppID, isDebug, strategy);
		    
		    // A non-empty BUGLY_REPORT_URL_ANDROID overrides the report server; otherwise Bugly's
		    // default stays in place.
		    String serverUrl = ConfigManager.readValueByKey(context, KEY_BUGLY_REPORT_URL_ANDROID);
			if(!TextUtils.isEmpty(serverUrl)){
				MLog.i("set bugly server url:" + serverUrl);
				CrashReport.setServerUrl(serverUrl);
			}

            // The version gets an "_ref" suffix, so version 3.3.0 would be sent as 3.3.0_ref.
            String msdkVersion = MSDKEnv.getInstance().getMSDKVersion() + "_ref";
		    CrashReport.setSdkExtraData(context,"<BUGLY_SDK_APP_ID>",msdkVersion);
		    CrashReport.enableBugly(true);

		    //如果openid存在，则设置userid
		    if(!TextUtils.isEmpty(openid)){
		        // Without an openid, the user id is left unset here; setLoginStateToBuglySDK can
		        // set it later.
		        CrashReport.setUserId(openid);
		        MLog.i("init and set bugly userid:" + openid);
		    }

            MLog.i("init Bugly in java appid:" + buglyAppID + ",channelId:" + channelId + ",openid:" + openid
                    + ",msdkVersion:" + msdkVersion);
		} catch (Exception e) {
			MLog.e("init bugly exception in java");
			MLog.e(e);
		}
	}

    public static String getBuglyVersion(){
        Context context = MSDKEnv.getInstance().application;
        return CrashReport.getBuglyVersion(context);
    }

	/**
	 * Replaces the Bugly user id, including one set during initBugly, with no check for a null or
	 * empty openid.
	 */
	public static void setLoginStateToBuglySDK(String openid) {
		MLog.i("openid is set in crashreport:" + openid);
		CrashReport.setUserId(openid);
	}

    /**
     * Every line goes under the MSDKBuglyLog tag. The S level, and any level not listed here
     * including null, writes nothing.
     */
    public static void buglyLog(eBuglyLogLevel logLev, String logInfo) {
        final String tag = "MSDKBuglyLog";

        if (logLev == eBuglyLogLevel.eBuglyLogLevel_S) {
            // S level is not written to the Bugly log
        } else if (logLev == eBuglyLogLevel.eBuglyLogLevel_E) {
            BuglyLog.e(tag, logInfo);
        } else if (logLev == eBuglyLogLevel.eBuglyLogLevel_W) {
            BuglyLog.w(tag, logInfo);
        } else if (logLev == eBuglyLogLevel.eBuglyLogLevel_D) {
            BuglyLog.d(tag, logInfo);
        } else if (logLev == eBuglyLogLevel.eBuglyLogLevel_I) {
            BuglyLog.i(tag, logInfo);
        } else if (logLev == eBuglyLogLevel.eBuglyLogLevel_V) {
            BuglyLog.v(tag, logInfo);
        }
    }

    public static void closeCrashReport() {
        MLog.i("closeCrashReport called...");
        CrashReport.closeCrashReport();
    }
        
    /**
     * Stores gameStatus under statusKey in Bugly's user data; exceptions are logged, not thrown.
     */
    public static void setGameStatus(String gameStatus, String statusKey){
        try {
                    MLog.i("Set gameStatus:" + gameStatus
                        + " statusKey:" + statusKey);
                    Context context = MSDKEnv.getInstance().application;
                    CrashReport.putUserData(context, statusKey, gameStatus);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Counterpart of setGameStatus that drops statusKey; failures are only logged.
     */
    public static void removeGameStatus(String statusKey){
        try {
                    MLog.i("Remove statusKey:" + statusKey);
                    Context context = MSDKEnv.getInstance().application;
                    CrashReport.removeUserData(context, statusKey);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

	/**
	 * Passes the caught exception straight to CrashReport.postException, without the try/catch
	 * used by the neighbouring methods.
	 */
	public static void reportException(int nType, String sErrorType, String sErrorMsg, String sJavaStack, Map<String,String> mapExtInfo) {
		CrashReport.postException(nType, sErrorType, sErrorMsg, sJavaStack, mapExtInfo);
	}

	/**
	 * Called directly and also by BuglySensitive when MSDKSensitive's flag changes.
	 */
	public static void setCouldCollectSensitiveInfo(boolean could) {
		MLog.i("enable bugly device info:" + could);
		CrashReport.setCollectPrivacyInfo(MSDKEnv.getInstance().application, could);
	}

}
