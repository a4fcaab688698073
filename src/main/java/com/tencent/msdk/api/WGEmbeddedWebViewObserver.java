/*
 * Callbacks the game implements to follow the embedded page: progress for each url, the page
 * closing, and JSON sent by page scripts.
 */
package com.tencent.msdk.api;

/**
 * The game's observer of the embedded web view: loading progress, closing, and the page's calls
 * that MSDK does not handle.
 */
public interface WGEmbeddedWebViewObserver {
    void OnWebProgressChanged(String url, float progress);

    void OnWebClose();

    void OnJsCallback(String json);
}
