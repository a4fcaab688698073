/*
 * Sign-in states and their int form; only Unknown is defined.
 */
package com.tencent.gcloud.leap.common;

/**
 * Signing state reported by OnStateChangeProc; it travels as its int value.
 */
public enum SigningState {
    Unknown(0);

    private final int value;

    SigningState(int value) {
        this.value = value;
    }

    public int Value() {
        return value;
    }

    /**
     * The constant with this value, or Unknown for any other value.
     */
    public static SigningState valueOf(int value) {
        // Every int, 0 or any other, maps to Unknown, the only constant, so a decoded state is
        // never null.
        for (SigningState item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return Unknown;
    }
}
