/*
 * Robolectric tests of the four map tabs of QuotesActivity, opened with code 行情. Each tab shows a
 * product tag row, and its WebView loads a map page for the picked product. A city link on that
 * page calls the JumpDetails bridge that the tab registered as "JavaScriptInterface". The jump
 * helper makes that call on a separate thread and then drains the main looper. The tests then read
 * the started MapDetailsActivity intent, or the dialog shown for operating rates. mapTab waits for
 * the three tags before any test uses a tab, and trend builds the expected trend link so the same
 * value can be passed in and compared.
 */
package cyronor.tenx_steel.fragment.quotes;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.activitys.price.PriceScreens;
import cyronor.tenx_steel.activitys.quotes.MapDetailsActivity;
import cyronor.tenx_steel.activitys.quotes.QuotesActivity;
import cyronor.tenx_steel.activitys.quotes.QuotesScreens;

import static cyronor.tenx_steel.activitys.price.PriceScreens.text;
import static cyronor.tenx_steel.activitys.price.PriceScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The quotes map tabs (基准价, 开工率, 日产量, 库存): a product row over the map page of the picked product,
 * whose city links call the app's JumpDetails bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotesMapTest {

    @Test
    public void aBasePriceMapLinksEachCityToItsBasePriceDetail() throws Exception {
        FragmentActivity activity = openMap();
        View tab = mapTab(activity, 0);
        // The first three products are the ones shown as tags.
        assertEquals(Arrays.asList("螺纹钢", "线材", "热轧板卷"), texts(tab.findViewById(R.id.basePrice)));
        // The first tag is selected when the tab opens.
        assertEquals(Collections.singleton(0), ((TagFlowLayout) tab.findViewById(R.id.basePrice)).getSelectedList());
        String map = loaded(tab);
        // The map URL carries the product id, the node id, the product name, a type, the table
        // name and an opt code for the base price tab.
        assertEquals("http://quotes-app.example/tenxSteel//pages/pricemap.html?productId=11&nodeId=JZJ11&productName=螺纹钢"
                + "&type=1&tableName=t_jzj_steel&opt=jzj", map);
        String trend = trend("11", "螺纹钢", "唐山市");
        String page = PriceScreens.page(map);
        // The served page links each city through jump(index) and keeps the argument array for
        // each city, with the trend link first.
        assertTrue(page, page.contains("<tr><td><a href=\"javascript:jump(0)\">邯郸市</a></td><td>3650</td><td>+10</td></tr>")
                && page.contains("[\"" + trend + "\",\"11\",\"螺纹钢\",\"唐山市\"]"));

        jump(tab, trend, "11", "螺纹钢", "唐山市");
        Intent details = Screens.started(activity, MapDetailsActivity.class);
        // The title extra is the tab's name, and the other four extras echo the arguments passed
        // to the bridge.
        assertEquals(Arrays.asList("基准价", trend, "11", "螺纹钢", "唐山市"), Arrays.asList(details.getStringExtra("title"),
                details.getStringExtra("url"), details.getStringExtra("productId"), details.getStringExtra("productName"),
                details.getStringExtra("city")));
        MapDetailsActivity screen = Screens.open(MapDetailsActivity.class, details);
        // The details screen loads the given link into trendWebView.
        assertEquals(trend, shadowOf((WebView) screen.findViewById(R.id.trendWebView)).getLastLoadedUrl());
        assertTrue(PriceScreens.page(trend).contains("<h2>唐山市</h2>"));
    }

    @Test
    public void thePopupHoldsTheProductsAfterTheFirstThree() throws Exception {
        View tab = mapTab(openMap(), 0);
        Screens.click(tab.findViewById(R.id.imageLayout));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup more = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.basePrices);
        // The popup lists only the products beyond the first three.
        assertEquals(Arrays.asList("中厚板", "H型钢"), texts(more));
        more.getChildAt(1).performClick();
        // Picking from the popup reloads the map for that product, here id 31.
        assertTrue(loaded(tab).contains("?productId=31&nodeId=JZJ31&productName=H型钢&"));

        ((ViewGroup) tab.findViewById(R.id.basePrice)).getChildAt(2).performClick();
        // A tag in the row still switches the map after a popup pick, here to id 21.
        assertTrue(loaded(tab).contains("?productId=21&nodeId=JZJ21&productName=热轧板卷&"));
    }

    @Test
    public void outputAndStockOpenTheirTrendsAndTheOperatingRateMapHasNone() throws Exception {
        FragmentActivity activity = openMap();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.quotesViewPager);
        // The same bridge arguments are reused on every tab, so only the tab decides what happens
        // next.
        String trend = trend("11", "螺纹钢", "唐山市");

        pager.setCurrentItem(1);
        View rates = mapTab(activity, 1);
        // The operating rate map uses KGL node ids in place of JZJ.
        assertTrue(loaded(rates).startsWith("http://quotes.example/tenxSteel//pages/pricemap.html?productId=11&nodeId=KGL11&"));
        jump(rates, trend, "11", "螺纹钢", "唐山市");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For operating rates the bridge shows an alert instead of a trend.
        assertEquals("抱歉,开工率暂未提供走势图", text(dialog.getWindow().getDecorView(), R.id.alert_msg));
        assertNull(shadowOf(activity).getNextStartedActivity());

        pager.setCurrentItem(2);
        View output = mapTab(activity, 2);
        // The daily output map uses its own table name and opt code.
        assertTrue(loaded(output).endsWith("&tableName=t_rcl_map&opt=rcl"));
        jump(output, trend, "11", "螺纹钢", "唐山市");
        MapDetailsActivity details = Screens.open(MapDetailsActivity.class, Screens.started(activity, MapDetailsActivity.class));
        // On this screen the title is the tab name plus 走势图.
        assertEquals("日产量走势图", text(details.getWindow().getDecorView(), R.id.top_title));
        // Here the link loads in mapWebView rather than trendWebView.
        assertEquals(trend, shadowOf((WebView) details.findViewById(R.id.mapWebView)).getLastLoadedUrl());

        pager.setCurrentItem(3);
        View stock = mapTab(activity, 3);
        // The stock map uses KC node ids.
        assertTrue(loaded(stock).startsWith("http://steelapp.example/tenxSteel//pages/pricemap.html?productId=11&nodeId=KC11&"));
        jump(stock, trend, "11", "螺纹钢", "唐山市");
        assertEquals("库存", Screens.started(activity, MapDetailsActivity.class).getStringExtra("title"));
    }

    private static FragmentActivity openMap() {
        TestServer.get();
        return Screens.open(QuotesActivity.class, "code", "行情");
    }

    /** A map tab's view once its product row has come. */
    private static View mapTab(FragmentActivity activity, int position) throws Exception {
        View tab = QuotesScreens.page(activity, R.id.quotesViewPager, position);
        // A tab is ready once its product row holds its three tags.
        TestServer.waitFor(() -> ((ViewGroup) tab.findViewById(R.id.basePrice)).getChildCount() == 3);
        return tab;
    }

    private static String loaded(View tab) {
        return shadowOf((WebView) tab.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** The trend link the map page hands to JumpDetails for a city. */
    private static String trend(String productId, String productName, String city) throws Exception {
        // The product name and the city are URL-encoded as UTF-8, because the page sends them that
        // way.
        return "http://steelapp.example/tenxSteel/pages/basePriceTrend.html?productId=" + productId + "&productName="
                + URLEncoder.encode(productName, "UTF-8") + "&city=" + URLEncoder.encode(city, "UTF-8");
    }

    /**
     * What a city link of the map page does: the page's call of the bridge the tab put in its WebView,
     * made as the WebView makes it, on a thread of its own.
     */
    private static void jump(View tab, String... args) throws Exception {
        Object bridge = shadowOf((WebView) tab.findViewById(R.id.webView)).getJavascriptInterface("JavaScriptInterface");
        // The method is looked up with four String parameters, which matches how many arguments
        // the page passes.
        Method method = bridge.getClass().getMethod("JumpDetails", String.class, String.class, String.class, String.class);
        method.setAccessible(true);
        Throwable[] thrown = new Throwable[1];
        // The call runs off the main thread, the way a WebView calls a bridge, so the bridge must
        // post its UI work itself.
        Thread bridgeThread = new Thread(() -> {
            try {
                method.invoke(bridge, (Object[]) args);
            } catch (Throwable e) {
                // Any failure is kept so that it can be checked on the test thread once the call
                // has finished.
                thrown[0] = e;
            }
        });
        bridgeThread.start();
        // join makes sure the call has ended before the thrown value is read.
        bridgeThread.join();
        assertNull(thrown[0]);
        // Drains the work that the bridge posted to the main looper, such as starting an activity
        // or showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
