/*
 * Plain result holder for group calls, with no logic.
 */
package com.tencent.msdk.api;

/**
 * The result of a group call: the platform it came from, its flag and its error code.
 */
public class GroupRet {
    public int platform;
    public int flag;
    public int errorCode;
}
