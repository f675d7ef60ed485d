/*
 * Checks the price detail screen reached by tapping a row of the price list. A plain quote row
 * must show price, change, range, high, low and price type, with a trend page in a WebView. A
 * settle row of another product must show settle and guiding prices with their add-ons and hide
 * the low column. A row of a table without detail must only show a toast. Product choices are
 * preset through SharedPreferencesUtil before freshStart and opening the list. The WebView's URL
 * is checked first, and then fetched with PriceScreens.page through the test server's proxy to
 * inspect the table it renders.
 */
package cyronor.tenx_steel.activitys.price;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;

import static cyronor.tenx_steel.activitys.price.PriceScreens.text;
import static cyronor.tenx_steel.activitys.price.PriceScreens.texts;
import static cyronor.tenx_steel.activitys.price.PriceScreens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PriceDetailActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPriceRowOpensItsTrendWithTheRowsFigures() throws Exception {
        PriceScreens.freshStart();
        PriceActivity prices = Screens.open(PriceActivity.class);
        RecyclerView list = (RecyclerView) prices.findViewById(R.id.price_recycler_view);
        waitForRows(list, 20);
        Screens.click(list.getChildAt(0));

        // The detail screen is built from the intent the list started, so it receives the extras
        // the row click put in.
        PriceDetailActivity detail = Screens.open(PriceDetailActivity.class, Screens.started(prices, PriceDetailActivity.class));
        View screen = detail.getWindow().getDecorView();
        assertEquals("价格走势", text(screen, R.id.top_title));
        // The title joins the row's date with its dash-joined name fields.
        assertEquals("2018-06-08-热轧带钢-Q235B-355*2.5-唐山-唐山瑞丰", text(screen, R.id.priceDetailName));
        assertEquals(Arrays.asList("4160.00", "+20.00", "+0.48%", "4170.00", "4140.00", "出厂含税价"), values(screen,
                R.id.priceDetailNumber, R.id.priceDetailChg, R.id.priceDetailRang, R.id.priceDetailHighest,
                R.id.priceDetailLowest, R.id.priceDetailType));
        // A positive change must be drawn in that red.
        assertEquals(Color.parseColor("#e40000"), ((TextView) screen.findViewById(R.id.priceDetailChg)).getCurrentTextColor());

        String url = shadowOf((WebView) screen.findViewById(R.id.priceDetailWebView)).getLastLoadedUrl();
        // Only the start of the URL is fixed; further query parameters follow the table name. The
        // doubled slash is part of the URL as built.
        assertTrue(url, url.startsWith("http://app.steelprice.example/tenxSteel//pages/pricedetail.html?path=formalDatas&tableName=t_strip&"));
        String page = PriceScreens.page(url);
        assertTrue(page, page.contains("热轧带钢 355*2.5 唐山 出厂含税价"));
        // The table rows must appear in date order, consecutive and separated by a newline.
        assertTrue(page, page.contains("<tr><td>2018-06-07</td><td>4140</td></tr>\n<tr><td>2018-06-08</td><td>4160</td></tr>"));
    }

    @Test
    public void aSettleRowShowsTheSettlePriceItsAddOnsAndTheGuidingPrice() throws Exception {
        // The preset is written before freshStart and the screen's start, so the list opens on
        // this product's ten rows.
        SharedPreferencesUtil.put(app, "chooseProductType", "钢坯", SharedPreferencesUtil.datastore);
        PriceScreens.freshStart();
        PriceActivity prices = Screens.open(PriceActivity.class);
        RecyclerView list = (RecyclerView) prices.findViewById(R.id.price_recycler_view);
        waitForRows(list, 10);
        Screens.click(prices, R.id.price_choose_type);
        RecyclerView kinds = (RecyclerView) prices.findViewById(R.id.popuRecyclerView);
        waitForRows(kinds, 2);
        // The tap goes to the name view inside the second kind. That kind switches the list to
        // settle rows.
        Screens.click(kinds.getChildAt(1).findViewById(R.id.popuTextName));
        // The first row's name ends in "-" because its last field is empty. The wait matches that
        // first text so it passes only after the switch.
        TestServer.waitFor(() -> texts(list).toString().startsWith("[普碳方坯-Q235-150*150-, "));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("普碳方坯-Q235-150*150-", "2018-06-08", "3870.00", "+20.00", "+0.52%"), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("分类", "品种", "规格"), texts(prices.findViewById(R.id.price_linear_tab)));
        // Clearing the variety filter reloads the list. The wait and idle after it make sure the
        // first row is laid out again before it is clicked.
        PriceScreens.pickAllUnder((RecyclerView) prices.findViewById(R.id.price_linear_tab), 1, "选择品种");
        TestServer.waitFor(() -> texts(list).toString().startsWith("[普碳方坯-Q235-150*150-, "));
        shadowOf(Looper.getMainLooper()).idle();
        Screens.click(list.getChildAt(0));

        PriceDetailActivity detail = Screens.open(PriceDetailActivity.class, Screens.started(prices, PriceDetailActivity.class));
        View screen = detail.getWindow().getDecorView();
        assertEquals("2018-06-08-普碳方坯-Q235-150*150", text(screen, R.id.priceDetailName));
        // The settle screen reuses the same views with their label texts replaced, so labels and
        // values alternate in the expected list.
        assertEquals(Arrays.asList("结算价", "3870.00", "结算承兑加价", "30.00", "指导价", "3860.00", "指导价承兑加价", "30.00",
                "结算方式：", "现金结算"), values(screen, R.id.priceDetailNumberInfo, R.id.priceDetailNumber, R.id.priceDetailChgInfo,
                R.id.priceDetailChg, R.id.priceDetailRangInfo, R.id.priceDetailRang, R.id.priceDetailHighestInfo,
                R.id.priceDetailHighest, R.id.priceDetailTypeInfo, R.id.priceDetailType));
        // INVISIBLE rather than GONE: the low column keeps its space but shows nothing.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.priceDetailLowestLayout).getVisibility());
        String url = shadowOf((WebView) screen.findViewById(R.id.priceDetailWebView)).getLastLoadedUrl();
        // Here the whole URL is fixed: settle path, table name and a node id.
        assertEquals("http://app.steelprice.example/tenxSteel/pages/pricedetail.html?path=settleDatas&tableName=t_billet_settle&nodeId=171", url);
        assertTrue(PriceScreens.page(url).contains("<tr><td>2018-06-08</td><td>3870</td></tr>"));
    }

    @Test
    public void rowsOfATableWithoutDetailOnlySaySo() throws Exception {
        SharedPreferencesUtil.put(app, "chooseProductType", "铁矿石", SharedPreferencesUtil.datastore);
        // Both the product and its second-level kind are preset, so the list opens on that kind.
        SharedPreferencesUtil.put(app, "chooseProductTypeScend", "进口矿", SharedPreferencesUtil.datastore);
        PriceScreens.freshStart();
        PriceActivity prices = Screens.open(PriceActivity.class);
        RecyclerView list = (RecyclerView) prices.findViewById(R.id.price_recycler_view);
        waitForRows(list, 10);
        Screens.click(list.getChildAt(0));
        assertEquals("暂无详情", ShadowToast.getTextOfLatestToast());
        // No activity may be started; the toast is the only response to the tap.
        assertNull(shadowOf(prices).getNextStartedActivity());
    }

    /**
     * Collects the text of each id in the order given, using text's unchecked cast for each.
     */
    private static List<String> values(View screen, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(text(screen, id));
        }
        return out;
    }
}
