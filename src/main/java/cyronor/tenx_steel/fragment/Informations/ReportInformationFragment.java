/*
 * Shows a paged list of information reports, with an ad banner, a row of filter tags and
 * pull-to-refresh with automatic load-more. The "全部" tag loads through findInformationList with
 * the fixed category "4"; every other tag loads through findScendInformationList with the
 * second-level id held in currentTabIndex. Both request methods share one list, the page counter
 * and requestSeq. Each call stamps itself with a new sequence number so that only the newest
 * response changes the screen. The refresh, load-more and tag handlers all rely on the views and
 * adapter that initView creates.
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

public class ReportInformationFragment extends LazyLoadFragment implements View.OnClickListener {

    private RecyclerView focusTabRecycler;//资讯列表

    /**
     * One request object serves both list requests and all of their pages.
     */
    IRequestServer requestServer = new RequestServerImpl();

    private ImageView noDataBack;//没有数据显示
    /**
     * This same list instance is handed to the adapter, so changes here followed by
     * notifyDataSetChanged are what update the screen.
     */
    private List<Recommend> list = new ArrayList<>();
    private MineRecommendAdapter mineRecommendAdapter;
    /**
     * The page is 1-based. It goes back to 1 on refresh, tag tap and stopLoad, rises on load-more,
     * and drops back by one when a later page fails.
     */
    private int page = 1;
    /**
     * Counts list requests. Only the response of the latest request is applied.
     */
    private int requestSeq = 0;
    private TwinklingRefreshLayout focusRefreshLayout;

    private TagFlowLayout tabsRecyclerView;//tabs集合
    /**
     * Despite its name, this holds 0 for the "全部" tag or the second-level id (11, 12 or 14) that
     * is sent as a string with each request.
     */
    private int currentTabIndex = 0;//标签ID
    /**
     * It is "1" on first creation so setTabsView preselects the first tag; after stopLoad sets
     * "2", a rebuilt tag row starts with nothing selected.
     */
    private String tag = "1";

    private List<String> tabs = new ArrayList<>();
    private Context mContext;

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
        noDataBack = view.findViewById(R.id.noDataBack);
        focusTabRecycler = view.findViewById(R.id.focusTabRecycler);
        focusRefreshLayout = view.findViewById(R.id.focusRefreshLayout);
        RelativeLayout informationTextLayout = view.findViewById(R.id.informationTextLayout);//头部资讯模块
        informationTextLayout.setOnClickListener(this);
        TextView view1 = view.findViewById(R.id.informationText);
        focusRefreshLayout.setAutoLoadMore(true);

        setTabsView(view);

        //广告信息
        ConvenientBanner smsConvenientBanner = view.findViewById(R.id.smsConvenientBanner);
        AdInfoUtil.adInfo(getActivity(), "资讯报告", smsConvenientBanner);

        // The adapter is given the field list itself rather than a copy, which is why appending to
        // list shows up after a notify.
        mineRecommendAdapter = new MineRecommendAdapter("tag", list);
        mineRecommendAdapter.setNewData(list);
        focusTabRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mineRecommendAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);//加载动画
        focusTabRecycler.setAdapter(mineRecommendAdapter);

        //item点击
        mineRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!Util.isDoubleClick()) {
                    String clicknum = list.get(position).getClicknum();
                    // The local click count rises by 3, with a blank value counted as 0. For
                    // example, "7" becomes "10" and a blank count becomes "3". The adapter is then
                    // refreshed before the detail screen opens.
                    list.get(position).setClicknum(String.valueOf(Integer.valueOf(Util.isNotBlack(clicknum) ? clicknum : "0") + 3));
                    mineRecommendAdapter.addClickNum(list);

                    Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
                    // The detail screen receives the item id as a string under "mineRecommen",
                    // plus the marker "tag".
                    intent.putExtra("mineRecommen", String.valueOf(list.get(position).getId()));
                    intent.putExtra("tag", "tag");
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void stopLoad() {
        // This drops the loaded items and tags and returns to page 1 on the "全部" tag, so the next
        // initData starts a fresh first-page load.
        tabs.clear();
        list.clear();
        tag = "2";
        page = 1;
        currentTabIndex = 0;
    }

    @Override
    protected void initData() {
        // This normally runs with page at 1, either as first set or as reset by stopLoad, so it
        // loads the first page of the "全部" list.
        requestData(page);
    }

    /**
     * 二级目录的list
     */
    private void requestScendData(String id, int page) {
        // A first-page request replaces the list, so the old items are cleared and shown as gone
        // before the response arrives.
        if (page == 1) {
            list.clear();
            mineRecommendAdapter.notifyDataSetChanged();
        }
        // Taking a new number here makes any request still in flight stale. Tapping tag 1 and then
        // tag 2 quickly leaves only tag 2's response applied.
        final int seq = ++requestSeq;
        requestServer.findScendInformationList(getActivity(), id, String.valueOf(page), "20", new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                // A stale response is ignored entirely, including the refresh indicators, because
                // the newer request will end them.
                if (seq != requestSeq) {
                    return;
                }
                BackMessage<List<Recommend>> back = new Gson().fromJson(result, new TypeToken<BackMessage<List<Recommend>>>() {
                }.getType());
                // A null body or empty data appends nothing. On page 3 the list keeps its earlier
                // 40 items, and on page 1 it stays empty, which shows the no-data image.
                if (back != null) {
                    List<Recommend> data = back.getData();
                    if (data != null && !data.isEmpty()) {
                        list.addAll(data);
                    }
                }
                // When the list is empty, the refresh layout is hidden along with the list, so
                // only the no-data image remains visible.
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
                // Here page is the captured method argument, not the field, so this checks the
                // page that was actually requested.
                if (page == 1) {
                    focusTabRecycler.smoothScrollToPosition(0);
                }
                //结束刷新或者加载
                focusRefreshLayout.finishRefreshing();
                focusRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                //结束刷新或者加载
                focusRefreshLayout.finishRefreshing();
                // Indicators are also ended on failure so the spinner does not stay up. The list
                // is left as it was and a failed later page is requested again next time.
                focusRefreshLayout.finishLoadmore();
                // The rollback only happens if this is still the newest request and the field
                // still equals the failed page. This keeps it from undoing a refresh or tag tap
                // that has since reset page to 1.
                if (page > 1 && seq == requestSeq && ReportInformationFragment.this.page == page) {
                    ReportInformationFragment.this.page = page - 1;
                }
            }
        });
    }

    /**
     * 请求资讯数据
     */
    private void requestData(int page) {
        if (page == 1) {
            list.clear();
            mineRecommendAdapter.notifyDataSetChanged();
        }
        final int seq = ++requestSeq;
        // The "全部" list always uses category "4" with 20 items per page.
        requestServer.findInformationList(getActivity(), "4", String.valueOf(page), "20", new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                // As in the second-level request, a response that is no longer the newest is
                // discarded so it cannot mix into another tag's list.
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
                //结束刷新或者加载
                focusRefreshLayout.finishRefreshing();
                focusRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                //结束刷新或者加载
                focusRefreshLayout.finishRefreshing();
                focusRefreshLayout.finishLoadmore();
                // For example, if load-more moves page from 2 to 3 and the request fails, page
                // returns to 2, and the next load-more asks for 3 again.
                if (page > 1 && seq == requestSeq && ReportInformationFragment.this.page == page) {
                    ReportInformationFragment.this.page = page - 1;
                }
            }
        });
    }

    @Override
    protected void setDataListener() {
        super.setDataListener();
        focusRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A refresh always restarts at page 1 on the current tag and clears the shown
                // items at once, before the request goes out.
                page = 1;
                list.clear();
                mineRecommendAdapter.notifyDataSetChanged();
                // The current tag decides the endpoint: 0 means the "全部" list, and any other value
                // is sent as the second-level id.
                if (currentTabIndex == 0)
                    requestData(page);
                else
                    requestScendData(String.valueOf(currentTabIndex), page);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The page is raised before the request is made, so a failure has to lower it
                // again in the error callback.
                page++;
                if (currentTabIndex == 0)
                    requestData(page);
                else
                    requestScendData(String.valueOf(currentTabIndex), page);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    //tab适配器
    class MyTabAdapter extends TagAdapter<String> {

        public MyTabAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs_informations, null);
            TextView itemTabsText = inflate.findViewById(R.id.itemTabsText);
            itemTabsText.setText(s);
            return itemTabsText;
        }
    }

    //tabs信息
    private void setTabsView(View view) {
        // The tag list is emptied first so that building the view again does not append the four
        // names a second time.
        if (!tabs.isEmpty()) {
            tabs.clear();
        }
        tabs.add("全部");
        tabs.add("指数报告");
        tabs.add("市场情报");
        tabs.add("监测预警");
        tabsRecyclerView = view.findViewById(R.id.tabsRecyclerView);
        MyTabAdapter myTabAdapter = new MyTabAdapter(tabs);
        // The first tag is marked selected only while tag is "1", matching the "全部" list that
        // initData loads.
        if (tag.equals("1")) {
            myTabAdapter.setSelectedList(0);
        }
        tabsRecyclerView.setAdapter(myTabAdapter);
        tabsRecyclerView.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Every tap restarts paging, so a later load-more continues from page 2 of the
                // newly chosen tag.
                page = 1;
                // Tab positions map to second-level ids: position 1 sends "11", 2 sends "12" and
                // 3 (监测预警) sends "14" (13 is 投资报告, which has no tab). Each tap restarts at
                // page 1, so the list is replaced rather than appended.
                if (position == 0) {
                    currentTabIndex = 0;
                    requestData(page);
                } else if (position == 1) {
                    currentTabIndex = 11;
                    requestScendData(String.valueOf(currentTabIndex), page);
                } else if (position == 2) {
                    currentTabIndex = 12;
                    requestScendData(String.valueOf(currentTabIndex), page);
                } else if (position == 3) {
                    currentTabIndex = 14;
                    requestScendData(String.valueOf(currentTabIndex), page);
                } else if (position == 4) {
                    currentTabIndex = 14;
                    requestScendData(String.valueOf(currentTabIndex), page);
                } else if (position == 5) {
                    currentTabIndex = 15;
                    requestScendData(String.valueOf(currentTabIndex), page);
                }
                return true;
            }
        });
    }
}
