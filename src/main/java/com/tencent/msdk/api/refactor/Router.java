/*
 * A singleton whose runCppCode always returns true, so callers asking it always take the
 * native-core path.
 */
package com.tencent.msdk.api.refactor;

/**
 * Tells the Java side whether the native (C++) core runs the SDK. It does in this build.
 */
public class Router {
    private static final Router instance = new Router();

    public static Router getInstance() {
        return instance;
    }

    public boolean runCppCode() {
        return true;
    }
}
