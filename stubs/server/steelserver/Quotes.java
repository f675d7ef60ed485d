package steelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static steelserver.SteelServer.str;

/*
 * Stand-in for the app's backend: the quotes and indices area (API.md 1.6 #53, #54, #56) and the
 * quotes map page the map tabs' WebViews load (API.md 3, pricemap.html).
 *
 * Everything comes from the seed's "quotes" key:
 *   - "dates": the days the series cover, oldest first;
 *   - "opts": the name and unit of each map kind (jzj 基准价, kgl 开工率, rcl 日产量, kc 库存);
 *   - "maps": the products of each kind (opt, productId, productName, nodeId, type, tableName) with
 *     one value series per city;
 * GET /v1/basePrice/selectIndexData?opt=zs|jzj (the home page tickers): "zs" gives the first index
 * of every 价格指数 child on the last day, "jzj" every base-price product (the mean over its cities)
 * on the last day; each with chg and range (%) to the day before and the child's or product's
 * tableName, menuName and nodeId.
 *   - "indices": the index menus (价格指数, 普氏指数, TSI指数, MB指数), each child naming its table and
 *     node and holding its index series ("nodes": nCode, nodeName, values per date).
 * Nothing is kept besides the seed: every answer is computed from the request.
 */
final class Quotes {

    private final List<String> dates = new ArrayList<String>();
    private final JsonObject opts;
    private final List<JsonObject> maps = new ArrayList<JsonObject>();
    private final JsonArray indices;

    Quotes(SteelServer server) {
        JsonObject seed = server.seedObject();
        JsonObject quotes = seed.has("quotes") ? seed.getAsJsonObject("quotes") : new JsonObject();
        if (quotes.has("dates")) {
            for (JsonElement e : quotes.getAsJsonArray("dates")) {
                dates.add(e.getAsString());
            }
        }
        opts = quotes.has("opts") ? quotes.getAsJsonObject("opts") : new JsonObject();
        if (quotes.has("maps")) {
            for (JsonElement e : quotes.getAsJsonArray("maps")) {
                maps.add(e.getAsJsonObject());
            }
        }
        indices = quotes.has("indices") ? quotes.getAsJsonArray("indices") : new JsonArray();
    }

    void install(SteelServer s) {
        s.route("GET", "/v1/basePrice/selectBaseProduct", this::baseProducts);
        s.route("GET", "/v1/basePrice/selectIndexFormat", this::indexFormat);
        s.route("GET", "/v1/indexData/indexDatas", this::indexRows);
        s.route("GET", "/pages/pricemap.html", this::mapPage);
        s.route("GET", "/v1/basePrice/selectIndexData", this::homeIndexData);
    }

    // ------------------------------------------------------------------ routes

    /** The products of one map kind (opt), by product id. */
    private Reply baseProducts(Request req) {
        String opt = req.required("opt");
        if (!opts.has(opt)) {
            throw Reply.fail(400, "行情类型不存在");
        }
        List<JsonObject> products = new ArrayList<JsonObject>();
        for (JsonObject map : maps) {
            if (opt.equals(str(map, "opt"))) {
                products.add(map);
            }
        }
        products.sort(Comparator.comparing((JsonObject m) -> new BigDecimal(str(m, "productId"))));
        JsonArray list = new JsonArray();
        for (JsonObject map : products) {
            JsonObject bean = new JsonObject();
            for (String key : new String[]{"productName", "nodeId", "productId", "type", "tableName"}) {
                bean.addProperty(key, str(map, key));
            }
            list.add(bean);
        }
        return Reply.ok(list);
    }

    /** The index menus with their children: menuName, tableName and param.nodeId. */
    private Reply indexFormat(Request req) {
        JsonArray menus = new JsonArray();
        for (JsonElement e : indices) {
            JsonObject menu = e.getAsJsonObject();
            JsonArray childs = new JsonArray();
            for (JsonElement c : menu.getAsJsonArray("childs")) {
                JsonObject child = c.getAsJsonObject();
                JsonObject param = new JsonObject();
                param.addProperty("nodeId", str(child, "nodeId"));
                JsonObject out = new JsonObject();
                out.addProperty("menuName", str(child, "menuName"));
                out.addProperty("tableName", str(child, "tableName"));
                out.add("param", param);
                childs.add(out);
            }
            JsonObject out = new JsonObject();
            out.addProperty("menuName", str(menu, "menuName"));
            out.add("childs", childs);
            menus.add(out);
        }
        return Reply.ok(menus);
    }

    /**
     * The rows of one index child (tableName and nodeId): each of its indices on each day, newest
     * day first and by nCode within a day, paged by cpage/pageSize.
     */
    private Reply indexRows(Request req) {
        String table = req.required("tableName");
        String nodeId = req.required("nodeId");
        int page = positive(req, "cpage", 1, "页码错误");
        int pageSize = positive(req, "pageSize", 20, "每页条数错误");
        List<JsonObject> nodes = new ArrayList<JsonObject>();
        for (JsonElement e : indices) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("childs")) {
                JsonObject child = c.getAsJsonObject();
                if (table.equals(str(child, "tableName")) && nodeId.equals(str(child, "nodeId"))) {
                    for (JsonElement n : child.getAsJsonArray("nodes")) {
                        nodes.add(n.getAsJsonObject());
                    }
                }
            }
        }
        nodes.sort(Comparator.comparing((JsonObject n) -> str(n, "nCode")));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (int day = dates.size() - 1; day >= 0; day--) {
            for (JsonObject node : nodes) {
                rows.add(indexRow(node, day));
            }
        }
        return Reply.ok(Reply.page(rows, page, pageSize));
    }

    /**
     * pricemap.html: the cities of one product of a map kind (opt, productId, nodeId), highest
     * latest value first, each linked through the app's JumpDetails bridge to the base-price trend
     * page of that product in that city.
     */
    private Reply mapPage(Request req) {
        String opt = req.text("opt");
        JsonObject product = null;
        for (JsonObject map : maps) {
            if (opt.equals(str(map, "opt")) && str(map, "productId").equals(req.text("productId"))
                    && (req.text("nodeId").isEmpty() || str(map, "nodeId").equals(req.text("nodeId")))) {
                product = map;
                break;
            }
        }
        if (product == null || dates.isEmpty()) {
            return page("行情地图", "<p>暂无数据</p>");
        }
        JsonObject kind = opts.getAsJsonObject(opt);
        String name = str(product, "productName");
        int last = dates.size() - 1;
        List<JsonObject> cities = new ArrayList<JsonObject>();
        for (JsonElement e : product.getAsJsonArray("cities")) {
            cities.add(e.getAsJsonObject());
        }
        cities.sort(Comparator.comparing((JsonObject c) -> value(c, last)).reversed()
                .thenComparing(c -> str(c, "city")));
        JsonArray links = new JsonArray();
        StringBuilder body = new StringBuilder();
        body.append("<h1>").append(Reply.escape(name + " " + str(kind, "name"))).append("</h1>\n<p>")
                .append(dates.get(last)).append("</p>\n<table>\n<tr><th>城市</th><th>")
                .append(Reply.escape(str(kind, "name") + "(" + str(kind, "unit") + ")")).append("</th><th>涨跌</th></tr>\n");
        for (int i = 0; i < cities.size(); i++) {
            String city = str(cities.get(i), "city");
            BigDecimal now = value(cities.get(i), last);
            BigDecimal chg = last > 0 ? now.subtract(value(cities.get(i), last - 1)) : BigDecimal.ZERO;
            JsonArray link = new JsonArray();
            link.add(SteelServer.PUBLIC_BASE + "/pages/basePriceTrend.html?productId=" + encode(str(product, "productId"))
                    + "&productName=" + encode(name) + "&city=" + encode(city));
            link.add(str(product, "productId"));
            link.add(name);
            link.add(city);
            links.add(link);
            body.append("<tr><td><a href=\"javascript:jump(").append(i).append(")\">").append(Reply.escape(city))
                    .append("</a></td><td>").append(now.toPlainString()).append("</td><td>")
                    .append(chg.signum() > 0 ? "+" : "").append(chg.toPlainString()).append("</td></tr>\n");
        }
        body.append("</table>\n<script>\nvar links = ").append(SteelServer.GSON.toJson(links)).append(";\n")
                .append("function jump(i) { var l = links[i]; window.JavaScriptInterface.JumpDetails(l[0], l[1], l[2], l[3]); }\n")
                .append("</script>");
        return page(name + " " + str(kind, "name"), body.toString());
    }

    /** The home tickers: opt "zs" (indices) or "jzj" (base prices), the last day against the day before. */
    private Reply homeIndexData(Request req) {
        String opt = req.required("opt");
        JsonArray list = new JsonArray();
        int last = dates.size() - 1;
        if ("zs".equals(opt)) {
            for (JsonElement e : indices) {
                // the ticker opens 价格指数 only, so it lists that menu's nodes alone
                if (!"价格指数".equals(str(e.getAsJsonObject(), "menuName"))) {
                    continue;
                }
                for (JsonElement c : e.getAsJsonObject().getAsJsonArray("childs")) {
                    JsonObject child = c.getAsJsonObject();
                    JsonObject node = child.getAsJsonArray("nodes").get(0).getAsJsonObject();
                    list.add(homeRow(str(node, "nodeName"), value(node, last), value(node, Math.max(last - 1, 0)),
                            child, str(child, "menuName")));
                }
            }
        } else if ("jzj".equals(opt)) {
            for (JsonObject map : maps) {
                if (!"jzj".equals(str(map, "opt"))) {
                    continue;
                }
                JsonArray cities = map.getAsJsonArray("cities");
                BigDecimal now = BigDecimal.ZERO;
                BigDecimal before = BigDecimal.ZERO;
                for (JsonElement c : cities) {
                    now = now.add(value(c.getAsJsonObject(), last));
                    before = before.add(value(c.getAsJsonObject(), Math.max(last - 1, 0)));
                }
                BigDecimal n = BigDecimal.valueOf(cities.size());
                list.add(homeRow(str(map, "productName"), now.divide(n, 2, RoundingMode.HALF_UP),
                        before.divide(n, 2, RoundingMode.HALF_UP), map, str(opts.getAsJsonObject("jzj"), "name")));
            }
        } else {
            throw Reply.fail(400, "行情类型不存在");
        }
        return Reply.ok(list);
    }

    private static JsonObject homeRow(String name, BigDecimal value, BigDecimal before, JsonObject source, String menuName) {
        BigDecimal chg = value.subtract(before);
        JsonObject row = new JsonObject();
        row.addProperty("productName", name);
        row.addProperty("value", value.setScale(2, RoundingMode.HALF_UP).toPlainString());
        row.addProperty("chg", chg.setScale(2, RoundingMode.HALF_UP).toPlainString());
        row.addProperty("range", chg.multiply(BigDecimal.valueOf(100)).divide(before, 2, RoundingMode.HALF_UP).toPlainString());
        row.addProperty("tableName", str(source, "tableName"));
        row.addProperty("menuName", menuName);
        row.addProperty("nodeId", str(source, "nodeId"));
        return row;
    }

    // ------------------------------------------------------------------ rows

    /** An index on one day, with chg to the day before (0 on the first day), range in percent and highest/lowest so far. */
    private JsonObject indexRow(JsonObject node, int day) {
        BigDecimal value = value(node, day);
        BigDecimal before = day > 0 ? value(node, day - 1) : value;
        BigDecimal chg = value.subtract(before);
        BigDecimal highest = value;
        BigDecimal lowest = value;
        for (int d = 0; d < day; d++) {
            highest = highest.max(value(node, d));
            lowest = lowest.min(value(node, d));
        }
        JsonObject row = new JsonObject();
        row.addProperty("nCode", str(node, "nCode"));
        row.addProperty("nodeName", str(node, "nodeName"));
        row.addProperty("rq", dates.get(day));
        row.addProperty("data", value.toPlainString());
        row.addProperty("chg", chg.toPlainString());
        row.addProperty("range", chg.multiply(BigDecimal.valueOf(100)).divide(before, 2, RoundingMode.HALF_UP).toPlainString());
        row.addProperty("highest", highest.toPlainString());
        row.addProperty("lowest", lowest.toPlainString());
        return row;
    }

    // ------------------------------------------------------------------ helpers

    private static BigDecimal value(JsonObject o, int day) {
        return o.getAsJsonArray("values").get(day).getAsBigDecimal();
    }

    private static int positive(Request req, String key, int absent, String message) {
        String v = req.text(key);
        if (v.isEmpty()) {
            return absent;
        }
        try {
            int n = Integer.parseInt(v);
            if (n >= 1) {
                return n;
            }
        } catch (NumberFormatException ignored) {
            // fall through to the error
        }
        throw Reply.fail(400, message);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply page(String title, String body) {
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + Reply.escape(title)
                + "</title></head>\n<body>\n" + body + "\n</body></html>\n";
        return Reply.file(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8", null);
    }
}
