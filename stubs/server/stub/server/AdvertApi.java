package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the advert server (com.nortenor.advertiselibrary.AdvertiseModule):
 * /pm25/getAdvertisementPic.json answers {"result":{...},"pictures":[{picurl,start_time,end_time}]}
 * with the pictures it holds and their time windows (seconds). Pictures are put on it with add().
 */
public final class AdvertApi {

    private static final List<Map<String, Object>> PICTURES = new ArrayList<>();

    private AdvertApi() {
    }

    /** The reply, served on http and (for the splash's GetAdvertisementPicTask) on UserApi's https server. */
    static final HttpHandler REPLY = new HttpHandler() {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            Map<String, Object> reply = WebServer.result(true, "");
            synchronized (PICTURES) {
                reply.put("pictures", new ArrayList<>(PICTURES));
            }
            WebServer.json(ex, reply);
        }
    };

    static void register(HttpServer server) {
        server.createContext("/pm25/getAdvertisementPic.json", REPLY);
    }

    /** Takes every picture off the server. */
    public static void clear() {
        synchronized (PICTURES) {
            PICTURES.clear();
        }
    }

    /** Puts a picture on the server, shown from start to end (seconds). */
    public static void add(String picurl, long start, long end) {
        Map<String, Object> picture = new HashMap<>();
        picture.put("picurl", picurl);
        picture.put("start_time", start);
        picture.put("end_time", end);
        synchronized (PICTURES) {
            PICTURES.add(picture);
        }
    }
}
