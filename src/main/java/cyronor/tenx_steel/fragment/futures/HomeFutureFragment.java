/*
 * Sets up a home-screen futures panel that holds a request service, a future-data converter, an
 * empty FutureBean list and a ViewFlipper from the future_hipview layout. initData loads nothing,
 * so the flipper keeps only what the layout defines.
 */
package cyronor.tenx_steel.fragment.futures;

import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseFragment;
import cyronor.tenx_steel.bean.FutureBean;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.service.FutureDataImp;
import cyronor.tenx_steel.service.IFutureData;

/**
 *
 * @Description :首页期货
 */

public class HomeFutureFragment extends BaseFragment {

    private IRequestServer requestServer = new RequestServerImpl();
    private IFutureData futureData = new FutureDataImp();
    private List<FutureBean> futureBeans = new ArrayList<>();
    private ViewFlipper flipperFuture;

    @Override
    protected int getLayoutId() {
        return R.layout.future_hipview;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Only the flipper is looked up; futureBeans, requestServer and futureData are not used by
        // any shown method.
        flipperFuture = (ViewFlipper) view.findViewById(R.id.index_notification);
    }

    @Override
    protected void initData() {
    }

}
