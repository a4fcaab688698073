/*
 * Gives SDK code one place to reach the game's activity held by MSDKEnv, a fixed build code and
 * the usage reporter. getInstance returns the object made at class load, so no lock is needed.
 */
package com.tencent.msdk;

import android.app.Activity;

import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.sdkwrapper.DataStatistics.DataStatistics;

import java.util.Map;

/**
 * The SDK's game-side state: the game's activity, the build code and the report of each function
 * used.
 */
public class WeGame {
    /** The login platform of a QQ login record. */
    public static final int QQPLATID = EPlatform.ePlatform_QQ.val();
    /** No source revision is recorded for this build. */
    private static final String MSDK_SVN_CODE = "0";
    private static final WeGame instance = new WeGame();

    public static WeGame getInstance() {
        return instance;
    }

    public Activity getActivity() {
        // Read anew on each call, so it follows whatever activity MSDKEnv holds at that moment.
        return MSDKEnv.getInstance().currentActivity;
    }

    public String getMSDKSVNCode() {
        return MSDK_SVN_CODE;
    }

    /**
     * Reports that a function was used, with its result and optional parameters.
     */
    public void reportFunction(boolean isSuccess, String functionName, Map<String, String> params) {
        // Hands the arguments on unchanged to DataStatistics.
        DataStatistics.getInstance().ReportStatEvent(isSuccess, functionName, params);
    }
}
