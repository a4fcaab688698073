package hotfixserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import httpdnsserver.HttpDnsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the MSDK hot-fix server, on this machine's loopback at the port that the
 * MSDK_HOTFIX_URL setting names. POST /hotfix takes the current library's JSON and answers
 * {"target": the patch that the table holds for its msdk_version, if any, "current": the request};
 * GET /patch/NAME serves a patch file's bytes. The example or test fills the table.
 * It also plays the MSDK API server that the MSDK_URL setting names (the path /msdktest): POST
 * /msdktest/comm/ui_ctl/ answers the real-name cloud settings from a table by the openId query
 * parameter, with a status and a body; for an openId that the table lacks it closes the connection
 * without an answer.
 */
public class HotfixServer {
    public static final int PORT = 18543;
    private static HotfixServer running;

    private final Map<String, JSONObject> targets = new ConcurrentHashMap<String, JSONObject>();
    private final Map<String, byte[]> patches = new ConcurrentHashMap<String, byte[]>();
    /** The bodies of the patch-info requests, in order. */
    public final List<String> requests = new ArrayList<String>();
    private final Map<String, Object[]> uiConfigs = new ConcurrentHashMap<String, Object[]>();
    /** The real-name settings requests as {path, query, body}, in order. */
    public final List<String[]> uiRequests = new ArrayList<String[]>();

    /** Starts the server once per process and returns it. */
    public static synchronized HotfixServer start() throws IOException {
        if (running == null) {
            running = new HotfixServer();
        }
        return running;
    }

    private HotfixServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/hotfix", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
                synchronized (requests) {
                    requests.add(body);
                }
                try {
                    JSONObject current = new JSONObject(body);
                    JSONObject answer = new JSONObject().put("current", current);
                    JSONObject target = targets.get(current.optString("msdk_version"));
                    if (target != null) {
                        answer.put("target", target);
                    }
                    reply(exchange, 200, answer.toString().getBytes("UTF-8"));
                } catch (JSONException e) {
                    reply(exchange, 400, new byte[0]);
                }
            }
        });
        server.createContext("/patch/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] patch = patches.get(exchange.getRequestURI().getPath().substring("/patch/".length()));
                reply(exchange, patch == null ? 404 : 200, patch == null ? new byte[0] : patch);
            }
        });
        server.createContext("/msdktest/comm/ui_ctl/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                synchronized (uiRequests) {
                    uiRequests.add(new String[] {exchange.getRequestURI().getPath(), query,
                            new String(readAll(exchange.getRequestBody()), "UTF-8")});
                }
                String openId = HttpDnsServer.query(query).get("openId");
                Object[] answer = openId == null ? null : uiConfigs.get(openId);
                if (answer == null) {
                    exchange.close();
                } else {
                    reply(exchange, (Integer) answer[0], ((String) answer[1]).getBytes("UTF-8"));
                }
            }
        });
        server.start();
    }

    /** What a real-name settings request for this openId is answered: a status and a body. */
    public void putUiConfig(String openId, int status, String body) {
        uiConfigs.put(openId, new Object[] {status, body});
    }

    /** The patch that requests from this MSDK version are told to use; null removes it. */
    public void putTarget(String msdkVersion, JSONObject target) {
        if (target == null) {
            targets.remove(msdkVersion);
        } else {
            targets.put(msdkVersion, target);
        }
    }

    /** Serves a patch file and returns its URL. */
    public String putPatch(String name, byte[] bytes) {
        patches.put(name, bytes);
        return "http://127.0.0.1:" + PORT + "/patch/" + name;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
