package httpdnsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the HTTP DNS server, on this machine's loopback at the port that the HTTPDNS_URL
 * setting names. GET /d?dn=DOMAIN&id=APP&enc=1|0 answers with one line, "ip;ip,ttl", for a
 * domain in the table that the example or test fills, and with an empty body for any other. With
 * enc=1 the domain and the answer are AES/ECB/PKCS5Padding under key's UTF-8 bytes, as URL-safe
 * Base64 without padding; a domain that key does not decrypt gets 400. Each answer waits
 * delayMillis first.
 */
public class HttpDnsServer {
    public static final int PORT = 18544;
    private static HttpDnsServer running;

    private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    /** The key the server decrypts and encrypts with; the HTTPDNS_ENCRYPT_KEY setting's at first. */
    public volatile String key = "msdk-httpdns-key";
    public volatile int delayMillis;
    /** The domains asked for, as the server read them, in order. */
    public final List<String> requests = new ArrayList<String>();

    /** Starts the server once per process and returns it. */
    public static synchronized HttpDnsServer start() throws IOException {
        if (running == null) {
            running = new HttpDnsServer();
        }
        return running;
    }

    private HttpDnsServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/d", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                boolean encrypted = "1".equals(query.get("enc"));
                try {
                    Thread.sleep(delayMillis);
                    String domain = String.valueOf(query.get("dn"));
                    if (encrypted) {
                        domain = new String(aes(Cipher.DECRYPT_MODE, Base64.getUrlDecoder().decode(domain)),
                                StandardCharsets.UTF_8);
                    }
                    synchronized (requests) {
                        requests.add(domain);
                    }
                    String answer = answers.get(domain);
                    if (answer != null && encrypted) {
                        answer = Base64.getUrlEncoder().withoutPadding().encodeToString(
                                aes(Cipher.ENCRYPT_MODE, answer.getBytes(StandardCharsets.UTF_8)));
                    }
                    reply(exchange, 200, answer == null ? "" : answer + "\n");
                } catch (Exception e) {
                    reply(exchange, 400, "");
                }
            }
        });
        server.start();
    }

    /** The addresses ("ip;ip") and time to live that the server gives for domain. */
    public void put(String domain, String ips, long ttl) {
        answers.put(domain, ips + "," + ttl);
    }

    /** Forgets the table and the requests. */
    public void clear() {
        answers.clear();
        synchronized (requests) {
            requests.clear();
        }
    }

    private byte[] aes(int mode, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(input);
    }

    /** The URL-decoded parameters of a query string; null gives none. */
    public static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
