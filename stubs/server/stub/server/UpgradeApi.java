package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the update server (com.midero.upgrade_package_new.lib.UpgradeModule):
 * GET /upgrade/getLatestApp.json?packageName=... answers {"result":{...},"app":{...}} with the
 * newest release it holds for that package (the KbAppObject fields), or result false when it
 * holds none. Releases are put on it with publish().
 */
public final class UpgradeApi {

    private static final Map<String, Map<String, Object>> APPS = new HashMap<>();

    private UpgradeApi() {
    }

    static void register(HttpServer server) {
        server.createContext("/upgrade/getLatestApp.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String packageName = WebServer.params(ex).get("packageName");
                Map<String, Object> app;
                synchronized (APPS) {
                    app = APPS.get(packageName);
                }
                Map<String, Object> reply = WebServer.result(app != null, app != null ? "" : "没有该应用");
                reply.put("app", app);
                WebServer.json(ex, reply);
            }
        });
    }

    /** Puts a release on the server as the package's latest one. */
    public static void publish(String packageName, int versionCode, String versionName, String versionDescription, String packageUrl) {
        Map<String, Object> app = new HashMap<>();
        app.put("packageName", packageName);
        app.put("versionCode", versionCode);
        app.put("versionName", versionName);
        app.put("versionDescription", versionDescription);
        app.put("packageUrl", packageUrl);
        app.put("platform", "android");
        app.put("modifiedTime", System.currentTimeMillis());
        synchronized (APPS) {
            APPS.put(packageName, app);
        }
    }
}
