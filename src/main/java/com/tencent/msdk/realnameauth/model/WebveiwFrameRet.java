/*
 * Mutable holder; buttons starts as an empty list, so callers can add ButtonInfo entries without a
 * null check.
 */
package com.tencent.msdk.realnameauth.model;

import java.util.ArrayList;
import java.util.List;

/**
 * How the dialog web view is framed: its URL, whether the title bar and title show, and the
 * title bar's buttons.
 */
public class WebveiwFrameRet {
    public String openurl;
    public boolean showTitleBar;
    public boolean showTitle;
    public List<ButtonInfo> buttons = new ArrayList<ButtonInfo>();
}
