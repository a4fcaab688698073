/*
 * Puts one int into a params map under "operate" and reports it as a successful event; for
 * example, operate 3 sends {operate: "3"}.
 */
package com.tencent.msdk.sdkwrapper.realname;

import com.tencent.msdk.sdkwrapper.DataStatistics.DataStatistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the real-name web page did, as the statistics event "ReportRealNameData".
 */
public class RealNameWrapper {
    public static void reportData(int operate) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("operate", String.valueOf(operate));
        DataStatistics.getInstance().ReportStatEvent(true, "ReportRealNameData", params);
    }
}
