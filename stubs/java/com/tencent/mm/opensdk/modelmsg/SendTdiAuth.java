package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Stand-in for the WeChat open SDK's video-channel login answer. */
public class SendTdiAuth {
    public static class Resp extends BaseResp {
        public byte[] tdiAuthBuffer;

        public int getType() {
            return 3;
        }
    }
}
