package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.WXBundle;

/** Stand-in for the WeChat open SDK's request: a type and the fields every request has. */
public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();

    /** Writes this request into an intent's extras, as WeChat sends it to the app. */
    public void toBundle(Bundle bundle) {
        WXBundle.write(bundle, this);
    }
}
