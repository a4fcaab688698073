/*
 * Caches the resource ids the notice screens need as static fields, found by name in the calling
 * app's package. Each loadXLayout call fills the shared ids through loadCommon, then those of one
 * content type. A screen must therefore call the loader for its type before reading the fields;
 * fields of types never loaded stay 0.
 */
package com.tencent.msdk.notice;

import android.content.Context;

/**
 * The notice screens' resources, each named after its field and found by name; 0 when missing.
 */
public class NoticeResID {
    public static int layout_text_notice;
    public static int layout_text_notice_url;
    public static int layout_image_notice;
    public static int layout_image_notice_url;
    public static int layout_web_notice;
    public static int layout_web_notice_url;
    public static int notice_alert_drawable;
    public static int morebtn;
    public static int alertNoticeImage;
    public static int noticeTitle;
    public static int noticeContent;
    public static int confirmbtn;
    public static int noticeContentLine;
    public static int tempLoadLayer;
    public static int tempLoadFailed;

    /**
     * getIdentifier returns 0 when the app has no resource of that name and type, so a missing
     * resource shows up as a 0 field rather than an exception.
     */
    private static int find(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * These ids are used by every notice layout; each loader runs this again, which just looks the
     * same names up once more.
     */
    private static void loadCommon(Context context) {
        notice_alert_drawable = find(context, "notice_alert_drawable", "drawable");
        morebtn = find(context, "morebtn", "id");
        alertNoticeImage = find(context, "alertNoticeImage", "id");
        noticeContent = find(context, "noticeContent", "id");
        confirmbtn = find(context, "confirmbtn", "id");
    }

    public static void loadTextLayout(Context context) {
        loadCommon(context);
        layout_text_notice = find(context, "layout_text_notice", "layout");
        layout_text_notice_url = find(context, "layout_text_notice_url", "layout");
        // Only the text loader looks up noticeTitle; after loading only image or web layouts it
        // stays 0, or keeps a value from an earlier text load.
        noticeTitle = find(context, "noticeTitle", "id");
    }

    public static void loadImageLayout(Context context) {
        loadCommon(context);
        layout_image_notice = find(context, "layout_image_notice", "layout");
        layout_image_notice_url = find(context, "layout_image_notice_url", "layout");
    }

    public static void loadWebLayout(Context context) {
        loadCommon(context);
        layout_web_notice = find(context, "layout_web_notice", "layout");
        layout_web_notice_url = find(context, "layout_web_notice_url", "layout");
        // The web layouts' content line and its loading and load-failed views are looked up only
        // here.
        noticeContentLine = find(context, "noticeContentLine", "id");
        tempLoadLayer = find(context, "tempLoadLayer", "id");
        tempLoadFailed = find(context, "tempLoadFailed", "id");
    }
}
