package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Stand-in for the WeChat open SDK's request to open the game from WeChat. */
public class LaunchFromWX {
    public static class Req extends BaseReq {
        public String messageExt;
        public String country;
        public String lang;

        public int getType() {
            return 6;
        }
    }
}
