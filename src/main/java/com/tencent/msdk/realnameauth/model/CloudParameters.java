/*
 * Parses the cloud reply into public fields; ret stays -1 unless a valid object supplies it.
 */
package com.tencent.msdk.realnameauth.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The real-name check's cloud settings: a result code and the pop-up image for each orientation,
 * read from JSON keys of the same names.
 */
public class CloudParameters {
    public int ret = -1;
    public String imageHorizontalUrl;
    public String imageHorizontalKey;
    public String imageVerticalUrl;
    public String imageVerticalKey;

    /**
     * Text that is not a JSON object leaves ret at -1.
     */
    public void parseJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing ret key also gives -1, and missing image keys give empty strings. After a
            // parse failure the image fields keep whatever an earlier parse set, which is null at
            // first.
            ret = object.optInt("ret", -1);
            imageHorizontalUrl = object.optString("imageHorizontalUrl");
            imageHorizontalKey = object.optString("imageHorizontalKey");
            imageVerticalUrl = object.optString("imageVerticalUrl");
            imageVerticalKey = object.optString("imageVerticalKey");
        } catch (JSONException e) {
            ret = -1;
        }
    }
}
