package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat open SDK's video file object. */
public class WXVideoFileObject implements WXMediaMessage.IMediaObject {
    public String filePath;
}
