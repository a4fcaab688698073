/*
 * Content types of a notice, with the ints the JSON uses; NoticeInfo turns noticeContentType into
 * one of these through getEnum.
 */
package com.tencent.msdk.notice;

/**
 * What a notice holds: text, an image or a web page.
 */
public enum eMSG_CONTENTTYPE {
    eMSG_CONTENTTYPE_TEXT(0),
    eMSG_CONTENTTYPE_IMAGE(1),
    eMSG_CONTENTTYPE_WEB(2);

    private final int value;

    eMSG_CONTENTTYPE(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    /**
     * The constant with this value, or eMSG_CONTENTTYPE_TEXT for any other.
     */
    public static eMSG_CONTENTTYPE getEnum(int value) {
        for (eMSG_CONTENTTYPE item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // So a notice of an unknown type, such as 3, is shown as text.
        return eMSG_CONTENTTYPE_TEXT;
    }
}
