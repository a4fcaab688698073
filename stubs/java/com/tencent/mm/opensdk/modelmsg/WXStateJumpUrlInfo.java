package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat open SDK's status jump link. */
public class WXStateJumpUrlInfo {
    public String jumpUrl;
}
