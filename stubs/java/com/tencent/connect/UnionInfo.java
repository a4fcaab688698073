package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

/**
 * Stand-in for the QQ connect SDK's union-id query. It asks no server: it keeps the token and the
 * listener, and the example or test answers through lastListener as QQ would.
 */
public class UnionInfo {
    public static QQToken lastToken;
    public static IUiListener lastListener;

    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUnionId(IUiListener listener) {
        lastToken = token;
        lastListener = listener;
    }
}
