/*
 * Tests the message tab, hosted in a bare activity. The tab shows four tabs with custom views,
 * each holding a title and a red dot, and the tabs are linked to a ViewPager. Moving the pager to
 * page 2 selects tab 2, hides only that tab's dot, and gives the selected title a different colour
 * from the others. The fragment at that position is ActionMessageFragment, whose list loads from
 * TestServer.
 */
package cyronor.tenx_steel.fragment;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.TestAccounts;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.fragment.news.ActionMessageFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    @Test
    public void theFourTabsSwitchAndTheChosenOneLosesItsRedDot() throws Exception {
        TestServer.get();
        // An account is logged in before the fragment is created.
        TestAccounts.logIn(RuntimeEnvironment.getApplication(), "13690000301", "abc123");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewsFragment news = new NewsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        View root = news.getView();
        assertEquals("消息", ((TextView) root.findViewById(R.id.top_title)).getText().toString());
        // As a tab, the screen has no back image in its title bar.
        assertEquals(View.GONE, root.findViewById(R.id.left_top_image).getVisibility());

        TabLayout tabs = root.findViewById(R.id.news_tab);
        String[] titles = {"基准价调价", "期货提醒", "活动消息", "系统通知"};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], title(tabs, i).getText().toString());
            assertEquals(View.VISIBLE, dot(tabs, i).getVisibility());
        }

        ViewPager pager = root.findViewById(R.id.news_viewpager);
        pager.setCurrentItem(2);
        // Running the main looper lets the pager's page change reach the tab listener.
        ShadowLooper.idleMainLooper();
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(View.GONE, dot(tabs, 2).getVisibility());
        assertEquals(Color.parseColor("#333333"), title(tabs, 2).getCurrentTextColor());
        assertEquals(Color.parseColor("#959596"), title(tabs, 0).getCurrentTextColor());
        // Tab 3 was never chosen, so it keeps its dot. Only the selected tab loses it.
        assertEquals(View.VISIBLE, dot(tabs, 3).getVisibility());

        // the page shown is the activity messages, loaded from the server
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        assertTrue(shown instanceof ActionMessageFragment);
        RecyclerView list = shown.getView().findViewById(R.id.messageRecyclerView);
        // Four activity messages arrive from the server.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 4);
    }

    /**
     * Reads the title TextView from the tab's custom view.
     */
    private static TextView title(TabLayout tabs, int i) {
        return tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_title);
    }

    /**
     * Reads the red-dot view from the tab's custom view.
     */
    private static View dot(TabLayout tabs, int i) {
        return tabs.getTabAt(i).getCustomView().findViewById(R.id.iv_tab_red);
    }
}
