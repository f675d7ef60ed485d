/*
 * Follows two offers and one article through the server's HTTP endpoints, then opens the
 * my-follows screen and checks its three ViewPager pages: followed offers, the contacts behind
 * those offers, and followed news. Each page is a fragment whose RecyclerView loads
 * asynchronously. For each page the test reaches the fragment, waits until the adapter count is as
 * expected, then idles before reading the child rows. The follow helper posts directly with
 * OkHttp, so setup does not pass through the offer or article screens.
 */
package cyronor.tenx_steel.activitys.mine;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Proxy;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestAccounts;
import cyronor.tenx_steel.TestServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static cyronor.tenx_steel.activitys.standard.Rows.idle;
import static cyronor.tenx_steel.activitys.standard.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineAttentionActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theThreeTabsListFollowedOffersTheirContactsAndFollowedNews() throws Exception {
        // logIn returns the token that the follow requests must carry in their header.
        String token = TestAccounts.logIn(app, "13709000011", "abc123");
        follow(token, "/tenxSteel/v1/bs/follow/businesses", "3");
        follow(token, "/tenxSteel/v1/bs/follow/businesses", "5");
        follow(token, "/tenxSteel/v1/info/userAttention", "3001");
        MineAttentionActivity activity = Screens.open(MineAttentionActivity.class);
        assertEquals("我的关注", text(activity.findViewById(R.id.title_item), R.id.top_title));
        ViewPager pager = activity.findViewById(R.id.mine_attention_view_pager);

        // Page 0 lists the two followed offers in this order, with the contact block shown on the
        // rows.
        RecyclerView offers = list(pager, 0);
        TestServer.waitFor(() -> offers.getAdapter().getItemCount() == 2);
        idle();
        assertEquals("PB粉", text(offers.getChildAt(0), R.id.item_supply_type_product));
        assertEquals("Q235B热卷", text(offers.getChildAt(1), R.id.item_supply_type_product));
        assertEquals(View.VISIBLE, offers.getChildAt(0).findViewById(R.id.itemSupplyLinear).getVisibility());

        // The page is selected first. ViewPager keeps only the current page and its neighbours by
        // default, so page 2 exists only once the pager has moved near it.
        pager.setCurrentItem(1);
        RecyclerView contacts = list(pager, 1);
        TestServer.waitFor(() -> contacts.getAdapter().getItemCount() == 2);
        idle();
        // Checked as shown, not just created, so the selected page is really the visible one.
        assertTrue(contacts.isShown());
        assertEquals("刘洋", text(contacts.getChildAt(0), R.id.item_mine_linkman_name));
        assertEquals("日照市港通物流有限公司", text(contacts.getChildAt(0), R.id.item_mine_linkman_company));
        assertEquals("13912340005", text(contacts.getChildAt(0), R.id.item_mine_linkman_phone));
        assertEquals("王磊", text(contacts.getChildAt(1), R.id.item_mine_linkman_name));

        pager.setCurrentItem(2);
        RecyclerView news = list(pager, 2);
        // Only the single article followed above is listed, and its row shows a picture.
        TestServer.waitFor(() -> news.getAdapter().getItemCount() == 1);
        idle();
        assertEquals("中钢协：11月重点钢企利润环比改善", text(news.getChildAt(0), R.id.recommentTitle));
        assertEquals(View.VISIBLE, news.getChildAt(0).findViewById(R.id.recommendImage).getVisibility());
    }

    /**
     * Reaches a page's fragment through instantiateItem. Idling first lets pending fragment work
     * finish, so getView() returns the attached layout.
     */
    private static RecyclerView list(ViewPager pager, int page) {
        idle();
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        RecyclerView list = shown.getView().findViewById(R.id.fragment_mine_attention_recycler);
        // No item animator, so rows added by the load are laid out at once and getChildAt finds
        // them without waiting for animations.
        list.setItemAnimator(null);
        return list;
    }

    /** Follows as the offer and article screens do: id with sdNum "1". */
    private static void follow(String token, String path, String id) throws Exception {
        // Both follow endpoints take this body shape: the followed id plus sdNum "1". A reply code
        // of 200 means the follow was stored.
        JSONObject body = new JSONObject().put("id", id).put("sdNum", "1");
        Request request = new Request.Builder().url(TestServer.get().baseUrl() + path).header("token", token)
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        // NO_PROXY sends the calls straight to the test server, bypassing any proxy configured on
        // the machine.
        OkHttpClient client = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals(200, new JSONObject(response.body().string()).getInt("code"));
        }
    }
}
