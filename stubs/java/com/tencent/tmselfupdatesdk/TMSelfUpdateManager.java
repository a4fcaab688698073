package com.tencent.tmselfupdatesdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the self-update SDK's manager. It reaches no update server and downloads nothing:
 * it keeps the listeners it is given and names each request in requests; the example or test
 * plays the server by answering through updateListener and yybListener. Whether the app-store
 * client is installed comes from the package manager: 0 installed, 1 not installed.
 */
public class TMSelfUpdateManager {
    static final String APP_STORE = "com.tencent.android.qqdownloader";
    private static final TMSelfUpdateManager instance = new TMSelfUpdateManager();

    private Context context;
    public String channelId;
    public ITMSelfUpdateListener updateListener;
    public YYBDownloadListener yybListener;
    public final List<String> requests = new ArrayList<String>();

    public static TMSelfUpdateManager getInstance() {
        return instance;
    }

    public void init(Context context, String channelId, ITMSelfUpdateListener updateListener,
            YYBDownloadListener yybListener, Bundle extra) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
        this.updateListener = updateListener;
        this.yybListener = yybListener;
        requests.clear();
    }

    public void checkSelfUpdate() {
        requests.add("checkSelfUpdate");
    }

    public int checkYYBInstallState() {
        try {
            context.getPackageManager().getPackageInfo(APP_STORE, 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    public void startSelfUpdate(boolean useYYB) {
        requests.add("startSelfUpdate(" + useYYB + ")");
    }

    public void onActivityResume() {
        requests.add("onActivityResume");
    }

    public void destroy() {
        requests.add("destroy");
    }
}
