/*
 * Shows a list of index rows for the children of the menu entry whose name matches title. The top
 * tag row holds the first three children, and a popup holds the rest. initData fetches the menu
 * format once, fills the parallel lists nodeId and list, and then loads page 1 of the first child.
 * Every tag click, pull-to-refresh or load-more changes the shared selection fields (nId,
 * tableName, menuName, page) and then calls getData, which appends results into datas. stopLoad
 * clears all these lists, so the next initData run builds them from empty lists instead of
 * appending to the old ones.
 */
package cyronor.tenx_steel.fragment.index;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.IndexDetailsActivity;
import cyronor.tenx_steel.adapter.IndexAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.index.IndexLises;
import cyronor.tenx_steel.bean.index.childs;
import cyronor.tenx_steel.fragment.LazyLoadFragment;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.Util;

public class MBIndexFragment extends LazyLoadFragment implements View.OnClickListener {
    IRequestServer requestServer = new RequestServerImpl();
    private TagFlowLayout basePrice;
    private TagFlowLayout basePrices;
    private MyTabAdapter myTabAdapter;
    private List<String> tabs = new ArrayList<>();
    /**
     * Parallel to list: entry i is the nodeId from the param object of child i, because both are
     * appended in the same loop.
     */
    private List<String> nodeId = new ArrayList<>();
    private View popuView;
    private ImageView imageView;
    private RelativeLayout imageLayout;
    private PopupWindow pop;
    private TextView textView;
    /**
     * Stays true until a top-row tag is clicked, and only initData reads it, to decide whether tag
     * 0 starts selected; stopLoad does not reset it.
     */
    private Boolean tag = true;
    private MyTabAdapter myTabAdapterOne;
    /**
     * Menu names of children from index 3 onward; popup position p maps to child p + 3 in list and
     * nodeId.
     */
    private List<String> tabsScend = new ArrayList<>();
    private List<childs> list = new ArrayList<>();
    private TextView indexText;
    /**
     * Used both to pick the matching menu entry in the format response and as the suffix of the
     * header text.
     */
    private String title = "MB指数";
    private TwinklingRefreshLayout indexRefreshLayout;
    private RecyclerView indexRecyclerView;
    private IndexAdapter indexAdapter;
    /**
     * Shared by reference with indexAdapter through setNewData, so clearing or appending here
     * followed by notifyDataSetChanged is how the list view updates.
     */
    private List<IndexLises> datas = new ArrayList<>();
    /**
     * Current page number, starting at 1; load-more increments it and a failed load-more may step
     * it back.
     */
    private int page = 1;
    private int pageSize = 40;
    /**
     * nId, tableName and menuName describe the current selection; refresh and load-more reuse
     * them, and getData compares replies against them.
     */
    private String nId = "";
    private String tableName = "";
    private String menuName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_price_index;
    }

    /**
     * Wires up the tag row, the popup with its own tag layout, and the refresh list. Row clicks
     * open IndexDetailsActivity with the row's fields and the current tableName.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        basePrice = (TagFlowLayout) view.findViewById(R.id.basePrice);
        imageView = (ImageView) view.findViewById(R.id.image);
        imageLayout = (RelativeLayout) view.findViewById(R.id.imageLayout);
        imageLayout.setOnClickListener(this);
        //创建PopupWindow弹窗
        popuView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base_price_popu, null);
        textView = (TextView) popuView.findViewById(R.id.textView);
        pop = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置焦点，点击其他地区能够收起
        pop.setFocusable(true);
        basePrices = (TagFlowLayout) popuView.findViewById(R.id.basePrices);

        indexText = (TextView) view.findViewById(R.id.indexText);

        indexRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.indexRefreshLayout);
        indexRecyclerView = (RecyclerView) view.findViewById(R.id.indexRecyclerView);
        indexRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Load-more fires automatically near the bottom and reaches onLoadMore in setDataListener.
        indexRefreshLayout.setAutoLoadMore(true);
        indexAdapter = new IndexAdapter();
        indexAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        indexAdapter.setNewData(datas);
        indexRecyclerView.setAdapter(indexAdapter);
        indexAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Repeated taps within the double-click window are ignored, so only one detail
                // screen opens.
                if (!Util.isDoubleClick()) {
                    Intent intent = new Intent(getActivity(), IndexDetailsActivity.class);
                    intent.putExtra("nCode", datas.get(position).getnCode());
                    intent.putExtra("tableName", tableName);
                    intent.putExtra("nodeName", datas.get(position).getNodeName());
                    intent.putExtra("rq", datas.get(position).getRq());
                    intent.putExtra("data", datas.get(position).getData());
                    intent.putExtra("chg", datas.get(position).getChg());
                    intent.putExtra("range", datas.get(position).getRange());
                    intent.putExtra("highest", datas.get(position).getHighest());
                    intent.putExtra("lowest", datas.get(position).getLowest());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Requests the menu format and keeps only the children of the entry named title; errors
        // are ignored, so the lists stay empty.
        requestServer.getselectIndexFormat(getActivity(), new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    if (title.equals(object.getString("menuName"))) {
                        JSONArray array = object.getJSONArray("childs");
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject obj = (JSONObject) array.get(j);
                            childs childs = new childs();
                            childs.setMenuName(obj.getString("menuName"));
                            childs.setTableName(obj.getString("tableName"));
                            list.add(childs);
                            JSONObject jj = obj.getJSONObject("param");
                            nodeId.add(jj.getString("nodeId"));
                        }
                        // Copies at most three names; the break at j == 2 stops after indices 0, 1
                        // and 2.
                        for (int j = 0; j < list.size(); j++) {
                            tabs.add(list.get(j).getMenuName());
                            if (j == 2) {
                                break;
                            }
                        }
                        // Children past the third go to the popup. For example, 5 children give
                        // tabs of 3 names and tabsScend of 2.
                        for (int k = 3; k < array.length(); k++) {
                            JSONObject obj = (JSONObject) array.get(k);
                            tabsScend.add(obj.getString("menuName"));
                        }
                    }
                }
                myTabAdapterOne = new MyTabAdapter(tabs);
                basePrice.setAdapter(myTabAdapterOne);
                // On a first load tag 0 is shown as selected, matching the default selection made
                // at the end of this callback.
                if (tag) {
                    myTabAdapterOne.setSelectedList(0);
                }
                basePrice.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        pop.dismiss();
                        imageView.setBackgroundResource(R.mipmap.down0);
                        // Top-row position equals the child index, because tabs holds children 0
                        // to 2 in order.
                        nId = nodeId.get(position);
                        tableName = list.get(position).getTableName();
                        page = 1;
                        datas.clear();
                        indexAdapter.notifyDataSetChanged();
                        menuName = list.get(position).getMenuName();
                        getData(menuName, nId, tableName, page, pageSize);
                        // Once the popup adapter exists, it is replaced with a fresh one over the
                        // same names, which is given no selected position.
                        if (myTabAdapter != null) {
                            myTabAdapter = new MyTabAdapter(tabsScend);
                            basePrices.setAdapter(myTabAdapter);
                        }
                        tag = false;
                        return true;
                    }
                });
                // The default selection is child 0, loaded straight after the tags are set up.
                nId = nodeId.get(0);
                tableName = list.get(0).getTableName();
                menuName = list.get(0).getMenuName();
                getData(menuName, nId, tableName, page, pageSize);
            }

            @Override
            public void callBackError(String error, String message) {

            }
        });
    }

    /**
     * Resets the fragment's lists, page and arrow icon; nId, tableName, menuName and tag keep
     * their values.
     */
    @Override
    protected void stopLoad() {
        pop.dismiss();
        nodeId.clear();
        tabsScend.clear();
        tabs.clear();
        list.clear();
        datas.clear();
        indexAdapter.notifyDataSetChanged();
        page = 1;
        imageView.setBackgroundResource(R.mipmap.down0);
    }

    /**
     * Fetches one page for the given node and table, then appends it to datas. The final
     * parameters are captured so the callbacks can check whether the reply still matches the
     * current selection.
     */
    @SuppressLint("SetTextI18n")
    private void getData(String menuName, final String nodeId, final String tableName, final int cpage, int pageSize) {
        // The header text is the child name followed by title, for example "XMB指数" for a child
        // named X.
        indexText.setText(menuName + title);
        requestServer.getindexDatas(getActivity(), nodeId, tableName, cpage, pageSize, new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                BackMessage<List<IndexLises>> back = new Gson().fromJson(result, new TypeToken<BackMessage<List<IndexLises>>>() {
                }.getType());
                // A response for a child that is no longer selected is dropped.
                if (!nodeId.equals(nId) || !tableName.equals(MBIndexFragment.this.tableName)) {
                    return;
                }
                // A reply with null data adds nothing but still ends the refresh or load-more
                // animation.
                List<IndexLises> data = back.getData();
                if (data != null) {
                    datas.addAll(data);
                }
                indexAdapter.notifyDataSetChanged();
                // Both finish calls are made because either a refresh or a load-more may have
                // started this request.
                indexRefreshLayout.finishRefreshing();
                indexRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                // A failed load-more steps the page back so the same page is asked for again.
                if (cpage > 1 && cpage == page && nodeId.equals(nId)
                        && tableName.equals(MBIndexFragment.this.tableName)) {
                    // For example, if page 3 fails while page is still 3, page becomes 2, and the
                    // next load-more asks for 3 again. Page 1 is never stepped back, and a reply
                    // that arrives after page has moved on is ignored.
                    page--;
                }
                indexRefreshLayout.finishRefreshing();
                indexRefreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * Pull-to-refresh reloads from page 1, and load-more asks for the next page of the same
     * selection, appending to what is shown.
     */
    @Override
    protected void setDataListener() {
        super.setDataListener();
        indexRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                page = 1;
                datas.clear();
                indexAdapter.notifyDataSetChanged();
                getData(menuName, nId, tableName, page, pageSize);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // page is advanced before the request, and callBackError in getData undoes this if
                // the request fails.
                page++;
                getData(menuName, nId, tableName, page, pageSize);
            }
        });
    }

    //内部类，标签适配器
    class MyTabAdapter extends TagAdapter<String> {

        public MyTabAdapter(List<String> datas) {
            super(datas);
        }

        /**
         * Inflates a new item view for each tag and sets its text; the TextView inside that layout
         * is the view handed to the flow layout.
         */
        @Override
        public View getView(FlowLayout parent, int position, String s) {
            View itemTabsView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs_informations, null);
            TextView itemTabsText = (TextView) itemTabsView.findViewById(R.id.itemTabsText);
            itemTabsText.setText(s);
            return itemTabsText;
        }
    }

    /**
     * The arrow area toggles the popup and flips the arrow icon between up0 and down0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageLayout:
                // A non-empty tabsScend means the menu had at least four children, so list indices
                // 0 to 2 used below exist.
                if (tabsScend.size() > 0) {
                    if (pop.isShowing()) {
                        pop.dismiss();
                        imageView.setBackgroundResource(R.mipmap.down0);
                    } else {
                        pop.showAsDropDown(basePrice);
                        imageView.setBackgroundResource(R.mipmap.up0);
                    }
                    // The popup adapter and its listener are rebuilt on every click, whether the
                    // popup is being opened or closed.
                    myTabAdapter = new MyTabAdapter(tabsScend);
                    basePrices.setAdapter(myTabAdapter);
                    basePrices.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            // The + 3 offset maps the popup position back to the child index; for
                            // example, position 1 selects child 4.
                            nId = nodeId.get(position + 3);
                            tableName = list.get(position + 3).getTableName();
                            datas.clear();
                            indexAdapter.notifyDataSetChanged();
                            page = 1;
                            menuName = list.get(position + 3).getMenuName();
                            getData(menuName, nId, tableName, page, pageSize);
                            // The top row is rebuilt from children 0 to 2 with no selected
                            // position, so none of them stays highlighted while a popup child is
                            // active.
                            if (myTabAdapterOne != null) {
                                tabs.clear();
                                for (int i1 = 0; i1 < 3; i1++) {
                                    tabs.add(list.get(i1).getMenuName());
                                    if (i1 == 2) {
                                        break;
                                    }
                                }
                                // 将tabs数据传递给myTabAdapterOne
                                myTabAdapterOne = new MyTabAdapter(tabs);
                                //为basePrice设置适配器
                                basePrice.setAdapter(myTabAdapterOne);
                            }
                            pop.dismiss();
                            imageView.setBackgroundResource(R.mipmap.down0);
                            return true;
                        }
                    });
                } else {
                    // With no overflow children, the popup still toggles but only makes textView
                    // visible and shows no tags.
                    textView.setVisibility(View.VISIBLE);
                    if (pop.isShowing()) {
                        pop.dismiss();
                        imageView.setBackgroundResource(R.mipmap.down0);
                    } else {
                        pop.showAsDropDown(basePrice);
                        imageView.setBackgroundResource(R.mipmap.up0);
                    }
                }
                break;
        }
    }
}
