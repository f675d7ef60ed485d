// Stand-in for MagicIndicator's CommonNavigator (not served by the Maven registry): a row of title
// views from a CommonNavigatorAdapter, with the adapter's indicator drawn behind them. In adjust
// mode the titles share the width equally; otherwise the row scrolls sideways and keeps the
// selected title in view.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds its whole view tree in build() once attached to a MagicIndicator, and again when the
 * adapter or adjust mode changes after that. The titles sit over the indicator in one layer:
 * scrolling in a HorizontalScrollView, or filling the width in adjust mode. Page selection
 * highlights one title, tells the indicator and centres that title. Each layout pass gives the
 * indicator every title's outer and content rectangles.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private boolean skimOver;
    private boolean attached;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private IPagerIndicator indicator;
    private LinearLayout titleRow;
    private HorizontalScrollView scroller;
    private int selectedPage;
    private int highlighted = -1;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * This stub registers no observer on the adapter, so a changed title count shows only after
     * setAdapter or setAdjustMode rebuilds the row. The library's CommonNavigator registers a data
     * set observer and rebuilds when the adapter calls notifyDataSetChanged.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (attached) {
            build();
        }
    }

    /** true: titles share the width equally and nothing scrolls. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        if (attached) {
            build();
        }
    }

    /** true: while the pager is dragged, the title nearest the scroll position is already highlighted. */
    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    /** The view the adapter created for this index, or null when there is none (yet). */
    public IPagerTitleView getPagerTitleView(int index) {
        return index >= 0 && index < titles.size() ? titles.get(index) : null;
    }

    @Override
    public void onAttachToMagicIndicator() {
        attached = true;
        build();
    }

    private void build() {
        removeAllViews();
        titles.clear();
        Context context = getContext();
        int count = adapter == null ? 0 : adapter.getCount();

        titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            titles.add(title);
            titleRow.addView((View) title, adjustMode
                    ? new LinearLayout.LayoutParams(0, MATCH, 1f)
                    : new LinearLayout.LayoutParams(WRAP, MATCH));
        }

        FrameLayout layers = new FrameLayout(context);
        indicator = adapter == null ? null : adapter.getIndicator(context);
        if (indicator != null) {
            layers.addView((View) indicator, new LayoutParams(MATCH, MATCH));
        }
        layers.addView(titleRow, new LayoutParams(adjustMode ? MATCH : WRAP, MATCH));

        if (adjustMode) {
            scroller = null;
            addView(layers, new LayoutParams(MATCH, MATCH));
        } else {
            scroller = new HorizontalScrollView(context);
            scroller.setHorizontalScrollBarEnabled(false);
            scroller.setFillViewport(true);
            scroller.addView(layers, new LayoutParams(WRAP, MATCH));
            addView(scroller, new LayoutParams(MATCH, MATCH));
        }

        if (selectedPage >= count) {
            selectedPage = 0;
        }
        highlighted = -1;
        highlight(selectedPage);
        if (indicator != null) {
            indicator.onPageSelected(selectedPage);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedPage = position;
        highlight(position);
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        scrollToSelected();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (skimOver) {
            highlight(positionOffset > 0.5f ? position + 1 : position);
        }
    }

    private void highlight(int position) {
        if (position == highlighted || position < 0 || position >= titles.size()) {
            return;
        }
        highlighted = position;
        for (int i = 0; i < titles.size(); i++) {
            if (i == position) {
                titles.get(i).onSelected(i, titles.size());
            } else {
                titles.get(i).onDeselected(i, titles.size());
            }
        }
    }

    private void scrollToSelected() {
        if (scroller == null || selectedPage >= titles.size()) {
            return;
        }
        View title = (View) titles.get(selectedPage);
        int centre = titleRow.getLeft() + title.getLeft() + title.getWidth() / 2;
        scroller.smoothScrollTo(Math.max(0, centre - scroller.getWidth() / 2), 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator != null) {
            List<Rect> titleBounds = new ArrayList<>();
            List<Rect> contentBounds = new ArrayList<>();
            for (IPagerTitleView title : titles) {
                View view = (View) title;
                int x = titleRow.getLeft() + view.getLeft();
                int y = titleRow.getTop() + view.getTop();
                titleBounds.add(new Rect(x, y, x + view.getWidth(), y + view.getHeight()));
                Rect content = new Rect(title.getContentBounds());
                content.offset(x, y);
                contentBounds.add(content);
            }
            indicator.onTitlesLaidOut(titleBounds, contentBounds);
        }
        if (changed) {
            scrollToSelected();
        }
    }
}
