/*
 * Login channel together with the int form it crosses as.
 */
package com.tencent.gcloud.leap.common;

/**
 * Login channel; it travels as its int value.
 */
public enum ChannelType {
    Empty(0);

    private final int value;

    ChannelType(int value) {
        this.value = value;
    }

    public int Value() {
        return value;
    }

    /**
     * The constant with this value, or Empty for any other value.
     */
    public static ChannelType valueOf(int value) {
        // Overloads the enum's own valueOf(String), which matches by name. Here valueOf(0) gives
        // Empty and so does valueOf(7), so a decoded value is never null.
        for (ChannelType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return Empty;
    }
}
