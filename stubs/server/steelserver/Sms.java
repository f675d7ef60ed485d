package steelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static steelserver.SteelServer.str;

/*
 * Stand-in for the app's backend (no such server exists here): the SMS alerts area,
 * /v1/message/*.
 *
 * Seed key "sms":
 *   - "groups": the subscription tree. A group (first level: id, type) holds varieties (second
 *     level: id, pz), a variety holds regions (third level: id, name). The third-level ids are
 *     what a user subscribes to.
 *   - "messages": the alerts, each {id, zu (its third-level id), sdate "yyyy-MM-dd HH:mm:ss",
 *     info, source}. type, pz, dq and pzname come from the tree; smsDate, showDate and showTime
 *     from sdate.
 * State: the subscribed third-level ids of each account (by tel).
 *
 * GET  /v1/message/messages?page=&pageSize=       all alerts, newest first, paged
 * GET  /v1/message/user/messages?page=&pageSize=  the alerts of the groups the user subscribed to
 * GET  /v1/message/classifications                the tree as firstList/secondList/thirdList with
 *                                                  FLAG "1" on what the user subscribed to
 * POST /v1/message/classifications (ids "3,7,")    replaces the user's subscriptions
 * POST /v1/message/clear                           drops all of them
 */
final class Sms {

    private static final DateTimeFormatter SDATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private final SteelServer server;
    /** first-level rows {id, type}, second-level rows, third-level rows, in seed order. */
    private final List<Map<String, String>> firsts = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> seconds = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> thirds = new ArrayList<Map<String, String>>();
    /** third id → its rows up the tree: [first, second, third]. */
    private final Map<String, List<Map<String, String>>> paths = new HashMap<String, List<Map<String, String>>>();
    /** all alerts, newest first, with every field the app reads. */
    private final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
    private final Map<String, Set<String>> subscriptions = new HashMap<String, Set<String>>();

    Sms(SteelServer server) {
        this.server = server;
        JsonObject seed = server.seedObject();
        JsonObject sms = seed.has("sms") ? seed.getAsJsonObject("sms") : new JsonObject();
        JsonArray groups = sms.has("groups") ? sms.getAsJsonArray("groups") : new JsonArray();
        for (JsonElement g : groups) {
            JsonObject group = g.getAsJsonObject();
            Map<String, String> first = row("id", str(group, "id"), "type", str(group, "type"));
            firsts.add(first);
            for (JsonElement v : group.getAsJsonArray("varieties")) {
                JsonObject variety = v.getAsJsonObject();
                Map<String, String> second = row("PARENTID", first.get("id"), "PZ", str(variety, "pz"),
                        "SECONDID", str(variety, "id"));
                seconds.add(second);
                for (JsonElement r : variety.getAsJsonArray("regions")) {
                    JsonObject region = r.getAsJsonObject();
                    String id = str(region, "id");
                    Integer.parseInt(id); // the app parses THIRDID as an integer
                    Map<String, String> third = row("THIRDID", id, "THIRDNAME", str(region, "name"),
                            "PARENTID", second.get("SECONDID"));
                    thirds.add(third);
                    List<Map<String, String>> path = new ArrayList<Map<String, String>>();
                    path.add(first);
                    path.add(second);
                    path.add(third);
                    paths.put(id, path);
                }
            }
        }
        JsonArray list = sms.has("messages") ? sms.getAsJsonArray("messages") : new JsonArray();
        for (JsonElement e : list) {
            messages.add(message(e.getAsJsonObject()));
        }
        messages.sort(Comparator.comparing((Map<String, String> m) -> m.get("sdate"))
                .thenComparing(m -> Integer.parseInt(m.get("id"))).reversed());
    }

    void install(SteelServer s) {
        s.route("GET", "/v1/message/messages", this::latest);
        s.route("GET", "/v1/message/user/messages", this::mine);
        s.route("GET", "/v1/message/classifications", this::classifications);
        s.route("POST", "/v1/message/classifications", this::save);
        s.route("POST", "/v1/message/clear", this::clear);
    }

    // ------------------------------------------------------------------ routes

    private Reply latest(Request r) {
        return Reply.ok(page(messages, r));
    }

    private synchronized Reply mine(Request r) {
        Set<String> chosen = subscriptionsOf(requireTel(r));
        List<Map<String, String>> l = new ArrayList<Map<String, String>>();
        for (Map<String, String> m : messages) {
            if (chosen.contains(m.get("zu"))) {
                l.add(m);
            }
        }
        return Reply.ok(page(l, r));
    }

    private synchronized Reply classifications(Request r) {
        Set<String> chosen = subscriptionsOf(requireTel(r));
        List<Map<String, String>> second = new ArrayList<Map<String, String>>();
        for (Map<String, String> s : seconds) {
            Map<String, String> copy = new LinkedHashMap<String, String>(s);
            boolean any = false;
            for (Map<String, String> t : thirds) {
                any |= t.get("PARENTID").equals(s.get("SECONDID")) && chosen.contains(t.get("THIRDID"));
            }
            copy.put("FLAG", any ? "1" : "0");
            second.add(copy);
        }
        List<Map<String, String>> third = new ArrayList<Map<String, String>>();
        for (Map<String, String> t : thirds) {
            Map<String, String> copy = new LinkedHashMap<String, String>(t);
            copy.put("FLAG", chosen.contains(t.get("THIRDID")) ? "1" : "0");
            third.add(copy);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("firstList", firsts);
        data.put("secondList", second);
        data.put("thirdList", third);
        return Reply.ok(data);
    }

    /** ids: third-level ids joined by commas, a trailing comma allowed; "" subscribes to nothing. */
    private synchronized Reply save(Request r) {
        String tel = requireTel(r);
        Set<String> ids = new LinkedHashSet<String>();
        for (String id : r.text("ids").split(",")) {
            id = id.trim();
            if (id.isEmpty()) {
                continue;
            }
            if (!paths.containsKey(id)) {
                throw Reply.fail(400, "短信分组不存在：" + id);
            }
            ids.add(id);
        }
        subscriptions.put(tel, ids);
        return Reply.ok("定制成功", null);
    }

    private synchronized Reply clear(Request r) {
        subscriptions.remove(requireTel(r));
        return Reply.ok("重置成功", null);
    }

    // ------------------------------------------------------------------ helpers

    private String requireTel(Request r) {
        String tel = server.telForToken(r.token());
        if (tel == null) {
            throw Reply.fail(401, "请先登录");
        }
        return tel;
    }

    private Set<String> subscriptionsOf(String tel) {
        Set<String> s = subscriptions.get(tel);
        return s == null ? new LinkedHashSet<String>() : s;
    }

    private Map<String, String> message(JsonObject o) {
        String zu = str(o, "zu");
        List<Map<String, String>> path = paths.get(zu);
        if (path == null) {
            throw new IllegalArgumentException("seed: sms message " + str(o, "id") + " names unknown group " + zu);
        }
        String sdate = str(o, "sdate");
        LocalDateTime t;
        try {
            t = LocalDateTime.parse(sdate, SDATE);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("seed: sms message sdate must be yyyy-MM-dd HH:mm:ss: " + sdate, e);
        }
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("id", str(o, "id"));
        m.put("type", path.get(0).get("type"));
        m.put("pz", path.get(1).get("PZ"));
        m.put("dq", path.get(2).get("THIRDNAME"));
        m.put("zu", zu);
        m.put("info", str(o, "info"));
        m.put("sdate", sdate);
        m.put("smsDate", t.toLocalDate().toString());
        m.put("source", str(o, "source"));
        m.put("showTime", String.format("%02d:%02d", t.getHour(), t.getMinute()));
        m.put("showDate", String.format("%d年%02d月%02d日 %s", t.getYear(), t.getMonthValue(), t.getDayOfMonth(),
                WEEK[t.getDayOfWeek().getValue() - 1]));
        m.put("pzname", path.get(1).get("PZ"));
        return m;
    }

    /** One 1-based page (page, default 1; pageSize, default 20) of the list; past the end, []. */
    static <T> List<T> page(List<T> all, Request r) {
        int page = number(r, "page", 1);
        int size = number(r, "pageSize", 20);
        if (page < 1 || size < 1) {
            throw Reply.fail(400, "分页参数不正确");
        }
        return Reply.page(all, page, size);
    }

    private static int number(Request r, String name, int fallback) {
        String v = r.text(name);
        if (v.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw Reply.fail(400, "分页参数不正确");
        }
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }
}
