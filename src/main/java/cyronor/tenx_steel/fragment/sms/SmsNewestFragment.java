/*
 * Shows a paged, pull-to-refresh list of messages under an ad banner, with sticky date headers and
 * a detail screen on tap. A refresh resets the page to 1 and clears the list, while a load-more
 * raises the page; both remove the current header decoration and call getData. getData requests
 * that page and appends the parsed rows to the list that backs the adapter. It then calls getDatas
 * to add a fresh header decoration built over that same list. Finally it switches between the
 * empty-state image and the list and ends whichever animation is running.
 */
package cyronor.tenx_steel.fragment.sms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.PowerGroupListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.DetailsActivity;
import cyronor.tenx_steel.activitys.sms.SmsActivity;
import cyronor.tenx_steel.adapter.sms.SmsNewsAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.base.BaseFragment;
import cyronor.tenx_steel.bean.sms.Message;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AdInfoUtil;
import cyronor.tenx_steel.utils.Util;

/**
 * 最新短信
 */

public class SmsNewestFragment extends BaseFragment {

    private TwinklingRefreshLayout newsRefreshLayout;//下拉刷新布局
    private RecyclerView newsRecyclerView;//列表
    private ImageView noDataBack;
    IRequestServer requestServer = new RequestServerImpl();
    private SmsNewsAdapter newsAdapter;//短信适配器
    /**
     * The adapter is handed this same list object, so rows added or cleared here reach the screen
     * after notifyDataSetChanged.
     */
    private List<Message> list = new ArrayList<>();//短信实体类数组
    /**
     * 1-based page number, sent to the server as a string, e.g. page 3 becomes "3".
     */
    private int page = 1;//请求页数
    /**
     * Holds the most recently added header decoration, so the refresh handlers can remove it
     * before getDatas adds the next one.
     */
    private PowerfulStickyDecoration decoration;//悬浮框的装饰者
    private List<String> dates = new ArrayList<>();

    private SmsActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an SmsActivity, or this cast throws ClassCastException on attach.
        activity = (SmsActivity) context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sms_newest;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        newsRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.newsRefreshLayout);
        newsRecyclerView = (RecyclerView) view.findViewById(R.id.newsRecyclerView);
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        newsRefreshLayout.startRefresh();
        newsRefreshLayout.setAutoLoadMore(true);//上拉自动加载
        noDataBack = (ImageView) view.findViewById(R.id.noDataBack);
        //广告轮播图
        ConvenientBanner smsConvenientBanner = (ConvenientBanner) view.findViewById(R.id.smsConvenientBanner);
        AdInfoUtil.adInfo(getActivity(), "短信列表页", smsConvenientBanner);

        //设置短信列表数据源
        newsAdapter = new SmsNewsAdapter();
        newsAdapter.setNewData(list);
        newsRecyclerView.setAdapter(newsAdapter);
        //列表条目监听
        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores the tap when Util.isDoubleClick() returns true.
                if (!Util.isDoubleClick()) {
                    Intent intent = new Intent(getActivity(), DetailsActivity.class);
                    // The date extra is left empty; the message's getSdate() goes in as the time,
                    // along with its info text and pzname.
                    intent.putExtra("detailsDate", "");
                    intent.putExtra("detailsTime", list.get(position).getSdate());
                    intent.putExtra("detailsContent", list.get(position).getInfo());
                    intent.putExtra("pzname", list.get(position).getPzname());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 获取短信列表数据
     */
    protected void getData() {
        requestServer.messages(getActivity(), page + "", new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                // The anonymous TypeToken keeps the generic type, so Gson builds the rows as
                // Message objects rather than plain maps.
                BackMessage<List<Message>> back = new Gson().fromJson(result, new TypeToken<BackMessage<List<Message>>>() {
                }.getType());
                List<Message> data = back.getData();
                // Null data leaves the list unchanged and adds no header decoration.
                if (data != null) {
                    list.addAll(data);
                    getDatas();
                }
                // Tests the whole accumulated list, not just this page, so an empty later page
                // keeps earlier rows showing.
                if (list.isEmpty()) {
                    noDataBack.setVisibility(View.VISIBLE);
                    newsRefreshLayout.setVisibility(View.GONE);
                    newsRecyclerView.setVisibility(View.GONE);
                } else {
                    noDataBack.setVisibility(View.GONE);
                    newsRefreshLayout.setVisibility(View.VISIBLE);
                    newsRecyclerView.setVisibility(View.VISIBLE);
                    newsAdapter.notifyDataSetChanged();
                }
                // Both are ended because this callback cannot tell whether a pull-down or a
                // load-more started the request.
                newsRefreshLayout.finishRefreshing();
                newsRefreshLayout.finishLoadmore();//结束刷新状态
            }

            @Override
            public void callBackError(String error, String message) {
                // Undoes the increment from onLoadMore, so the next load-more asks for the same
                // page again; e.g. a failed page 3 sets page back to 2, and page 1 is never
                // lowered.
                if (page > 1) {
                    page--;
                }
                newsAdapter.notifyDataSetChanged();
                // Adds a header decoration back, since the handler removed the old one before
                // sending the request.
                getDatas();
                newsRefreshLayout.finishRefreshing();
                newsRefreshLayout.finishLoadmore();//结束刷新状态
            }
        });
    }

    /**
     * 添加列表悬浮框
     */
    private void getDatas() {
        // Rows are grouped by getShowDate(), and the decoration draws a sticky header where the
        // group name changes, so consecutive messages of one date share a header.
        PowerGroupListener listener = new PowerGroupListener() {
            @Override
            public String getGroupName(int position) {
                return list.get(position).getShowDate();
            }

            @Override
            @SuppressLint("ResourceAsColor")
            public View getGroupView(int position) {
                View view = getLayoutInflater().inflate(R.layout.item_message_header_date, null, false);
                view.findViewById(R.id.item_message_header_image).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.item_message_header_date)).setText(list.get(position).getShowDate());
                ((TextView) view.findViewById(R.id.item_message_header_date)).setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                return view;
            }
        };
        // A new decoration is built on each call; its listener reads the shared list, so it also
        // covers rows added later.
        decoration = PowerfulStickyDecoration.Builder.init(listener).build();
        newsRecyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void setDataListener() {
        super.setDataListener();
        newsRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            //刷新列表
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resets to page 1 and empties the list first, so the reply replaces the old rows
                // instead of being added to them.
                page = 1;
                list.clear();
                newsAdapter.notifyDataSetChanged();
                // getData adds a new decoration, so the old one is removed here; otherwise a
                // second set of headers would stack on the first.
                newsRecyclerView.removeItemDecoration(decoration);
                getData();
            }

            //加载更多
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Moves to the next page; the rows that getData receives are appended after the
                // existing ones.
                page++;
                newsRecyclerView.removeItemDecoration(decoration);
                getData();
            }
        });
    }
}
