package com.tencent.msdk.api;

/**
 * The game's observer of group results. Nothing here calls it yet.
 */
public interface WGGroupObserver {
}
