package cyronor.tenx_steel.activitys.price;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.application.MyApplication;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.MenuProductType;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.RequestServerImpl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the price, index and indicator screens' tests.
 */
public final class PriceScreens {

    private PriceScreens() {
    }

    /**
     * Caches the menu in MyApplication.map["menuType"] as the home screen's channel page
     * (StripFragment) does when it is created; the price screen lists nothing without it.
     */
    public static void cacheMenu() throws Exception {
        TestServer.get();
        MyApplication.map.remove("menuType");
        new RequestServerImpl().selectMenuFormat(RuntimeEnvironment.getApplication(), new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) {
                BackMessage<List<MenuProductType>> back = new Gson().fromJson(result,
                        new TypeToken<BackMessage<List<MenuProductType>>>() {
                        }.getType());
                MyApplication.map.put("menuType", back.getData());
            }

            @Override
            public void callBackError(String errorCode, String message) {
            }
        });
        TestServer.waitFor(() -> MyApplication.map.get("menuType") != null);
    }

    /** Waits until the list holds count rows and has laid them out. */
    public static void waitForRows(RecyclerView list, int count) throws Exception {
        list.setItemAnimator(null);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == count);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at an adapter position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the TextViews under view, in layout order, blank ones left out. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A page as the WebView would load it, through the stand-in server. */
    public static String page(String url) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", TestServer.get().port()))).build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            if (!text.isEmpty()) {
                out.add(text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
