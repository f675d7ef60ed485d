/*
 * Shows the replies for one information item as a vertical list. initView sets up the title bar
 * and gives a CommentListAdapter the commentBeans list. initData then reads the "id" extra and
 * requests one page of 20 replies. The callback parses the response, appends any CommentBean items
 * to that list and refreshes the adapter, so the adapter must already exist when the response
 * arrives.
 */
package cyronor.tenx_steel.activitys.informations;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.adapter.CommentListAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.CommentBean;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;

/**
 * Project: Tenx_steel
 * <p>
 * Description:评论列表
 *
 */
public class InformationCommentListActivity extends BaseActivity implements View.OnClickListener {

    //请求接口
    IRequestServer requestServer = new RequestServerImpl();

    /**
     * Sent as a string page number with the reply request; it starts at 1.
     */
    private int page = 1;//获取列表页数
    private RecyclerView commentListRecycler;
    private String infoId;
    private CommentListAdapter adapter;
    /**
     * Handed to the adapter in initView. The reply callback appends to this list and then calls
     * notifyDataSetChanged on that adapter.
     */
    private List<CommentBean> commentBeans = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void initView() {
        RelativeLayout titleItem = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this, titleItem);
        TextView top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("评论列表");
        RelativeLayout leftTopImage = (RelativeLayout) findViewById(R.id.left_top_image);
        leftTopImage.setOnClickListener(this);
        ImageView imageLeft = (ImageView) findViewById(R.id.image_left);
        imageLeft.setImageResource(R.mipmap.back);

        commentListRecycler = (RecyclerView) findViewById(R.id.commentListRecycler);
        adapter = new CommentListAdapter(this);
        adapter.setNewData(commentBeans);
        commentListRecycler.setLayoutManager(new LinearLayoutManager(this));
        commentListRecycler.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // May be null if the starting Intent lacks an "id" extra; it is passed to the request
        // unchanged.
        infoId = getIntent().getStringExtra("id");
        requestServer.getInformationsReply(this, infoId, String.valueOf(page), "20", new WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                // The TypeToken keeps the generic type BackMessage<List<CommentBean>> so Gson can
                // build the list items. If the result or its data is null, nothing is added, but
                // the adapter is still refreshed.
                BackMessage<List<CommentBean>> back = new Gson().fromJson(result, new TypeToken<BackMessage<List<CommentBean>>>() {
                }.getType());
                if (back != null) {
                    List<CommentBean> data = back.getData();
                    if (data != null) {
                        commentBeans.addAll(data);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void callBackError(String error, String message) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled; it closes this screen.
        switch (v.getId()) {
            case R.id.left_top_image:
                finish();
                break;
            default:
                break;
        }
    }
}
