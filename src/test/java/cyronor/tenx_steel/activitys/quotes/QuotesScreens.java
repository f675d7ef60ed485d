package cyronor.tenx_steel.activitys.quotes;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cyronor.tenx_steel.TestServer;

/**
 * Helpers of the quotes and index screens' tests.
 */
public final class QuotesScreens {

    private QuotesScreens() {
    }

    /**
     * The view of a tab page once the pager has made it: the quotes and index pagers keep their
     * pages in their fragment's child manager, under the pager adapter's tags.
     */
    public static View page(FragmentActivity activity, int pager, int position) throws Exception {
        String tag = "android:switcher:" + pager + ":" + position;
        TestServer.waitFor(() -> find(activity.getSupportFragmentManager(), tag) != null);
        return find(activity.getSupportFragmentManager(), tag).getView();
    }

    private static Fragment find(FragmentManager manager, String tag) {
        Fragment found = manager.findFragmentByTag(tag);
        for (Fragment fragment : manager.getFragments()) {
            if (found == null && fragment.isAdded()) {
                found = find(fragment.getChildFragmentManager(), tag);
            }
        }
        return found;
    }
}
