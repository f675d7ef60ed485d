/*
 * Tests the home channel tabs and the channel editing screen. For a guest, the default channels
 * are shown, and an edit handed back through editChannels rebuilds the tabs and survives a fresh
 * open of home. For a logged-in account, the channels come from TestServer, each tap in the editor
 * is saved to the server as it happens, and home shows the server's list after the fixed first
 * channel. tap finds a grid item by its adapter value. editChannels opens the editor for a result
 * and relays the result by hand. closeHome runs after each test.
 */
package cyronor.tenx_steel.fragment;

import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestAccounts;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.activitys.home.CustomChannelsActivity;
import cyronor.tenx_steel.activitys.home.HomeScreens;
import cyronor.tenx_steel.activitys.home.HomepageActivity;
import cyronor.tenx_steel.activitys.home.SearchForActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomepageFragmentTest {

    @After
    public void closeHome() throws Exception {
        HomeScreens.close();
    }

    /**
     * A functional type whose run may throw, so the lambdas passed to editChannels can call
     * TestServer.waitFor.
     */
    private interface Edit {
        void run(CustomChannelsActivity screen) throws Exception;
    }

    /** Taps the channel named name in a grid of the channel screen. */
    private static void tap(CustomChannelsActivity screen, int grid, String name) {
        GridView view = screen.findViewById(grid);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Grid items are compared to the name with equals, so the adapters are expected to
            // hold the channel names as strings.
            if (name.equals(view.getAdapter().getItem(i))) {
                // No item view is passed. Position and id are both the index, which is enough for
                // the grid's item click listener.
                view.performItemClick(null, i, i);
                return;
            }
        }
        // A missing channel fails the test here instead of silently tapping nothing.
        throw new AssertionError(name + " is not in the grid");
    }

    /** Opens the channel screen from home, lets edit run, then hands its result back to home. */
    private static void editChannels(HomepageActivity home, Edit edit) throws Exception {
        Screens.click(home, R.id.addChannel);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CustomChannelsActivity.class.getName(), request.intent.getComponent().getClassName());
        CustomChannelsActivity screen = Screens.open(CustomChannelsActivity.class, request.intent);
        edit.run(screen);
        // The top-left back image finishes the editor, and the result home receives comes from
        // that finish.
        Screens.click(screen, R.id.left_top_image);
        assertTrue(screen.isFinishing());
        shadowOf(home).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void guestChannelsComeFromTheLocalTableAndTheirEditReloadsHome() throws Exception {
        TestServer.get();
        HomepageActivity home = HomeScreens.open();
        // The guest's starting channels, in tab order.
        assertEquals(Arrays.asList("综合", "螺纹钢", "带钢", "钢坯", "铁矿石"), HomeScreens.channels(home));

        Screens.click(home, R.id.search_for);
        Screens.started(home, SearchForActivity.class);

        editChannels(home, screen -> {
            // A channel tapped in the other grid moves to the end of the user's channels.
            tap(screen, R.id.otherChannelGrid, "煤焦");
            tap(screen, R.id.userChannelGrid, "带钢");
            // Tapping the first channel does nothing, which is why the list below still starts
            // with it.
            tap(screen, R.id.userChannelGrid, "综合"); // stays first
        });
        assertEquals(Arrays.asList("综合", "螺纹钢", "钢坯", "铁矿石", "煤焦"), HomeScreens.channels(home));
        // kept for the next start
        HomepageActivity again = HomeScreens.open();
        assertEquals(Arrays.asList("综合", "螺纹钢", "钢坯", "铁矿石", "煤焦"), HomeScreens.channels(again));
    }

    @Test
    public void loggedInChannelsComeFromTheServerAndAreSavedThere() throws Exception {
        TestServer.get();
        HomepageActivity home = HomeScreens.open();
        TestAccounts.logIn(home, "13720000002", "abc123");
        HomepageActivity mine = HomeScreens.open();
        // The account's channels arrive by request, so the tabs are waited for instead of read at
        // once.
        TestServer.waitFor(() -> HomeScreens.channels(mine).equals(Arrays.asList("综合", "螺纹钢", "带钢", "铁矿石")));

        editChannels(mine, screen -> {
            TestServer.waitFor(() -> ((GridView) screen.findViewById(R.id.userChannelGrid)).getAdapter().getCount() == 4);
            tap(screen, R.id.userChannelGrid, "螺纹钢");
            // The server's list omits the fixed first channel. Home adds it in front, as the final
            // check shows.
            TestServer.waitFor(() -> TestServer.get().homeChannels("13720000002").equals(Arrays.asList("带钢", "铁矿石")));
            tap(screen, R.id.otherChannelGrid, "线材");
            // Each tap is saved to the server at once, before the editor is closed.
            TestServer.waitFor(() -> TestServer.get().homeChannels("13720000002").equals(Arrays.asList("带钢", "铁矿石", "线材")));
        });
        // After the result is relayed, home reloads to the first channel followed by the server's
        // saved list.
        TestServer.waitFor(() -> HomeScreens.channels(mine).equals(Arrays.asList("综合", "带钢", "铁矿石", "线材")));
    }
}
