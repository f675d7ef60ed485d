/*
 * Tests the launch screen on a first run and on later runs. On a first run the five-page guide
 * shows, version info is stored, and home opens only after a swipe past the last page. On later
 * runs the guide is hidden and home opens after a timeout, while a launch ad is fetched and
 * cached. The next start then shows that ad with a skip countdown. Before each test, setUp clears
 * the double-tap guard, starts the server and grants storage, phone and camera permissions. pref
 * reads keys from the app's datastore preferences.
 */
package cyronor.tenx_steel.activitys;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.activitys.home.HomepageActivity;
import cyronor.tenx_steel.bean.Ad;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import cyronor.tenx_steel.utils.Util;
import cyronor.tenx_steel.utils.advertising.AdvertisementDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // a new process: no earlier tap for the double-tap guard jumpToMain goes through
        Field last = Util.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // lastClickTime is static, so an earlier test's tap would still count. Zero makes the
        // guard see no recent tap.
        last.setLong(null, 0L);
        TestServer.get();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
    }

    private String pref(String key) {
        return SharedPreferencesUtil.getString(app, key, SharedPreferencesUtil.datastore);
    }

    @Test
    public void firstRunShowsTheGuideAndSwipingPastTheLastPageOpensHome() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager guide = welcome.findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Five guide pages, so index 4 used below is the last one.
        assertEquals(5, guide.getAdapter().getCount());
        // the version info from user/version is stored for the update check
        TestServer.waitFor(() -> "1".equals(pref("code")));
        assertEquals("0", pref("isRequire"));
        assertTrue(pref("path").endsWith(".apk"));

        // the 1 s timeout does not leave the guide
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Nothing started and not finishing after two seconds shows the timeout is ignored while
        // the guide is up.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());

        // Jumps to the last page without animation, then a fake drag of -200 px pulls toward a
        // page past it. That is what opens home and stores "first" as "false", so later starts
        // skip the guide.
        guide.setCurrentItem(4, false);
        guide.beginFakeDrag();
        guide.fakeDragBy(-200);
        guide.endFakeDrag();
        Screens.started(welcome, HomepageActivity.class);
        assertTrue(welcome.isFinishing());
        assertEquals("false", pref("first"));
    }

    @Test
    public void laterRunsGoHomeAfterTheTimeoutAndShowTheCachedAdOnce() throws Exception {
        // Marking the first run as done before building the screen selects the later-run path.
        SharedPreferencesUtil.put(app, "first", "false", SharedPreferencesUtil.datastore);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(View.GONE, welcome.findViewById(R.id.viewPager).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.tv_time).getVisibility());
        // meanwhile the launch ad is fetched and its picture cached for the next start
        TestServer.waitFor(() -> AdvertisementDao.getAdDataList().size() == 1);
        Ad ad = AdvertisementDao.getAdDataList().get(0);
        // getAndroidimg is read as a local file path, and a non-empty file shows the picture was
        // downloaded.
        assertTrue(new File(ad.getAndroidimg()).length() > 0);
        // 1100 ms passes the one-second timeout with some margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Screens.started(welcome, HomepageActivity.class);
        assertTrue(welcome.isFinishing());

        // the next start shows the cached ad with the skip countdown, then goes home by itself
        WelcomeActivity next = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ConvenientBanner banner = next.findViewById(R.id.welcomeBanner);
        // The banner's first child is its ViewPager, and one page there means the single cached
        // ad.
        assertEquals(1, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        TextView skip = next.findViewById(R.id.tv_time);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertTrue(skip.getText().toString().startsWith("跳过"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The same 1100 ms that sent the first screen home does not do so here, so the countdown
        // governs while the ad is shown.
        assertNull(shadowOf(next).getNextStartedActivity());
        // tapping the ad opens its link in the browser
        ((ViewPager) banner.getChildAt(0)).getChildAt(0).performClick();
        // The tap starts an intent whose data string is the ad's link.
        assertEquals("http://www.example.com/welcome", shadowOf(next).getNextStartedActivity().getDataString());
        // Three more seconds, about 4.1 s in all, let the countdown end and open home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Screens.started(next, HomepageActivity.class);
    }
}
