package com.tencent.msdk.api;

/**
 * Exception categories for WGReportException. Nothing here names a constant yet.
 */
public enum eExceptionType {
}
