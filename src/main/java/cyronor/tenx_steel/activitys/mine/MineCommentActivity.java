/*
 * Lists the signed-in user's comments as a paged, pull-to-refresh list under the user's stored
 * avatar and name. initData asks the server for the current page, parses the JSON reply with Gson
 * and appends the items to a list shown by an inner adapter. Pull-to-refresh resets page to 1 and
 * clears the list before fetching again, while load-more increments page first and the error
 * callback decrements it again. Tapping an item opens the detail screen for that comment's info
 * id.
 */
package cyronor.tenx_steel.activitys.mine;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.informations.InformationDetailActivity;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.MineCommentBean;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.GlideUtil;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;

public class MineCommentActivity extends BaseActivity implements View.OnClickListener {
    private TwinklingRefreshLayout commentRefreshLayout;
    private CommentAdapter commentAdapter;
    private IRequestServer requestServer = new RequestServerImpl();
    /**
     * Page number sent with the next request, starting at 1; refresh resets it and load-more
     * raises it before the fetch.
     */
    private int page = 1;
    /**
     * Backs both the adapter and the item-click lookup; changes are made here and then announced
     * with notifyDataSetChanged.
     */
    List<MineCommentBean> mineCommentBeanList = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_comment;
    }

    @Override
    protected void initView() {
        RelativeLayout topItem = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(MineCommentActivity.this, topItem);
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        RelativeLayout leftTopImage = (RelativeLayout) findViewById(R.id.left_top_image);
        leftTopImage.setOnClickListener(this);
        topTitle.setText("我的评论");
        ImageView headImage=(ImageView)findViewById(R.id.mine_comment_head_image);
        // Avatar URL and nickname come from the values stored under "headpic" and "username" in
        // SharedPreferences, not from the server.
        String imageUrl= SharedPreferencesUtil.getString(this, "headpic",SharedPreferencesUtil.datastore);
        GlideUtil.displayimage(this,imageUrl,headImage);
        TextView commentName=(TextView)findViewById(R.id.mine_comment_nickname);
        String name=SharedPreferencesUtil.getString(this, "username",SharedPreferencesUtil.datastore);
        commentName.setText(name);

        commentRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.commentRefreshLayout);
        // Auto load-more fires onLoadMore when the list is scrolled to its end, which is how later
        // pages are reached.
        commentRefreshLayout.setAutoLoadMore(true);
        RecyclerView mineCommentRecycler = (RecyclerView) findViewById(R.id.mine_comment_recycler);
        mineCommentRecycler.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter();
        commentAdapter.setNewData(mineCommentBeanList);
        mineCommentRecycler.setAdapter(commentAdapter);
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mineCommentBeanList directly, so the list must hold the items
                // exactly as displayed.
                MineCommentBean mineCommentBean = mineCommentBeanList.get(position);
                Intent intent = new Intent(MineCommentActivity.this, InformationDetailActivity.class);
                // The detail activity receives only the info id, under the extra key
                // "mineRecommen".
                intent.putExtra("mineRecommen",mineCommentBean.getInfoid());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // Requests the page held in the field at call time; refresh and load-more both set page
        // first and then call here.
        requestServer.getReplies(MineCommentActivity.this, String.valueOf(page), new WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                Gson gson=new Gson();
                // The TypeToken keeps the generic type List<MineCommentBean> so Gson can build the
                // items inside BackMessage.
                BackMessage<List<MineCommentBean>> backMessage=gson.fromJson(result,new TypeToken<BackMessage<List<MineCommentBean>>>(){}.getType());
                List<MineCommentBean> data=backMessage.getData();
                // An empty page leaves the list untouched, so the last load-more adds nothing and
                // the list keeps what it had.
                if (!data.isEmpty()){
                    mineCommentBeanList.addAll(data);
                    commentAdapter.notifyDataSetChanged();
                }
                // Both finish calls run after any reply, since the same method serves refresh and
                // load-more and either indicator may be spinning.
                commentRefreshLayout.finishRefreshing();
                commentRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                // Only a page above 1 is stepped back: if page 3 fails, page returns to 2 so the
                // next load-more asks for 3 again, while a failed page 1 stays at 1.
                if (page > 1) {
                    page--;
                }
                commentRefreshLayout.finishRefreshing();
                commentRefreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_top_image:
                finish();
                break;
        }
    }

    @Override
    protected void setDataListener() {
        super.setDataListener();
        commentRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                page = 1;
                // The list is cleared and the adapter told before the fetch, so the old items
                // vanish at once instead of having page 1 appended after them.
                mineCommentBeanList.clear();
                commentAdapter.notifyDataSetChanged();
                initData();

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Advances before the request; a failed load-more steps page back in the error callback.
                page++;
                initData();
            }
        });

    }

    /**
     * Binds each comment row, showing only the info title from the bean.
     */
    class CommentAdapter extends BaseQuickAdapter<MineCommentBean, BaseViewHolder> {

        public CommentAdapter() {
            super(R.layout.item_mine_comment_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, MineCommentBean item) {
            helper.setText(R.id.commentContent,item.getInfoTitle());
        }
    }
}
