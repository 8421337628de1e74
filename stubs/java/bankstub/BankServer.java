// Stand-in bank server for this app's tests and start: not the real bank.
package bankstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves /ib/rest/&lt;path&gt; on 127.0.0.1. The params of a request are its URL query plus its
 * form body; the handler registered for the path answers with the body text.
 */
public final class BankServer {

    /** Answers one request: a JSON object or array, or plain text where the app reads text. */
    public interface Handler {
        String handle(Map<String, String> params) throws Exception;
    }

    private static final String PREFIX = "/ib/rest/";

    public final Bank bank = new Bank();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private final List<Map<String, String>> logParams = new ArrayList<>();
    private HttpServer http;

    public BankServer() {
        AuthApi.register(this);
        AccountApi.register(this);
        TransferApi.register(this);
        AdminApi.register(this);
        PaymentApi.register(this);
        BpjsApi.register(this);
        PurchaseApi.register(this);
        TrainApi.register(this);
        EGiftApi.register(this);
        CashApi.register(this);
        LocationApi.register(this);
    }

    public void on(String path, Handler h) {
        handlers.put(path, h);
    }

    public static BankServer start(int port) throws IOException {
        BankServer s = new BankServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The params of every request made to path so far, oldest first. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (int i = 0; i < log.size(); i++) {
            if (log.get(i).equals(path)) {
                found.add(logParams.get(i));
            }
        }
        return found;
    }

    private void serve(HttpExchange ex) throws IOException {
        String uri = ex.getRequestURI().getPath();
        Handler h = uri.startsWith(PREFIX) ? handlers.get(uri.substring(PREFIX.length())) : null;
        int status = 200;
        String body;
        if (h == null) {
            status = 404;
            body = "Not Found";
        } else {
            Map<String, String> params = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String path = uri.substring(PREFIX.length());
            try {
                synchronized (this) {
                    log.add(path);
                    logParams.add(params);
                    synchronized (bank) {
                        body = h.handle(params);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                body = e.toString();
            }
        }
        boolean json = body.startsWith("{") || body.startsWith("[");
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws IOException {
        BankServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in bank server at " + s.baseUrl());
    }
}
