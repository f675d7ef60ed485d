// Stand-in for OkGo 3.x's GetRequest (the library is not served by the Maven registry):
// a GET whose params are appended to the url as query parameters.
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "GET";
    }

    @Override
    protected HttpUrl buildUrl() {
        HttpUrl.Builder builder = super.buildUrl().newBuilder();
        for (Map.Entry<String, String> param : params) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build();
    }

    @Override
    protected RequestBody buildBody(Callback<T> callback) {
        return null;
    }
}
