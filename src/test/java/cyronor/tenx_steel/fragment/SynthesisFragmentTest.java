/*
 * Tests the first home channel page. The page holds a news feed with a header row, an ad banner,
 * an index ticker, base-price notices, a three-page ticker pager and shortcut buttons, all fed by
 * TestServer. Each tap is checked by the activity it starts and its extras. HomeScreens opens
 * home, channelPage(home, 0) gives this page, and settle lets pending work finish before counts
 * are read. closeHome runs after the test.
 */
package cyronor.tenx_steel.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.activitys.futures.FuturesActivity;
import cyronor.tenx_steel.activitys.futures.FuturesWebViewActivity;
import cyronor.tenx_steel.activitys.home.HomeScreens;
import cyronor.tenx_steel.activitys.home.HomepageActivity;
import cyronor.tenx_steel.activitys.informations.InformationDetailActivity;
import cyronor.tenx_steel.activitys.informations.InformationsActivity;
import cyronor.tenx_steel.activitys.login.LoginActivity;
import cyronor.tenx_steel.activitys.price.PriceActivity;
import cyronor.tenx_steel.activitys.price.PriceScreens;
import cyronor.tenx_steel.activitys.quotes.QuotesActivity;
import cyronor.tenx_steel.activitys.sms.SmsActivity;
import cyronor.tenx_steel.activitys.standard.StandardPriceActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SynthesisFragmentTest {

    @After
    public void closeHome() throws Exception {
        HomeScreens.close();
    }

    @Test
    public void theOverviewShowsBannerShortcutsTickersAndTheNewsFeed() throws Exception {
        TestServer.get();
        HomepageActivity home = HomeScreens.open();
        View page = HomeScreens.channelPage(home, 0).getView();
        RecyclerView feed = page.findViewById(R.id.synthesisRecyclerView);
        // the feed: a header and the articles, each once though the page asks for page 1 twice
        // (its start's refresh and its first showing); a pull shows each once again
        TestServer.waitFor(() -> feed.getAdapter().getItemCount() > 1);
        HomeScreens.settle();
        // One header plus sixteen articles, so the two page-1 requests did not add each article
        // twice.
        assertEquals(17, feed.getAdapter().getItemCount());
        ((TwinklingRefreshLayout) page.findViewById(R.id.synthesisRefreshLayout)).startRefresh();
        HomeScreens.settle();
        // The count is unchanged after a pull, so a refresh replaces the rows.
        assertEquals(17, feed.getAdapter().getItemCount());

        ConvenientBanner banner = page.findViewById(R.id.homeConvenientBanner);
        // The banner's first child is the ViewPager that holds the ad pages.
        ViewPager ads = (ViewPager) banner.getChildAt(0);
        TestServer.waitFor(() -> ads.getAdapter().getCount() == 2);
        // a tapped ad opens its link, a secure one as it is
        Set<String> links = new HashSet<>();
        // Only attached pager children are tapped, and links are collected in a set, so page order
        // does not matter.
        for (int i = 0; i < ads.getChildCount(); i++) {
            Screens.click(ads.getChildAt(i));
            links.add(shadowOf(home).getNextStartedActivity().getDataString());
        }
        // The second link uses https and is passed through unchanged.
        assertEquals(new HashSet<>(Arrays.asList("http://www.example.com/home", "https://www.example.com/data")), links);

        // the index ticker: one row per 价格指数 node (the page it opens), the latest value and its change
        ViewFlipper indices = page.findViewById(R.id.index_notification);
        // Five index rows in the test data, one per node.
        TestServer.waitFor(() -> indices.getChildCount() == 5);
        assertEquals("全国H型钢综合指数", ((TextView) indices.getChildAt(4).findViewById(R.id.indexTitle)).getText().toString());
        View first = indices.getChildAt(0);
        assertEquals("全国螺纹钢综合指数", ((TextView) first.findViewById(R.id.indexTitle)).getText().toString());
        assertEquals("151.49", ((TextView) first.findViewById(R.id.indexText)).getText().toString());
        assertEquals("-0.52", ((TextView) first.findViewById(R.id.indexText1)).getText().toString());
        assertEquals("-0.34%", ((TextView) first.findViewById(R.id.indexText2)).getText().toString());
        // A negative change is drawn in this colour.
        assertEquals(Color.parseColor("#00c437"), ((TextView) first.findViewById(R.id.indexText1)).getCurrentTextColor());
        Screens.click(first);
        // The index row opens the quotes screen with flag "0" and its node id. The index shortcut
        // below uses flag "1".
        Intent index = Screens.started(home, QuotesActivity.class);
        assertEquals("指数", index.getStringExtra("code"));
        assertEquals("0", index.getStringExtra("flag"));
        assertEquals("PI11", index.getStringExtra("nodeId"));

        // base-price notices, two a page; a guest tapping one is sent to log in
        ViewFlipper notices = page.findViewById(R.id.home_notice);
        TestServer.waitFor(() -> notices.getChildCount() == 3);
        assertTrue(((TextView) notices.getChildAt(0).findViewById(R.id.contextOne)).getText().toString().contains("基准价"));
        Screens.click(notices.getChildAt(0));
        // A guest tapping a notice is sent to log in instead of to the notice.
        Screens.started(home, LoginActivity.class);

        // the drawer's tickers: base prices, main futures contracts, indices, three to a page
        ViewPager tickers = page.findViewById(R.id.viewPager);
        // Three ticker pages: base prices, futures contracts and indices.
        assertEquals(3, tickers.getAdapter().getCount());
        // Jumping without smooth scroll puts page 1 in place at once, so its flipper can be read.
        tickers.setCurrentItem(1, false);
        ViewFlipper futures = tickers.getChildAt(1).findViewById(R.id.index_notification);
        TestServer.waitFor(() -> futures.getChildCount() > 0);
        View futureRow = futures.getChildAt(0);
        assertTrue(((TextView) futureRow.findViewById(R.id.titleOne)).getText().toString().contains("主力"));
        Screens.click(futureRow.findViewById(R.id.layoutOne));
        // A futures row opens the web view with the contract's code.
        assertTrue(Screens.started(home, FuturesWebViewActivity.class).hasExtra("code"));

        // shortcuts
        Screens.click(page.findViewById(R.id.price));
        Screens.started(home, PriceActivity.class);
        Screens.click(page.findViewById(R.id.sms));
        Screens.started(home, SmsActivity.class);
        Screens.click(page.findViewById(R.id.funding));
        // The funding shortcut opens the article list with code "快讯".
        assertEquals("快讯", Screens.started(home, InformationsActivity.class).getStringExtra("code"));
        Screens.click(page.findViewById(R.id.index));
        assertEquals("1", Screens.started(home, QuotesActivity.class).getStringExtra("flag"));
        Screens.click(page.findViewById(R.id.futures));
        Screens.started(home, FuturesActivity.class);
        Screens.click(page.findViewById(R.id.basisDifference));
        // The basis shortcut reuses the futures web view and marks it with tag "home".
        assertEquals("home", Screens.started(home, FuturesWebViewActivity.class).getStringExtra("tag"));
        Screens.click(page.findViewById(R.id.supply));
        Screens.started(home, StandardPriceActivity.class);

        // an article opens its detail
        Screens.click(PriceScreens.row(feed, 1));
        assertTrue(Screens.started(home, InformationDetailActivity.class).hasExtra("mineRecommen"));
    }
}
