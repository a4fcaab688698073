package com.tencent.gcloud.msdk.core.policy;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * MSDKPolicy TDM(数据上报)模块帮助类
 */

public class MSDKPolicyTDMHelper {

    /**
     * False until initTDM says otherwise, so calls made before initTDM still go to TDM. Once true,
     * every TDM call is skipped.
     */
    private static boolean tdmReportDisabled = false;

    private static final String MSDK_SENSITIVE_CLASS_V3 = "com.tencent.msdk.api.MSDKSensitive";

    private static final String TDM_CLASS_NAME = "com.tencent.tdm.TDataMaster";

    /**
     * 使用反射获取上报模块实例
     * @return 上报模块实例，获取失败时为空
     */
    private static Object getTDMInstance () {
        Object tdmInstance = null;
        try {
            Class<?> tdmClz = Class.forName(TDM_CLASS_NAME);
            Method getInstanceMethod = tdmClz.getMethod("getInstance");
            tdmInstance = getInstanceMethod.invoke(null);
        } catch (Exception e){
            e.printStackTrace();
        }
        return tdmInstance;
    }

    /**
     * 初始化TDM的上报模块
     * @param context 上下文
     * @param reportDisable 是否禁用上报
     */
    public static void initTDM (Context context, boolean reportDisable) {
        // Stored before the check, so a later call with false turns reporting back on.
        tdmReportDisabled = reportDisable;
        if ( !tdmReportDisabled) {
            MSDKPolicyLog.i(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "initTDM start");
            try {
                Object tdmInstance = getTDMInstance();

                if (tdmInstance != null) {
                    // The runtime class must expose a public no-argument initialize method.
                    Method tdmMethod = tdmInstance.getClass().getMethod("initialize");
                    tdmMethod.invoke(tdmInstance);
                } else {
                    MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, " tdm is null");
                }

            } catch (Exception e) {
                // Exceptions from reflection may carry no message, so a fixed text keeps the log
                // readable.
                String msg = (e.getMessage() == null) ? "failed with invocation of initialize" : e.getMessage();
                MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, msg);
            }
        }
    }

    /**
     * 设置是否默认上报设备信息
     * @param context 上下文
     * @param enable 是否上报
     */
    public static void enableDeviceInfo(Context context, boolean enable) {
        // The v3 adaptation runs regardless of tdmReportDisabled. Its failure is logged and does
        // not stop the TDM step below.
        try {
            // For msdk v3 adapt
            MSDKPolicyLog.i(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "Enable msdkv3 device info:" + enable);
            Class<?> v3Clz = Class.forName(MSDK_SENSITIVE_CLASS_V3);

            Method enableDeviceInfoMethod = v3Clz.getMethod("setCouldCollectSensitiveInfo", boolean.class);
            enableDeviceInfoMethod.invoke(null, enable);
        } catch (Exception e) {
            MSDKPolicyLog.i(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "failed msdk v3 enable device info:" + e.getMessage());
        }

        if (!tdmReportDisabled) {
            MSDKPolicyLog.i(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "enableDeviceInfo start with " + enable);
            try {
                Object tdmInstance = getTDMInstance();
                if (tdmInstance != null) {
                    Method enableDeviceInfoMethod = tdmInstance.getClass().getMethod("enableDeviceInfo", boolean.class);
                    enableDeviceInfoMethod.invoke(tdmInstance, enable);
                } else {
                    MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, " tdm is null");
                }

            } catch (Exception e) {
                String msg = (e.getMessage() == null) ? "failed with invocation of enableDeviceInfo" : e.getMessage();
                MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, msg);
            }
        }
    }

    /**
     * 事件上报入口
     * @param context 上下文
     * @param srcID 事件源ID
     * @param eventName 事件名称
     * @param eventInfo 事件信息
     */
    public static void reportEvent(Context context, int srcID, String eventName, Map<String, String> eventInfo) {
        if (!tdmReportDisabled) {
            // Logs the whole eventInfo map at info level.
            MSDKPolicyLog.i(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "reportEvent start with srcID: " + srcID + " eventName: " + eventName + " evenInfo: " + eventInfo);
            try {
                Object tdmInstance = getTDMInstance();

                if (tdmInstance != null) {
                    // The parameter types must match exactly; invoke boxes srcID.
                    Method reportEventMethod = tdmInstance.getClass().getMethod("reportEvent", int.class, String.class, Map.class);
                    reportEventMethod.invoke(tdmInstance, srcID, eventName, eventInfo);
                } else {
                    MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, " tdm is null");
                }

            } catch (Exception e) {
                String msg = (e.getMessage() == null) ? "failed with invocation of reportEvent" : e.getMessage();
                // Unlike the other methods, failures here are logged as errors.
                MSDKPolicyLog.e(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, msg);
            }
        }
    }

    /**
     * 设置上报开关
     * @param context 上下文
     * @param enable 是否开启
     */
    public static void enableReport(Context context, boolean enable) {
        if (!tdmReportDisabled) {
            MSDKPolicyLog.i(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "enableReport start with " + enable);

            try {
                Object tdmInstance = getTDMInstance();

                if (tdmInstance != null) {
                    Method enableReportMethod = tdmInstance.getClass().getMethod("enableReport", boolean.class);
                    enableReportMethod.invoke(tdmInstance, enable);
                } else {
                    MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, " tdm is null");
                }

            } catch (Exception e) {
                String msg = (e.getMessage() == null) ? "failed with invocation of enableReport" : e.getMessage();
                MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, msg);
            }
        }
    }

    /**
     * 构造只含一个键值对的事件信息
     * @param customKey 自定义key
     * @param value 当前值
     * @return 上报内容
     */
    public static Map<String, String> getEventInfoMap (String customKey, String value) {
        // Returns a mutable HashMap; a null key or value is stored as given.
        Map<String, String> map = new HashMap<>();
        map.put(customKey, value);
        return map;
    }
}
