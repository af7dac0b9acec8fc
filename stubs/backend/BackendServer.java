/*
 * Stand-in for the app's backend: the HTTP server, the wire envelope (form fields header/body,
 * replies {code, message, data} with data in Base64) and the SESSIONID sessions. The endpoints
 * live in HomeApi, OrderApi, UserApi and SpaceApi; pictures and web pages in Media.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BackendServer {
    /** Returned by an area that does not serve the path. */
    static final Object NONE = new Object();
    /** Reply data that is JSON null rather than an empty string. */
    static final Object NULL_DATA = new Object();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Gson REPLY_GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService executor;
    final Store store = new Store();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    ex.close();
                }
            }
        });
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("iparky.server.port", 8090);
        start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/");
    }

    /** What the lot's gate camera reports: the booked car of this order entered at the time (ms). */
    public void gateEnter(String orderNumber, long time) {
        synchronized (store) {
            store.tick();
            OrderApi.enter(store, orderNumber, time);
        }
    }

    /** What the lot's gate camera reports: the car of this order left at the time (ms); the fee is settled. */
    public void gateLeave(String orderNumber, long time) {
        synchronized (store) {
            OrderApi.leave(store, orderNumber, time);
        }
    }

    /** What the payment channel reports for a bill; only a test calls it. */
    public void payBill(String billNumber) {
        synchronized (store) {
            OrderApi.billPaid(store, billNumber);
        }
    }

    /** The push id the account's device last sent, where a push to it would go; null when none. */
    public String pushId(String phone) {
        synchronized (store) {
            Store.User u = store.userByPhone(phone);
            return u == null ? null : u.pushId;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
        if (path.toLowerCase().startsWith("/v1/")) {
            serveApi(ex, path.substring(4).toLowerCase(), base);
            return;
        }
        Media.Content content;
        synchronized (store) {
            content = Media.get(store, path, base);
        }
        if (content == null) {
            send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, HttpURLConnection.HTTP_OK, content.type, content.bytes);
        }
    }

    private void serveApi(HttpExchange ex, String path, String base) throws IOException {
        Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
        Call call = new Call(path, base);
        int code = 200;
        String message = "成功";
        Object data;
        try {
            call.body = parseBody(form.get("body"));
            synchronized (store) {
                store.tick();
                call.session = cookie(ex.getRequestHeaders().get("Cookie"));
                call.user = store.sessionUser(call.session);
                data = dispatch(call);
            }
            if (data == NONE) {
                code = 404;
                message = "接口不存在";
                data = null;
            } else if (call.message != null) {
                message = call.message;
            }
        } catch (Fail f) {
            code = f.code;
            message = f.getMessage();
            data = null;
        }
        if (call.setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", call.setCookie);
        }
        Map<String, Object> reply = obj("code", code, "message", message, "data", data == NULL_DATA ? null : base64(data));
        send(ex, HttpURLConnection.HTTP_OK, "application/json;charset=UTF-8", ascii(REPLY_GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8));
    }

    private Object dispatch(Call c) {
        Object r = HomeApi.handle(store, c);
        if (r == NONE) {
            r = OrderApi.handle(store, c);
        }
        if (r == NONE) {
            r = UserApi.handle(store, c);
        }
        if (r == NONE) {
            r = SpaceApi.handle(store, c);
        }
        return r;
    }

    private static String base64(Object data) {
        if (data == null) {
            return "";
        }
        String text = data instanceof String ? (String) data : ascii(GSON.toJson(data));
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** JSON with every non-ASCII character as a \\u escape, so any decoder charset reads it. */
    static String ascii(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch < 128) {
                b.append(ch);
            } else {
                b.append(String.format("\\u%04x", (int) ch));
            }
        }
        return b.toString();
    }

    private static JsonObject parseBody(String body) {
        if (body == null || body.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            String json = new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8);
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new Fail(1009, "请求参数错误");
        }
    }

    private static String cookie(List<String> headers) {
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("SESSIONID")) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private static Map<String, String> parseForm(byte[] raw) {
        Map<String, String> form = new HashMap<String, String>();
        String s = new String(raw, StandardCharsets.UTF_8);
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** A failed call: the reply carries this code and message and no data. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One API request: its path (lower case, after /v1/), body, session and reply extras. */
    static class Call {
        final String path;
        final String base;
        JsonObject body;
        String session;
        Store.User user;
        String message;
        String setCookie;

        Call(String path, String base) {
            this.path = path;
            this.base = base;
        }

        Store.User loggedIn() {
            if (user == null) {
                throw new Fail(1008, "登录已失效,请重新登录");
            }
            return user;
        }

        String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString().trim();
        }

        String need(String key) {
            String s = str(key);
            if (s == null || s.isEmpty()) {
                throw new Fail(1009, "缺少参数 " + key);
            }
            return s;
        }

        int num(String key, int def) {
            String s = str(key);
            try {
                return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                throw new Fail(1009, "参数错误 " + key);
            }
        }

        double dbl(String key) {
            try {
                return Double.parseDouble(need(key));
            } catch (NumberFormatException e) {
                throw new Fail(1009, "参数错误 " + key);
            }
        }
    }
}
