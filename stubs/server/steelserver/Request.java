package steelserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Stand-in for the app's backend (no such server exists here): one parsed HTTP request.
 *
 * The app talks to the server as to an HTTP proxy, so the request line carries an absolute URI
 * (http://steelapp.example/tenxSteel//v1/user/login/). Only the path matters: it is normalised
 * into a route key ("/v1/user/login") by collapsing repeated '/', dropping a trailing '/' and
 * stripping one leading prefix segment (/tenxSteel, /api, /steel).
 *
 * Parameters are merged from, in this order (later ones win): the query string, and the body,
 * which may be
 *   - application/json: a flat object; scalars become strings, arrays/objects are kept as JSON text;
 *   - application/x-www-form-urlencoded;
 *   - multipart/form-data: text fields become params, file parts are collected per field name.
 * The token is the "token" header, else the "token" parameter.
 */
public final class Request {

    /** Leading path segments that several hosts/prefixes put before the real route. */
    static final String[] PREFIXES = {"tenxSteel", "api", "steel"};

    public final String method;
    /** The decoded path as received, e.g. "/tenxSteel//v1/user/login/". */
    public final String path;
    /** The normalised route key, e.g. "/v1/user/login". */
    public final String route;

    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, List<Upload>> files = new LinkedHashMap<String, List<Upload>>();
    private final Map<String, String> pathParams = new HashMap<String, String>();
    private final String headerToken;

    /** One uploaded file of a multipart body. */
    public static final class Upload {
        public final String field;
        public final String filename;
        /** The part's Content-Type header, or null. */
        public final String contentType;
        public final byte[] bytes;

        Upload(String field, String filename, String contentType, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private Request(String method, String path, String headerToken) {
        this.method = method;
        this.path = path;
        this.route = normalize(path);
        this.headerToken = headerToken;
    }

    // ------------------------------------------------------------------ accessors

    /** The parameter's value, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter's value trimmed, or "" when absent. */
    public String text(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** A value that means something: not blank and not the text "null" of a missing field; else null. */
    public String given(String name) {
        String v = text(name);
        return v.isEmpty() || "null".equals(v) ? null : v;
    }

    /** A given value; when there is none, a 400 "缺少参数name". */
    public String required(String name) {
        String v = given(name);
        if (v == null) {
            throw Reply.fail(400, "缺少参数" + name);
        }
        return v;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** A {name} segment of the matched route pattern. */
    public String pathParam(String name) {
        return pathParams.get(name);
    }

    void putPathParam(String name, String value) {
        pathParams.put(name, value);
    }

    /** The token header, else the token parameter; null when neither is given or both are blank. */
    public String token() {
        if (headerToken != null && !headerToken.trim().isEmpty()) {
            return headerToken.trim();
        }
        String p = params.get("token");
        return p == null || p.trim().isEmpty() ? null : p.trim();
    }

    /** Files uploaded under one field name (empty list if none). */
    public List<Upload> files(String field) {
        List<Upload> l = files.get(field);
        return l == null ? Collections.<Upload>emptyList() : Collections.unmodifiableList(l);
    }

    /** All uploaded files in the order received. */
    public List<Upload> allFiles() {
        List<Upload> all = new ArrayList<Upload>();
        for (List<Upload> l : files.values()) {
            all.addAll(l);
        }
        return all;
    }

    // ------------------------------------------------------------------ parsing

    /** "/tenxSteel//v1/user/login/" → "/v1/user/login"; "/" and "" → "/". */
    public static String normalize(String path) {
        if (path == null) {
            return "/";
        }
        List<String> segs = new ArrayList<String>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                segs.add(s);
            }
        }
        if (!segs.isEmpty()) {
            for (String p : PREFIXES) {
                if (p.equals(segs.get(0))) {
                    segs.remove(0);
                    break;
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String s : segs) {
            sb.append('/').append(s);
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    static Request parse(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Request r = new Request(ex.getRequestMethod().toUpperCase(Locale.ROOT), path == null ? "/" : path,
                ex.getRequestHeaders().getFirst("token"));
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            // the raw query may hold unescaped non-ASCII chars: take its UTF-8 bytes
            r.parseUrlEncoded(new String(query.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
        }

        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) {
            return r;
        }
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        Charset cs = charsetOf(contentType);
        if (ct.startsWith("multipart/")) {
            String boundary = headerParam(contentType, "boundary");
            if (boundary == null || boundary.isEmpty()) {
                throw Reply.fail(400, "请求格式错误");
            }
            r.parseMultipart(body, boundary);
        } else if (ct.startsWith("application/x-www-form-urlencoded")) {
            r.parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), cs);
        } else {
            // application/json, text/plain or no type: take it as JSON when it looks like JSON,
            // else as a urlencoded form.
            String text = new String(body, cs).trim();
            if (ct.contains("json") || text.startsWith("{")) {
                r.parseJson(text);
            } else if (!text.isEmpty()) {
                r.parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), cs);
            }
        }
        return r;
    }

    private void parseJson(String text) {
        if (text.isEmpty()) {
            return;
        }
        JsonElement root;
        try {
            root = new JsonParser().parse(text);
        } catch (JsonParseException e) {
            throw Reply.fail(400, "请求格式错误");
        }
        if (root.isJsonNull()) {
            return;
        }
        if (!root.isJsonObject()) {
            throw Reply.fail(400, "请求格式错误");
        }
        JsonObject o = root.getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v == null || v.isJsonNull()) {
                continue;
            }
            params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    /** Parses a=b&c=d; the input holds the raw (percent-encoded) bytes as ISO-8859-1 chars. */
    private void parseUrlEncoded(String raw, Charset cs) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k, cs), decode(v, cs));
        }
    }

    /** Percent-decodes one key or value; s holds raw bytes as ISO-8859-1 chars. */
    private static String decode(String s, Charset cs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else {
                out.write(c & 0xff);
            }
        }
        return new String(out.toByteArray(), cs);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    /*
     * A minimal multipart/form-data parser:
     *   --boundary CRLF headers CRLF CRLF content CRLF --boundary ... --boundary--
     * Parts with a filename are files; the others are text fields (UTF-8).
     */
    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

        int pos = indexOf(body, delim, 0);
        if (pos < 0) {
            throw Reply.fail(400, "请求格式错误");
        }
        pos += delim.length;
        while (true) {
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                return; // closing delimiter
            }
            // skip transport padding and the CRLF after the delimiter
            while (pos < body.length && (body[pos] == ' ' || body[pos] == '\t')) {
                pos++;
            }
            if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') {
                pos += 2;
            }
            int hEnd = indexOf(body, headerEnd, pos);
            if (hEnd < 0) {
                throw Reply.fail(400, "请求格式错误");
            }
            String headers = new String(body, pos, hEnd - pos, StandardCharsets.UTF_8);
            int contentStart = hEnd + headerEnd.length;
            int contentEnd = indexOf(body, nextDelim, contentStart);
            if (contentEnd < 0) {
                throw Reply.fail(400, "请求格式错误");
            }
            byte[] content = new byte[contentEnd - contentStart];
            System.arraycopy(body, contentStart, content, 0, content.length);
            addPart(headers, content);
            pos = contentEnd + nextDelim.length;
        }
    }

    private static final Pattern DISPOSITION_PARAM =
            Pattern.compile(";\\s*([A-Za-z*]+)\\s*=\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^;]*)");

    private void addPart(String headers, byte[] content) {
        String disposition = null;
        String partType = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (name.equals("content-disposition")) {
                disposition = value;
            } else if (name.equals("content-type")) {
                partType = value;
            }
        }
        if (disposition == null) {
            return;
        }
        String field = null;
        String filename = null;
        Matcher m = DISPOSITION_PARAM.matcher(disposition);
        while (m.find()) {
            String key = m.group(1).toLowerCase(Locale.ROOT);
            String value = m.group(3) != null ? m.group(3).replace("\\\"", "\"") : m.group(2).trim();
            if (key.equals("name")) {
                field = value;
            } else if (key.equals("filename")) {
                filename = value;
            }
        }
        if (field == null) {
            return;
        }
        if (filename == null) {
            params.put(field, new String(content, charsetOf(partType)));
        } else if (!filename.isEmpty() || content.length > 0) {
            List<Upload> l = files.get(field);
            if (l == null) {
                l = new ArrayList<Upload>();
                files.put(field, l);
            }
            l.add(new Upload(field, filename, partType, content));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** A parameter of a header value such as Content-Type: multipart/form-data; boundary="x". */
    static String headerParam(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String piece : header.split(";")) {
            int eq = piece.indexOf('=');
            if (eq < 0) {
                continue;
            }
            if (piece.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = piece.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static Charset charsetOf(String contentType) {
        String cs = headerParam(contentType, "charset");
        if (cs != null) {
            try {
                return Charset.forName(cs);
            } catch (RuntimeException ignored) {
                // fall through to UTF-8
            }
        }
        return StandardCharsets.UTF_8;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
