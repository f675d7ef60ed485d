/*
 * Shows a paged, pull-to-refresh list of base price news titles under sticky headers taken from
 * each item's show date. initView connects the recycler view and adapter to
 * standardPriceMessageBeanList. initData fetches the current page and its callback appends the
 * rows, re-adds the header decoration and switches between the list and a placeholder. The refresh
 * listener resets page to 1 or advances it, and removes the old decoration before calling initData
 * again. Failed requests only roll back page and stop the spinners, without telling the user.
 */
package cyronor.tenx_steel.fragment.news;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.base.BaseFragment;
import cyronor.tenx_steel.bean.StandardPriceMessageBean;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;

public class StandardPriceFragment extends BaseFragment {
    //refreshlayout
    private TwinklingRefreshLayout standarRefreshLayout;
    private RecyclerView standarRecyclerView;
    private StandarAdapter standarAdapter;
    private IRequestServer requestServer = new RequestServerImpl();
    /**
     * One-based page number. Refresh sets it to 1 and load-more raises it before the request. A
     * failed request lowers it again, but not below 1, so a failed page 4 is asked for again on
     * the next load-more.
     */
    private int page = 1;
    /**
     * The list handed to the adapter and read by the header listener. It is changed in place, so
     * both always see the same rows.
     */
    private List<StandardPriceMessageBean> standardPriceMessageBeanList = new ArrayList<>();
    /**
     * The decoration now attached. The listener removes it before each request and getDatas
     * replaces it afterwards.
     */
    private PowerfulStickyDecoration decoration;
    private ImageView noDataBack;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_standard_price;
    }

    @Override
    protected void initView(View mRoot, Bundle savedInstanceState) {
        standarRefreshLayout = mRoot.findViewById(R.id.standarRefreshLayout);
        noDataBack = mRoot.findViewById(R.id.noDataBack);
        // Load-more starts on its own at the end of the list, which calls onLoadMore below.
        standarRefreshLayout.setAutoLoadMore(true);
        standarRecyclerView = mRoot.findViewById(R.id.standarRecyclerView);
        standarRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        standarAdapter = new StandarAdapter();
        // The adapter reads this field's list object, so the in-place addAll and clear plus
        // notifyDataSetChanged are enough to update it.
        standarAdapter.setNewData(standardPriceMessageBeanList);
        standarRecyclerView.setAdapter(standarAdapter);
    }

    @Override
    protected void initData() {
        // page is turned into a string when the request is sent. The callbacks touch views from
        // initView, so that method must run first.
        requestServer.getBasePriceNews(getActivity(), String.valueOf(page), new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // StandardPriceMessageBean objects inside the wrapper.
                BackMessage<List<StandardPriceMessageBean>> allData = gson.fromJson(result, new TypeToken<BackMessage<List<StandardPriceMessageBean>>>() {
                }.getType());
                List<StandardPriceMessageBean> data = allData.getData();
                // Each page is appended. The header decoration is always re-added, because the
                // refresh listener already removed the previous one.
                if(data != null ){
                    standardPriceMessageBeanList.addAll(data);
                }
                getDatas();
                // When no rows remain after a reply, the placeholder replaces both the list and
                // the refresh layout.
                if (standardPriceMessageBeanList.isEmpty()) {
                    noDataBack.setVisibility(View.VISIBLE);
                    standarRecyclerView.setVisibility(View.GONE);
                    standarRefreshLayout.setVisibility(View.GONE);
                } else {
                    noDataBack.setVisibility(View.GONE);
                    standarRecyclerView.setVisibility(View.VISIBLE);
                    standarRefreshLayout.setVisibility(View.VISIBLE);
                    standarAdapter.notifyDataSetChanged();
                }
                // Both stop calls are needed because this callback answers both refresh and
                // load-more.
                standarRefreshLayout.finishRefreshing();
                standarRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                // On error the failed page is stepped back and the header decoration is re-added
                // before the spinners are stopped. A refresh has already told the adapter of the
                // emptied list.
                if (page > 1) {
                    page--;
                }
                getDatas();
                standarRefreshLayout.finishRefreshing();
                standarRefreshLayout.finishLoadmore();
            }
        });
    }
    /**
     * Creates a header decoration whose listener looks up rows by position in the live list, then
     * adds it. Callers must remove the previous decoration first, or the headers would be drawn
     * twice.
     */
    private void getDatas(){
        PowerGroupListener listener = new PowerGroupListener() {
            @Override
            public String getGroupName(int position) {
                // Consecutive rows with the same show date fall under one sticky header.
                return standardPriceMessageBeanList.get(position).getShowDate();
            }

            @Override
            public View getGroupView(int position) {
                // No parent is given, since the decoration draws this view rather than placing it
                // in the hierarchy.
                View view = getLayoutInflater().inflate(R.layout.item_message_header_date, null, false);
                TextView tv = view.findViewById(R.id.item_message_header_date);
                tv.setText(standardPriceMessageBeanList.get(position).getShowDate());
                return view;
            }
        };
        decoration = PowerfulStickyDecoration.Builder.init(listener).build();
        standarRecyclerView.addItemDecoration(decoration);
    }
    @Override
    protected void setDataListener() {
        super.setDataListener();
        standarRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                page = 1;
                // Clearing and notifying before the request means the old rows disappear at once,
                // and the reply then fills page 1 into an empty list.
                standardPriceMessageBeanList.clear();
                standarAdapter.notifyDataSetChanged();
                standarRecyclerView.removeItemDecoration(decoration);
                initData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Raised before initData, so the request asks for the next page.
                page++;
                standarRecyclerView.removeItemDecoration(decoration);
                initData();
            }
        });
    }

    class StandarAdapter extends BaseQuickAdapter<StandardPriceMessageBean, BaseViewHolder> {
        public StandarAdapter() {
            super(R.layout.item_system_message);
        }

        @Override
        protected void convert(BaseViewHolder helper, StandardPriceMessageBean item) {
            // This row layout is also used by other lists. Hiding the time field here also hides
            // it when a recycled view is reused.
            helper.getView(R.id.messageTime).setVisibility(View.GONE);
            helper.setText(R.id.messageTitle,item.getTitle());
        }
    }
}
