// Stand-in for OkGo 3.x's StringCallback (the library is not served by the Maven registry):
// reads the response body as a UTF-8 string; callers supply onSuccess.
package com.lzy.okgo.callback;

import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : new String(body.bytes(), StandardCharsets.UTF_8);
    }
}
