package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Stand-in for the WeChat open SDK's group joining request. */
public class JoinChatroom {
    public static class Req extends BaseReq {
        public String groupId;
        public String chatroomNickName;

        public int getType() {
            return 15;
        }
    }
}
