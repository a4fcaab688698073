package com.talvetro.nativelib;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
