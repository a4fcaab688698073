package com.tencent.msdk.api;

/**
 * The game's observer of the embedded web view. Nothing here calls it yet.
 */
public interface WGEmbeddedWebViewObserver {
}
