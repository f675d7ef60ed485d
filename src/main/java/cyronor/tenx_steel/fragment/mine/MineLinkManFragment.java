/*
 * Fetches the user's contacts once through getMyContacts and shows them as ContactsBean rows in a
 * vertical list. contactsBeanList is handed to the adapter in initView and filled in place by the
 * callback, so initView must run before the reply arrives. Pull-to-refresh is switched off and no
 * refresh listener is set, so the list is loaded a single time, without paging.
 */
package cyronor.tenx_steel.fragment.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.adapter.LinkManAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.base.BaseFragment;
import cyronor.tenx_steel.bean.ContactsBean;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;

public class MineLinkManFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private LinkManAdapter adapter;
    private IRequestServer requestServer = new RequestServerImpl();
    private TwinklingRefreshLayout mineSupplyRefreshLayout;
    /**
     * The adapter renders this list. The callback only appends to it, so each further reply adds
     * its contacts after those already shown.
     */
    private List<ContactsBean> contactsBeanList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_attention;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_mine_attention_recycler);
        mineSupplyRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.mineSupplyRefreshLayout);
        // The shared fragment_mine_attention layout wraps the list in a refresh layout, and this
        // screen turns its pull gesture off because it offers no refresh.
        mineSupplyRefreshLayout.setEnableRefresh(false);
        // The layout manager is set before the adapter so that rows can be laid out as soon as
        // data arrives.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LinkManAdapter();
        adapter.setNewData(contactsBeanList);
        mRecyclerView.setAdapter(adapter);

    }


    @Override
    protected void initData() {

        // No page or size is sent, so one reply carries everything that is shown.
        requestServer.getMyContacts(getActivity(), new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                BackMessage<List<ContactsBean>> backMessage
                        = new Gson().fromJson(result, new TypeToken<BackMessage<List<ContactsBean>>>() {
                }.getType());
                List<ContactsBean> data = backMessage.getData();
                // Null data leaves the list unchanged, and the adapter is still notified.
                if (data != null)
                    contactsBeanList.addAll(data);
                adapter.notifyDataSetChanged();
                Log.i("联系人",result);
            }

            @Override
            public void callBackError(String error, String message) {

            }
        });
    }


}
