/*
 * Wake-up states and their int form; only Success is defined.
 */
package com.tencent.gcloud.leap.common;

/**
 * Wake-up state; it travels as its int value.
 */
public enum WakeupState {
    Success(0);

    private final int value;

    WakeupState(int value) {
        this.value = value;
    }

    public int Value() {
        return value;
    }

    /**
     * The constant with this value, or Success for any other value.
     */
    public static WakeupState valueOf(int value) {
        for (WakeupState item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Only 0 matches, yet every other value also returns Success, so valueOf(3) reads as
        // Success too.
        return Success;
    }
}
