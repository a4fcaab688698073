package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat open SDK's message: texts, thumbnail and one media object. */
public class WXMediaMessage {
    /** What a message carries. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public String mediaTagName;
    public String messageExt;
    public String messageAction;
    public byte[] thumbData;
    public IMediaObject mediaObject;
}
