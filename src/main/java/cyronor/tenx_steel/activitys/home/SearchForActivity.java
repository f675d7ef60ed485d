/*
 * Runs the news search screen: while the query is empty, it shows saved search history as tappable
 * tags. A search started from the keyboard's search action or from a tag hides the history, clears
 * the results and starts a pull-to-refresh. The refresh listener resets page to 1 and calls
 * getData, and load-more advances page, so every request goes through getData. getData appends
 * parsed Recommend items to list, the same list the adapter shows. History lives in searchHistory
 * and is written back under "search_history" after each search, on clear, and in onDestroy.
 */
package cyronor.tenx_steel.activitys.home;

import android.content.Intent;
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

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.informations.InformationDetailActivity;
import cyronor.tenx_steel.adapter.MineRecommendAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.Recommend;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.SerachUtils;
import cyronor.tenx_steel.utils.Util;

public class SearchForActivity extends BaseActivity implements View.OnClickListener {

    private EditText search_edit;
    private TextView cancel;
    private TextView clear_history;
    private TagFlowLayout flowTagLayout;
    private List<String> searchHistory;
    private MyTabAdapter tagAdapter;
    private RelativeLayout layout;
    IRequestServer requestServer = new RequestServerImpl();
    MineRecommendAdapter mineRecommendAdapter;
    RecyclerView searchRecyclerView;
    private TwinklingRefreshLayout searchRefreshLayout;
    /**
     * page is 1-based and advanced by load-more; pageSize is sent as the page length on every
     * request.
     */
    private int page = 1, pageSize = 20;
    ImageView noResult;
    /**
     * mineRecommendAdapter is given this same list, so changes here appear after a notify call.
     */
    private List<Recommend> list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_for;
    }

    @Override
    protected void initView() {
        LinearLayout search_layout = findViewById(R.id.search_layout);
        ImmersionBar.setTitleBar(this, search_layout);
        search_edit = findViewById(R.id.search_edit);

        search_edit.setHint("搜资讯");
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        clear_history = findViewById(R.id.clear_history);
        clear_history.setOnClickListener(this);

        flowTagLayout = findViewById(R.id.flowTagLayout);
        layout = findViewById(R.id.layout);
        // Loaded once here; the tag adapter in initData and all later edits work on this same
        // list.
        searchHistory = SerachUtils.getInstance().getSearchList("search_history");
        noResult = findViewById(R.id.noResult);
        searchRefreshLayout = findViewById(R.id.searchRefreshLayout);
        searchRecyclerView = findViewById(R.id.searchRecyclerView);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchRefreshLayout.setAutoLoadMore(true);
        mineRecommendAdapter = new MineRecommendAdapter("tag", list);
        mineRecommendAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mineRecommendAdapter.setNewData(list);
        searchRecyclerView.setAdapter(mineRecommendAdapter);
        mineRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored when Util.isDoubleClick reports a repeated click.
                if (!Util.isDoubleClick()) {
                    String clicknum = list.get(position).getClicknum();
                    // Raises the shown click count by 3 locally before opening the article. For
                    // example, "12" becomes "15", and a blank count is read as "0" and becomes
                    // "3".
                    list.get(position).setClicknum(String.valueOf(Integer.valueOf((Util.isNotBlack(clicknum) ? clicknum : "0")) + 3));
                    mineRecommendAdapter.addClickNum(list);
                    Intent intent = new Intent(SearchForActivity.this, InformationDetailActivity.class);
                    // The detail screen receives the article id as a string under the extra
                    // "mineRecommen".
                    intent.putExtra("mineRecommen", String.valueOf(list.get(position).getId()));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        tagAdapter = new SearchForActivity.MyTabAdapter(searchHistory);
        flowTagLayout.setAdapter(tagAdapter);
        tagAdapter.notifyDataChanged();
        flowTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tapped tag goes into the box first, so getData, started by the refresh
                // below, searches for that tag's text.
                search_edit.setText(searchHistory.get(position));
                flowTagLayout.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
                noResult.setVisibility(View.GONE);
                searchRefreshLayout.setVisibility(View.VISIBLE);
                searchRecyclerView.setVisibility(View.VISIBLE);
                // Old results are cleared before the refresh so a new search never shows earlier
                // items.
                list.clear();
                mineRecommendAdapter.notifyDataSetChanged();
                searchRefreshLayout.startRefresh();
                // Entries equal to the query are removed from the in-memory history before the
                // query is handed to saveSearch and the list is written under "search_history".
                for (int i = 0; i < searchHistory.size(); i++) {
                    if (search_edit.getText().toString().equals(searchHistory.get(i))) {
                        searchHistory.remove(searchHistory.get(i));
                    }
                }
                SerachUtils.getInstance().saveSearch(search_edit.getText().toString());
                tagAdapter.notifyDataChanged();
                SerachUtils.getInstance().saveFile(searchHistory, "search_history");
                return true;
            }
        });
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. An empty query just shows a toast;
                // otherwise the same steps as a tag tap run. Other actions return false so the
                // system handles them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (search_edit.getText().toString().equals("")) {
                        Toast.makeText(SearchForActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
                    } else {
                        flowTagLayout.setVisibility(View.GONE);
                        layout.setVisibility(View.GONE);
                        noResult.setVisibility(View.GONE);
                        searchRefreshLayout.setVisibility(View.VISIBLE);
                        searchRecyclerView.setVisibility(View.VISIBLE);
                        list.clear();
                        mineRecommendAdapter.notifyDataSetChanged();
                        searchRefreshLayout.startRefresh();
                        for (int i = 0; i < searchHistory.size(); i++) {
                            if (search_edit.getText().toString().equals(searchHistory.get(i))) {
                                searchHistory.remove(searchHistory.get(i));
                            }
                        }
                        SerachUtils.getInstance().saveSearch(search_edit.getText().toString());
                        tagAdapter.notifyDataChanged();
                        SerachUtils.getInstance().saveFile(searchHistory, "search_history");
                    }
                    return true;
                }
                return false;
            }
        });
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box brings back the history tags and hides the result list. Typing
                // alone never searches; only the search action or a tag tap does.
                if (s.length() == 0) {
                    layout.setVisibility(View.VISIBLE);
                    flowTagLayout.setVisibility(View.VISIBLE);
                    searchRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Requests one page of results for the current query text, sending page and pageSize as
     * strings. Both callbacks stop whichever of refresh or load-more is running.
     */
    private void getData() {
        requestServer.getIndexInfo(this, search_edit.getText().toString(), page + "", pageSize + "", new WebServiceCallBack() {
            @Override
            public void callBack(String result) {
                BackMessage<List<Recommend>> back = new Gson().fromJson(result, new TypeToken<BackMessage<List<Recommend>>>() {
                }.getType());
                // Results are appended, so load-more grows the list, while the refresh path clears
                // it first. If the whole list is still empty after this page, the no-result image
                // replaces the list.
                list.addAll(back.getData());
                layout.setVisibility(View.GONE);
                flowTagLayout.setVisibility(View.GONE);
                if (mineRecommendAdapter != null) {
                    mineRecommendAdapter.notifyDataSetChanged();
                }

                if (list.isEmpty()){
                    noResult.setVisibility(View.VISIBLE);
                    searchRecyclerView.setVisibility(View.GONE);
                    searchRefreshLayout.setVisibility(View.GONE);
                }else {
                    noResult.setVisibility(View.GONE);
                    searchRecyclerView.setVisibility(View.VISIBLE);
                    searchRefreshLayout.setVisibility(View.VISIBLE);
                }
                searchRefreshLayout.finishRefreshing();
                searchRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again. For example, a failed request for page 3 sets page back to 2, and
                // the retry requests 3; page 1 is never lowered. Results already loaded stay
                // visible, and the no-result image shows only when the list is empty.
                if (page > 1) {
                    page--;
                }
                layout.setVisibility(View.GONE);
                flowTagLayout.setVisibility(View.GONE);
                if (list.isEmpty()) {
                    searchRecyclerView.setVisibility(View.GONE);
                    searchRefreshLayout.setVisibility(View.GONE);
                    noResult.setVisibility(View.VISIBLE);
                }
                searchRefreshLayout.finishRefreshing();
                searchRefreshLayout.finishLoadmore();
            }
        });

    }

    /**
     * Refresh and load-more both funnel into getData. Refresh first resets to page 1 and empties
     * the list.
     */
    @Override
    protected void setDataListener() {
        super.setDataListener();
        searchRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                page = 1;
                list.clear();
                mineRecommendAdapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                page++;
                getData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Writes the history out when the screen is destroyed, so edits made here are stored.
        SerachUtils.getInstance().saveFile(searchHistory, "search_history");
    }

    @Override
    public void onClick(View v) {
        // Repeated clicks reported by Util.isDoubleClick are dropped before any button is handled.
        if (Util.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.clear_history:
                // Clears both the stored history and the in-memory list, then redraws the tags so
                // none remain.
                SerachUtils.getInstance().clear("search_history");
                searchHistory.clear();
                tagAdapter.notifyDataChanged();
                break;

            default:
                break;
        }
    }

    /**
     * Renders each history string as a tag by inflating tag_item and setting its tv_tag text; the
     * view returned is that TextView.
     */
    class MyTabAdapter extends TagAdapter<String> {

        public MyTabAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            View view = LayoutInflater.from(SearchForActivity.this).inflate(R.layout.tag_item, null);
            TextView itemTabsText = view.findViewById(R.id.tv_tag);
            itemTabsText.setText(s);
            return itemTabsText;
        }
    }
}
