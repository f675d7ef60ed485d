// Stand-in for MagicIndicator's BadgeRule (not served by the Maven registry): places a badge's
// left or top edge at an anchor of the title's text plus an offset in pixels.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.graphics.Rect;

public class BadgeRule {

    private final BadgeAnchor anchor;
    private final int offset;

    public BadgeRule(BadgeAnchor anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }

    /** The badge coordinate this rule gives for text occupying content. */
    int resolve(Rect content) {
        int edge = anchor == BadgeAnchor.CONTENT_RIGHT ? content.right : content.top;
        return edge + offset;
    }
}
