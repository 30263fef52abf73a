package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the real-scene (map marker) and comment servers (api.airquality.example,
 * api.airmap.example, api.pm-map.example): markers that users put, listed by area, by user, by
 * region and by id with paging; photo uploads; comments per marker with totals; likes;
 * collections per user; ads and watermarks read from stubs/server/map.json; the unread comment
 * ids of each user. Everything is kept in memory.
 */
public final class MapApi {
    private static final String FILES_URL = "http://api.airquality.example/files/";

    private static final Map<String, JsonObject> MARKERS = new LinkedHashMap<String, JsonObject>();
    private static final Map<String, JsonObject> COMMENTS = new LinkedHashMap<String, JsonObject>();
    private static final Map<String, Set<String>> COLLECTED = new HashMap<String, Set<String>>();
    private static final Set<String> LIKES = new HashSet<String>();
    private static final Map<String, Set<String>> UNREAD = new HashMap<String, Set<String>>();
    private static final Map<String, byte[]> FILES = new HashMap<String, byte[]>();
    private static JsonObject data;
    private static int nextId = 1;

    private MapApi() {
    }

    static void register(HttpServer server) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(
                new File(System.getProperty("stub.map.data", "stubs/server/map.json")).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (final String path : new String[]{"/pm25/GetMarkerListForMap.json", "/pm25/GetMarkerListForView.json",
                "/pm25/GetUserMarkerList.json", "/pm25/GetCollectedMarkers.json", "/pm25/GetMarkerInfo.json",
                "/pm25/PutMarker2.json", "/pm25/PutCollectedMarkers.json", "/pm25/DeleteCollectedMarkers.json",
                "/pm25/DeleteMarker.json", "/pm25/GetAdInfo.json", "/pm25/GetExpressionWatermark",
                "/comment/get.html", "/comment/GetCommentInfo.json", "/comment/put.html",
                "/comment/GiveUpThumble.html", "/comment/GetUserNewComment.json",
                "/comment/PutUserReadComment.json"}) {
            server.createContext(path, ex -> {
                try {
                    WebServer.json(ex, handle(path.substring(path.indexOf('/', 1) + 1), WebServer.params(ex)));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    WebServer.json(ex, WebServer.result(false, "interface_exception"));
                }
            });
        }
        server.createContext("/upload", ex -> WebServer.json(ex, upload(ex)));
        server.createContext("/files/", MapApi::file);
    }

    private static synchronized Object handle(String what, Map<String, String> p) {
        String username = p.get("username");
        switch (what) {
            case "GetMarkerListForMap.json":
                return markerList(filter(null, null, p.get("indoor"), region(p.get("region")), false), p, username);
            case "GetMarkerListForView.json":
                return markerList(filter(p.get("areaId"), null, null, null, p.get("priority") != null), p, username);
            case "GetUserMarkerList.json":
                return markerList(filter(null, username, null, null, false), p, username);
            case "GetCollectedMarkers.json": {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (String id : collected(username)) {
                    if (MARKERS.containsKey(id)) {
                        list.add(MARKERS.get(id));
                    }
                }
                Collections.reverse(list);
                Map<String, Object> reply = WebServer.result(true, null);
                reply.put("data", view(page(list, p), username));
                return reply;
            }
            case "GetMarkerInfo.json": {
                JsonObject marker = MARKERS.get(p.get("markerId"));
                if (marker == null) {
                    return WebServer.result(false, "marker_non_exist");
                }
                Map<String, Object> reply = WebServer.result(true, null);
                reply.put("marker", view(Collections.singletonList(marker), username).get(0));
                return reply;
            }
            case "PutMarker2.json":
                return putMarker(p);
            case "PutCollectedMarkers.json":
            case "DeleteCollectedMarkers.json":
                return collect(p, what.startsWith("Put"));
            case "DeleteMarker.json":
                return deleteMarker(p);
            case "GetAdInfo.json": {
                JsonArray ads = new JsonArray();
                for (JsonElement ad : data.getAsJsonArray("ads")) {
                    if (ad.getAsJsonObject().get("typeName").getAsString().equals(p.get("typeName"))) {
                        ads.add(ad);
                    }
                }
                Map<String, Object> reply = WebServer.result(true, null);
                reply.put("data", ads);
                return reply;
            }
            case "GetExpressionWatermark": {
                List<JsonObject> marks = new ArrayList<JsonObject>();
                for (JsonElement mark : data.getAsJsonArray("watermarks")) {
                    marks.add(mark.getAsJsonObject());
                }
                Map<String, Object> reply = WebServer.result(true, null);
                reply.put("data", page(marks, p));
                return reply;
            }
            case "get.html":
                return comments(p);
            case "GetCommentInfo.json": {
                JsonObject comment = COMMENTS.get(p.get("commentId"));
                if (comment == null) {
                    return WebServer.result(false, "comment_non_exist");
                }
                Map<String, Object> reply = WebServer.result(true, null);
                reply.put("comment", comment);
                return reply;
            }
            case "put.html":
                return putComment(p);
            case "GiveUpThumble.html":
                return like(p);
            case "GetUserNewComment.json": {
                Map<String, Object> reply = WebServer.result(true, null);
                reply.put("commentList", new ArrayList<String>(unread(username)));
                return reply;
            }
            case "PutUserReadComment.json": {
                for (JsonElement id : JsonParser.parseString(p.get("commentList")).getAsJsonArray()) {
                    unread(username).remove(id.getAsString());
                }
                return WebServer.result(true, null);
            }
            default:
                return WebServer.result(false, "Illegal_request");
        }
    }

    /** The user that a live token of the user server was given to, or null. */
    private static String user(String token) {
        return UserApi.userOf(token);
    }

    private static Object putMarker(Map<String, String> p) {
        String user = user(p.get("token"));
        if (user == null) {
            return WebServer.result(false, "token_invalid");
        }
        JsonObject marker = JsonParser.parseString(p.get("marker")).getAsJsonObject();
        String id = String.valueOf(nextId++);
        marker.addProperty("id", id);
        if (!marker.has("user") || !marker.get("user").isJsonObject()) {
            marker.add("user", new JsonObject());
        }
        marker.getAsJsonObject("user").addProperty("username", user);
        if (!marker.has("date") || marker.get("date").getAsLong() <= 0) {
            marker.addProperty("date", System.currentTimeMillis() / 1000);
        }
        marker.addProperty("reviewSum", 0);
        marker.addProperty("collection", 0);
        JsonArray photos = marker.has("photo") && marker.get("photo").isJsonArray() ? marker.getAsJsonArray("photo") : new JsonArray();
        for (int i = 0; i < photos.size(); i++) {
            photos.get(i).getAsJsonObject().addProperty("id", id + "-" + i);
        }
        MARKERS.put(id, marker);
        Map<String, Object> reply = WebServer.result(true, null);
        reply.put("marker", marker);
        return reply;
    }

    private static Object deleteMarker(Map<String, String> p) {
        String user = user(p.get("token"));
        if (user == null) {
            return WebServer.result(false, "token_invalid");
        }
        JsonObject marker = MARKERS.get(p.get("guid"));
        if (marker == null) {
            return WebServer.result(false, "marker_non_exist");
        }
        if (!owner(marker).equals(user)) {
            return WebServer.result(false, "Illegal_request");
        }
        MARKERS.remove(p.get("guid"));
        return WebServer.result(true, null);
    }

    private static Object collect(Map<String, String> p, boolean put) {
        String user = user(p.get("token"));
        if (user == null) {
            return WebServer.result(false, "token_invalid");
        }
        for (JsonElement id : JsonParser.parseString(p.get("markerList")).getAsJsonArray()) {
            JsonObject marker = MARKERS.get(id.getAsString());
            if (marker == null) {
                return WebServer.result(false, "marker_non_exist");
            }
            Set<String> set = collected(user);
            if (put ? set.add(id.getAsString()) : set.remove(id.getAsString())) {
                marker.addProperty("collection", marker.get("collection").getAsInt() + (put ? 1 : -1));
            }
        }
        return WebServer.result(true, null);
    }

    private static Object comments(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject comment : COMMENTS.values()) {
            if (comment.get("targetId").getAsString().equals(p.get("target"))
                    && comment.get("targetType").getAsString().equals(p.get("targetType"))) {
                list.add(comment);
            }
        }
        Collections.reverse(list);
        Map<String, Object> reply = WebServer.result(true, null);
        reply.put("totalCount", list.size());
        reply.put("comments", page(list, p));
        return reply;
    }

    private static Object putComment(Map<String, String> p) {
        String user = user(p.get("token"));
        if (user == null) {
            return WebServer.result(false, "token_invalid");
        }
        JsonObject comment = JsonParser.parseString(p.get("comment")).getAsJsonObject();
        JsonObject marker = "marker".equals(str(comment, "targetType")) ? MARKERS.get(str(comment, "targetId")) : null;
        if (marker == null) {
            return WebServer.result(false, "marker_non_exist");
        }
        String id = String.valueOf(nextId++);
        comment.addProperty("id", id);
        comment.addProperty("upCount", 0);
        COMMENTS.put(id, comment);
        marker.addProperty("reviewSum", marker.get("reviewSum").getAsInt() + 1);
        if (!owner(marker).equals(user)) {
            unread(owner(marker)).add(id);
        }
        Map<String, Object> reply = WebServer.result(true, null);
        reply.put("comment", comment);
        return reply;
    }

    private static Object like(Map<String, String> p) {
        String user = user(p.get("token"));
        if (user == null) {
            return WebServer.result(false, "token_invalid");
        }
        String target = p.get("targetType") + ":" + p.get("target");
        JsonObject comment = "comment".equals(p.get("targetType")) ? COMMENTS.get(p.get("target")) : null;
        if ("marker".equals(p.get("targetType")) ? !MARKERS.containsKey(p.get("target")) : comment == null) {
            return WebServer.result(false, "target_non_exist");
        }
        if (!LIKES.add(target + ":" + user)) {
            return WebServer.result(false, "had_liked");
        }
        if (comment != null) {
            comment.addProperty("upCount", comment.get("upCount").getAsInt() + 1);
        }
        return WebServer.result(true, null);
    }

    /** The markers of an area, newest first (ShareApi's page of a city lists them). */
    static synchronized List<JsonObject> ofArea(String areaId) {
        return filter(areaId, null, null, null, false);
    }

    /** Markers of an area, of a user, inside a region or (indoor) of one kind, newest first or hottest first. */
    private static List<JsonObject> filter(String areaId, String username, String indoor, float[] region, boolean hot) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject marker : MARKERS.values()) {
            JsonObject area = marker.has("area") && marker.get("area").isJsonObject() ? marker.getAsJsonObject("area") : new JsonObject();
            if (areaId != null && !areaId.equals(str(area, "id")) && !areaId.equals(str(area, "parentId")) && !areaId.equals(str(area, "rootId"))) {
                continue;
            }
            if (username != null && !username.equals(owner(marker))) {
                continue;
            }
            if (indoor != null && marker.has("indoor") && marker.get("indoor").getAsBoolean() != Boolean.parseBoolean(indoor)) {
                continue;
            }
            if (region != null) {
                JsonObject poi = area.has("poi") && area.get("poi").isJsonObject() ? area.getAsJsonObject("poi") : null;
                if (poi == null) {
                    continue;
                }
                float lat = poi.get("latitude").getAsFloat();
                float lng = poi.get("longitude").getAsFloat();
                if (lat < region[0] || lat > region[1] || lng < region[2] || lng > region[3]) {
                    continue;
                }
            }
            list.add(marker);
        }
        Collections.reverse(list);
        if (hot) {
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return heat(b) - heat(a);
                }
            });
        }
        return list;
    }

    private static int heat(JsonObject marker) {
        return marker.get("reviewSum").getAsInt() + marker.get("collection").getAsInt();
    }

    /** {p1, p2} corners as {minLat, maxLat, minLng, maxLng}. */
    private static float[] region(String json) {
        JsonObject r = JsonParser.parseString(json).getAsJsonObject();
        JsonObject p1 = r.getAsJsonObject("p1");
        JsonObject p2 = r.getAsJsonObject("p2");
        float lat1 = p1.get("latitude").getAsFloat();
        float lat2 = p2.get("latitude").getAsFloat();
        float lng1 = p1.get("longitude").getAsFloat();
        float lng2 = p2.get("longitude").getAsFloat();
        return new float[]{Math.min(lat1, lat2), Math.max(lat1, lat2), Math.min(lng1, lng2), Math.max(lng1, lng2)};
    }

    private static Map<String, Object> markerList(List<JsonObject> all, Map<String, String> p, String username) {
        Map<String, Object> reply = WebServer.result(true, null);
        reply.put("total", all.size());
        reply.put("markerList", view(page(all, p), username));
        return reply;
    }

    /** Copies of the markers, each with isCollected for this user. */
    private static List<JsonObject> view(List<JsonObject> markers, String username) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject marker : markers) {
            JsonObject copy = marker.deepCopy();
            copy.addProperty("isCollected", username != null && collected(username).contains(str(marker, "id")));
            list.add(copy);
        }
        return list;
    }

    private static <T> List<T> page(List<T> list, Map<String, String> p) {
        int offset = p.containsKey("offset") ? Math.max(0, Integer.parseInt(p.get("offset"))) : 0;
        int count = p.containsKey("count") ? Integer.parseInt(p.get("count")) : list.size();
        return new ArrayList<T>(list.subList(Math.min(offset, list.size()), Math.min(list.size(), offset + count)));
    }

    private static String owner(JsonObject marker) {
        return String.valueOf(str(marker.getAsJsonObject("user"), "username"));
    }

    private static Set<String> collected(String username) {
        Set<String> set = COLLECTED.get(username);
        if (set == null) {
            set = new LinkedHashSet<String>();
            COLLECTED.put(username, set);
        }
        return set;
    }

    private static Set<String> unread(String username) {
        Set<String> set = UNREAD.get(username);
        if (set == null) {
            set = new LinkedHashSet<String>();
            UNREAD.put(username, set);
        }
        return set;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** multipart/form-data with the parts "file" and "token": keeps the file, answers its URL. */
    private static Map<String, Object> upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return WebServer.result(false, "Illegal_request");
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(WebServer.body(ex), StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<String, String>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String value = part.substring(head + 4);
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                    value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        if (user(parts.get("token")) == null) {
            return WebServer.result(false, "token_invalid");
        }
        String file = parts.get("file");
        if (file == null || file.isEmpty()) {
            return WebServer.result(false, "file_empty");
        }
        synchronized (MapApi.class) {
            String name = "photo" + (nextId++) + ".png";
            FILES.put(name, file.getBytes(StandardCharsets.ISO_8859_1));
            Map<String, Object> reply = WebServer.result(true, null);
            reply.put("url", FILES_URL + name);
            return reply;
        }
    }

    private static void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] bytes;
        synchronized (MapApi.class) {
            bytes = FILES.get(path.substring(path.lastIndexOf('/') + 1));
        }
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
