/*
 * Shows a paged list of index rows for one child of the menu entry whose menuName equals title,
 * fetched through IRequestServer. initData loads the menu tree and puts the first three children
 * in the top tag row and the rest in a popup tag row. It then loads the first child's rows. The
 * list and nodeId fields are kept aligned by child position, and popup positions are offset by
 * three. Tag taps, pull-to-refresh and load-more all go through getData, which drops stale
 * responses. stopLoad clears the shared lists so the next initData rebuilds them from scratch.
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

import java.lang.reflect.Type;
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

public class TSIIndexFragment extends LazyLoadFragment implements View.OnClickListener {

    /**
     * Top tag row, holding at most three tags taken from the first three children.
     */
    private TagFlowLayout basePrice;
    IRequestServer requestServer = new RequestServerImpl();
    private ImageView imageView;
    private List<String> tabs = new ArrayList<>();
    private RelativeLayout imageLayout;
    private TextView textView;
    private View popuView;
    /**
     * Tag row inside the popup; its positions map to children from index 3 onward.
     */
    private TagFlowLayout basePrices;
    /**
     * Adapter for the popup row; it stays null until the dropdown has been opened once.
     */
    private MyTabAdapter myTabAdapter;
    private MyTabAdapter myTabAdapterOne;
    /**
     * Parallel to list: nodeId.get(i) is the node id of list.get(i).
     */
    private List<String> nodeId = new ArrayList<>();
    private PopupWindow pop;
    /**
     * Stays true until a top-row tag is tapped; while true, initData preselects the first top tag.
     */
    private Boolean tag = true;
    private List<String> tabsScend = new ArrayList<>();
    /**
     * Every child of the matched menu entry, in server order; positions here are the canonical
     * child indexes.
     */
    private List<childs> list = new ArrayList<>();
    private String title = "TSI指数";
    private TextView indexText;
    private TwinklingRefreshLayout indexRefreshLayout;
    private RecyclerView indexRecyclerView;
    private IndexAdapter indexAdapter;
    private List<IndexLises> datas = new ArrayList<>();
    /**
     * Paging is 1-based; page moves with load-more and is rolled back on a failed request.
     */
    private int page = 1;
    private int pageSize = 40;
    /**
     * The current selection, reused as-is by refresh and load-more.
     */
    private String nId = "";
    private String tableName = "";
    private String menuName = "";
    /**
     * Bumped by every getData call so that responses to superseded requests can be recognised and
     * ignored.
     */
    private int requestSeq = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_price_index;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        basePrice = view.findViewById(R.id.basePrice);
        imageView = view.findViewById(R.id.image);
        imageLayout = view.findViewById(R.id.imageLayout);
        imageLayout.setOnClickListener(this);
        // The popup view is inflated once and reused each time the dropdown is shown.
        popuView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base_price_popu, null);
        textView = popuView.findViewById(R.id.textView);
        pop = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setFocusable(true);
        basePrices = popuView.findViewById(R.id.basePrices);
        indexText = view.findViewById(R.id.indexText);
        indexRefreshLayout = view.findViewById(R.id.indexRefreshLayout);
        indexRecyclerView = view.findViewById(R.id.indexRecyclerView);
        indexRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        indexRefreshLayout.setAutoLoadMore(true);
        indexAdapter = new IndexAdapter();
        indexAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        // The adapter is handed the datas list itself, so clearing or appending to datas and then
        // notifying is how the list changes.
        indexAdapter.setNewData(datas);
        indexRecyclerView.setAdapter(indexAdapter);
        indexAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Util.isDoubleClick filters rapid repeat taps so one tap opens a single detail
                // screen.
                if (!Util.isDoubleClick()) {
                    Intent intent = new Intent(getActivity(), IndexDetailsActivity.class);
                    intent.putExtra("nCode", datas.get(position).getnCode());
                    // tableName is the currently selected child's table, not a field of the tapped
                    // row.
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
        requestServer.getselectIndexFormat(getActivity(), new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                final JSONObject jsonObject = new JSONObject(result);
                final JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject obj = (JSONObject) jsonArray.get(i);
                    // Only the menu entry matching title is used; the code after the loop reads
                    // index 0 of list and nodeId, so it relies on at least one child being
                    // present.
                    if (title.equals(obj.getString("menuName"))) {
                        JSONArray array = obj.getJSONArray("childs");
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject toy = (JSONObject) array.get(j);
                            childs CHILDS = new childs();
                            CHILDS.setMenuName(toy.getString("menuName"));
                            CHILDS.setTableName(toy.getString("tableName"));
                            list.add(CHILDS);
                            JSONObject jj = toy.getJSONObject("param");
                            // The same child supplies the next entries of list and nodeId
                            // together, which keeps the two aligned.
                            nodeId.add(jj.getString("nodeId"));
                        }
                        // only the first three entries go into the top tag row
                        for (int j = 0; j < list.size(); j++) {
                            tabs.add(list.get(j).getMenuName());
                            // Breaking at j==2 caps the top row at three names; for example, five
                            // children put names 0, 1 and 2 here.
                            if (j==2){
                                break;
                            }
                        }
                        // the remaining entries go into the popup
                        for (int k = 3; k < array.length(); k++) {
                            // Reading from array at k keeps popup position k-3 equal to child
                            // index k, so popup position 0 is child 3.
                            JSONObject js = (JSONObject) array.get(k);
                            tabsScend.add(js.getString("menuName"));
                        }
                    }
                }
                myTabAdapterOne = new MyTabAdapter(tabs);
                basePrice.setAdapter(myTabAdapterOne);
                if (tag) {
                    myTabAdapterOne.setSelectedList(0);
                }

                basePrice.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        pop.dismiss();
                        imageView.setBackgroundResource(R.mipmap.down0);
                        // Top-row position equals the child index, because tabs holds the first
                        // three children in order.
                        nId = nodeId.get(position);
                        tableName = list.get(position).getTableName();
                        // Paging is reset and old rows are cleared before the fetch, so the new
                        // child's rows do not append to the previous ones.
                        page = 1;
                        datas.clear();
                        indexAdapter.notifyDataSetChanged();
                        menuName = list.get(position).getMenuName();
                        getData(menuName, nId, tableName, page, pageSize);
                        // Rebuilds the popup adapter only if the dropdown was opened before, which
                        // drops any highlighted popup tag.
                        if (myTabAdapter != null) {
                            myTabAdapter = new MyTabAdapter(tabsScend);
                            basePrices.setAdapter(myTabAdapter);
                        }
                        tag = false;
                        return true;
                    }
                });
                // The default selection is the first child.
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


    @SuppressLint("SetTextI18n")
    private void getData(String menuName, String nodeId, String tableName, int cpage, int pageSize) {
        // The header text is the child's menu name followed by title.
        indexText.setText(menuName + title);
        // Each callback compares its captured seq with the latest value; for example, if requests
        // 5 and 6 are in flight and 5 returns last, 5 is dropped.
        final int seq = ++requestSeq;
        requestServer.getindexDatas(getActivity(), nodeId, tableName, cpage, pageSize, new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                if (seq != requestSeq) {
                    return;
                }
                Type type = new TypeToken<BackMessage<List<IndexLises>>>() {
                }.getType();
                BackMessage<List<IndexLises>> back = new Gson().fromJson(result, type);
                List<IndexLises> data = back.getData();
                if (data != null) {
                    // Rows are appended; for page 1 the caller has already cleared datas.
                    datas.addAll(data);
                }
                indexAdapter.notifyDataSetChanged();
                // Both indicators are finished because the callback cannot tell whether a refresh
                // or a load-more started the request.
                indexRefreshLayout.finishRefreshing();
                indexRefreshLayout.finishLoadmore();

            }

            @Override
            public void callBackError(String error, String message) {
                if (seq != requestSeq) {
                    return;
                }
                // Undoes the load-more increment so the next load-more asks for the same page
                // again; a failure on page 3 leaves page at 2.
                if (page > 1) {
                    page--;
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
                // Refresh restarts the current selection from page 1 with an empty list.
                page = 1;
                datas.clear();
                indexAdapter.notifyDataSetChanged();
                getData(menuName, nId, tableName, page, pageSize);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // page is advanced before the request; callBackError moves it back if the request
                // fails.
                page++;
                getData(menuName, nId, tableName, page, pageSize);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageLayout:
                // Popup tags exist only when there are more than three children.
                if (tabsScend.size() > 0) {
                    if (pop.isShowing()) {
                        pop.dismiss();
                        imageView.setBackgroundResource(R.mipmap.down0);
                    } else {
                        pop.showAsDropDown(basePrice);
                        imageView.setBackgroundResource(R.mipmap.up0);
                    }
                    // The popup adapter and its listener are rebuilt on every tap of the dropdown,
                    // so the popup shows the current tabsScend.
                    myTabAdapter = new MyTabAdapter(tabsScend);
                    basePrices.setAdapter(myTabAdapter);
                    basePrices.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            // Adds 3 to map a popup position to its child index in nodeId and
                            // list.
                            nId = nodeId.get(position + 3);
                            tableName = list.get(position + 3).getTableName();
                            datas.clear();
                            indexAdapter.notifyDataSetChanged();
                            page = 1;
                            menuName = list.get(position + 3).getMenuName();
                            getData(menuName, nId, tableName, page, pageSize);
                            // Rebuilding the top-row adapter drops its highlighted tag, so only
                            // the popup choice looks selected. The loop reads list 0–2, which
                            // exist whenever the popup has tags.
                            if (myTabAdapterOne != null) {
                                tabs.clear();
                                for (int i = 0; i < 3; i++) {
                                    tabs.add(list.get(i).getMenuName());
                                    if (i==2){
                                        break;
                                    }
                                }

                                myTabAdapterOne = new MyTabAdapter(tabs);
                                basePrice.setAdapter(myTabAdapterOne);
                            }
                            pop.dismiss();
                            imageView.setBackgroundResource(R.mipmap.down0);
                            return true;
                        }
                    });
                } else {
                    // With no extra children the popup shows only this text view instead of a tag
                    // row.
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
            default:
                break;
        }
    }

    /**
     * Tag adapter shared by both rows, with one text tag per string.
     */
    class MyTabAdapter extends TagAdapter<String> {

        public MyTabAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            // Inflates a fresh item layout for each tag and returns just its TextView.
            TextView itemTabsText = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs_informations, null).findViewById(R.id.itemTabsText);
            itemTabsText.setText(s);
            return itemTabsText;
        }
    }
}
