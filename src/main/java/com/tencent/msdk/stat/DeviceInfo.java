/*
 * Collects hardware and network facts about the device. Some come from static Build fields and
 * filesystem queries; the instance methods also need the Activity given at construction, for
 * system services, resources and the APK path. getAllDeviceInfo gathers eight of these facts into
 * one JSONObject under short keys. RAM and ROM come back as decimal strings of bytes, while the
 * app size stays a number. The QIMEI and the Android id are read separately and never enter that
 * object.
 */
package com.tencent.msdk.stat;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.tencent.msdk.framework.MSDKEnv;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's facts that the native core asks for, read from Android for the game's activity.
 * Sizes are in bytes.
 */
public class DeviceInfo {
    /**
     * Every non-static getter reads through this activity, so it has to be set for them to work.
     */
    private final Activity activity;

    public DeviceInfo(Activity activity) {
        this.activity = activity;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Total bytes of the internal storage.
     */
    public static String getROMInfo() {
        // getTotalBytes gives the whole size of the data partition, not its free space, so the
        // value stays the same as the disk fills.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getTotalBytes());
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * The device's QIMEI, from Beacon.
     */
    public static String getQImei() {
        return MSDKEnv.getInstance().getQimei();
    }

    /**
     * The device's id: its Android id.
     */
    public String getMid() {
        return getAndroidId(activity);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Total bytes of memory.
     */
    public String getRAMInfo() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        // totalMem is the total the kernel reports, not what is free now, so repeated calls give
        // the same figure.
        return String.valueOf(memory.totalMem);
    }

    /**
     * Bytes of the installed APK.
     */
    public long getAppSize() {
        // sourceDir is the base APK's path, and File.length gives 0 for a path that cannot be
        // read, so a failure shows as 0 rather than as an exception.
        return new File(activity.getApplicationInfo().sourceDir).length();
    }

    /**
     * The ABIs the device runs, comma-separated.
     */
    public String getCpuInfo() {
        // SUPPORTED_ABIS is ordered by preference, so the primary ABI comes first, e.g.
        // "arm64-v8a,armeabi-v7a,armeabi".
        return String.join(",", Build.SUPPORTED_ABIS);
    }

    /**
     * Width x height in pixels.
     */
    public String getResolution() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Joined with "*", so a screen 1080 wide and 2340 high gives "1080*2340". The metrics
        // follow the current orientation, so rotating swaps the two numbers.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * The active network's type, e.g. "WIFI" or "MOBILE", or "" without one.
     */
    public String getApn() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checking both the service and the active network for null keeps an offline device from
        // throwing.
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network == null ? "" : network.getTypeName();
    }

    public JSONObject getAllDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("model", getModel());
            info.put("brand", getBrand());
            info.put("ram", getRAMInfo());
            info.put("rom", getROMInfo());
            info.put("cpu", getCpuInfo());
            info.put("resolution", getResolution());
            info.put("apn", getApn());
            // getAppSize returns a long, so this key holds a JSON number while every other key
            // holds a string.
            info.put("appSize", getAppSize());
        } catch (JSONException e) {
            // every value here is a plain string or number
        }
        return info;
    }
}
