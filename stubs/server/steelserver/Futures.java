package steelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static steelserver.SteelServer.str;

/*
 * Stand-in for the app's backend (no such server exists here): the futures area.
 *
 * Seed key "futures": "date" and "time" of the quotes, and "varieties" [{code, name, main, contracts:
 * [{month, open, high, low, preClose, settle, newest, close, buy, sell, buyVol, sellVol,
 * prePosition, position, volume}]}]; "main" is the month of the main contract (主力).
 * State: each account's futures alert setting, and the up/down/steady votes per contract name
 * (counts and each account's own vote).
 *
 * GET  /sinafuture/v1/future/futures?pz=RB|HC|I|J|JM|ZC|ZL  quote rows as CSV strings (the layout
 *      FutureDataImp reads); a variety gives its contracts by month then its 主力 row, ZL the 主力
 *      row of every variety
 * GET  /sinafuture/html/future.html?pz=&hy=   the contract page (hy: last two digits of the
 *      month, or "main"), plain HTML built from the same quotes
 * GET  /v1/future/user/settings                the user's {interval, pzs}, null when none is kept
 * POST /v1/future/user/settings (pzs, interval)
 * GET  /v1/future/view?name=                   {clickType, up, down, safe} of a contract
 * POST /v1/future/view (name, type 1 up / 2 down / 3 steady): votes; the same type again takes
 *      the vote back (clickType "0"); another type after a vote is refused
 */
final class Futures {

    private static final List<String> CODES = Arrays.asList("RB", "HC", "I", "J", "JM", "ZC");
    private static final List<String> INTERVALS = Arrays.asList("", "1", "5", "10", "30");
    private static final String MAIN = "主力";

    private final SteelServer server;
    private final String date;
    private final String time;
    /** variety code → its rows, each the 18 CSV fields, contracts by month then the 主力 row. */
    private final Map<String, List<String[]>> rows = new LinkedHashMap<String, List<String[]>>();
    private final Map<String, String[]> mains = new LinkedHashMap<String, String[]>();

    private final Map<String, Map<String, String>> settings = new HashMap<String, Map<String, String>>();
    /** contract name → counts {up, down, steady}. */
    private final Map<String, int[]> counts = new HashMap<String, int[]>();
    /** tel → contract name → the type voted ("1", "2", "3"). */
    private final Map<String, Map<String, String>> votes = new HashMap<String, Map<String, String>>();

    Futures(SteelServer server) {
        this.server = server;
        JsonObject seed = server.seedObject();
        JsonObject futures = seed.has("futures") ? seed.getAsJsonObject("futures") : new JsonObject();
        date = str(futures, "date");
        time = str(futures, "time");
        JsonArray varieties = futures.has("varieties") ? futures.getAsJsonArray("varieties") : new JsonArray();
        for (JsonElement e : varieties) {
            JsonObject v = e.getAsJsonObject();
            String code = str(v, "code");
            List<JsonObject> contracts = new ArrayList<JsonObject>();
            for (JsonElement c : v.getAsJsonArray("contracts")) {
                contracts.add(c.getAsJsonObject());
            }
            contracts.sort((a, b) -> str(a, "month").compareTo(str(b, "month")));
            List<String[]> l = new ArrayList<String[]>();
            JsonObject main = null;
            for (JsonObject c : contracts) {
                l.add(row(code, str(v, "name") + str(c, "month"), c));
                if (str(c, "month").equals(str(v, "main"))) {
                    main = c;
                }
            }
            if (main == null) {
                throw new IllegalArgumentException("seed: futures " + code + " has no contract for its main month");
            }
            String[] mainRow = row(code, str(v, "name") + MAIN, main);
            l.add(mainRow);
            rows.put(code, l);
            mains.put(code, mainRow);
        }
    }

    void install(SteelServer s) {
        s.route("GET", "/sinafuture/v1/future/futures", this::futures);
        s.route("GET", "/sinafuture/html/future.html", this::page);
        s.route("GET", "/v1/future/user/settings", this::getSettings);
        s.route("POST", "/v1/future/user/settings", this::saveSettings);
        s.route("GET", "/v1/future/view", this::getView);
        s.route("POST", "/v1/future/view", this::vote);
    }

    // ------------------------------------------------------------------ quotes and the contract page

    private Reply futures(Request r) {
        String pz = r.text("pz");
        List<String[]> l;
        if ("ZL".equals(pz)) {
            l = new ArrayList<String[]>(mains.values());
        } else if (rows.containsKey(pz)) {
            l = rows.get(pz);
        } else {
            throw Reply.fail(400, pz.isEmpty() ? "请选择期货品种" : "期货品种不存在");
        }
        List<String> csv = new ArrayList<String>();
        for (String[] row : l) {
            csv.add(String.join(",", row));
        }
        return Reply.ok(csv);
    }

    private Reply page(Request r) {
        String pz = r.text("pz");
        String hy = r.text("hy");
        String[] found = null;
        if (rows.containsKey(pz)) {
            for (String[] row : rows.get(pz)) {
                String name = row[3];
                if ("main".equals(hy) ? name.endsWith(MAIN) : !name.endsWith(MAIN) && name.endsWith(hy)) {
                    found = row;
                    break;
                }
            }
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\">");
        if (found == null) {
            html.append("<title>合约详情</title></head><body><p>未找到该合约</p></body></html>");
        } else {
            double newest = Double.parseDouble(found[11]);
            double settle = Double.parseDouble(found[13]);
            double change = newest - settle;
            html.append("<title>").append(found[3]).append("</title></head><body>")
                    .append("<h3>").append(found[3]).append("</h3>")
                    .append("<p>").append(date).append(' ').append(time).append("</p><table>");
            cell(html, "最新价", found[11]);
            cell(html, "涨跌", String.format("%+.2f", change));
            cell(html, "涨跌幅", String.format("%+.2f%%", change / settle * 100));
            cell(html, "开盘", found[5]);
            cell(html, "最高", found[6]);
            cell(html, "最低", found[7]);
            cell(html, "昨结", found[13]);
            cell(html, "买价 / 买量", found[9] + " / " + found[14]);
            cell(html, "卖价 / 卖量", found[10] + " / " + found[15]);
            cell(html, "成交量", found[17]);
            cell(html, "持仓量", found[16]);
            html.append("</table></body></html>");
        }
        return Reply.file(html.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8", null);
    }

    // ------------------------------------------------------------------ alert settings

    private synchronized Reply getSettings(Request r) {
        String tel = server.telForToken(r.token());
        Map<String, String> s = tel == null ? null : settings.get(tel);
        return Reply.ok(s == null ? null : new LinkedHashMap<String, String>(s));
    }

    private synchronized Reply saveSettings(Request r) {
        String tel = requireTel(r);
        List<String> pzs = new ArrayList<String>();
        for (String code : r.text("pzs").split(",")) {
            code = code.trim();
            if (code.isEmpty()) {
                continue;
            }
            if (!CODES.contains(code)) {
                throw Reply.fail(400, "期货品种不存在：" + code);
            }
            if (!pzs.contains(code)) {
                pzs.add(code);
            }
        }
        if (pzs.isEmpty()) {
            throw Reply.fail(400, "请选择定制品种");
        }
        String interval = r.text("interval");
        if (!INTERVALS.contains(interval)) {
            throw Reply.fail(400, "提醒间隔只能是1、5、10或30分钟");
        }
        Map<String, String> s = new LinkedHashMap<String, String>();
        s.put("interval", interval);
        s.put("pzs", String.join(",", pzs));
        settings.put(tel, s);
        return Reply.ok("定制成功", null);
    }

    // ------------------------------------------------------------------ up / down / steady votes

    private synchronized Reply getView(Request r) {
        String name = requireName(r);
        String tel = server.telForToken(r.token());
        return Reply.ok(view(name, tel == null ? null : votesOf(tel).get(name)));
    }

    private synchronized Reply vote(Request r) {
        String tel = requireTel(r);
        String name = requireName(r);
        String type = r.text("type");
        if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
            throw Reply.fail(400, "预测类型不正确");
        }
        Map<String, String> mine = votesOf(tel);
        String before = mine.get(name);
        int[] c = countsOf(name);
        int i = Integer.parseInt(type) - 1;
        if (before == null) {
            mine.put(name, type);
            c[i]++;
        } else if (before.equals(type)) {
            mine.remove(name);
            c[i]--;
        } else {
            throw Reply.fail(400, "您已预测过了");
        }
        return Reply.ok(view(name, mine.get(name)));
    }

    private Map<String, String> view(String name, String vote) {
        int[] c = countsOf(name);
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("clickType", vote == null ? "0" : vote);
        m.put("up", String.valueOf(c[0]));
        m.put("down", String.valueOf(c[1]));
        m.put("safe", String.valueOf(c[2]));
        return m;
    }

    // ------------------------------------------------------------------ helpers

    private String requireTel(Request r) {
        String tel = server.telForToken(r.token());
        if (tel == null) {
            throw Reply.fail(401, "请先登录");
        }
        return tel;
    }

    private static String requireName(Request r) {
        String name = r.text("name");
        if (name.isEmpty()) {
            throw Reply.fail(400, "合约名称不能为空");
        }
        return name;
    }

    private int[] countsOf(String name) {
        int[] c = counts.get(name);
        if (c == null) {
            c = new int[3];
            counts.put(name, c);
        }
        return c;
    }

    private Map<String, String> votesOf(String tel) {
        Map<String, String> m = votes.get(tel);
        if (m == null) {
            m = new HashMap<String, String>();
            votes.put(tel, m);
        }
        return m;
    }

    /** The 18 CSV fields FutureDataImp reads, in its order. */
    private String[] row(String code, String name, JsonObject c) {
        return new String[]{date, code, str(c, "prePosition"), name, time.replace(":", ""),
                str(c, "open"), str(c, "high"), str(c, "low"), str(c, "preClose"), str(c, "buy"),
                str(c, "sell"), str(c, "newest"), str(c, "close"), str(c, "settle"), str(c, "buyVol"),
                str(c, "sellVol"), str(c, "position"), str(c, "volume")};
    }

    private static void cell(StringBuilder html, String label, String value) {
        html.append("<tr><td>").append(label).append("</td><td>").append(value).append("</td></tr>");
    }
}
