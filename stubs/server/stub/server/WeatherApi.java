package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;

/**
 * Stand-in for the weather server (api.airdata.example, the weather module's tasks): per area id,
 * the weather now with its hourly and daily forecasts (/pm25/GetAllWeatherInfo.html), the living
 * indexes (/pm25/GetLivingIndex.html), the city AQI of the last hours
 * (/pm25/GetCityAQIHistoryInfo.json) and the warnings of one or several areas
 * (/pm25/GetWeatherWarning.html, areaId a JSON array or one id; the reply is URL-encoded, as the
 * client decodes it). The data are read from stubs/server/weather.json; times are set from the
 * clock: the present is this hour, forecasts the next hours and days, warnings some minutes ago.
 * An area with no data gets {"result":{"result":false,"reason":"no_data"}}.
 */
public final class WeatherApi {

    private static JsonObject data;

    private WeatherApi() {
    }

    static void register(HttpServer server) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(
                new File(System.getProperty("stub.weather.data", "stubs/server/weather.json")).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server.createContext("/pm25/GetAllWeatherInfo.html", ex -> reply(ex, allWeather(WebServer.params(ex).get("areaId"))));
        server.createContext("/pm25/GetLivingIndex.html", ex -> reply(ex, livingIndex(WebServer.params(ex).get("areaId"))));
        server.createContext("/pm25/GetCityAQIHistoryInfo.json", ex -> reply(ex, aqiHistory(WebServer.params(ex).get("stationId"))));
        server.createContext("/pm25/GetWeatherWarning.html", ex -> reply(ex,
                URLEncoder.encode(WebServer.GSON.toJson(warnings(WebServer.params(ex).get("areaId"))), "UTF-8")));
    }

    private static void reply(HttpExchange ex, Object reply) throws IOException {
        WebServer.json(ex, reply != null ? reply : WebServer.GSON.toJson(WebServer.result(false, "no_data")));
    }

    private static JsonObject area(String id) {
        JsonElement area = id == null ? null : data.getAsJsonObject("areas").get(id);
        return area == null ? null : area.getAsJsonObject();
    }

    private static JsonObject result(boolean ok, String reason) {
        return WebServer.GSON.toJsonTree(WebServer.result(ok, reason)).getAsJsonObject();
    }

    private static long hour() {
        return System.currentTimeMillis() / 3600000L * 3600L;
    }

    private static Object allWeather(String id) {
        JsonObject area = area(id);
        if (area == null) {
            return null;
        }
        JsonObject present = area.getAsJsonObject("present");
        JsonObject netArea = new JsonObject();
        netArea.addProperty("id", id);
        long now = hour();

        JsonObject weather = new JsonObject();
        weather.addProperty("presentPubTime", now);
        weather.add("presentTemp", present.get("temp"));
        weather.add("presentFeelTemp", present.get("feelTemp"));
        weather.add("presentHumidity", present.get("humidity"));
        weather.add("presentHydro", present.get("hydro"));
        weather.add("wallpaperUrl", present.get("wallpaperUrl"));
        weather.add("wind", present.get("wind"));
        weather.add("pm25", present.get("pm25"));
        weather.add("state", present.get("state"));
        weather.add("area", netArea);

        JsonArray hours = new JsonArray();
        int i = 0;
        for (JsonElement e : area.getAsJsonArray("hourly")) {
            JsonObject h = e.getAsJsonObject().deepCopy();
            h.addProperty("date", now + 3600L * ++i);
            hours.add(h);
        }
        JsonObject hourly = new JsonObject();
        hourly.addProperty("presentPubTime", now);
        hourly.add("weatherHourly", hours);
        hourly.add("areaObject", netArea);

        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        JsonArray days = new JsonArray();
        for (JsonElement e : area.getAsJsonArray("daily")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("date", day.getTimeInMillis() / 1000L);
            day.add(Calendar.DAY_OF_MONTH, 1);
            days.add(d);
        }
        JsonObject daily = new JsonObject();
        daily.addProperty("presentPubTime", now);
        daily.add("weatherDailys", days);
        daily.add("areaObject", netArea);

        JsonObject reply = new JsonObject();
        reply.add("weather", weather);
        reply.add("weatherList", daily);
        reply.add("hourlyList", hourly);
        return reply;
    }

    private static Object livingIndex(String id) {
        JsonObject area = area(id);
        if (area == null || !area.has("living")) {
            return null;
        }
        JsonObject living = area.getAsJsonObject("living");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("livingIndex")) {
            JsonObject index = e.getAsJsonObject().deepCopy();
            JsonArray value = living.getAsJsonArray(index.get("id").getAsString());
            if (value != null) {
                index.add("value", value.get(0));
                index.add("content", value.get(1));
                list.add(index);
            }
        }
        JsonObject reply = result(true, "");
        reply.add("data", list);
        return reply;
    }

    private static Object aqiHistory(String id) {
        JsonObject area = area(id);
        if (area == null) {
            return null;
        }
        JsonArray list = new JsonArray();
        for (JsonElement aqi : area.getAsJsonArray("aqi")) {
            JsonObject report = new JsonObject();
            report.add("aqi", aqi);
            list.add(report);
        }
        JsonObject reply = result(true, "");
        reply.add("data", list);
        return reply;
    }

    private static Object warnings(String ids) {
        if (ids == null) {
            return WebServer.result(false, "no_area");
        }
        JsonArray areaIds = ids.startsWith("[") ? JsonParser.parseString(ids).getAsJsonArray() : new JsonArray();
        if (areaIds.size() == 0) {
            areaIds.add(ids);
        }
        long now = System.currentTimeMillis() / 1000L;
        JsonArray list = new JsonArray();
        for (JsonElement id : areaIds) {
            JsonObject area = area(id.getAsString());
            if (area == null) {
                continue;
            }
            for (JsonElement e : area.getAsJsonArray("warnings")) {
                JsonObject w = e.getAsJsonObject().deepCopy();
                w.addProperty("areaId", id.getAsString());
                w.addProperty("pubTime", now - 60L * w.remove("minutesAgo").getAsLong());
                list.add(w);
            }
        }
        JsonObject reply = result(true, "");
        reply.add("data", list);
        return reply;
    }
}
