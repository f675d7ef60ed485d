// Stand-in for MagicIndicator's IPagerTitleView (not served by the Maven registry): a tab title
// view that CommonNavigator tells when its page is selected or not.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** Where the title's text sits, in the title view's own coordinates (used to place indicators and badges). */
    Rect getContentBounds();
}
