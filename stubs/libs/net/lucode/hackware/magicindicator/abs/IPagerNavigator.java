// Stand-in for MagicIndicator's IPagerNavigator (not served by the Maven registry): the View that
// MagicIndicator hosts and keeps informed of the pager's selection and scrolling.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    /** Called once the navigator has been added to a MagicIndicator; builds its views. */
    void onAttachToMagicIndicator();

    void onPageSelected(int position);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
