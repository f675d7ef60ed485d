/*
 * Opens the home screen, moves its channel pager to the rebar page and then the billet page, and
 * checks what each StripFragment channel page shows. The pages fill in after they are created, so
 * the test polls with TestServer.waitFor instead of asserting at once. shownChild finds the
 * visible child fragment of a channel page, which is how the test follows tab switches. The @After
 * hook closes the home screen after each test.
 */
package cyronor.tenx_steel.fragment.strip;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.activitys.home.HomeScreens;
import cyronor.tenx_steel.activitys.home.HomepageActivity;
import cyronor.tenx_steel.activitys.price.PriceDetailActivity;
import cyronor.tenx_steel.activitys.price.PriceScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A product channel page on the home screen: its menu tabs, the price table and the indicator tabs. */
@RunWith(RobolectricTestRunner.class)
public class StripFragmentTest {

    @After
    public void closeHome() throws Exception {
        // JUnit runs @After even when the test fails, so a home screen left open by one test is
        // always closed before the next one.
        HomeScreens.close();
    }

    /**
     * Scans the child fragments in the order the child FragmentManager lists them and returns the
     * first visible one. It returns null when none is visible yet; callers wait on an instanceof
     * check, which is simply false for null, before they dereference the result.
     */
    private static Fragment shownChild(Fragment parent) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void aChannelPageShowsItsMenuTabsWithThePriceTableFirst() throws Exception {
        TestServer.get();
        HomepageActivity home = HomeScreens.open();
        // Pins the rebar channel to index 1 before the pager is moved by that index, so the page
        // checked below is the right one.
        assertEquals("螺纹钢", HomeScreens.channels(home).get(1));
        // Passing false turns off the smooth scroll, so the ViewPager switches pages at once
        // instead of animating there.
        HomeScreens.channelPager(home).setCurrentItem(1, false);
        Fragment channel = HomeScreens.channelPage(home, 1);
        assertTrue(channel instanceof StripFragment);

        RadioGroup tabs = channel.getView().findViewById(R.id.tabsRadioGroup);
        // The tabs are added after the page is built, so the test waits for all three before it
        // reads their labels.
        TestServer.waitFor(() -> tabs.getChildCount() == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(((RadioButton) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("价格", "开工率", "库存"), names);
        // The first tab is checked by default, which matches the price table being the visible
        // child below.
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());

        assertTrue(shownChild(channel) instanceof StripPriceFragment);
        RecyclerView prices = shownChild(channel).getView().findViewById(R.id.price_recycler_view);
        TestServer.waitFor(() -> prices.getAdapter() != null && prices.getAdapter().getItemCount() > 0);
        // Tapping the first price row is expected to start PriceDetailActivity from the home
        // screen.
        Screens.click(PriceScreens.row(prices, 0));
        Screens.started(home, PriceDetailActivity.class);

        ((RadioButton) tabs.getChildAt(1)).performClick();
        // Checking the second tab swaps the visible child; its arguments carry both the tab label
        // and the channel title.
        TestServer.waitFor(() -> shownChild(channel) instanceof OperatingRateFragment);
        assertEquals("开工率", shownChild(channel).getArguments().getString("name"));
        assertEquals("螺纹钢", shownChild(channel).getArguments().getString("title"));

        // 钢坯's 结算价: its 品种 header keeps its own title
        assertEquals("钢坯", HomeScreens.channels(home).get(3));
        HomeScreens.channelPager(home).setCurrentItem(3, false);
        Fragment billet = HomeScreens.channelPage(home, 3);
        TestServer.waitFor(() -> shownChild(billet) instanceof StripPriceFragment);
        View page = shownChild(billet).getView();
        RecyclerView kinds = page.findViewById(R.id.popuRecyclerView);
        // Opens the kind chooser, waits for its two rows, and picks the second one; the table is
        // then expected to reload with rows starting at that kind.
        Screens.click(page.findViewById(R.id.price_choose_type));
        PriceScreens.waitForRows(kinds, 2);
        Screens.click(kinds.getChildAt(1).findViewById(R.id.popuTextName));
        RecyclerView rows = page.findViewById(R.id.price_recycler_view);
        TestServer.waitFor(() -> PriceScreens.texts(rows).toString().startsWith("[普碳方坯-Q235-150*150-, "));
        PriceScreens.pickAllUnder(page.findViewById(R.id.price_linear_tab), 1, "选择品种");
    }
}
