package com.tencent.mm.opensdk.openapi;

/**
 * Stand-in for the WeChat open SDK's API object. So far the code only names the type.
 */
public interface IWXAPI {
}
