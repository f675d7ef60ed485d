package cyronor.tenx_steel.activitys.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.fragment.HomepageFragment;

/** Finds the home screen's parts the way they are shown: the home tab and its channel pages. */
public final class HomeScreens {

    private static final List<ActivityController<HomepageActivity>> opened = new ArrayList<>();

    private HomeScreens() {
    }

    /** Opens the home screen with the intent (null: a plain start); close() destroys it again. */
    public static HomepageActivity open(Intent intent) {
        ActivityController<HomepageActivity> controller = intent == null
                ? Robolectric.buildActivity(HomepageActivity.class) : Robolectric.buildActivity(HomepageActivity.class, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    public static HomepageActivity open() {
        return open(null);
    }

    /**
     * Destroys the home screens a test opened, as leaving the app does, so their pages stop
     * listening for login events (EventBus) before the next test, after the server's answers still
     * on their way have reached them (a late answer would reach a destroyed page in the next test).
     */
    public static void close() throws InterruptedException {
        // first let the answers still on their way reach the pages while they are attached
        settle();
        for (ActivityController<HomepageActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Lets the server's answers still on their way reach the pages (about a second). */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    public static HomepageFragment homeTab(HomepageActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomepageFragment) {
                return (HomepageFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    public static ViewPager channelPager(HomepageActivity home) {
        return homeTab(home).getView().findViewById(R.id.view_pager);
    }

    /** The channel tab titles, in order. */
    public static List<String> channels(HomepageActivity home) {
        ViewPager pager = channelPager(home);
        List<String> names = new ArrayList<>();
        if (pager.getAdapter() != null) {
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                names.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
            }
        }
        return names;
    }

    /** The page of channel position (created when it is shown or next to the shown one). */
    public static Fragment channelPage(HomepageActivity home, int position) {
        ViewPager pager = channelPager(home);
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }
}
