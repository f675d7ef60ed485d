/*
 * Tests a contract's page. The title comes from the name extra, and the web view's URL is built
 * from code and name, with its HTML fetched through the server acting as proxy. Up and down votes
 * are counted through the server and remembered in the "ClickType" preference. open waits until
 * the up label carries a count, so the vote counts have arrived before a test reads them.
 */
package cyronor.tenx_steel.activitys.futures;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.Proxy;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestAccounts;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FuturesWebViewActivityTest {

    private static FuturesWebViewActivity open() throws Exception {
        FuturesWebViewActivity page = Screens.open(FuturesWebViewActivity.class, "code", "RB", "name", "螺纹钢2410");
        // The pattern matches only once a number follows the label.
        TestServer.waitFor(() -> text(page, R.id.textUp).matches("我看涨\\d+"));
        return page;
    }

    private static String text(FuturesWebViewActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void contractPageShowsTheQuoteAndTakesOneVote() throws Exception {
        TestServer.get();
        TestAccounts.logIn(RuntimeEnvironment.getApplication(), "13660000021", "abc123");
        FuturesWebViewActivity page = open();
        assertEquals("螺纹钢2410详情", text(page, R.id.top_title));
        String url = shadowOf((WebView) page.findViewById(R.id.futureWebView)).getLastLoadedUrl();
        // With code "RB" and a name ending in 2410, the URL carries pz=RB and hy=10.
        assertEquals("http://app.example/sinafuture/html/future.html?pz=RB&hy=10", url);
        OkHttpClient client = new OkHttpClient.Builder()
                .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", TestServer.get().port()))).build();
        try (Response html = client.newCall(new Request.Builder().url(url).build()).execute()) {
            String body = html.body().string();
            assertTrue(body.contains("<h3>螺纹钢2410</h3>") && body.contains("<td>最新价</td><td>3712</td>"));
        }

        // A new account starts with zero up votes.
        assertEquals("我看涨0", text(page, R.id.textUp));
        page.findViewById(R.id.textUp).performClick();
        TestServer.waitFor(() -> "我看涨1".equals(text(page, R.id.textUp)));
        page.findViewById(R.id.textDown).performClick();
        // After one vote, tapping the other button gives only the already-voted toast.
        assertEquals("您已预测过了", ShadowToast.getTextOfLatestToast());

        // the vote is kept: counted again on the next visit, and tapping it again takes it back
        FuturesWebViewActivity again = open();
        assertEquals("我看涨1", text(again, R.id.textUp));
        // ClickType "1" records the up vote, and tapping it again below takes it back and sets
        // "0".
        assertEquals("1", SharedPreferencesUtil.getString(again, "ClickType", SharedPreferencesUtil.datastore));
        again.findViewById(R.id.textUp).performClick();
        TestServer.waitFor(() -> "我看涨0".equals(text(again, R.id.textUp)));
        assertEquals("0", SharedPreferencesUtil.getString(again, "ClickType", SharedPreferencesUtil.datastore));
    }
}
