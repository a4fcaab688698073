package com.tencent.msdk.api;

/**
 * The game's observer of platform results. Nothing here calls it yet.
 */
public interface WGPlatformObserver {
}
