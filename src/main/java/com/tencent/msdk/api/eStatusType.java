package com.tencent.msdk.api;

/**
 * Group status kinds for WGQueryWXGroupStatus. Nothing here names a constant yet.
 */
public enum eStatusType {
}
