/*
 * Tests the account tab, hosted in a bare AppCompatActivity built per test. The header reads the
 * account's name, phone and salesman from SharedPreferencesUtil, which logIn fills. Each entry
 * starts its own screen, or the login screen for a guest. The customer-service dialog dials the
 * salesman or the hotline, and the recommended list under the header loads from TestServer.
 * EventbusBean events sent by post make the tab reload the list or repaint the header, and
 * closeHost destroys the host so the tab stops receiving them.
 */
package cyronor.tenx_steel.fragment;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestAccounts;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.activitys.informations.InformationDetailActivity;
import cyronor.tenx_steel.activitys.login.LoginActivity;
import cyronor.tenx_steel.activitys.mine.FeedbackActivity;
import cyronor.tenx_steel.activitys.mine.MineAttentionActivity;
import cyronor.tenx_steel.activitys.mine.MineSupplyDemandActivity;
import cyronor.tenx_steel.activitys.mine.PersonalCenterActivity;
import cyronor.tenx_steel.activitys.mine.SettingActivity;
import cyronor.tenx_steel.bean.EventbusBean;
import cyronor.tenx_steel.utils.Constant;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;

import static cyronor.tenx_steel.activitys.standard.Rows.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept in a field so closeHost can destroy the activity that openTab built.
     */
    private ActivityController<AppCompatActivity> host;

    @After
    public void closeHost() {
        // the tab stays registered with EventBus until its screen is destroyed
        if (host != null) {
            host.destroy();
        }
    }

    @Test
    public void theHeaderShowsTheAccountTheEntriesOpenTheirScreensAndAnArticleOpens() throws Exception {
        logIn("13709000001");
        View root = openTab();
        assertEquals("个人中心", text(root, R.id.top_title));
        assertEquals("张三", text(root, R.id.userName));
        assertEquals("13709000001", text(root, R.id.userPhone));
        assertEquals("13800138000", text(root, R.id.textTel));
        // Entries and screens are parallel arrays. The entry at index i must start the screen at
        // index i.
        int[] entries = {R.id.personalCenter, R.id.right_top_image, R.id.supply, R.id.attention, R.id.opinion};
        Class<?>[] screens = {PersonalCenterActivity.class, SettingActivity.class, MineSupplyDemandActivity.class,
                MineAttentionActivity.class, FeedbackActivity.class};
        for (int i = 0; i < entries.length; i++) {
            Screens.click(root.findViewById(entries[i]));
            // asSubclass narrows the class to an Activity type for Screens.started.
            Screens.started(host.get(), screens[i].asSubclass(android.app.Activity.class));
        }
        for (int hidden : new int[]{R.id.comment, R.id.permissions, R.id.meeting}) {
            // These three entries exist in the layout but are hidden.
            assertEquals(View.GONE, root.findViewById(hidden).getVisibility());
        }

        // the recommended articles (every article but flash news, newest first) under the header
        RecyclerView list = root.findViewById(R.id.recommendRecyclerView);
        // Without an item animator, a changed row is rebound in place, so getChildAt(1) reads the
        // updated row after idle.
        list.setItemAnimator(null);
        // One header row plus sixteen articles.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1 + 16);
        idle();
        // Child 0 is the header, so child 1 is the newest article.
        View row = list.getChildAt(1);
        assertEquals("明日钢市预测：螺纹钢价格或将窄幅偏强运行", text(row, R.id.recommentTitle));
        assertEquals("2026-12-17", text(row, R.id.recommentData));
        // The read count is recorded before the tap so the change after opening the article can be
        // checked.
        int reads = Integer.parseInt(text(row, R.id.recommendAmount));
        Screens.click(row);
        Intent article = Screens.started(host.get(), InformationDetailActivity.class);
        // The detail screen gets the article's id under this key, plus a tag marking where it came
        // from.
        assertEquals("2001", article.getStringExtra("mineRecommen"));
        assertEquals("tag", article.getStringExtra("tag"));
        idle();
        // Opening the article raises the shown count by 3. A row that showed 120 reads 123 after
        // idle.
        assertEquals(String.valueOf(reads + 3), text(list.getChildAt(1), R.id.recommendAmount));
    }

    @Test
    public void callTheSalesman() throws Exception {
        logIn("13709000002");
        // With the call permission granted, the dialog's confirm starts the call directly.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        View root = openTab();
        Screens.click(root.findViewById(R.id.customerService));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("联系您的业务员：王经理", text(dialog.getWindow().getDecorView(), R.id.alert_title));
        assertEquals("13800138000", text(dialog.getWindow().getDecorView(), R.id.alert_msg));
        dialog.findViewById(R.id.alert_positive).performClick();
        Intent call = shadowOf(host.get()).getNextStartedActivity();
        // ACTION_CALL with a tel: URI dials at once instead of opening the dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());
    }

    @Test
    public void loggedOutTheEntriesAskForALoginAndTheCallGoesToTheHotline() throws Exception {
        TestServer.get();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        View root = openTab();
        assertEquals("登录/注册", text(root, R.id.userName));
        // A guest's phone line is empty and the name line shows the login prompt.
        assertEquals("", text(root, R.id.userPhone));
        assertEquals("400-0000000", text(root, R.id.textTel));
        for (int entry : new int[]{R.id.personalCenter, R.id.supply, R.id.attention, R.id.opinion}) {
            Screens.click(root.findViewById(entry));
            // Each of these entries needs an account, so a guest is sent to the login screen every
            // time.
            Screens.started(host.get(), LoginActivity.class);
        }
        Screens.click(root.findViewById(R.id.right_top_image));
        // Settings is not gated and opens for a guest too.
        Screens.started(host.get(), SettingActivity.class);

        Screens.click(root.findViewById(R.id.customerService));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("联系客服专员", text(dialog.getWindow().getDecorView(), R.id.alert_title));
        assertEquals("400-0000000", text(dialog.getWindow().getDecorView(), R.id.alert_msg));
        dialog.findViewById(R.id.alert_positive).performClick();
        assertEquals("tel:400-0000000", shadowOf(host.get()).getNextStartedActivity().getDataString());
        // The confirm starts exactly one activity.
        assertNull(shadowOf(host.get()).getNextStartedActivity());
    }

    @Test
    public void aLoginReloadsTheListOnceAndAProfileChangeRepaintsTheHeader() throws Exception {
        View root = openTab();
        RecyclerView list = root.findViewById(R.id.recommendRecyclerView);
        // The list is first loaded as a guest, so a reload on login would duplicate rows if it
        // appended them.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1 + 16);
        logIn("13709000003");
        // The event posted after logging in is the one the tab answers by reloading.
        post(Constant.ONE_ZERO_ZERO_ONE);
        // The test waits until OkGo has no running calls, so any reload triggered by the event has
        // finished before counting.
        TestServer.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle();
        // Still one header and sixteen articles: the reload replaced the rows instead of adding to
        // them.
        assertEquals(1 + 16, list.getAdapter().getItemCount());
        assertEquals("张三", text(root, R.id.userName));

        SharedPreferencesUtil.put(app, "username", "李四", SharedPreferencesUtil.datastore);
        post(Constant.ONE_ZERO_ZERO_TWO);
        // The header is repainted synchronously when this event is posted and reads the stored
        // name again.
        assertEquals("李四", text(root, R.id.userName));
    }

    private static void post(int index) {
        EventbusBean bean = new EventbusBean();
        bean.setIndex(index);
        // Posted on the default bus, which delivers to the tab while it is registered.
        EventBus.getDefault().post(bean);
    }

    /** A logged-in account with what the login screen stores from it (name, salesman). */
    private void logIn(String tel) throws Exception {
        // Only the phone is passed, and the same password is used for each account.
        TestAccounts.logIn(app, tel, "abc123");
        SharedPreferencesUtil.put(app, "username", "张三", SharedPreferencesUtil.datastore);
        SharedPreferencesUtil.put(app, "salesman", "王经理", SharedPreferencesUtil.datastore);
        SharedPreferencesUtil.put(app, "salesman_tel", "13800138000", SharedPreferencesUtil.datastore);
    }

    private View openTab() {
        TestServer.get();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        MineFragment mine = new MineFragment();
        // commitNow builds the fragment's view at once, so getView below is not null.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        idle(); // the header is the list's first row
        return mine.getView();
    }

    private static String text(View parent, int id) {
        // Reads a TextView's text as a String. It throws if the id is missing or is not a
        // TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
