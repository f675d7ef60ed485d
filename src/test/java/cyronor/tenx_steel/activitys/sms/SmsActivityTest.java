/*
 * Tests SmsActivity's two pager tabs against the test server: the newest-alerts tab with its
 * paging, date headers, details and sharing, and the mine tab, which needs a logged-in user. open
 * builds the activity through an ActivityController kept in a field, so that close can pause, stop
 * and destroy it after each test. list takes a tab's fragment from MineAttentionAdapter and waits
 * until its RecyclerView both shows rows and holds n items; text then reads a field of a laid-out
 * row.
 */
package cyronor.tenx_steel.activitys.sms;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestAccounts;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.activitys.DetailsActivity;
import cyronor.tenx_steel.activitys.login.LoginActivity;
import cyronor.tenx_steel.adapter.MineAttentionAdapter;
import cyronor.tenx_steel.bean.EventbusBean;
import cyronor.tenx_steel.utils.Constant;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsActivityTest {

    private ActivityController<SmsActivity> screen;
    private SmsActivity sms;

    private void open() {
        TestServer.get();
        // setup moves the activity through create, start and resume, and the controller is kept so
        // that close can end it.
        screen = Robolectric.buildActivity(SmsActivity.class).setup();
        sms = screen.get();
    }

    /** Closed, so its mine tab leaves EventBus before other tests post events. */
    @After
    public void close() {
        // The lifecycle steps run in this order: pause, stop, destroy.
        screen.pause().stop().destroy();
    }

    /** The list of the tab at this position, once it shows at least n rows. */
    private RecyclerView list(int tab, int n) throws Exception {
        ViewPager pager = sms.findViewById(R.id.smsViewPager);
        Fragment page = ((MineAttentionAdapter) pager.getAdapter()).getItem(tab);
        // The view may still be null before the fragment is created. A laid-out child is required
        // too (none when n is 0, since min(0,1) is 0); for n = 20 the list needs at least one
        // child and 20 items.
        Callable<Boolean> shown = () -> page.getView() != null
                && ((RecyclerView) page.getView().findViewById(R.id.newsRecyclerView)).getChildCount() >= Math.min(n, 1)
                && ((RecyclerView) page.getView().findViewById(R.id.newsRecyclerView)).getAdapter().getItemCount() >= n;
        TestServer.waitFor(shown);
        return page.getView().findViewById(R.id.newsRecyclerView);
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for positions that are not laid out, so only
        // visible rows can be read this way.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void newestAlertsArePagedUnderDateHeadersAndOpenTheirDetails() throws Exception {
        open();
        RecyclerView list = list(0, 20);
        // The first page holds exactly 20 alerts.
        assertEquals(20, list.getAdapter().getItemCount());
        // newest first; the banner ad of the list page is shown
        assertTrue(text(list, 0, R.id.smsContent).contains("螺纹钢2410收盘3712元/吨"));
        assertEquals("15:10", text(list, 0, R.id.smsTime));
        assertEquals(View.VISIBLE, sms.findViewById(R.id.smsConvenientBanner).getVisibility());
        // a date header above the first alert of a day only
        RecyclerView.LayoutManager lm = list.getLayoutManager();
        // The header is drawn as item decoration, so its presence shows as top decoration height
        // on a row.
        assertTrue(lm.getTopDecorationHeight(list.findViewHolderForAdapterPosition(0).itemView) > 0);
        assertEquals(0, lm.getTopDecorationHeight(list.findViewHolderForAdapterPosition(1).itemView));

        Screens.click(list.findViewHolderForAdapterPosition(0).itemView);
        // The intent that started the details screen carries the alert's time, variety and content
        // as extras.
        Intent details = Screens.started(sms, DetailsActivity.class);
        assertEquals("2024-05-24 15:10:00", details.getStringExtra("detailsTime"));
        assertEquals("螺纹钢期货", details.getStringExtra("pzname"));
        assertTrue(details.getStringExtra("detailsContent").contains("周线三连阳"));

        // scrolled to the end, the second page comes (the seed has 22 alerts)
        list.scrollToPosition(19);
        // Waiting for 22 items shows that the remaining two alerts of the seed were appended.
        list(0, 22);
    }

    @Test
    public void sharingAnAlertRendersItsCardAndOffersTheTargets() throws Exception {
        // With external storage reported mounted, the share card can be written to a file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();
        RecyclerView list = list(0, 1);
        File card = Screens.shareCard();
        // The card is deleted first, so isFile afterwards shows that this share wrote it.
        card.delete();
        Screens.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.smsShare));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertNotNull(share.findViewById(R.id.qqtShare));
        assertTrue(card.isFile());
        // no WeChat here: the share service answers that the app is not installed, the sheet closes
        share.findViewById(R.id.wechatShare).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void mineTabNeedsLoginAndListsTheSubscribedGroups() throws Exception {
        open();
        ((ViewPager) sms.findViewById(R.id.smsViewPager)).setCurrentItem(1);
        // Showing tab 1 without a login starts LoginActivity.
        Screens.started(sms, LoginActivity.class);
        // the tab's first (refused) load has ended: its refresh header is hidden again
        ViewPager pager = sms.findViewById(R.id.smsViewPager);
        ViewGroup refresh = ((MineAttentionAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.newsRefreshLayout);
        TestServer.waitFor(() -> refresh.getChildAt(0).getVisibility() == View.GONE);

        // logged in with the group 螺纹钢期货·收盘点评 (id 302): the login event reloads the tab
        String token = TestAccounts.logIn(RuntimeEnvironment.getApplication(), "13660000001", "abc123");
        // The ids string keeps its trailing comma, as in "302,".
        subscribe(token, "302,");
        EventbusBean login = new EventbusBean();
        login.setIndex(Constant.ONE_ZERO_ZERO_ONE);
        EventBus.getDefault().post(login);
        RecyclerView mine = list(1, 3);
        assertEquals(3, mine.getAdapter().getItemCount());
        assertTrue(text(mine, 0, R.id.smsContent).startsWith("【螺纹钢期货·收盘点评】"));

        // a row tapped while a pull's reload is on its way opens nothing; the reload then shows the rows
        View row = mine.getChildAt(0);
        ((TwinklingRefreshLayout) refresh).startRefresh();
        // The main looper is run one task at a time until the reload has emptied the adapter,
        // which catches the moment the rows are gone and the new ones have not arrived.
        while (mine.getAdapter().getItemCount() > 0) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        row.performClick();
        // The tap made in that moment must start no activity.
        assertNull(shadowOf(sms).getNextStartedActivity());
        // Once the reload finishes, the same three rows are back.
        assertEquals(3, list(1, 3).getAdapter().getItemCount());
    }

    private static void subscribe(String token, String ids) throws Exception {
        // NO_PROXY makes the client connect straight to the test server, whatever proxy the system
        // sets.
        OkHttpClient client = new OkHttpClient.Builder().proxy(java.net.Proxy.NO_PROXY).build();
        // The subscription is posted as JSON, {"ids":"302,"}, with the login token in a header.
        Request request = new Request.Builder().url(TestServer.get().baseUrl() + "/tenxSteel/v1/message/classifications")
                .header("token", token)
                .post(RequestBody.create(MediaType.get("application/json"), "{\"ids\":\"" + ids + "\"}")).build();
        // execute is synchronous, so the subscription is stored before the login event is posted;
        // closing the response frees the connection.
        client.newCall(request).execute().close();
    }
}
