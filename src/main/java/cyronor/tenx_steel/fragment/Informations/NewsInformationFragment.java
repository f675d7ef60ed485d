/*
 * Shows a paged news feed under four filter tabs, with an ad banner above it and an image shown
 * when there is nothing to list. initView wires the views and adapter, and initData loads page 1
 * of the "all" feed. Tab clicks, pull-to-refresh and load-more pick requestData or
 * requestScendData by currentTabIndex. Both loaders share list, page and requestSeq: each call
 * takes a new sequence number, and callbacks holding an older one are dropped, so only the latest
 * request touches the screen. stopLoad resets this shared state to the first tab.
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

/**
 * 资讯 新闻
 */
public class NewsInformationFragment extends LazyLoadFragment implements View.OnClickListener {


    /**
     * Network service that both loaders call with a callback.
     */
    IRequestServer requestServer = new RequestServerImpl();
    private TagFlowLayout tabsRecyclerView;
    /**
     * Backing list handed to the adapter; a page-1 request clears it and later pages append to it.
     */
    private List<Recommend> list = new ArrayList<>();
    private Context mContext;
    private RecyclerView focusTabRecycler;
    private TwinklingRefreshLayout focusRefreshLayout;
    private MineRecommendAdapter mineRecommendAdapter;
    /**
     * One-based number of the page last requested; load-more raises it before requesting and a
     * failed later page lowers it back.
     */
    private int page = 1;
    /**
     * Zero selects the general feed; any other value is the category id that is passed as a string
     * to requestScendData and reused by refresh and load-more.
     */
    private int currentTabIndex = 0;//0 全部 (1)行业  (2)宏观  (3)国际 ---->>>>>8 9 10
    /**
     * Only the value "1" makes setTabsView preselect the first tab.
     */
    private String tag = "1";
    private List<String> tabs = new ArrayList<>();
    private ImageView noDataBack;
    /**
     * Incremented for every request issued, so a callback can check whether it still belongs to
     * the newest request.
     */
    private int requestSeq = 0;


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
        TextView informationText = (TextView) view.findViewById(R.id.informationText);


        focusRefreshLayout.setAutoLoadMore(true);


        setTabsView(view);

        ConvenientBanner smsConvenientBanner = (ConvenientBanner) view.findViewById(R.id.smsConvenientBanner);
        AdInfoUtil.adInfo(getActivity(), "资讯新闻", smsConvenientBanner);


        // The adapter holds the same list instance, so appending to list and calling
        // notifyDataSetChanged is enough to update the screen.
        mineRecommendAdapter = new MineRecommendAdapter("tag", list);
        mineRecommendAdapter.setNewData(list);
        focusTabRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mineRecommendAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        focusTabRecycler.setAdapter(mineRecommendAdapter);


        mineRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!Util.isDoubleClick()) {//防止多次点击
                    String clicknum = list.get(position).getClicknum();
                    // A blank count is treated as "0" and three is added, so "12" becomes "15" and
                    // a blank count becomes "3".
                    list.get(position).setClicknum(String.valueOf(Integer.valueOf(Util.isNotBlack(clicknum) ? clicknum : "0") + 3));
                    mineRecommendAdapter.addClickNum(list);
                    Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
                    // The item's id travels to the detail screen as a string extra under the key
                    // "mineRecommen".
                    intent.putExtra("mineRecommen", String.valueOf(list.get(position).getId()));
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Clears items and tabs, returns to page 1 of the first tab, and sets tag to "2" so that a
     * later setTabsView does not preselect tab 0.
     */
    @Override
    protected void stopLoad() {
        tabs.clear();
        list.clear();
        tag = "2";
        page = 1;
        currentTabIndex = 0;
    }

    @Override
    protected void initData() {
        // First load always uses the general feed, which matches the initial currentTabIndex of 0.
        requestData(page);

    }


    /**
     * Loads one page of up to 20 items for a category id and appends it to list.
     */
    private void requestScendData(String id, final int page) {

        // Page 1 starts from an empty list, so a tab switch never shows items from the previous
        // tab.
        if (page == 1) {
            list.clear();
            mineRecommendAdapter.notifyDataSetChanged();
        }
        final int seq = ++requestSeq;

        requestServer.findScendInformationList(getActivity(), id, String.valueOf(page), "20", new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                // Drops stale replies: if tab 8 is tapped (seq 3) and then tab 9 (seq 4), the
                // reply for seq 3 arrives while requestSeq is 4 and is ignored, so tab 8 items are
                // not appended under tab 9.
                if (seq != requestSeq) {
                    return;
                }
                BackMessage<List<Recommend>> back = new Gson().fromJson(result, new TypeToken<BackMessage<List<Recommend>>>() {
                }.getType());
                // A null reply, null data or an empty page adds nothing.
                if (back != null) {
                    List<Recommend> data = back.getData();
                    if (data != null) {
                        if (!data.isEmpty()) {
                            list.addAll(data);
                        }
                    }
                }

                // Visibility follows the whole accumulated list, so an empty page 3 keeps the
                // earlier pages on screen.
                if (list.isEmpty()) {
                    noDataBack.setVisibility(View.VISIBLE);
                    focusRefreshLayout.setVisibility(View.GONE);
                    focusTabRecycler.setVisibility(View.GONE);
                }else {
                    noDataBack.setVisibility(View.GONE);
                    focusRefreshLayout.setVisibility(View.VISIBLE);
                    focusTabRecycler.setVisibility(View.VISIBLE);
                    mineRecommendAdapter.notifyDataSetChanged();

                }

                // Only a fresh first page scrolls back to the top; appended pages keep the
                // reader's position.
                if (page == 1) {
                    focusTabRecycler.smoothScrollToPosition(0);
                }
                // Both indicators are closed because either a refresh or a load-more may have
                // started this request.
                focusRefreshLayout.finishRefreshing();
                focusRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                if (seq != requestSeq) {
                    return;
                }
                // Undoes the load-more increment: if page was raised to 3 and that request fails,
                // page returns to 2 so the next load-more asks for 3 again. The check skips this
                // when page has already changed to another value.
                if (page > 1 && NewsInformationFragment.this.page == page) {
                    NewsInformationFragment.this.page = page - 1;
                }
                focusRefreshLayout.finishRefreshing();
                focusRefreshLayout.finishLoadmore();
            }
        });

    }

    /**
     * Same flow and stale-reply handling as requestScendData, but calls findInformationList with
     * the fixed first argument "3" for the general feed.
     */
    private void requestData(final int page) {

        if (page == 1) {
            list.clear();
            mineRecommendAdapter.notifyDataSetChanged();
        }
        final int seq = ++requestSeq;

        requestServer.findInformationList(getActivity(), "3", String.valueOf(page), "20", new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                if (seq != requestSeq) {
                    return;
                }
                BackMessage<List<Recommend>> back = new Gson().fromJson(result, new TypeToken<BackMessage<List<Recommend>>>() {
                }.getType());
                if (back != null) {
                    List<Recommend> data = back.getData();
                    if (data != null) {
                        if (!data.isEmpty()) {
                            list.addAll(data);
                        }
                    }
                }


                if (list.isEmpty()) {
                    noDataBack.setVisibility(View.VISIBLE);
                    focusRefreshLayout.setVisibility(View.GONE);
                    focusTabRecycler.setVisibility(View.GONE);
                }else {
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
                if (seq != requestSeq) {
                    return;
                }
                if (page > 1 && NewsInformationFragment.this.page == page) {
                    NewsInformationFragment.this.page = page - 1;
                }
                focusRefreshLayout.finishRefreshing();
                focusRefreshLayout.finishLoadmore();
            }
        });

    }


    @Override
    protected void setDataListener() {
        super.setDataListener();
        // Pull-to-refresh restarts at page 1 and load-more asks for the next page; both go to the
        // loader that matches the current tab.
        focusRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                page = 1;
                // Clearing here empties the screen at once, before the page-1 request also clears
                // the list.
                list.clear();
                mineRecommendAdapter.notifyDataSetChanged();
                if (currentTabIndex == 0) {
                    requestData(page);
                } else {
                    requestScendData(String.valueOf(currentTabIndex), page);
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Raised before the request; the error callback lowers it again if this page
                // fails.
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
            case R.id.informationTextLayout:
                break;
        }
    }


    private void setTabsView(View view) {

        // Clearing first stops repeated calls from adding the four labels twice.
        if (!tabs.isEmpty()) {
            tabs.clear();
        }
        // The order of these labels must match the position checks in the click listener below.
        tabs.add("全部");
        tabs.add("行业");
        tabs.add("宏观");
        tabs.add("国际");
        tabsRecyclerView = (TagFlowLayout) view.findViewById(R.id.tabsRecyclerView);
        MyTabAdapter myTabAdapter = new MyTabAdapter(tabs);
        // After stopLoad has set tag to "2", a rebuilt tab bar shows no tab as selected.
        if (tag.equals("1")) {
            myTabAdapter.setSelectedList(0);
        }
        tabsRecyclerView.setAdapter(myTabAdapter);

        tabsRecyclerView.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Any tab click restarts at page 1; positions 1 to 3 store category ids 8, 9 and
                // 10 so that later refresh and load-more calls use the same category.
                page = 1;
                if (position == 0) {
                    currentTabIndex = 0;
                    requestData(page);
                } else if (position == 1) {
                    currentTabIndex = 8;
                    requestScendData(String.valueOf(currentTabIndex), page);
                } else if (position == 2) {
                    currentTabIndex = 9;
                    requestScendData(String.valueOf(currentTabIndex), page);
                } else if (position == 3) {
                    currentTabIndex = 10;
                    requestScendData(String.valueOf(currentTabIndex), page);
                }
                // Returning true tells the flow layout that the click was handled.
                return true;
            }
        });
    }

    /**
     * Tag adapter that creates one text view for each tab label.
     */
    class MyTabAdapter extends TagAdapter<String> {
        public MyTabAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            // Inflates the item layout with no parent and returns only the text view found inside
            // it.
            TextView itemTabsText = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs_informations, null).findViewById(R.id.itemTabsText);
            itemTabsText.setText(s);
            return itemTabsText;
        }
    }


}
