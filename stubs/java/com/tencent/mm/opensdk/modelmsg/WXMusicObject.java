package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat open SDK's music object. */
public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
    public String musicDataUrl;
}
