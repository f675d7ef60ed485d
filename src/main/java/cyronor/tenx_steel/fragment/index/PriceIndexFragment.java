/*
 * Shows a paged list of price-index rows under a row of category tags with a dropdown for further
 * categories. A menu request finds the entry whose menuName equals title, fills the parallel lists
 * list and nodeId from its children, puts up to three names in tabs for the top row and the rest
 * in tabsScend for the dropdown, then requests the first page. Tag clicks, dropdown clicks,
 * pull-to-refresh and load-more all set page and the current nId/tableName/menuName and call
 * getData, which appends results to datas, the list the adapter shows. Dropdown positions map to
 * list and nodeId with an offset of three, so these lists must be filled together. stopLoad clears
 * them all so the next initData rebuilds them without duplicates.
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

/** 价格指数 */
public class PriceIndexFragment extends LazyLoadFragment implements View.OnClickListener {
    private TagFlowLayout basePrice;
    private TagFlowLayout basePrices;
    private TextView textView;
    private MyTabAdapter myTabAdapter;
    private PopupWindow pop;
    private View popuView;
    private ImageView imageView;
    private RelativeLayout imageLayout;
    private RecyclerView indexRecyclerView;
    private TwinklingRefreshLayout indexRefreshLayout;
    private TextView indexText;
    private IndexAdapter indexAdapter;
    IRequestServer requestServer = new RequestServerImpl();
    /**
     * Names shown in the top tag row: the first three children of the matched menu entry, in
     * order.
     */
    private List<String> tabs = new ArrayList<>();
    /**
     * Parallel to list: nodeId.get(i) is the param nodeId of the child at list.get(i).
     */
    private List<String> nodeId = new ArrayList<>();
    /**
     * Stays true until a top tag is first clicked; while true, initData presets the top row's
     * selection.
     */
    private Boolean tag = true;
    /**
     * Names of the fourth and later children, shown in the popup; dropdown position p is list
     * index p + 3.
     */
    private List<String> tabsScend = new ArrayList<>();
    private List<childs> list = new ArrayList<>();
    /**
     * Used both to pick the menu entry by menuName and as the suffix of the header text.
     */
    private String title = "价格指数";
    private List<IndexLises> datas = new ArrayList<>();
    private MyTabAdapter myTabAdapterOne;
    private String table;
    private String menu;
    /**
     * Current page, starting at 1; load-more increments it before requesting, and a failed request
     * can roll it back.
     */
    private int page = 1;
    private int pageSize = 40;
    /**
     * The node, table and menu name of the current selection; refresh and load-more reuse them.
     */
    private String nId = "";
    private String tableName = "";
    private String menuName = "";
    private String mId;
    private String flag;
    /**
     * Incremented on every getData call so callbacks can tell whether they belong to the latest
     * request.
     */
    private int requestSeq;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_price_index;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        basePrice = (TagFlowLayout) view.findViewById(R.id.basePrice);
        imageView = (ImageView) view.findViewById(R.id.image);
        imageLayout = (RelativeLayout) view.findViewById(R.id.imageLayout);
        imageLayout.setOnClickListener(this);
        // The dropdown content is inflated once and reused each time the popup is shown.
        popuView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base_price_popu, null);
        textView = (TextView) popuView.findViewById(R.id.textView);
        pop = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setFocusable(true);
        basePrices = (TagFlowLayout) popuView.findViewById(R.id.basePrices);
        indexText = (TextView) view.findViewById(R.id.indexText);
        indexRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.indexRefreshLayout);
        indexRecyclerView = (RecyclerView) view.findViewById(R.id.indexRecyclerView);
        indexRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));  // 布局管理器
        indexRefreshLayout.setAutoLoadMore(true);  //加载更多
        indexAdapter = new IndexAdapter();  //adapter
        indexAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);  // 设置加载动画
        indexAdapter.setNewData(datas);
        indexRecyclerView.setAdapter(indexAdapter);
        // datas is the adapter's own list, so a row position indexes straight into it.
        indexAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Skips rapid repeat taps so one tap starts only one detail screen.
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
        // The fragment must be created with arguments; when flag is "0", menu, mId and table pick
        // the first selection instead of the first child.
        Bundle arguments = getArguments();
        table=arguments.getString("tableName");
        menu=arguments.getString("menuName");
        mId=arguments.getString("nodeId");
        flag=arguments.getString("flag");
    }

    @Override
    protected void initData() {
        requestServer.getselectIndexFormat(getActivity(), new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                // Only the "data" array is used; each element is a menu entry with menuName and
                // childs.
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    // Only the entry whose menuName equals title contributes children.
                    if (title.equals(object.getString("menuName"))) {
                        JSONArray array = object.getJSONArray("childs");
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject obj = (JSONObject) array.get(j);
                            childs childs = new childs();
                            childs.setMenuName(obj.getString("menuName"));
                            childs.setTableName(obj.getString("tableName"));
                            list.add(childs);
                            JSONObject jj = obj.getJSONObject("param");
                            // Added in the same loop as list so the indexes of both lists stay
                            // aligned.
                            nodeId.add(jj.getString("nodeId"));
                        }
                        // The break at j == 2 caps the top row at three names, e.g. five children
                        // give tabs of indexes 0 to 2.
                        for (int j = 0; j < list.size(); j++) {
                            tabs.add(list.get(j).getMenuName());
                            if (j == 2) {
                                break;
                            }

                        }
                        // 第四项起放入下拉列表
                        for (int k = 3; k < array.length(); k++) {
                            // Reads from the JSON array directly; with five children, k runs 3 and
                            // 4, giving two dropdown names.
                            JSONObject obj = (JSONObject) array.get(k);
                            tabsScend.add(obj.getString("menuName"));
                        }
                    }
                }
                // The top row adapter is created only after tabs is filled, since the adapter
                // takes the list as built.
                myTabAdapterOne = new MyTabAdapter(tabs);
                basePrice.setAdapter(myTabAdapterOne);
                if (tag) {
                    // With flag "0", the top tag whose name equals menu is selected; if menu names
                    // a dropdown child, no top tag is selected.
                    if("0".equals(flag)){
                        for (int i = 0; i < tabs.size(); i++) {
                            if(menu.equals(tabs.get(i))){
                                myTabAdapterOne.setSelectedList(i);
                            }
                        }
                    }else{
                        myTabAdapterOne.setSelectedList(0);
                    }

                }
                //点击 列表上面
                basePrice.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // Closes the dropdown and resets the arrow, since a top tag replaces any
                        // dropdown choice.
                        pop.dismiss();//点击后 取消
                        imageView.setBackgroundResource(R.mipmap.down0);//点击回到原来位置
                        // Top tag positions 0 to 2 are also list and nodeId indexes, because tabs
                        // holds the first three children.
                        nId = nodeId.get(position);
                        //重置表名 用于 查询数据
                        tableName = list.get(position).getTableName();
                        //刷新层
                        page = 1;
                        // Clearing before the request keeps the new page 1 from being appended
                        // after rows of the old selection.
                        datas.clear();
                        indexAdapter.notifyDataSetChanged();
                        //传 一级标题
                        menuName=list.get(position).getMenuName();
                        getData(
                                menuName,
                                nId,
                                tableName,
                                page,
                                pageSize
                        );
                        // myTabAdapter is non-null only after the dropdown has been opened once; a
                        // new adapter drops the old dropdown highlight.
                        if (myTabAdapter != null) {
                            myTabAdapter = new MyTabAdapter(tabsScend);
                            basePrices.setAdapter(myTabAdapter);
                        }
                        tag = false;
                        return true;
                    }
                });
                // Chooses the first request: the passed node when flag is "0", otherwise the first
                // child, which needs at least one child in list.
                if("0".equals(flag)){
                    nId = mId;
                    tableName = table;
                    menuName = menu;
                }else{// 不点击二级标题 默认第一个
                    nId = nodeId.get(0);
                    tableName = list.get(0).getTableName();
                    menuName = list.get(0).getMenuName();
                }

                // page is 1 here after creation or stopLoad, so this loads the first page.
                getData(menuName, nId, tableName, page, pageSize);
            }

            // A failed menu request leaves the tags empty and makes no index request.
            @Override
            public void callBackError(String error, String message) {

            }
        });
    }

    @Override
    protected void stopLoad() {
        // Clearing every list lets the next initData refill them without duplicating names or
        // shifting the offset-three mapping.
        pop.dismiss();//点击后 取消
        nodeId.clear();
        tabsScend.clear();
        tabs.clear();
        list.clear();
        datas.clear();
        indexAdapter.notifyDataSetChanged();
        page = 1;
        imageView.setBackgroundResource(R.mipmap.down0);//点击回到原来位置
    }

    @SuppressLint("SetTextI18n")
    private void getData(String menuName, String nod, String table, final int page, int pageSize) {
        // The header shows the selected menu name followed by title.
        indexText.setText(menuName + title);
        // seq captures this request's number; e.g. clicking tag A (seq 1) then tag B (seq 2) makes
        // a late response for A return early, so A's rows don't mix into B's list.
        final int seq = ++requestSeq;
        requestServer.getindexDatas(getActivity(), nod, table, page, pageSize, new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                if (seq != requestSeq) {
                    return;
                }
                // The response is parsed as a BackMessage whose data is a list of IndexLises.
                Gson gson = new Gson();
                BackMessage<List<IndexLises>> backMessage = gson.fromJson(result, new TypeToken<BackMessage<List<IndexLises>>>() {
                }.getType());
                List<IndexLises> data = backMessage.getData();
                // A null data list appends nothing, but the refresh indicators below are still
                // stopped.
                if (data != null) {
                    datas.addAll(data);

                }
                // Both indicators are finished because the same call serves pull-to-refresh and
                // load-more.
                indexAdapter.notifyDataSetChanged();
                indexRefreshLayout.finishRefreshing();
                indexRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                // Rolls back only if page still equals this request's page; e.g. load-more to page
                // 3 fails while page is 3, so page becomes 2 and the next load-more asks for 3
                // again. Page 1 is never rolled back.
                if (page > 1 && PriceIndexFragment.this.page == page) {
                    PriceIndexFragment.this.page = page - 1;
                }
                indexRefreshLayout.finishRefreshing();
                indexRefreshLayout.finishLoadmore();
            }
        });

    }

    @Override
    protected void setDataListener() {
        super.setDataListener();
        indexRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A refresh restarts at page 1 with an empty list for the current selection.
                page = 1;
                datas.clear();
                indexAdapter.notifyDataSetChanged();
                getData(menuName, nId, tableName, page, pageSize);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Incremented before the call, so getData receives the next page number.
                page++;
                getData(menuName, nId, tableName, page, pageSize);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageLayout:
                // The dropdown lists names only when the menu had more than three children;
                // otherwise the popup shows textView instead.
                if (tabsScend.size() > 0) {
                    // The same area toggles the popup, and the arrow image tracks whether it is
                    // open.
                    if (pop.isShowing()) {
                        pop.dismiss();//点击后 回到原来样子 再点取消
                        imageView.setBackgroundResource(R.mipmap.down0);
                    } else {
                        pop.showAsDropDown(basePrice);//点击后 回到原来样子 再点取消
                        imageView.setBackgroundResource(R.mipmap.up0);
                    }
                    // The adapter and its click listener are rebuilt on every toggle, which drops
                    // any earlier highlight in the popup.
                    myTabAdapter = new MyTabAdapter(tabsScend);
                    basePrices.setAdapter(myTabAdapter);

                    //点击 下拉单选
                    basePrices.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            // Dropdown position 0 is the fourth child, so position + 3 indexes
                            // list and nodeId.
                            nId = nodeId.get(position + 3);
                            //重置表格名
                            tableName = list.get(position + 3).getTableName();
                            datas.clear();
                            indexAdapter.notifyDataSetChanged();
                            // 页面重置
                            page = 1;
                            //传 一级标题
                            menuName=list.get(position + 3).getMenuName();
                            getData(menuName, nId, tableName, page, pageSize);

                            //更变 顶部
                            if (myTabAdapterOne != null) {
                                tabs.clear();
                                for (int i = 0; i < 3; i++) {
                                    tabs.add(list.get(i).getMenuName());
                                    if (i == 2) {
                                        break;
                                    }
                                }
                                myTabAdapterOne = new MyTabAdapter(tabs);
                                basePrice.setAdapter(myTabAdapterOne);
                            }

                            // The popup closes only after the new request has started and the top
                            // row has been rebuilt.
                            pop.dismiss();//点击后 取消
                            imageView.setBackgroundResource(R.mipmap.down0);//点击回到原来位置
                            return true;
                        }
                    });
                } else {
                    // With no extra children, the popup is shown with textView visible in place of
                    // tags.
                    textView.setVisibility(View.VISIBLE);
                    if (pop.isShowing()) {
                        pop.dismiss();//点击后 回到原来样子 再点取消
                        imageView.setBackgroundResource(R.mipmap.down0);
                    } else {
                        pop.showAsDropDown(basePrice);//点击后 回到原来样子 再点取消
                        imageView.setBackgroundResource(R.mipmap.up0);
                    }
                }
                break;
        }
    }

    /**
     * Adapts a list of names to tag views for both the top row and the dropdown.
     */
    class MyTabAdapter extends TagAdapter<String> {

        public MyTabAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            // Each tag inflates a fresh item layout with no parent and returns only its TextView,
            // set to the name at that position.
            TextView itemTabsText = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs_informations, null)
                    .findViewById(R.id.itemTabsText);
            itemTabsText.setText(s);
            return itemTabsText;
        }
    }
}
