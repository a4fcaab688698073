package com.tencent.msdk.api;

/**
 * The game's observer of real-name results. Nothing here calls it yet.
 */
public interface WGRealNameAuthObserver {
}
