/*
 * Wraps the Beacon reporting SDK. It starts Beacon with app, user and channel ids, reports named
 * events, and fetches two device identifiers: the older QIMEI, kept as matId, and the newer
 * qimei36. Both identifier lookups consult a cached copy first (SettingDBHelper, and for qimei36
 * also a static field) and only then query BeaconReport. They save any value they obtain and
 * answer through a MatIdCallback. An instance serves as the MSDKSensitiveInterface observer handed
 * to MSDKSensitive in initBeacon, which also pushes the current sensitive-info flag and JSON into
 * Beacon before starting it. Events can be given either as a Map or as a JSON string holding an
 * eventList array.
 */
package com.tencent.msdk.framework.tools;

import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventType;
import com.tencent.beacon.qimei.IAsyncQimeiListener;
import com.tencent.beacon.qimei.Qimei;
import com.tencent.msdk.api.MSDKSensitive;
import com.tencent.msdk.api.MSDKSensitiveInterface;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.tools.T;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold no fields. They only forward sensitive-info settings to BeaconReport, and
 * everything else is static.
 */
public class MSDKBeaconUtil implements MSDKSensitiveInterface {
    /**
     * Polling window in milliseconds for the first background matId fetch. With a one-second sleep
     * between tries, 10000 gives about ten attempts.
     */
    private static long sMatIdTimeOut = 10000;

    /**
     * 获取QIMEI时通过 {@link MatIdCallback#onSuccess(String)}回调返回的数据
     *
     */
    public interface MatIdCallback {
        /**
         * getQimei36 also calls this with null when Beacon's asynchronous lookup dispatches no new
         * QIMEI, so implementations must accept null.
         */
        void onSuccess(String qimei);

        //获取QIMEI超时或失败时回调
        void onTimeout();
    }

    /**
     * Last value read from getQimeiOld. It is written both by the polling thread and by the
     * synchronous path in reqMatid.
     */
    private static String mMatId = "";//获得的matid
    /**
     * Null means not yet loaded. Once it is non-null, getQimei36 answers from here without
     * touching the database or Beacon.
     */
    private static String qimei36 = null;//保存一份qimei36 不用频繁获取
    /**
     * Only the first reqMatid call that gets past the database and config checks starts the
     * polling thread. Later calls make a single synchronous query instead.
     */
    private static boolean firstGetQIMEI = true;

    private static final String KEY_BEACON_SENSOR_ENABLE = "BEACON_SENSOR_ENABLE";
    private static final String KEY_BEACON_CC_ENABLE = "BEACON_CC_ENABLE";
    private static final String KEY_BEACON_PAGE_PATH_ENABLE = "BEACON_PAGE_PATH_ENABLE";
    private static final String KEY_QIMEI36 = "qimei36";

    /**
     * Keys read from the JSON passed to setSensitiveInfo, each mapped to its own BeaconReport
     * setter.
     */
    private static final String MASK_BEACON_MAC_ADDRESS_KEY = "WiFiMacAddress";

    private static final String MASK_BEACON_ANDROID_ID_KEY = "AndroidID";

    private static final String MASK_BEACON_IMEI_KEY = "Imei";

    /**
     * 获取beacon的版本
     */
    public static String getBeaconVersion() {
        return "";
    }


    /**
     * 异步获取MatId
     */
    public static void reqMatid(MatIdCallback callback) {
        final MatIdCallback callbackWrapper = callback;
        // A stored matId answers immediately, with no Beacon call and no config check.
        String matId = SettingDBHelper.get("matId");
        if (!T.ckIsEmpty(matId)) {
            callback.onSuccess(matId);
            return;
        }
        // When configuration turns Beacon off, the caller gets onTimeout at once.
        if (!ConfigManager.needBeacon(MSDKEnv.getInstance().application)) {
            MLog.e("Beacon SDK has been closed!");
            callback.onTimeout();
            return;
        }
        if (firstGetQIMEI) {
            firstGetQIMEI = false;
            new Thread() {
                public void run() {
                    setName(MSDKThreadTool.getThreadName("Beacon"));
                    long start = System.currentTimeMillis();
                    // Each pass queries Beacon and stops at the first old QIMEI for which
                    // T.ckIsEmpty does not hold, saving it and calling onSuccess. Otherwise it
                    // sleeps a second and tries again until the window ends.
                    while (System.currentTimeMillis() < start + sMatIdTimeOut) {
                        try {
                            Qimei qimei = BeaconReport.getInstance().getQimei();
                            if (qimei != null) {
                                mMatId = qimei.getQimeiOld();
                                if (!T.ckIsEmpty(mMatId)) {
                                    MLog.i("Async Got QIMEI: " + mMatId);
                                    SettingDBHelper.save("matId", mMatId);
                                    callbackWrapper.onSuccess(mMatId);
                                    return;
                                }
                            }
                            sleep(1000);
                        } catch (InterruptedException e) {
                            MLog.e(e);
                            callbackWrapper.onTimeout();
                            return;
                        } catch (Exception e) {
                            MLog.e(e);
                            callbackWrapper.onTimeout();
                            return;
                        }
                    }
                    // Reached only after the whole window passes without a usable value.
                    MLog.w("Async Get QIMEI timeout(getQIMEI)!");
                    callbackWrapper.onTimeout();
                }
            }.start();
        } else {
            // Single attempt on the caller's thread. If Beacon returns null, mMatId keeps whatever
            // an earlier read left in it.
            Qimei qimei = BeaconReport.getInstance().getQimei();
            if (qimei != null) {
                mMatId = qimei.getQimeiOld();
            }
            MLog.i("Get QIMEI: " + mMatId);
            if (!T.ckIsEmpty(mMatId)) {
                SettingDBHelper.save("matId", mMatId);
                callbackWrapper.onSuccess(mMatId);
            } else {
                callback.onTimeout();
            }
        }
    }

    /**
     * 获取qimei36
     *
     */
    public static void getQimei36(final MatIdCallback callback) {
        if (callback == null) {
            MLog.e("call back is empty, return!");
            return;
        }

        // Sources are tried in order: the static field, then the settings database, then a
        // synchronous Beacon read, then an asynchronous Beacon read.
        if (qimei36 != null) {
            callback.onSuccess(qimei36);
            return;
        }

        // 从Setting DB获取
        qimei36 = SettingDBHelper.get(KEY_QIMEI36);
        if (!T.ckIsEmpty(qimei36)) {
            MLog.i("Get qimei36 from Setting db:" + qimei36);
            callback.onSuccess(qimei36);
            return;
        }
        Qimei qimeiLocal = BeaconReport.getInstance().getQimei();

        boolean gotQimei36 = false;
        // Any non-null new QIMEI is accepted and is persisted before the callback runs.
        if (qimeiLocal != null && qimeiLocal.getQimeiNew() != null) {
            gotQimei36 = true;
            qimei36 = qimeiLocal.getQimeiNew();
            MLog.i("Get qimei36 from qimeiLocal:" + qimeiLocal.getQimeiNew());
        }
        if (gotQimei36) {
            SettingDBHelper.save(KEY_QIMEI36, qimei36);
            callback.onSuccess(qimei36);
        } else {
            // 没拿到的话, 异步获取
            MLog.i("Getting qimei36 from qimei async");
            // Returns without waiting; the callback fires later from the listener.
            BeaconReport.getInstance().getQimei(new IAsyncQimeiListener() {
                @Override
                public void onQimeiDispatch(Qimei qimei) {
                    MLog.i("qimei36 from onQimeiDispatch " + qimei);
                    if (qimei != null && qimei.getQimeiNew() != null) {
                        qimei36 = qimei.getQimeiNew();
                        SettingDBHelper.save(KEY_QIMEI36, qimei36);
                        callback.onSuccess(qimei36);
                    } else {
                        // A failed asynchronous lookup is reported as onSuccess(null), not
                        // onTimeout.
                        callback.onSuccess(null);
                    }
                }
            });
        }
    }


    public static void initBeacon(String appId, String openId, String channelId) {
        MLog.i("Beacon init, appid:" + appId + " openId:" + openId + " channelId:" + channelId);

        // The observer is registered and then given the current permission flag and sensitive JSON
        // directly, so Beacon starts with those values applied.
        MSDKBeaconUtil observer = new MSDKBeaconUtil();
        MSDKSensitive.RegistSensitiveObserver(observer);
        boolean couldCollectSensitiveInfo = MSDKSensitive.getCouldCollectSensitiveInfo();
        observer.setCouldCollectSensitiveInfo(couldCollectSensitiveInfo);

        String sensitiveInfoJson = MSDKSensitive.getSensitiveInfo();
        observer.setSensitiveInfo(sensitiveInfoJson);
        // Beacon logging follows the needStatLog setting from ConfigManager.
        BeaconReport.getInstance().setLogAble(ConfigManager
                .needStatLog(MSDKEnv.getInstance().application));

        // Built with no builder options, so start receives the builder's defaults.
        BeaconConfig config =
                BeaconConfig
                        .builder()
                        .build();

        // App version, channel and user id are set first, and start comes last.
        BeaconReport.getInstance().setAppVersion(MSDKEnv.getInstance().getAppVersion());

        BeaconReport.getInstance().setChannelID(channelId);

        BeaconReport.getInstance().setUserID(openId);

        BeaconReport.getInstance().start(MSDKEnv.getInstance().application, appId, config);
    }


    /*
     * 传设置openid给灯塔T图使用
     */
    public static void setLoginStateToBeasonSDK(String openId) {
        // Lets a login update the user id after initBeacon has already set it.
        MLog.i("Beacon set openid:" + openId);
        BeaconReport.getInstance().setUserID(openId);
    }

    public static void reportEvent(boolean isSuccess, String name, Map<String, String> params, boolean isRealTime) {
        EventType type;
        // isRealTime selects REALTIME, and anything else is sent as NORMAL.
        if (!isRealTime) {
            type = EventType.NORMAL;
        } else {
            type = EventType.REALTIME;
        }
        BeaconEvent event = BeaconEvent.builder()
                .withCode(name)
                .withParams(params)
                .withType(type)
                .withIsSucceed(isSuccess)
                .build();
        BeaconReport.getInstance().report(event);
        // The log line is built after reporting. For example, {a=1, b=2} logs as "a=1&b=2&", with
        // a trailing "&" and in the map's iteration order. A null map logs an empty params string.
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            Set<Map.Entry<String, String>> eventSet = params.entrySet();
            Iterator<Map.Entry<String, String>> it = eventSet.iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append("&");
            }
        }
        MLog.i("EventName=" + name + "&isok=" + isSuccess + "&params=" + sb.toString());
    }


    /**
     * Same as the four-argument version with the success flag fixed to true.
     */
    public static void reportEvent(String name, String paramsJson, boolean isRealTime) {
        reportEvent(true, name, paramsJson, isRealTime);
    }

    public static void reportEvent(boolean isSuccess, String name, String paramsJson, boolean isRealTime) {
        Map<String, String> params;
        try {
            // Expected shape: {"eventList":[{"key":"k","value":"v"}]}. An entry missing key or
            // value uses "", and a repeated key keeps its last value.
            JSONObject json = new JSONObject(paramsJson);
            if (null != json) {
                if (json.has("eventList")) {
                    params = new HashMap<String, String>();
                    JSONArray jsonArray = json.getJSONArray("eventList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        String key = "";
                        String value = "";
                        if (jo.has("key")) {
                            key = jo.getString("key");
                        }
                        if (jo.has("value")) {
                            value = jo.getString("value");
                        }
                        params.put(key, value);
                    }
                    MSDKBeaconUtil.reportEvent(isSuccess, name, params, isRealTime);
                } else {
                    MLog.w("Json has not key of eventList");
                }
            } else {
                MLog.w("Get eventList json is null;");
            }
        } catch (JSONException e1) {
            MLog.w("reportEvent failed!eventName:" + name + " paramsJsonStr:" + paramsJson);
        }
    }


    @Override
    public void setCouldCollectSensitiveInfo(boolean couldCollect) {
        MLog.i("BeaconUtil setCouldCollectSensitiveInfo:" + couldCollect);
        // Passes the permission flag to Beacon's setCollectProcessInfo.
        BeaconReport.getInstance().setCollectProcessInfo(couldCollect);
    }

    @Override
    public void setSensitiveInfo(String json) {
        MLog.i("BeaconUtil setSensitiveInfo:" + json);
        // When T.ckIsEmpty holds for the JSON, Beacon's current values are left unchanged.
        if (T.ckIsEmpty(json)) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(json);
            BeaconReport beaconReport = BeaconReport.getInstance();
            // Each of the three keys is applied independently, and absent keys leave the matching
            // Beacon value untouched.
            if (jo.has(MASK_BEACON_ANDROID_ID_KEY)) {
                String androidID = jo.getString(MASK_BEACON_ANDROID_ID_KEY);
                MLog.i("Set AndroidID to Beacon:" + androidID);
                beaconReport.setAndroidID(androidID);
            }
            if (jo.has(MASK_BEACON_MAC_ADDRESS_KEY)) {
                String mac = jo.getString(MASK_BEACON_MAC_ADDRESS_KEY);
                MLog.i("Set " + MASK_BEACON_MAC_ADDRESS_KEY + " to Beacon:" + mac);
                beaconReport.setMac(mac);
            }
            if (jo.has(MASK_BEACON_IMEI_KEY)) {
                String imei = jo.getString(MASK_BEACON_IMEI_KEY);
                MLog.i("Set " + MASK_BEACON_IMEI_KEY + " to Beacon:" + imei);
                beaconReport.setImei(imei);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
