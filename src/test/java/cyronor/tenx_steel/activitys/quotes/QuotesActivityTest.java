/*
 * Robolectric tests drive QuotesActivity against the test server: each test calls
 * TestServer.get(), opens the screen with intent extras, and reaches tab pages through
 * QuotesScreens.page, which polls the fragment managers until the page's fragment exists. The
 * first test checks the map pager's first page, switches to the index pager with the index button
 * and back again, and finishes the screen with the title's back image. The second opens straight
 * onto an index chosen by extras, then checks the selected tag and the first row.
 */
package cyronor.tenx_steel.activitys.quotes;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;

import static cyronor.tenx_steel.activitys.price.PriceScreens.text;
import static cyronor.tenx_steel.activitys.price.PriceScreens.texts;
import static cyronor.tenx_steel.activitys.price.PriceScreens.waitForRows;
import static cyronor.tenx_steel.activitys.quotes.QuotesScreens.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The quotes hub: the map (行情) and the indices (指数), switched by the two buttons at the bottom.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotesActivityTest {

    @Test
    public void theMapShowsItsFourTabsAndTheIndexButtonSwitchesToTheIndices() throws Exception {
        TestServer.get();
        // Extras are given as key and value pairs; a "code" of "行情" opens the map side of the hub.
        QuotesActivity activity = Screens.open(QuotesActivity.class, "code", "行情");
        assertEquals("鑫达行情地图", text(activity.findViewById(R.id.fragment_content), R.id.top_title));
        assertEquals(Arrays.asList("基准价", "开工率", "日产量", "库存"), texts(activity.findViewById(R.id.quotesMagicindicator)));
        View basePrices = page(activity, R.id.quotesViewPager, 0);
        // The base-price container is filled after the answer arrives, so the test polls until its
        // three children exist instead of reading it at once.
        TestServer.waitFor(() -> ((ViewGroup) basePrices.findViewById(R.id.basePrice)).getChildCount() == 3);
        // Robolectric's WebView shadow records the last URL loaded, and the first tab's URL ends
        // with that tab's option.
        assertTrue(shadowOf((WebView) basePrices.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("&opt=jzj"));

        Screens.click(activity, R.id.index);
        View indices = page(activity, R.id.indexViewPager, 0);
        // The index list has to load its rows before its title and the pager visibility are read.
        waitForRows((RecyclerView) indices.findViewById(R.id.indexRecyclerView), 40);
        assertEquals("螺纹钢价格指数", text(indices, R.id.indexText));
        assertFalse(activity.findViewById(R.id.quotesViewPager).isShown());

        Screens.click(activity, R.id.quotes);
        // Idling the main looper runs the work the button posted, so visibility is read after the
        // switch rather than before it.
        shadowOf(Looper.getMainLooper()).idle();
        View mapPager = activity.findViewById(R.id.quotesViewPager);
        assertTrue(mapPager.isShown() && !activity.findViewById(R.id.indexViewPager).isShown());
        // The back image sits in the title bar, a sibling of the pager, so it is looked up through
        // the pager's parent.
        Screens.click(((View) mapPager.getParent()).findViewById(R.id.left_top_image));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openedFromAHomeIndexRowItShowsThatIndex() throws Exception {
        TestServer.get();
        // These extras act as a home index row would: "指数" opens the index pager, and the rest
        // name the table, menu and node to show.
        QuotesActivity activity = Screens.open(QuotesActivity.class, "code", "指数", "flag", "0",
                "tableName", "t_index_price", "menuName", "中厚板", "nodeId", "PI22");
        View indices = page(activity, R.id.indexViewPager, 0);
        RecyclerView list = (RecyclerView) indices.findViewById(R.id.indexRecyclerView);
        waitForRows(list, 14);
        assertEquals("中厚板价格指数", text(indices, R.id.indexText));
        // getSelectedList returns a set of positions, so a single selected third tag reads as {2}.
        assertEquals(Collections.singleton(2), ((TagFlowLayout) indices.findViewById(R.id.basePrice)).getSelectedList());
        // The texts of the first row come in view order: name, date, value, change and percentage.
        assertEquals(Arrays.asList("全国中厚板综合指数", "2026-12-15", "143.69", "+0.30", "+0.21%"), texts(list.getChildAt(0)));
    }
}
