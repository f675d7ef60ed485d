package cyronor.tenx_steel.activitys.home;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.fragment.HomepageFragment;

/** Finds the home screen's parts the way they are shown: the home tab and its channel pages. */
public final class HomeScreens {

    private HomeScreens() {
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
