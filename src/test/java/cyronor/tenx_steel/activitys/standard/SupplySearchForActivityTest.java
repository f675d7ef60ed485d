/*
 * Tests the supply and demand search screen. The keyboard's search action on the keyword field
 * sends the search to TestServer and fills the result list with offer rows. The keyword is also
 * stored, so it appears as the first history tag when the screen opens again. An empty keyword
 * only shows a prompt toast.
 */
package cyronor.tenx_steel.activitys.standard;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;

import static cyronor.tenx_steel.activitys.standard.Rows.idle;
import static cyronor.tenx_steel.activitys.standard.Rows.row;
import static cyronor.tenx_steel.activitys.standard.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplySearchForActivityTest {

    @Test
    public void searchListsTheMatchingOffersAndKeepsTheKeyword() throws Exception {
        TestServer.get();
        SupplySearchForActivity search = Screens.open(SupplySearchForActivity.class);
        assertEquals("搜供求", ((EditText) search.findViewById(R.id.search_edit)).getHint().toString());
        Screens.type(search, R.id.search_edit, "热卷");
        ((EditText) search.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.searchRecyclerView);
        // Three offers in the test data match this keyword.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(list.isShown());
        for (int i = 0; i < 3; i++) {
            // Each matching offer's product name ends with the keyword.
            assertTrue(text(row(list, i), R.id.item_supply_type_product).endsWith("热卷"));
        }
        assertEquals("何平|无锡市东方钢板加工有限公司", text(row(list, 0), R.id.item_supply_type_name));

        // the keyword is a history tag when the screen opens again
        search.finish();
        SupplySearchForActivity again = Screens.open(SupplySearchForActivity.class);
        idle();
        ViewGroup tags = (ViewGroup) again.findViewById(R.id.flowTagLayout);
        // The most recent keyword is the first tag.
        assertEquals("热卷", text(tags.getChildAt(0), R.id.tv_tag));
    }

    @Test
    public void anEmptyKeywordAsksForOne() {
        TestServer.get();
        SupplySearchForActivity search = Screens.open(SupplySearchForActivity.class);
        ((EditText) search.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
    }
}
