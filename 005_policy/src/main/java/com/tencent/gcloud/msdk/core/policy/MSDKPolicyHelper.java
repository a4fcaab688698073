package com.tencent.gcloud.msdk.core.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * MSDK Policy 工具类
 */

public class MSDKPolicyHelper {

    public static final String MSDK_POLICY_DEBUG = "MSDK_POLICY_DEBUG";

    public static final String MSDK_POLICY_ACTIVITY_TAG = "MSDKPolicyActivity";

    public static final String IS_MSDK_V5 = "IS_MSDK_V5";

    /**
     * Reads the meta-data of this activity, not of the application. The context must be an
     * Activity: any other context throws on the cast, which is caught and logged, and the method
     * then returns an empty Bundle.
     */
    public static Bundle getMetaDataInActivity(Context context) {
        try {
            ActivityInfo actInfo = ((Activity) context).getPackageManager().getActivityInfo(((Activity) context).getComponentName(), PackageManager.GET_META_DATA);
            if (actInfo.metaData != null) {
                return actInfo.metaData;
            }
        } catch (Exception e) {
            MSDKPolicyLog.e(context, MSDK_POLICY_ACTIVITY_TAG, e.getMessage());
        }

        // Never returns null, so callers can call getBoolean directly and get its default when the
        // key or the meta-data is missing.
        return new Bundle();
    }

    /**
     * targetActivity must be a fully qualified class name. Any failure (class not found, activity
     * not declared) is logged at debug level and swallowed, so the caller gets no signal. The
     * extras of intentData are copied onto the new intent.
     */
    public static void gotoActivityByName(Context context, String targetActivity, Intent intentData) {
        MSDKPolicyLog.d(context, MSDK_POLICY_ACTIVITY_TAG, "gotoActivityByName : " + targetActivity);
        try {
            Class<?> activityClz = Class.forName(targetActivity);

            Intent intent = new Intent(context, activityClz);
            intent.putExtras(intentData);
            context.startActivity(intent);
        } catch (Exception e) {
            MSDKPolicyLog.d(context, MSDK_POLICY_ACTIVITY_TAG, e.getMessage());
        }
    }

    /**
     * 从Asset文件夹下获取指定文件内容
     *
     * @param filePath 文件路径，默认从asset文件夹开始
     * @return 文件字节数组
     */
    public static byte[] readFileFromAssets(Context context, String filePath) {
        // Stays null when the asset cannot be opened, so callers must handle a null return.
        byte[] buffer = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(filePath);
            int length = is.available();
            buffer = new byte[length];
            boolean readResult = is.read(buffer) != -1;
            // A -1 read is only logged; the buffer is still returned.
            if (!readResult) {
                MSDKPolicyLog.e(context, MSDK_POLICY_ACTIVITY_TAG, "read from asset error");
            }
        } catch (IOException e) {
            MSDKPolicyLog.e(context, MSDK_POLICY_ACTIVITY_TAG, e.getMessage());
        } finally {
            if(is!=null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    MSDKPolicyLog.e(context, MSDK_POLICY_ACTIVITY_TAG, e1.getMessage());
                }
            }
        }

        return buffer;
    }


    public static void showToast(Context context, String str) {
        // Uses the application context so the toast does not hold a reference to the activity.
        Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 从AndroidManifest中获取msdk_policy_debug
     *
     * @param context context
     * @return msdk_policy_debug
     */
    public static boolean isDebug(Context context) {
        // Off unless the activity meta-data sets it to true.
        return MSDKPolicyHelper.getMetaDataInActivity(context).getBoolean(MSDK_POLICY_DEBUG, false);
    }

    public static boolean isFileExist(Context context, String filePath) {
        // Defaults to true, so the V5 lookup applies unless the meta-data explicitly sets it to
        // false.
        boolean isV5 = MSDKPolicyHelper.getMetaDataInActivity(context).getBoolean(IS_MSDK_V5, true);
        File file;
        if (isV5) {
            file = getAbsoluteFilePathV5(context, filePath);
        } else {
            file = getAbsoluteFilePathV3(context, filePath);
        }
        return file.exists();
    }

    /**
     * An existing regular file at the given path wins. Otherwise the path is resolved through
     * getDatabasePath.
     */
    private static File getAbsoluteFilePathV3(Context context, String path) {
        File file = new File(path);
        if (!file.isFile()) {
            String dbDirPath = context.getDatabasePath(path).toString();
            file = new File(dbDirPath);
        }
        return file;
    }

    /**
     * An existing regular file at the given path wins. Otherwise the path is resolved under the
     * internal files directory, e.g. "a/b.db" becomes "<filesDir>/a/b.db".
     */
    private static File getAbsoluteFilePathV5(Context context, String path) {
        File file = new File(path);
        if (!file.isFile()) {
            StringBuilder dbDirPathBuilder = new StringBuilder();
            String filesDirPath = context.getFilesDir().toString();
            dbDirPathBuilder.append(filesDirPath).append(File.separator).append(path);
            file = new File(dbDirPathBuilder.toString());
        }
        return file;
    }

    /**
     * 判断Manifest中是否有某个权限
     * @param context 上下文
     * @param targetPermisison 要查找的权限
     * @return 是否有权限
     */
    public static boolean hasPermissionInManifest(Context context, String targetPermisison) {
        // Only checks whether the permission is declared in the manifest, not whether it is
        // granted. Returns false when the lookup fails or nothing is requested.
        boolean ret = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if(packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    if (permission.equals(targetPermisison)) {
                        ret = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            MSDKPolicyLog.e(context, MSDK_POLICY_ACTIVITY_TAG, e.getMessage());
        }
        return ret;
    }
}
