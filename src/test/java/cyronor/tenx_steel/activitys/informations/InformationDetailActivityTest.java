/*
 * Tests the article detail screen and its comment list against the test server; each test opens an
 * article through the "mineRecommen" extra. Assertions cover both the views and the server's own
 * records. Those records are read back with a separate OkHttp client: `get` builds the request,
 * adds a "token" header when one is given, and parses the JSON body. The app's own requests run on
 * OkGo's dispatcher and deliver their answers on the main looper. So `idleUntilAnswered` runs
 * before reading server state, or before asserting that a reply changed nothing on screen. The
 * tests check that likes, follows and comments need a login or a device id, can be taken back, and
 * are not counted twice.
 */
package cyronor.tenx_steel.activitys.informations;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Proxy;
import java.nio.file.Files;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestAccounts;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.activitys.login.LoginActivity;
import cyronor.tenx_steel.utils.DialogLoadUtils;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InformationDetailActivityTest {

    /**
     * Proxy.NO_PROXY makes these direct reads connect straight to the server's base URL whatever
     * proxy settings the environment has; being static, one client serves every test.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build();
    /**
     * Robolectric's application context, used for the cache directory, the preference store and
     * logging in test accounts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anArticleShowsItsTextRelatedReadingTextSizesAndShareSheet() throws Exception {
        InformationDetailActivity activity = openArticle("3003");
        assertEquals("新闻-宏观", text(activity, R.id.top_title));
        assertEquals("2026-12-16 08:00:00", text(activity, R.id.informationTime));
        WebView page = activity.findViewById(R.id.informationTextContent);
        // getLastLoadData is the Robolectric shadow's record of the HTML last passed to the
        // WebView, so the article body is checked without rendering it.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("<p>国家统计局数据显示，11月制造业采购经理指数"));
        assertEquals(View.GONE, activity.findViewById(R.id.pdfLinerLay).getVisibility());
        RecyclerView related = activity.findViewById(R.id.informationRecycler);
        // The related-reading list is filled by its own request, so it is polled until its single
        // row is attached rather than read right after opening.
        TestServer.waitFor(() -> related.getChildCount() == 1);
        assertEquals("专项债提前下达，明年一季度基建有望发力",
                ((TextView) related.getChildAt(0).findViewById(R.id.recommentTitle)).getText().toString());
        // opening counts three reads on the server
        TestServer.waitFor(() -> "368".equals(get("/tenxSteel/v1/info/getInfoDataById/3003", null)
                .getJSONObject("data").getString("clicknum")));

        Screens.click(activity, R.id.informationTextSize);
        ShadowDialog.getLatestDialog().findViewById(R.id.largerText).performClick();
        // The size dialog is fetched as the latest shown dialog, so the click before must have
        // opened it; its larger-text choice sets the WebView's text zoom to 150.
        assertEquals(150, page.getSettings().getTextZoom());

        Screens.click(activity, R.id.informationShare);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertNotNull(sheet.findViewById(R.id.urlShare));

        Screens.click(related.getChildAt(0));
        assertEquals("3004", Screens.started(activity, InformationDetailActivity.class).getStringExtra("mineRecommen"));
        // Opening a related article starts a new detail screen for id 3004 and finishes this one
        // rather than leaving it underneath.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReportIsDownloadedAsPdfBehindTheLoadingDialog() throws Exception {
        TestServer.get();
        // Unlike openArticle, this passes a "tag" extra, as the focus list does for documents, and
        // waits on the category title instead of the article title.
        InformationDetailActivity activity = Screens.open(InformationDetailActivity.class, "mineRecommen", "4001", "tag", "tag");
        TestServer.waitFor(() -> "报告-指数报告".equals(text(activity, R.id.top_title)));
        // A report shows no WebView text; its document pager is looked up by id and polled until
        // it exists.
        assertEquals(View.GONE, activity.findViewById(R.id.informationTextContent).getVisibility());
        TestServer.waitFor(() -> activity.findViewById(R.id.pdffViewPager) != null);
        // the loading dialog was shown while the file came, and is gone now
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        // Index 0 is the earliest dialog shown during this test, so it must be the loading dialog;
        // that it is no longer showing means it was dismissed after the download.
        assertTrue(loading instanceof DialogLoadUtils);
        assertFalse(loading.isShowing());
        // The file is stored in the app's cache directory under the report id, here 4001.pdf, and
        // its first four bytes must be the ASCII "%PDF" signature every PDF begins with.
        byte[] pdf = Files.readAllBytes(new File(app.getCacheDir(), "4001.pdf").toPath());
        assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));
        // the paging hint shows the first time only, and a tap hides it
        View hint = activity.findViewById(R.id.handLayout);
        // This is the first open in a fresh test, so the paging hint is visible; one tap on it
        // sets it to GONE.
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void aLikeCountsForThisDeviceAndCanBeTakenBack() throws Exception {
        // A fixed AndroidId is stored before the screen opens, giving the like a known device
        // identity. The same string is later sent as the "token" header so the server returns this
        // device's like record.
        SharedPreferencesUtil.put(app, "AndroidId", "device-1365-like", SharedPreferencesUtil.datastore);
        InformationDetailActivity activity = openArticle("3005");
        TextView count = activity.findViewById(R.id.informationZanCount);
        // Article 3005 starts at 11 likes, so one like must show 12 and taking it back must return
        // to 11.
        assertEquals("11", count.getText().toString());

        Screens.click(activity, R.id.informationZan);
        TestServer.waitFor(() -> "12".equals(count.getText().toString()));
        // The count on screen may be updated before the request ends, so the dispatcher must empty
        // before the server is queried directly.
        idleUntilAnswered();
        JSONObject liked = get("/tenxSteel/v1/info/getInfoDataById/3005", "device-1365-like").getJSONObject("data");
        // While this device's like stands, the record fetched with its id names the article and
        // carries the raised count.
        assertEquals("3005", liked.getString("infoId"));
        assertEquals("12", liked.getString("thumbnum"));

        Screens.click(activity, R.id.informationZan);
        TestServer.waitFor(() -> "11".equals(count.getText().toString()));
        idleUntilAnswered();
        // After the like is taken back, the same query gives an empty infoId, which the test takes
        // as no like record left for this device.
        assertEquals("", get("/tenxSteel/v1/info/getInfoDataById/3005", "device-1365-like").getJSONObject("data").getString("infoId"));
    }

    @Test
    public void followingCommentingAndTheCommentListNeedALogin() throws Exception {
        InformationDetailActivity activity = openArticle("3002");
        // No login is stored in this test, so each of the three buttons must start LoginActivity;
        // Screens.started is checked after each click, not once for all.
        for (int id : new int[]{R.id.informationAttention, R.id.informationComment, R.id.informationPinglun}) {
            Screens.click(activity, id);
            Screens.started(activity, LoginActivity.class);
        }
        // No dialog of any kind was shown, so the comment box never opened without a login.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void followThenUnfollow() throws Exception {
        // logIn returns the token the server issued; it is passed as the header when reading this
        // account's follow list.
        String token = TestAccounts.logIn(app, "13650000001", "abc123");
        InformationDetailActivity activity = openArticle("3002");

        Screens.click(activity, R.id.informationAttention);
        TestServer.waitFor(() -> followed(token).length() == 1);
        assertEquals(3002, followed(token).getJSONObject(0).getInt("id"));
        // The follow's answer is allowed to reach the screen before the second tap, so that tap
        // starts from the followed state and unfollows.
        idleUntilAnswered();

        Screens.click(activity, R.id.informationAttention);
        TestServer.waitFor(() -> followed(token).length() == 0);
    }

    @Test
    public void aCommentIsPostedShownAndStored() throws Exception {
        TestAccounts.logIn(app, "13650000002", "abc123");
        InformationDetailActivity activity = openArticle("3001");
        // 最新评论 lists the article's comments from the server, newest first
        RecyclerView comments = activity.findViewById(R.id.informationCommentRecycler);
        // Article 3001 starts with two stored comments, so a successful post must bring the list
        // to three.
        TestServer.waitFor(() -> comments.getChildCount() == 2);
        assertEquals("年底了，钢厂还是要控制产量。", text(comments.getChildAt(0), R.id.itemCommentContent));

        Screens.click(activity, R.id.informationComment);
        // dialog_common_right is the dialog's send button; pressed with an empty box, it only
        // shows the empty-comment toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_right).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());

        Screens.click(activity, R.id.informationComment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.commentEdit)).setText("库存下降，价格有支撑");
        // The counter shows typed characters over a 200 limit; "库存下降，价格有支撑" is 4 + 1 + 5 = 10
        // characters, giving "10/200".
        assertEquals("10/200", ((TextView) dialog.findViewById(R.id.textCount)).getText().toString());
        dialog.findViewById(R.id.dialog_common_right).performClick();
        assertFalse(dialog.isShowing());
        TestServer.waitFor(() -> "发评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the post the list is polled up to three rows; the posted text lands at index 2,
        // with the poster's phone number as its account.
        TestServer.waitFor(() -> comments.getChildCount() == 3);
        assertEquals("库存下降，价格有支撑", text(comments.getChildAt(2), R.id.itemCommentContent));
        assertEquals("13650000002", text(comments.getChildAt(2), R.id.itemCommentAccount));

        // On the server side, the first reply on page 1 for article 3001 must be the new comment,
        // stored with the poster's phone number.
        JSONObject stored = get("/tenxSteel/v1/info/infoReply/3001?page=1", null).getJSONArray("data").getJSONObject(0);
        assertEquals("库存下降，价格有支撑", stored.getString("info"));
        assertEquals("13650000002", stored.getString("tel"));
    }

    @Test
    public void aDraftLeftByTappingOutsideTheCommentBoxIsNotPostedLater() throws Exception {
        TestAccounts.logIn(app, "13650000004", "abc123");
        InformationDetailActivity activity = openArticle("3002");
        Screens.click(activity, R.id.informationComment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.commentEdit)).setText("草稿，还没想好");
        // cancel() is what a tap outside a cancelable dialog triggers, so the box closes without
        // sending.
        dialog.cancel();

        Screens.click(activity, R.id.informationComment);
        Dialog again = ShadowDialog.getLatestDialog();
        // The reopened box is empty, so the cancelled draft is not carried into the next dialog.
        assertEquals("", ((TextView) again.findViewById(R.id.commentEdit)).getText().toString());
        again.findViewById(R.id.dialog_common_right).performClick();
        // If a send had gone out, its reply arrives before the toast and the server are checked,
        // so a stray post cannot slip past the assertions.
        idleUntilAnswered();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        // Article 3002 must have no stored replies at all, which covers both the draft and the
        // empty send.
        assertEquals(0, get("/tenxSteel/v1/info/infoReply/3002?page=1", null).getJSONArray("data").length());
    }

    @Test
    public void theCommentListShowsCommentsAndLikesEachOnce() throws Exception {
        TestAccounts.logIn(app, "13650000003", "abc123");
        InformationDetailActivity detail = openArticle("2003");
        Screens.click(detail, R.id.informationPinglun);
        Intent next = Screens.started(detail, InformationCommentListActivity.class);
        // The intent the detail screen started is reused to open the list screen, so the list
        // receives exactly the extras the detail screen sent.
        InformationCommentListActivity activity = Screens.open(InformationCommentListActivity.class, next);
        assertEquals("评论列表", text(activity, R.id.top_title));
        RecyclerView list = activity.findViewById(R.id.commentListRecycler);
        TestServer.waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("13900003333", text(row, R.id.itemCommentListName));
        assertEquals("今年冬储价格确实偏高，观望为主。", text(row, R.id.itemCommentListContent));
        TextView count = row.findViewById(R.id.itemCommentListCount);
        assertEquals("5", count.getText().toString());

        Screens.click(row.findViewById(R.id.dianZanLayout));
        TestServer.waitFor(() -> "6".equals(count.getText().toString()));
        // A like both raises the count from 5 to 6 and draws it in the liked colour #134a82.
        assertEquals(Color.parseColor("#134a82"), count.getCurrentTextColor());
        // a second like by the same user is refused and changes nothing
        Screens.click(row.findViewById(R.id.dianZanLayout));
        // The second like's reply is delivered before checking, so an unchanged "6" on screen and
        // on the server shows that the refusal changed nothing.
        idleUntilAnswered();
        assertEquals("6", count.getText().toString());
        assertEquals("6", get("/tenxSteel/v1/info/infoReply/2003", null).getJSONArray("data").getJSONObject(0).getString("thumbnum"));
        // the row bound again, as when scrolled off and back, keeps the raised count
        list.getAdapter().notifyItemChanged(0);
        // notifyItemChanged only schedules a rebind; idling the main looper runs it, so the count
        // read next comes from the adapter's data, not from the earlier view text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6", text(list.getChildAt(0), R.id.itemCommentListCount));
    }

    /**
     * Makes sure the server is running, opens the detail screen for the given id, and returns once
     * the article title view is non-empty, taken as the article's data having arrived.
     */
    private static InformationDetailActivity openArticle(String id) throws Exception {
        TestServer.get();
        InformationDetailActivity activity = Screens.open(InformationDetailActivity.class, "mineRecommen", id);
        TestServer.waitFor(() -> !text(activity, R.id.informationTitle).isEmpty());
        return activity;
    }

    /** Idles until the app's requests have their answers delivered. */
    private static void idleUntilAnswered() throws Exception {
        // runningCallsCount counts calls OkGo's client is still executing. At zero every response
        // is back, and idling the main looper then runs the callbacks posted with them.
        TestServer.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONArray followed(String token) throws Exception {
        // Returns the follow list the server holds for the account owning the token.
        return get("/tenxSteel/v1/info/focusInfo", token).getJSONArray("data");
    }

    private static JSONObject get(String path, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(TestServer.get().baseUrl() + path);
        if (token != null) {
            request.header("token", token);
        }
        // try-with-resources closes the response and releases its connection; the body is read in
        // full as a string before that.
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /**
     * Two overloads read a TextView's text, one from an activity and one from a row or dialog
     * view; both cast, so the id must name a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
