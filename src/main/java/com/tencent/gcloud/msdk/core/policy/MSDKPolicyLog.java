/*
 * Logs MSDK policy messages by level. d is gated by the debug meta-data of an Activity context,
 * while i and e go straight to Android's Log.
 */
package com.tencent.gcloud.msdk.core.policy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * MSDK Policy 日志
 * d logs only when the activity's MSDK_POLICY_DEBUG meta-data is true; i and e always log.
 */
public class MSDKPolicyLog {

    public static void d(Context context, String tag, String msg) {
        // Only an Activity has its own meta-data. For any other context isDebug would fail and
        // log through e, so it is not asked.
        if (context instanceof Activity && MSDKPolicyHelper.isDebug(context)) {
            // String.valueOf prints a null message as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * The context is not used here.
     */
    public static void i(Context context, String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(Context context, String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
