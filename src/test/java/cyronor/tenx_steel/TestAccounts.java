package cyronor.tenx_steel;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.net.Proxy;

import cyronor.tenx_steel.application.MyApplication;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import steelserver.SteelServer;

/**
 * Accounts made on the stand-in server directly over HTTP, for tests whose screen needs a user
 * who already exists or is logged in.
 */
public final class TestAccounts {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build();

    private TestAccounts() {
    }

    /** Has the server send an SMS code to tel. */
    public static void sendCode(String tel) throws Exception {
        post("/tenxSteel/v1/user/code", new JSONObject().put("tel", tel));
    }

    /** Registers tel with password (code sent, checked, then register). */
    public static void register(String tel, String password) throws Exception {
        SteelServer server = TestServer.get();
        sendCode(tel);
        String url = HttpUrl.get(server.baseUrl() + "/tenxSteel/v1/user/code").newBuilder()
                .addQueryParameter("tel", tel).addQueryParameter("code", server.lastCode(tel)).build().toString();
        CLIENT.newCall(new Request.Builder().url(url).build()).execute().close();
        post("/tenxSteel/v1/user/register", new JSONObject().put("tel", tel).put("password", password));
    }

    /** Registers tel and stores its login in the app as the login screen does. */
    public static String logIn(Context context, String tel, String password) throws Exception {
        register(tel, password);
        JSONObject account = post("/tenxSteel/v1/user/login", new JSONObject().put("tel", tel).put("password", password))
                .getJSONObject("data");
        String token = account.getString("token");
        SharedPreferencesUtil.put(context, "isLogin", "true", SharedPreferencesUtil.datastore);
        SharedPreferencesUtil.put(context, "tel", tel, SharedPreferencesUtil.datastore);
        SharedPreferencesUtil.put(context, "token", token, SharedPreferencesUtil.datastore);
        MyApplication.map.put("token", token);
        return token;
    }

    private static JSONObject post(String path, JSONObject body) throws IOException, org.json.JSONException {
        Request request = new Request.Builder().url(TestServer.get().baseUrl() + path)
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        try (okhttp3.Response response = CLIENT.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}
