/*
 * Tests StandardPriceFragment, hosted on its own after a test account logs in. The first page must
 * hold 20 base-price notices, with the newest first and the time view hidden. A date header must
 * sit only on the first row of each date. Scrolling to the end must add the next page, and a
 * single item decoration must remain.
 */
package cyronor.tenx_steel.fragment.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.TestAccounts;
import cyronor.tenx_steel.TestServer;

import static cyronor.tenx_steel.fragment.news.MessageLists.header;
import static cyronor.tenx_steel.fragment.news.MessageLists.host;
import static cyronor.tenx_steel.fragment.news.MessageLists.rows;
import static cyronor.tenx_steel.fragment.news.MessageLists.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StandardPriceFragmentTest {

    @Test
    public void basePriceNoticesComeNewestFirstUnderDateHeadersPageByPage() throws Exception {
        TestServer.get();
        TestAccounts.logIn(RuntimeEnvironment.getApplication(), "13690000101", "abc123");
        StandardPriceFragment page = host(new StandardPriceFragment());

        // The first page is taken as loaded at 20 rows.
        RecyclerView list = rows(page, R.id.standarRecyclerView, 20);
        assertEquals("河钢唐钢螺纹钢基准价上调30元/吨，执行3560元/吨", text(list.getChildAt(0), R.id.messageTitle));
        // This list hides the per-row time view and relies on the date header alone.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.messageTime).getVisibility());
        // 3-18 has three notices, then 3-17 starts under its own header
        assertTrue(header(list, 0) > 0);
        assertEquals(0, header(list, 1));
        assertEquals(0, header(list, 2));
        assertTrue(header(list, 3) > 0);

        // scrolled to the end, the next page is added below
        list.scrollBy(0, 100000);
        // The second page adds 4 rows, for 24 in all.
        rows(page, R.id.standarRecyclerView, 24);
        list.scrollBy(0, 100000);
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("唐山带钢基准价下调10元/吨，执行3460元/吨", text(last, R.id.messageTitle));
        // Loading more rows must not add a second header decoration to the list.
        assertEquals(1, list.getItemDecorationCount());
    }
}
