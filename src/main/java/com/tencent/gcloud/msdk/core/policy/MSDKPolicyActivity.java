/*
 * Gates app launch behind a privacy-policy screen and a permission screen, then starts the
 * activity named by the MSDK_POLICY_TARGET_ACTIVITY meta-data and finishes itself. onCreate first
 * wipes app data on the first run of each version code and clears stored consent when the
 * manifest's policy version rises. It then builds the content view and picks a screen from two
 * stored flags (policy allowed, permission confirmed), a marker file and the current grants. The
 * three layouts and mPermissions are shared state: granted permissions are removed from
 * mPermissions as they are found, so later requests ask only for what is still pending. Each step
 * is reported through MSDKPolicyTDMHelper under one source id and event name.
 */
package com.tencent.gcloud.msdk.core.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * 隐私政策弹窗本体
 */

public class MSDKPolicyActivity extends Activity {

    static {
        try {
            // A failure to load the native library is caught as Throwable, so an
            // UnsatisfiedLinkError is only printed instead of failing class initialization, and
            // the activity still runs.
            System.loadLibrary("TDataMaster");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Meta-data key naming a file whose presence counts like stored policy consent in
     * shouldShowPolicyLayout.
     */
    private static final String MSDK_RESULT_FILE_NAME_KEY = "MSDK_RESULT_FILE_NAME";
    private static final String MSDK_POLICY_PREFERENCES = "MSDK_POLICY_PREFERENCES";
    private static final String MSDK_POLICY_ALLOWED_KEY = "MSDK_POLICY_ALLOWED";
    /**
     * The same key names both the manifest meta-data int and the stored preference int;
     * checkAndPopup compares the two.
     */
    private static final String MSDK_POLICY_VERSION_KEY = "MSDK_POLICY_VERSION";
    private static final String MSDK_POLICY_TARGET_ACTIVITY_KEY =
            "MSDK_POLICY_TARGET_ACTIVITY";
    private static final String MSDK_POLICY_TDM_REPORT_DISABLE =
            "MSDK_POLICY_TDM_REPORT_DISABLE";
    /**
     * Stored when the user taps confirm on the first permission layout; together with full grants
     * it lets a later launch go straight to the target activity.
     */
    private static final String MSDK_PERMISSION_CONFIRMED = "MSDK_PERMISSION_CONFIRMED";
    /**
     * Request code passed to ActivityCompat.requestPermissions; onRequestPermissionsResult acts
     * only on results carrying this code.
     */
    private static final int MSDK_PERMISSION_REQUEST_CODE = 10000;
    private static final String MSDK_PERMISSION_CONTENT_FILE = "msdk_permission_content.html";
    private static final String MSDK_POLICY_CONTENT_FILE = "msdk_policy_content.html";
    private static final String MSDK_POLICY_ACTIVITY_EVENT = "MSDK_POLICY_ACTIVITY_EVENT";
    /**
     * Source id sent with every report from this activity, always together with
     * MSDK_POLICY_ACTIVITY_EVENT.
     */
    private static final int TDM_REPORT_SRC_ID = 2003;


    MSDKPolicyLayout mPolicyLayout;
    MSDKPermissionLayout mPermissionlayout;
    private MSDKPermissionLayoutSecond mPermissionlayoutSecond;
    /**
     * Permissions still to be granted. It starts as the configured list filtered to those declared
     * in the manifest, and entries are removed as they are found granted in
     * checkPermissionAllGranted or onRequestPermissionsResult, so it only shrinks while the
     * activity lives.
     */
    private ArrayList<String> mPermissions;
    private String targetActivity;
    /**
     * Written only by requestPermissions, and only when it is given a non-empty array; read by the
     * second layout's confirm handler to decide whether to show the toast.
     */
    private boolean isAllGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 确定TargetActivity
        Bundle metaData = MSDKPolicyHelper.getMetaDataInActivity(this);
        // Read before super.onCreate; only navigateTargetActivity uses it, passing it along with
        // the launching intent.
        targetActivity = metaData.getString(MSDK_POLICY_TARGET_ACTIVITY_KEY);
        MSDKPolicyLog.d(this, "MSDKPolicyActivity",
                MSDK_POLICY_TARGET_ACTIVITY_KEY + " : " + targetActivity);

        super.onCreate(savedInstanceState);
        // 如果游戏重新安装或升级了，需要执行清除缓存操作
        CheckFirstRun();

        // checkAndPopup must run before shouldShowPolicyLayout reads MSDK_POLICY_ALLOWED, so that
        // a raised policy version has already cleared consent; apply updates the in-memory
        // preferences at once, so the later read sees the reset. Any exception is logged and the
        // launch continues.
        try {
            // 隐私政策版本有变化的时候弹出隐私政策授权弹窗
            checkAndPopup(this);
        } catch (Exception e) {
            MSDKPolicyLog.d(this, "MSDKPolicyActivity",
                    "checkAndPopup failed with error: " + e.getMessage());
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // From Android P the window is laid out into short-edge display cutouts and put in
        // immersive full screen with system bars hidden; older versions keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        int msdkPolicyActivityId = MSDKPolicyResourceUtil.getLayoutId(this, "activity_msdk_policy");
        // The content view must be set before the init methods below, which find their layouts
        // with findViewById. Later, mPermissions is built before shouldShowPolicyLayout reads it,
        // and the policy layout is bound first so initPermissionLayout can hide it.
        setContentView(msdkPolicyActivityId);

        // 初始化TDM
        initTDM();
        // Reported only after initTDM has passed the report-disable flag to the helper.
        MSDKPolicyTDMHelper.reportEvent(this, TDM_REPORT_SRC_ID,
                MSDK_POLICY_ACTIVITY_EVENT,
                MSDKPolicyTDMHelper.getEventInfoMap("action", "onCreate"));


        // 初始化 应用权限列表
        initPermissionsList();
        // 初始化 隐私政策
        initPolicyLayout();

        // 隐私政策弹窗逻辑检测：
        // 选择同意 且 应用权限通过 才能直接跳过隐私政策，直接进入游戏的入口Activity
        shouldShowPolicyLayout();
    }

    /**
     * Clears cached and stored app data once per version code. The flag key embeds the version
     * code, e.g. FIRST_RUN_GAME_V42, so an install of version 43 finds no key, reads the default
     * true, and wipes again. Only cache, code cache, databases and files are cleared; shared
     * preferences, including this flag and the policy flags, are not in that list and survive.
     */
    private void CheckFirstRun() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("GameConfig", MODE_PRIVATE);
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getApplicationContext().getPackageName(), 0);
            int versioncode = info.versionCode;
            boolean isFirstRun = preferences.getBoolean("FIRST_RUN_GAME_V" + versioncode, true);
            Log.i("IDSManager", "version:" + versioncode + ",isFirstRun : " + isFirstRun);
            if (isFirstRun) {
                deleteFilesByDirectory(getCacheDir());
                deleteFilesByDirectory(getCodeCacheDir());
                // The databases and files directories sit beside the cache directory under the
                // app's data directory, so their paths are built from its parent.
                deleteFilesByDirectory(new File(getCacheDir().getParent() + "/databases"));
                deleteFilesByDirectory(new File(getCacheDir().getParent() + "/files"));
                SharedPreferences.Editor editor = preferences.edit();
                // Written only after the wipe finishes; if anything above throws, the flag stays
                // unset and the wipe runs again on the next launch.
                editor.putBoolean("FIRST_RUN_GAME_V" + versioncode, false);
                editor.apply();
            }
        } catch (Exception e) {
            Log.i("clear cache error : ", e.getMessage());
        }
    }
    /**
     * Recursively deletes every file beneath the directory but keeps the directory tree itself, so
     * subdirectories are emptied, not removed. A path that is missing or not a directory is
     * skipped.
     */
    private void deleteFilesByDirectory(File directory) {
        Log.i("IDSManager", "delete directory " + directory.getPath());
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                if (item.isDirectory()) {
                    deleteFilesByDirectory(item);
                } else {
                    // The boolean result of delete() is appended to the log line; a failed delete
                    // is only logged and the walk goes on.
                    Log.i("IDSManager", "delete file " + item.getName() + item.delete());
                }
            }

        }
    }

    // 初始化 腾讯数据上报
    private void initTDM() {
        // 获取配置项中，是否关闭TDM上报。
        boolean tdm_report_disable = MSDKPolicyHelper.getMetaDataInActivity(this).getBoolean(
                MSDK_POLICY_TDM_REPORT_DISABLE);
        // A missing meta-data key reads as false, so reporting is disabled only when the manifest
        // sets the flag.
        MSDKPolicyLog.d(this, "MSDKPolicyActivity",
                MSDK_POLICY_TDM_REPORT_DISABLE + " : " + tdm_report_disable);
        MSDKPolicyTDMHelper.initTDM(getApplicationContext(), tdm_report_disable);
        // Device info starts off and is switched on only once consent is known: in
        // shouldShowPolicyLayout when the policy flag is stored, or when the user confirms the
        // policy.
        MSDKPolicyTDMHelper.enableDeviceInfo(this, false);
        MSDKPolicyTDMHelper.enableReport(this, true);
    }

    private void initPermissionsList() {
        MSDKPolicyLog.i(this, "MSDKPolicyActivity", "initPermissionsList");

        // 权限名称需要和Manifest中的权限保持一致
        int permissionListArrayID = MSDKPolicyResourceUtil.getArrayId(this,
                "msdk_permission_list");
        // Entries must match permission names declared in the manifest; names that do not are
        // dropped below.
        String[] permissions = getResources().getStringArray(permissionListArrayID);

        // A growable copy, since entries are removed below and later; the list from Arrays.asList
        // alone is fixed-size.
        mPermissions = new ArrayList<>(Arrays.asList(permissions));
        MSDKPolicyLog.d(this, "MSDKPolicyActivity",
                "initPermissionsList with configured permission: " + mPermissions);

        // filter the permissions that not inside AndroidManifest.xml
        for (String permission : permissions) {
            // The loop walks the original array while removing from the list, so the list is never
            // changed during its own iteration; each remove drops one occurrence, so a name listed
            // twice is removed once per listing.
            if (!MSDKPolicyHelper.hasPermissionInManifest(this, permission)) {
                mPermissions.remove(permission);
            }
        }
        MSDKPolicyLog.d(this, "MSDKPolicyActivity",
                "initPermissionList permissions after filter: " + mPermissions);
    }

    /**
     * Chooses the first screen. With neither stored consent nor the marker file nothing changes,
     * and the policy layout bound by initPolicyLayout stays. With either, the target activity
     * starts only when every pending permission is granted and the permission confirm was stored
     * earlier; otherwise the permission layout is shown. Example: consent stored, mPermissions
     * empty, confirm flag true navigates; the same with the confirm flag false shows the
     * permission layout.
     */
    private void shouldShowPolicyLayout() {
        MSDKPolicyLog.i(this, "MSDKPolicyActivity", "shouldShowPolicyLayout");

        SharedPreferences preferences = getApplicationContext().getSharedPreferences(MSDK_POLICY_PREFERENCES,
                Context.MODE_PRIVATE);
        boolean isPolicyAllowed = preferences.getBoolean(MSDK_POLICY_ALLOWED_KEY, false);

        // 用户已同意隐私政策时，开启设备信息上报
        if(isPolicyAllowed)
        {
            MSDKPolicyTDMHelper.enableDeviceInfo(this, true);
        }

        // 校验Manifest中的MSDK_RESULT_FILE_NAME meta-data中有没有隐私政策的全局文件
        String msdkResultFileName = MSDKPolicyHelper.getMetaDataInActivity(this).
                        getString(MSDK_RESULT_FILE_NAME_KEY);
        MSDKPolicyLog.d(this, "MSDKPolicyActivity",
                MSDK_RESULT_FILE_NAME_KEY + " : " + msdkResultFileName);

        boolean isFileExist = false;
        if (msdkResultFileName != null && msdkResultFileName.length() > 0) {
            // Checked only for a non-empty name; a missing or empty meta-data value counts as no
            // file.
            isFileExist = MSDKPolicyHelper.isFileExist(this, msdkResultFileName);
        }

        MSDKPolicyLog.d(this, "MSDKPolicyActivity",
                "policy allowed: " + isPolicyAllowed +
                        ", file exists: " + isFileExist);

        MSDKPolicyTDMHelper.reportEvent(this, TDM_REPORT_SRC_ID,
                MSDK_POLICY_ACTIVITY_EVENT, MSDKPolicyTDMHelper.getEventInfoMap("action",
                        "shouldShowPolicyLayout"));

        // Set by the first permission layout's confirm button and never cleared in this class, so
        // a later rise of the policy version resets only the policy flag, not this one.
        boolean isPermissionConfirmClick = preferences.getBoolean(MSDK_PERMISSION_CONFIRMED, false);
        // 选择同意 且 应用权限通过 才能直接TargetActivity
        if (isPolicyAllowed || isFileExist) {
            // checkPermissionAllGranted also removes already granted entries from mPermissions;
            // the short-circuit below skips it when the list is empty.
            String[] permissionArray = mPermissions.toArray(
                    new String[mPermissions.size()]);
            // an empty permission list counts as all permissions granted
            if (mPermissions.isEmpty()
                    || checkPermissionAllGranted(permissionArray)) {
                MSDKPolicyLog.d(this, "MSDKPolicyActivity",
                        "shouldShowPolicyLayout - all permission already granted");
                if (isPermissionConfirmClick) {
                    navigateTargetActivity();
                } else {
                    initPermissionLayout();
                }
            } else {
                MSDKPolicyLog.d(this, "MSDKPolicyActivity",
                        "shouldShowPolicyLayout - not all permission granted, go to permission layout");
                initPermissionLayout();
            }
        }
    }

    private void navigateTargetActivity() {
        MSDKPolicyTDMHelper.reportEvent(this, TDM_REPORT_SRC_ID,
                MSDK_POLICY_ACTIVITY_EVENT, MSDKPolicyTDMHelper.getEventInfoMap("action",
                        "navigateTargetActivity"));
        // The launching intent is handed on with the target name, and finish removes this activity
        // so back does not return to it.
        MSDKPolicyHelper.gotoActivityByName(this, targetActivity, getIntent());
        finish();
    }

    // 隐私政策正文布局
    private void initPolicyLayout() {
        MSDKPolicyLog.i(this, "MSDKPolicyActivity", "initPolicyLayout");

        // Binds the policy layout and its two buttons; findViewById needs the content view set in
        // onCreate.
        int policyLayoutID = MSDKPolicyResourceUtil.getId(this, "msdk_policy_layout");
        mPolicyLayout = findViewById(policyLayoutID);

        // 拒绝-同意 监听
        mPolicyLayout.setOnClickListener(new MSDKPolicyLayout.OnClickListener() {
            // 拒绝 按钮对应监听
            @Override
            public void onRejectBtnClick() {
                // 已关闭
                MSDKPolicyTDMHelper.enableDeviceInfo(MSDKPolicyActivity.this, false);
                MSDKPolicyLog.i(MSDKPolicyActivity.this, "MSDKPolicyActivity",
                        "initPolicyLayout - user click reject button");
                MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this, TDM_REPORT_SRC_ID,
                        MSDK_POLICY_ACTIVITY_EVENT,
                        MSDKPolicyTDMHelper.getEventInfoMap("action", "PolicyLayout-onRejectBtnClick"));
                // Reject stores nothing, so the policy is shown again on the next launch; the
                // activity just finishes.
                mPolicyLayout.onDestroy();
                finish();
            }

            // 同意 按钮对应监听
            @Override
            public void onConfirmBtnClick() {
                // 已激活
                MSDKPolicyTDMHelper.enableDeviceInfo(MSDKPolicyActivity.this, true);
                MSDKPolicyLog.i(MSDKPolicyActivity.this, "MSDKPolicyActivity",
                        "initPolicyLayout - user click confirm button");
                MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this, TDM_REPORT_SRC_ID,
                        MSDK_POLICY_ACTIVITY_EVENT,
                        MSDKPolicyTDMHelper.getEventInfoMap("action", "PolicyLayout-onConfirmBtnClick"));
                // 修改isPolicyAllowed成true
                SharedPreferences preferences = getApplicationContext().getSharedPreferences(MSDK_POLICY_PREFERENCES,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Consent is stored before the permission layout appears, so a user who leaves now
                // skips the policy next time and lands on the permission layout.
                editor.putBoolean(MSDK_POLICY_ALLOWED_KEY, true);
                editor.apply();
                // 隐私政策主体区域隐藏
                if (null != mPolicyLayout) {
                    mPolicyLayout.setLayoutVisibility(View.INVISIBLE);
                }
                // 应用权限区域展示
                if (null != mPermissionlayout) {
                    mPermissionlayout.setLayoutVisibility(View.VISIBLE);
                } else {
                    // initPermissionLayout assigns mPermissionlayout, so the field is non-null on
                    // the next line.
                    initPermissionLayout();
                    mPermissionlayout.setLayoutVisibility(View.VISIBLE);
                }
            }
        });

        // 设置隐私政策内容
        String htmlContent = readFromHtml(this, MSDK_POLICY_CONTENT_FILE);
        mPolicyLayout.setPolicyContentWithHtml(htmlContent);
    }

    //提示警告弹框
    private void initPermissionSecondLayout() {
        MSDKPolicyLog.i(this, "MSDKPolicyActivity", "initPermissionSecondLayout");

        // Shown after a request ends with some permission still denied; it offers quitting, the
        // system settings page for this app, or another request.
        int permissionLayoutSecondId = MSDKPolicyResourceUtil.getId(this, "msdk_perimission_layout_second");
        mPermissionlayoutSecond = findViewById(permissionLayoutSecondId);
        mPermissionlayoutSecond.setVisibility(View.VISIBLE);
        mPermissionlayoutSecond.setOnClickListener(new MSDKPermissionLayoutSecond.OnClickListener() {
            @Override
            public void onQuitBtnClick() {
                MSDKPolicyLog.i(MSDKPolicyActivity.this, "MSDKPolicyActivity",
                        "initPermissionSecondLayout - user click quit button");
                MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this, TDM_REPORT_SRC_ID,
                        MSDK_POLICY_ACTIVITY_EVENT,
                        MSDKPolicyTDMHelper.getEventInfoMap("action", "PermissionSecondLayout-onQuitBtnClick"));
                mPermissionlayoutSecond.onDestroy();
                finish();
            }

            @Override
            public void onSettingBtnClick() {
                MSDKPolicyLog.i(MSDKPolicyActivity.this, "MSDKPolicyActivity",
                        "initPermissionSecondLayout - user click setting button");
                MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this, TDM_REPORT_SRC_ID,
                        MSDK_POLICY_ACTIVITY_EVENT,
                        MSDKPolicyTDMHelper.getEventInfoMap("action", "PermissionSecondLayout-onSettingBtnClick"));
                // Opens the system details page for this package by its action string; this
                // activity is not finished and stays beneath it.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri =  Uri.fromParts("package",getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }

            // 同意 按钮对应监听
            @Override
            public void onConfirmBtnClick() {
                MSDKPolicyLog.i(MSDKPolicyActivity.this, "MSDKPolicyActivity",
                        "initPermissionSecondLayout - user click confirm button");
                // Disabled against repeat taps while a request runs; onRequestPermissionsResult
                // enables it again when something is still denied.
                mPermissionlayoutSecond.enableConfirmButton(false);
                MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this, TDM_REPORT_SRC_ID,
                        MSDK_POLICY_ACTIVITY_EVENT, MSDKPolicyTDMHelper.getEventInfoMap("action",
                                "PermissionSecondLayout-onConfirmBtnClick"));
                String[] permissionArray = mPermissions.toArray(
                        new String[mPermissions.size()]);
                // requestPermissions sets isAllGranted when the array is non-empty, so the check
                // below sees the outcome of this call.
                requestPermissions(permissionArray);

                int requestPermissionMsgID = MSDKPolicyResourceUtil.getStringId(MSDKPolicyActivity.this, "msdk_permission_layout_second_request_permission_msg");
                String requestPermissionMessage = getResources().getString(requestPermissionMsgID);

                // When a system request was launched, isAllGranted is false and the toast appears
                // alongside the dialog; when everything was already granted, the activity is
                // navigating and no toast is shown.
                if (!isAllGranted) {
                    MSDKPolicyHelper.showToast(MSDKPolicyActivity.this, requestPermissionMessage);
                }
            }
        });

        // 设置应用权限内容
        String htmlContent = readFromHtml(this, MSDK_PERMISSION_CONTENT_FILE);
        mPermissionlayoutSecond.setPermissionContentWithHtml(htmlContent);
    }

    // 初始化应用权限布局and关联监听
    private void initPermissionLayout() {
        MSDKPolicyLog.i(this, "MSDKPolicyActivity", "initPermissionLayout");
        MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this, TDM_REPORT_SRC_ID,
                MSDK_POLICY_ACTIVITY_EVENT,
                MSDKPolicyTDMHelper.getEventInfoMap("action", "initPermissionLayout"));
        // Hides the policy layout if it was bound, so a call from shouldShowPolicyLayout opens
        // directly on the permission screen.
        if (null != mPolicyLayout) {
            mPolicyLayout.setVisibility(View.INVISIBLE);
        }
        int permissionLayoutId = MSDKPolicyResourceUtil.getId(this, "msdk_perimission_layout");
        mPermissionlayout = findViewById(permissionLayoutId);
        mPermissionlayout.setVisibility(View.VISIBLE);
        mPermissionlayout.setOnClickListener(new MSDKPermissionLayout.OnClickListener() {
            // 同意 按钮对应监听
            @Override
            public void onConfirmBtnClick() {
                SharedPreferences preferences = getApplicationContext().getSharedPreferences(MSDK_POLICY_PREFERENCES,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Stored before the request, whatever its outcome; a later launch goes straight on
                // only if all permissions are granted by then.
                editor.putBoolean(MSDK_PERMISSION_CONFIRMED, true);
                editor.apply();

                MSDKPolicyLog.i(MSDKPolicyActivity.this, "MSDKPolicyActivity",
                        "initPermissionLayout - user click confirm button");
                MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this, TDM_REPORT_SRC_ID,
                        MSDK_POLICY_ACTIVITY_EVENT,
                        MSDKPolicyTDMHelper.getEventInfoMap("action", "PermissionLayout-onConfirmBtnClick"));
                String[] permissionArray = mPermissions.toArray(
                        new String[mPermissions.size()]);
                requestPermissions(permissionArray);
            }
        });

        // 设置应用权限内容
        String htmlContent = readFromHtml(this, MSDK_PERMISSION_CONTENT_FILE);
        mPermissionlayout.setPermissionContentWithHtml(htmlContent);
    }

    // 应用权限请求返回处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MSDKPolicyLog.d(this, "MSDKPolicyActivity",
                "onRequestPermissionsResult: " + requestCode + " , " + Arrays.toString(permissions)
                        + " , " + Arrays.toString(grantResults));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are only passed to super.
        if (requestCode == MSDK_PERMISSION_REQUEST_CODE) {
            // A local flag; the isAllGranted field is left unchanged here.
            boolean isAllGranted = true;
            // An empty result array, which the system delivers when the request is interrupted,
            // counts as not granted.
            if (grantResults.length > 0) {
                int index = 0;
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                    } else {
                        // permissions and grantResults are parallel, so index pairs each result
                        // with its name. Example: permissions [A, B] with results [GRANTED,
                        // DENIED] removes A, leaves mPermissions as [B] and shows the second
                        // layout.
                        mPermissions.remove(permissions[index]);
                    }
                    index++;
                }
            } else {
                isAllGranted = false;
            }

            Map<String, String> eventInfo = MSDKPolicyTDMHelper.getEventInfoMap(
                    "action", "onRequestPermissionsResult");
            // Reports the names still pending after this round.
            eventInfo.put("permissionsPending", mPermissions.toString());

            MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this, TDM_REPORT_SRC_ID,
                    MSDK_POLICY_ACTIVITY_EVENT, eventInfo);

            if (isAllGranted) {
                MSDKPolicyLog.d(this, "MSDKPolicyActivity",
                        "onRequestPermissionsResult - all permission granted");
                navigateTargetActivity();
            } else {
                MSDKPolicyLog.d(this, "MSDKPolicyActivity",
                        "onRequestPermissionsResult - not all permission granted, go to PermissionLayoutSecond");
                // Reuses the second layout if it is already bound; otherwise binds it first.
                if (null != mPermissionlayoutSecond) {
                    mPermissionlayoutSecond.setLayoutVisibility(View.VISIBLE);
                } else {
                    initPermissionSecondLayout();
                    mPermissionlayoutSecond.setLayoutVisibility(View.VISIBLE);
                }
                // Re-enables the confirm button that the second layout's confirm handler disabled,
                // so the user can ask again.
                mPermissionlayoutSecond.enableConfirmButton(true);
                if (null != mPermissionlayout) {
                    // Hidden so only the second layout is visible.
                    mPermissionlayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    // 请求应用权限
    private void requestPermissions(String[] permissions) {
        MSDKPolicyLog.d(this, "MSDKPolicyActivity", "requestPermissions: " + Arrays.toString(permissions));
        // An empty array goes straight to the target activity without a system request.
        if (permissions.length == 0) {
            navigateTargetActivity();
        } else if (isAllGranted = checkPermissionAllGranted(permissions)) {
            navigateTargetActivity();
        } else {
            // Requests mPermissions, not the argument: the check above has just removed the
            // granted entries, so only denied ones are asked for. Example: argument [A, B] with A
            // already granted asks only for [B].
            String[] permissionArray = mPermissions.toArray(
                    new String[mPermissions.size()]);
            ActivityCompat.requestPermissions(this, permissionArray, MSDK_PERMISSION_REQUEST_CODE);
        }
    }

    // 查询系统权限是否被授权
    private boolean checkPermissionAllGranted(String[] permissions) {
        MSDKPolicyLog.d(this, "MSDKPolicyActivity",
                "checkPermissionAllGranted: " + Arrays.toString(permissions));
        // Returns true only when every name in the array is granted, and true for an empty array.
        // Each granted name is also removed from mPermissions; when the array was built from
        // mPermissions by toArray it is a separate array, so the removals do not disturb this
        // loop.
        boolean isAllGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
            } else {
                mPermissions.remove(permission);
            }
        }

        Map<String, String> eventInfo = MSDKPolicyTDMHelper.getEventInfoMap(
                "action", "checkPermissionAllGranted");
        // The remaining list is reported under permissionsPending.
        eventInfo.put("permissionsPending", mPermissions.toString());

        MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this, TDM_REPORT_SRC_ID,
                MSDK_POLICY_ACTIVITY_EVENT, eventInfo);

        return isAllGranted;
    }

    // 读取assets中的html文件
    private String readFromHtml(Context context, String fileName) {
        MSDKPolicyLog.d(context, "MSDKPolicyActivity", "readFromHtml with filename: " + fileName);
        byte[] fileContentBytes = MSDKPolicyHelper.readFileFromAssets(context, fileName);
        // The bytes are decoded with the platform default charset. An asset that cannot be opened
        // gives no bytes, and then empty text.
        return fileContentBytes == null ? "" : new String(fileContentBytes);
    }

    @Override
    protected void onDestroy() {
        MSDKPolicyLog.i(this, "MSDKPolicyActivity", "onDestroy");
        // Reported before super.onDestroy and the layout teardown.
        MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this, TDM_REPORT_SRC_ID,
                MSDK_POLICY_ACTIVITY_EVENT,
                MSDKPolicyTDMHelper.getEventInfoMap("action", "onDestroy"));
        super.onDestroy();
        // A layout may never have been bound, depending on which screens were reached, hence the
        // null checks; the fields are cleared afterwards.
        if (null != mPolicyLayout) {
            mPolicyLayout.onDestroy();
        }
        if (null != mPermissionlayout) {
            mPermissionlayout.onDestroy();
        }
        if (null != mPermissionlayoutSecond) {
            mPermissionlayoutSecond.onDestroy();
        }
        mPolicyLayout = null;
        mPermissionlayout = null;
        mPermissionlayoutSecond = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called only for configuration changes the manifest declares as handled; this override
        // adds nothing to the default handling.
        super.onConfigurationChanged(newConfig);
    }

    // 隐私政策版本升级时，重置用户的同意状态，以便重新弹出隐私政策授权窗口
    private void checkAndPopup(Context context) {
        // Clears stored policy consent when the manifest's policy version is higher than the
        // stored one, then stores the manifest version. Example: stored 1, manifest 2, consent
        // true gives consent false and stored 2; the next launch compares 2 with 2 and keeps
        // consent. Both versions read as 0 when absent.
        try {
            SharedPreferences preferences = context.getApplicationContext().
                    getSharedPreferences(MSDK_POLICY_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            boolean isPolicyAllowed = preferences.getBoolean(MSDK_POLICY_ALLOWED_KEY, false);
            // 从preference中读到的所展示过的隐私政策的版本号
            int policyContentVersionInPreference =
                    preferences.getInt(MSDK_POLICY_VERSION_KEY, 0);
            // 从Manifest.xml中读到的应该展示的隐私政策版本号
            Bundle metaData = MSDKPolicyHelper.getMetaDataInActivity(MSDKPolicyActivity.this);
            int policyContentVersionInManifest = metaData.getInt(MSDK_POLICY_VERSION_KEY);
            // 对比两个版本号
            boolean needPopupPolicy = compareVersion(policyContentVersionInManifest, policyContentVersionInPreference);
            MSDKPolicyLog.d(context, "MSDKPolicyActivity", "isPolicyAllowed: " + isPolicyAllowed + "  policyContentVersionInManifest: " + policyContentVersionInManifest
                    + " policyContentVersionInPreference: " + policyContentVersionInPreference + " needPopupPolicy: " + needPopupPolicy);

            if (needPopupPolicy && isPolicyAllowed) {
                MSDKPolicyLog.d(context, "MSDKPolicyActivity",
                        "needPopupPolicy: " + needPopupPolicy + ", isPolicyAllowed: " + isPolicyAllowed);
                editor.putBoolean(MSDK_POLICY_ALLOWED_KEY, false);
            }
            // Written whether or not consent was reset, so a lower manifest version also replaces
            // the stored one.
            editor.putInt(MSDK_POLICY_VERSION_KEY, policyContentVersionInManifest);
            editor.apply();
        } catch (Exception e) {
            // A failure before apply leaves both the consent flag and the stored version
            // unchanged.
            MSDKPolicyLog.d(context, "MSDKPolicyActivity", "error and skip to continue: " + e.getMessage());
        }
    }

    // 如果Manifest中隐私政策版本号大于从preference读到的已展示过的隐私政策的版本号，那么需要重新弹出隐私政策授权窗口
    private boolean compareVersion(int policyContentVersionInManifest, int policyContentVersionInPreference) {
        // Strictly greater: an equal or lower manifest version needs no new popup, e.g. 3 against
        // 3 gives false.
        if (policyContentVersionInManifest > policyContentVersionInPreference)
            return true;
        else
            return false;
    }
}
