package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat open SDK's app data object. */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
