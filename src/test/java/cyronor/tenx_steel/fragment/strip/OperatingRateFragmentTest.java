/*
 * Tests OperatingRateFragment shown on its own in a plain FragmentActivity, with title and name
 * arguments naming the channel and the indicator. The fragment fills an ExpandableListView from
 * the TestServer. Tapping a group expands it, and tapping a child either opens
 * OperatingRateActivity with that child's figures or, for the iron-ore cost case, opens nothing.
 * Each test must idle the main looper after a tap, because group and child views appear only after
 * layout.
 */
package cyronor.tenx_steel.fragment.strip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.activitys.OperatingRateActivity;
import cyronor.tenx_steel.activitys.price.PriceScreens;

import static cyronor.tenx_steel.activitys.price.PriceScreens.text;
import static cyronor.tenx_steel.activitys.price.PriceScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The indicator tabs of a product channel page (开工率/日产量/库存/成本利润) and the trend screen a row
 * opens. The channel page (StripFragment) comes into the build with the home screen; here the tab
 * is shown on its own, with the arguments the channel page gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class OperatingRateFragmentTest {

    @Test
    public void theGroupsListTheirLatestFiguresAndARowOpensItsTrend() throws Exception {
        FragmentActivity host = show("螺纹钢", "开工率");
        ExpandableListView groups = (ExpandableListView) host.findViewById(R.id.expandableListView);
        // The rebar operating-rate indicator has two groups.
        TestServer.waitFor(() -> groups.getAdapter().getCount() == 2);
        // The main looper is idled so the group views exist before their texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("全国建材钢厂高炉开工率(%)", "唐山钢厂高炉开工率(%)"), texts(groups));

        // A click on group 0 expands it, so its first child becomes list child 1.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Child cells read region, date, value, change and percent.
        assertEquals(Arrays.asList("华北地区", "2018-06-08", "71.20", "+0.35", "+0.49%"), texts(groups.getChildAt(1)));
        groups.performItemClick(groups.getChildAt(1), 1, 0);
        // A child of this indicator starts the trend screen.
        Intent trend = Screens.started(host, OperatingRateActivity.class);

        OperatingRateActivity activity = Screens.open(OperatingRateActivity.class, trend);
        View screen = activity.getWindow().getDecorView();
        // The screen title comes from the indicator name plus 走势图.
        assertEquals("开工率走势图", text(screen, R.id.top_title));
        // The detail name joins the date and the region with a hyphen.
        assertEquals("2018-06-08-华北地区", text(screen, R.id.priceDetailName));
        // The screen also shows the highest and lowest figures, which the row does not.
        assertEquals(Arrays.asList("71.20", "+0.35", "+0.49%", "72.12", "70.85"), Arrays.asList(text(screen, R.id.priceDetailNumber),
                text(screen, R.id.priceDetailChg), text(screen, R.id.priceDetailRang), text(screen, R.id.priceDetailHighest),
                text(screen, R.id.priceDetailLowest)));
        // The positive percent is drawn in the red #e40000.
        assertEquals(Color.parseColor("#e40000"), ((TextView) screen.findViewById(R.id.priceDetailRang)).getCurrentTextColor());
        String url = shadowOf((WebView) screen.findViewById(R.id.indexWebView)).getLastLoadedUrl();
        // The trend page URL carries the child's code and the indicator's table.
        assertEquals("http://app.example/tenxSteel//pages/pricedetail.html?nCode=KGL3001&tableName=t_kgl_rebar", url);
        // The served page lists the earlier values as date and value rows.
        assertTrue(PriceScreens.page(url).contains("<tr><td>2018-06-07</td><td>70.85</td></tr>"));
    }

    @Test
    public void ironOreCostsShowTheEnterpriseAndTheCostAndOpenNothing() throws Exception {
        FragmentActivity host = show("铁矿石", "成本利润");
        ExpandableListView groups = (ExpandableListView) host.findViewById(R.id.expandableListView);
        // The iron-ore cost indicator has a single group.
        TestServer.waitFor(() -> groups.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // For these costs, both the change and the percent read "--".
        assertEquals(Arrays.asList("首钢矿业迁安铁精粉66%", "2018-06-08", "565.00", "--", "--"), texts(groups.getChildAt(1)));
        groups.performItemClick(groups.getChildAt(1), 1, 0);
        // A cost child opens no trend screen.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** The tab for one channel (title) and indicator (name), in a plain host screen. */
    private static FragmentActivity show(String title, String name) {
        TestServer.get();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OperatingRateFragment fragment = new OperatingRateFragment();
        Bundle args = new Bundle();
        // The arguments are put with the same keys and types the channel page uses.
        args.putSerializable("title", title);
        args.putSerializable("name", name);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }
}
