/*
 * Singleton whose ReportStatEvent passes each event to MSDKBeaconUtil.reportEvent, always with the
 * last flag false.
 */
package com.tencent.msdk.sdkwrapper.DataStatistics;

import com.tencent.msdk.framework.tools.MSDKBeaconUtil;

import java.util.Map;

/**
 * MSDK's own statistics events, reported through Beacon.
 */
public class DataStatistics {
    private static final DataStatistics instance = new DataStatistics();

    public static DataStatistics getInstance() {
        return instance;
    }

    /**
     * params may be null.
     */
    public void ReportStatEvent(boolean isSuccess, String eventName, Map<String, String> params) {
        MSDKBeaconUtil.reportEvent(isSuccess, eventName, params, false);
    }
}
