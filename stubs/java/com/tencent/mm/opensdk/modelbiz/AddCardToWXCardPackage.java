package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.List;

/** Stand-in for the WeChat open SDK's card package request. */
public class AddCardToWXCardPackage {
    public static class WXCardItem {
        public String cardId;
        public String cardExtMsg;
    }

    public static class Req extends BaseReq {
        public List<WXCardItem> cardArrary;

        public int getType() {
            return 9;
        }
    }
}
