package steelserver;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the app's backend (no such server exists here): one reply of a route handler.
 *
 * Normal replies become the JSON envelope {"code":..,"message":..,"data":..} (always HTTP 200).
 * File replies (uploaded head pictures, the generated apk) are sent as raw bytes with their own
 * content type. Handlers report errors either by returning Reply.error(..) or by throwing
 * Reply.fail(..), which is handy deep inside helper methods.
 */
public final class Reply {

    public static final int OK = 200;

    final int code;
    final String message;
    final Object data;
    /** Raw body for file replies; null for envelope replies. */
    final byte[] raw;
    final String rawType;
    final String rawName;

    private Reply(int code, String message, Object data, byte[] raw, String rawType, String rawName) {
        this.code = code;
        this.message = message;
        this.data = data;
        this.raw = raw;
        this.rawType = rawType;
        this.rawName = rawName;
    }

    /** Success with the generic message "成功". */
    public static Reply ok(Object data) {
        return new Reply(OK, "成功", data, null, null, null);
    }

    /** Success with a specific message (the app shows some of them). */
    public static Reply ok(String message, Object data) {
        return new Reply(OK, message, data, null, null, null);
    }

    /** Error envelope: code other than 200, Chinese message, data null. */
    public static Reply error(int code, String message) {
        if (code == OK) {
            throw new IllegalArgumentException("an error needs a code other than 200");
        }
        return new Reply(code, message, null, null, null, null);
    }

    /** Page {@code page} (1-based) of {@code size} items of the list; [] past its end. */
    public static <T> List<T> page(List<T> all, int page, int size) {
        long from = (long) (page - 1) * size;
        if (page < 1 || size < 1 || from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    /** Raw bytes with the given content type (fileName, if not null, goes to Content-Disposition). */
    public static Reply file(byte[] bytes, String contentType, String fileName) {
        return new Reply(OK, null, null, bytes, contentType, fileName);
    }

    /** Text made safe for an HTML page: &, <, > and " as entities. */
    public static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** For {@code throw Reply.fail(400, "...")}: turned into an error envelope by the server. */
    public static ApiError fail(int code, String message) {
        return new ApiError(code, message);
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Object data() {
        return data;
    }

    /** An error raised by a handler; becomes {"code":code,"message":message,"data":null}. */
    public static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }

        Reply toReply() {
            return Reply.error(code, getMessage());
        }
    }
}
