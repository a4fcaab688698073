package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Stand-in for the WeChat open SDK's group creation request. */
public class CreateChatroom {
    public static class Req extends BaseReq {
        public String groupId;
        public String chatroomName;
        public String chatroomNickName;

        public int getType() {
            return 14;
        }
    }
}
