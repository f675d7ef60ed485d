/*
 * Creates posts for one user through the businesses endpoint, then checks the my-supply-and-demand
 * list. The list puts the newest post first and shows the location as province then city. On the
 * user's own rows a status marker is visible and the contact block is hidden. A second test logs
 * in with another number that has no posts and expects the no-result picture, with the refresh
 * layout hidden. The post helper sends the same JSON body the posting screen builds, with fixed
 * quantity, price and contact, and varies only type, variety, place and one attribute.
 */
package cyronor.tenx_steel.activitys.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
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

import static cyronor.tenx_steel.activitys.standard.Rows.row;
import static cyronor.tenx_steel.activitys.standard.Rows.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MineSupplyDemandActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void myPostsAreListedNewestFirstWithTheirStatus() throws Exception {
        String token = TestAccounts.logIn(app, "13670000003", "abc123");
        // Type "1" and type "0" are the two post kinds the endpoint accepts. This post is made
        // first, so it ends up second in the list.
        post(token, "1", "411", "PB粉", "日照市", "山东省", "品位", "62%");
        // The newer post, so it must head the list.
        post(token, "0", "421", "重废", "无锡市", "江苏省", "规格", "6mm");
        MineSupplyDemandActivity mine = Screens.open(MineSupplyDemandActivity.class);
        assertEquals("我的供求", text(mine.findViewById(R.id.title_item), R.id.top_title));
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.mine_supply_demand_recycler);
        // The list loads asynchronously; the wait ends when both posts are in the adapter.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        View first = row(list, 0);
        assertEquals("重废", text(first, R.id.item_supply_type_product));
        // Province and city are joined province first with no separator: 江苏省 plus 无锡市 gives
        // 江苏省无锡市.
        assertEquals("江苏省无锡市", text(first, R.id.item_supply_type_location_text));
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_supply_type_status).getVisibility());
        // Own posts show a status and hide the contact block, which followed-offer lists do show.
        assertEquals(View.GONE, first.findViewById(R.id.itemSupplyLinear).getVisibility());
        assertEquals("PB粉", text(row(list, 1), R.id.item_supply_type_product));
    }

    @Test
    public void withoutPostsTheNoResultPictureShows() throws Exception {
        TestAccounts.logIn(app, "13670000004", "abc123");
        MineSupplyDemandActivity mine = Screens.open(MineSupplyDemandActivity.class);
        View noResult = mine.findViewById(R.id.noResult);
        // The empty state appears only after the load answers, so visibility is awaited rather
        // than read at once.
        TestServer.waitFor(() -> noResult.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.mineSupplyRefreshLayout).getVisibility());
    }

    /** A post made as SupplyAskBuyActivity sends it. */
    private static void post(String token, String type, String pzid, String pz, String city, String province,
                             String attribute, String value) throws Exception {
        // attribute is an array of name/value objects, here holding one pair. origin is sent as an
        // empty string.
        JSONObject body = new JSONObject().put("type", type).put("pzid", pzid).put("pz", pz).put("city", city)
                .put("province", province).put("num", "100").put("price", "800").put("origin", "")
                .put("username", "孙工").put("company", "日照钢贸有限公司")
                .put("attribute", new JSONArray().put(new JSONObject().put("collectiveName", attribute).put("attributeVal", value)));
        Request request = new Request.Builder().url(TestServer.get().baseUrl() + "/tenxSteel/v1/bs/businesses")
                .header("token", token).post(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        OkHttpClient client = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build();
        try (Response response = client.newCall(request).execute()) {
            // Any reply code other than 200 fails setup before the screen is opened.
            assertEquals(200, new JSONObject(response.body().string()).getInt("code"));
        }
    }
}
