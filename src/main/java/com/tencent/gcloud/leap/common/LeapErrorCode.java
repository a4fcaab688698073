/*
 * Error codes of Leap results and their int form.
 */
package com.tencent.gcloud.leap.common;

/**
 * Error code of a LeapResult; it travels as its int value.
 */
public enum LeapErrorCode {
    Success(0),
    InvalidArgument(1),
    InnerError(2);

    private final int value;

    LeapErrorCode(int value) {
        this.value = value;
    }

    public int Value() {
        return value;
    }

    /**
     * The constant with this value, or InnerError for any other value.
     */
    public static LeapErrorCode valueOf(int value) {
        for (LeapErrorCode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // An unknown code falls to InnerError. For example, valueOf(1) gives InvalidArgument and
        // valueOf(9) gives InnerError, so an unlisted code never reads as Success.
        return InnerError;
    }
}
