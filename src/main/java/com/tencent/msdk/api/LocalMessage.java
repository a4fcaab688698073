/*
 * Holds one local notification's settings, named as in the game's JSON, so the field names keep
 * their underscores. Unset fields keep their defaults, and toString shows every field for logging.
 * No getter or setter converts or checks anything: a setter stores null, an empty string or any
 * number just as given.
 */
package com.tencent.msdk.api;

/**
 * A local push notification that the game hands over as JSON. -1 and "" mean not set, and
 * leave the push service's own default in place.
 */
public class LocalMessage {
    /**
     * -1 marks an int field as unset, so 0 remains a value the game can choose.
     */
    private int type = -1;
    private int action_type = -1;
    private int icon_type = -1;
    private int lights = -1;
    private int ring = -1;
    private int vibrate = -1;
    private int style_id = -1;
    /**
     * The only long field; its -1 default also means unset.
     */
    private long builderId = -1;
    private String content = "";
    private String custom_content = "";
    /**
     * A name held as text, not an Android Activity object.
     */
    private String activity = "";
    private String packageDownloadUrl = "";
    private String icon_res = "";
    private String packageName = "";
    /**
     * date, hour and min are text like the other fields, so "" means unset and no range is checked
     * here.
     */
    private String date = "";
    private String hour = "";
    private String intent = "";
    private String min = "";
    private String title = "";
    /**
     * Kept as text; nothing here parses it.
     */
    private String url = "";
    private String ring_raw = "";
    private String small_icon = "";

    public int getType() {
        return type;
    }

    /**
     * Any int is kept, and setting -1 puts the field back to unset.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public int getIcon_type() {
        return icon_type;
    }

    public void setIcon_type(int icon_type) {
        this.icon_type = icon_type;
    }

    public int getLights() {
        return lights;
    }

    public void setLights(int lights) {
        this.lights = lights;
    }

    public int getRing() {
        return ring;
    }

    public void setRing(int ring) {
        this.ring = ring;
    }

    public int getVibrate() {
        return vibrate;
    }

    public void setVibrate(int vibrate) {
        this.vibrate = vibrate;
    }

    public int getStyle_id() {
        return style_id;
    }

    public void setStyle_id(int style_id) {
        this.style_id = style_id;
    }

    public long getBuilderId() {
        return builderId;
    }

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public String getContent() {
        return content;
    }

    /**
     * A null here replaces the "" default, and toString then prints null.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getCustom_content() {
        return custom_content;
    }

    public void setCustom_content(String custom_content) {
        this.custom_content = custom_content;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getPackageDownloadUrl() {
        return packageDownloadUrl;
    }

    public void setPackageDownloadUrl(String packageDownloadUrl) {
        this.packageDownloadUrl = packageDownloadUrl;
    }

    public String getIcon_res() {
        return icon_res;
    }

    public void setIcon_res(String icon_res) {
        this.icon_res = icon_res;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRing_raw() {
        return ring_raw;
    }

    public void setRing_raw(String ring_raw) {
        this.ring_raw = ring_raw;
    }

    public String getSmall_icon() {
        return small_icon;
    }

    public void setSmall_icon(String small_icon) {
        this.small_icon = small_icon;
    }

    @Override
    public String toString() {
        // Strings print unquoted, so "" shows as nothing after '=' and null shows as null. A fresh
        // object prints type=-1 and content= with nothing after the sign.
        return "LocalMessage{"
                + "type=" + type
                + ", action_type=" + action_type
                + ", icon_type=" + icon_type
                + ", lights=" + lights
                + ", ring=" + ring
                + ", vibrate=" + vibrate
                + ", style_id=" + style_id
                + ", builderId=" + builderId
                + ", content=" + content
                + ", custom_content=" + custom_content
                + ", activity=" + activity
                + ", packageDownloadUrl=" + packageDownloadUrl
                + ", icon_res=" + icon_res
                + ", packageName=" + packageName
                + ", date=" + date
                + ", hour=" + hour
                + ", intent=" + intent
                + ", min=" + min
                + ", title=" + title
                + ", url=" + url
                + ", ring_raw=" + ring_raw
                + ", small_icon=" + small_icon
                + "}";
    }
}
