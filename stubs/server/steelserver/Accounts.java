package steelserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static steelserver.SteelServer.str;

/*
 * Stand-in for the app's backend (no such server exists here): the /v1/user/* area.
 *
 * In-memory state:
 *   - accounts: tel → fields (password, username, company (sent as "zy"), zw, provinceid, cityid,
 *     provinceName, cityName, headpic, salesman, salesman_tel, pzs/types chosen in the personal
 *     settings as "3,7", push switches qh/zx/dx/xt, and the device info of the last login);
 *   - tokens: token → tel, a fresh random token at every login, removed by logout;
 *   - SMS codes: tel → last code, number sent today, and whether the tel was verified with it.
 *     register, smslogin and back/password need a verified tel; register and back/password use the
 *     verification up, and every login clears it ("verified since the last login");
 *   - feedback entries and uploaded head pictures (served back by GET at the URL handed out).
 * Reference data from the seed: "version" (the update info), "salesman" (assigned to new accounts)
 * and "settings" (variety groups "pzs" and company "types" for the personal settings).
 *
 * "0" is the app's value for an unset username, company, zw and provinceName, so new accounts
 * carry "0" there. All handlers are synchronized on this object.
 */
final class Accounts {

    private static final String UNSET = "0";
    private static final int MAX_CODES_PER_DAY = 3;
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final List<String> PUSH_KEYS = Arrays.asList("qh", "zx", "dx", "xt");
    private static final String HEADPIC_PATH = "/v1/user/headpic/file/";

    private final SecureRandom random = new SecureRandom();

    // seed data
    private final JsonObject version;
    private final String apkRoute;
    private final String apkName;
    private final byte[] apk;
    private final String salesman;
    private final String salesmanTel;
    private final JsonArray pzsGroups;
    private final JsonArray companyTypes;

    // state
    private final Map<String, Map<String, String>> accounts = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, Sms> sms = new HashMap<String, Sms>();
    private final List<Feedback> feedback = new ArrayList<Feedback>();
    private final Map<String, Picture> pictures = new HashMap<String, Picture>();

    private static final class Sms {
        String code;
        LocalDate day;
        int sentToday;
        boolean verified;
    }

    private static final class Feedback {
        final String info;
        final String tel;
        final List<String> pics = new ArrayList<String>();
        final List<Integer> sizes = new ArrayList<Integer>();

        Feedback(String info, String tel) {
            this.info = info;
            this.tel = tel;
        }
    }

    private static final class Picture {
        final byte[] bytes;
        final String contentType;

        Picture(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    Accounts(SteelServer server) {
        JsonObject seed = server.seedObject();

        if (!seed.has("version") || !seed.get("version").isJsonObject()) {
            throw new IllegalArgumentException("seed: \"version\" object missing");
        }
        version = seed.getAsJsonObject("version").deepCopy();
        try {
            version.add("code", new JsonPrimitive(Integer.parseInt(version.get("code").getAsString().trim())));
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("seed: version.code must be an integer", e);
        }
        String path = str(version, "path");
        String route = null;
        String name = "app.apk";
        if (!path.isEmpty()) {
            try {
                route = Request.normalize(URI.create(path).getPath());
                name = route.substring(route.lastIndexOf('/') + 1);
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("seed: version.path is not a URL: " + path, e);
            }
        }
        apkRoute = route;
        apkName = name;
        apk = makeApk(version.get("code").getAsInt());

        JsonObject sm = seed.has("salesman") && seed.get("salesman").isJsonObject()
                ? seed.getAsJsonObject("salesman") : new JsonObject();
        salesman = str(sm, "name");
        salesmanTel = str(sm, "tel");

        JsonObject settings = seed.has("settings") && seed.get("settings").isJsonObject()
                ? seed.getAsJsonObject("settings") : new JsonObject();
        pzsGroups = settings.has("pzs") ? settings.getAsJsonArray("pzs") : new JsonArray();
        companyTypes = settings.has("types") ? settings.getAsJsonArray("types") : new JsonArray();
    }

    void install(SteelServer s) {
        s.route("GET", "/v1/user/version", this::version);
        if (apkRoute != null) {
            s.route("GET", apkRoute, this::apk);
        }
        s.route("GET", "/v1/user/check", this::check);
        s.route("POST", "/v1/user/code", this::sendCode);
        s.route("GET", "/v1/user/code", this::verifyCode);
        s.route("POST", "/v1/user/register", this::register);
        s.route("POST", "/v1/user/login", this::login);
        s.route("POST", "/v1/user/smslogin", this::smsLogin);
        s.route("POST", "/v1/user/back/password", this::backPassword);
        s.route("POST", "/v1/user/password", this::password);
        s.route("POST", "/v1/user/logout", this::logout);
        s.route("POST", "/v1/user/username", this::username);
        s.route("POST", "/v1/user/zy", this::company);
        s.route("POST", "/v1/user/zw", this::position);
        s.route("POST", "/v1/user/area", this::area);
        s.route("POST", "/v1/user/headpic", this::uploadHeadpic);
        s.route("GET", HEADPIC_PATH + "{name}", this::headpicFile);
        s.route("GET", "/v1/user/settings", this::getSettings);
        s.route("POST", "/v1/user/settings", this::saveSettings);
        s.route("GET", "/v1/user/ps", this::getPush);
        s.route("POST", "/v1/user/ps", this::savePush);
        s.route("POST", "/v1/user/feed", this::feed);
    }

    // ------------------------------------------------------------------ accessors for tests / other areas

    synchronized String lastCode(String tel) {
        Sms s = sms.get(tel);
        return s == null ? null : s.code;
    }

    synchronized Map<String, String> account(String tel) {
        Map<String, String> a = accounts.get(tel);
        return a == null ? null : new LinkedHashMap<String, String>(a);
    }

    synchronized String telForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    synchronized List<String> feedbacks() {
        List<String> l = new ArrayList<String>();
        for (Feedback f : feedback) {
            l.add(f.info);
        }
        return l;
    }

    synchronized List<Map<String, Object>> feedbackEntries() {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Feedback f : feedback) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("info", f.info);
            m.put("tel", f.tel);
            m.put("pics", new ArrayList<String>(f.pics));
            m.put("sizes", new ArrayList<Integer>(f.sizes));
            l.add(m);
        }
        return l;
    }

    // ------------------------------------------------------------------ version / apk

    private synchronized Reply version(Request r) {
        return Reply.ok(version.deepCopy());
    }

    private Reply apk(Request r) {
        return Reply.file(apk, "application/vnd.android.package-archive", apkName);
    }

    // ------------------------------------------------------------------ registration, codes, login

    private synchronized Reply check(Request r) {
        String tel = requireTel(r);
        return Reply.ok(accounts.containsKey(tel) ? "用户已注册" : "用户未注册", null);
    }

    /** POST /v1/user/code: send (print) a new 6-digit code; at most three per tel and day. */
    private synchronized Reply sendCode(Request r) {
        String tel = requireTel(r);
        if (!MOBILE.matcher(tel).matches()) {
            throw Reply.fail(400, "手机号格式不正确");
        }
        Sms s = sms.get(tel);
        if (s == null) {
            s = new Sms();
            sms.put(tel, s);
        }
        LocalDate today = LocalDate.now();
        if (!today.equals(s.day)) {
            s.day = today;
            s.sentToday = 0;
        }
        if (s.sentToday >= MAX_CODES_PER_DAY) {
            throw Reply.fail(500, "当日获取验证码超过三次");
        }
        s.sentToday++;
        s.code = String.format("%06d", random.nextInt(1000000));
        s.verified = false;
        // The code only goes to standard output, and lastCode reads it back. The app's real
        // backend delivers it to the phone by text message.
        System.out.println("SMS code for " + tel + ": " + s.code);
        return Reply.ok("验证码发送成功", null);
    }

    /** GET /v1/user/code: check the code against the last one sent; marks the tel verified. */
    private synchronized Reply verifyCode(Request r) {
        String tel = requireTel(r);
        String code = r.text("code");
        if (code.isEmpty()) {
            throw Reply.fail(400, "请输入验证码");
        }
        Sms s = sms.get(tel);
        if (s == null || s.code == null || !s.code.equals(code)) {
            throw Reply.fail(400, "验证码错误");
        }
        s.verified = true;
        return Reply.ok("验证成功", null);
    }

    private synchronized Reply register(Request r) {
        String tel = requireTel(r);
        if (accounts.containsKey(tel)) {
            throw Reply.fail(400, "该手机号已注册");
        }
        requireVerified(tel);
        String password = requirePassword(r);

        Map<String, String> a = new LinkedHashMap<String, String>();
        a.put("tel", tel);
        a.put("password", password);
        a.put("username", UNSET);
        a.put("company", UNSET);
        a.put("zw", UNSET);
        a.put("provinceid", "");
        a.put("cityid", "");
        a.put("provinceName", UNSET);
        a.put("cityName", "");
        a.put("headpic", "");
        a.put("salesman", salesman);
        a.put("salesman_tel", salesmanTel);
        a.put("pzs", "");
        a.put("types", "");
        for (String k : PUSH_KEYS) {
            a.put(k, "1");
        }
        accounts.put(tel, a);
        sms.get(tel).verified = false;
        return Reply.ok("注册成功", null);
    }

    private synchronized Reply login(Request r) {
        String tel = requireTel(r);
        Map<String, String> a = accounts.get(tel);
        if (a == null) {
            throw Reply.fail(400, "该手机号未注册");
        }
        String password = r.param("password");
        if (password == null || password.isEmpty()) {
            throw Reply.fail(400, "请输入密码");
        }
        if (!password.equals(a.get("password"))) {
            throw Reply.fail(400, "密码错误");
        }
        return Reply.ok("登录成功", startSession(a, r));
    }

    private synchronized Reply smsLogin(Request r) {
        String tel = requireTel(r);
        Map<String, String> a = accounts.get(tel);
        if (a == null) {
            throw Reply.fail(400, "该手机号未注册");
        }
        requireVerified(tel);
        return Reply.ok("登录成功", startSession(a, r));
    }

    /** POST /v1/user/back/password: reset the password of a tel verified by SMS code. */
    private synchronized Reply backPassword(Request r) {
        String tel = requireTel(r);
        Map<String, String> a = accounts.get(tel);
        if (a == null) {
            throw Reply.fail(400, "该手机号未注册");
        }
        requireVerified(tel);
        a.put("password", requirePassword(r));
        sms.get(tel).verified = false;
        return Reply.ok("密码修改成功", null);
    }

    private synchronized Reply password(Request r) {
        Map<String, String> a = requireLogin(r);
        a.put("password", requirePassword(r));
        return Reply.ok("密码修改成功", null);
    }

    /** Always succeeds, so the app can log out even with a stale token. */
    private synchronized Reply logout(Request r) {
        String token = r.token();
        if (token != null) {
            tokens.remove(token);
        }
        return Reply.ok("退出成功", null);
    }

    // ------------------------------------------------------------------ profile

    private synchronized Reply username(Request r) {
        return setField(r, "username", "username");
    }

    private synchronized Reply company(Request r) {
        return setField(r, "zy", "company");
    }

    private synchronized Reply position(Request r) {
        return setField(r, "zw", "zw");
    }

    private Reply setField(Request r, String param, String field) {
        Map<String, String> a = requireLogin(r);
        if (!r.has(param)) {
            throw Reply.fail(400, "缺少参数" + param);
        }
        String v = r.text(param);
        a.put(field, v.isEmpty() ? UNSET : v);
        return Reply.ok("修改成功", null);
    }

    private synchronized Reply area(Request r) {
        Map<String, String> a = requireLogin(r);
        String province = r.text("province");
        if (province.isEmpty()) {
            throw Reply.fail(400, "请选择所在地区");
        }
        a.put("provinceid", r.text("provinceid"));
        a.put("cityid", r.text("cityid"));
        a.put("provinceName", province);
        a.put("cityName", r.text("city"));
        return Reply.ok("修改成功", null);
    }

    /** POST /v1/user/headpic: takes the first file part, whatever its field name; data = its URL. */
    private synchronized Reply uploadHeadpic(Request r) {
        Map<String, String> a = requireLogin(r);
        List<Request.Upload> files = r.allFiles();
        if (files.isEmpty() || files.get(0).bytes.length == 0) {
            throw Reply.fail(400, "请选择头像图片");
        }
        Request.Upload f = files.get(0);
        String type = imageType(f.bytes, f.contentType);
        String name = randomHex(8) + extension(type);
        pictures.put(name, new Picture(f.bytes, type));

        String old = a.get("headpic");
        String prefix = SteelServer.PUBLIC_BASE + HEADPIC_PATH;
        if (old != null && old.startsWith(prefix)) {
            pictures.remove(old.substring(prefix.length()));
        }
        String url = prefix + name;
        a.put("headpic", url);
        return Reply.ok("上传成功", url);
    }

    private synchronized Reply headpicFile(Request r) {
        Picture p = pictures.get(r.pathParam("name"));
        if (p == null) {
            throw Reply.fail(404, "图片不存在");
        }
        return Reply.file(p.bytes, p.contentType, null);
    }

    // ------------------------------------------------------------------ personal settings, push switches

    /** GET /v1/user/settings: the seed's varieties and company types, checked per the account. */
    private synchronized Reply getSettings(Request r) {
        Map<String, String> a = loggedIn(r);
        Set<String> pzs = idSet(a == null ? "" : a.get("pzs"));
        Set<String> types = idSet(a == null ? "" : a.get("types"));

        List<Object> groups = new ArrayList<Object>();
        for (JsonElement ge : pzsGroups) {
            JsonObject g = ge.getAsJsonObject();
            Map<String, Object> group = new LinkedHashMap<String, Object>();
            group.put("name", str(g, "name"));
            group.put("children", checkedList(g.has("children") ? g.getAsJsonArray("children") : new JsonArray(), pzs));
            groups.add(group);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("pzs", groups);
        data.put("types", checkedList(companyTypes, types));
        return Reply.ok(data);
    }

    /** POST /v1/user/settings: pzs / types as "3,7," (empty pieces ignored); an absent key is kept. */
    private synchronized Reply saveSettings(Request r) {
        Map<String, String> a = requireLogin(r);
        if (r.has("pzs")) {
            a.put("pzs", joinIds(r.param("pzs")));
        }
        if (r.has("types")) {
            a.put("types", joinIds(r.param("types")));
        }
        return Reply.ok("定制成功", null);
    }

    private synchronized Reply getPush(Request r) {
        Map<String, String> a = loggedIn(r);
        Map<String, String> data = new LinkedHashMap<String, String>();
        for (String k : PUSH_KEYS) {
            String v = a == null ? null : a.get(k);
            data.put(k, v == null ? "1" : v);
        }
        return Reply.ok(data);
    }

    /** POST /v1/user/ps: each present switch must be "0" or "1"; without a login nothing is stored. */
    private synchronized Reply savePush(Request r) {
        for (String k : PUSH_KEYS) {
            String v = r.param(k);
            if (v != null && !v.trim().equals("0") && !v.trim().equals("1")) {
                throw Reply.fail(400, "推送设置参数错误");
            }
        }
        Map<String, String> a = loggedIn(r);
        if (a != null) {
            for (String k : PUSH_KEYS) {
                if (r.has(k)) {
                    a.put(k, r.text(k));
                }
            }
        }
        return Reply.ok("设置成功", null);
    }

    // ------------------------------------------------------------------ feedback

    /** POST /v1/user/feed: text "info" plus any number of pictures ("pics"); login optional. */
    private synchronized Reply feed(Request r) {
        String info = r.text("info");
        if (info.isEmpty()) {
            throw Reply.fail(400, "请填写反馈意见");
        }
        Feedback f = new Feedback(info, telForToken(r.token()));
        for (Request.Upload u : r.allFiles()) {
            f.pics.add(u.filename);
            f.sizes.add(u.bytes.length);
        }
        feedback.add(f);
        return Reply.ok("反馈成功", null);
    }

    // ------------------------------------------------------------------ helpers

    /** New token for the account, device info recorded, SMS verification used up; returns Account. */
    private Map<String, String> startSession(Map<String, String> a, Request r) {
        String token = randomHex(16);
        tokens.put(token, a.get("tel"));
        a.put("pushToken", r.text("pushToken"));
        a.put("uniqueCode", r.text("uniqueCode"));
        a.put("osType", r.text("osType"));
        a.put("osVersion", r.text("osVersion"));
        a.put("appVersion", r.text("appVersion"));
        a.put("device", r.text("type"));
        Sms s = sms.get(a.get("tel"));
        if (s != null) {
            s.verified = false;
        }

        Map<String, String> account = new LinkedHashMap<String, String>();
        for (String k : new String[]{"tel", "provinceName", "cityName", "company", "zw", "headpic", "username",
                "salesman", "salesman_tel"}) {
            String v = a.get(k);
            account.put(k, v == null ? "" : v);
        }
        account.put("token", token);
        return account;
    }

    private static String requireTel(Request r) {
        String tel = r.text("tel");
        if (tel.isEmpty()) {
            throw Reply.fail(400, "请输入手机号");
        }
        return tel;
    }

    private static String requirePassword(Request r) {
        String p = r.param("password");
        if (p == null || p.isEmpty()) {
            throw Reply.fail(400, "请输入密码");
        }
        return p;
    }

    private void requireVerified(String tel) {
        Sms s = sms.get(tel);
        if (s == null || !s.verified) {
            throw Reply.fail(400, "请先获取并验证短信验证码");
        }
    }

    /** The account of the request's token, or null. */
    private Map<String, String> loggedIn(Request r) {
        String tel = telForToken(r.token());
        return tel == null ? null : accounts.get(tel);
    }

    private Map<String, String> requireLogin(Request r) {
        Map<String, String> a = loggedIn(r);
        if (a == null) {
            throw Reply.fail(401, "请先登录");
        }
        return a;
    }

    private static List<Object> checkedList(JsonArray items, Set<String> chosen) {
        List<Object> l = new ArrayList<Object>();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            Map<String, String> m = new LinkedHashMap<String, String>();
            String id = str(o, "id");
            m.put("id", id);
            m.put("name", str(o, "name"));
            m.put("checked", chosen.contains(id) ? "1" : "0");
            l.add(m);
        }
        return l;
    }

    /** "3,7," → "3,7" (trimmed, empty pieces and duplicates dropped). */
    private static String joinIds(String raw) {
        StringBuilder sb = new StringBuilder();
        for (String id : idSet(raw)) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    private static Set<String> idSet(String raw) {
        if (raw == null || raw.trim().isEmpty()) {
            return Collections.emptySet();
        }
        Set<String> s = new LinkedHashSet<String>();
        for (String piece : raw.split(",")) {
            if (!piece.trim().isEmpty()) {
                s.add(piece.trim());
            }
        }
        return s;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** Content type from the magic bytes, else from the part header, else image/jpeg. */
    private static String imageType(byte[] b, String declared) {
        if (b.length >= 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length >= 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && (b[2] & 0xff) == 0xFF) {
            return "image/jpeg";
        }
        if (b.length >= 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
            return "image/gif";
        }
        if (b.length >= 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F'
                && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "image/webp";
        }
        if (declared != null && declared.toLowerCase(java.util.Locale.ROOT).startsWith("image/")) {
            return declared;
        }
        return "image/jpeg";
    }

    private static String extension(String imageType) {
        if (imageType.equals("image/png")) {
            return ".png";
        }
        if (imageType.equals("image/gif")) {
            return ".gif";
        }
        if (imageType.equals("image/webp")) {
            return ".webp";
        }
        return ".jpg";
    }

    /** A tiny zip standing in for the update apk (a download only needs some bytes). */
    private static byte[] makeApk(int versionCode) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ZipOutputStream z = new ZipOutputStream(bo);
            z.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            z.write("Manifest-Version: 1.0\r\nCreated-By: steelserver\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
            z.putNextEntry(new ZipEntry("assets/steelserver.txt"));
            z.write(("Stand-in update package, versionCode " + versionCode + "\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
            z.close();
            return bo.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
