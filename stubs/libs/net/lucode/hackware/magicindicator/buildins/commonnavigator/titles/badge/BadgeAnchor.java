// Stand-in for MagicIndicator's BadgeAnchor (not served by the Maven registry): the edge of the
// inner title's text that a BadgeRule measures its offset from.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    /** Right edge of the text: use in an X rule. */
    CONTENT_RIGHT,
    /** Top edge of the text: use in a Y rule. */
    CONTENT_TOP
}
