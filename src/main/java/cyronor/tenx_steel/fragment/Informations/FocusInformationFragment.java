/*
 * Shows a paged list of focus articles under an ad banner, with four category tabs above it. The
 * first tab loads the general list through requestData, and the other three load a sub-category
 * through requestScendData, using the id stored in currentTabIndex. Both loaders share list, page
 * and requestSeq. A page-1 request clears list, each response appends to it, and any response that
 * is not from the latest request is dropped, so rows from a tab left mid-request do not mix in.
 * Refresh and load-more pick their loader from currentTabIndex. Tapping a row raises its shown
 * click count locally and opens the detail screen.
 */
package cyronor.tenx_steel.fragment.Informations;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.informations.InformationDetailActivity;
import cyronor.tenx_steel.adapter.MineRecommendAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.Recommend;
import cyronor.tenx_steel.fragment.LazyLoadFragment;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AdInfoUtil;
import cyronor.tenx_steel.utils.Util;

/**
 * @describe 模块名称
 *------------
 * 资讯聚焦
 */
public class FocusInformationFragment extends LazyLoadFragment implements View.OnClickListener {


    IRequestServer requestServer = new RequestServerImpl();
    private TwinklingRefreshLayout focusRefreshLayout;
    private RecyclerView focusTabRecycler;
    private MineRecommendAdapter mineRecommendAdapter;
    private ImageView noDataBack;
    private Context mContext;
    /**
     * Rows shared by the adapter, the item click handler and both loaders; they are changed in
     * place and shown after notifyDataSetChanged.
     */
    private List<Recommend> list = new ArrayList<>();
    /**
     * Number of the last requested page for the current tab; tab clicks, refresh and stopLoad
     * reset it to 1.
     */
    private int page = 1;
    /**
     * Counts list requests. Only the response of the latest request is applied.
     */
    private int requestSeq = 0;
    /**
     * 0 selects the general list; any other value is the sub-category id sent to the server (5, 6
     * or 7, set by the tab click), not the tab position.
     */
    private int currentTabIndex = 0;
    private TagFlowLayout tabsRecyclerView;
    /**
     * Starts at "1", which makes setTabsView preselect the first tab; stopLoad sets it to "2".
     */
    private String tag = "1";
    private List<String> tabs = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_focus_information;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {


        focusTabRecycler = (RecyclerView) view.findViewById(R.id.focusTabRecycler);
        focusRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.focusRefreshLayout);
        noDataBack = (ImageView) view.findViewById(R.id.noDataBack);

        RelativeLayout informationTextLayout = (RelativeLayout) view.findViewById(R.id.informationTextLayout);
        informationTextLayout.setOnClickListener(this);
        TextView view1 = (TextView) view.findViewById(R.id.informationText);

        focusRefreshLayout.setAutoLoadMore(true);
        setTabsView(view);

        ConvenientBanner smsConvenientBanner = (ConvenientBanner) view.findViewById(R.id.smsConvenientBanner);
        AdInfoUtil.adInfo(getActivity(), "资讯聚焦", smsConvenientBanner);

        // The adapter keeps its own reference to list, so later addAll and clear calls reach it
        // through notifyDataSetChanged.
        mineRecommendAdapter = new MineRecommendAdapter("tag", list);
        // The adapter shows this view with its animated loading image while it has no rows.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.null_data_view, null);
        ImageView loadingRecyceler = (ImageView) inflate.findViewById(R.id.loadingRecyceler);
        Glide.with(getActivity()).load(R.mipmap.loading).into(loadingRecyceler);
        mineRecommendAdapter.setEmptyView(inflate);
        mineRecommendAdapter.setNewData(list);
        focusTabRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mineRecommendAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        focusTabRecycler.setAdapter(mineRecommendAdapter);
        mineRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps that Util.isDoubleClick flags are ignored, so a quick second tap does not
                // open a second detail screen.
                if (!Util.isDoubleClick()) {
                    String clicknum = list.get(position).getClicknum();
                    // Adds 3 to the row's click count, and a blank count counts as "0"; for
                    // example "7" becomes "10" and a blank count becomes "3".
                    list.get(position).setClicknum(String.valueOf(Integer.valueOf(Util.isNotBlack(clicknum) ? clicknum : "0") + 3));
                    mineRecommendAdapter.addClickNum(list);
                    Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
                    // The detail screen gets the row id as a string under the key "mineRecommen".
                    intent.putExtra("mineRecommen", String.valueOf(list.get(position).getId()));

                    // Rows whose smallclass is 5, the same id the second tab loads, also get the
                    // "tag" extra.
                    if (list.get(position).getSmallclass() == 5) {
                        intent.putExtra("tag", "tag");
                    }
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void stopLoad() {
        // Clears tabs and rows and returns to the general list at page 1, so the next initData
        // starts from scratch.
        tabs.clear();
        list.clear();
        tag = "2";
        page = 1;
        currentTabIndex = 0;
    }

    @Override
    protected void initData() {
        requestData(page);
    }


    /**
     * Loads one page of the sub-category with the given id, 20 rows per page, using the same
     * shared state as requestData.
     */
    private void requestScendData(String id, int page) {
        if (page == 1) {
            list.clear();
            mineRecommendAdapter.notifyDataSetChanged();
        }
        // Each request takes a new sequence number; its callbacks compare it with requestSeq to
        // tell whether a newer request has started since.
        final int seq = ++requestSeq;
        requestServer.findScendInformationList(getActivity(), id, String.valueOf(page), "20", new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                // A response to an older request is dropped without touching list or the
                // indicators. For example, a tab switch that sends request 4 while request 3 is
                // pending makes request 3's response return here.
                if (seq != requestSeq) {
                    return;
                }


                BackMessage<List<Recommend>> back = new Gson().fromJson(result, new TypeToken<BackMessage<List<Recommend>>>() {
                }.getType());
                if (back != null) {
                    List<Recommend> data = back.getData();
                    if (data != null && !data.isEmpty()) {
                        list.addAll(data);
                    }
                }

                // With no rows, the placeholder replaces the list and its refresh layout; the
                // adapter was already notified when list was cleared for page 1.
                if (list.isEmpty()) {
                    noDataBack.setVisibility(View.VISIBLE);
                    focusRefreshLayout.setVisibility(View.GONE);
                    focusTabRecycler.setVisibility(View.GONE);
                } else {
                    noDataBack.setVisibility(View.GONE);
                    focusRefreshLayout.setVisibility(View.VISIBLE);
                    focusTabRecycler.setVisibility(View.VISIBLE);
                    mineRecommendAdapter.notifyDataSetChanged();

                }
                // Only a first page scrolls back to the top, because later pages are appended
                // below what the user has already scrolled to.
                if (page == 1) {
                    focusTabRecycler.smoothScrollToPosition(0);
                }
                // Both indicators are finished because this callback serves refresh, load-more and
                // tab clicks alike.
                focusRefreshLayout.finishRefreshing();
                focusRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                // The page is lowered only if this is still the latest request and no refresh or
                // tab click has reset the field. If page 2 fails with the field at 2, it becomes
                // 1, and the next load-more retries page 2.
                if (page > 1 && seq == requestSeq && FocusInformationFragment.this.page == page) {
                    FocusInformationFragment.this.page = page - 1;
                }
                focusRefreshLayout.finishRefreshing();
                focusRefreshLayout.finishLoadmore();
            }
        });

    }


    /**
     * Loads one page of the general list from findInformationList with first argument "2"; apart
     * from that request it works like requestScendData.
     */
    private void requestData(int page) {
        if (page == 1) {
            list.clear();
            mineRecommendAdapter.notifyDataSetChanged();
        }
        final int seq = ++requestSeq;
        requestServer.findInformationList(getActivity(), "2", String.valueOf(page), "20", new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                // Responses to older requests are dropped, as in requestScendData.
                if (seq != requestSeq) {
                    return;
                }

                BackMessage<List<Recommend>> back = new Gson().fromJson(result, new TypeToken<BackMessage<List<Recommend>>>() {
                }.getType());
                if (back != null) {
                    List<Recommend> data = back.getData();
                    if (data != null && !data.isEmpty()) {
                        list.addAll(data);
                    }
                }

                if (list.isEmpty()) {
                    noDataBack.setVisibility(View.VISIBLE);
                    focusRefreshLayout.setVisibility(View.GONE);
                    focusTabRecycler.setVisibility(View.GONE);
                } else {
                    noDataBack.setVisibility(View.GONE);
                    focusRefreshLayout.setVisibility(View.VISIBLE);
                    focusTabRecycler.setVisibility(View.VISIBLE);
                    mineRecommendAdapter.notifyDataSetChanged();

                }
                if (page == 1) {
                    focusTabRecycler.smoothScrollToPosition(0);
                }
                focusRefreshLayout.finishRefreshing();
                focusRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                // Rolls the page back under the same conditions as in requestScendData.
                if (page > 1 && seq == requestSeq && FocusInformationFragment.this.page == page) {
                    FocusInformationFragment.this.page = page - 1;
                }
                focusRefreshLayout.finishRefreshing();
                focusRefreshLayout.finishLoadmore();
            }
        });

    }


    @Override
    protected void setDataListener() {
        super.setDataListener();
        // Both gestures choose their loader from currentTabIndex, so the selected tab keeps
        // applying to refresh and load-more.
        focusRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                page = 1;
                list.clear();
                mineRecommendAdapter.notifyDataSetChanged();
                // currentTabIndex is sent as the id string; for example 6 becomes "6".
                if (currentTabIndex == 0) {
                    requestData(page);
                } else {
                    requestScendData(String.valueOf(currentTabIndex), page);
                }

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Load-more moves to the next page, and its rows are appended after the current
                // ones.
                page++;
                if (currentTabIndex == 0) {
                    requestData(page);
                } else {
                    requestScendData(String.valueOf(currentTabIndex), page);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * 顶部分类
     */
    private void setTabsView(View view) {

        // Emptying the list before refilling keeps repeated calls at four labels.
        if (!tabs.isEmpty()) {
            tabs.clear();
        }
        // Label positions 0 to 3 are mapped to loader choices in the click listener below.
        tabs.add("全部");
        tabs.add("明日预测");
        tabs.add("调查");
        tabs.add("市场分析");
        tabsRecyclerView = (TagFlowLayout) view.findViewById(R.id.tabsRecyclerView);
        final MyTabAdapter myTabAdapter = new MyTabAdapter(tabs);

        // The first tab is marked as selected only while tag still holds "1".
        if (tag.equals("1")) {
            myTabAdapter.setSelectedList(0);
        }
        tabsRecyclerView.setAdapter(myTabAdapter);
        tabsRecyclerView.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Every tab click restarts at page 1, so the chosen loader clears list before
                // asking for the new rows.
                page = 1;
                if (position == 0) {
                    currentTabIndex = 0;
                    requestData(page);
                } else if (position == 1) {
                    // Tab positions 1, 2 and 3 map to sub-category ids 5, 6 and 7, which are also
                    // kept for refresh and load-more.
                    currentTabIndex = 5;
                    requestScendData(String.valueOf(currentTabIndex), page);
                } else if (position == 2) {
                    currentTabIndex = 6;
                    requestScendData(String.valueOf(currentTabIndex), page);

                } else if (position == 3) {
                    currentTabIndex = 7;
                    requestScendData(String.valueOf(currentTabIndex), page);
                }
                return true;
            }
        });
    }

    /**
     * Builds one label view per tab by inflating item_tabs_informations and setting its text.
     */
    class MyTabAdapter extends TagAdapter<String> {

        public MyTabAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs_informations, null);
            TextView itemTabsText = (TextView) view.findViewById(R.id.itemTabsText);
            itemTabsText.setText(s);
            return itemTabsText;
        }
    }


}
