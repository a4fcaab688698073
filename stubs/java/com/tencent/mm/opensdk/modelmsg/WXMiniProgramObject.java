package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat open SDK's mini program object. */
public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public String userName;
    public String path;
    public boolean withShareTicket;
    public int miniprogramType;
}
