// Stand-in for OkGo 3.x's Callback (the library is not served by the Maven registry):
// what a request reports to; convertResponse runs on a background thread, the rest on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void uploadProgress(Progress progress);

    /** Turns a 2xx HTTP response into the body value; called off the main thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
