/*
 * Shows the signed-in user's own supply and demand posts as a paged list with pull-to-refresh and
 * load-more. initData fetches nothing; each request goes through getMoreData, called from the
 * refresh listener for page 1 and from the load-more listener for later pages. Replies are parsed
 * with Gson and appended to a list shared with SupplyOfferAdapter. When the list ends up empty,
 * the list and refresh layout are hidden and a no-result image is shown in their place.
 */
package cyronor.tenx_steel.activitys.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.adapter.SupplyOfferAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.SupplyBusiness;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;

public class MineSupplyDemandActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mineSuppluRecycelerView;
    private ImageView noResult;
    private ImageView leftImage;
    private TwinklingRefreshLayout mineSupplyRefreshLayout;
    private SupplyOfferAdapter supplyOfferAdapter;
    /**
     * Requests go through this server object; getMyBusinessList takes the page as a string and
     * answers on one of two callbacks.
     */
    IRequestServer requestServer = new RequestServerImpl();
    /**
     * Next page to request; refresh sets it to 1 and load-more adds 1 before getMoreData is
     * called.
     */
    private int page = 1;
    /**
     * Appended to by each successful reply and cleared on refresh; the adapter is built over it
     * and told of changes with notifyDataSetChanged.
     */
    List<SupplyBusiness> supplyBusinessLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_supply_demand;
    }

    @Override
    protected void initView() {
        RelativeLayout title_item = (RelativeLayout) findViewById(R.id.title_item);
        TextView top_title = ((TextView) findViewById(R.id.top_title));
        top_title.setText("我的供求");
        RelativeLayout leftImage = (RelativeLayout) findViewById(R.id.left_top_image);
        ImmersionBar.setTitleBar(MineSupplyDemandActivity.this, title_item);
        leftImage.setOnClickListener(this);

        mineSupplyRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.mineSupplyRefreshLayout);
        mineSupplyRefreshLayout.setAutoLoadMore(true);
        // initData fetches nothing, so the first page comes only through the refresh listener set
        // in setDataListener; this call asks the layout to begin a refresh.
        mineSupplyRefreshLayout.startRefresh();
        mineSuppluRecycelerView = (RecyclerView) findViewById(R.id.mine_supply_demand_recycler);
        mineSuppluRecycelerView.setLayoutManager(new LinearLayoutManager(this));
        // The "mine" argument is passed through to SupplyOfferAdapter unchanged.
        supplyOfferAdapter = new SupplyOfferAdapter(supplyBusinessLists,"mine");
        mineSuppluRecycelerView.setAdapter(supplyOfferAdapter);
        noResult = (ImageView) findViewById(R.id.noResult);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDataListener() {
        super.setDataListener();
        mineSupplyRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                page = 1;
                // Clearing before the fetch keeps the old posts from staying above the new page 1.
                supplyBusinessLists.clear();
                supplyOfferAdapter.notifyDataSetChanged();
                getMoreData(page);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                page++;
                getMoreData(page);
            }
        });



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_image:
                finish();
                break;
        }
    }
    /**
     * The parameter shadows the page field, so each callback remembers the page it asked for even
     * if the field changes before the reply arrives.
     */
    private void getMoreData(int page) {
        requestServer.getMyBusinessList(MineSupplyDemandActivity.this, String.valueOf(page), new WebServiceCallBack() {
            @Override
            public void callBack(String result) {
                Gson gson = new Gson();
                // A null reply skips parsing and the visibility switch, but still reaches the
                // finish calls below.
                if (result != null) {
                    BackMessage<List<SupplyBusiness>> back = gson.fromJson(result, new TypeToken<BackMessage<List<SupplyBusiness>>>() {
                    }.getType());
                    List<SupplyBusiness> lists = back.getData();
                    // A null data field adds nothing, yet the empty check below still runs on
                    // whatever the list already holds.
                    if (lists != null) {
                        supplyBusinessLists.addAll(lists);

                    }
                    supplyOfferAdapter.notifyDataSetChanged();
                    // The empty check uses the whole list, not the reply, so a later empty page
                    // still leaves the earlier posts visible.
                    if (supplyBusinessLists.isEmpty()){
                        noResult.setVisibility(View.VISIBLE);
                        mineSuppluRecycelerView.setVisibility(View.GONE);
                        mineSupplyRefreshLayout.setVisibility(View.GONE);
                    }else{
                        noResult.setVisibility(View.GONE);
                        mineSuppluRecycelerView.setVisibility(View.VISIBLE);
                        mineSupplyRefreshLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Run on every reply because one method serves both refresh and load-more, and
                // either indicator may be active.
                mineSupplyRefreshLayout.finishRefreshing();
                mineSupplyRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                // The field is stepped back only if it still equals the failed page: if load-more
                // for page 3 fails the field goes to 2, but if a refresh has already set it to 1
                // it stays 1.
                if (page > 1 && MineSupplyDemandActivity.this.page == page) {
                    MineSupplyDemandActivity.this.page = page - 1;
                }
                mineSupplyRefreshLayout.finishRefreshing();
                mineSupplyRefreshLayout.finishLoadmore();
            }
        });
    }
}
