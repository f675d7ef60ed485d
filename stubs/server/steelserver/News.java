package steelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static steelserver.SteelServer.str;

/*
 * Stand-in for the app's backend: the news area (/v1/info/*, API.md 1.2).
 *
 * Content comes from the seed's "news" object: "items" (articles and flash news: id, bigclass
 * 1 快讯 / 2 聚焦 / 3 新闻 / 4 报告, smallclass 5..14, title, sdate "yyyy-MM-dd HH:mm:ss", source,
 * summary, content paragraphs, clicknum, thumbnum) and "comments" (infoid, tel, info, sdate,
 * thumbnum). Lists are sorted newest first (sdate, then id) and paged by page (1-based) and
 * pageSize (default 20); a page past the end is [].
 *
 * An article's info is HTML built from its paragraphs. Documents (reports, bigclass 4, and the
 * 明日预测 forecasts, smallclass 5) are PDFs instead: their info is the URL of a PDF this class
 * writes from the same paragraphs (GET /v1/info/pdf/{id}.pdf).
 *
 * In-memory state: the click and like counters (updateSome writes what the app counted), likes per
 * user (a logged-in tel, else the device id the app sends as token), follows and comment thumbs
 * per logged-in tel, and the comments (seeded and posted), also listed per author as "my comments"
 * (GET /v1/user/replies). All handlers are synchronized.
 */
final class News {

    private static final int PAGE_SIZE = 20;
    private static final int MAX_COMMENT = 200;
    private static final DateTimeFormatter SDATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private final SteelServer server;
    /** Seed items, newest first. */
    private final List<JsonObject> items = new ArrayList<JsonObject>();
    private final Map<Long, JsonObject> byId = new HashMap<Long, JsonObject>();

    // state
    private final Map<Long, String> clicks = new HashMap<Long, String>();
    private final Map<Long, String> thumbs = new HashMap<Long, String>();
    private final Map<Long, Set<String>> likes = new HashMap<Long, Set<String>>();
    private final Map<String, LinkedHashSet<Long>> follows = new HashMap<String, LinkedHashSet<Long>>();
    private final List<Comment> comments = new ArrayList<Comment>();
    private int nextCommentId = 1;

    private static final class Comment {
        final int id;
        final long infoid;
        final String tel;
        final String headpic;
        final String info;
        final String sdate;
        int thumbnum;
        final Set<String> thumbedBy = new LinkedHashSet<String>();

        Comment(int id, long infoid, String tel, String headpic, String info, String sdate, int thumbnum) {
            this.id = id;
            this.infoid = infoid;
            this.tel = tel;
            this.headpic = headpic;
            this.info = info;
            this.sdate = sdate;
            this.thumbnum = thumbnum;
        }
    }

    News(SteelServer server) {
        this.server = server;
        JsonObject seed = server.seedObject();
        JsonObject news = seed.has("news") ? seed.getAsJsonObject("news") : new JsonObject();
        JsonArray seedItems = news.has("items") ? news.getAsJsonArray("items") : new JsonArray();
        for (JsonElement e : seedItems) {
            JsonObject item = e.getAsJsonObject();
            long id = item.get("id").getAsLong();
            LocalDateTime.parse(str(item, "sdate"), SDATE); // fails early on a bad seed date
            items.add(item);
            byId.put(id, item);
            clicks.put(id, str(item, "clicknum").isEmpty() ? "0" : str(item, "clicknum"));
            thumbs.put(id, str(item, "thumbnum").isEmpty() ? "0" : str(item, "thumbnum"));
        }
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = str(b, "sdate").compareTo(str(a, "sdate"));
                return c != 0 ? c : Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
            }
        });
        JsonArray seedComments = news.has("comments") ? news.getAsJsonArray("comments") : new JsonArray();
        for (JsonElement e : seedComments) {
            JsonObject c = e.getAsJsonObject();
            comments.add(new Comment(nextCommentId++, c.get("infoid").getAsLong(), str(c, "tel"), "",
                    str(c, "info"), str(c, "sdate"), c.has("thumbnum") ? c.get("thumbnum").getAsInt() : 0));
        }
    }

    void install(SteelServer s) {
        s.route("GET", "/v1/info/indexInfoAll", this::indexInfoAll);
        s.route("GET", "/v1/info/getInfoList/{bigclass}", this::byBigClass);
        s.route("GET", "/v1/info/infoData", this::bySmallClass);
        s.route("GET", "/v1/info/getInfoDataById/{id}", this::detail);
        s.route("GET", "/v1/info/mineInfo", this::related);
        s.route("GET", "/v1/info/getIndexInfo", this::search);
        s.route("GET", "/v1/info/focusInfo", this::followed);
        s.route("GET", "/v1/info/infoReply/{infoId}", this::commentList);
        s.route("POST", "/v1/info/subInfoReply", this::postComment);
        s.route("POST", "/v1/info/userThumb", this::thumbComment);
        s.route("POST", "/v1/info/userAndCount", this::like);
        s.route("POST", "/v1/info/userAttention", this::follow);
        s.route("POST", "/v1/info/updateSome", this::counters);
        s.route("GET", "/v1/info/pdf/{name}", this::pdf);
        s.route("GET", "/v1/user/replies", this::myComments);
    }

    // ------------------------------------------------------------------ lists

    /** GET indexInfoAll: every article (no flash news), newest first. */
    private synchronized Reply indexInfoAll(Request r) {
        return Reply.ok(page(r, where(item -> bigclass(item) != 1), userKey(r)));
    }

    /** GET getInfoList/{bigclass}: one column (1 快讯, 2 聚焦, 3 新闻, 4 报告). */
    private synchronized Reply byBigClass(Request r) {
        int big = number(r.pathParam("bigclass"), "栏目不存在");
        if (big < 1 || big > 4) {
            throw Reply.fail(400, "栏目不存在");
        }
        return Reply.ok(page(r, where(item -> bigclass(item) == big), userKey(r)));
    }

    /** GET infoData?id=: one sub-category (5..14). */
    private synchronized Reply bySmallClass(Request r) {
        int small = number(r.text("id"), "分类不存在");
        if (small < 5 || small > 14) {
            throw Reply.fail(400, "分类不存在");
        }
        return Reply.ok(page(r, where(item -> smallclass(item) == small), userKey(r)));
    }

    /** The articles that keep passes, in the list's order (newest first). */
    private List<JsonObject> where(Predicate<JsonObject> keep) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject item : items) {
            if (keep.test(item)) {
                l.add(item);
            }
        }
        return l;
    }

    /** GET mineInfo?smallClass=&infoId=: the articles of the same sub-category, or all articles when it is blank. */
    private synchronized Reply related(Request r) {
        String small = r.text("smallClass");
        String except = r.text("infoId");
        int wanted = small.isEmpty() ? -1 : number(small, "分类不存在");
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject item : items) {
            boolean sameClass = wanted < 0 ? bigclass(item) != 1 : smallclass(item) == wanted;
            if (sameClass && !String.valueOf(id(item)).equals(except)) {
                l.add(item);
            }
        }
        return Reply.ok(page(r, l, userKey(r)));
    }

    /** GET getIndexInfo?info=: titles and summaries containing the keyword. */
    private synchronized Reply search(Request r) {
        String keyword = r.text("info").toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            throw Reply.fail(400, "请输入关键字");
        }
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject item : items) {
            if (str(item, "title").toLowerCase(Locale.ROOT).contains(keyword)
                    || str(item, "summary").toLowerCase(Locale.ROOT).contains(keyword)) {
                l.add(item);
            }
        }
        return Reply.ok(page(r, l, userKey(r)));
    }

    /** GET focusInfo: the articles the user follows, last followed first. */
    private synchronized Reply followed(Request r) {
        String tel = requireLogin(r);
        List<JsonObject> l = new ArrayList<JsonObject>();
        LinkedHashSet<Long> ids = follows.get(tel);
        if (ids != null) {
            for (Long id : ids) {
                l.add(byId.get(id));
            }
            Collections.reverse(l);
        }
        return Reply.ok(page(r, l, "tel:" + tel));
    }

    /** GET getInfoDataById/{id}: the whole article with its info (HTML or the PDF's URL). */
    private synchronized Reply detail(Request r) {
        JsonObject item = item(r.pathParam("id"));
        JsonObject row = row(item, userKey(r));
        row.addProperty("info", document(item)
                ? SteelServer.PUBLIC_BASE + "/v1/info/pdf/" + id(item) + ".pdf" : html(item));
        return Reply.ok(row);
    }

    // ------------------------------------------------------------------ counters, likes, follows

    /** POST updateSome: stores the click and like counts the app counted. */
    private synchronized Reply counters(Request r) {
        JsonObject item = item(r.text("id"));
        long id = id(item);
        if (r.has("clickNum")) {
            clicks.put(id, String.valueOf(count(r.text("clickNum"))));
        }
        if (r.has("thumbNum")) {
            thumbs.put(id, String.valueOf(count(r.text("thumbNum"))));
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("clicknum", clicks.get(id));
        data.put("thumbnum", thumbs.get(id));
        return Reply.ok(data);
    }

    /** POST userAndCount: sdNum "1" likes the article for this user (or device), "0" takes the like back. */
    private synchronized Reply like(Request r) {
        String user = userKey(r);
        if (user == null) {
            throw Reply.fail(401, "请先登录");
        }
        long id = id(item(r.text("id")));
        Set<String> users = likes.get(id);
        if (users == null) {
            users = new LinkedHashSet<String>();
            likes.put(id, users);
        }
        String sdNum = r.text("sdNum");
        if ("1".equals(sdNum)) {
            users.add(user);
            return Reply.ok("点赞成功", "1");
        } else if ("0".equals(sdNum)) {
            users.remove(user);
            return Reply.ok("已取消点赞", "0");
        }
        throw Reply.fail(400, "参数错误");
    }

    /**
     * POST userAttention: sdNum "1" follows ("1", or "haveAtt" if already followed), "2" unfollows
     * ("2", or "noAtt" if it was not followed).
     */
    private synchronized Reply follow(Request r) {
        String tel = requireLogin(r);
        long id = id(item(r.text("id")));
        LinkedHashSet<Long> ids = follows.get(tel);
        if (ids == null) {
            ids = new LinkedHashSet<Long>();
            follows.put(tel, ids);
        }
        String sdNum = r.text("sdNum");
        if ("1".equals(sdNum)) {
            return ids.add(id) ? Reply.ok("关注成功", "1") : Reply.ok("已关注", "haveAtt");
        } else if ("2".equals(sdNum)) {
            return ids.remove(id) ? Reply.ok("已取消关注", "2") : Reply.ok("未关注", "noAtt");
        }
        throw Reply.fail(400, "参数错误");
    }

    // ------------------------------------------------------------------ comments

    /** GET infoReply/{infoId}: the article's comments, newest first. */
    private synchronized Reply commentList(Request r) {
        long infoId = id(item(r.pathParam("infoId")));
        List<Object> out = new ArrayList<Object>();
        for (Comment c : slice(r, newest(c -> c.infoid == infoId))) {
            out.add(comment(c));
        }
        return Reply.ok(out);
    }

    /** The comments that keep passes, newest first (by date, then by id). */
    private List<Comment> newest(Predicate<Comment> keep) {
        List<Comment> l = new ArrayList<Comment>();
        for (Comment c : comments) {
            if (keep.test(c)) {
                l.add(c);
            }
        }
        Collections.sort(l, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                int c = b.sdate.compareTo(a.sdate);
                return c != 0 ? c : Integer.compare(b.id, a.id);
            }
        });
        return l;
    }

    /** GET /v1/user/replies ("my comments"): the logged-in user's comments, newest first, with the article's title. */
    private synchronized Reply myComments(Request r) {
        String tel = requireLogin(r);
        List<Object> out = new ArrayList<Object>();
        for (Comment c : slice(r, newest(c -> c.tel.equals(tel)))) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", c.id);
            m.put("infoid", c.infoid);
            m.put("infoTitle", str(byId.get(c.infoid), "title"));
            m.put("info", c.info);
            m.put("sdate", c.sdate);
            out.add(m);
        }
        return Reply.ok(out);
    }

    /** POST subInfoReply: info (the text, 1..200 chars) on infoId, by the logged-in user. */
    private synchronized Reply postComment(Request r) {
        String tel = requireLogin(r);
        long infoId = id(item(r.text("infoId")));
        String info = r.text("info");
        if (info.isEmpty()) {
            throw Reply.fail(400, "评论不能为空");
        }
        if (info.length() > MAX_COMMENT) {
            throw Reply.fail(400, "评论不能超过" + MAX_COMMENT + "字");
        }
        Map<String, String> account = server.account(tel);
        String headpic = account == null || account.get("headpic") == null ? "" : account.get("headpic");
        Comment c = new Comment(nextCommentId++, infoId, tel, headpic, info, LocalDateTime.now().format(SDATE), 0);
        comments.add(c);
        return Reply.ok("评论成功", comment(c));
    }

    /** POST userThumb: the logged-in user likes comment id, once. */
    private synchronized Reply thumbComment(Request r) {
        String tel = requireLogin(r);
        int id = number(r.text("id"), "评论不存在");
        for (Comment c : comments) {
            if (c.id == id) {
                if (!c.thumbedBy.add(tel)) {
                    throw Reply.fail(400, "您已经点过赞了");
                }
                c.thumbnum++;
                return Reply.ok("点赞成功", comment(c));
            }
        }
        throw Reply.fail(404, "评论不存在");
    }

    // ------------------------------------------------------------------ documents

    /** GET pdf/{id}.pdf: the document written from the article's title, date, source and paragraphs. */
    private synchronized Reply pdf(Request r) {
        String name = r.pathParam("name");
        if (!name.endsWith(".pdf")) {
            throw Reply.fail(404, "文件不存在");
        }
        JsonObject item;
        try {
            item = item(name.substring(0, name.length() - 4));
        } catch (Reply.ApiError e) {
            throw Reply.fail(404, "文件不存在");
        }
        if (!document(item)) {
            throw Reply.fail(404, "文件不存在");
        }
        List<String[]> lines = new ArrayList<String[]>(); // {font size, text}
        lines.add(new String[]{"18", str(item, "title")});
        lines.add(new String[]{"11", str(item, "sdate").substring(0, 10) + "  来源：" + str(item, "source")});
        lines.add(new String[]{"12", ""});
        for (String p : paragraphs(item)) {
            for (int i = 0; i < p.length(); i += 34) {
                lines.add(new String[]{"12", (i == 0 ? "  " : "") + p.substring(i, Math.min(p.length(), i + 34))});
            }
            lines.add(new String[]{"12", ""});
        }
        return Reply.file(Pdf.write(lines), "application/pdf", name);
    }

    /** A small valid PDF: A4 pages of text lines in the standard Chinese font STSong-Light (not embedded). */
    private static final class Pdf {
        private static final int LINES_PER_PAGE = 44;

        static byte[] write(List<String[]> lines) {
            List<List<String[]>> pages = new ArrayList<List<String[]>>();
            for (int i = 0; i < lines.size(); i += LINES_PER_PAGE) {
                pages.add(lines.subList(i, Math.min(lines.size(), i + LINES_PER_PAGE)));
            }
            List<String> objects = new ArrayList<String>();
            StringBuilder kids = new StringBuilder();
            for (int p = 0; p < pages.size(); p++) {
                kids.append(6 + 2 * p).append(" 0 R ");
            }
            objects.add("<< /Type /Catalog /Pages 2 0 R >>");
            objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages.size() + " >>");
            objects.add("<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H"
                    + " /DescendantFonts [4 0 R] >>");
            objects.add("<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
                    + " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 4 >> /FontDescriptor 5 0 R >>");
            objects.add("<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880]"
                    + " /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>");
            for (int p = 0; p < pages.size(); p++) {
                StringBuilder text = new StringBuilder("BT\n50 792 Td\n");
                for (String[] line : pages.get(p)) {
                    text.append("/F1 ").append(line[0]).append(" Tf\n<").append(hex(line[1])).append("> Tj\n0 -")
                            .append(Integer.parseInt(line[0]) + 6).append(" Td\n");
                }
                text.append("ET\n");
                objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842]"
                        + " /Resources << /Font << /F1 3 0 R >> >> /Contents " + (7 + 2 * p) + " 0 R >>");
                objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "endstream");
            }
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            List<Integer> offsets = new ArrayList<Integer>();
            for (int i = 0; i < objects.size(); i++) {
                offsets.add(pdf.length());
                pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
            }
            int xref = pdf.length();
            pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
            for (int off : offsets) {
                pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", off));
            }
            pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(xref).append("\n%%EOF\n");
            // all characters are ASCII (the text is hex), so offsets in chars are offsets in bytes
            return pdf.toString().getBytes(StandardCharsets.US_ASCII);
        }

        /** UCS-2 (big-endian) hex of the text, as the UniGB-UCS2-H encoding wants. */
        private static String hex(String s) {
            StringBuilder sb = new StringBuilder();
            for (char c : s.toCharArray()) {
                sb.append(String.format(Locale.ROOT, "%04X", (int) c));
            }
            return sb.toString();
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The likes/thumbs owner: "tel:…" for a logged-in token, else "device:…" for a device id, else null. */
    private String userKey(Request r) {
        String token = r.token();
        if (token == null) {
            return null;
        }
        String tel = server.telForToken(token);
        return tel != null ? "tel:" + tel : "device:" + token;
    }

    private String requireLogin(Request r) {
        String tel = server.telForToken(r.token());
        if (tel == null) {
            throw Reply.fail(401, "请先登录");
        }
        return tel;
    }

    private JsonObject item(String id) {
        long n;
        try {
            n = Long.parseLong(id == null ? "" : id.trim());
        } catch (NumberFormatException e) {
            throw Reply.fail(404, "资讯不存在");
        }
        JsonObject item = byId.get(n);
        if (item == null) {
            throw Reply.fail(404, "资讯不存在");
        }
        return item;
    }

    /** One page of the list as Recommend rows (without info). */
    private List<Object> page(Request r, List<JsonObject> l, String user) {
        List<Object> out = new ArrayList<Object>();
        for (JsonObject item : slice(r, l)) {
            out.add(row(item, user));
        }
        return out;
    }

    private static <T> List<T> slice(Request r, List<T> l) {
        int page = r.has("page") ? number(r.text("page"), "参数错误") : 1;
        int size = r.has("pageSize") ? number(r.text("pageSize"), "参数错误") : PAGE_SIZE;
        if (page < 1 || size < 1) {
            throw Reply.fail(400, "参数错误");
        }
        return Reply.page(l, page, size);
    }

    /** The Recommend fields the app reads; infoId is the article's id when this user liked it. */
    private JsonObject row(JsonObject item, String user) {
        long id = id(item);
        LocalDateTime time = LocalDateTime.parse(str(item, "sdate"), SDATE);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("bigclass", bigclass(item));
        o.addProperty("smallclass", smallclass(item));
        o.addProperty("title", str(item, "title"));
        o.addProperty("summary", str(item, "summary"));
        o.addProperty("source", str(item, "source"));
        o.addProperty("imagepath", "");
        o.addProperty("sdate", str(item, "sdate"));
        o.addProperty("clicknum", clicks.get(id));
        o.addProperty("thumbnum", thumbs.get(id));
        o.addProperty("disPlayDate", time.getMonthValue() + "月" + time.getDayOfMonth() + "日 "
                + WEEK[time.getDayOfWeek().getValue() - 1]);
        o.addProperty("disPlayTime", String.format(Locale.ROOT, "%02d:%02d", time.getHour(), time.getMinute()));
        Set<String> users = likes.get(id);
        o.addProperty("infoId", user != null && users != null && users.contains(user) ? String.valueOf(id) : "");
        return o;
    }

    private Map<String, Object> comment(Comment c) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", c.id);
        m.put("infoid", c.infoid);
        m.put("infotitle", str(byId.get(c.infoid), "title"));
        m.put("info", c.info);
        m.put("sdate", c.sdate);
        m.put("tel", c.tel);
        m.put("headpic", c.headpic);
        m.put("thumbnum", String.valueOf(c.thumbnum));
        return m;
    }

    private static String html(JsonObject item) {
        StringBuilder sb = new StringBuilder();
        for (String p : paragraphs(item)) {
            sb.append("<p>").append(Reply.escape(p)).append("</p>");
        }
        sb.append("<p style=\"color:#888888\">来源：").append(Reply.escape(str(item, "source"))).append("</p>");
        return sb.toString();
    }

    private static List<String> paragraphs(JsonObject item) {
        List<String> l = new ArrayList<String>();
        if (item.has("content")) {
            for (JsonElement e : item.getAsJsonArray("content")) {
                l.add(e.getAsString());
            }
        }
        if (l.isEmpty()) {
            l.add(str(item, "title"));
        }
        return l;
    }

    private static boolean document(JsonObject item) {
        return bigclass(item) == 4 || smallclass(item) == 5;
    }

    private static long id(JsonObject item) {
        return item.get("id").getAsLong();
    }

    private static int bigclass(JsonObject item) {
        return item.get("bigclass").getAsInt();
    }

    private static int smallclass(JsonObject item) {
        return item.has("smallclass") ? item.get("smallclass").getAsInt() : 0;
    }

    private static int number(String s, String message) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            throw Reply.fail(400, message);
        }
    }

    /** A counter sent by the app: a whole number from 0 up. */
    private static int count(String s) {
        int n = number(s, "参数错误");
        if (n < 0) {
            throw Reply.fail(400, "参数错误");
        }
        return n;
    }
}
