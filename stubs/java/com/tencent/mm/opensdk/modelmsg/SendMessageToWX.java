package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Stand-in for the WeChat open SDK's share request. */
public class SendMessageToWX {
    public static class Req extends BaseReq {
        public String userOpenId;
        public WXMediaMessage message;
        public int scene;
        public WXStateSceneDataObject sceneDataObject;

        public int getType() {
            return 2;
        }
    }
}
