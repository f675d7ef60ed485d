/*
 * Robolectric tests that drive the index screen of QuotesActivity, opened with code 指数 and flag 1,
 * against the local TestServer. They check the paged lists, picking a child through the tag row or
 * the popup, and switching tabs in indexViewPager. They also check that a row opens
 * IndexDetailsActivity with the row's figures. Each test calls openIndices first, which starts the
 * server before the screen so the first list request has something to answer it. The helpers tab,
 * list and popup find views inside the pager pages. list also waits for a given row count, so the
 * tests keep and reuse the same RecyclerView reference across later waits.
 */
package cyronor.tenx_steel.fragment.index;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.Arrays;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.activitys.IndexDetailsActivity;
import cyronor.tenx_steel.activitys.price.PriceScreens;
import cyronor.tenx_steel.activitys.quotes.QuotesActivity;
import cyronor.tenx_steel.activitys.quotes.QuotesScreens;

import static cyronor.tenx_steel.activitys.price.PriceScreens.row;
import static cyronor.tenx_steel.activitys.price.PriceScreens.text;
import static cyronor.tenx_steel.activitys.price.PriceScreens.texts;
import static cyronor.tenx_steel.activitys.price.PriceScreens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The index lists of the 指数 screen (价格指数, 普氏指数, TSI指数, MB指数): child tags over a paged list
 * whose rows open the index trend screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexListsTest {

    @Test
    public void anIndexListPagesOnAndARowOpensItsTrend() throws Exception {
        FragmentActivity activity = openIndices();
        // Tab 0 is the price index tab, and its first page is taken as loaded once it holds 40
        // rows.
        RecyclerView list = list(activity, 0, 40);
        // The cells of a row read name, date, value, change and percent, in that order, with the
        // newest date at the top.
        assertEquals(Arrays.asList("全国螺纹钢综合指数", "2026-12-15", "151.49", "-0.52", "-0.34%"), texts(row(list, 0)));
        // scrolled to its end, the list asks for page 2: the last 9 of 7 indices on 7 days
        list.scrollBy(0, 100000);
        // The 40 rows of page one plus the 9 rows of page two make 49, so index 48 is the last row
        // and has the oldest date.
        waitForRows(list, 49);
        assertEquals(Arrays.asList("西北螺纹钢指数", "2026-12-07", "147.50", "0.00", "0.00%"), texts(row(list, 48)));

        Screens.click(row(list, 0));
        Intent trend = Screens.started(activity, IndexDetailsActivity.class);
        // The intent carries nine extras. range is the row's percent without its "%" sign, and
        // highest and lowest are figures that the row itself does not show.
        assertEquals(Arrays.asList("PI1101", "t_index_price", "全国螺纹钢综合指数", "2026-12-15", "151.49", "-0.52", "-0.34",
                "152.01", "150.0"), Arrays.asList(trend.getStringExtra("nCode"), trend.getStringExtra("tableName"),
                trend.getStringExtra("nodeName"), trend.getStringExtra("rq"), trend.getStringExtra("data"),
                trend.getStringExtra("chg"), trend.getStringExtra("range"), trend.getStringExtra("highest"),
                trend.getStringExtra("lowest")));
        IndexDetailsActivity details = Screens.open(IndexDetailsActivity.class, trend);
        // The details title joins the date and the index name with a hyphen.
        assertEquals("2026-12-15-全国螺纹钢综合指数", text(details.getWindow().getDecorView(), R.id.priceDetailName));
        // the trend page draws that index's series
        String url = shadowOf((WebView) details.findViewById(R.id.indexWebView)).getLastLoadedUrl();
        // PriceScreens.page reads the page served at the loaded URL, and the test expects that
        // index's name as its heading.
        assertTrue(PriceScreens.page(url).contains("<h3>全国螺纹钢综合指数</h3>"));
    }

    @Test
    public void theTagsAndThePopupPickAChildAndEachTabListsItsOwnMenu() throws Exception {
        FragmentActivity activity = openIndices();
        View prices = tab(activity, 0);
        RecyclerView list = list(activity, 0, 40);
        // The first three children of the price index are shown as tags in the basePrice row.
        assertEquals(Arrays.asList("螺纹钢", "热轧板卷", "中厚板"), texts(prices.findViewById(R.id.basePrice)));
        ((ViewGroup) prices.findViewById(R.id.basePrice)).getChildAt(1).performClick();
        // Picking the second tag reloads the same RecyclerView, which shrinks from 40 rows to 14.
        waitForRows(list, 14);
        assertEquals("热轧板卷价格指数", text(prices, R.id.indexText));

        ViewGroup more = popup(prices);
        // The popup holds only the children that do not fit in the tag row.
        assertEquals(Arrays.asList("线材", "H型钢"), texts(more));
        more.getChildAt(1).performClick();
        waitForRows(list, 7);
        assertEquals(Arrays.asList("H型钢价格指数", "全国H型钢综合指数"), Arrays.asList(text(prices, R.id.indexText),
                texts(row(list, 0)).get(0)));

        ViewPager pager = (ViewPager) activity.findViewById(R.id.indexViewPager);
        // heads[0] is a placeholder so that heads lines up with the pager positions, because the
        // loop starts at 1.
        String[] heads = {"", "铁矿石62%普氏指数", "铁矿石TSI指数", "铁矿石MB指数"};
        for (int i = 1; i < 4; i++) {
            pager.setCurrentItem(i);
            // Each other tab loads its own list of 7 rows and shows its own header.
            list(activity, i, 7);
            assertEquals(heads[i], text(tab(activity, i), R.id.indexText));
        }
        // 普氏指数 has three children, all in the row: its popup only says there are no more
        pager.setCurrentItem(1);
        ViewGroup none = popup(tab(activity, 1));
        // The sibling textView in the popup, the no-more message, must be visible while the tag
        // layout stays empty.
        assertEquals(View.VISIBLE, ((View) none.getParent()).findViewById(R.id.textView).getVisibility());
        assertEquals(0, none.getChildCount());
    }

    @Test
    public void aListShownAgainStartsAgainFromItsFirstPage() throws Exception {
        FragmentActivity activity = openIndices();
        RecyclerView list = list(activity, 0, 40);
        list.scrollBy(0, 100000);
        waitForRows(list, 49);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.indexViewPager);
        pager.setCurrentItem(1);
        list(activity, 1, 7);
        pager.setCurrentItem(0);
        // Waiting for 40 rows means the list has dropped its second page and been reloaded from
        // page one.
        waitForRows(list, 40);
        // Index 1 of the row's texts is its date, which is again the newest one.
        assertEquals("2026-12-15", texts(row(list, 0)).get(1));
    }

    @Test
    public void aRowTappedWhileAnotherChildLoadsOpensNothing() throws Exception {
        FragmentActivity activity = openIndices();
        View prices = tab(activity, 0);
        RecyclerView list = list(activity, 0, 40);
        // This keeps the old first row, which belongs to the previous child, for a tap while the
        // next child is still loading.
        View first = row(list, 0);
        ((ViewGroup) prices.findViewById(R.id.basePrice)).getChildAt(1).performClick();
        // past the double-tap guard, before the answer is delivered
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        first.performClick();
        // A row from the old child must not start the trend screen while the new list is pending.
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitForRows(list, 14);
        // After that, the new child's rows and header still arrive normally.
        assertEquals("热轧板卷价格指数", text(prices, R.id.indexText));
    }

    private static FragmentActivity openIndices() {
        TestServer.get();
        return Screens.open(QuotesActivity.class, "code", "指数", "flag", "1");
    }

    private static View tab(FragmentActivity activity, int position) throws Exception {
        // The page at the given position in indexViewPager, as found by QuotesScreens.page.
        return QuotesScreens.page(activity, R.id.indexViewPager, position);
    }

    /** A tab's list once it holds rows rows. */
    private static RecyclerView list(FragmentActivity activity, int position, int rows) throws Exception {
        RecyclerView list = (RecyclerView) tab(activity, position).findViewById(R.id.indexRecyclerView);
        waitForRows(list, rows);
        return list;
    }

    /** Opens a tab's drop-down and returns its tag layout. */
    private static ViewGroup popup(View tab) {
        Screens.click(tab.findViewById(R.id.imageLayout));
        // The main looper is idled so the popup is shown before the test reads the latest popup
        // window.
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.basePrices);
    }
}
