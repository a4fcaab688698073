package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat open SDK's game live stream object. */
public class WXGameLiveObject implements WXMediaMessage.IMediaObject {
    public java.util.HashMap<String, String> extraInfoMap;
}
