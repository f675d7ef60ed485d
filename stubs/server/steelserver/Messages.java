package steelserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Stand-in for the app's backend: the message tab's notices.
 *
 *   GET  /v1/news/messages?page=&type=  the user's notices of one type ("1" activities and system
 *                                       notices, "2" futures reminders), without the ones this
 *                                       account deleted;
 *   POST /v1/news/removeNews  id        deletes one notice (its pushId) for this account only;
 *   GET  /v1/baseprice/news?page=       base-price change notices.
 *   GET  /v1/baseprice/list             the newest BASE_PRICE_TICKER notices for the home ticker.
 *
 * All three need a logged-in token. Content comes from the seed's "messages" object
 * ("userMessages": {pushId, type, date, showTime, title, content, image, url}, "basePriceNews":
 * {showDate, time, title}); lists are sorted newest first and paged (page 1-based, pageSize 20 by
 * default; a page past the end is []). Deletions are kept in memory per account (tel).
 */
final class Messages {

    private static final int PAGE_SIZE = 20;

    private final SteelServer server;
    private final List<JsonObject> userMessages = new ArrayList<JsonObject>();
    private final List<JsonObject> basePriceNews = new ArrayList<JsonObject>();
    /** tel → pushIds deleted by that account */
    private final Map<String, Set<String>> removed = new HashMap<String, Set<String>>();

    Messages(SteelServer server) {
        this.server = server;
        JsonObject seed = server.seedObject();
        JsonObject area = seed.has("messages") ? seed.getAsJsonObject("messages") : new JsonObject();
        copy(area, "userMessages", userMessages);
        copy(area, "basePriceNews", basePriceNews);
        // newest first: by date and time of day, both zero-padded so the text order is the time order
        Collections.sort(userMessages, newestFirst("date", "showTime"));
        Collections.sort(basePriceNews, newestFirst("showDate", "time"));
    }

    void install(SteelServer s) {
        s.route("GET", "/v1/news/messages", this::messages);
        s.route("POST", "/v1/news/removeNews", this::removeNews);
        s.route("GET", "/v1/baseprice/news", this::basePriceNews);
        s.route("GET", "/v1/baseprice/list", this::basePriceList);
    }

    private synchronized Reply messages(Request r) {
        String tel = requireLogin(r);
        String type = r.text("type");
        if (type.isEmpty()) {
            return Reply.error(400, "消息类型不能为空");
        }
        Set<String> gone = removedBy(tel);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject m : userMessages) {
            if (type.equals(m.get("type").getAsString()) && !gone.contains(m.get("pushId").getAsString())) {
                JsonObject copy = m.deepCopy();
                copy.remove("type");
                list.add(copy);
            }
        }
        return Reply.ok(page(r, list));
    }

    private synchronized Reply removeNews(Request r) {
        String tel = requireLogin(r);
        String id = r.text("id");
        Set<String> gone = removedBy(tel);
        for (JsonObject m : userMessages) {
            if (m.get("pushId").getAsString().equals(id) && !gone.contains(id)) {
                gone.add(id);
                return Reply.ok("删除成功", null);
            }
        }
        return Reply.error(404, "消息不存在或已删除");
    }

    private synchronized Reply basePriceNews(Request r) {
        requireLogin(r);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject n : basePriceNews) {
            JsonObject row = new JsonObject();
            row.add("title", n.get("title"));
            row.add("showDate", n.get("showDate"));
            list.add(row);
        }
        return Reply.ok(page(r, list));
    }

    /** The home page's base-price ticker (no login needed): the newest notices as {content}. */
    private synchronized Reply basePriceList(Request r) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject n : basePriceNews) {
            if (list.size() == BASE_PRICE_TICKER) {
                break;
            }
            JsonObject row = new JsonObject();
            row.add("content", n.get("title"));
            list.add(row);
        }
        return Reply.ok(list);
    }

    /** How many notices the home ticker gets. */
    static final int BASE_PRICE_TICKER = 6;

    // ------------------------------------------------------------------ helpers

    private String requireLogin(Request r) {
        String tel = server.telForToken(r.token());
        if (tel == null) {
            throw Reply.fail(401, "请先登录");
        }
        return tel;
    }

    private Set<String> removedBy(String tel) {
        Set<String> s = removed.get(tel);
        if (s == null) {
            s = new HashSet<String>();
            removed.put(tel, s);
        }
        return s;
    }

    /** The request's page (1-based, default 1) of pageSize (default 20) rows; [] past the end. */
    private static List<JsonObject> page(Request r, List<JsonObject> all) {
        int page = number(r, "page", 1);
        int size = number(r, "pageSize", PAGE_SIZE);
        return Reply.page(all, page, size);
    }

    private static int number(Request r, String name, int fallback) {
        String v = r.text(name);
        if (v.isEmpty()) {
            return fallback;
        }
        try {
            int n = Integer.parseInt(v);
            if (n >= 1) {
                return n;
            }
        } catch (NumberFormatException ignored) {
            // reported below
        }
        throw Reply.fail(400, "分页参数错误");
    }

    private static void copy(JsonObject area, String key, List<JsonObject> into) {
        if (area.has(key)) {
            for (JsonElement e : area.getAsJsonArray(key)) {
                into.add(e.getAsJsonObject());
            }
        }
    }

    private static Comparator<JsonObject> newestFirst(final String day, final String time) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return key(b, day, time).compareTo(key(a, day, time));
            }
        };
    }

    private static String key(JsonObject o, String day, String time) {
        return o.get(day).getAsString() + " " + (o.has(time) ? o.get(time).getAsString() : "");
    }
}
