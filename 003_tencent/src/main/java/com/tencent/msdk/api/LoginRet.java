package com.tencent.msdk.api;

/**
 * A login record, filled by the native core. Nothing here reads its fields yet.
 */
public class LoginRet {
}
