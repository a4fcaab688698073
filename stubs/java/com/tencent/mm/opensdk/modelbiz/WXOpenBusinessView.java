package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Stand-in for the WeChat open SDK's business view request and answer. */
public class WXOpenBusinessView {
    public static class Req extends BaseReq {
        public String businessType;
        public String query;
        public String extInfo;

        public int getType() {
            return 26;
        }
    }

    public static class Resp extends BaseResp {
        public String businessType;
        public String extMsg;

        public int getType() {
            return 26;
        }
    }
}
