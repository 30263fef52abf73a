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
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the AQI server (api.airquality.example/pm25/…condition.json, Getsharepage.json)
 * that com.valnofen.aigopm25map.task asks. The cities (keyed by the codes of the app's city list; a
 * district gets its city's data), their stations, concentrations and 30-day AQI history are read
 * from stubs/server/aqi.json; each city's and station's sub-indices (IAQI),
 * AQI and primary pollutant are worked out from the concentrations by the breakpoints of HJ 633,
 * the all-city list is ranked, and the share page is served at the URL it answers.
 */
public final class AqiApi {
    private static final String SHARE_URL = "http://api.airquality.example/pm25/aqishare.html";
    private static final String[] POLLUTANTS = {"pm25", "pm10", "o3", "no2", "so2", "co"};
    private static final String[] NAMES = {"pm2.5", "pm10", "o3", "no2", "so2", "co"};
    private static final double[] IAQI = {0, 50, 100, 150, 200, 300, 400, 500};
    // concentrations at the IAQI steps above: o3, no2 and co 1 h means, the others 24 h means;
    // co in mg/m³, the others in ug/m³
    private static final double[][] BREAKPOINTS = {
            {0, 35, 75, 115, 150, 250, 350, 500},
            {0, 50, 150, 250, 350, 420, 500, 600},
            {0, 160, 200, 300, 400, 800, 1000, 1200},
            {0, 100, 200, 700, 1200, 2340, 3090, 3840},
            {0, 50, 150, 475, 800, 1600, 2100, 2620},
            {0, 5, 10, 35, 60, 90, 120, 150}};

    private static JsonObject data;

    private AqiApi() {
    }

    static void register(HttpServer server) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(
                new File(System.getProperty("stub.aqi.data", "stubs/server/aqi.json")).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (final String what : new String[]{"GetLastcondition.json", "GetCurrentcondition.json",
                "GetStationcondition.json", "GetAllcitycondition.json", "Getsharepage.json"}) {
            server.createContext("/pm25/" + what, ex -> WebServer.json(ex, handle(what, WebServer.params(ex))));
        }
        server.createContext("/pm25/aqishare.html", AqiApi::sharePage);
    }

    private static Object handle(String what, Map<String, String> p) {
        JsonObject city = city(p.get(what.equals("Getsharepage.json") ? "areaId" : "area_id"));
        if (city == null) {
            return WebServer.result(false, "area_non_exist");
        }
        Map<String, Object> reply = WebServer.result(true, null);
        switch (what) {
            case "GetLastcondition.json": {
                JsonObject now = report(city);
                now.addProperty("id", city.get("area_id").getAsInt());
                Calendar hour = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
                hour.set(Calendar.MINUTE, 0);
                hour.set(Calendar.SECOND, 0);
                now.addProperty("date", hour.getTimeInMillis() / 1000);
                now.add("air_description", level(now.get("aqi").getAsInt()));
                reply.put("data", now);
                return reply;
            }
            case "GetCurrentcondition.json": {
                // the history's last value is today's; the days before it go back one a day
                JsonArray history = city.has("history") ? city.getAsJsonArray("history") : new JsonArray();
                Calendar day = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.add(Calendar.DAY_OF_MONTH, -Math.min(history.size(), 30));
                JsonArray list = new JsonArray();
                for (int i = Math.max(0, history.size() - 30); i < history.size(); i++) {
                    day.add(Calendar.DAY_OF_MONTH, 1);
                    JsonObject point = new JsonObject();
                    point.addProperty("date", day.getTimeInMillis() / 1000);
                    point.add("aqi", history.get(i));
                    list.add(point);
                }
                reply.put("data", list);
                return reply;
            }
            case "GetStationcondition.json": {
                JsonArray list = new JsonArray();
                if (city.has("stations")) {
                    for (JsonElement station : city.getAsJsonArray("stations")) {
                        JsonObject s = report(station.getAsJsonObject());
                        s.add("station_name", station.getAsJsonObject().get("station_name"));
                        list.add(s);
                    }
                }
                reply.put("data", list);
                return reply;
            }
            case "GetAllcitycondition.json": {
                List<JsonObject> ranked = ranking();
                JsonArray list = new JsonArray();
                int rank = 0;
                for (int i = 0; i < ranked.size(); i++) {
                    list.add(ranked.get(i));
                    if (ranked.get(i).get("area_id").equals(city.get("area_id"))) {
                        rank = i + 1;
                    }
                }
                String name = city.get("name").getAsString();
                reply.put("name", name);
                reply.put("describe", name + "的空气质量在" + ranked.size() + "个城市中排第" + rank + "位");
                reply.put("data", list);
                return reply;
            }
            default: {
                String types = p.get("types");
                if (!"currentcity".equals(types) && !"citylist".equals(types)) {
                    return WebServer.result(false, "illegal_request");
                }
                reply.put("url", SHARE_URL + "?areaId=" + city.get("area_id").getAsInt() + "&types=" + types);
                return reply;
            }
        }
    }

    /** The page behind a share URL: the city's AQI, or the ranking of all cities. */
    private static void sharePage(HttpExchange ex) throws IOException {
        Map<String, String> p = WebServer.params(ex);
        JsonObject city = city(p.get("areaId"));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (city != null && "currentcity".equals(p.get("types"))) {
            JsonObject now = report(city);
            html.append("<h1>").append(city.get("name").getAsString()).append(" AQI ").append(now.get("aqi"))
                    .append("</h1><p>首要污染物 ").append(now.get("primary_pollution").getAsString()).append("</p>");
        } else if (city != null && "citylist".equals(p.get("types"))) {
            html.append("<ol>");
            for (JsonObject c : ranking()) {
                html.append("<li>").append(c.get("name").getAsString()).append(" ").append(c.get("aqi")).append("</li>");
            }
            html.append("</ol>");
        }
        WebServer.html(ex, city == null ? 404 : 200, html.append("</body></html>").toString());
    }

    private static JsonObject city(String areaId) {
        for (JsonElement c : data.getAsJsonArray("cities")) {
            if (c.getAsJsonObject().get("area_id").getAsString().equals(areaId)) {
                return c.getAsJsonObject();
            }
        }
        // a district (440106) is answered with its city's data (440100)
        if (areaId != null && areaId.matches("\\d{4}(0[1-9]|[1-9]\\d)")) {
            return city(areaId.substring(0, 4) + "00");
        }
        return null;
    }

    /** All cities with their AQI, best first. */
    private static List<JsonObject> ranking() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement c : data.getAsJsonArray("cities")) {
            JsonObject entry = new JsonObject();
            entry.add("name", c.getAsJsonObject().get("name"));
            entry.add("area_id", c.getAsJsonObject().get("area_id"));
            entry.add("aqi", report(c.getAsJsonObject()).get("aqi"));
            list.add(entry);
        }
        Collections.sort(list, Comparator.comparingInt(c -> c.get("aqi").getAsInt()));
        return list;
    }

    /**
     * The concentrations of a city or station, each pollutant's IAQI (sub…), the AQI (the highest
     * IAQI) and the pollutant that gives it with its concentration.
     */
    private static JsonObject report(JsonObject source) {
        JsonObject r = new JsonObject();
        int aqi = -1;
        int primary = 0;
        for (int i = 0; i < POLLUTANTS.length; i++) {
            double c = source.get(POLLUTANTS[i]).getAsDouble();
            r.add(POLLUTANTS[i], source.get(POLLUTANTS[i]));
            int sub = iaqi(BREAKPOINTS[i], c);
            r.addProperty("sub" + POLLUTANTS[i], sub);
            // Only a strictly higher IAQI takes the lead, so among tied pollutants the first in
            // POLLUTANTS is named; HJ 633 names every pollutant that shares the highest IAQI, and
            // none when the AQI is 50 or less, while this always names one.
            if (sub > aqi) {
                aqi = sub;
                primary = i;
            }
        }
        r.addProperty("aqi", aqi);
        r.addProperty("primary_pollution", NAMES[primary]);
        r.addProperty("primary_pollution_value", source.get(POLLUTANTS[primary]).getAsString());
        return r;
    }

    /** Linear between the breakpoints around c, rounded up; 500 above the last one. */
    private static int iaqi(double[] bp, double c) {
        for (int k = 1; k < bp.length; k++) {
            if (c <= bp[k]) {
                return (int) Math.ceil((IAQI[k] - IAQI[k - 1]) / (bp[k] - bp[k - 1]) * (c - bp[k - 1]) + IAQI[k - 1] - 1e-9);
            }
        }
        return 500;
    }

    private static JsonArray level(int aqi) {
        JsonArray levels = data.getAsJsonArray("levels");
        for (JsonElement l : levels) {
            if (aqi <= l.getAsJsonObject().get("max").getAsInt()) {
                return l.getAsJsonObject().getAsJsonArray("description");
            }
        }
        return levels.get(levels.size() - 1).getAsJsonObject().getAsJsonArray("description");
    }
}
