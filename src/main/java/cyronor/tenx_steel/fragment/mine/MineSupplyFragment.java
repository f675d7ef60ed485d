/*
 * Shows followed businesses from getMyFollowBusinesses as SupplyBusiness rows, one page per
 * request, inside a pull-to-refresh layout that loads more automatically. The fields page and
 * supplyBusinessList are shared by the refresh listener and the request callbacks. Refresh sets
 * page to 1 and empties the list, load-more increments page, and each reply appends its rows to
 * the list the adapter renders. initView has to run before setDataListener, which attaches the
 * listener to the layout that initView finds.
 */
package cyronor.tenx_steel.fragment.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.adapter.SupplyOfferAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.base.BaseFragment;
import cyronor.tenx_steel.bean.SupplyBusiness;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;

public class MineSupplyFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private TwinklingRefreshLayout mineSupplyRefreshLayout;
    private SupplyOfferAdapter supplyOfferAdapter;
    private IRequestServer requestServer = new RequestServerImpl();
    /**
     * This one list object is shared with the adapter, so clearing or filling it and then calling
     * notifyDataSetChanged is enough to redraw.
     */
    private List<SupplyBusiness> supplyBusinessList = new ArrayList<>();
    /**
     * Page most recently requested; load-more raises it before sending, and callBackError may
     * lower it again.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_attention;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_mine_attention_recycler);
        mineSupplyRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.mineSupplyRefreshLayout);
        mineSupplyRefreshLayout.setAutoLoadMore(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list is passed both to the constructor and to setNewData, so the adapter holds the
        // same object that refresh clears and replies fill.
        supplyOfferAdapter = new SupplyOfferAdapter(supplyBusinessList, "Supply");
        supplyOfferAdapter.setNewData(supplyBusinessList);
        mRecyclerView.setAdapter(supplyOfferAdapter);
    }

    @Override
    protected void initData() {
        getDatas(page);
    }

    @Override
    protected void setDataListener() {
        super.setDataListener();
        mineSupplyRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Clearing and notifying before the request empties the screen at once, so old
                // rows never sit alongside the new first page.
                page = 1;
                supplyBusinessList.clear();
                supplyOfferAdapter.notifyDataSetChanged();
                getDatas(page);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The page advances before the request, and an error steps it back. Nothing
                // marks the end of the data, so each later load-more asks for the next page
                // number.
                page++;
                getDatas(page);
            }
        });
    }

    /**
     * The page is sent as text. The parameter is final so that the callbacks can compare it with
     * the field after the reply.
     */
    private void getDatas(final int page) {
        requestServer.getMyFollowBusinesses(getActivity(), String.valueOf(page), new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                BackMessage<List<SupplyBusiness>> backMessage = new Gson().fromJson(result, new TypeToken<BackMessage<List<SupplyBusiness>>>() {
                }.getType());
                List<SupplyBusiness> data = backMessage.getData();
                // Null or empty data adds nothing, but the animations are still finished, so the
                // layout does not stay in its loading state.
                if (data != null && data.size() > 0)
                    supplyBusinessList.addAll(data);
                supplyOfferAdapter.notifyDataSetChanged();
                mineSupplyRefreshLayout.finishRefreshing();
                mineSupplyRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                // The page is rolled back only for a page above 1 that is still the latest
                // request. A failed page 4 with the field at 4 gives 3. A late error for page 2
                // after the field has reached 3 leaves the field at 3.
                if (page > 1 && MineSupplyFragment.this.page == page)
                    MineSupplyFragment.this.page = page - 1;
                mineSupplyRefreshLayout.finishRefreshing();
                mineSupplyRefreshLayout.finishLoadmore();
            }
        });
    }
}
