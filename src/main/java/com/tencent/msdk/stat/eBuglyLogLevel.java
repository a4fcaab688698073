/*
 * Maps log levels, from most to least severe, to the fixed int codes 0 to 5; val turns a level
 * into its code and getEnum turns a code back into a level.
 */
package com.tencent.msdk.stat;

/**
 * Crash-reporter log levels; the native core takes them as val().
 */
public enum eBuglyLogLevel {
    eBuglyLogLevel_S(0),
    eBuglyLogLevel_E(1),
    eBuglyLogLevel_W(2),
    eBuglyLogLevel_I(3),
    eBuglyLogLevel_D(4),
    eBuglyLogLevel_V(5);

    private final int value;

    eBuglyLogLevel(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    /**
     * The constant with this value, or eBuglyLogLevel_S for any other.
     */
    public static eBuglyLogLevel getEnum(int value) {
        // Scans values() in order. An unknown code such as 9 or -1 finds no match and falls
        // through to eBuglyLogLevel_S.
        for (eBuglyLogLevel item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return eBuglyLogLevel_S;
    }
}
