/*
 * Robolectric tests that drive the posting form end to end against TestServer. In the market, a
 * guest who taps publish is sent to log in. A logged-in user gets the form for a result and fills
 * the variety through a cascading drawer, each attribute through a separate attribute screen, the
 * city, and the free fields. Once the form's result is handed back, the market list reloads with
 * the new offer first. A second test checks that the form's fill-in toasts appear one at a time in
 * a fixed order and that the count and price fields filter what is typed. Both activity
 * round-trips are relayed by hand with receiveResult, because Robolectric only records started
 * activities.
 */
package cyronor.tenx_steel.activitys.standard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestAccounts;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.activitys.login.LoginActivity;

import static cyronor.tenx_steel.activitys.standard.Rows.idle;
import static cyronor.tenx_steel.activitys.standard.Rows.row;
import static cyronor.tenx_steel.activitys.standard.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupplyAskBuyActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void postASupplyOfferWithItsAttributesAndSeeItInTheMarket() throws Exception {
        // The returned server is not kept. The call comes before any screen is opened, as in each
        // test here that talks to the server.
        TestServer.get();
        StandardPriceActivity market = Screens.open(StandardPriceActivity.class);
        Screens.click(market, R.id.supplyPublishImage);
        // Before logging in, the publish tap must start the login screen and not the form.
        Screens.started(market, LoginActivity.class);

        TestAccounts.logIn(app, "13670000001", "abc123");
        Screens.click(market, R.id.supplyPublishImage);
        // Captured so the same request intent can be used later to hand the form's result back to
        // the market.
        ShadowActivity.IntentForResult publish = shadowOf(market).getNextStartedActivityForResult();
        // Type "0" opens the form as a supply offer. The second test passes "1" and gets the other
        // title.
        assertEquals("0", publish.intent.getStringExtra("type"));
        SupplyAskBuyActivity post = Screens.open(SupplyAskBuyActivity.class, publish.intent);
        assertEquals("发布供应", text(post.findViewById(R.id.title_item), R.id.top_title));

        pick(post, R.id.supplyTypeEdit, 1, 1, 0);   // 板材 / 中厚板 / Q345B中板
        assertEquals("Q345B中板", text(post.getWindow().getDecorView(), R.id.supplyTypeEdit));
        RecyclerView attributes = (RecyclerView) post.findViewById(R.id.suTextureRecycler);
        // The attribute rows load asynchronously once a variety is picked. This variety has two: a
        // single-part material and a three-part spec.
        TestServer.waitFor(() -> attributes.getAdapter().getItemCount() == 2);
        idle();
        enterAttribute(post, attributes, 0, "Q345B");
        // The three parts are joined by the template's separators, so "20", "2200", "8000" show as
        // 20*2200*8000 on the row.
        enterAttribute(post, attributes, 1, "20", "2200", "8000");
        assertEquals("20*2200*8000", text(attributes.getChildAt(1), R.id.supplyTextureText));
        // Leaf -1 means the city drawer has only parent and child columns, so pick taps no third
        // column.
        pick(post, R.id.supplyCityEdit, 3, 0, -1);   // 山东省 / 济南市
        Screens.type(post, R.id.supplyCountEdit, "150");
        Screens.type(post, R.id.supplyPriceEdit, "3960.5");
        Screens.type(post, R.id.supplyAddressEdit, "莱钢");
        Screens.type(post, R.id.supplyContactsEdit, "周工");
        Screens.type(post, R.id.supplyCompanyEdit, "济南钢联贸易有限公司");
        // Address is typed here but, as the second test shows, it is not among the checked fields.
        Screens.click(post, R.id.confirmSupply);
        // Submitting goes over the network, so the test waits for the success toast before
        // checking that the form finished.
        TestServer.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(post.isFinishing());
        // Result code 1 is the value the market gets back below and reacts to by reloading.
        assertEquals(1, shadowOf(post).getResultCode());

        // back in the market the list reloads with the new offer first
        shadowOf(market).receiveResult(publish.intent, 1, shadowOf(post).getResultIntent());
        RecyclerView list = (RecyclerView) market.findViewById(R.id.supplyRecyclerView);
        // The reload is asynchronous, so the test waits until row 0 shows the posted variety
        // before reading the other fields of that row.
        TestServer.waitFor(() -> "Q345B中板".equals(text(row(list, 0), R.id.item_supply_type_product)));
        View first = row(list, 0);
        // Contact and company are joined with "|" in one view.
        assertEquals("周工|济南钢联贸易有限公司", text(first, R.id.item_supply_type_name));
        assertEquals("3960.5元/吨", text(first, R.id.item_supply_type_price_info));
        // Province and city are concatenated with no separator.
        assertEquals("山东省济南市", text(first, R.id.item_supply_type_location_text));
        assertEquals("Q345B", text(first, R.id.item_supply_type_texture_info));
        // The spec typed as three parts in the attribute screen reaches the list as the joined
        // string.
        assertEquals("20*2200*8000", text(first, R.id.item_supply_type_specification_info));
    }

    @Test
    public void theInputChecksRunInTheirOrder() throws Exception {
        TestServer.get();
        TestAccounts.logIn(app, "13670000002", "abc123");
        // This overload passes the extra as a key and value pair instead of a prepared intent.
        SupplyAskBuyActivity post = Screens.open(SupplyAskBuyActivity.class, "type", "1");
        assertEquals("发布求购", text(post.findViewById(R.id.title_item), R.id.top_title));
        // With nothing filled, the variety check fires first.
        assertEquals("请选择品种", commit(post));
        pick(post, R.id.supplyTypeEdit, 0, 1, 1);   // 建筑钢材 / 线材 / 盘螺
        // Waiting for the attribute rows lets their load finish before the next submit, so the
        // city check is what answers it.
        TestServer.waitFor(() -> ((RecyclerView) post.findViewById(R.id.suTextureRecycler)).getAdapter().getItemCount() == 2);
        idle();
        assertEquals("请选择交货城市", commit(post));
        pick(post, R.id.supplyCityEdit, 4, 2, -1);   // 江苏省 / 苏州市
        assertEquals("请填写数量", commit(post));
        // at most two decimals, no digit right after a leading 0, "." becomes "0."
        Screens.type(post, R.id.supplyCountEdit, "12.345");
        // The third decimal is dropped, not rounded: 12.345 becomes 12.34 rather than 12.35.
        assertEquals("12.34", text(post.getWindow().getDecorView(), R.id.supplyCountEdit));
        assertEquals("请填写价格", commit(post));
        Screens.type(post, R.id.supplyPriceEdit, "05");
        // A digit right after a leading 0 is refused, so typing "05" leaves "0".
        assertEquals("0", text(post.getWindow().getDecorView(), R.id.supplyPriceEdit));
        Screens.type(post, R.id.supplyPriceEdit, ".");
        assertEquals("0.", text(post.getWindow().getDecorView(), R.id.supplyPriceEdit));
        // A price of "0." passes the price check, so the next message asks for the contact.
        assertEquals("请填写联系人", commit(post));
        Screens.type(post, R.id.supplyContactsEdit, "钱工");
        assertEquals("请填写公司名称", commit(post));
        Screens.type(post, R.id.supplyCompanyEdit, "苏州华东钢材有限公司");
        // The material check comes after contact and company even though the attributes were
        // loaded earlier.
        assertEquals("请填写材质", commit(post));
    }

    /**
     * ShadowToast returns the last toast shown, so a submit that shows no new toast would return
     * the previous message again.
     */
    private static String commit(SupplyAskBuyActivity post) {
        Screens.click(post, R.id.confirmSupply);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the drawer from the field and taps the rows of its columns (leaf -1: two columns). */
    private static void pick(SupplyAskBuyActivity post, int field, int parent, int child, int leaf) throws Exception {
        Screens.click(post, field);
        RecyclerView parents = (RecyclerView) post.findViewById(R.id.parentRecyclerView);
        RecyclerView children = (RecyclerView) post.findViewById(R.id.childtRecyclerView);
        // The drawer fills its parent column from a request, so the test waits until the row at
        // the parent index exists before tapping it.
        TestServer.waitFor(() -> parents.getChildCount() > parent);
        parents.getChildAt(parent).performClick();
        idle();
        // The child column is filled by the parent tap. idle runs the main looper so its rows are
        // laid out before this tap.
        children.getChildAt(child).performClick();
        idle();
        // Only three-column drawers such as the variety picker have a grandson column. Callers
        // pass a negative leaf to skip it.
        if (leaf >= 0) {
            ((RecyclerView) post.findViewById(R.id.grandsonRecyclerView)).getChildAt(leaf).performClick();
            idle();
        }
    }

    /** Taps the attribute row, types its parts in the attribute screen and brings the result back. */
    private static void enterAttribute(SupplyAskBuyActivity post, RecyclerView attributes, int index, String... parts) {
        Screens.click(attributes.getChildAt(index).findViewById(R.id.supplyTextureText));
        // Tapping the attribute row starts the attribute screen for a result. Its intent carries
        // the template and row index that the screen echoes back.
        ShadowActivity.IntentForResult open = shadowOf(post).getNextStartedActivityForResult();
        SupplyAttributeActivity attribute = Screens.open(SupplyAttributeActivity.class, open.intent);
        idle();
        RecyclerView rows = (RecyclerView) attribute.findViewById(R.id.attributeRecyclerView);
        // Part i goes into row i. Passing fewer parts than the template has rows leaves the later
        // rows empty.
        for (int i = 0; i < parts.length; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.supplyTextureEdit)).setText(parts[i]);
        }
        Screens.click(attribute, R.id.attributeCommit);
        // The attribute screen's own result code and intent are delivered to the form, just as the
        // platform would on return.
        shadowOf(post).receiveResult(open.intent, shadowOf(attribute).getResultCode(), shadowOf(attribute).getResultIntent());
        idle();
    }
}
