package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the X5 browser's answer to a JavaScript prompt; it hands on to Android's. */
public class JsPromptResult extends JsResult {
    public JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
    }

    public void confirm(String value) {
        ((android.webkit.JsPromptResult) result).confirm(value);
    }
}
