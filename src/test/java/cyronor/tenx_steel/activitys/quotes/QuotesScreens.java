package cyronor.tenx_steel.activitys.quotes;

import android.support.v4.app.FragmentActivity;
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
     * pages in the screen's own fragment manager, under the pager adapter's tags.
     */
    public static View page(FragmentActivity activity, int pager, int position) throws Exception {
        String tag = "android:switcher:" + pager + ":" + position;
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }
}
