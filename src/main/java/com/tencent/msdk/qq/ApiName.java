package com.tencent.msdk.qq;

/**
 * QQ APIs for WGCheckApiSupport. Nothing here names a constant yet.
 */
public enum ApiName {
}
