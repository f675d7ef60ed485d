// Stand-in for MagicIndicator's IPagerIndicator (not served by the Maven registry): a View that
// CommonNavigator lays behind its titles and moves along with the selected page.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    /**
     * Positions of the titles after each layout, in the indicator's coordinates: titleBounds are
     * the whole title views, contentBounds the text inside each.
     */
    void onTitlesLaidOut(List<Rect> titleBounds, List<Rect> contentBounds);

    void onPageSelected(int position);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
