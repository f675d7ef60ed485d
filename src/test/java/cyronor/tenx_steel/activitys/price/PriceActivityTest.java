/*
 * Exercises the price list screen against the test server. It covers the default product's first
 * page, switching products in the right-hand drawer tree, the recent-product history this leaves,
 * narrowing by the material and market filter tabs, paging, and a market picked from the market
 * history surviving a pull-to-refresh. Each test starts with PriceScreens.freshStart, and
 * waitForRows blocks until the adapter holds exactly the given count and has laid out. The
 * asserted counts are therefore the server's page size and filtered totals. Filter popups are
 * taken as the latest PopupWindow from the application shadow, and saved markets are read back
 * through ProductHistoryHelper.
 */
package cyronor.tenx_steel.activitys.price;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.bean.ConditionBean;
import cyronor.tenx_steel.db.ProductHistoryHelper;

import static cyronor.tenx_steel.activitys.price.PriceScreens.row;
import static cyronor.tenx_steel.activitys.price.PriceScreens.text;
import static cyronor.tenx_steel.activitys.price.PriceScreens.texts;
import static cyronor.tenx_steel.activitys.price.PriceScreens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PriceActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aProductPickedInTheDrawerListsItsPricesAndIsKeptAsRecent() throws Exception {
        // The cached menu is dropped so the screen fetches it. The default product's first page
        // then holds 20 rows.
        PriceScreens.freshStart();
        PriceActivity activity = Screens.open(PriceActivity.class);
        View screen = activity.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.price_recycler_view);
        waitForRows(list, 20);
        assertEquals("带钢", text(screen, R.id.price_choose_product));
        assertEquals("出厂价", text(screen, R.id.product_price_type));
        // The header tabs depend on the product. This one has five, while the product picked from
        // the drawer below has four, with no market tab.
        assertEquals(Arrays.asList("品名", "材质", "规格", "市场", "产地"), texts(activity.findViewById(R.id.price_linear_tab)));
        assertEquals(Arrays.asList("热轧带钢-Q235B-355*2.5-唐山-唐山瑞丰", "2018-06-08", "4160.00", "+20.00", "+0.48%"),
                texts(list.getChildAt(0)));

        Screens.click(activity, R.id.price_choose_product);
        // The recent-products area stays hidden while nothing has been picked. It turns visible
        // once picks exist, as checked near the end.
        assertEquals(View.GONE, activity.findViewById(R.id.menuTop).getVisibility());
        RecyclerView tree = (RecyclerView) activity.findViewById(R.id.price_drawer_right);
        // With the animator removed, rows are at their final place when clicked. row() scrolls
        // each position into view because drawer rows can lie off screen.
        tree.setItemAnimator(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("螺纹钢", texts(row(tree, 1)).get(0));
        Screens.click(row(tree, 1));
        // The wait is on the first row's name prefix, so it passes only once the new product's
        // rows replace the default ones. Only then is the count of 15 checked.
        TestServer.waitFor(() -> texts(list).toString().startsWith("[螺纹钢-"));
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals("螺纹钢", text(screen, R.id.price_choose_product));
        assertEquals(Arrays.asList("品名", "材质", "规格", "产地"), texts(activity.findViewById(R.id.price_linear_tab)));

        // 铁矿石 opens into its two kinds; 进口矿 lists the import ore port prices
        Screens.click(activity, R.id.price_choose_product);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 8 is a parent entry. Clicking it expands its two kinds beneath it at positions 9 and
        // 10, and position 10 is the second of them.
        Screens.click(row(tree, 8));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("进口矿", texts(row(tree, 10)).get(0));
        Screens.click(row(tree, 10));
        waitForRows(list, 10);
        assertEquals("进口矿", text(screen, R.id.price_choose_product));
        assertEquals("进口矿港口价", text(screen, R.id.product_price_type));
        assertEquals("PB粉-61.5%-湿吨-日照港-日照港", texts(list.getChildAt(0)).get(0));
        // its 交货地 header keeps its own title: the popup asks for a 交货地, 全部 leaves it 交货地
        PriceScreens.pickAllUnder((RecyclerView) activity.findViewById(R.id.price_linear_tab), 2, "选择交货地");
        waitForRows(list, 10);

        // both picks are recent choices now, the last one first, and the screen opens on it again
        Screens.click(activity, R.id.price_choose_product);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menuTop).getVisibility());
        // Recent products are listed newest first.
        assertEquals(Arrays.asList("进口矿", "螺纹钢"), texts(activity.findViewById(R.id.historyRecyclerView)));
        // A new PriceActivity, not the first one, opens on the last pick with its price type. This
        // shows the choice outlives the screen.
        PriceActivity again = Screens.open(PriceActivity.class);
        assertEquals("进口矿", text(again.getWindow().getDecorView(), R.id.price_choose_product));
        waitForRows((RecyclerView) again.findViewById(R.id.price_recycler_view), 10);
        assertEquals("进口矿港口价", text(again.getWindow().getDecorView(), R.id.product_price_type));
    }

    @Test
    public void filtersNarrowTheListAndAPickedMarketIsKeptInTheMarketHistory() throws Exception {
        PriceScreens.freshStart();
        PriceActivity activity = Screens.open(PriceActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.price_recycler_view);
        RecyclerView tabs = (RecyclerView) activity.findViewById(R.id.price_linear_tab);
        waitForRows(list, 20);

        // Tab 1 is the material filter. Its options load asynchronously, four in all with the
        // clear-all entry first.
        RecyclerView options = openFilter(tabs, 1).getContentView().findViewById(R.id.dialog_common_recycler);
        waitForRows(options, 4);
        assertEquals(Arrays.asList("全部", "Q195", "Q235B", "SPCC"), texts(options));
        // Picking the second option narrows the list to five rows, and the tab then shows the
        // picked value in place of its title.
        Screens.click(options.getChildAt(1));
        waitForRows(list, 5);
        assertEquals("热轧带钢-Q195-145*2.5-唐山-唐山德龙", texts(list.getChildAt(0)).get(0));
        assertEquals("Q195", texts(tabs.getChildAt(1)).get(0));

        PopupWindow marketPop = openFilter(tabs, 3);
        View markets = marketPop.getContentView();
        // The market list is the first child of the indexable layout. Its first entry is the "#"
        // index header, not a market.
        RecyclerView marketList = (RecyclerView) ((ViewGroup) markets.findViewById(R.id.indexableLayout)).getChildAt(0);
        waitForRows(marketList, 4);
        assertEquals(Arrays.asList("#", "唐山", "天津", "邯郸"), texts(marketList));
        // The clear-history control stays hidden while the market history is empty. After the pick
        // below it turns visible.
        assertEquals(View.GONE, markets.findViewById(R.id.cleanTop).getVisibility());
        Screens.click(marketList.getChildAt(1));
        // Picking a market closes the popup before the list reloads with that market added to the
        // material filter.
        TestServer.waitFor(() -> !marketPop.isShowing());
        waitForRows(list, 5);
        assertEquals(Arrays.asList("品名", "Q195", "规格", "唐山", "产地"), texts(tabs));
        // The pick is stored as the newest market history entry, keeping both name and id.
        ConditionBean kept = new ProductHistoryHelper(app).selectMarker().get(0);
        assertEquals("唐山", kept.getConditionName());
        assertEquals("1", kept.getConditionId());

        // 全部 under 材质 drops that filter again and keeps the market: 唐山's three quotes
        options = openFilter(tabs, 1).getContentView().findViewById(R.id.dialog_common_recycler);
        waitForRows(options, 4);
        // Option 0 clears the material filter while the market stays applied, so the list grows
        // from five rows to that market's 15.
        Screens.click(options.getChildAt(0));
        waitForRows(list, 15);
        assertEquals("材质", texts(tabs.getChildAt(1)).get(0));
        View markets2 = openFilter(tabs, 3).getContentView();
        RecyclerView history = (RecyclerView) markets2.findViewById(R.id.historyRecyclerView);
        waitForRows(history, 1);
        assertEquals(View.VISIBLE, markets2.findViewById(R.id.cleanTop).getVisibility());
        assertEquals(Arrays.asList("唐山"), texts(history));
    }

    @Test
    public void aFilterPickedAfterPagingStartsAgainAtThePageOne() throws Exception {
        PriceScreens.freshStart();
        PriceActivity activity = Screens.open(PriceActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.price_recycler_view);
        waitForRows(list, 20);
        // scrolled to its end, the list asks for page 2
        list.scrollBy(0, 100000);
        waitForRows(list, 25);

        RecyclerView tabs = (RecyclerView) activity.findViewById(R.id.price_linear_tab);
        RecyclerView options = openFilter(tabs, 1).getContentView().findViewById(R.id.dialog_common_recycler);
        waitForRows(options, 4);
        Screens.click(options.getChildAt(1));
        // Five rows, rather than more than 25, show that the filtered result replaced the paged
        // list from its first page.
        waitForRows(list, 5);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aMarketPickedFromTheHistoryStaysTheFilterOnRefresh() throws Exception {
        ConditionBean tianjin = new ConditionBean();
        tianjin.setConditionId("2");
        tianjin.setConditionName("天津");
        // The market history is seeded before the screen opens, so the market popup shows one
        // history entry.
        new ProductHistoryHelper(app).insertHistryMarket(tianjin);
        PriceScreens.freshStart();
        PriceActivity activity = Screens.open(PriceActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.price_recycler_view);
        waitForRows(list, 20);

        RecyclerView history = openFilter((RecyclerView) activity.findViewById(R.id.price_linear_tab), 3)
                .getContentView().findViewById(R.id.historyRecyclerView);
        waitForRows(history, 1);
        // Tapping the history entry applies that market as the filter, leaving five rows.
        Screens.click(history.getChildAt(0));
        waitForRows(list, 5);
        // pulled down, the list reloads with the market still applied
        TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) activity.findViewById(R.id.supplyRefreshLayout);
        View header = refresh.getChildAt(0);
        // startRefresh shows the header at once. The header returns to GONE when the reload ends,
        // which is the condition waited on.
        refresh.startRefresh();
        assertEquals(View.VISIBLE, header.getVisibility());
        TestServer.waitFor(() -> header.getVisibility() == View.GONE);
        // The same five rows from the seeded market after refreshing show that the refresh kept
        // the filter.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("冷轧带钢-SPCC-0.5*1000-天津-天津荣程", texts(list.getChildAt(0)).get(0));
    }

    /** Taps the filter tab at index and returns the drop-down it opens. */
    private PopupWindow openFilter(RecyclerView tabs, int index) {
        // The click goes to the tab's itemTabsLayout, not the row view. The popup returned is the
        // application's latest one, which is the filter only if that click opened it
        // synchronously.
        Screens.click(tabs.getChildAt(index).findViewById(R.id.itemTabsLayout));
        return shadowOf(app).getLatestPopupWindow();
    }
}
