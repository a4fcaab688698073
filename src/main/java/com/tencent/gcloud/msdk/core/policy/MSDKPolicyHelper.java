/*
 * Helpers for the policy screen: they read boolean flags from the current activity's manifest
 * meta-data, turn a file name into a local file and check that it exists, read whole assets into
 * byte arrays, check requested permissions, start activities by class name and show short toasts.
 * isDebug and isFileExist both go through getMetaDataInActivity, so both depend on the flags
 * declared on the calling activity. All methods are static and keep no state. Most failures are
 * logged through MSDKPolicyLog and turned into a fallback value instead of being thrown.
 */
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

    // MSDK Policy Activity 的 TAG
    public static final String MSDK_POLICY_ACTIVITY_TAG = "MSDKPolicyActivity";

    // AndroidManifest.xml 中用于调试协议弹窗的标记
    public static final String MSDK_POLICY_DEBUG = "MSDK_POLICY_DEBUG";

    // AndroidManifest.xml 中用于MSDKv3 和 v5 的标记
    public static final String IS_MSDK_V5 = "IS_MSDK_V5";

    /**
     * Reads the meta-data of this activity's own manifest entry, not the application's, so flags
     * must be declared there. If the context is not an Activity, the cast fails and the exception
     * is logged. In that case, and when the entry has no meta-data, an empty Bundle is returned,
     * so callers never get null.
     */
    public static Bundle getMetaDataInActivity(Context context) {
        try {
            ActivityInfo info = ((Activity) context).getPackageManager().getActivityInfo(((Activity) context).getComponentName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (Exception e) {
            MSDKPolicyLog.e(context, MSDK_POLICY_ACTIVITY_TAG, e.getMessage());
        }
        return new Bundle();
    }

    /**
     * 根据类名打开Activity
     * @param activityName Activity类名
     * @param intentData 传值设置
     */
    public static void gotoActivityByName(Context context, String activityName, Intent intentData){
        MSDKPolicyLog.d(context, MSDK_POLICY_ACTIVITY_TAG, "gotoActivityByName : " + activityName);
        try {
            // The class is loaded by name, so a wrong or absent name ends in
            // ClassNotFoundException, which is logged at debug level only, and nothing is started.
            Class<?> c = Class.forName(activityName);
            Intent intent = new Intent(context, c);
            intent.putExtras(intentData);
            context.startActivity(intent);
        } catch (Exception e) {
            MSDKPolicyLog.d(context, MSDK_POLICY_ACTIVITY_TAG, e.getMessage());
        }
    }

    /**
     * 取assets文件中的信息
     *
     * @param context  上下文
     * @param filePath 文件相对路径
     * @return 文件内容的byte数组；文件无法打开时为 null，调用方需处理
     */
    public static byte[] readFileFromAssets(Context context, String filePath) {
        InputStream is = null;
        byte[] buffer = null;
        try {
            is = context.getAssets().open(filePath);
            // The buffer is sized to what available() reports, and one read call fills it. For an
            // empty asset the size is 0, read returns 0 rather than -1, and an empty array comes
            // back with no error logged.
            int size = is.available();
            buffer = new byte[size];
            // A -1 means the stream was already at its end; the zero-filled buffer is still
            // returned.
            if (is.read(buffer) == -1) {
                MSDKPolicyLog.e(context, MSDK_POLICY_ACTIVITY_TAG, "read from asset error");
            }
        } catch (IOException ex) {
            // If open fails, buffer is still null, which is the null result the Javadoc mentions.
            // A failure after allocation returns the partly filled array instead.
            MSDKPolicyLog.e(context, MSDK_POLICY_ACTIVITY_TAG, ex.getMessage());
        } finally {
            // The stream is closed on every path; a close failure is only logged and does not
            // change the result.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    MSDKPolicyLog.e(context, MSDK_POLICY_ACTIVITY_TAG, e.getMessage());
                }
            }
        }
        return buffer;
    }

    /**
     * 显示Toast文本
     * @param context 上下文
     * @param msg 显示的信息
     */
    public static void showToast(Context context, String msg) {
        // The application context is used, so the toast does not hold on to an Activity that was
        // passed in.
        Toast.makeText(context.getApplicationContext(), msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * 判断是否在调试状态，可以通过在 AndroidManifest.xml 中配置 MSDK_POLICY_DEBUG 标记来实现
     * @param context 上下文
     * @return 是否在调试状态
     */
    public static boolean isDebug(Context context) {
        Bundle metaDataInActivity = MSDKPolicyHelper.getMetaDataInActivity(context);
        // A missing key or a non-boolean value gives false, so debug mode is on only when the
        // activity declares the flag as true.
        return metaDataInActivity.getBoolean(MSDK_POLICY_DEBUG,false);
    }

    /**
     * 通过文件名判断文件是否存在
     * @param context 上下文
     * @param fileName 文件名
     * @return 文件是否存在
     */
    public static boolean isFileExist(Context context, String fileName) {
        Bundle metaDataInActivity = MSDKPolicyHelper.getMetaDataInActivity(context);
        // Defaults to true: without an IS_MSDK_V5 entry the v5 location is checked, and only an
        // explicit false selects v3.
        boolean isMSDKV5 = metaDataInActivity.getBoolean(MSDKPolicyHelper.IS_MSDK_V5, true);
        File file;
        if (isMSDKV5) {
            file = MSDKPolicyHelper.getAbsoluteFilePathV5(context, fileName);
        } else {
            file = MSDKPolicyHelper.getAbsoluteFilePathV3(context, fileName);
        }
        // Only existence is tested, so a directory at the resolved path also counts.
        return file.exists();
    }

    private static File getAbsoluteFilePathV3(Context context, String fileName) {
        // A name that already points to an existing regular file, such as an absolute path, is
        // used unchanged. Otherwise it is resolved inside the app's database directory.
        File file = new File(fileName);
        if (!file.isFile()) {
            String path = context.getDatabasePath(fileName).toString();
            file = new File(path);
        }
        return file;
    }

    private static File getAbsoluteFilePathV5(Context context, String fileName) {
        File file = new File(fileName);
        if (!file.isFile()) {
            // Example: "policy.json" becomes the files directory plus "/policy.json"; a name with
            // subfolders is appended as given.
            String convertPath = context.getFilesDir().toString();
            file = new File(convertPath + File.separator + fileName);
        }
        return file;
    }

    /**
     * 判断Manifest中是否有某个权限
     * Checks only what the manifest requests, not whether it was granted. Names must match
     * exactly. Lookup failure gives false.
     * @param context 上下文
     * @param permissionName 要查找的权限
     * @return 是否有权限
     */
    public static boolean hasPermissionInManifest(Context context, String permissionName) {
        try {
            // Only the current package's own manifest is read, through its requestedPermissions
            // array, which is null when nothing is requested.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                for (String r : packageInfo.requestedPermissions) {
                    if (r.equals(permissionName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            MSDKPolicyLog.e(context, MSDK_POLICY_ACTIVITY_TAG, e.getMessage());
        }
        return false;
    }
}
