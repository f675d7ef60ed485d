// Stand-in for OkGo 3.x's Response model (the library is not served by the Maven registry):
// the outcome handed to callbacks: the converted body, or the failure, plus the HTTP code.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;
    private final Throwable exception;
    private final int code;

    private Response(T body, Throwable exception, int code) {
        this.body = body;
        this.exception = exception;
        this.code = code;
    }

    public static <T> Response<T> success(T body, int code) {
        return new Response<>(body, null, code);
    }

    /** A failed call; code is -1 when no HTTP response was received. */
    public static <T> Response<T> error(Throwable exception, int code) {
        return new Response<>(null, exception, code);
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    @Override
    public String toString() {
        return isSuccessful() ? "Response{" + code + ", " + body + "}"
                : "Response{" + code + ", error " + exception + "}";
    }
}
