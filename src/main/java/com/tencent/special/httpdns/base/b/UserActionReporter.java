/*
 * Forwards event reports through reflection to a UserAction class looked up by name when this
 * class loads. The code therefore runs without that class, and reportUserAction simply returns
 * false.
 */
package com.tencent.special.httpdns.base.b;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 通过反射获取调用的UserAction
 */

public class UserActionReporter {

    private static Class userActionClass;

    static {
        // A missing class leaves the field null for the life of the process, so every later report
        // returns false.
        userActionClass = null;
        try {
            userActionClass = Class.forName("com.tencent.beacon.event.UserAction");
        } catch (ClassNotFoundException e) {

        }
    }

    public static boolean reportUserAction(String eventCode, boolean isSucceed, long consume, long size,
                                           Map<String, String> params, boolean isRealTime) {
        if (TextUtils.isEmpty(eventCode) || params == null) return false; // 轻量级的判断

        if (userActionClass == null) {
            return false;  // userActionClass为null
        }

        try {
            Method method = userActionClass.getMethod("onUserAction",
                    String.class, boolean.class, long.class, long.class, Map.class, boolean.class);

            if (method == null) {
                return false; // method 为 null
            }

            // A null or non-Boolean result fails the cast and, like any other exception here, is
            // logged and returns false.
            Object result = method.invoke(userActionClass, eventCode, isSucceed, consume, size, params, isRealTime);
            return ((Boolean) result).booleanValue();
        } catch (Exception e) {
            Logger2.log("Call UserAction.onUserAction() failed", e);
            return false;
        }
    }
}
