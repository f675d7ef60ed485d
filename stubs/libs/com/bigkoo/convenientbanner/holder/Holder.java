// Stand-in for ConvenientBanner's Holder (not served by the Maven registry): makes the view of
// one banner page and fills it with that page's data.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    /** Creates the (empty) view of one page. */
    View createView(Context context);

    /** Shows the data of the page at the given position in the view made by createView. */
    void UpdateUI(Context context, int position, T data);
}
