/*
 * Wraps the TMSelfUpdateManager self-update SDK behind a lazily created singleton. Creating the
 * instance starts initialization on the main thread, either directly or by posting to the main
 * looper. Initialization succeeds only when MSDKEnv holds an application context. Every public
 * operation checks the shared isinit flag and only logs when it is false, so calls made before a
 * posted init has run, or after a failed init, do nothing. The two listener fields receive SDK
 * callbacks, log them and pass the values unchanged to the static methods of Myapp.
 */
package com.tencent.msdk.sdkwrapper.myapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;
import com.tencent.tmselfupdatesdk.YYBDownloadListener;
import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

public class MyappMananger {
    /**
     * Created once by getInstance. Creating it also triggers the SDK init.
     */
    private static MyappMananger instance;

    /**
     * Set to true only in initMyapp, after the SDK init call, and never reset afterwards. Each
     * public method checks it first.
     */
    private boolean isinit = false;

    /**
     * Instance field initializers run before this body, so both listener fields are already set
     * when init passes them to the SDK.
     */
    private MyappMananger() {
        this.init();
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the inner
     * check stops two racing threads from both constructing it.
     */
    public static MyappMananger getInstance() {
        if (instance == null) {
            synchronized (MyappMananger.class) {
                if (instance == null) {
                    instance = new MyappMananger();
                }
            }
        }
        return instance;
    }

    private void init() {
        // The SDK init is made to run on the main thread. When the caller is already there, isinit
        // is true by the time getInstance returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.initMyapp();
            MLog.i("init main Thread");
        } else {
            // 切换到主线程进行初始化
            final Handler mainhandler = new Handler(Looper.getMainLooper());
            // Here init runs later, so a background caller that uses the manager right after
            // getInstance still sees isinit false and gets only a log line.
            mainhandler.post(new Runnable() {
                @Override
                public void run() {
                    MyappMananger.this.initMyapp();
                }
            });
            MLog.i("init not main Thread");
        }
    }

    // 初始化myapp
    private void initMyapp() {
        // With no application context, isinit stays false and nothing retries. The singleton then
        // stays inert for the life of the process.
        Context context = MSDKEnv.getInstance().application;
        if (context != null) {
            TMSelfUpdateManager.getInstance().init(context, YYB_CHANNELID, mITMSelfUpdateListener,
                    mYYBDownloadListener, null);
            isinit = true;
            MLog.i("init success");
        } else {
            MLog.e("context is null");
        }
    }

    // 检测是否有新版本
    public void checkNeedUpdate() {
        if (isinit) {
            TMSelfUpdateManager.getInstance().checkSelfUpdate();
            MLog.i("checkNeedUpdate");
        } else {
            MLog.i("myapp not init");
        }
    }

    // 检测应用宝安装状态，未初始化时返回-1
    public int checkYYBInstalled() {
        // -1 marks "not initialized". Any other value is the SDK's own install state, returned
        // unchanged.
        int installed = -1;
        if (isinit) {
            installed = TMSelfUpdateManager.getInstance().checkYYBInstallState();
            MLog.i("installed=" + installed);
        } else {
            MLog.i("myapp not init");
        }

        return installed;
    }

    // 启动自更新
    public void startSaveUpdate(boolean isUseYYB) {
        if (isinit) {
            TMSelfUpdateManager.getInstance().startSelfUpdate(isUseYYB);
            MLog.i("isUseYYB=" + isUseYYB);

        } else {
            MLog.i("myapp not init");
        }
    }

    // Activity恢复时通知自更新SDK
    public void onResume() {
        if (isinit) {
            MLog.i("onResume");
            TMSelfUpdateManager.getInstance().onActivityResume();
        } else {
            MLog.i("myapp not init");
        }

    }

    // 销毁自更新SDK
    public void onDestroy() {
        if (isinit) {
            MLog.i("onDestroy");
            TMSelfUpdateManager.getInstance().destroy();
        } else {
            MLog.i("myapp not init");
        }
    }

    // 应用宝下载回调
    private YYBDownloadListener mYYBDownloadListener = new YYBDownloadListener() {

        // 查询应用宝下载状态
        @Override
        public void onCheckDownloadYYBState(String appMsg, int retCode, long downloadSucessLen,
                long downLoadTotalLen) {

        }

        // 下载状态变化回调
        @Override
        public void onDownloadYYBStateChanged(String url, int state, int retCode, String appMsg) {
            MLog.i("url=" + url + " state=" + state + " errorCode=" + retCode + " " + "errorMsg="
                    + appMsg);
            // Forwards the download state after logging. The SDK's retCode and appMsg are passed
            // on as-is.
            Myapp.onDownloadYYBStateChanged(url, state, retCode, appMsg);

        }

        // 进度变化回调
        @Override
        public void onDownloadYYBProgressChanged(String url, long receiveDataLen,
                long totalDataLen) {
            MLog.i("url=" + url + " receiveDataLen=" + receiveDataLen + " totalDataLen="
                    + totalDataLen);
            Myapp.onDownloadYYBProgressChanged(url, receiveDataLen, totalDataLen);
        }
    };

    // 应用内下载回调
    private ITMSelfUpdateListener mITMSelfUpdateListener = new ITMSelfUpdateListener() {

        // 应用内下载进度状态变化回调
        @Override
        public void onDownloadAppStateChanged(int state, int errorCode, String errorMsg) {
            MLog.i("state=" + state + " errorCode=" + errorCode + " errorMsg=" + errorMsg);
            // The in-app update download state goes straight to Myapp with the same three values.
            Myapp.onDownloadAppStateChanged(state, errorCode, errorMsg);
        }

        // 应用内下载进度变化回调
        @Override
        public void onDownloadAppProgressChanged(long receiveDataLen, long totalDataLen) {
            MLog.i("receiveDataLen=" + receiveDataLen + " totalDataLen=" + totalDataLen);
            Myapp.onDownloadAppProgressChanged(receiveDataLen, totalDataLen);

        }

        // app信息请求回调
        @Override
        public void onUpdateInfoReceived(
                TMSelfUpdateUpdateInfo tmSelfUpdateUpdateInfo) {
            // A null info object is only logged as an error, and Myapp receives no callback in
            // that case.
            if (tmSelfUpdateUpdateInfo != null) {
                MLog.i("NewApkSize="
                        + tmSelfUpdateUpdateInfo.getNewApkSize()
                        + " NewFeature="
                        + tmSelfUpdateUpdateInfo.getNewFeature()
                        + " PatchSize="
                        + tmSelfUpdateUpdateInfo.getPatchSize()
                        + " Status="
                        + tmSelfUpdateUpdateInfo.getStatus()
                        + " UpdateDownloadUrl="
                        + tmSelfUpdateUpdateInfo.getUpdateDownloadUrl()
                        + " UpdateMethod="
                        + tmSelfUpdateUpdateInfo.getUpdateMethod());
                // The six update fields are passed in this order: new APK size, new features,
                // patch size, status, download URL, update method.
                Myapp.onCheckNeedUpdateInfo(tmSelfUpdateUpdateInfo.getNewApkSize(),
                        tmSelfUpdateUpdateInfo.getNewFeature(),
                        tmSelfUpdateUpdateInfo.getPatchSize(), tmSelfUpdateUpdateInfo.getStatus(),
                        tmSelfUpdateUpdateInfo.getUpdateDownloadUrl(),
                        tmSelfUpdateUpdateInfo.getUpdateMethod());
            } else {
                MLog.e("yyb TMSelfUpdateUpdateInfo is null");
            }

        }
    };

    /**
     * Compile-time constant handed to the SDK init. Because it is static, it is usable even though
     * it is declared after the code that reads it.
     */
    private static final String YYB_CHANNELID = "992183";

}
