/*
 * Holds one notice's fields, each starting as empty text and the text content type, until
 * getBaseInfoFromJson overwrites them from a JSON object.
 */
package com.tencent.msdk.notice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notice from the core. The JSON form uses the field names without their "m":
 * {"noticeId", "noticeUrl", "noticeContentType": 0 text, 1 image, 2 web, "noticeTitle",
 * "noticeContent", "noticeHImgUrl", "noticeVImgUrl", "noticeContentWebUrl"}, and the time under
 * the key the caller names.
 */
public class NoticeInfo {
    public String mNoticeId = "";
    public String mNoticeUrl = "";
    public eMSG_CONTENTTYPE mNoticeContentType = eMSG_CONTENTTYPE.eMSG_CONTENTTYPE_TEXT;
    public String mNoticeTitle = "";
    public String mNoticeContent = "";
    public String mNoticeHImgUrl = "";
    public String mNoticeVImgUrl = "";
    public String mNoticeContentWebUrl = "";
    public String mNoticeTime = "";

    /**
     * Only noticeId and noticeContentType are required. If noticeContentType is missing,
     * JSONException is thrown after mNoticeId has already been replaced. Every other missing key
     * reads as empty text, and an unknown type number such as 7 becomes text through getEnum.
     */
    public void getBaseInfoFromJson(JSONObject json, String timeKey) throws JSONException {
        mNoticeId = json.getString("noticeId");
        mNoticeContentType = eMSG_CONTENTTYPE.getEnum(json.getInt("noticeContentType"));
        mNoticeUrl = json.optString("noticeUrl");
        mNoticeTitle = json.optString("noticeTitle");
        mNoticeContent = json.optString("noticeContent");
        mNoticeHImgUrl = json.optString("noticeHImgUrl");
        mNoticeVImgUrl = json.optString("noticeVImgUrl");
        mNoticeContentWebUrl = json.optString("noticeContentWebUrl");
        mNoticeTime = json.optString(timeKey);
    }
}
