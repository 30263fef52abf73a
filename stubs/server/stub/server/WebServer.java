package stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's web servers: one small HTTP server for all the placeholder hosts
 * (*.example), which the hosts file stubs/hosts maps to 127.0.0.1. It keeps its data in memory
 * and does the work the app asks for. Each part of the app has its handlers in a class of its own,
 * registered in start(). Run it alone with the README's command, or from the tests with start().
 */
public final class WebServer {

    public static final Gson GSON = new Gson();

    private static HttpServer server;

    private WebServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        if (WebServer.class.getClassLoader() != ClassLoader.getSystemClassLoader()) {
            throw new IllegalStateException("a test that uses the stand-in server runs with @RunWith(StandInRunner.class)");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        server.setExecutor(Executors.newCachedThreadPool());
        ScoreApi.register(server); UpgradeApi.register(server); AdvertApi.register(server);
        MapApi.register(server);
        UserApi.register(server);
        SyncApi.register(server);
        WeatherApi.register(server);
        AqiApi.register(server);
        GoodAirApi.register(server);
        ShareApi.register(server);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in web server on http://127.0.0.1:80");
    }

    /** The query and, for a url-encoded form, the body's fields. */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), map);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(ex.getRequestMethod()) && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parse(new String(body(ex), StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void parse(String s, Map<String, String> map) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    public static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Sends the object as JSON (a String is sent as it is). */
    public static void json(HttpExchange ex, Object reply) throws IOException {
        byte[] bytes = (reply instanceof String ? (String) reply : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Sends the page as HTML with this status. */
    public static void html(HttpExchange ex, int status, String page) throws IOException {
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The common {"result":{"result":..,"reason":..}} part of a reply. */
    public static Map<String, Object> result(boolean ok, String reason) {
        Map<String, Object> inner = new HashMap<String, Object>();
        inner.put("result", ok);
        inner.put("reason", reason);
        Map<String, Object> outer = new HashMap<String, Object>();
        outer.put("result", inner);
        return outer;
    }
}
