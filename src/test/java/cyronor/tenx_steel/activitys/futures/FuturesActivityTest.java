/*
 * Tests the futures board. The first page lists a variety's contracts, main contract first. A tab
 * switches variety, and the column popup swaps the price column for the opening price. Tapping the
 * main contract opens its web page with code and name. A second test shows that the customize icon
 * sends a logged-out user to login. cell reads one text view of a row by adapter position.
 */
package cyronor.tenx_steel.activitys.futures;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.activitys.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FuturesActivityTest {

    private static String cell(RecyclerView list, int row, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // first wait for the rows to appear.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void boardShowsEachVarietysContractsWithTheChosenColumns() throws Exception {
        TestServer.get();
        FuturesActivity futures = Screens.open(FuturesActivity.class);
        View page = ((ViewPager) futures.findViewById(R.id.futuresViewPager)).getChildAt(0);
        RecyclerView list = page.findViewById(R.id.futureRecyclerView);
        // Without an item animator, rows being removed do not linger as extra children, so
        // getChildCount equals the rows shown.
        list.setItemAnimator(null);
        // Four rows are expected: the main contract followed by the monthly contracts.
        TestServer.waitFor(() -> list.getChildCount() == 4);
        // 螺纹钢: the main contract first, then the months
        assertEquals("螺纹钢主力", cell(list, 0, R.id.futureName));
        assertEquals("3712", cell(list, 0, R.id.futurePrice));
        assertEquals("+0.46%", cell(list, 0, R.id.futureRang));
        assertEquals("1286500", cell(list, 0, R.id.futureDealCount));
        assertEquals("螺纹钢2407", cell(list, 1, R.id.futureName));

        // 热轧卷板, shown with the opening price
        ((ViewGroup) page.findViewById(R.id.futuresTabs)).getChildAt(1).performClick();
        // The old variety also had four rows, so the first name is checked too, to be sure the new
        // answer has arrived.
        TestServer.waitFor(() -> list.getChildCount() == 4 && "热轧卷板主力".equals(cell(list, 0, R.id.futureName)));
        page.findViewById(R.id.newestPrice).performClick();
        // The popup is taken from Robolectric's record of the latest popup window shown in the
        // application.
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = choices.getContentView().findViewById(R.id.popuFutureRecyclerView);
        TestServer.waitFor(() -> rows.getChildCount() == 4);
        // Row 1 of the four choices is the opening-price column, as the header check below
        // confirms.
        rows.getChildAt(1).performClick();
        // The price column refreshes asynchronously, so the test waits for the opening price 3840
        // to replace the latest price.
        TestServer.waitFor(() -> "3840".equals(cell(list, 0, R.id.futurePrice)));
        assertEquals("开盘价", ((TextView) page.findViewById(R.id.futureNewestPrice)).getText().toString());

        // a main contract opens its page
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent contract = Screens.started(futures, FuturesWebViewActivity.class);
        assertEquals("HC", contract.getStringExtra("code"));
        assertEquals("热轧卷板主力", contract.getStringExtra("name"));
    }

    @Test
    public void customizingNeedsLogin() {
        TestServer.get();
        FuturesActivity futures = Screens.open(FuturesActivity.class);
        // Screens.click waits out the double-click guard before tapping.
        Screens.click(futures, R.id.right_top_image);
        Screens.started(futures, LoginActivity.class);
    }
}
