package cyronor.tenx_steel.activitys.price;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.application.MyApplication;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the price, index and indicator screens' tests.
 */
public final class PriceScreens {

    private PriceScreens() {
    }

    /**
     * Starts the price screens as a fresh start does: no product channel has kept the menu
     * (MyApplication.map["menuType"]) yet, so the price screen fetches it itself.
     */
    public static void freshStart() {
        TestServer.get();
        MyApplication.map.remove("menuType");
    }

    /**
     * Taps the filter header at index, checks its popup's title and picks the popup's 全部 row;
     * the header then shows its own word again (the title without 选择).
     */
    public static void pickAllUnder(RecyclerView tabs, int index, String title) throws Exception {
        Screens.click(tabs.getChildAt(index).findViewById(R.id.itemTabsLayout));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(title, text(popup, R.id.dialog_common_title));
        RecyclerView options = popup.findViewById(R.id.dialog_common_recycler);
        options.setItemAnimator(null);
        TestServer.waitFor(() -> options.getAdapter().getItemCount() > 1);
        shadowOf(Looper.getMainLooper()).idle();
        Screens.click(options.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title.substring(2), texts(tabs.getChildAt(index)).get(0));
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
