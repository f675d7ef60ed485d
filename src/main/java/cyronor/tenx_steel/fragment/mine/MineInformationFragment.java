/*
 * Shows a paged list of Recommend items from getMineFocusInfo, twenty per page, inside a
 * pull-to-refresh layout that loads more on its own. The field page and the list recommendList are
 * shared by the refresh listener and the request callbacks. Refresh resets page to 1 and empties
 * the list, load-more raises page, and each successful reply appends its rows to the list the
 * adapter renders. initView must run before setDataListener and before any reply, because both use
 * the layout and adapter that initView creates.
 */
package cyronor.tenx_steel.fragment.mine;

import android.os.Bundle;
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
import cyronor.tenx_steel.adapter.MineRecommendAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.base.BaseFragment;
import cyronor.tenx_steel.bean.Recommend;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;

public class MineInformationFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private MineRecommendAdapter mineRecommendAdapter;
    private TwinklingRefreshLayout mineSupplyRefreshLayout;
    private IRequestServer requestServer = new RequestServerImpl();
    /**
     * Number of the page most recently requested; it starts at 1 and callBackError lowers it again
     * when a later page fails.
     */
    private int page = 1;
    /**
     * The adapter is given this same list object, so adding or clearing here and then calling
     * notifyDataSetChanged is how the screen updates.
     */
    private List<Recommend> recommendList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_attention;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_mine_attention_recycler);
        mineSupplyRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.mineSupplyRefreshLayout);
        mineRecommendAdapter = new MineRecommendAdapter("mine", recommendList);
        mineRecommendAdapter.setNewData(recommendList);
        mRecyclerView.setAdapter(mineRecommendAdapter);
        mineSupplyRefreshLayout.setAutoLoadMore(true);
    }

    @Override
    protected void initData() {
        getMineInformation(page);
    }

    /**
     * The final parameter shadows the field, which lets the callbacks compare the page this
     * request asked for with the field's current value.
     */
    private void getMineInformation(final int page) {
        requestServer.getMineFocusInfo(getActivity(), String.valueOf(page), "20", new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                BackMessage<List<Recommend>> listBackMessage = new Gson().fromJson(result, new TypeToken<BackMessage<List<Recommend>>>() {
                }.getType());
                List<Recommend> data = listBackMessage.getData();
                // A reply with null data leaves the list as it was but still ends both the refresh
                // and load-more animations below.
                if (data != null)
                    recommendList.addAll(data);
                mineRecommendAdapter.notifyDataSetChanged();
                mineSupplyRefreshLayout.finishRefreshing();
                mineSupplyRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                // The page is stepped back only for a page above 1 and only if no newer request
                // has moved the field since. For example, a failed page 3 while the field is still
                // 3 drops it to 2, so the next load-more asks for page 3 again.
                if (page > 1 && MineInformationFragment.this.page == page)
                    MineInformationFragment.this.page--;
                mineSupplyRefreshLayout.finishRefreshing();
                mineSupplyRefreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    protected void setDataListener() {
        super.setDataListener();
        mineSupplyRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resetting the page and clearing the list before the request makes the page-1
                // reply replace the old rows instead of being appended to them.
                page = 1;
                recommendList.clear();
                mineRecommendAdapter.notifyDataSetChanged();
                getMineInformation(page);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The page advances before the request, and callBackError steps it back on failure.
                page++;
                getMineInformation(page);
            }
        });
    }


}
