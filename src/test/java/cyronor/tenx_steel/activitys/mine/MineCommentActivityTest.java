/*
 * Posts two comments through the reply endpoint, then checks the my-comments screen. The screen
 * shows the nickname and only this user's two comments, latest first, each row labelled with its
 * article's title. Clicking the older row starts the article detail screen, and the test opens it
 * with that intent and waits for the matching title to load. The nickname is written to
 * preferences before the screen opens, and the header is checked against that value.
 */
package cyronor.tenx_steel.activitys.mine;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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
import cyronor.tenx_steel.activitys.informations.InformationDetailActivity;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static cyronor.tenx_steel.activitys.standard.Rows.idle;
import static cyronor.tenx_steel.activitys.standard.Rows.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MineCommentActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void myCommentsListTheirArticlesAndARowOpensTheArticle() throws Exception {
        // The returned token authorises the comment posts made below.
        String token = TestAccounts.logIn(app, "13709000021", "abc123");
        SharedPreferencesUtil.put(app, "username", "张三", SharedPreferencesUtil.datastore);
        comment(token, "3001", "利润改善，后市可期");
        comment(token, "2003", "冬储还得再等等");
        MineCommentActivity activity = Screens.open(MineCommentActivity.class);
        assertEquals("我的评论", text(activity.findViewById(R.id.title_item), R.id.top_title));
        assertEquals("张三", ((TextView) activity.findViewById(R.id.mine_comment_nickname)).getText().toString());

        // only this user's comments (3001 also has comments of others), the latest first
        RecyclerView list = activity.findViewById(R.id.mine_comment_recycler);
        // Item animations off, so the loaded rows are laid out at once.
        list.setItemAnimator(null);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        idle();
        // Row 0 holds the comment posted second, on article 2003. Each row shows the article's
        // title, not the comment text.
        assertEquals("唐山地区钢厂冬储政策调查：多数钢厂暂未出台", text(list.getChildAt(0), R.id.commentContent));
        assertEquals("中钢协：11月重点钢企利润环比改善", text(list.getChildAt(1), R.id.commentContent));

        // The older row belongs to article 3001. Its click must start the detail screen, and that
        // started intent is then used to open it.
        Screens.click(list.getChildAt(1));
        Intent next = Screens.started(activity, InformationDetailActivity.class);
        InformationDetailActivity article = Screens.open(InformationDetailActivity.class, next);
        TextView title = article.findViewById(R.id.informationTitle);
        // The title fills in after an asynchronous load, so the wait is for non-empty text.
        TestServer.waitFor(() -> title.getText().length() > 0);
        assertEquals("中钢协：11月重点钢企利润环比改善", title.getText().toString());
    }

    /** Comments on an article as its detail screen does. */
    private static void comment(String token, String infoId, String info) throws Exception {
        // infoId names the article and info is the comment text. Code 200 in the reply means the
        // server stored the comment.
        JSONObject body = new JSONObject().put("infoId", infoId).put("info", info);
        Request request = new Request.Builder().url(TestServer.get().baseUrl() + "/tenxSteel/v1/info/subInfoReply")
                .header("token", token).post(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        OkHttpClient client = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals(200, new JSONObject(response.body().string()).getInt("code"));
        }
    }
}
