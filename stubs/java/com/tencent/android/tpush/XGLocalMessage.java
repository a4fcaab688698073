package com.tencent.android.tpush;

import java.util.HashMap;

/**
 * Stand-in for the Xinge push SDK's local notification: the values it is given, for
 * XGPushManager to keep.
 */
public class XGLocalMessage {
    public int type = 1;
    public String title = "";
    public String content = "";
    public String date = "";
    public String hour = "";
    public String min = "";
    public String intent = "";
    public String url = "";
    public String activity = "";
    public int actionType = 1;
    public long builderId;
    public HashMap<String, Object> customContent = new HashMap<String, Object>();
    public String iconRes = "";
    public int iconType;
    public int lights = 1;
    public String packageDownloadUrl = "";
    public String packageName = "";
    public int ring = 1;
    public String ringRaw = "";
    public String smallIcon = "";
    public int styleId;
    public int vibrate = 1;

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setAction_type(int actionType) {
        this.actionType = actionType;
    }

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public void setCustomContent(HashMap<String, Object> customContent) {
        this.customContent = customContent;
    }

    public void setIcon_res(String iconRes) {
        this.iconRes = iconRes;
    }

    public void setIcon_type(int iconType) {
        this.iconType = iconType;
    }

    public void setLights(int lights) {
        this.lights = lights;
    }

    public void setPackageDownloadUrl(String packageDownloadUrl) {
        this.packageDownloadUrl = packageDownloadUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRing(int ring) {
        this.ring = ring;
    }

    public void setRing_raw(String ringRaw) {
        this.ringRaw = ringRaw;
    }

    public void setSmall_icon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setStyle_id(int styleId) {
        this.styleId = styleId;
    }

    public void setVibrate(int vibrate) {
        this.vibrate = vibrate;
    }
}
