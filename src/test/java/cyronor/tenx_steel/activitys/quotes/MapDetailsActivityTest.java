/*
 * Checks the map details screen, opened with a title, a trend URL and product and city extras. Its
 * two-page pager loads the trend URL in a WebView on the first page and lists supply offers for
 * the product and city on the second. The second test picks cities through the province and city
 * popup, picks one again from that popup's history, refreshes, and posts an offer, checking after
 * each reload that the filters held. Pages are fetched with OkHttp using the test server as HTTP
 * proxy; popup() and the Rows helpers idle the main looper before views are read.
 */
package cyronor.tenx_steel.activitys.quotes;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.Proxy;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.activitys.standard.Rows;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import steelserver.SteelServer;

import static cyronor.tenx_steel.activitys.standard.Rows.idle;
import static cyronor.tenx_steel.activitys.standard.Rows.row;
import static cyronor.tenx_steel.activitys.standard.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapDetailsActivityTest {

    /**
     * Product id, name and city in the query match the extras passed by openBasePrice, so both
     * pages describe the same product and city.
     */
    private static final String TREND = "http://quotes-app.example/tenxSteel//pages/basePriceTrend.html"
            + "?productId=11&productName=螺纹钢&city=唐山市";

    private final SteelServer server = TestServer.get();

    private MapDetailsActivity openBasePrice() {
        // Extras are passed as key and value pairs in order: title, url, productId, productName
        // and city.
        return Screens.open(MapDetailsActivity.class, "title", "基准价", "url", TREND,
                "productId", "11", "productName", "螺纹钢", "city", "唐山市");
    }

    @Test
    public void basePriceShowsItsTrendPageAndTheProductsOffersInItsCity() throws Exception {
        MapDetailsActivity details = openBasePrice();
        assertEquals("基准价", text(details.findViewById(R.id.title_item), R.id.top_title));
        ViewPager pager = (ViewPager) details.findViewById(R.id.mapViewPager);
        assertEquals(2, pager.getAdapter().getCount());

        // 走势图: the page the map handed over, served from the base prices of 螺纹钢 in 唐山市
        WebView trend = (WebView) details.findViewById(R.id.trendWebView);
        assertEquals(TREND, shadowOf(trend).getLastLoadedUrl());
        String page = get(TREND);
        // The last condition checks that the page holds no rows for another city, so the trend is
        // limited to the requested one.
        assertTrue(page, page.contains("螺纹钢 基准价走势") && page.contains("<h2>唐山市</h2>")
                && page.contains("<td>2026-12-15</td><td>3640</td><td>-20</td>") && !page.contains("天津市"));

        // 供求报价: the offers of the product in the city, with both filters shown
        pager.setCurrentItem(1);
        // Idling after switching pages lets the offers page build its views and filter labels.
        idle();
        assertEquals("螺纹钢", ((TextView) details.findViewById(R.id.supplyTypeName)).getText().toString());
        assertEquals("唐山市", ((TextView) details.findViewById(R.id.supplyTypeAddress)).getText().toString());
        RecyclerView list = (RecyclerView) details.findViewById(R.id.supplyRecyclerView);
        // The city filter starts from the extra, which gives two offers.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("郭亮|唐山市丰南钢材物流有限公司", text(row(list, 0), R.id.item_supply_type_name));
        assertEquals("张伟|唐山市瑞丰钢铁贸易有限公司", text(row(list, 1), R.id.item_supply_type_name));
    }

    @Test
    public void aCityPickedFromTheHistoryStaysTheFilterOnRefresh() throws Exception {
        MapDetailsActivity details = openBasePrice();
        ((ViewPager) details.findViewById(R.id.mapViewPager)).setCurrentItem(1);
        RecyclerView list = (RecyclerView) details.findViewById(R.id.supplyRecyclerView);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // each pick's answer is awaited before the next, so they cannot arrive out of order
        pickCity(details, 2, 0);   // 天津市: three 螺纹钢 offers
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3);
        pickCity(details, 0, 1);   // 河北省 唐山市: two
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);

        Screens.click(details, R.id.supplyTypeAddressLayout);
        RecyclerView history = (RecyclerView) popup().findViewById(R.id.historyRecyclerView);
        // newest first: 唐山市, 天津市
        assertEquals("天津市", ((TextView) history.getChildAt(1)).getText().toString());
        // Position 1 is the older of the two picks. Tapping it restores that city, and the list
        // returns to three offers.
        history.getChildAt(1).performClick();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3);
        ((TwinklingRefreshLayout) details.findViewById(R.id.supplyRefreshLayout)).startRefresh();
        for (int i = 0; i < 20; i++) {   // the refresh's answer, which keeps the picked city
            // About a second of idling, 20 passes of 50 ms, stands in for a count wait. The count
            // is 3 both before and after the refresh, so waiting on it would pass at once.
            idle();
            Thread.sleep(50);
        }
        assertEquals(3, list.getAdapter().getItemCount());
        // The first row's location must still name the picked city, confirming the refresh applied
        // the filter and not only kept the count.
        assertTrue(text(row(list, 0), R.id.item_supply_type_location_text).contains("天津"));

        // after posting an offer the list reloads from its first page under the picked filters
        Rows.postAnOffer(details);
        // Posting an offer reloads the list. Three offers and unchanged labels show that the
        // reload used the picked product and city.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("天津市", ((TextView) details.findViewById(R.id.supplyTypeAddress)).getText().toString());
        assertEquals("螺纹钢", ((TextView) details.findViewById(R.id.supplyTypeName)).getText().toString());
        Screens.click(details, R.id.supplyTypeAddressLayout);
        // The address popup still opens on the full province list of five entries.
        assertEquals(5, ((RecyclerView) popup().findViewById(R.id.parentRecyclerView)).getAdapter().getItemCount());
    }

    /**
     * Province and city are positions among each popup list's laid-out children. The city list is
     * read after idling because it fills only once a province is clicked.
     */
    private static void pickCity(MapDetailsActivity details, int province, int city) {
        Screens.click(details, R.id.supplyTypeAddressLayout);
        View pop = popup();
        ((RecyclerView) pop.findViewById(R.id.parentRecyclerView)).getChildAt(province).performClick();
        idle();
        ((RecyclerView) pop.findViewById(R.id.childtRecyclerView)).getChildAt(city).performClick();
    }

    private static View popup() {
        // Idling first lets a popup opened by the preceding click be shown before the latest one
        // is taken.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The page as the WebView gets it: through the stand-in, the JVM's proxy. */
    private String get(String url) throws Exception {
        // The proxy is the loopback port of the test server, so the request reaches it whatever
        // host the URL names.
        OkHttpClient client = new OkHttpClient.Builder()
                .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port()))).build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }
}
