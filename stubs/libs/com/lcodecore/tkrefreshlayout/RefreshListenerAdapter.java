// Stand-in for TwinklingRefreshLayout's RefreshListenerAdapter (the library is not served by the Maven registry):
// listener for refresh and load-more requests; both methods do nothing unless overridden.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
