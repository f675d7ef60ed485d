/*
 * Tests the home screen's bottom tabs and back key. The home tab shows first, and quotes starts
 * QuotesActivity with code "行情". News needs a login: logged out, it starts LoginActivity and
 * leaves the home tab shown, while after logIn it shows the news tab. Mine switches tabs freely.
 * After each test, the home screens that were opened are destroyed. shown reports whether the
 * first added fragment of a class is visible, and false if none is added.
 */
package cyronor.tenx_steel.activitys.home;

import android.support.v4.app.Fragment;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestAccounts;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.activitys.login.LoginActivity;
import cyronor.tenx_steel.activitys.quotes.QuotesActivity;
import cyronor.tenx_steel.fragment.HomepageFragment;
import cyronor.tenx_steel.fragment.MineFragment;
import cyronor.tenx_steel.fragment.NewsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomepageActivityTest {

    @After
    public void closeHome() throws Exception {
        // Runs after every test, failing ones too, so no destroyed-too-late page hears the next
        // test's login events.
        HomeScreens.close();
    }

    private static boolean shown(HomepageActivity home, Class<? extends Fragment> tab) {
        // Tab switches commit their fragment transactions on the main looper, so idling first
        // makes visibility current.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.isVisible();
            }
        }
        return false;
    }

    @Test
    public void bottomTabsSwitchScreensAndNewsNeedsALogin() throws Exception {
        TestServer.get();
        HomepageActivity home = HomeScreens.open();
        assertTrue(shown(home, HomepageFragment.class));
        assertTrue(home.findViewById(R.id.home_image).isSelected());

        Screens.click(home, R.id.quotes);
        assertEquals("行情", Screens.started(home, QuotesActivity.class).getStringExtra("code"));

        Screens.click(home, R.id.news);
        Screens.started(home, LoginActivity.class);
        assertTrue(shown(home, HomepageFragment.class));

        Screens.click(home, R.id.mine);
        assertTrue(shown(home, MineFragment.class));
        assertFalse(shown(home, HomepageFragment.class));
        assertTrue(home.findViewById(R.id.mine_image).isSelected());

        // Logging in with the home screen as context stores the login in its preferences, so the
        // next news tap finds it.
        TestAccounts.logIn(home, "13720000001", "abc123");
        Screens.click(home, R.id.news);
        assertTrue(shown(home, NewsFragment.class));
        assertFalse(shown(home, MineFragment.class));
        assertTrue(home.findViewById(R.id.news_image).isSelected());
        assertFalse(home.findViewById(R.id.mine_image).isSelected());

        Screens.click(home, R.id.home);
        assertTrue(shown(home, HomepageFragment.class));
        assertFalse(shown(home, NewsFragment.class));
    }

    @Test
    public void backOnceAsksForASecondBackToExit() throws Exception {
        TestServer.get();
        HomepageActivity home = HomeScreens.open();
        // true means the back key was consumed: the first press only shows the press-again toast
        // and the screen keeps running.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序!", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }
}
