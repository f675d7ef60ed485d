/*
 * Tests the tabbed news screen, whose ViewPager holds fragment pages and opens on the page chosen
 * by the "code" extra: "快讯" opens page 0 and "聚焦" opens page 1. The flash test covers the day
 * headers, drawn as one item decoration, tap-to-expand rows, paging by scrolling until an empty
 * page, the share card and sheet, and a fresh reload when the page is left and re-entered. The
 * focus test covers sub-category tags that filter the list and rows that start the detail screen
 * with the article id and a "tag" extra. It also checks the report page's own tags and the search
 * button. Pages are reached through the pager's FragmentPagerAdapter; the helper reads getItem's
 * view, so it needs the already attached fragment back.
 */
package cyronor.tenx_steel.activitys.informations;

import android.app.Dialog;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.activitys.home.HomeScreens;
import cyronor.tenx_steel.activitys.home.SearchForActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InformationsActivityTest {

    @Before
    public void storageMounted() {
        // Each test starts with external storage reported as mounted, so code that checks
        // Environment's storage state before writing files, such as the share card, sees it
        // usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void flashNewsPagesGroupedByDayExpandAndShare() throws Exception {
        TestServer.get();
        InformationsActivity activity = Screens.open(InformationsActivity.class, "code", "快讯");
        ViewPager pager = activity.findViewById(R.id.informationViewPager);
        assertEquals(0, pager.getCurrentItem());
        RecyclerView list = page(pager, 0).findViewById(R.id.newsRecyclerView);
        list.setItemAnimator(null);
        // The first page holds 20 items. Rows are polled for separately, because the adapter count
        // can be set before layout attaches any row views.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 20);
        TestServer.waitFor(() -> list.getChildCount() > 0);
        View first = list.getChildAt(0);
        assertEquals("16:40", text(first, R.id.falshTime));
        assertTrue(text(first, R.id.falshContent).startsWith("【库存】本周35城螺纹钢社会库存"));
        // the day's header sits above the first row of each day
        assertTrue(first.getTop() > 0);
        assertEquals(1, list.getItemDecorationCount());

        // a tap shows the whole text, the next one folds it to four lines again
        TextView content = first.findViewById(R.id.falshContent);
        content.performClick();
        // Integer.MAX_VALUE max lines is the expanded state; the next tap restores the folded
        // limit of 4.
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());
        content.performClick();
        assertEquals(4, content.getMaxLines());

        // scrolled to the end, the next page comes; an empty third page ends it
        list.scrollBy(0, 100000);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 22);
        list.scrollBy(0, 100000);
        // the empty page's reply puts the date headers back
        TestServer.waitFor(() -> list.getItemDecorationCount() == 1);
        assertEquals(22, list.getAdapter().getItemCount());

        // the share card is written and the sheet offers the apps
        File card = Screens.shareCard();
        // The card file is deleted first, so a non-zero length after the share tap shows that this
        // tap wrote it.
        card.delete();
        first.findViewById(R.id.falshShare).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(card.length() > 0);
        sheet.findViewById(R.id.wechatShare).performClick();
        // Choosing an app in the sheet closes the sheet.
        assertFalse(sheet.isShowing());

        // away and back: the list starts again from its first page
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        // Leaving for page 1 and returning reloads page 0 from its first page, back to 20 items
        // with its one decoration.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(1, list.getItemDecorationCount());
    }

    @Test
    public void focusListFiltersBySubCategoryAndSearchOpens() throws Exception {
        TestServer.get();
        InformationsActivity activity = Screens.open(InformationsActivity.class, "code", "聚焦");
        ViewPager pager = activity.findViewById(R.id.informationViewPager);
        assertEquals(1, pager.getCurrentItem());
        View page = page(pager, 1);
        RecyclerView list = page.findViewById(R.id.focusTabRecycler);
        list.setItemAnimator(null);
        // Under the default tag the focus page lists six items, and its banner becomes visible
        // once its data arrives.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 6);
        TestServer.waitFor(() -> page.findViewById(R.id.smsConvenientBanner).getVisibility() == View.VISIBLE);
        TagFlowLayout tags = page.findViewById(R.id.tabsRecyclerView);
        // The flow layout holds four sub-category tags; tag index 2 filters the list to two items.
        assertEquals(4, tags.getChildCount());

        Screens.click(tags.getChildAt(2)); // 调查
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        TestServer.waitFor(() -> list.getChildCount() == 2);
        assertEquals("唐山地区钢厂冬储政策调查：多数钢厂暂未出台", text(list.getChildAt(0), R.id.recommentTitle));
        assertEquals("2026-12-16", text(list.getChildAt(0), R.id.recommentData));

        // a row opens the article; 明日预测 ones open as a document
        Screens.click(tags.getChildAt(1));
        // The count alone was already two under the previous tag, so the wait also needs the first
        // title to change to the new tag's prefix.
        TestServer.waitFor(() -> list.getChildCount() == 2
                && text(list.getChildAt(0), R.id.recommentTitle).startsWith("明日钢市预测"));
        Screens.click(list.getChildAt(0));
        android.content.Intent detail = Screens.started(activity, InformationDetailActivity.class);
        assertEquals("2001", detail.getStringExtra("mineRecommen"));
        assertEquals("tag", detail.getStringExtra("tag"));
        // After the article is opened, the row's read count is polled until it shows 159, so the
        // list reflects the read without leaving the page.
        TestServer.waitFor(() -> "159".equals(text(list.getChildAt(0), R.id.recommendAmount)));

        // every report opens as a document; 监测预警 lists its own report
        pager.setCurrentItem(3);
        // Page 3 is the report list, which shows five items before filtering and opens its first
        // row as document 4001 with the "tag" extra.
        RecyclerView reports = page(pager, 3).findViewById(R.id.focusTabRecycler);
        TestServer.waitFor(() -> reports.getAdapter().getItemCount() == 5 && reports.getChildCount() > 0);
        Screens.click(reports.getChildAt(0));
        detail = Screens.started(activity, InformationDetailActivity.class);
        assertEquals("4001", detail.getStringExtra("mineRecommen"));
        assertEquals("tag", detail.getStringExtra("tag"));
        // Tag index 3 on the report page narrows its list to the single monitoring report.
        Screens.click(((TagFlowLayout) page(pager, 3).findViewById(R.id.tabsRecyclerView)).getChildAt(3));
        TestServer.waitFor(() -> reports.getAdapter().getItemCount() == 1 && reports.getChildCount() == 1);
        assertEquals("监测预警：螺纹钢库存消费比处于安全区间", text(reports.getChildAt(0), R.id.recommentTitle));

        // 聚焦, left on 明日预测, shows 全部 again, and a pull keeps 全部
        pager.setCurrentItem(1);
        // Returning to page 1, left on another tag, shows the unfiltered six items again; the pull
        // below must keep that count.
        RecyclerView focus = page(pager, 1).findViewById(R.id.focusTabRecycler);
        TestServer.waitFor(() -> focus.getAdapter().getItemCount() == 6);
        ((TwinklingRefreshLayout) page(pager, 1).findViewById(R.id.focusRefreshLayout)).startRefresh();
        // startRefresh only begins the pull; settling lets the refresh and its reply finish before
        // the count is checked.
        HomeScreens.settle();
        assertEquals(6, focus.getAdapter().getItemCount());

        // The top-right image starts the search screen.
        Screens.click(activity, R.id.right_top_image);
        Screens.started(activity, SearchForActivity.class);
    }

    private static View page(ViewPager pager, int index) {
        // Reads the view of the fragment at that pager index; a fragment whose view is not created
        // yet would give null.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
