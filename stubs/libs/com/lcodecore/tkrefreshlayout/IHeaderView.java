// Stand-in for TwinklingRefreshLayout's IHeaderView (the library is not served by the Maven registry):
// what a refresh header must offer so the layout can show, animate and reset it.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {

    /** The view shown at the top of the layout while refreshing. */
    View getView();

    /** Called when a refresh starts. */
    void startAnim();

    /** Called when a refresh has finished. */
    void reset();
}
