// Stand-in for OkGo 3.x's base Request (the library is not served by the Maven registry):
// collects url, tag, headers and params, then runs the call on OkHttp and reports on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/**
 * @param <T> type the callback converts the response into
 * @param <R> the concrete request type, returned by the builder methods for chaining
 */
public abstract class Request<T, R extends Request> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected Object tag;
    /** Header name to value; a later call with the same name replaces the value. */
    protected final Map<String, String> headers = new LinkedHashMap<>();
    /** String params in the order given; the same name may appear more than once. */
    protected final List<Map.Entry<String, String>> params = new ArrayList<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Adds a header; a null value is left out. */
    @SuppressWarnings("unchecked")
    public R headers(String name, String value) {
        if (value != null) {
            headers.put(name, value);
        }
        return (R) this;
    }

    /** Adds a string param; a null value is left out. */
    @SuppressWarnings("unchecked")
    public R params(String name, String value) {
        if (value != null) {
            params.add(new AbstractMap.SimpleImmutableEntry<>(name, value));
        }
        return (R) this;
    }

    /** The HTTP method, e.g. "GET". */
    protected abstract String method();

    /** The full URL of the call; throws IllegalArgumentException when the url is not valid. */
    protected HttpUrl buildUrl() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("not an http(s) url: " + url);
        }
        return parsed;
    }

    /** The request body, or null for methods without one. */
    protected abstract RequestBody buildBody(Callback<T> callback);

    /** Runs a piece of callback code on the Android main thread. */
    protected static void runOnMain(Runnable task) {
        MAIN.post(task);
    }

    /**
     * Sends the request in the background. On the main thread the callback then gets
     * onStart, then onSuccess (2xx and converted) or onError (anything else), then onFinish.
     */
    public void execute(final Callback<T> callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(buildUrl());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            if (tag != null) {
                builder.tag(tag);
            }
            request = builder.method(method(), buildBody(callback)).build();
        } catch (RuntimeException e) {
            deliver(callback, Response.<T>error(e, -1));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<T>error(e, -1));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                int code = response.code();
                try {
                    if (!response.isSuccessful()) {
                        deliver(callback, Response.<T>error(
                                new IOException("HTTP " + code + " " + response.message()), code));
                        return;
                    }
                    T body;
                    try {
                        body = callback.convertResponse(response);
                    } catch (Throwable t) {
                        deliver(callback, Response.<T>error(t, code));
                        return;
                    }
                    deliver(callback, Response.success(body, code));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliver(final Callback<T> callback, final Response<T> result) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    if (result.isSuccessful()) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(result);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
    }
}
