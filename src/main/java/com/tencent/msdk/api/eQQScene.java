/*
 * Gives each QQ share target the int the core uses: 1 for QZone and 2 for a session. getEnum turns
 * an int back, so an unknown value such as 7 gives QQScene_Session.
 */
package com.tencent.msdk.api;

/**
 * QQ share scenes; the native core takes them as val().
 */
public enum eQQScene {
    QQScene_QZone(1),
    QQScene_Session(2);

    private final int value;

    eQQScene(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    /**
     * The constant with this value, or QQScene_Session for any other.
     */
    public static eQQScene getEnum(int value) {
        for (eQQScene item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return QQScene_Session;
    }
}
