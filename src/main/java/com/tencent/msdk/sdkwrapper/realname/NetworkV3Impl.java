/*
 * Stores the values from setUrl and setBody in fields and reads them only when the worker thread
 * runs. A setter call made before the thread reaches them changes what is sent.
 */
package com.tencent.msdk.sdkwrapper.realname;

import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.tools.MSDKThreadTool;
import com.tencent.msdk.realnameauth.network.NetworkInterface;
import com.tencent.msdk.realnameauth.network.NetworkLisenter;
import com.tencent.msdk.tools.Http;
import com.tencent.msdk.tools.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * The real-name transport that ConfigRequest loads by name. send POSTs the JSON body, on its own
 * thread, to the MSDK server that the MSDK_URL setting names plus the path, with platform and
 * openId as query parameters. Any answer goes to onSuccess with its status (its body only for 200);
 * when none comes back, onFailure gets the error and -1.
 */
public class NetworkV3Impl implements NetworkInterface {
    private String path;
    private int platform;
    private String openId;
    private String body;

    public void setUrl(String path, int platform, String openId) {
        this.path = path;
        this.platform = platform;
        this.openId = openId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void send(final NetworkLisenter listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String url = ConfigManager.getApiDomain(MSDKEnv.getInstance().application) + path
                            + "?platform=" + platform + "&openId=" + URLEncoder.encode(openId, "UTF-8");
                    connection = Http.postJson(url, body);
                    int code = connection.getResponseCode();
                    // A non-200 status still goes to onSuccess with an empty body, so listeners
                    // must check code; for example, a 500 gives onSuccess("", 500).
                    String content = code == HttpURLConnection.HTTP_OK ? new String(Http.read(connection), "UTF-8") : "";
                    listener.onSuccess(content, code);
                } catch (IOException e) {
                    Logger.w("real-name request failed: " + e);
                    // A code of -1 marks that no HTTP status was received.
                    listener.onFailure(String.valueOf(e), -1);
                } finally {
                    // connection stays null when the failure came before postJson returned, so
                    // only a connection that was made gets disconnected.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, MSDKThreadTool.getThreadName("realname")).start();
    }
}
