package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the pedometer sync endpoints of api.pmsync.example and api.airmap-service.example:
 * steps and calories kept per user (one entry per start time) and returned by date range, runs
 * kept per user, listed newest first with paging, and deleted. Every request names a user and carries
 * a live token of that user from the account server (UserApi).
 */
public final class SyncApi {

    /** user -> entityType ("step", "calorie") -> startTime (s) -> entity */
    private static final Map<String, Map<String, TreeMap<Long, JsonObject>>> ENTITIES =
            new HashMap<String, Map<String, TreeMap<Long, JsonObject>>>();
    /** user -> run id -> run */
    private static final Map<String, Map<String, JsonObject>> RUNS = new HashMap<String, Map<String, JsonObject>>();
    private static int nextRunId = 1;

    private SyncApi() {
    }

    static void register(HttpServer server) {
        server.createContext("/button/PutDeviceEntity", new Handler() {
            Object handle(String user, Map<String, String> p) {
                return putEntities(user, p.get("entityType"), p.get("entityList"));
            }
        });
        server.createContext("/button/GetDeviceEntity", new Handler() {
            Object handle(String user, Map<String, String> p) {
                return getEntities(user, p.get("entityType"), lng(p.get("fromDate"), 0), lng(p.get("toDate"), Long.MAX_VALUE));
            }
        });
        server.createContext("/pm25/PutUserMeasureStepInfoDesc.json", new Handler() {
            Object handle(String user, Map<String, String> p) {
                return putRun(user, p.get("userMeasureStep"));
            }
        });
        server.createContext("/pm25/GetUserMeasureStepInfoList.json", new Handler() {
            Object handle(String user, Map<String, String> p) {
                return listRuns(user, (int) lng(p.get("offset"), 0), (int) lng(p.get("count"), 20),
                        lng(p.get("fromDate"), 0), lng(p.get("toDate"), Long.MAX_VALUE));
            }
        });
        server.createContext("/pm25/DeleteUserMeasureStepHistory.json", new Handler() {
            Object handle(String user, Map<String, String> p) {
                return deleteRun(user, p.get("userMeasureStepId"));
            }
        });
    }

    /** Forgets every user's data (tests start from an empty server). */
    public static synchronized void clear() {
        ENTITIES.clear();
        RUNS.clear();
    }

    private abstract static class Handler implements HttpHandler {
        abstract Object handle(String user, Map<String, String> params);

        @Override
        public void handle(HttpExchange ex) throws IOException {
            Map<String, String> p = WebServer.params(ex);
            String user = p.get("username");
            String token = p.get("token");
            Object reply;
            if (user == null || !user.equals(UserApi.userOf(token))) {
                reply = WebServer.result(false, "token无效");
            } else {
                try {
                    synchronized (SyncApi.class) {
                        reply = handle(user, p);
                    }
                } catch (RuntimeException e) {
                    reply = WebServer.result(false, "参数错误:" + e.getMessage());
                }
            }
            WebServer.json(ex, reply);
        }
    }

    private static long lng(String s, long def) {
        return s == null || s.isEmpty() ? def : Long.parseLong(s.trim());
    }

    private static TreeMap<Long, JsonObject> entities(String user, String type) {
        Map<String, TreeMap<Long, JsonObject>> byType = ENTITIES.get(user);
        if (byType == null) {
            byType = new HashMap<String, TreeMap<Long, JsonObject>>();
            ENTITIES.put(user, byType);
        }
        TreeMap<Long, JsonObject> map = byType.get(type);
        if (map == null) {
            map = new TreeMap<Long, JsonObject>();
            byType.put(type, map);
        }
        return map;
    }

    private static Object putEntities(String user, String type, String list) {
        if (!"step".equals(type) && !"calorie".equals(type)) {
            return WebServer.result(false, "entityType错误");
        }
        JsonArray saved = new JsonArray();
        TreeMap<Long, JsonObject> map = entities(user, type);
        for (JsonElement e : JsonParser.parseString(list).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            map.put(o.get("startTime").getAsLong(), o);
            saved.add(o);
        }
        Map<String, Object> reply = WebServer.result(true, "");
        reply.put("list", saved);
        return reply;
    }

    private static Object getEntities(String user, String type, long from, long to) {
        if (!"step".equals(type) && !"calorie".equals(type)) {
            return WebServer.result(false, "entityType错误");
        }
        Map<String, Object> reply = WebServer.result(true, "");
        reply.put("list", new ArrayList<JsonObject>(entities(user, type).subMap(from, true, to, true).values()));
        return reply;
    }

    private static Map<String, JsonObject> runs(String user) {
        Map<String, JsonObject> map = RUNS.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, JsonObject>();
            RUNS.put(user, map);
        }
        return map;
    }

    private static Object putRun(String user, String json) {
        JsonObject run = JsonParser.parseString(json).getAsJsonObject();
        String id = String.valueOf(nextRunId++);
        run.addProperty("id", id);
        run.addProperty("username", user);
        runs(user).put(id, run);
        Map<String, Object> reply = WebServer.result(true, "");
        reply.put("userMeasureStepId", id);
        return reply;
    }

    private static Object listRuns(String user, int offset, int count, long from, long to) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject run : runs(user).values()) {
            if (pubTime(run) >= from && pubTime(run) <= to) {
                list.add(run);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(pubTime(b), pubTime(a));
            }
        });
        Map<String, Object> reply = WebServer.result(true, "");
        int start = Math.min(Math.max(offset, 0), list.size());
        reply.put("data", list.subList(start, Math.min(start + Math.max(count, 0), list.size())));
        reply.put("total", list.size());
        return reply;
    }

    private static long pubTime(JsonObject run) {
        return run.has("pubTime") ? run.get("pubTime").getAsLong() : 0;
    }

    private static Object deleteRun(String user, String id) {
        if (id == null || runs(user).remove(id) == null) {
            return WebServer.result(false, "不存在此id");
        }
        return WebServer.result(true, "");
    }
}
