/*
 * Pay channels and their int form.
 */
package com.tencent.gcloud.leap.pay;

/**
 * Pay channel; it travels as its int value.
 */
public enum PayChannel {
    Unknown(0),
    UNLIMITED(1);

    private final int value;

    PayChannel(int value) {
        this.value = value;
    }

    public int Value() {
        return value;
    }

    /**
     * The constant with this value, or Unknown for any other value.
     */
    public static PayChannel valueOf(int value) {
        // Scans values() on every call; with two constants that is at most two checks.
        for (PayChannel item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Only 0 and 1 match. valueOf(1) gives UNLIMITED, and valueOf(2) falls to Unknown.
        return Unknown;
    }
}
