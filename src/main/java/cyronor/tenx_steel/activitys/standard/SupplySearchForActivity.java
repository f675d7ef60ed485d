/*
 * Lets the user search supply listings by keyword: it shows saved search history as tappable tags
 * and shows server results in a paged list with pull-to-refresh. A search can start from the
 * keyboard's search action or from a tag. Either way it hides the history, empties the result list
 * and starts a refresh. The onRefresh handler sets page to 1 and calls getData, and load-more
 * raises page and calls getData again. The getData callbacks append results and switch between the
 * list and the noResult image. History is kept under the key "search_supply" and saved after each
 * search and again in onDestroy.
 */
package cyronor.tenx_steel.activitys.standard;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.adapter.SupplyOfferAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.SupplyBusiness;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.SerachUtils;
import cyronor.tenx_steel.utils.Util;

/**
 * @Description 搜索供求
 */
public class SupplySearchForActivity extends BaseActivity implements View.OnClickListener {

    private TextView cancel;
    private EditText search_edit;
    private TextView clear_history;
    private TagFlowLayout flowTagLayout;
    private RelativeLayout layout;
    private MyTabAdapter tagAdapter;
    private List<String> searchHistory;
    private ImageView noResult;
    /**
     * Wraps the result list. Refreshing it loads page 1 and loading more from it loads the next
     * page.
     */
    private TwinklingRefreshLayout searchRefreshLayout;
    private RecyclerView supplyRecyclerView;
    IRequestServer requestServer = new RequestServerImpl();
    /**
     * The 1-based page number sent with each request. onRefresh resets it to 1, onLoadMore raises
     * it before the request, and a failed later page lowers it again.
     */
    private int page = 1;
    private SupplyOfferAdapter supplyOfferAdapter;
    /**
     * The same list object is handed to the adapter in initView. The code clears or appends to
     * this list and then calls notifyDataSetChanged rather than giving the adapter a new list.
     */
    private List<SupplyBusiness> supplyBusinessList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_for;
    }

    @Override
    protected void initView() {
        LinearLayout search_layout = (LinearLayout) findViewById(R.id.search_layout);
        ImmersionBar.setTitleBar(this, search_layout);
        search_edit = (EditText) findViewById(R.id.search_edit);
        search_edit.setHint("搜供求");
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        clear_history = (TextView) findViewById(R.id.clear_history);
        clear_history.setOnClickListener(this);
        flowTagLayout = (TagFlowLayout) findViewById(R.id.flowTagLayout);
        layout = (RelativeLayout) findViewById(R.id.layout);
        // The key "search_supply" is also used by saveFile and clear, so all of them read and
        // write the same stored history.
        searchHistory = SerachUtils.getInstance().getSearchList("search_supply");

        //没结果
        noResult = (ImageView) findViewById(R.id.noResult);
        //刷新
        searchRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.searchRefreshLayout);
        //结果展示
        supplyRecyclerView = (RecyclerView) findViewById(R.id.searchRecyclerView);
        supplyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        supplyOfferAdapter = new SupplyOfferAdapter(supplyBusinessList, "Supply");
        supplyOfferAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        supplyRecyclerView.setAdapter(supplyOfferAdapter);
    }

    @Override
    protected void initData() {
        //标签
        tagAdapter = new MyTabAdapter(searchHistory);
        flowTagLayout.setAdapter(tagAdapter);
        tagAdapter.notifyDataChanged();
        flowTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // Putting a non-empty history entry into the box does not fire the empty-text
                // branch of the TextWatcher, so the history stays hidden.
                search_edit.setText(searchHistory.get(position));
                flowTagLayout.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
                noResult.setVisibility(View.GONE);
                searchRefreshLayout.setVisibility(View.VISIBLE);
                supplyRecyclerView.setVisibility(View.VISIBLE);
                // Old results are cleared before the refresh starts, so the previous keyword's
                // rows never show while the new request is in flight.
                supplyBusinessList.clear();
                supplyOfferAdapter.notifyDataSetChanged();
                searchRefreshLayout.startRefresh();
                //如果搜索的历史中包括传过来的搜索条件，就删除(下边存储的时候)
                for (int i = 0; i < searchHistory.size(); i++) {
                    if (search_edit.getText().toString().equals(searchHistory.get(i))) {
                        searchHistory.remove(searchHistory.get(i));
                    }
                }
                SerachUtils.getInstance().saveSearch(search_edit.getText().toString());
                tagAdapter.notifyDataChanged();
                SerachUtils.getInstance().saveFile(searchHistory, "search_supply");
                // Returning true marks the tag click as handled.
                return true;
            }
        });
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for every IME search action, including an empty one, so the key is
                // used here. Any other action returns false and keeps its default handling.
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only an exact empty string is refused; text made of spaces goes on to a
                    // search.
                    if (search_edit.getText().toString().equals("")) {
                        Toast.makeText(SupplySearchForActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
                    } else {
                        flowTagLayout.setVisibility(View.GONE);
                        layout.setVisibility(View.GONE);
                        noResult.setVisibility(View.GONE);
                        searchRefreshLayout.setVisibility(View.VISIBLE);
                        supplyRecyclerView.setVisibility(View.VISIBLE);
                        supplyBusinessList.clear();
                        supplyOfferAdapter.notifyDataSetChanged();
                        // Starting the refresh hands control to onRefresh in setDataListener,
                        // which resets the paging and sends the request.
                        searchRefreshLayout.startRefresh();
                        for (int i = 0; i < searchHistory.size(); i++) {
                            if (search_edit.getText().toString().equals(searchHistory.get(i))) {
                                searchHistory.remove(searchHistory.get(i));
                            }
                        }
                        SerachUtils.getInstance().saveSearch(search_edit.getText().toString());
                        tagAdapter.notifyDataChanged();
                        SerachUtils.getInstance().saveFile(searchHistory, "search_supply");
                    }
                    flag = true;
                }
                return flag;
            }
        });
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the box is emptied, the history panel comes back and the result list is
                // hidden. noResult and the refresh layout keep whatever visibility they had.
                if (s.length() == 0) {
                    layout.setVisibility(View.VISIBLE);
                    flowTagLayout.setVisibility(View.VISIBLE);
                    supplyRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void getData() {
        // The page number goes out as a string and the typed keyword as the fourth argument; the
        // other two arguments are empty strings.
        requestServer.getBusiness(this, String.valueOf(page), "", search_edit.getText().toString(), "", new WebServiceCallBack() {
            @Override
            public void callBack(String backMsg) throws JSONException {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                // SupplyBusiness objects inside the list rather than untyped maps.
                BackMessage<List<SupplyBusiness>> backMessage = gson.fromJson(backMsg,
                        new TypeToken<BackMessage<List<SupplyBusiness>>>() {
                        }.getType());
                // data may be null or empty; then nothing is appended and the list keeps the rows
                // of earlier pages.
                List<SupplyBusiness> data = backMessage.getData();
                layout.setVisibility(View.GONE);
                flowTagLayout.setVisibility(View.GONE);
                if (supplyOfferAdapter != null) {
                    supplyOfferAdapter.notifyDataSetChanged();
                }
                // Results are appended, not replaced. For example, if page 1 gave 10 rows and page
                // 2 gives 10, the list holds 20.
                if (data != null && data.size() > 0) {
                    supplyBusinessList.addAll(data);
                }
                if (supplyOfferAdapter != null) {
                    supplyOfferAdapter.notifyDataSetChanged();
                } else {
                    // Builds and attaches a new adapter only if none exists, using the same shared
                    // list.
                    supplyOfferAdapter = new SupplyOfferAdapter(supplyBusinessList, "Supply");
                    supplyRecyclerView.setAdapter(supplyOfferAdapter);
                }
                // The choice is made on the whole list, not on this response. An empty load-more
                // after earlier pages keeps the list visible, while an empty first page shows
                // noResult.
                if (supplyBusinessList.isEmpty()) {
                    noResult.setVisibility(View.VISIBLE);
                    supplyRecyclerView.setVisibility(View.GONE);
                    searchRefreshLayout.setVisibility(View.GONE);
                } else {
                    noResult.setVisibility(View.GONE);
                    supplyRecyclerView.setVisibility(View.VISIBLE);
                    searchRefreshLayout.setVisibility(View.VISIBLE);
                }
                // Both refreshing and load-more are finished because the callback does not track
                // which one started the request.
                searchRefreshLayout.finishRefreshing();
                searchRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                // An error hides the history tags. The results give way to noResult only when no
                // page is loaded; a failed later page is asked for again on the next load-more.
                if (page > 1) {
                    page--;
                }
                layout.setVisibility(View.GONE);
                flowTagLayout.setVisibility(View.GONE);
                if (supplyBusinessList.isEmpty()) {
                    supplyRecyclerView.setVisibility(View.GONE);
                    searchRefreshLayout.setVisibility(View.GONE);
                    noResult.setVisibility(View.VISIBLE);
                }
                searchRefreshLayout.finishRefreshing();
                searchRefreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    protected void setDataListener() {
        super.setDataListener();
        // getData is called only from these two handlers, so every request goes through this
        // paging logic.
        searchRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resets the page and empties the list before asking for page 1, so a refresh
                // never appends to stale rows.
                page = 1;
                supplyBusinessList.clear();
                supplyOfferAdapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // page is raised before the request; callBackError takes it back down if the
                // request fails.
                page++;
                getData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Writes the in-memory history once more as the screen closes, with any changes made since
        // the last search.
        SerachUtils.getInstance().saveFile(searchHistory, "search_supply");
    }

    @Override
    public void onClick(View v) {
        // Returns early when Util.isDoubleClick reports true, so a fast repeated tap is ignored.
        if (Util.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.clear_history:
                // Clears the stored history first and then the in-memory list, so the tag view and
                // storage both end up empty.
                SerachUtils.getInstance().clear("search_supply");
                searchHistory.clear();
                tagAdapter.notifyDataChanged();
                break;
        }
    }

    /**
     * Makes one tag view for each history string; the tag adapter is built on the searchHistory
     * list that the click handlers change.
     */
    class MyTabAdapter extends TagAdapter<String> {

        public MyTabAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            // Inflates the tag layout with no parent and returns the TextView holding the history
            // text.
            final View v = LayoutInflater.from(SupplySearchForActivity.this).inflate(R.layout.tag_item, null);
            TextView itemTabsText = (TextView) v.findViewById(R.id.tv_tag);
            itemTabsText.setText(s);
            return itemTabsText;
        }
    }
}
