package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Stand-in for the WeChat open SDK's channel video share request. */
public class WXChannelShareVideo {
    public static class Req extends BaseReq {
        public String videoPath;

        public int getType() {
            return 40;
        }
    }
}
