/*
 * Tests the three user notice fragments, each hosted in a plain activity after a test account logs
 * in. All three list their notices in the same RecyclerView id, under date headers. Deleting a
 * notice (a swipe left, then the 删除 button) has the server remove it only for that user, and the
 * removal holds when the page is opened again. The last test checks two failure cases: the
 * server's login message when the token is unknown, and a row kept on a second page when its
 * delete fails.
 */
package cyronor.tenx_steel.fragment.news;

import android.app.Application;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.TestAccounts;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.application.MyApplication;

import static cyronor.tenx_steel.fragment.news.MessageLists.content;
import static cyronor.tenx_steel.fragment.news.MessageLists.delete;
import static cyronor.tenx_steel.fragment.news.MessageLists.header;
import static cyronor.tenx_steel.fragment.news.MessageLists.host;
import static cyronor.tenx_steel.fragment.news.MessageLists.rows;
import static cyronor.tenx_steel.fragment.news.MessageLists.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 期货提醒, 活动消息 and 系统通知: the user's notices by type under date headers, swiped away one by
 * one (news/messages, news/removeNews).
 */
@RunWith(RobolectricTestRunner.class)
public class UserMessagesTest {

    /**
     * All three fragments use the same RecyclerView id, so one constant serves them all.
     */
    private static final int LIST = R.id.messageRecyclerView;

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void futuresRemindersShowAndASwipedAwayOneStaysDeletedForThatUserOnly() throws Exception {
        TestServer.get();
        TestAccounts.logIn(app, "13690000201", "abc123");
        RecyclerView list = rows(host(new FuturesAttentionFragment()), LIST, 5);
        assertEquals("14:55", text(list.getChildAt(0), R.id.messageTime));
        assertEquals("螺纹钢主力合约RB2505收盘3352元/吨，日内涨幅1.82%，已达到您设置的提醒条件。",
                text(list.getChildAt(0), R.id.messageTitle));
        // Rows 0 and 1 share a date, so only row 0 carries a header, and row 2 starts a new date.
        assertTrue(header(list, 0) > 0);
        assertEquals(0, header(list, 1));
        assertTrue(header(list, 2) > 0);

        delete(list, 0);
        // The row is gone once the server has answered and the list has shrunk from 5 to 4.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 4);
        // The next reminder has moved up to index 0.
        assertEquals("10:30", text(list.getChildAt(0), R.id.messageTime));

        // opened again the reminder stays gone; another user still has it
        rows(host(new FuturesAttentionFragment()), LIST, 4);
        // A second account still has all five reminders, so the delete applied only to the first
        // user.
        TestAccounts.logIn(app, "13690000202", "abc123");
        rows(host(new FuturesAttentionFragment()), LIST, 5);
    }

    @Test
    public void activityMessagesShowTitlePictureAndTextATapShowsTheLinkAndOneCanBeDeleted() throws Exception {
        TestServer.get();
        TestAccounts.logIn(app, "13690000203", "abc123");
        RecyclerView list = rows(host(new ActionMessageFragment()), LIST, 4);
        assertEquals("2025中国钢铁产业链春季峰会报名开启", text(list.getChildAt(0), R.id.item_message_title));
        assertEquals("09:00", text(list.getChildAt(0), R.id.item_message_time));
        assertTrue(text(list.getChildAt(0), R.id.expandable_text).startsWith("4月12日-13日在上海举办"));

        content(list, 0).performClick();
        // A tap on a message that has a link shows that link as a toast.
        assertEquals("http://www.example.com/meeting/2025spring", ShadowToast.getTextOfLatestToast());
        content(list, 1).performClick();   // no link: nothing shown
        assertEquals(1, ShadowToast.shownToastCount());

        delete(list, 1);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The message that was at index 2 has moved up to index 1.
        assertEquals("系统维护通知", text(list.getChildAt(1), R.id.item_message_title));
        // A freshly hosted page also shows 3, so the delete was kept on the server.
        rows(host(new ActionMessageFragment()), LIST, 3);

        // at the end of the list the next page is empty: the date headers stay
        list.scrollToPosition(2);
        // An empty next page must leave the single date-header decoration in place, with a header
        // still on row 0.
        TestServer.waitFor(() -> list.getItemDecorationCount() == 1 && header(list, 0) > 0);
    }

    @Test
    public void systemNoticesShowTimeAndTextAndATappedOneTurnsGrey() throws Exception {
        TestServer.get();
        TestAccounts.logIn(app, "13690000204", "abc123");
        RecyclerView list = rows(host(new SystemMessageFragment()), LIST, 4);
        assertEquals("09:00", text(list.getChildAt(0), R.id.messageTime));
        TextView notice = list.getChildAt(2).findViewById(R.id.messageTitle);
        assertTrue(notice.getText().toString().startsWith("为提升服务质量，系统将于3月20日凌晨"));

        notice.performClick();
        // After the tap, the title text turns to the grey #959596.
        assertEquals(Color.parseColor("#959596"), notice.getCurrentTextColor());
    }

    @Test
    public void withoutALoginTheServersMessageIsShownAndARowGoneElsewhereStays() throws Exception {
        TestServer.get();
        // A token the server does not know stands in for a missing login.
        MyApplication.map.put("token", "no-such-token");
        host(new SystemMessageFragment());
        TestServer.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        // the same notice open on two pages: deleted on one, the other's delete fails and its row stays
        TestAccounts.logIn(app, "13690000205", "abc123");
        RecyclerView first = rows(host(new FuturesAttentionFragment()), LIST, 5);
        // Two pages are open on the same account, so both show the same five reminders.
        RecyclerView second = rows(host(new FuturesAttentionFragment()), LIST, 5);
        delete(first, 0);
        TestServer.waitFor(() -> first.getAdapter().getItemCount() == 4);
        // The second delete targets a notice the server has already removed.
        delete(second, 0);
        // There is no state change to wait for, so the loop sleeps and drains the main looper to
        // let any reply arrive.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(5, second.getAdapter().getItemCount());
    }
}
