package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the X5 browser's chrome-client interface; only its custom-view callback is used. */
public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
