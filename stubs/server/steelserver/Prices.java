package steelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static steelserver.SteelServer.str;

/*
 * Stand-in for the app's backend: the prices area (API.md 1.5 #48, 1.6 #49-#51, #55) and the trend
 * pages the app's WebViews load (API.md 3, pricedetail.html).
 *
 * Everything comes from the seed's "prices" key:
 *   - "dates": the trading days the series cover, oldest first;
 *   - "menus": the channel → 价格/开工率/... → price table tree served as is by selectMenuFormat;
 *   - "quotes": one price series per product/spec/market of a table (tableName, optional type,
 *     the filter fields, "prices" per date; settle quotes also "guidingPrices", "priceAdd",
 *     "guidingPriceAdd"). A row of formalDatas is one quote on one date; its chg and range are
 *     computed against the day before, highest/lowest over the series up to that day;
 *   - "indicators": groups of indicator series (开工率, 日产量, 库存) per channel and menu, or of
 *     enterprise costs (成本利润).
 * Nothing is kept besides the seed: every answer is computed from the request.
 */
final class Prices {

    private static final String SETTLE = "price/settleDatas";
    /** Request keys that filter rows by a quote field of the same name (API.md #49). */
    private static final List<String> ROW_FILTERS =
            Arrays.asList("productId", "standard", "texture", "marketId", "originId", "taste", "typeId");
    /** Menu parameters that pick a part of a table when the quotes carry them. */
    private static final List<String> PAM_FILTERS = Arrays.asList("type", "pid", "nodeld", "isPrice");
    /** filterHeaders condition → the quote fields giving the option's id and name. */
    private static final Map<String, String[]> CONDITIONS = new LinkedHashMap<String, String[]>();

    static {
        CONDITIONS.put("productId", new String[]{"productId", "productName"});
        CONDITIONS.put("standard", new String[]{"standard", "standard"});
        CONDITIONS.put("texture", new String[]{"texture", "texture"});
        CONDITIONS.put("marketId", new String[]{"marketId", "marketName"});
        CONDITIONS.put("originId", new String[]{"originId", "originName"});
        CONDITIONS.put("taste", new String[]{"taste", "taste"});
        CONDITIONS.put("typeId", new String[]{"typeId", "typeName"});
    }

    private final List<String> dates = new ArrayList<String>();
    private final JsonArray menus;
    private final List<JsonObject> quotes = new ArrayList<JsonObject>();
    private final List<JsonObject> indicators = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> indexNodes = new HashMap<String, JsonObject>();
    private final List<String> indexDates = new ArrayList<String>();

    Prices(SteelServer server) {
        JsonObject seed = server.seedObject();
        JsonObject prices = seed.has("prices") ? seed.getAsJsonObject("prices") : new JsonObject();
        if (prices.has("dates")) {
            for (JsonElement e : prices.getAsJsonArray("dates")) {
                dates.add(e.getAsString());
            }
        }
        menus = prices.has("menus") ? prices.getAsJsonArray("menus") : new JsonArray();
        addAll(prices, "quotes", quotes);
        addAll(prices, "indicators", indicators);
        // the index pages of the quotes area (IndexDetailsActivity) draw the quotes seed's series
        JsonObject quotesSeed = seed.has("quotes") ? seed.getAsJsonObject("quotes") : new JsonObject();
        if (quotesSeed.has("indices")) {
            for (JsonElement e : quotesSeed.getAsJsonArray("indices")) {
                for (JsonElement c : e.getAsJsonObject().getAsJsonArray("childs")) {
                    JsonObject child = c.getAsJsonObject();
                    for (JsonElement n : child.getAsJsonArray("nodes")) {
                        indexNodes.put(str(child, "tableName") + "|" + str(n.getAsJsonObject(), "nCode"), n.getAsJsonObject());
                    }
                }
            }
            for (JsonElement e : quotesSeed.getAsJsonArray("dates")) {
                indexDates.add(e.getAsString());
            }
        }
    }

    void install(SteelServer s) {
        s.route("GET", "/v1/menu/selectMenuFormat", this::menuFormat);
        s.route("GET", "/v1/price/formalDatas", this::priceRows);
        s.route("GET", "/v1/price/filterHeaders", this::filterHeaders);
        s.route("GET", "/v1/price/selectAvg", this::selectAvg);
        s.route("GET", "/v1/indexData/indexDataList", this::indexDataList);
        s.route("GET", "/pages/pricedetail.html", this::trendPage);
    }

    // ------------------------------------------------------------------ routes

    private Reply menuFormat(Request req) {
        return Reply.ok(menus.deepCopy());
    }

    /** Rows of one table, filtered, newest day first, paged by cpage/pageSize. */
    private Reply priceRows(Request req) {
        String table = req.required("tableName");
        int page = positive(req, "cpage", 1, "页码错误");
        int pageSize = positive(req, "pageSize", 20, "每页条数错误");
        List<JsonObject> matching = matchingQuotes(req, table, true, true);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (int day = dates.size() - 1; day >= 0; day--) {
            for (JsonObject quote : matching) {
                rows.add(row(quote, day));
            }
        }
        return Reply.ok(Reply.page(rows, page, pageSize));
    }

    /** The distinct values one filter can take in a table, sorted by name. */
    private Reply filterHeaders(Request req) {
        String table = req.required("tableName");
        String condition = req.required("condition");
        String[] fields = CONDITIONS.get(condition);
        if (fields == null) {
            throw Reply.fail(400, "筛选条件不存在");
        }
        Map<String, String> options = new TreeMap<String, String>();
        for (JsonObject quote : matchingQuotes(req, table, false, false)) {
            String id = str(quote, fields[0]);
            String name = str(quote, fields[1]);
            if (!id.isEmpty() && !name.isEmpty()) {
                options.put(name, id);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> option : options.entrySet()) {
            JsonObject bean = new JsonObject();
            bean.addProperty("conditionId", option.getValue());
            bean.addProperty("conditionName", option.getKey());
            list.add(bean);
        }
        return Reply.ok(list);
    }

    /** The average settle price of each Tangshan settle quote over the days in [beginDate, endDate]. */
    private Reply selectAvg(Request req) {
        LocalDate begin = date(req, "beginDate");
        LocalDate end = date(req, "endDate");
        if (begin.isAfter(end)) {
            throw Reply.fail(400, "开始日期不能晚于结束日期");
        }
        List<JsonObject> averages = new ArrayList<JsonObject>();
        for (JsonObject quote : quotes) {
            if (!quote.has("guidingPrices") || !"唐山".equals(str(quote, "marketName"))) {
                continue;
            }
            BigDecimal sum = BigDecimal.ZERO;
            int days = 0;
            for (int day = 0; day < dates.size(); day++) {
                LocalDate d = LocalDate.parse(dates.get(day));
                if (!d.isBefore(begin) && !d.isAfter(end)) {
                    sum = sum.add(value(quote, "prices", day));
                    days++;
                }
            }
            if (days > 0) {
                JsonObject avg = new JsonObject();
                avg.addProperty("name", str(quote, "typeName") + " " + str(quote, "productName") + " "
                        + str(quote, "standard"));
                avg.addProperty("value", sum.divide(BigDecimal.valueOf(days), 2, RoundingMode.HALF_UP).toPlainString());
                averages.add(avg);
            }
        }
        averages.sort(Comparator.comparing((JsonObject o) -> o.get("name").getAsString()));
        JsonArray list = new JsonArray();
        for (JsonObject avg : averages) {
            list.add(avg);
        }
        return Reply.ok(list);
    }

    /** The indicator groups of one channel (productName) and menu (开工率/日产量/库存/成本利润). */
    private Reply indexDataList(Request req) {
        String menuName = req.required("menuName");
        String productName = req.required("productName");
        JsonArray groups = new JsonArray();
        int last = dates.size() - 1;
        for (JsonObject group : indicators) {
            if (!menuName.equals(str(group, "menuName")) || !productName.equals(str(group, "productName"))) {
                continue;
            }
            JsonArray rows = new JsonArray();
            if (group.has("nodes")) {
                for (JsonElement e : group.getAsJsonArray("nodes")) {
                    rows.add(indicatorRow(e.getAsJsonObject(), last));
                }
            }
            if (group.has("costs")) {
                for (JsonElement e : group.getAsJsonArray("costs")) {
                    JsonObject cost = e.getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.addProperty("enterpriseName", str(cost, "enterpriseName"));
                    row.addProperty("areaName", str(cost, "areaName"));
                    row.addProperty("type", str(cost, "type"));
                    row.addProperty("dataDate", dates.get(last));
                    row.addProperty("coast", value(cost, "values", last).toPlainString());
                    rows.add(row);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("title", str(group, "title"));
            out.addProperty("tableName", str(group, "tableName"));
            out.add("data", rows);
            groups.add(out);
        }
        return Reply.ok(groups);
    }

    /**
     * pricedetail.html: a price trend (path=formalDatas with the row's keys, path=settleDatas with
     * nodeId) or an indicator trend (nCode, tableName), as a plain page with the series.
     */
    private Reply trendPage(Request req) {
        String title;
        String valueName;
        Map<String, BigDecimal> series = new LinkedHashMap<String, BigDecimal>();
        String path = req.given("path");
        if (path != null) {
            JsonObject quote = null;
            for (JsonObject q : quotes) {
                if (pageMatches(req, q, "settleDatas".equals(path))) {
                    quote = q;
                    break;
                }
            }
            if (quote == null) {
                return page("价格走势", "<p>暂无走势数据</p>");
            }
            title = (quote.has("typeName") ? str(quote, "typeName") + "-" : "") + str(quote, "productName") + " "
                    + str(quote, "standard") + " " + str(quote, "marketName") + " " + str(quote, "priceFormName");
            valueName = "价格(元/吨)";
            for (int day = 0; day < dates.size(); day++) {
                series.put(dates.get(day), value(quote, "prices", day));
            }
        } else {
            JsonObject node = indicatorNode(req.given("nCode"), req.given("tableName"));
            List<String> days = dates;
            if (node == null) {
                node = indexNodes.get(req.given("tableName") + "|" + req.given("nCode"));
                days = indexDates;
            }
            if (node == null) {
                return page("指数走势", "<p>暂无走势数据</p>");
            }
            title = str(node, "nodeName");
            valueName = "数值";
            for (int day = 0; day < days.size(); day++) {
                series.put(days.get(day), value(node, "values", day));
            }
        }
        StringBuilder body = new StringBuilder();
        body.append("<h3>").append(Reply.escape(title.trim())).append("</h3>\n<table>\n<tr><th>日期</th><th>")
                .append(valueName).append("</th></tr>\n");
        for (Map.Entry<String, BigDecimal> point : series.entrySet()) {
            body.append("<tr><td>").append(point.getKey()).append("</td><td>")
                    .append(point.getValue().toPlainString()).append("</td></tr>\n");
        }
        body.append("</table>");
        return page(title.trim() + " 走势", body.toString());
    }

    // ------------------------------------------------------------------ rows and series

    /**
     * The quotes of a table that pass the request's menu parameters and, withRows, its row filters
     * ("全部" and blank values filter nothing). byPath: settle quotes for path price/settleDatas,
     * formal ones otherwise (filterHeaders sends no path; a table holds one kind only).
     */
    private List<JsonObject> matchingQuotes(Request req, String table, boolean withRows, boolean byPath) {
        boolean settle = SETTLE.equals(req.param("path"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject quote : quotes) {
            if (!table.equals(str(quote, "tableName")) || (byPath && quote.has("guidingPrices") != settle)) {
                continue;
            }
            if (!passes(req, quote, PAM_FILTERS) || (withRows && !passes(req, quote, ROW_FILTERS))) {
                continue;
            }
            out.add(quote);
        }
        return out;
    }

    private static boolean passes(Request req, JsonObject quote, List<String> keys) {
        for (String key : keys) {
            String wanted = req.given(key);
            if (wanted != null && !"全部".equals(wanted) && !wanted.equals(str(quote, key))) {
                // menu parameters only narrow tables whose quotes carry them
                if (PAM_FILTERS.contains(key) && !quote.has(key)) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    /** A detail page's keys (the row's own values, "null" when the row had none) against a quote. */
    private static boolean pageMatches(Request req, JsonObject quote, boolean settle) {
        if (quote.has("guidingPrices") != settle || !str(quote, "tableName").equals(req.text("tableName"))) {
            return false;
        }
        if (settle) {
            return str(quote, "id").equals(req.text("nodeId"));
        }
        for (String key : new String[]{"productId", "standard", "texture", "marketId", "priceFormId", "taste", "type"}) {
            String wanted = req.given(key);
            if (wanted != null && !wanted.equals(str(quote, key))) {
                return false;
            }
        }
        return true;
    }

    private JsonObject row(JsonObject quote, int day) {
        JsonObject row = new JsonObject();
        String date = dates.get(day);
        row.addProperty("dataId", str(quote, "id") + "-" + date.replace("-", ""));
        row.addProperty("dataDate", date);
        row.addProperty("nodeId", str(quote, "id"));
        for (String key : new String[]{"productId", "productName", "texture", "standard", "marketId", "marketName",
                "originId", "originName", "taste", "typeId", "typeName", "priceFormId", "priceFormName"}) {
            if (quote.has(key)) {
                row.addProperty(key, str(quote, key));
            }
        }
        row.addProperty("operatorTime", date + " 10:00:00");
        addChange(row, quote, "prices", day, "price");
        if (quote.has("guidingPrices")) {
            row.addProperty("guidingPrice", value(quote, "guidingPrices", day));
            row.addProperty("priceAdd", quote.get("priceAdd").getAsBigDecimal());
            row.addProperty("guidingPriceAdd", quote.get("guidingPriceAdd").getAsBigDecimal());
        }
        return row;
    }

    /** Latest value of an indicator node with its change to the day before and its range. */
    private JsonObject indicatorRow(JsonObject node, int day) {
        JsonObject numbers = new JsonObject();
        addChange(numbers, node, "values", day, "data");
        JsonObject row = new JsonObject();
        row.addProperty("nCode", str(node, "nCode"));
        row.addProperty("nodeName", str(node, "nodeName"));
        row.addProperty("rq", dates.get(day));
        for (String key : new String[]{"data", "chg", "range", "highest", "lowest"}) {
            row.addProperty(key, numbers.get(key).getAsBigDecimal().toPlainString());
        }
        return row;
    }

    /**
     * Puts the series' value of the day under valueKey, plus chg (to the day before, 0 on the first
     * day), range (chg in percent of the day before, 2 places) and highest/lowest up to that day.
     */
    private void addChange(JsonObject out, JsonObject holder, String seriesKey, int day, String valueKey) {
        BigDecimal value = value(holder, seriesKey, day);
        BigDecimal before = day > 0 ? value(holder, seriesKey, day - 1) : value;
        BigDecimal chg = value.subtract(before);
        BigDecimal highest = value;
        BigDecimal lowest = value;
        for (int d = 0; d < day; d++) {
            highest = highest.max(value(holder, seriesKey, d));
            lowest = lowest.min(value(holder, seriesKey, d));
        }
        out.addProperty(valueKey, value);
        out.addProperty("chg", chg);
        out.addProperty("range", chg.multiply(BigDecimal.valueOf(100)).divide(before, 2, RoundingMode.HALF_UP));
        out.addProperty("highest", highest);
        out.addProperty("lowest", lowest);
    }

    private JsonObject indicatorNode(String nCode, String table) {
        for (JsonObject group : indicators) {
            if (group.has("nodes") && str(group, "tableName").equals(table)) {
                for (JsonElement e : group.getAsJsonArray("nodes")) {
                    if (str(e.getAsJsonObject(), "nCode").equals(nCode)) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    private static void addAll(JsonObject from, String key, List<JsonObject> to) {
        if (from.has(key)) {
            for (JsonElement e : from.getAsJsonArray(key)) {
                to.add(e.getAsJsonObject());
            }
        }
    }

    private static BigDecimal value(JsonObject o, String seriesKey, int day) {
        return o.getAsJsonArray(seriesKey).get(day).getAsBigDecimal();
    }

    private static int positive(Request req, String key, int absent, String message) {
        String v = req.given(key);
        if (v == null) {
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

    private static LocalDate date(Request req, String key) {
        try {
            return LocalDate.parse(req.required(key));
        } catch (DateTimeParseException e) {
            throw Reply.fail(400, "日期格式错误");
        }
    }

    private static Reply page(String title, String body) {
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + Reply.escape(title)
                + "</title></head>\n<body>\n" + body + "\n</body></html>\n";
        return Reply.file(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8", null);
    }
}
