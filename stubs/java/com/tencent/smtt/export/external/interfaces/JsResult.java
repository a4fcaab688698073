package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the X5 browser's answer to a JavaScript dialog; it hands on to Android's. */
public class JsResult {
    protected final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void cancel() {
        result.cancel();
    }

    public void confirm() {
        result.confirm();
    }
}
