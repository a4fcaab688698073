package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat open SDK's status scene data. */
public class WXStateSceneDataObject {
    public String stateTitle;
    public String stateId;
    public String token;
    public WXStateJumpUrlInfo stateJumpInfo;
}
