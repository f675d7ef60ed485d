/*
 * Placeholder product-category page that only inflates the shared common_product_fragment layout
 * and does no view setup or data loading.
 */
package cyronor.tenx_steel.fragment;

import android.os.Bundle;
import android.view.View;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseFragment;

public class ScrapAlloyFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.common_product_fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }
}
