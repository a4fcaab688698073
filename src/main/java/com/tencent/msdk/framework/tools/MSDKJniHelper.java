/*
 * Collects device, app and configuration values from MSDKEnv, DeviceInfo, ConfigManager,
 * ChannelUtil and QosReport behind static methods, and logs most results. The DeviceInfo-based
 * getters return an empty string or 0 when MSDKEnv has no DeviceInfo. It also keeps a single
 * NetworkChangeReceiver in a static field. startInternetConnectionNotifier registers that receiver
 * on MSDKEnv's current activity, and stopInternetConnectionNotifier must later be given that same
 * activity to unregister it. Other helpers open intent URIs through the current activity, show a
 * one-button dialog, test bytes for UTF-8 validity and match URLs against a regex. Many methods
 * read MSDKEnv.currentActivity, so they depend on MSDK having set it first.
 */
package com.tencent.msdk.framework.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.request.QosReport;
import com.tencent.msdk.stat.DeviceInfo;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MSDKJniHelper {

	/**
	 * 渠道标识
	 */
	private final static String DEFAULT_CHANNEL     = "00000000";
    /**
     * This shared receiver is non-null after a successful registration and stays so until
     * stopInternetConnectionNotifier unregisters it; it also serves as the guard against
     * registering twice.
     */
    private static NetworkChangeReceiver  networkChangeReceiver = null;
    /**
     * Declared native, so the library that provides it must be loaded before the call; otherwise
     * the JVM throws UnsatisfiedLinkError.
     */
    public  static native String getFingerprint();
    public  static void startInternetConnectionNotifier() {
        MLog.i("Register NetworkChangeReceiver");
        // A second call while a receiver is registered returns here, so the receiver is never
        // registered twice and only one activity holds it.
        if(networkChangeReceiver !=  null) {
            MLog.i("no need register");
            return;
        }

        // Without a current activity nothing is registered and the field stays null, so a later
        // call can retry once MSDK is initialised.
        if(MSDKEnv.getInstance().currentActivity == null) {
            MLog.e("currentActivity of MSDKEnv is null, may be not init MSDK!");
        } else {
            MLog.i("Register NetworkChangeReceiver for activity " + MSDKEnv.getInstance().currentActivity.toString());
            // The receiver records this activity, so that stop can check it is unregistering from
            // the same context it was registered with.
            networkChangeReceiver = new NetworkChangeReceiver(MSDKEnv.getInstance().currentActivity);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            MSDKEnv.getInstance().currentActivity.registerReceiver(networkChangeReceiver, intentFilter);
        }

    }

    public static void stopInternetConnectionNotifier(Activity currentActivity) {
        MLog.i("unRegister NetworkChangeReceiver");

        if(networkChangeReceiver ==  null) {
            MLog.i("no need unregister");
            return;
        }

        if(currentActivity == null) {
            MLog.w("currentActivity to destroy is null");
            return;
        }
        MLog.i("unRegister NetworkChangeReceiver for activity " + currentActivity.toString());
        // Only the activity the receiver was registered on may unregister it. For a different
        // activity, the receiver and the field are left as they are and the listener keeps
        // running.
        if(networkChangeReceiver.getRegisterActivity() == currentActivity) {
            currentActivity.unregisterReceiver(networkChangeReceiver);
            // Clearing the field lets a later start register again.
            networkChangeReceiver = null;
        } else {
            MLog.w("Registered activity is not currentActivity");
        }


    }

    public static boolean isUtf8String(byte[] bytes) {


        // Decoding replaces each malformed byte sequence with U+FFFD, so finding that character
        // marks the input as not valid UTF-8. For example, {0x41, 0xC3} decodes to "A" plus U+FFFD
        // and returns false, while {0x41, 0xC3, 0xA9} decodes to "Aé" and returns true. A null
        // array throws inside the constructor, lands in the catch and returns false.
        try {
            String utf8Str = new String(bytes, "UTF-8");
            String invalidUtf8Character = String.valueOf('\uFFFD');
            if(utf8Str == null) {
                MLog.w("utf8Str is null");
                return false;
            } else {
                if(utf8Str.contains(String.valueOf(invalidUtf8Character))) {
                    MLog.w("utf8Str:" + utf8Str + ", contain invalid utf8 character");
                    return false;
                } else {
                    return true;
                }

            }
        }catch (Exception e) {
            MLog.e(e);
            return false;
        }

    }

    public static void openPseudoProtocol(String url) {
        try {
            Uri uri = Uri.parse(url);
            // With URI_INTENT_SCHEME, "intent:" URIs are parsed with their action, extras and
            // target, while other schemes become a VIEW intent on the URI.
            Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
            // restrict the parsed intent to browsable targets without an explicit component or selector
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            // Intent.setSelector exists only from API level 15, so older releases skip this step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
            // Any failure is caught below and only logged, including a null current activity or no
            // activity able to handle the intent.
            MSDKEnv.getInstance().currentActivity.startActivity(intent);

        } catch (Exception e) {
            MLog.e("open pseudo protocol failed : " + url);
            MLog.e(e);
        }
    }

	/**
	 * 获取设备型号
	 * 
	 * @return 设备型号
	 */
	public static String getDeviceModel() {
		// The empty string is returned when MSDKEnv has no DeviceInfo. The null check only gates
		// the call, because the model itself comes from a static DeviceInfo method; brand and ROM
		// work the same way.
		String deviceModel = "";
		DeviceInfo deviceInfo = MSDKEnv.getInstance().getDeviceInfo();
		if (deviceInfo == null) {
			MLog.i("DeviceInfo is null");
		} else {
			deviceModel = DeviceInfo.getModel();
		}
		MLog.i("DeviceModel:" + deviceModel);
		return deviceModel;
	}

	
    public static String getDeviceBrand() {
		String deviceModel = "";
		DeviceInfo deviceInfo = MSDKEnv.getInstance().getDeviceInfo();
		if (deviceInfo == null) {
			MLog.i("DeviceInfo is null");
		} else {
			deviceModel = DeviceInfo.getBrand();
		}
		MLog.i("DeviceBrand:" + deviceModel);
		return deviceModel;
    }
    public static String getRamSize() {
        String  ramSizeStr = "";
        DeviceInfo deviceInfo = MSDKEnv.getInstance().getDeviceInfo();
        if (deviceInfo == null) {
            MLog.i("DeviceInfo is null");
        } else {
            ramSizeStr = deviceInfo.getRAMInfo();
        }

        MLog.i("getRamSize:" + ramSizeStr);
        return ramSizeStr;
    }
    
    public static long getAppSize() {
        // 0 is also the result when DeviceInfo is missing, so callers cannot tell that case from a
        // reported size of 0.
        long appSize = 0;
        DeviceInfo deviceInfo = MSDKEnv.getInstance().getDeviceInfo();
        if (deviceInfo == null) {
            MLog.i("DeviceInfo is null");
        } else {
            appSize = deviceInfo.getAppSize();
        }

        MLog.i("getAppSize:" + appSize);
        return appSize;
    }

    public static String getRomSize() {

        String  romSizeStr = "";
        DeviceInfo deviceInfo = MSDKEnv.getInstance().getDeviceInfo();
        if (deviceInfo == null) {
            MLog.i("DeviceInfo is null");
        } else {
            romSizeStr = DeviceInfo.getROMInfo();
        }

        MLog.i("getRomSize:" + romSizeStr);
        return romSizeStr;
    }

    /**
     * The percentage measures free space on the external storage volume. It returns -1 when that
     * storage is not mounted, its directory is missing or its total size is 0.
     */
    public static float getFreeRamPercent(){
        float freeRamPercent = -1f;
        // judge if sdcard can be used
        if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            MLog.w("sdcard is unavailable, state : " + Environment.getExternalStorageState());
            return freeRamPercent;
        }
        File sdcardDir = Environment.getExternalStorageDirectory();
        if(sdcardDir == null){
            MLog.w("getExternalStorageDirectory is null");
            return freeRamPercent;
        }
        // check if sdcard file path is available
        if(sdcardDir.isDirectory() && sdcardDir.exists()){
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize    = sf.getBlockSize();
            long blockCount   = sf.getBlockCount();
            long blockavailable = sf.getAvailableBlocks();
            // Sizes are converted to KB before dividing. Example: a block size of 4096, 1,000,000
            // blocks and 250,000 available blocks give 4,000,000 KB total and 1,000,000 KB free,
            // so the result is 25.0.
            long totalSpace = (blockCount * blockSize)/1024;
            long freeSpace  = (blockavailable * blockSize)/1024;
            // This guards the division below; a volume smaller than 1 KB also rounds down to 0
            // here.
            if(totalSpace == 0) {
                MLog.e("total size is 0");
                return freeRamPercent;
            }
            freeRamPercent = (float)(freeSpace*100.0/totalSpace);
            MLog.i("total size " + totalSpace + "KB free size " + freeSpace + "KB free percent " + freeRamPercent + "%");
        }else{
            MLog.w("get sdcard path error!");
        }
        return freeRamPercent;
    }

    public static String getCPUType() {
        String  cpuTypeStr = "";
        DeviceInfo deviceInfo = MSDKEnv.getInstance().getDeviceInfo();
        if (deviceInfo == null) {
            MLog.i("DeviceInfo is null");
        } else {

            cpuTypeStr = deviceInfo.getCpuInfo();
        }

        MLog.i("getCPUType:" + cpuTypeStr);
        return cpuTypeStr;
    }

    public static String getOSVersion() {

        String  OSVersion = Build.VERSION.RELEASE;
        MLog.i("getOSVersion:" + OSVersion);
        return OSVersion;
    }

    public static String getResolution() {

        String  resolutionStr = "";
        DeviceInfo deviceInfo = MSDKEnv.getInstance().getDeviceInfo();
        if (deviceInfo == null) {
            MLog.i("DeviceInfo is null");
        } else {
            resolutionStr = deviceInfo.getResolution();
        }

        MLog.i("getResolution:" + resolutionStr);
        return resolutionStr;
    }

    public static float getScreenDpi() {

        return  MSDKEnv.getInstance().getScreenDpi();
    }

    public static int getScreenDirection() {

        return  MSDKEnv.getInstance().getScreenDirection();
    }

    public static String getMatId() {

        // getMatId and getIMEI both return MSDKEnv's getQimei value; only the log label differs.
        String  matIdStr = MSDKEnv.getInstance().getQimei();
        MLog.i("getMatId:" + matIdStr);
        return matIdStr;
    }
    public static String getIMEI() {

        String  imeiStr = MSDKEnv.getInstance().getQimei();
        MLog.i("getIMEI:" + imeiStr);
        return imeiStr;
    }
    public static String getAPN() {

        String  apnStr = "";
        DeviceInfo deviceInfo = MSDKEnv.getInstance().getDeviceInfo();
        if (deviceInfo == null) {
            MLog.i("DeviceInfo is null");
        } else {
            // The APN and the local IP are logged only when their source object exists.
            apnStr = deviceInfo.getApn();
            MLog.i("getAPN:" + apnStr);
        }

        return apnStr;
    }

    public static String getLocalIPAddress() {
        String ipStr =  "";
        QosReport qosReport = QosReport.getInstance();
        if (qosReport == null) {
            MLog.i("QosReport is null");
        } else {


            ipStr = qosReport.getLocalIpAddress();
            MLog.i("getLocalIPAddress:" + ipStr);
        }
        return ipStr;
    }

    public static String getMSDKVersion() {
        String msdkVersionStr = MSDKEnv.getInstance().getMSDKVersion();
        MLog.i("getMSDKVersion:" + msdkVersionStr);
        return msdkVersionStr;
    }

    public static String getQQAppId() {
	    // The public gameInfo field is dereferenced without a check, so if it is null this and the
	    // next three getters throw NullPointerException.
	    String qqAppid = MSDKEnv.getInstance().gameInfo.qqAppId;
	    MLog.d("getQQAppId:" + qqAppid);
	    return qqAppid;
    }

    public static String getWXAppId() {
	    String wxAppId = MSDKEnv.getInstance().gameInfo.wxAppId;
	    MLog.d("getWXAppId:" + wxAppId);
	    return wxAppId;
    }

	public static String getMSDKKey() {
		String msdkKey = MSDKEnv.getInstance().gameInfo.msdkKey;
		// the key itself is never written to the log
		MLog.d("getMSDKKey:" + (msdkKey == null ? "null" : "***"));
		return msdkKey;
	}

	public static String getOfferId() {
		String offerId = MSDKEnv.getInstance().gameInfo.offerId;
		MLog.d("getOfferId:" + offerId);
		return offerId;
	}


    public static String getMSDKEnv() {

	    // This and the other ConfigManager-based getters below pass currentActivity as the
	    // context, so they depend on MSDK initialisation having set it.
	    String msdkEnv = ConfigManager.getMSDKEnv(MSDKEnv.getInstance().currentActivity);
	    MLog.d("getMSDKEnv:" + msdkEnv);
	    return msdkEnv;
    }

    public static String getMSDKUrl() {

	    String apiDomain = ConfigManager.getApiDomain(MSDKEnv.getInstance().currentActivity);
	    MLog.d("getMSDKUrl:" + apiDomain);
	    return apiDomain;
    }

    public static int getRealNameAuthSwitch() {
        // The switch comes back as an int rather than a boolean and is passed through unchanged.
        int startStatrSwitchStatus = ConfigManager.isRealNameAuth(MSDKEnv.getInstance().currentActivity);
        MLog.i("getRealNameAuthSwitch:" + startStatrSwitchStatus);
        return startStatrSwitchStatus;
    }

    public static boolean needNotice() {

        boolean needNotice = ConfigManager.needNotice(MSDKEnv.getInstance().currentActivity);
        MLog.i("needNotice:" + needNotice);
        return needNotice;
    }

    public static boolean needAutoRefresh() {

        boolean needAutoRefresh = ConfigManager.needWXTokenRefresh(MSDKEnv.getInstance().currentActivity);
        MLog.i("needAutoRefresh:" + needAutoRefresh);
        return needAutoRefresh;
    }

    public static boolean needPush() {

        boolean needPush = ConfigManager.needPushRefactor(MSDKEnv.getInstance().currentActivity);
        MLog.i("needPush:" + needPush);
        return needPush;
    }

    public static boolean needBugly() {

        boolean needBugly = ConfigManager.needBugly(MSDKEnv.getInstance().currentActivity);
        MLog.i("needBugly:" + needBugly);
        return needBugly;
    }


    public static boolean needBeacon () {

        boolean needBeacon = ConfigManager.needBeacon(MSDKEnv.getInstance().currentActivity);
        MLog.i("needBeacon:" + needBeacon);
        return needBeacon ; 
    }

    public static boolean needHttpDns() {
        boolean needHttpDns = ConfigManager.needHttpDns(MSDKEnv.getInstance().currentActivity);
        MLog.i("needHttpDns:" + needHttpDns);
        return needHttpDns ;
    }

    public static boolean needAutoUpdate() {
        boolean needAutoUpdate = ConfigManager.needAutoUpdate(MSDKEnv.getInstance().currentActivity);
        MLog.i("needAutoUpdate:" + needAutoUpdate);
        return needAutoUpdate ;
    }

    public static boolean needHttpIPv6Support() {
        boolean needHttpIPv6Support = ConfigManager.needHttpIPv6Support(MSDKEnv.getInstance().currentActivity);
        MLog.i("needHttpIPv6Support:" + needHttpIPv6Support);
        return needHttpIPv6Support ;
    }

    public static String getAppVersion() {

        return MSDKEnv.getInstance().getAppVersion();
    }

    public static int getNoticeRefreshTime() {

        // The configured notice time is multiplied by 60 before it is returned, so a setting of 5
        // yields 300.
        int noticeTime = ConfigManager.getNoticeTime(MSDKEnv.getInstance().currentActivity) * 60;
        MLog.i("getNoticeRefreshTime:" + noticeTime);
        return noticeTime;
    }

    public static String getChannelId() {

        String channelId = ChannelUtil.getChannelId();
        MLog.i("getChannelId:" + channelId);
        return channelId;
    }

    public static String getPlatformId() {

        String platformId = ChannelUtil.getPlatformId();
        MLog.i("getPlatformId:" + platformId);
        return platformId;
    }

    public static String getOpenUserAgent() {

	    // Built from platform fields: SDK level 28, device name "x" and release "9" give
	    // "AndroidSDK_28_x_9".
	    String openUserAgent = "AndroidSDK_" + Build.VERSION.SDK_INT + "_" + Build.DEVICE + "_" + Build.VERSION.RELEASE;
	    MLog.d("getOpenUserAgent:" + openUserAgent);
	    return openUserAgent;
    }

    public static String getDeciceInfoStr() {
        String  deciceInfoStr = "";
        DeviceInfo deviceInfo = MSDKEnv.getInstance().getDeviceInfo();
        if (deviceInfo == null) {
            MLog.i("DeviceInfo is null");
        } else {
            // Whatever getAllDeviceInfo returns is rendered with toString(), so the format follows
            // that object's toString.
            deciceInfoStr = deviceInfo.getAllDeviceInfo().toString();
            MLog.i("getDeciceInfoStr:" + deciceInfoStr);
        }

        return deciceInfoStr;
    }

    public static void showMSDKTestEnvTips(String msg) {
	    // The dialog uses the current activity as its context. That activity must therefore be
	    // set, and the call made on a thread with a Looper, normally the UI thread.
	    AlertDialog.Builder builder = new AlertDialog.Builder(MSDKEnv.getInstance().currentActivity);
	    builder.setTitle("");
	    builder.setMessage(msg);
	    // The single button only dismisses the dialog; nothing is reported back to the caller.
	    builder.setPositiveButton("Sure", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			    dialog.dismiss();
		    }
	    });

	    builder.show();

	    MLog.i("Show MSDKTestEnv Tips");
    }

	/**
	 * 检查 url 是否完整匹配正则
	 * @param url 待检查的 url
	 * @param regex 正则表达式
	 * @return 完整匹配时返回 true
	 */
	public static boolean checkUrl(String url, String regex) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(url);
		return matcher.matches();
	}

    public static String getAndroidID() {
	    // Uses currentActivity as the context; unlike most getters here, the result is not logged.
	    return DeviceInfo.getAndroidId(MSDKEnv.getInstance().currentActivity);
    }

    public static boolean getLoginCheckPaytoken() {
	    boolean loginCheck = ConfigManager.getLoginCheckPaytoken(MSDKEnv.getInstance().currentActivity);
	    MLog.i("getLoginCheckPaytoken:" + loginCheck);
	    return loginCheck;
    }

    public static String getWebViewLoadingBackgroundHexColor() {

        // The colour string comes from ConfigManager as it is, with no format check here.
        String color = ConfigManager.getWebViewLoadingBackgroundHexColor(MSDKEnv.getInstance().currentActivity);
        MLog.i("getWebViewLoadingBackgroundHexColor:" + color);
        return color;
    }

    public static String getCenterControlWebViewLoadingBackgroundHexColor() {

        String color = ConfigManager.getCenterControlWebViewLoadingBackgroundHexColor(MSDKEnv.getInstance().currentActivity);
        MLog.i("getCenterControlWebViewLoadingBackgroundHexColor:" + color);
        return color;
    }




}
