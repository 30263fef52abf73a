package stub.server;

import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the score server (com.aldatix.business): GET /pm25/PutUserBehaviourInfoForList.json.
 * It holds the strategies with their daily limits and counts each user's behaviours per day.
 * With userBehaviourList (a JSON array of {"id","time"}, time in seconds) it counts the behaviours
 * of the day each happened on, up to the limit; the reply lists every strategy with the user's
 * remaining times today. A request needs a username and a token (only their presence is checked).
 * The user's gold page (/pm25/UserGold.html) shows each behaviour's count over all days and the
 * gold that they give by the strategies' points.
 */
public final class ScoreApi {

    /** id, title, integral (points each time), limit (times a day). */
    private static final Object[][] STRATEGIES = {
            {"1", "注册", 20, 1},
            {"2", "签到", 5, 1},
            {"3", "收藏", 1, 5},
            {"4", "设置头像", 5, 1},
            {"5", "分享", 2, 3},
            {"6", "评论", 2, 5},
            {"7", "发布实景", 5, 3},
            {"8", "计步", 5, 1},
    };

    /** username -> day (yyyy-MM-dd) -> strategy id -> times counted. */
    private static final Map<String, Map<String, Map<String, Integer>>> COUNTS = new HashMap<>();

    private ScoreApi() {
    }

    private static class Behaviour {
        String id;
        long time;
    }

    static void register(HttpServer server) {
        server.createContext("/pm25/PutUserBehaviourInfoForList.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = WebServer.params(ex);
                String user = p.get("username");
                if (user == null || user.isEmpty() || p.get("token") == null || p.get("token").isEmpty()) {
                    WebServer.json(ex, WebServer.result(false, "用户未登录"));
                    return;
                }
                Behaviour[] list = null;
                try {
                    list = WebServer.GSON.fromJson(p.get("userBehaviourList"), Behaviour[].class);
                } catch (JsonSyntaxException e) {
                    WebServer.json(ex, WebServer.result(false, "userBehaviourList 格式错误"));
                    return;
                }
                WebServer.json(ex, reply(user, list));
            }
        });
        server.createContext("/pm25/UserGold.html", ScoreApi::goldPage);
    }

    private static void goldPage(HttpExchange ex) throws IOException {
        Map<String, String> p = WebServer.params(ex);
        String user = p.get("username");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (user == null || user.isEmpty() || p.get("token") == null || p.get("token").isEmpty()) {
            html.append("<p>用户未登录</p>");
        } else {
            html.append(gold(user));
        }
        WebServer.html(ex, 200, html.append("</body></html>").toString());
    }

    /** The user's gold (each strategy's points times its count over all days) and each count. */
    private static synchronized String gold(String user) {
        Map<String, Map<String, Integer>> days = COUNTS.containsKey(user) ? COUNTS.get(user) : new HashMap<>();
        int gold = 0;
        StringBuilder rows = new StringBuilder("<ul>");
        for (Object[] s : STRATEGIES) {
            int n = 0;
            for (Map<String, Integer> day : days.values()) {
                n += day.containsKey(s[0]) ? day.get(s[0]) : 0;
            }
            gold += n * (Integer) s[2];
            rows.append("<li>").append(s[1]).append(" ").append(n).append(" 次</li>");
        }
        return "<h1>" + user + " 的金币 " + gold + "</h1>" + rows.append("</ul>");
    }

    private static synchronized Map<String, Object> reply(String user, Behaviour[] list) {
        if (list != null) {
            for (Behaviour b : list) {
                Object[] s = strategy(b.id);
                Map<String, Integer> day = day(user, day(b.time * 1000));
                Integer n = day.get(b.id);
                if (s != null && (n == null ? 0 : n) < (Integer) s[3]) {
                    day.put(b.id, n == null ? 1 : n + 1);
                }
            }
        }
        Map<String, Integer> today = day(user, day(System.currentTimeMillis()));
        List<Map<String, Object>> infos = new ArrayList<>();
        for (Object[] s : STRATEGIES) {
            Integer n = today.get(s[0]);
            Map<String, Object> info = new HashMap<>();
            info.put("id", s[0]);
            info.put("title", s[1]);
            info.put("integral", s[2]);
            info.put("limit", s[3]);
            info.put("times", (Integer) s[3] - (n == null ? 0 : n));
            infos.add(info);
        }
        Map<String, Object> reply = WebServer.result(true, "");
        reply.put("userBehaviourInfoList", infos);
        return reply;
    }

    /** How many times the user's behaviour of this strategy was counted on the day (yyyy-MM-dd). */
    public static synchronized int count(String user, String day, String strategyId) {
        Integer n = day(user, day).get(strategyId);
        return n == null ? 0 : n;
    }

    public static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    private static Map<String, Integer> day(String user, String day) {
        Map<String, Map<String, Integer>> days = COUNTS.get(user);
        if (days == null) {
            COUNTS.put(user, days = new HashMap<>());
        }
        Map<String, Integer> counts = days.get(day);
        if (counts == null) {
            days.put(day, counts = new HashMap<>());
        }
        return counts;
    }

    private static Object[] strategy(String id) {
        for (Object[] s : STRATEGIES) {
            if (s[0].equals(id)) {
                return s;
            }
        }
        return null;
    }
}
