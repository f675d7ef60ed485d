/*
 * Drives the search screen against the shared test server. A saved history file supplies one tag,
 * and an empty search is refused with a toast. A keyword search lists two matching articles, hides
 * the history tags and puts the keyword in front of the stored history. Tapping a result row
 * starts the detail screen with that article's id. A second screen instance then shows that
 * tapping a history tag fills the box and runs the search, which ends on the no-result view.
 */
package cyronor.tenx_steel.activitys.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.activitys.informations.InformationDetailActivity;
import cyronor.tenx_steel.utils.SerachUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchForActivityTest {

    @Test
    public void keywordSearchListsMatchesKeepsHistoryAndOpensAnArticle() throws Exception {
        TestServer.get();
        // The history is written before the screen opens, so the single tag asserted two lines
        // below comes from this saved list.
        SerachUtils.getInstance().saveFile(Arrays.asList("铁矿"), "search_history");
        SearchForActivity activity = Screens.open(SearchForActivity.class);
        EditText keyword = activity.findViewById(R.id.search_edit);
        TagFlowLayout history = activity.findViewById(R.id.flowTagLayout);
        assertEquals(1, history.getChildCount());

        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        keyword.setText("冬储");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = activity.findViewById(R.id.searchRecyclerView);
        // With no item animator, rows are laid out without animation, so once the child count
        // reaches two the titles read at rows 0 and 1 are the final ones.
        results.setItemAnimator(null);
        TestServer.waitFor(() -> results.getChildCount() == 2);
        assertTrue(results.isShown());
        assertEquals("唐山地区钢厂冬储政策调查：多数钢厂暂未出台", title(results, 0));
        assertEquals("市场情报：华北地区建材冬储启动情况", title(results, 1));
        assertEquals(View.GONE, history.getVisibility());
        // The new keyword goes to the front and the older entry stays after it, so one search
        // turns the list ["铁矿"] into ["冬储", "铁矿"].
        assertEquals(Arrays.asList("冬储", "铁矿"), SerachUtils.getInstance().getSearchList("search_history"));

        Screens.click(results.getChildAt(0));
        assertEquals("2003", Screens.started(activity, InformationDetailActivity.class).getStringExtra("mineRecommen"));

        // a history tag searches again; nothing found shows the empty picture
        SerachUtils.getInstance().saveFile(Arrays.asList("不锈钢"), "search_history");
        // The history file was overwritten just before, so this new screen shows exactly one tag
        // and child 0 of its flow layout is that keyword.
        SearchForActivity again = Screens.open(SearchForActivity.class);
        Screens.click(((TagFlowLayout) again.findViewById(R.id.flowTagLayout)).getChildAt(0));
        assertEquals("不锈钢", ((EditText) again.findViewById(R.id.search_edit)).getText().toString());
        TestServer.waitFor(() -> again.findViewById(R.id.noResult).isShown());
    }

    /**
     * Reads the title of the row attached at a child position; child positions equal adapter
     * positions here only because the list has not been scrolled.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.recommentTitle)).getText().toString();
    }
}
