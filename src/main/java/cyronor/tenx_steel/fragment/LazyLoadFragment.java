/*
 * Delays a page's data loading until the page is actually visible. It re-checks whenever the view
 * is created, the ViewPager visibility hint changes or the fragment is hidden or shown. Becoming
 * visible runs initData once, and becoming invisible after a load runs stopLoad and allows a later
 * reload.
 */
package cyronor.tenx_steel.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cyronor.tenx_steel.base.BaseFragment;

/**
 * 懒加载碎片：界面可见时才加载数据（initData），不可见时调用 stopLoad
 */
public abstract class LazyLoadFragment extends BaseFragment {

    /**
     * setUserVisibleHint can arrive before the view exists; this flag makes loadIfVisible wait
     * until onViewCreated.
     */
    private boolean viewCreated;

    private boolean loaded;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        viewCreated = true;
        initView(view, savedInstanceState);
        // Views and listeners are ready before loadIfVisible runs, so initData can use them.
        setDataListener();
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        loadIfVisible();
    }

    private void loadIfVisible() {
        if (!viewCreated) {
            return;
        }
        // Both checks are needed: ViewPager pages report through the visibility hint, and
        // hide/show transactions report through isHidden.
        boolean visible = getUserVisibleHint() && !isHidden();
        if (visible && !loaded) {
            loaded = true;
            initData();
        } else if (!visible && loaded) {
            loaded = false;
            stopLoad();
        }
    }

    @Override
    public void onDestroyView() {
        // Both flags are reset so that a recreated view loads its data again.
        viewCreated = false;
        loaded = false;
        super.onDestroyView();
    }

    /**
     * Called when the page is hidden after it has loaded; pages with nothing to release keep this
     * empty default.
     */
    protected void stopLoad() {
    }
}
