// Stand-in for MagicIndicator's BadgePagerTitleView (not served by the Maven registry): wraps
// another title view and shows an optional badge view placed by X and Y rules relative to the
// inner title's text; the badge can disappear when the title gets selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {

    private IPagerTitleView inner;
    private View badge;
    private BadgeRule xRule;
    private BadgeRule yRule;
    private boolean autoCancelBadge = true;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    /** The wrapped title must be a View; it fills this one. */
    public void setInnerPagerTitleView(IPagerTitleView title) {
        if (inner != null) {
            removeView((View) inner);
        }
        inner = title;
        if (title != null) {
            addView((View) title, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** null removes the badge. */
    public void setBadgeView(View badgeView) {
        if (badge != null) {
            removeView(badge);
        }
        badge = badgeView;
        if (badgeView != null) {
            addView(badgeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Without an X rule the badge starts at the text's right edge. */
    public void setXBadgeRule(BadgeRule rule) {
        xRule = rule;
        requestLayout();
    }

    /** Without a Y rule the badge starts at the text's top edge. */
    public void setYBadgeRule(BadgeRule rule) {
        yRule = rule;
        requestLayout();
    }

    /** true (default): selecting this title removes its badge. */
    public void setAutoCancelBadge(boolean autoCancel) {
        autoCancelBadge = autoCancel;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (inner != null) {
            inner.onSelected(index, totalCount);
        }
        if (autoCancelBadge) {
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (inner != null) {
            inner.onDeselected(index, totalCount);
        }
    }

    @Override
    public Rect getContentBounds() {
        if (inner == null) {
            return new Rect(0, 0, getWidth(), getHeight());
        }
        Rect content = new Rect(inner.getContentBounds());
        content.offset(((View) inner).getLeft(), ((View) inner).getTop());
        return content;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (badge != null) {
            Rect content = getContentBounds();
            int x = xRule != null ? xRule.resolve(content) : content.right;
            int y = yRule != null ? yRule.resolve(content) : content.top;
            badge.layout(x, y, x + badge.getMeasuredWidth(), y + badge.getMeasuredHeight());
        }
    }
}
