/*
 * Product tab fragment that only inflates the shared common_product_fragment layout; its view and
 * data setup hooks do nothing.
 */
package cyronor.tenx_steel.fragment;

import android.os.Bundle;
import android.view.View;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseFragment;

public class BilletFragment extends BaseFragment
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.common_product_fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState)
    {

    }

    @Override
    protected void initData()
    {

    }
}
