/*
 * Checks and requests Android runtime permissions. checkPermission asks the platform only when
 * both the device and the app's target API are Android 6.0 (API 23) or later, and otherwise treats
 * the permission as granted. requestPermissions hands the request to PermissionActivity through
 * intent extras. getTargetApi caches the app's target SDK in a static field after the first
 * successful lookup.
 */
package com.tencent.msdk.framework.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.tencent.msdk.PermissionActivity;
import com.tencent.msdk.tools.Logger;

/**
 * 权限检查工具
 *
 */

public class PermissionChecker {
    /**
     * Cached target SDK, where 0 means not yet read. A failed lookup or a null context leaves it
     * at 0, so the next call tries again.
     */
    private static int targetSdkVersion = 0;

    public static int getTargetApi(Context context) {
        if (targetSdkVersion != 0) {
            return targetSdkVersion;
        }
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                targetSdkVersion = info.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return targetSdkVersion;
    }

    public static void requestPermissions(Context context, String permission,
                                          int requestCode, String extra) {
        try {
            Intent intent = new Intent(context,
                    PermissionActivity.class);
            intent.putExtra("permission", permission);
            intent.putExtra("requestCode", requestCode);
            // An empty extra is left out, so the activity sees no "extra" key rather than an empty
            // one.
            if (!TextUtils.isEmpty(extra)) {
                intent.putExtra("extra", extra);
            }

            context.startActivity(intent);
        } catch (Exception e) {
            Logger.d("start PermissionActivity is Exception please add this activity to AndroidManifest.xml");
            e.printStackTrace();
        }

    }

    public static boolean checkPermission(Context context, String permission) {
        // Both conditions must hold. For example, on an API 30 device with an app targeting API
        // 22, this returns true without asking the platform.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getTargetApi(context) >= Build.VERSION_CODES.M)) {
            // A null context skips the platform check and falls through to true.
            if (context != null) {
                int permissionStatus = ContextCompat.checkSelfPermission(
                        context, permission);
                Logger.d("current Permission:" + permissionStatus);
                if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } else { //6.0以下不用检查直接返回true
            return true;
        }
    }
}
