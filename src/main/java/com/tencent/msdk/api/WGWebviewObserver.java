package com.tencent.msdk.api;

/**
 * The game's observer of the web page. Nothing here calls it yet.
 */
public interface WGWebviewObserver {
}
