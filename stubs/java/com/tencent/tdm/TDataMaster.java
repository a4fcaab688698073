package com.tencent.tdm;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TDM data-reporting SDK, which the policy launcher reaches by reflection. It
 * sends nothing: it keeps and logs what it is given, so an example or test can read it back.
 */
public class TDataMaster {
    private static final String TAG = "TDataMaster";
    private static final TDataMaster instance = new TDataMaster();

    public boolean initialized;
    public Boolean deviceInfoEnabled;
    public Boolean reportEnabled;
    /** Each reported event: its source id, name and info, in order. */
    public final List<Object[]> events = new ArrayList<Object[]>();

    public static TDataMaster getInstance() {
        return instance;
    }

    public void initialize() {
        initialized = true;
        Log.i(TAG, "initialize");
    }

    public void enableDeviceInfo(boolean enable) {
        deviceInfoEnabled = enable;
        Log.i(TAG, "enableDeviceInfo " + enable);
    }

    public void reportEvent(int srcId, String name, Map info) {
        events.add(new Object[] {srcId, name, info == null ? null : new HashMap<Object, Object>(info)});
        Log.i(TAG, "reportEvent " + srcId + " " + name + " " + info);
    }

    public void enableReport(boolean enable) {
        reportEnabled = enable;
        Log.i(TAG, "enableReport " + enable);
    }
}
