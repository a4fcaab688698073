/*
 * Thin reflective wrappers around a data-reporting singleton plus one static switch in an MSDK v3
 * class. Each call looks up the singleton again through getTDMInstance and invokes a public method
 * by name and exact parameter types. The shared tdmReportDisabled flag, set only by initTDM,
 * decides whether any TDM call goes ahead. The v3 sensitive-info switch in enableDeviceInfo
 * ignores that flag.
 */
package com.tencent.gcloud.msdk.core.policy;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * MSDKPolicy TDM(数据上报)模块帮助类
 * Every call goes through reflection, so the TDM and MSDK v3 classes are optional at runtime. A
 * missing class or method is logged, never thrown.
 */
public class MSDKPolicyTDMHelper {

    /**
     * Static and shared by all methods. It stays false until initTDM runs, so report and enable
     * calls made before init still reach TDM. Once it is true, every TDM call returns early until
     * initTDM is called again with false.
     */
    private static boolean tdmReportDisabled = false;
    private static final String TDM_CLASS_NAME = "com.tencent.tdm.TDataMaster";
    private static final String MSDK_SENSITIVE_CLASS_V3 = "com.tencent.msdk.api.MSDKSensitive";

    /**
     * 反射获取 TDM 实例
     * @return TDM实例，获取失败时为空
     */
    private static Object getTDMInstance() {
        Object tdm = null;
        try {
            Class<?> tDataMasterClass = Class.forName(TDM_CLASS_NAME);
            // getInstance must be a public static method with no arguments, because it is invoked
            // with a null receiver. Nothing is cached, so the lookup is repeated on every call.
            Method getInstanceMethod = tDataMasterClass.getMethod("getInstance");
            tdm = getInstanceMethod.invoke(null);
        } catch (Exception e) {
            // Failures here go only to the stack trace, not MSDKPolicyLog. Callers just see null
            // and log "tdm is null".
            e.printStackTrace();
        }
        return tdm;
    }

    /**
     * 反射TDM的 initialize 方法
     * @param context 上下文
     * @param disableReport 是否禁用TDM上报
     */
    public static void initTDM(Context context, boolean disableReport) {

        // The flag is stored before the early return, so passing true turns off every later TDM
        // call without initialize ever running.
        tdmReportDisabled = disableReport;

        if (tdmReportDisabled) {
            return;
        }

        MSDKPolicyLog.i(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "initTDM start");
        try {
            Object tdm = getTDMInstance();
            if (tdm != null) {
                Method initializeMethod = tdm.getClass().getMethod("initialize");
                initializeMethod.invoke(tdm);
            } else {
                MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, " tdm is null");
            }
        } catch (Exception e) {
            // An InvocationTargetException, raised when the target method itself throws, often has
            // a null message, so a fixed text is logged instead.
            MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, e.getMessage() == null ? "failed with invocation of initialize" : e.getMessage());
        }
    }

    /**
     * 反射MSDKv3的 setCouldCollectSensitiveInfo 方法及TDM的 enableDeviceInfo 方法
     * @param context 上下文
     * @param enable 收集开关
     */
    public static void enableDeviceInfo(Context context, boolean enable) {

        try {
            MSDKPolicyLog.i(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "Enable msdkv3 device info:" + enable);
            // This v3 step runs before the flag check, so it happens even when TDM reporting is
            // disabled. A missing v3 class is only logged, and the TDM step still follows.
            Class<?> msdkSensitiveClass = Class.forName(MSDK_SENSITIVE_CLASS_V3);
            Method enableDeviceInfoMethod = msdkSensitiveClass.getMethod("setCouldCollectSensitiveInfo", boolean.class);
            // A null receiver is used because the method is static; enable is boxed for invoke and
            // unboxed for the boolean parameter.
            enableDeviceInfoMethod.invoke(null, enable);
        } catch (Exception e) {
            MSDKPolicyLog.i(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "failed msdk v3 enable device info:" + e.getMessage());
        }

        if (tdmReportDisabled) {
            return;
        }

        MSDKPolicyLog.i(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "enableDeviceInfo start with " + enable);

        try {
            Object tdm = getTDMInstance();
            if (tdm != null) {
                Method enableDeviceInfoMethod = tdm.getClass().getMethod("enableDeviceInfo", boolean.class);
                enableDeviceInfoMethod.invoke(tdm, enable);
            } else {
                MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, " tdm is null");
            }
        } catch (Exception e) {
            MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, e.getMessage() == null ? "failed with invocation of enableDeviceInfo" : e.getMessage());
        }
    }

    /**
     * 反射TDM的 reportEvent 方法
     * @param context 上下文
     * @param sourceId 来源ID
     * @param eventName 事件名
     * @param info 事件信息
     */
    public static void reportEvent(Context context, int sourceId, String eventName, Map<String, String> info) {

        if (tdmReportDisabled) {
            return;
        }

        MSDKPolicyLog.i(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "reportEvent start with srcID: " + sourceId + " eventName: " + eventName + " evenInfo: " + info);
        try {
            Object tdm = getTDMInstance();
            if (tdm != null) {
                // getMethod matches declared parameter types exactly, so the target must take
                // (int, String, Map) and not a HashMap or Integer. sourceId is boxed for invoke
                // and unboxed for the call.
                Method reportEventMethod = tdm.getClass().getMethod("reportEvent", int.class, String.class, Map.class);
                reportEventMethod.invoke(tdm, sourceId, eventName, info);
            } else {
                MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, " tdm is null");
            }
        } catch (Exception e) {
            // Unlike the other wrappers, a failed report is logged at error level.
            MSDKPolicyLog.e(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, e.getMessage() == null ? "failed with invocation of reportEvent" : e.getMessage());
        }
    }

    /**
     * 反射TDM的 enableReport 方法
     * @param context 上下文
     * @param enable tdm上报的开关
     */
    public static void enableReport(Context context, boolean enable) {

        if (tdmReportDisabled) {
            return;
        }

        MSDKPolicyLog.i(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "enableReport start with " + enable);
        try {
            Object tdm = getTDMInstance();
            if (tdm != null) {
                Method enableReport = tdm.getClass().getMethod("enableReport", boolean.class);
                enableReport.invoke(tdm, enable);
            } else {
                MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, " tdm is null");
            }
        } catch (Exception e) {
            MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, e.getMessage() == null ? "failed with invocation of enableReport" : e.getMessage());
        }
    }

    /**
     * 生成event信息Map
     * @param key 键
     * @param value 值
     * @return event map
     */
    public static Map<String, String> getEventInfoMap(String key, String value) {
        // Returns a new mutable single-entry map, so callers can add more keys before passing it
        // to reportEvent. HashMap also accepts a null key or value.
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
