/*
 * Shows a paged list of index rows for one branch of a menu tree, and lets the user switch
 * branches with tag buttons. initData fetches the tree and keeps the children of the entry whose
 * menuName equals title. It puts up to three of them in the basePrice tag row and those from index
 * 3 onward in a drop-down popup, then loads page one of the first child. Tag clicks and
 * pull-to-refresh set nId, tableName and menuName, clear datas and call getData, while load-more
 * only advances page. A generation counter drops responses that arrive after the list has been
 * restarted. stopLoad empties every shared list so the next initData does not append duplicates.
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

public class PlattsIndexFragment extends LazyLoadFragment implements View.OnClickListener{
    private TagFlowLayout basePrice;
    IRequestServer requestServer=new RequestServerImpl();
    private List<String> tabs=new ArrayList<>();
    /**
     * Holds one nodeId per entry in list, at the same index, so a tag position can look up both
     * the node and its table.
     */
    private List<String> nodeId=new ArrayList<>();
    /**
     * Stays true until the user clicks a first-row tag; while true, building the first row
     * preselects its first tag.
     */
    private Boolean tag=true;
    private MyTabAdapter myTabAdapter;
    private MyTabAdapter myTabAdapterOne;
    /**
     * Menu names of the children at index 3 and above; popup position p maps back to index p+3 in
     * list and nodeId.
     */
    private List<String> tabsScend=new ArrayList<>();
    private ImageView imageView;
    private View popuView;
    private PopupWindow pop;
    private TextView textView;
    private TagFlowLayout basePrices;
    private RelativeLayout imageLayout;
    private List<childs> list=new ArrayList<>();
    /**
     * Matched against menuName to pick the branch of the menu tree, and appended to the header
     * text in getData.
     */
    private String title="普氏指数";
    private TwinklingRefreshLayout indexRefreshLayout;
    private RecyclerView indexRecyclerView;
    private IndexAdapter indexAdapter;
    private List<IndexLises> datas=new ArrayList<>();
    private TextView indexText;
    /**
     * Page last requested; reset to 1 whenever the list is restarted and increased by load-more.
     */
    private int page=1;
    private int pageSize=40;
    /**
     * Bumped whenever the list is restarted at page 1; responses from an earlier generation are dropped.
     */
    private int requestGeneration=0;
    /**
     * nId, tableName and menuName describe the current selection and are reused by refresh and
     * load-more.
     */
    private String nId="";
    private String tableName="";
    private String menuName="";
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_price_index;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        basePrice = (TagFlowLayout)view. findViewById(R.id.basePrice);
        imageView=view. findViewById(R.id.image);
        imageLayout= view.findViewById(R.id.imageLayout);
        imageLayout.setOnClickListener(this);
        popuView= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base_price_popu,null);
        textView= popuView. findViewById(R.id.textView);
        pop=new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        pop.setFocusable(true);
        basePrices=(TagFlowLayout)popuView. findViewById(R.id.basePrices);
        indexText=(TextView)view. findViewById(R.id.indexText);
        indexRefreshLayout=(TwinklingRefreshLayout)view. findViewById(R.id.indexRefreshLayout);
        indexRecyclerView= (RecyclerView)view.findViewById(R.id.indexRecyclerView);
        indexRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        indexRefreshLayout.setAutoLoadMore(true);
        indexAdapter=new IndexAdapter();
        indexAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        // datas is never handed to the adapter again; every later change mutates it in place and
        // then calls notifyDataSetChanged.
        indexAdapter.setNewData(datas);
        indexRecyclerView.setAdapter(indexAdapter);
        indexAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a second tap that comes too soon after the first, so one tap does not
                // open the detail screen twice.
                if (!Util.isDoubleClick()) {
                    Intent intent = new Intent(getActivity(), IndexDetailsActivity.class);
                    intent.putExtra("nCode", datas.get(position).getnCode());
                    // tableName comes from the current selection, not from the row, because all
                    // rows on screen belong to one table.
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
                // Expects a top-level data array whose entries each have a menuName and, for the
                // matched entry, a childs array.
                JSONArray jsonArray=new JSONObject(result).getJSONArray("data");
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject= (JSONObject) jsonArray.get(i);
                    // Only the entry whose menuName equals title contributes tabs; the others are
                    // skipped.
                    if(title.equals(jsonObject.getString("menuName"))){
                        JSONArray jsonArrays=jsonObject.getJSONArray("childs");
                        for (int j = 0; j < jsonArrays.length(); j++) {
                            JSONObject jsonObjects = (JSONObject) jsonArrays.get(j);
                            childs childss=new childs();
                            childss.setMenuName(jsonObjects.getString("menuName"));
                            childss.setTableName(jsonObjects.getString("tableName"));
                            list.add(childss);
                            JSONObject jsonObject1 = jsonObjects.getJSONObject("param");
                            // Added right after list.add so nodeId and list stay index-aligned.
                            nodeId.add(jsonObject1.getString("nodeId"));
                        }
                        for (int k = 0; k < list.size(); k++) {
                            tabs.add(list.get(k).getMenuName());
                            // Stops after index 2, so the first row gets at most three tags; with
                            // five children it gets indices 0, 1 and 2.
                            if (k == 2) {
                                break;
                            }
                        }
                        // Starts at 3, matching the first row's cut-off, so every child lands in
                        // exactly one of the two tag groups.
                        for (int k=3;k<jsonArrays.length();k++){
                            JSONObject jsonObjects = (JSONObject) jsonArrays.get(k);
                            tabsScend.add(jsonObjects.getString("menuName"));
                        }
                    }
                }
                myTabAdapterOne = new MyTabAdapter(tabs);
                basePrice.setAdapter(myTabAdapterOne);
                if(tag){
                    myTabAdapterOne.setSelectedList(0);
                }
                basePrice.setOnTagClickListener(new TagFlowLayout.OnTagClickListener(){
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        pop.dismiss();
                        imageView.setBackgroundResource(R.mipmap.down0);
                        // The first row shows list entries 0 to 2 in order, so position indexes
                        // list and nodeId directly.
                        nId=nodeId.get(position);
                        tableName=list.get(position).getTableName();
                        page=1;
                        datas.clear();
                        indexAdapter.notifyDataSetChanged();
                        menuName=list.get(position).getMenuName();
                        getData(menuName,nId,tableName,page,pageSize);
                        // Rebuilding the popup adapter drops its selected tag, so only the row
                        // just clicked shows a selection; this is skipped until the popup has been
                        // opened once.
                        if(myTabAdapter!=null){
                            myTabAdapter=new MyTabAdapter(tabsScend);
                            basePrices.setAdapter(myTabAdapter);
                        }
                        tag=false;
                        return true;
                    }
                });
                // Initial load uses the first child; page is still 1 here because stopLoad resets
                // it.
                nId=nodeId.get(0);
                tableName=list.get(0).getTableName();
                menuName=list.get(0).getMenuName();
                getData(menuName,nId,tableName,page,pageSize);
            }

            @Override
            public void callBackError(String error, String message) {

            }
        });
    }

    @Override
    protected void stopLoad() {
        // Undoes everything initData fills, so reloading the fragment rebuilds tabs, list and
        // nodeId from scratch instead of appending to them.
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
    private void getData(String menuName, String nodeId, String tableName, int cpage, int pageSize){
        // Header reads the child's menu name followed by title.
        indexText.setText(menuName+title);
        // Only a restart at page 1 starts a new generation; load-more pages keep the current one
        // so their responses are still accepted.
        if (cpage == 1) {
            requestGeneration++;
        }
        final int generation = requestGeneration;
        requestServer.getindexDatas(getActivity(), nodeId, tableName, cpage, pageSize, new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                // A response from an older generation would append rows from a previous selection
                // onto the new list, so it is discarded.
                if (generation != requestGeneration) {
                    return;
                }
                BackMessage<List<IndexLises>> back = new Gson().fromJson(result, new TypeToken<BackMessage<List<IndexLises>>>() {}.getType());
                // Appends rather than replaces; callers clear datas before asking for page 1.
                datas.addAll(back.getData());
                indexAdapter.notifyDataSetChanged();
                // Both indicators are stopped because the same callback serves pull-to-refresh and
                // load-more.
                indexRefreshLayout.finishRefreshing();
                indexRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                if (generation != requestGeneration) {
                    return;
                }
                // Undoes a failed load-more so the next one asks for the same page again. For
                // example, page goes from 2 to 3, the request fails and page drops back to 2, so
                // the next load-more requests 3 again. The page == cpage check leaves page alone
                // if it has changed since the request was sent.
                if (cpage > 1 && page == cpage) {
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
        indexRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter(){
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Refresh restarts the current selection from page 1, which also starts a new
                // request generation.
                page = 1;
                datas.clear();
                indexAdapter.notifyDataSetChanged();
                getData(menuName,nId,tableName,page,pageSize);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Increments before the request; callBackError rolls this back if the request
                // fails.
                page++;
                getData(menuName,nId,tableName,page,pageSize);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageLayout:
                // With no second-group children the popup has no tags to show, so the else branch
                // only shows textView.
                if(tabsScend.size()>0){
                    if(pop.isShowing()){
                        pop.dismiss();
                        imageView.setBackgroundResource(R.mipmap.down0);
                    }else{
                        pop.showAsDropDown(basePrice);
                        imageView.setBackgroundResource(R.mipmap.up0);
                    }
                    // A new adapter is built on every toggle, which clears any previously selected
                    // tag in the popup.
                    myTabAdapter=new MyTabAdapter(tabsScend);
                    basePrices.setAdapter(myTabAdapter);
                    basePrices.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            // Offset by 3 because the popup lists children from index 3 onward.
                            nId=nodeId.get(position+3);
                            tableName=list.get(position+3).getTableName();
                            datas.clear();
                            indexAdapter.notifyDataSetChanged();
                            page=1;
                            menuName=list.get(position+3).getMenuName();
                            getData(menuName,nId,tableName,page,pageSize);
                            // Rebuilding the first row clears its selected tag, so the highlight
                            // moves to the popup choice. The row is refilled from list entries 0
                            // to 2, the same range initData uses.
                            if(myTabAdapterOne!=null){
                                tabs.clear();
                                for (int i=0;i<3;i++){
                                    tabs.add(list.get(i).getMenuName());
                                    if(i==2){
                                        break;
                                    }
                                }
                                myTabAdapterOne=new MyTabAdapter(tabs);
                                basePrice.setAdapter(myTabAdapterOne);
                            }
                            pop.dismiss();
                            imageView.setBackgroundResource(R.mipmap.down0);
                            return true;
                        }
                    });
                }else{
                    // Reveals the popup's textView, which is shown only in this branch.
                    textView.setVisibility(View.VISIBLE);
                    if(pop.isShowing()){
                        pop.dismiss();
                        imageView.setBackgroundResource(R.mipmap.down0);
                    }else{
                        pop.showAsDropDown(basePrice);
                        imageView.setBackgroundResource(R.mipmap.up0);
                    }
                }
                break;
        }
    }

    /**
     * Turns each tag string into a view for a TagFlowLayout; both the first row and the popup use
     * it.
     */
    class MyTabAdapter extends TagAdapter<String>{
        public MyTabAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            // Inflates the item layout without a parent and returns only its itemTabsText view, so
            // the flow layout measures that TextView directly.
            TextView textView= (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs_informations,null).findViewById(R.id.itemTabsText);
            textView.setText(s);
            return textView;
        }
    }
}
