package steelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static steelserver.SteelServer.str;

/*
 * Stand-in for the app's backend (no such server exists here): the supply and demand area
 * (/v1/bs/*) and the base-price trend page the base-price detail screen shows.
 *
 * Reference data from the seed's "supply" key:
 *   - "pzs": the three-level variety tree {id, name, code, children}; a business's pzid is a leaf id;
 *   - "collectives": attribute templates keyed by the code of a level-2 variety; a leaf's template
 *     is its parent's;
 *   - "businesses": the posts already on the market;
 *   - "basePrices": daily base prices per product and city, drawn by /pages/basePriceTrend.html.
 * In-memory state: the posts made through POST /v1/bs/businesses (tel of the poster kept) and the
 * businesses each account follows. Lists are sorted newest first and paged (page 1-based,
 * pageSize default 20). All handlers are synchronized on this object.
 */
final class Supply {

    private static final int PAGE_SIZE = 20;

    private final SteelServer server;
    private final JsonArray pzs;
    private final JsonObject collectives;
    private final JsonArray basePrices;

    // state: every business (seed and posted), by id in insertion order
    private final Map<String, JsonObject> businesses = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> posters = new HashMap<String, String>();
    private final Map<String, List<String>> follows = new HashMap<String, List<String>>();
    private int nextId;

    Supply(SteelServer server) {
        this.server = server;
        JsonObject seed = server.seedObject();
        JsonObject supply = seed.has("supply") ? seed.getAsJsonObject("supply") : new JsonObject();
        pzs = supply.has("pzs") ? supply.getAsJsonArray("pzs") : new JsonArray();
        collectives = supply.has("collectives") ? supply.getAsJsonObject("collectives") : new JsonObject();
        basePrices = supply.has("basePrices") ? supply.getAsJsonArray("basePrices") : new JsonArray();
        JsonArray seeded = supply.has("businesses") ? supply.getAsJsonArray("businesses") : new JsonArray();
        for (JsonElement e : seeded) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            String id = str(b, "id");
            businesses.put(id, b);
            nextId = Math.max(nextId, Integer.parseInt(id));
        }
    }

    void install(SteelServer s) {
        s.route("GET", "/v1/bs/pzs", this::varieties);
        s.route("GET", "/v1/bs/collectives", this::collectives);
        s.route("GET", "/v1/bs/businesses", this::list);
        s.route("POST", "/v1/bs/businesses", this::add);
        s.route("GET", "/v1/bs/user/businesses", this::mine);
        s.route("POST", "/v1/bs/follow/businesses", this::follow);
        s.route("GET", "/v1/bs/follow/businesses", this::followed);
        s.route("GET", "/v1/bs/follow/contacts", this::contacts);
        s.route("GET", "/pages/basePriceTrend.html", this::trendPage);
    }

    // ------------------------------------------------------------------ reference data

    private synchronized Reply varieties(Request r) {
        return Reply.ok(pzs.deepCopy());
    }

    /** The templates of the variety with this code, else of its parent (a leaf takes its parent's). */
    private synchronized Reply collectives(Request r) {
        String code = r.text("code");
        JsonObject node = findByCode(pzs, code, null);
        JsonArray list = new JsonArray();
        if (node != null) {
            String key = collectives.has(code) ? code : str(node, "parentCode");
            if (collectives.has(key)) {
                list = collectives.getAsJsonArray(key).deepCopy();
            }
        }
        return Reply.ok(list);
    }

    // ------------------------------------------------------------------ businesses

    /** pzid: the variety or any of its ancestors; pz: part of the variety name; city: city or province. */
    private synchronized Reply list(Request r) {
        String pzid = r.text("pzid");
        String pz = r.text("pz");
        String city = r.text("city");
        if (!pzid.isEmpty() && findById(pzs, pzid) == null) {
            return Reply.ok(new JsonArray());
        }
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject b : businesses.values()) {
            if (!pzid.isEmpty() && !under(str(b, "pzid"), pzid)) {
                continue;
            }
            if (!pz.isEmpty() && !str(b, "varieties").contains(pz)) {
                continue;
            }
            if (!city.isEmpty() && !sameCity(city, str(b, "cityname")) && !sameCity(city, str(b, "provincename"))) {
                continue;
            }
            hits.add(b);
        }
        return Reply.ok(page(newestFirst(hits), r));
    }

    private synchronized Reply add(Request r) {
        String tel = requireLogin(r);
        String type = r.text("type");
        if (!type.equals("0") && !type.equals("1")) {
            throw Reply.fail(400, "发布类型不正确");
        }
        String pz = r.text("pz");
        String pzid = r.text("pzid");
        if (pz.isEmpty()) {
            throw Reply.fail(400, "请选择品种");
        }
        JsonObject variety = findById(pzs, pzid);
        if (variety == null || variety.has("children")) {
            throw Reply.fail(400, "品种不存在");
        }
        String city = r.text("city");
        if (city.isEmpty()) {
            throw Reply.fail(400, "请选择交货城市");
        }
        String num = requireAmount(r, "num", "数量");
        String price = requireAmount(r, "price", "价格");
        String username = r.text("username");
        if (username.isEmpty() || username.equals("0")) {
            throw Reply.fail(400, "请填写联系人");
        }
        String company = r.text("company");
        if (company.isEmpty() || company.equals("0")) {
            throw Reply.fail(400, "请填写公司名称");
        }
        JsonArray attributes = attributes(r.param("attribute"));

        JsonObject b = new JsonObject();
        String id = String.valueOf(++nextId);
        b.addProperty("id", id);
        b.addProperty("type", Integer.parseInt(type));
        b.addProperty("pzid", pzid);
        b.addProperty("varieties", pz);
        b.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        b.addProperty("contact", username);
        b.addProperty("company", company);
        b.addProperty("price", price);
        b.addProperty("num", num);
        b.addProperty("origin", r.text("origin"));
        b.addProperty("provincename", r.text("province"));
        b.addProperty("cityname", city);
        b.addProperty("tel", tel);
        b.add("attributes", attributes);
        businesses.put(id, b);
        posters.put(id, tel);
        return Reply.ok("发布成功", b.deepCopy());
    }

    private synchronized Reply mine(Request r) {
        String tel = requireLogin(r);
        List<JsonObject> own = new ArrayList<JsonObject>();
        for (Map.Entry<String, JsonObject> e : businesses.entrySet()) {
            if (tel.equals(posters.get(e.getKey()))) {
                own.add(e.getValue());
            }
        }
        return Reply.ok(page(newestFirst(own), r));
    }

    // ------------------------------------------------------------------ follows

    /** id: the business; sdNum "1" follows, "2" unfollows; data is the new state ("1" / "2"). */
    private synchronized Reply follow(Request r) {
        String tel = requireLogin(r);
        String id = r.text("id");
        if (!businesses.containsKey(id)) {
            throw Reply.fail(404, "该供求信息不存在");
        }
        String sdNum = r.text("sdNum");
        List<String> mine = followsOf(tel);
        if (sdNum.equals("1")) {
            if (!mine.contains(id)) {
                mine.add(0, id);
            }
            return Reply.ok("关注成功", "1");
        }
        if (sdNum.equals("2")) {
            mine.remove(id);
            return Reply.ok("已取消关注", "2");
        }
        throw Reply.fail(400, "关注参数错误");
    }

    /** The followed businesses, the latest followed first. */
    private synchronized Reply followed(Request r) {
        String tel = requireLogin(r);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (String id : followsOf(tel)) {
            list.add(businesses.get(id));
        }
        return Reply.ok(page(list, r));
    }

    /** One row per poster of a followed business (upper-case keys as the app reads them). */
    private synchronized Reply contacts(Request r) {
        String tel = requireLogin(r);
        Set<String> seen = new LinkedHashSet<String>();
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (String id : followsOf(tel)) {
            JsonObject b = businesses.get(id);
            if (seen.add(str(b, "tel"))) {
                Map<String, String> c = new LinkedHashMap<String, String>();
                c.put("TEL", str(b, "tel"));
                c.put("ZY", str(b, "company"));
                c.put("USERNAME", str(b, "contact"));
                c.put("FOLLOWEDID", str(b, "tel"));
                list.add(c);
            }
        }
        return Reply.ok(list);
    }

    // ------------------------------------------------------------------ base-price trend page

    /** Plain HTML: one table of daily base prices per matching product series (by id, else name) and city. */
    private synchronized Reply trendPage(Request r) {
        String productId = r.text("productId");
        String productName = r.text("productName");
        String city = r.text("city");
        StringBuilder body = new StringBuilder();
        String heading = productName;
        for (JsonElement e : basePrices) {
            JsonObject s = e.getAsJsonObject();
            boolean product = !productId.isEmpty() ? productId.equals(str(s, "productId"))
                    : !productName.isEmpty() && productName.equals(str(s, "productName"));
            if (!product || (!city.isEmpty() && !sameCity(city, str(s, "city")))) {
                continue;
            }
            heading = str(s, "productName");
            body.append("<h2>").append(Reply.escape(str(s, "city"))).append("</h2>\n<table>\n")
                    .append("<tr><th>日期</th><th>基准价(元/吨)</th><th>涨跌</th></tr>\n");
            Integer last = null;
            for (JsonElement pe : s.getAsJsonArray("prices")) {
                JsonObject p = pe.getAsJsonObject();
                int price = p.get("price").getAsInt();
                String change = last == null ? "--" : String.format("%+d", price - last);
                body.append("<tr><td>").append(Reply.escape(str(p, "date"))).append("</td><td>").append(price)
                        .append("</td><td>").append(change).append("</td></tr>\n");
                last = price;
            }
            body.append("</table>\n");
        }
        if (body.length() == 0) {
            body.append("<p>暂无走势数据</p>\n");
        }
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>基准价走势</title></head>\n<body>\n"
                + "<h1>" + Reply.escape(heading) + " 基准价走势</h1>\n" + body + "</body></html>\n";
        return Reply.file(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8", null);
    }

    // ------------------------------------------------------------------ helpers

    private String requireLogin(Request r) {
        String tel = server.telForToken(r.token());
        if (tel == null) {
            throw Reply.fail(401, "请先登录");
        }
        return tel;
    }

    private List<String> followsOf(String tel) {
        List<String> l = follows.get(tel);
        if (l == null) {
            l = new ArrayList<String>();
            follows.put(tel, l);
        }
        return l;
    }

    /** A positive number with at most two decimals, as the publish screen allows. */
    private static String requireAmount(Request r, String key, String name) {
        String v = r.text(key);
        if (v.isEmpty()) {
            throw Reply.fail(400, "请填写" + name);
        }
        if (!v.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(v) <= 0) {
            throw Reply.fail(400, name + "格式不正确");
        }
        return v;
    }

    /** [{collectiveName, attributeVal}] → the stored list, numbered by sortnum. */
    private static JsonArray attributes(String raw) {
        JsonArray out = new JsonArray();
        if (raw == null || raw.trim().isEmpty()) {
            return out;
        }
        JsonElement parsed;
        try {
            parsed = new JsonParser().parse(raw);
        } catch (JsonParseException e) {
            throw Reply.fail(400, "规格参数格式错误");
        }
        if (!parsed.isJsonArray()) {
            throw Reply.fail(400, "规格参数格式错误");
        }
        int n = 0;
        for (JsonElement e : parsed.getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            String name = str(in, "collectiveName").trim();
            String val = str(in, "attributeVal").trim();
            if (val.isEmpty()) {
                throw Reply.fail(400, "请填写" + name);
            }
            JsonObject a = new JsonObject();
            a.addProperty("collectiveName", name);
            a.addProperty("attributeVal", val);
            a.addProperty("sortnum", ++n);
            out.add(a);
        }
        return out;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(list);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = str(b, "createtime").compareTo(str(a, "createtime"));
                return c != 0 ? c : Integer.compare(Integer.parseInt(str(b, "id")), Integer.parseInt(str(a, "id")));
            }
        });
        return sorted;
    }

    private static JsonArray page(List<JsonObject> list, Request r) {
        int page = number(r.text("page"), 1);
        int size = number(r.text("pageSize"), PAGE_SIZE);
        JsonArray out = new JsonArray();
        for (JsonObject item : Reply.page(list, page, size)) {
            out.add(item.deepCopy());
        }
        return out;
    }

    private static int number(String s, int fallback) {
        try {
            int n = Integer.parseInt(s);
            return n > 0 ? n : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** True when the leaf id is the variety id or lies below it in the tree. */
    private boolean under(String leafId, String varietyId) {
        if (leafId.equals(varietyId)) {
            return true;
        }
        JsonObject v = findById(pzs, varietyId);
        if (v == null || !v.has("children")) {
            return false;
        }
        for (JsonElement c : v.getAsJsonArray("children")) {
            if (under(leafId, str(c.getAsJsonObject(), "id"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject findById(JsonArray nodes, String id) {
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "id").equals(id)) {
                return n;
            }
            if (n.has("children")) {
                JsonObject hit = findById(n.getAsJsonArray("children"), id);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The node with this code, as a copy carrying "parentCode" when it has a parent. */
    private static JsonObject findByCode(JsonArray nodes, String code, String parentCode) {
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "code").equals(code)) {
                JsonObject copy = n.deepCopy();
                if (parentCode != null) {
                    copy.addProperty("parentCode", parentCode);
                }
                return copy;
            }
            if (n.has("children")) {
                JsonObject hit = findByCode(n.getAsJsonArray("children"), code, str(n, "code"));
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** "唐山" and "唐山市" name the same city; "河北" and "河北省" the same province. */
    private static boolean sameCity(String a, String b) {
        return !b.isEmpty() && stripSuffix(a).equals(stripSuffix(b));
    }

    private static String stripSuffix(String s) {
        return s.endsWith("市") || s.endsWith("省") ? s.substring(0, s.length() - 1) : s;
    }
}
