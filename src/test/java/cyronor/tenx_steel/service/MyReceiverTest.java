/*
 * Builds intents shaped like JPush broadcasts and passes them straight to MyReceiver.onReceive. It
 * then reads the activities the receiver starts from Robolectric's started-activity queue on the
 * shadow application. Foreground and background are set through the shadow ActivityManager:
 * appRunning adds one task for the app, and the background test empties the process list. Some
 * starts come from the receiver's timers, so next polls the queue for up to a given time. Because
 * each call takes one intent off the queue, tests that call it in sequence also check the order of
 * the screens.
 */
package cyronor.tenx_steel.service;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.activitys.DetailsActivity;
import cyronor.tenx_steel.activitys.JPushActivity;
import cyronor.tenx_steel.activitys.futures.FuturesActivity;
import cyronor.tenx_steel.activitys.informations.InformationDetailActivity;
import cyronor.tenx_steel.activitys.informations.InformationsActivity;
import cyronor.tenx_steel.activitys.sms.SmsActivity;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes arrive as the JPush service delivers them: its broadcast, sent to the app's receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Sets the action, the app package as category, the JSON payload under the EXTRA key, and
     * notification id 7. Calling onReceive directly bypasses broadcast delivery and any manifest
     * intent filter.
     */
    private void push(String action, String extraJson) {
        Intent intent = new Intent(action);
        intent.addCategory("cyronor.tenx_steel");
        intent.putExtra("cn.jpush.android.EXTRA", extraJson);
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        new MyReceiver().onReceive(app, intent);
    }

    private void notificationOpened(String extraJson) {
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", extraJson);
    }

    /** The app has a task of its own, as when it is running. */
    private void appRunning() {
        // Makes the activity manager report one task whose base activity belongs to this app. The
        // test that calls nothing here relies on no such task being present.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, SmsActivity.class);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    /** The next screen started, waiting up to the given time for the receiver's timers. */
    private Intent next(Class<?> screen, long waitMillis) throws InterruptedException {
        return next(screen.getName(), waitMillis);
    }

    /**
     * The do-while checks the queue at least once, so a wait of 0 demands that the start has
     * already happened. Otherwise it retries every 20 ms until the deadline, and fail throws on
     * timeout, so the null return is never reached.
     */
    private Intent next(String screen, long waitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMillis;
        do {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                // The first intent found must match the expected screen. A different screen
                // started earlier fails the test rather than being skipped.
                assertEquals(screen, intent.getComponent().getClassName());
                return intent;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        fail("no screen started: expected " + screen);
        return null;
    }

    /**
     * Tests AND the flags with this mask, so extra flags are allowed but both must be set. For
     * example, NEW_TASK alone gives 0x10000000 instead of 0x14000000 and fails.
     */
    private static final int NEW_TASK_CLEAR_TOP = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;

    @Test
    public void infoPushInTheForegroundPopsUpItsTitleWithALinkToTheArticle() throws Exception {
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED",
                "{\"id\":\"1\",\"bigClassId\":\"3\",\"infoId\":\"1003\",\"title\":\"5月下旬重点钢企粗钢日产环比下降\"}");

        // The activity manager is left in its default state, so the popup is expected at once,
        // with no wait.
        Intent popup = next(JPushActivity.class, 0);
        assertEquals(NEW_TASK_CLEAR_TOP, popup.getFlags() & NEW_TASK_CLEAR_TOP);
        // typeId carries the payload's "id", and infoId is later handed on to the article screen.
        assertEquals("1", popup.getStringExtra("typeId"));
        assertEquals("3", popup.getStringExtra("bigClassId"));
        assertEquals("1003", popup.getStringExtra("infoId"));

        JPushActivity screen = Screens.open(JPushActivity.class, popup);
        assertEquals("资讯推送", ((TextView) screen.findViewById(R.id.jpushTitle)).getText().toString());
        assertEquals("5月下旬重点钢企粗钢日产环比下降",
                ((TextView) screen.findViewById(R.id.jpushContent)).getText().toString());
        // Tapping the details link starts the article with infoId as mineRecommen and finishes the
        // popup.
        Screens.click(screen, R.id.jpushDetails);
        assertEquals("1003", Screens.started(screen, InformationDetailActivity.class).getStringExtra("mineRecommen"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFlashPushPopsUpWithoutTheDetailsLinkAndCloses() throws Exception {
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED",
                "{\"id\":\"1\",\"bigClassId\":\"1\",\"infoId\":\"1001\",\"title\":\"唐山普方坯出厂价上调20元/吨\"}");

        JPushActivity screen = Screens.open(JPushActivity.class, next(JPushActivity.class, 0));
        assertEquals("唐山普方坯出厂价上调20元/吨",
                ((TextView) screen.findViewById(R.id.jpushContent)).getText().toString());
        // For bigClassId 1, which the column list below names 快讯, the popup hides both the details
        // link and jpushView.
        assertEquals(View.GONE, screen.findViewById(R.id.jpushDetails).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.jpushView).getVisibility());
        Screens.click(screen, R.id.jpushClose);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPushReceivedInTheBackgroundOpensNothing() throws Exception {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list is the background condition here, so no popup may be queued.
        shadowOf(manager).setProcesses(Collections.emptyList());
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED",
                "{\"id\":\"1\",\"bigClassId\":\"3\",\"infoId\":\"1003\",\"title\":\"5月下旬重点钢企粗钢日产环比下降\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void registrationStoresThePushId() {
        Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION");
        intent.addCategory("cyronor.tenx_steel");
        intent.putExtra("cn.jpush.android.REGISTRATION_ID", "1a0018970a8b3c4d5e6");
        new MyReceiver().onReceive(app, intent);
        // The registration id is stored under "JpushId" in the datastore preferences.
        assertEquals("1a0018970a8b3c4d5e6",
                SharedPreferencesUtil.getString(app, "JpushId", SharedPreferencesUtil.datastore));
    }

    @Test
    public void openedSmsPushShowsTheSmsListThenTheAlertOnTop() throws Exception {
        appRunning();
        // An id of "0" marks an SMS push; sdate, info and pzname are expected to be copied into
        // the alert's extras.
        notificationOpened("{\"id\":\"0\",\"sdate\":\"2024-05-24 09:20:00\","
                + "\"info\":\"【螺纹钢·上海】上海螺纹钢HRB400E 20mm主流价3600元/吨\",\"pzname\":\"螺纹钢\"}");

        assertEquals(NEW_TASK_CLEAR_TOP, next(SmsActivity.class, 0).getFlags() & NEW_TASK_CLEAR_TOP);
        // The alert comes from a timer after SmsActivity, so the test waits up to 3000 ms for it.
        Intent details = next(DetailsActivity.class, 3000);
        assertEquals("2024-05-24 09:20:00", details.getStringExtra("detailsTime"));
        assertEquals("【螺纹钢·上海】上海螺纹钢HRB400E 20mm主流价3600元/吨", details.getStringExtra("detailsContent"));
        assertEquals("螺纹钢", details.getStringExtra("pzname"));
    }

    @Test
    public void openedInfoPushShowsTheColumnOfItsBigClassThenTheArticle() throws Exception {
        appRunning();
        String[] columns = {"快讯", "聚焦", "新闻", "报告"};
        for (int bigClass = 1; bigClass <= 4; bigClass++) {
            notificationOpened("{\"id\":\"1\",\"bigClassId\":\"" + bigClass + "\",\"infoId\":\"100" + bigClass
                    + "\",\"title\":\"资讯\"}");
            // bigClass indexes columns from 1. For example, bigClass 3 expects 新闻 as the list's
            // code and then article 1003.
            assertEquals(columns[bigClass - 1], next(InformationsActivity.class, 0).getStringExtra("code"));
            assertEquals("100" + bigClass, next(InformationDetailActivity.class, 3000).getStringExtra("mineRecommen"));
        }
    }

    @Test
    public void openedInfoPushOfAnotherClassShowsOnlyTheArticle() throws Exception {
        appRunning();
        notificationOpened("{\"id\":\"1\",\"bigClassId\":\"9\",\"infoId\":\"1009\",\"title\":\"资讯\"}");
        // bigClassId 9 is outside 1 to 4. If a column screen were started first, next would fail,
        // because it asserts on the first intent it finds.
        assertEquals("1009", next(InformationDetailActivity.class, 3000).getStringExtra("mineRecommen"));
    }

    @Test
    public void openedFuturesPushShowsTheFuturesMarket() throws Exception {
        appRunning();
        // An id of "2" marks a futures push.
        notificationOpened("{\"id\":\"2\"}");
        assertEquals(NEW_TASK_CLEAR_TOP, next(FuturesActivity.class, 0).getFlags() & NEW_TASK_CLEAR_TOP);
    }

    @Test
    public void openedPushWhileTheAppIsNotRunningLaunchesItFirst() throws Exception {
        notificationOpened("{\"id\":\"2\"}");
        // The launcher (WelcomeActivity, MAIN/LAUNCHER in the manifest) comes up first.
        next("cyronor.tenx_steel.activitys.WelcomeActivity", 0);
        // Nothing else is queued right after the launcher; the futures screen follows later,
        // within 6 seconds.
        assertNull(shadowOf(app).getNextStartedActivity());
        next(FuturesActivity.class, 6000);
    }
}
