/*
 * Lists the user's own messages page by page, with pull-to-refresh, auto load-more, an ad banner,
 * sticky date headers and a detail screen on tap. Refresh and load-more set the page, remove the
 * current header decoration and call getData. getData fetches through getMyMessages, appends the
 * rows to the list that backs the adapter and adds a new decoration through getDatas. The fragment
 * also subscribes to EventBus between initView and onDestroy. Two event indexes clear the list and
 * start a fresh refresh, which reloads from page 1.
 */
package cyronor.tenx_steel.fragment.sms;

import android.annotation.SuppressLint;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.DetailsActivity;
import cyronor.tenx_steel.adapter.sms.SmsNewsAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.base.BaseFragment;
import cyronor.tenx_steel.bean.EventbusBean;
import cyronor.tenx_steel.bean.sms.Message;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AdInfoUtil;
import cyronor.tenx_steel.utils.Constant;
import cyronor.tenx_steel.utils.Util;

/**
 * 我的短信
 */

public class SmsmineFragment extends BaseFragment {

    private TwinklingRefreshLayout newsRefreshLayout;
    private RecyclerView newsRecyclerView;
    private ImageView noDataBack;
    IRequestServer requestServer = new RequestServerImpl();
    private SmsNewsAdapter newsAdapter;
    /**
     * This exact list is given to the adapter, so every add or clear here must be followed by
     * notifyDataSetChanged to show on screen.
     */
    private List<Message> list = new ArrayList<>();
    /**
     * 1-based page number, turned into a string for the request, e.g. 2 becomes "2".
     */
    private int page = 1;
    /**
     * Kept so the refresh handlers and onUserEvent can remove the current headers before a new
     * decoration is added.
     */
    private PowerfulStickyDecoration decoration;//悬浮框
    private List<String> dates = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // Uses the same layout resource as the newest-messages screen, so the view ids looked up
        // below must exist there.
        return R.layout.fragment_sms_newest;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        newsRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.newsRefreshLayout);
        newsRecyclerView = (RecyclerView) view.findViewById(R.id.newsRecyclerView);
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        noDataBack = (ImageView) view.findViewById(R.id.noDataBack);
        newsRefreshLayout.startRefresh();
        newsRefreshLayout.setAutoLoadMore(true);

        ConvenientBanner smsConvenientBanner = (ConvenientBanner) view.findViewById(R.id.smsConvenientBanner);
        AdInfoUtil.adInfo(getActivity(), "短信列表页", smsConvenientBanner);

        newsAdapter = new SmsNewsAdapter();
        // Rows scale in as they first appear.
        newsAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        newsAdapter.setNewData(list);
        newsRecyclerView.setAdapter(newsAdapter);
        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap for which Util.isDoubleClick() returns true opens nothing.
                if (!Util.isDoubleClick()) {
                    Intent intent = new Intent(getActivity(), DetailsActivity.class);
                    intent.putExtra("detailsDate", "");
                    intent.putExtra("detailsTime", list.get(position).getSdate());
                    intent.putExtra("detailsContent", list.get(position).getInfo());
                    intent.putExtra("pzname", list.get(position).getPzname());
                    startActivity(intent);
                }
            }
        });
        // Registered only after the adapter and views exist, because onUserEvent uses them;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread, and the handler
     * touches views, so such events must be posted from the main thread.
     */
    @Subscribe
    public void onUserEvent(EventbusBean bean) {
        // Any other index is ignored; for either matching one the rows and headers are dropped at
        // once and startRefresh hands off to onRefresh, which resets the page and fetches again.
        if (bean.getIndex() == Constant.ONE_ZERO_ZERO_THREE || bean.getIndex() == Constant.ONE_ZERO_ZERO_ONE) {
            list.clear();
            newsAdapter.notifyDataSetChanged();
            newsRecyclerView.removeItemDecoration(decoration);
            newsRefreshLayout.startRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the bus keeps no reference to this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
    }

    private void getData() {
        requestServer.getMyMessages(getActivity(), page + "", new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                // The TypeToken subclass keeps the full generic type, so Gson fills the data as a
                // List of Message.
                BackMessage<List<Message>> back = new Gson().fromJson(result, new TypeToken<BackMessage<List<Message>>>() {
                }.getType());
                List<Message> data = back.getData();
                // When the reply carries no data, nothing is appended and no decoration is added.
                if (data != null) {
                    list.addAll(data);
                    getDatas();
                }
                // Checks the accumulated list, so the empty-state image appears only when no page
                // has returned rows.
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

                // Both animations are ended because either a pull-down or a load-more may have
                // started this request.
                newsRefreshLayout.finishRefreshing();
                newsRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                // Rolls back the load-more increment so the same page is asked for again next
                // time; e.g. a failed page 4 puts page back to 3, while page 1 stays 1.
                if (page > 1) {
                    page--;
                }
                newsAdapter.notifyDataSetChanged();
                // The headers were removed before the request, so a decoration is added again
                // here.
                getDatas();
                newsRefreshLayout.finishRefreshing();
                newsRefreshLayout.finishLoadmore();
            }
        });
    }

    private void getDatas() {
        PowerGroupListener listener = new PowerGroupListener() {
            @Override
            public String getGroupName(int position) {
                // Rows with equal getShowDate() values form one group; a sticky header is drawn
                // where the value changes between rows.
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
        // Each call builds and adds a new decoration whose listener reads the shared list by
        // position.
        decoration = PowerfulStickyDecoration.Builder.init(listener).build();
        newsRecyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void setDataListener() {
        super.setDataListener();
        newsRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Page 1 plus an empty list makes the reply replace all rows rather than append to
                // them.
                page = 1;
                list.clear();
                newsAdapter.notifyDataSetChanged();
                // Removed before fetching because getData adds a new decoration, and two would
                // draw duplicate headers.
                newsRecyclerView.removeItemDecoration(decoration);
                getData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Asks for the next page; getData appends its rows after those already shown.
                page++;
                newsRecyclerView.removeItemDecoration(decoration);
                getData();
            }
        });
    }
}
