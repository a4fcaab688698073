package com.tencent.beacon.event.open;

import android.content.Context;

import com.tencent.beacon.qimei.IAsyncQimeiListener;
import com.tencent.beacon.qimei.Qimei;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Beacon analytics SDK. It sends nothing: it keeps the settings, the start and
 * the events it is given. It knows no QIMEI until an example or test plays the service and hands
 * one over with dispatchQimei, which also answers the listeners that are waiting.
 */
public class BeaconReport {
    private static final BeaconReport instance = new BeaconReport();

    public boolean logAble;
    public boolean collectProcessInfo;
    public String appVersion;
    public String channelID;
    public String userID;
    public String androidID;
    public String mac;
    public String imei;
    public String startedAppKey;
    public final List<BeaconEvent> events = new ArrayList<BeaconEvent>();
    private Qimei qimei;
    private final List<IAsyncQimeiListener> qimeiListeners = new ArrayList<IAsyncQimeiListener>();

    public static BeaconReport getInstance() {
        return instance;
    }

    public Qimei getQimei() {
        return qimei;
    }

    public synchronized void getQimei(IAsyncQimeiListener listener) {
        qimeiListeners.add(listener);
    }

    /** Plays the service: the QIMEI becomes known and the waiting listeners get it. */
    public void dispatchQimei(Qimei qimei) {
        List<IAsyncQimeiListener> waiting;
        synchronized (this) {
            this.qimei = qimei;
            waiting = new ArrayList<IAsyncQimeiListener>(qimeiListeners);
            qimeiListeners.clear();
        }
        for (IAsyncQimeiListener listener : waiting) {
            listener.onQimeiDispatch(qimei);
        }
    }

    public void setLogAble(boolean logAble) {
        this.logAble = logAble;
    }

    public void setCollectProcessInfo(boolean collectProcessInfo) {
        this.collectProcessInfo = collectProcessInfo;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setAndroidID(String androidID) {
        this.androidID = androidID;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Only the app key is kept; the context and config are ignored, whereas Beacon starts its
     * reporting from them.
     */
    public void start(Context context, String appKey, BeaconConfig config) {
        startedAppKey = appKey;
    }

    public synchronized void report(BeaconEvent event) {
        events.add(event);
    }
}
