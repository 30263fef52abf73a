package stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the share page server (api.pm-map.example): Getsharepage.json (https, a user's
 * token checked with UserApi) makes a page for a city list or one city and answers its address;
 * the page (http, /share/<id>.html) shows the city and, for one city, its real-scene markers.
 * Pages are kept in memory.
 */
public final class ShareApi {
    private static final String PAGE_URL = "http://api.pm-map.example/share/";
    private static final Map<String, String[]> PAGES = new HashMap<String, String[]>();

    private ShareApi() {
    }

    static void register(HttpServer server) {
        server.createContext("/share/", ShareApi::page);
    }

    static void registerHttps(HttpsServer server) {
        server.createContext("/pm25/Getsharepage.json", ex -> WebServer.json(ex, sharePage(WebServer.params(ex))));
    }

    private static synchronized Map<String, Object> sharePage(Map<String, String> p) {
        String username = p.get("username");
        if (username == null || !username.equals(UserApi.userOf(p.get("token")))) {
            return WebServer.result(false, "token_invalid");
        }
        String types = p.get("types");
        String areaId = p.get("areaId");
        if (!("citylist".equals(types) || "currentcity".equals(types)) || areaId == null || !areaId.matches("\\d+")) {
            return WebServer.result(false, "Illegal_request");
        }
        String id = Integer.toString(PAGES.size() + 1);
        PAGES.put(id, new String[]{types, areaId, username});
        Map<String, Object> reply = WebServer.result(true, null);
        reply.put("url", PAGE_URL + id + ".html");
        return reply;
    }

    private static void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] page;
        synchronized (ShareApi.class) {
            page = PAGES.get(path.substring(path.lastIndexOf('/') + 1).replace(".html", ""));
        }
        if (page == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        StringBuilder html = new StringBuilder("<html><body><h1>");
        html.append("citylist".equals(page[0]) ? "城市空气质量" : "实景").append(" ").append(page[1]).append("</h1><ul>");
        if ("currentcity".equals(page[0])) {
            List<JsonObject> markers = MapApi.ofArea(page[1]);
            for (JsonObject marker : markers) {
                html.append("<li>").append(marker.has("content") && marker.get("content").isJsonPrimitive() ? marker.get("content").getAsString() : "").append("</li>");
            }
        }
        html.append("</ul><p>").append(page[2]).append(" 分享</p></body></html>");
        WebServer.html(ex, 200, html.toString());
    }
}
