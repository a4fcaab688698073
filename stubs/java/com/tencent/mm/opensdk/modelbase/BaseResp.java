package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.WXBundle;

/** Stand-in for the WeChat open SDK's response: a type, an error code and the request's fields. */
public abstract class BaseResp {
    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    /** Writes this response into an intent's extras, as WeChat sends it back to the app. */
    public void toBundle(Bundle bundle) {
        WXBundle.write(bundle, this);
    }
}
