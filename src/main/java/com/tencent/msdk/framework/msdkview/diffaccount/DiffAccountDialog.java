/*
 * Shows a two-button alert on the current activity, with its texts looked up by resource name. The
 * chosen button becomes one event to ViewManager under VIEW_NAME_DIFFACCOUNT.
 */
package com.tencent.msdk.framework.msdkview.diffaccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.msdkview.ViewManager;
import com.tencent.msdk.framework.msdkview.ViewParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which account to use when the game was launched with another account than the one logged
 * in, and tells the core: {"req_type":"switch_local"} or {"req_type":"switch_launch"}.
 */
public class DiffAccountDialog {

    public void showDefaultDiffAccountAlert() {
        // Reads MSDKEnv's current activity, so Initialized must have set it before this is called.
        final Activity activity = MSDKEnv.getInstance().currentActivity;
        // The alert is built and shown on the UI thread, so callers on any thread can use this
        // method.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Strings are found by name in the app's package at run time; getIdentifier gives
                // 0 when a name is missing.
                int id = activity.getResources().getIdentifier("msdk_diffaccount_message", "string",
                        activity.getPackageName());
                // The alert is not cancelable, so back presses and outside touches do nothing and
                // one of the two events is always sent. The positive button sends the local choice
                // and the negative button the launch choice.
                new AlertDialog.Builder(activity)
                        .setMessage(id)
                        .setCancelable(false)
                        .setPositiveButton(activity.getResources().getIdentifier("msdk_diffaccount_local", "string",
                                activity.getPackageName()), answer(ViewParams.VIEW_DIFFACCONUT_REQTYPE_SWITCH_LOCAL))
                        .setNegativeButton(activity.getResources().getIdentifier("msdk_diffaccount_launch", "string",
                                activity.getPackageName()), answer(ViewParams.VIEW_DIFFACCONUT_REQTYPE_SWITCH_LAUNCH))
                        .show();
            }
        });
    }

    /**
     * Each button gets its own listener with its request type fixed at creation.
     */
    private static DialogInterface.OnClickListener answer(final String reqType) {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    ViewManager.getInstance().sendEvent(ViewParams.VIEW_NAME_DIFFACCOUNT,
                            ViewManager.VIEW_METHOD_SEND_EVENT,
                            new JSONObject().put(ViewManager.VIEW_REQ_TYPE, reqType).toString());
                } catch (JSONException e) {
                    MLog.e(e);
                }
                // The dialog is dismissed after the send attempt, even when building the JSON
                // failed.
                dialog.dismiss();
            }
        };
    }
}
