package com.tencent.msdk.myapp.autoupdate;

/**
 * The game's observer of the self-update. Nothing here calls it yet.
 */
public interface WGSaveUpdateObserver {
}
