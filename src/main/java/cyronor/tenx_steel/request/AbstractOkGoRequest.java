/*
 * Sends HTTP requests through OkGo and routes the server's JSON answer to a WebServiceCallBack.
 * The three request methods differ only in how they attach their data. All of them share
 * callback(), which passes the raw body to callBack or a code and message to callBackError.
 */
package cyronor.tenx_steel.request;

import android.content.Context;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

import cyronor.tenx_steel.base.BaseActivity.WebServiceCallBack;

/**
 * OkGo 网络请求封装：POST 发送 JSON 请求体，GET 把 JSON 的键值作为查询参数，文件以 multipart 上传；
 * 请求头带 token。响应在主线程分发：code 为 200 交给 callBack（完整响应体），否则交给 callBackError。
 */
public class AbstractOkGoRequest<T> {

    private static final String TAG = "AbstractOkGoRequest";

    /**
     * This is compared with the code field inside the response body, not with the HTTP status.
     */
    private static final int SUCCESS = 200;

    private final Context context;

    private final String token;

    /**
     * @param context 发起请求的界面，也作为请求的 tag
     * @param type    调用方统一传 0
     * @param message 调用方统一传 ""
     * @param token   登录令牌，未登录时为空
     */
    public AbstractOkGoRequest(Context context, int type, String message, String token) {
        this.context = context;
        // A null token becomes "", so the token header is still sent, empty, when the user is
        // signed out.
        this.token = token == null ? "" : token;
    }

    public void requestHttp(String url, String json, WebServiceCallBack callBack) {
        // Tagging the request with the context groups it under the screen that sent it, so OkGo
        // can cancel it by that tag.
        OkGo.<String>post(url).tag(context).headers("token", token).upJson(json).execute(callback(callBack));
    }

    public void requestHttpGet(String url, String json, WebServiceCallBack callBack) {
        GetRequest<String> request = OkGo.<String>get(url).tag(context).headers("token", token);
        try {
            // upVersion sends "" for no parameters
            JSONObject params = json.isEmpty() ? new JSONObject() : new JSONObject(json);
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is sent as text; for example, {"page":1} becomes page=1.
                request.params(key, params.getString(key));
            }
        } catch (JSONException e) {
            // Malformed JSON is logged, and the request still goes out with whatever parameters
            // were added before the error.
            Log.e(TAG, "bad request parameters: " + json, e);
        }
        request.execute(callback(callBack));
    }

    public void requestHttpFile(String url, File file, WebServiceCallBack callBack) {
        OkGo.<String>post(url).tag(context).headers("token", token).params("file", file).execute(callback(callBack));
    }

    private StringCallback callback(final WebServiceCallBack callBack) {
        return new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject result;
                try {
                    result = new JSONObject(body);
                } catch (JSONException e) {
                    // A body that is not JSON is reported with the HTTP status code as its code.
                    callBack.callBackError(String.valueOf(response.code()), "数据解析失败");
                    return;
                }
                // A missing code reads as 0 and is reported as an error with the message field, or
                // "" if that field is missing too.
                int code = result.optInt("code");
                if (code != SUCCESS) {
                    callBack.callBackError(String.valueOf(code), result.optString("message"));
                    return;
                }
                try {
                    // A JSONException thrown by the handler is only logged; it is not passed on to
                    // callBackError.
                    callBack.callBack(body);
                } catch (JSONException e) {
                    Log.e(TAG, "callBack failed on " + body, e);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Reports OkGo's response code together with a fixed network-failure message.
                callBack.callBackError(String.valueOf(response.code()), "网络连接失败，请稍后重试");
            }
        };
    }
}
