package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Stand-in for the WeChat open SDK's login request and answer. */
public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        public int getType() {
            return 1;
        }
    }

    /**
     * Has no state field, unlike the SDK's SendAuth.Resp.
     */
    public static class Resp extends BaseResp {
        public String code;
        public String country;
        public String lang;

        public int getType() {
            return 1;
        }
    }
}
