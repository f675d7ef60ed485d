/*
 * Two tests on StandardPriceActivity's supply list against the test server. The first pages the
 * list, then filters it through the variety popup's three columns and the city popup's two, and
 * checks the filtered rows and both popups' history. It also checks the "全部" row and, after
 * posting an offer, the province count. The second checks that posting an offer from page two
 * brings back page one. popup idles and returns the latest popup's content; Rows.row binds rows
 * through the adapter, so rows below the edge can be read too.
 */
package cyronor.tenx_steel.activitys.standard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;

import static cyronor.tenx_steel.activitys.standard.Rows.idle;
import static cyronor.tenx_steel.activitys.standard.Rows.row;
import static cyronor.tenx_steel.activitys.standard.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StandardPriceActivityTest {

    @Test
    public void browsePagesThenFilterByVarietyAndCityWithHistory() throws Exception {
        TestServer.get();
        StandardPriceActivity market = Screens.open(StandardPriceActivity.class);
        assertEquals("供求报价", text(market.findViewById(R.id.title_item), R.id.top_title));
        RecyclerView list = (RecyclerView) market.findViewById(R.id.supplyRecyclerView);
        // Without an item animator, changes to the list apply at once, with no animating children
        // lingering in the layout.
        list.setItemAnimator(null);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Scrolling to the last of the 20 rows loads the next page, so the count goes above 20.
        list.scrollToPosition(19);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 20);

        // variety popup: first column from bs/pzs, 螺纹钢 under 建筑钢材, then its leaf
        Screens.click(market, R.id.supplyTypeNameLayout);
        View pop = popup();
        RecyclerView parents = (RecyclerView) pop.findViewById(R.id.parentRecyclerView);
        RecyclerView children = (RecyclerView) pop.findViewById(R.id.childtRecyclerView);
        RecyclerView leaves = (RecyclerView) pop.findViewById(R.id.grandsonRecyclerView);
        // The first column holds four categories, and the second holds the two children of the
        // category selected first.
        TestServer.waitFor(() -> parents.getChildCount() == 4 && children.getChildCount() == 2);
        assertEquals("螺纹钢", ((TextView) children.getChildAt(0)).getText().toString());
        children.getChildAt(0).performClick();
        // Idling lets the leaf column lay out after the child is clicked, so getChildAt(0) exists.
        idle();
        leaves.getChildAt(0).performClick();
        assertEquals("HRB400E螺纹钢", ((TextView) market.findViewById(R.id.supplyTypeName)).getText().toString());
        // the filter starts again at page 1: the five HRB400E offers
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 5);
        for (int i = 0; i < 5; i++) {
            // row() binds each position itself, so all five offers are checked, even those off
            // screen.
            assertEquals("HRB400E螺纹钢", text(row(list, i), R.id.item_supply_type_product));
        }

        // city popup from area.json: 河北省, then 唐山市
        Screens.click(market, R.id.supplyTypeAddressLayout);
        pop = popup();
        ((RecyclerView) pop.findViewById(R.id.parentRecyclerView)).getChildAt(0).performClick();
        idle();
        ((RecyclerView) pop.findViewById(R.id.childtRecyclerView)).getChildAt(1).performClick();
        assertEquals("唐山市", ((TextView) market.findViewById(R.id.supplyTypeAddress)).getText().toString());
        // Two offers match the city filter.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // newest first: the offer of 12-08 before that of 12-01
        View first = row(list, 0);
        assertEquals("郭亮|唐山市丰南钢材物流有限公司", text(first, R.id.item_supply_type_name));
        assertEquals("2026-12-08", text(first, R.id.item_supply_type_time));
        assertEquals("3630元/吨", text(first, R.id.item_supply_type_price_info));
        assertEquals("350吨", text(first, R.id.item_supply_type_amount_info));
        assertEquals("荣信", text(first, R.id.item_supply_type_address_info));
        // The label and its value are separate views.
        assertEquals("规格：", text(first, R.id.item_supply_type_specification));
        assertEquals("16mm", text(first, R.id.item_supply_type_specification_info));
        assertEquals("河北省唐山市", text(first, R.id.item_supply_type_location_text));
        assertEquals("张伟|唐山市瑞丰钢铁贸易有限公司", text(row(list, 1), R.id.item_supply_type_name));

        // both picks are kept in the popups' history
        Screens.click(market, R.id.supplyTypeNameLayout);
        pop = popup();
        // its categories come before the popup is opened again, or both answers fill the list
        RecyclerView listed = (RecyclerView) pop.findViewById(R.id.parentRecyclerView);
        TestServer.waitFor(() -> listed.getChildCount() == 4);
        RecyclerView history = (RecyclerView) pop.findViewById(R.id.historyRecyclerView);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("HRB400E螺纹钢", ((TextView) history.getChildAt(0)).getText().toString());
        Screens.click(market, R.id.supplyTypeAddressLayout);
        // The city popup keeps its own history, headed by the city picked last.
        history = (RecyclerView) popup().findViewById(R.id.historyRecyclerView);
        assertEquals("唐山市", ((TextView) history.getChildAt(0)).getText().toString());

        // a category's "全部" row heads its second column and leaves the third empty
        Screens.click(market, R.id.supplyTypeNameLayout);
        pop = popup();
        RecyclerView categories = (RecyclerView) pop.findViewById(R.id.parentRecyclerView);
        TestServer.waitFor(() -> categories.getChildCount() == 4);
        categories.getChildAt(0).performClick();
        idle();
        TextView all = (TextView) ((RecyclerView) pop.findViewById(R.id.childtRecyclerView)).getChildAt(0);
        assertEquals("全部", all.getText().toString());
        all.performClick();
        idle();
        // After "全部" the third column's adapter holds no items.
        assertEquals(0, ((RecyclerView) pop.findViewById(R.id.grandsonRecyclerView)).getAdapter().getItemCount());

        // after posting an offer the city picker lists each of area.json's five provinces once
        Rows.postAnOffer(market);
        Screens.click(market, R.id.supplyTypeAddressLayout);
        assertEquals(5, ((RecyclerView) popup().findViewById(R.id.parentRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void afterPostingAnOfferFromFurtherDownTheListShowsItsFirstPageAgain() throws Exception {
        TestServer.get();
        StandardPriceActivity market = Screens.open(StandardPriceActivity.class);
        RecyclerView list = (RecyclerView) market.findViewById(R.id.supplyRecyclerView);
        list.setItemAnimator(null);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // The first row's name is kept, so it can be compared after the reload.
        String first = text(row(list, 0), R.id.item_supply_type_name);
        list.scrollToPosition(19);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 20);

        Rows.postAnOffer(market);
        // Waiting for more than one item and then idling lets the reload settle; exactly 20 shows
        // that page one replaced the two loaded pages.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 1);
        idle();
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(first, text(row(list, 0), R.id.item_supply_type_name));
    }

    private static View popup() {
        idle();
        // The application shadow returns the popup shown most recently, and the idle before it
        // lets a popup opened by a click appear.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
