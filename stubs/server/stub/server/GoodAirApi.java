package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the good-air shop server (api.pmhub.example /pm25/…, /wristband/GetInbox.json), its
 * coupon verify page (api.example/pm25/VerifyCoupons.html) and its shop assessment page
 * (/pm25/IndoorEnvironmentalAssessment.html): shops, coupons, posters and inbox messages read from
 * stubs/server/goodair.json. Shops are filtered by region, type and coupon,
 * sorted by the ranking asked for, with distances from the user's position, and paged (offset is
 * the page number). Each user holds the data file's coupons (their ids made the user's own) with
 * their use and deletion, and a collection of shops (put on it by collect(); the shop page does it
 * in the product). The user's requests carry a live token of that user from UserApi.
 */
public final class GoodAirApi {

    private static JsonObject data;
    /** user -> coupon id -> "used" / "deleted" */
    private static final Map<String, Map<String, String>> COUPON_STATE = new HashMap<String, Map<String, String>>();
    private static final Map<String, Set<String>> COLLECTED = new HashMap<String, Set<String>>();

    private GoodAirApi() {
    }

    static void register(HttpServer server) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(
                new File(System.getProperty("stub.goodair.data", "stubs/server/goodair.json")).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (final String path : new String[]{"/pm25/getShopsList.json", "/pm25/getCollectList.json",
                "/pm25/deleteShopsInCollect.json", "/pm25/getUserCoupons.json", "/pm25/deleteOverdueCoupon.json",
                "/pm25/getPosterList.json", "/wristband/GetInbox.json"}) {
            server.createContext(path, ex -> {
                try {
                    WebServer.json(ex, handle(path, WebServer.params(ex)));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    WebServer.json(ex, WebServer.result(false, "interface_exception"));
                }
            });
        }
        server.createContext("/pm25/VerifyCoupons.html", GoodAirApi::verify);
        server.createContext("/pm25/IndoorEnvironmentalAssessment.html", GoodAirApi::assessment);
    }

    /** Puts a shop in the user's collection, as the shop page's collect button does. */
    public static synchronized void collect(String user, String shopId) {
        collection(user).add(shopId);
    }

    private static synchronized Object handle(String path, Map<String, String> p) {
        if (path.equals("/pm25/getShopsList.json")) {
            return shopsReply(shops(p));
        }
        if (path.equals("/pm25/getPosterList.json")) {
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            reply.put("poster", data.get("posters"));
            return reply;
        }
        String user = p.containsKey("userId") ? p.get("userId") : p.get("username");
        if (user == null || !user.equals(UserApi.userOf(p.get("token")))) {
            return WebServer.result(false, "token_invalid");
        }
        switch (path) {
            case "/pm25/getCollectList.json":
                return shopsReply(collected(user, p));
            case "/pm25/deleteShopsInCollect.json":
                for (JsonElement id : JsonParser.parseString(p.get("shopIdList")).getAsJsonArray()) {
                    collection(user).remove(id.getAsString());
                }
                return shopsReply(collected(user, p));
            case "/pm25/deleteOverdueCoupon.json":
                for (JsonObject c : coupons(user)) {
                    if (c.get("isDeadline").getAsInt() == 1 && c.get("isUsed").getAsInt() == 0) {
                        COUPON_STATE.get(user).put(c.get("couponId").getAsString(), "deleted");
                    }
                }
                return couponsReply(user);
            case "/pm25/getUserCoupons.json":
                return couponsReply(user);
            default:
                return inbox(p.get("packageName"), lng(p.get("lastTime"), 0));
        }
    }

    private static List<JsonObject> shops(Map<String, String> p) {
        float userLat = (float) dbl(p.get("user_latitude"));
        float userLng = (float) dbl(p.get("user_longitude"));
        JsonObject region = p.get("region") == null ? null : JsonParser.parseString(p.get("region")).getAsJsonObject();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("shops")) {
            JsonObject s = e.getAsJsonObject();
            double lat = s.get("latitude").getAsDouble();
            double lng = s.get("longitude").getAsDouble();
            if (region != null) {
                JsonObject p1 = region.getAsJsonObject("p1");
                JsonObject p2 = region.getAsJsonObject("p2");
                if (lat > p1.get("latitude").getAsDouble() || lat < p2.get("latitude").getAsDouble()
                        || lng < p1.get("longitude").getAsDouble() || lng > p2.get("longitude").getAsDouble()) {
                    continue;
                }
            }
            if (p.get("shop_type") != null && !hasType(s, p.get("shop_type"))) {
                continue;
            }
            if ("1".equals(p.get("haveCoupon")) && s.get("haveCoupon").getAsInt() != 1) {
                continue;
            }
            if ("1".equals(p.get("getRecommend")) && s.get("recommend").getAsInt() != 1) {
                continue;
            }
            JsonObject shop = s.deepCopy();
            shop.addProperty("distance", userLat == 0 && userLng == 0 ? 0f : distance(userLat, userLng, lat, lng));
            list.add(shop);
        }
        String air = p.get("air_ranking");
        if (air != null) {
            list.sort(by("air_score", "-1".equals(air)));
        } else if (p.get("byPm25") != null) {
            list.sort(by("pm25", true));
        } else if (p.get("byFormaldehyde") != null) {
            list.sort(by("formaldehyde", true));
        } else if (p.get("byTvoc") != null) {
            list.sort(by("tvoc", true));
        } else if (p.get("byDistance") != null) {
            list.sort(by("distance", true));
        } else if (p.get("collect") != null) {
            list.sort(by("collect_count", false));
        }
        int count = (int) lng(p.get("count"), 10);
        int from = (int) Math.min(list.size(), lng(p.get("offset"), 0) * count);
        return list.subList(from, Math.min(list.size(), from + count));
    }

    private static boolean hasType(JsonObject shop, String type) {
        for (JsonElement t : shop.getAsJsonArray("shop_type")) {
            if (type.equals(t.getAsJsonObject().get("id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static Comparator<JsonObject> by(final String key, final boolean ascending) {
        return (a, b) -> (ascending ? 1 : -1) * Double.compare(a.get(key).getAsDouble(), b.get(key).getAsDouble());
    }

    /** Metres between two points on the earth. */
    private static float distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private static Set<String> collection(String user) {
        Set<String> set = COLLECTED.get(user);
        if (set == null) {
            set = new LinkedHashSet<String>();
            COLLECTED.put(user, set);
        }
        return set;
    }

    private static List<JsonObject> collected(String user, Map<String, String> p) {
        Map<String, String> all = new HashMap<String, String>(p);
        all.put("count", String.valueOf(Integer.MAX_VALUE));
        all.remove("offset");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject shop : shops(all)) {
            if (collection(user).contains(shop.get("shopId").getAsString())) {
                list.add(shop);
            }
        }
        return list;
    }

    private static Map<String, Object> shopsReply(List<JsonObject> shops) {
        Map<String, Object> reply = WebServer.result(true, null);
        JsonArray array = new JsonArray();
        for (JsonObject s : shops) {
            JsonObject out = new JsonObject();
            for (String key : new String[]{"shopId", "name", "address", "air_score", "distance", "haveCoupon",
                    "latitude", "longitude", "shop_type"}) {
                out.add(key, s.get(key));
            }
            out.addProperty("banner_photos", "http://res.pmhub.example/shop/" + s.get("shopId").getAsString() + ".png");
            array.add(out);
        }
        reply.put("shopsList", array);
        return reply;
    }

    /** The user's coupons: the data file's, each with the user's id, use and expiry. */
    private static List<JsonObject> coupons(String user) {
        if (!COUPON_STATE.containsKey(user)) {
            COUPON_STATE.put(user, new HashMap<String, String>());
        }
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            String id = c.get("couponId").getAsString() + "." + user;
            String state = COUPON_STATE.get(user).get(id);
            if ("deleted".equals(state)) {
                continue;
            }
            JsonObject out = new JsonObject();
            for (String key : new String[]{"coupon_name", "type", "type_name", "quota", "limit", "reduce", "send", "shopId"}) {
                out.add(key, c.get(key));
            }
            out.addProperty("couponId", id);
            out.addProperty("publish_time", now - c.get("publish_days").getAsLong() * 86400);
            long deadline = now + c.get("deadline_days").getAsLong() * 86400;
            out.addProperty("deadline", deadline);
            out.addProperty("shops_name", shopName(c.get("shopId").getAsString()));
            out.addProperty("isUsed", "used".equals(state) ? 1 : 0);
            out.addProperty("isDeadline", deadline <= now ? 1 : 0);
            list.add(out);
        }
        return list;
    }

    private static String shopName(String shopId) {
        JsonObject shop = shop(shopId);
        return shop == null ? null : shop.get("name").getAsString();
    }

    private static JsonObject shop(String shopId) {
        for (JsonElement e : data.getAsJsonArray("shops")) {
            if (e.getAsJsonObject().get("shopId").getAsString().equals(shopId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, Object> couponsReply(String user) {
        JsonArray usable = new JsonArray();
        JsonArray used = new JsonArray();
        JsonArray overdue = new JsonArray();
        for (JsonObject c : coupons(user)) {
            (c.get("isUsed").getAsInt() == 1 ? used : c.get("isDeadline").getAsInt() == 1 ? overdue : usable).add(c);
        }
        Map<String, Object> reply = WebServer.result(true, null);
        reply.put("usable_couponList", usable);
        reply.put("used_couponList", used);
        reply.put("overdue_couponList", overdue);
        return reply;
    }

    /** The shop's verify page: the coupon (cid = coupon id "." user) is used once. */
    private static void verify(HttpExchange ex) throws IOException {
        String cid = WebServer.params(ex).get("cid");
        String text;
        synchronized (GoodAirApi.class) {
            int dot = cid == null ? -1 : cid.indexOf('.');
            String user = dot < 0 ? null : cid.substring(dot + 1);
            JsonObject coupon = null;
            for (JsonObject c : user == null ? new ArrayList<JsonObject>() : coupons(user)) {
                if (c.get("couponId").getAsString().equals(cid)) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                text = "没有这张优惠券";
            } else if (coupon.get("isUsed").getAsInt() == 1) {
                text = "优惠券已使用";
            } else if (coupon.get("isDeadline").getAsInt() == 1) {
                text = "优惠券已过期";
            } else {
                COUPON_STATE.get(user).put(cid, "used");
                text = "验证成功：" + coupon.get("coupon_name").getAsString();
            }
        }
        WebServer.html(ex, 200, "<html><body><p>" + text + "</p></body></html>");
    }

    /**
     * The shop's assessment page: its name, address, air score and readings from the data file and,
     * when the user's position is given, its distance from there.
     */
    private static void assessment(HttpExchange ex) throws IOException {
        Map<String, String> p = WebServer.params(ex);
        JsonObject shop = shop(p.get("shopId"));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (shop == null) {
            html.append("<p>没有这家店铺</p>");
        } else {
            html.append("<h1>").append(shop.get("name").getAsString()).append("</h1><p>")
                    .append(shop.get("address").getAsString()).append("</p><ul><li>空气评分 ")
                    .append(shop.get("air_score").getAsString()).append("</li><li>PM2.5 ").append(shop.get("pm25"))
                    .append(" ug/m³</li><li>甲醛 ").append(shop.get("formaldehyde")).append(" mg/m³</li><li>TVOC ")
                    .append(shop.get("tvoc")).append(" mg/m³</li></ul>");
            double userLat = dbl(p.get("user_latitude"));
            double userLng = dbl(p.get("user_longitude"));
            if (userLat != 0 || userLng != 0) {
                html.append("<p>距离 ").append(Math.round(distance(userLat, userLng,
                        shop.get("latitude").getAsDouble(), shop.get("longitude").getAsDouble()))).append(" 米</p>");
            }
        }
        WebServer.html(ex, 200, html.append("</body></html>").toString());
    }

    /** The app's messages sent since lastTime (seconds). */
    private static Map<String, Object> inbox(String packageName, long lastTime) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            long time = now - m.get("minutes_ago").getAsLong() * 60;
            if (!m.get("packageName").getAsString().equals(packageName) || time < lastTime) {
                continue;
            }
            JsonObject content = m.getAsJsonObject("content").deepCopy();
            content.addProperty("time", time);
            JsonObject message = new JsonObject();
            message.addProperty("messageContent", content.toString());
            JsonObject item = new JsonObject();
            item.addProperty("content", message.toString());
            list.add(item);
        }
        Map<String, Object> reply = WebServer.result(true, null);
        reply.put("data", list);
        return reply;
    }

    private static long lng(String s, long def) {
        try {
            return s == null ? def : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double dbl(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
