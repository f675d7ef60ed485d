// Stand-in for OkGo 3.x's OkGo (the library is not served by the Maven registry):
// entry point that hands out GET/POST requests run on one shared OkHttp client.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private OkHttpClient client;

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up here: requests need no application state. */
    public OkGo init(Application app) {
        return this;
    }

    /**
     * The shared client, made on first use with default settings, so it follows the JVM's
     * proxy settings (http.proxyHost / http.proxyPort) through the default ProxySelector.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().build();
        }
        return client;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
