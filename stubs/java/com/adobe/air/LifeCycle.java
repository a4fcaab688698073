package com.adobe.air;

/**
 * Stand-in: the three AIR activity-wrapper callbacks in one interface, so one object can register
 * for all of them.
 */
public interface LifeCycle extends AndroidActivityWrapper.ActivityResultCallback,
        AndroidActivityWrapper.StateChangeCallback, AndroidActivityWrapper.InputEventCallback {
}
