// Stand-in for MagicIndicator's CommonNavigatorAdapter (not served by the Maven registry): tells
// CommonNavigator how many titles there are and creates each title view and the indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /** The returned object must be a View. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** The returned object must be a View; null means no indicator. */
    public abstract IPagerIndicator getIndicator(Context context);
}
