/*
 * Holds process-wide SDK state in one lazily created singleton: game info, the current Activity,
 * the application context, QQ and WeChat API handles, and cached identifiers. Version, device and
 * screen queries use currentActivity; the version queries try gameInfo first and fall back to the
 * package manager. Identifier getters return cached values and start beacon lookups whose
 * callbacks fill the cache for later calls. The instance also registers as an observer of the
 * sensitive-info permission flag and forwards that flag to the Tencent API.
 */
package com.tencent.msdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.msdk.api.MSDKSensitive;
import com.tencent.msdk.api.MSDKSensitiveInterface;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.tools.MSDKBeaconUtil;
import com.tencent.msdk.framework.tools.SettingDBHelper;
import com.tencent.msdk.sohotfix.MSDKHotfix;
import com.tencent.msdk.stat.DeviceInfo;
import com.tencent.msdk.tools.T;
import com.tencent.tauth.Tencent;

import java.util.Map;

public class MSDKEnv implements MSDKSensitiveInterface {
    public MsdkBaseInfo gameInfo = new MsdkBaseInfo();
    /**
     * Read by getAppVersonCode, getAppName, getDeviceInfo, getScreenDpi and getScreenDirection;
     * while it is null, the two version lookups fall into their catch blocks and return -1 or an
     * empty name.
     */
    public Activity currentActivity = null;

    public Context application = null;

    public Tencent qqApi = null;
    public IWXAPI wxApi = null;

    public CocosAdapter cocosAdapter = null;

    /**
     * Built once from currentActivity by getDeviceInfo; volatile so the double-checked creation
     * there publishes a fully constructed object to other threads.
     */
    private volatile DeviceInfo deviceInfo = null;

    public String mQimei = "";
    public String mQimei36 = "";

    /**
     * Cache for getAppVersion; an empty or null value means it has not been computed yet.
     */
    private String appVersion = "";

    /**
     * Per-process flag, so tryLoadSo hands the load to MSDKHotfix only once; it is set only after
     * loadSo returns.
     */
    private static boolean loadedSo = false;

    /** MSDK版本号 */
    private static final String MSDK_VERSION = "3.3.22a";

    /**
     * Volatile so the double-checked locking in getInstance does not expose a partly built
     * instance.
     */
    private static volatile MSDKEnv instance = null;

    /**
     * 解析启动参数
     */
    public Map<String, String> parseMiniParameters(final Intent intent) {
        return Tencent.parseMiniParameters(intent);
    }

    @Override
    public void setCouldCollectSensitiveInfo(boolean isPermissionGranted) {
        Log.d("MSDK", "Tencent SetCouldCollectSensitiveInfo " + isPermissionGranted);
        Tencent.setIsPermissionGranted(isPermissionGranted);
    }

    @Override
    public void setSensitiveInfo(String sensiInfo) {
        // Only logs the value; nothing is stored.
        Log.d("MSDK", "MSDKEnv setSensitiveInfo is " + sensiInfo);
    }

    public static MSDKEnv getInstance() {
        if (instance == null) {
            synchronized (MSDKEnv.class) {
                // Second check inside the lock, so two threads racing past the first check still
                // create only one instance.
                if (instance == null) {
                    instance = new MSDKEnv();
                    // Registers with MSDKSensitive, then pushes the flag's current value, so
                    // Tencent starts in step with later permission changes.
                    MSDKSensitive.RegistSensitiveObserver(instance);
                    instance.setCouldCollectSensitiveInfo(MSDKSensitive.getCouldCollectSensitiveInfo());
                }
            }
        }
        return instance;
    }

    private MSDKEnv() {
    }

    public static void tryLoadSo() {
        if (!loadedSo) {
            Log.d("MSDK", "MSDK try to load libMSDKSystem.so");
            MSDKHotfix.getInstance().loadSo();
            loadedSo = true;
        } else {
            Log.d("MSDK", "libMSDKSystem.so have been loaded");
        }
    }

    public String getAppVersion() {
        // Recomputed on every call until it yields a non-empty string, so an empty name with no
        // version code is retried next time.
        if (appVersion == null || appVersion.isEmpty()) {
            int versionCode = getAppVersonCode();
            String versionName = getAppName();
            // A name "1.2" with code 34 gives "1.2.34"; a failed code lookup (-1) leaves just
            // "1.2".
            if (versionCode >= 0) {
                appVersion = versionName + "." + versionCode;
            } else {
                appVersion = versionName;
            }
        }
        return appVersion;
    }

    public int getAppVersonCode() {
        int version = -1;
        // A non-negative code in gameInfo wins over the installed package's code; -1 is returned
        // when the package lookup throws.
        if (gameInfo != null && gameInfo.appVersionCode >= 0) {
            return gameInfo.appVersionCode;
        } else {
            try {
                PackageInfo appInfo = this.currentActivity.getPackageManager().getPackageInfo(this.currentActivity.getPackageName(), 0);
                version =  appInfo.versionCode;
            } catch (Exception e) {
               MLog.w(e);
            }
        }
        return version;
    }

    public String getAppName() {
        // A non-empty name from gameInfo wins; otherwise the installed package's versionName is
        // used, or "" if the lookup throws.
        if (gameInfo != null && !gameInfo.appVersionName.isEmpty()) {
            return gameInfo.appVersionName;
        } else {
            String appName = "";
            try {
                PackageInfo packageInfo = this.currentActivity.getPackageManager().getPackageInfo(this.currentActivity.getPackageName(), 0);
                appName = packageInfo.versionName;
            } catch (Exception e) {
                MLog.w(e);
            }
            return appName;
        }
    }

    public DeviceInfo getDeviceInfo() {
        if (currentActivity == null) {
            // With no activity, returns whatever was cached before, which is null if nothing has
            // been built yet.
            return deviceInfo;
        }
        if (deviceInfo == null) {
            synchronized (this) {
                if (deviceInfo == null) {
                    deviceInfo =  new DeviceInfo(currentActivity);
                }
            }
        }
        return deviceInfo;
    }

    public String getMSDKVersion() {
        return MSDKEnv.MSDK_VERSION;
    }

    // for beacon
    public String getQimei() {
        if (!T.ckIsEmpty(mQimei)) {
            return mQimei;
        }
        // Falls back to the "matId" value stored in the settings database before asking the beacon
        // service.
        mQimei = SettingDBHelper.get("matId");
        if (!T.ckIsEmpty(mQimei)) {
            return mQimei;
        }
        // The callback writes the id into mQimei, so this call returns the value read from the
        // database, and a later call returns the beacon id once onSuccess has run.
        MSDKBeaconUtil.reqMatid(new MSDKBeaconUtil.MatIdCallback() {
            @Override
            public void onSuccess(String beaconId) {
                mQimei = beaconId;
            }

            @Override
            public void onTimeout() {
                // do nothing
            }
        });
        return mQimei;
    }

    // for beacon
    public String getQimei36() {
        if (!T.ckIsEmpty(mQimei36)) {
            return mQimei36;
        }
        // Unlike getQimei there is no database step; the current value is returned and the
        // callback fills it for later calls.
        MSDKBeaconUtil.getQimei36(new MSDKBeaconUtil.MatIdCallback() {
            @Override
            public void onSuccess(String beaconId) {
                // Empty ids are ignored, so the field keeps its cached value.
                if (!T.ckIsEmpty(beaconId)) {
                    mQimei36 = beaconId;
                }
            }

            @Override
            public void onTimeout() {
                // do nothing
            }
        });
        return mQimei36;
    }

    public float getScreenDpi() {
        DisplayMetrics dm = this.currentActivity.getApplicationContext().getResources().getDisplayMetrics();
        return dm.density;
    }

    public int getScreenDirection() {
        int directiron = 0;
        ActivityInfo activityInfo = null;
        try {
            activityInfo = this.currentActivity.getPackageManager().getActivityInfo(this.currentActivity.getComponentName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            MLog.w(e);
        }
        if (activityInfo != null) {
            // Any of the four landscape variants maps to 2, the portrait variants to 1, and
            // everything else (for example unspecified or sensor) stays 0, as does a failed
            // lookup.
            if (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == activityInfo.screenOrientation
                    || ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == activityInfo.screenOrientation
                    || ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == activityInfo.screenOrientation
                    || ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE == activityInfo.screenOrientation
                    ) {
                directiron = 2;
            } else if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == activityInfo.screenOrientation
                    || ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT == activityInfo.screenOrientation
                    || ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT == activityInfo.screenOrientation
                    || ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT == activityInfo.screenOrientation
                    ) {
                directiron = 1;
            }
        }
        return directiron;
    }



}
