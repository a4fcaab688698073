package com.tencent.msdk.api;

/**
 * The real-name data passed to WGRealNameAuth. Nothing here reads its fields yet.
 */
public class RealNameAuthInfo {
}
