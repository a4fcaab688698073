package com.tencent.msdk.sdkwrapper.realname;

import com.tencent.msdk.realnameauth.network.NetworkInterface;
import com.tencent.msdk.realnameauth.network.NetworkLisenter;

/**
 * The real-name transport that ConfigRequest loads by name, played by the test: it keeps the
 * request and answers with the reply the test sets, as the server would.
 */
public class NetworkV3Impl implements NetworkInterface {
    public static String path;
    public static int platform;
    public static String openId;
    public static String body;
    public static String reply;
    public static int code = 200;

    public void setUrl(String path, int platform, String openId) {
        NetworkV3Impl.path = path;
        NetworkV3Impl.platform = platform;
        NetworkV3Impl.openId = openId;
    }

    public void setBody(String body) {
        NetworkV3Impl.body = body;
    }

    public void send(NetworkLisenter listener) {
        if (reply == null) {
            listener.onFailure("no route", -1);
        } else {
            listener.onSuccess(reply, code);
        }
    }
}
