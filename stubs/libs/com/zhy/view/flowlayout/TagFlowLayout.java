// Stand-in for hongyangAndroid's TagFlowLayout (not served by the Maven registry): a FlowLayout
// filled from a TagAdapter whose tags toggle their selected state when clicked.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        /** Receives a copy of the selected positions after each change made by a click. */
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter adapter;
    private final Set<Integer> selected = new LinkedHashSet<>();
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.attachTo(null);
        }
        this.adapter = adapter;
        adapter.attachTo(this);
        rebuild();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    /** Recreates one wrapper per adapter position and selects the adapter's preselected positions. */
    @SuppressWarnings("unchecked")
    void rebuild() {
        removeAllViews();
        selected.clear();
        int count = adapter.getCount();
        int margin = Math.round(5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            if (tag.getParent() instanceof ViewGroup) {
                ((ViewGroup) tag.getParent()).removeView(tag);
            }
            FrameLayout wrapper = new FrameLayout(getContext());
            wrapper.addView(tag);
            // This stub always gives the wrapper 5dp margins on every side, while the library's
            // TagFlowLayout reuses the tag view's own layout params when it has some and falls
            // back to 5dp only otherwise.
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            final int position = i;
            wrapper.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClicked(position);
                }
            });
            addView(wrapper, lp);
        }
        for (Object pos : adapter.getPreselected()) {
            int position = (Integer) pos;
            if (position >= 0 && position < count) {
                select(position);
            }
        }
    }

    private View tagViewAt(int position) {
        return ((ViewGroup) getChildAt(position)).getChildAt(0);
    }

    private void select(int position) {
        selected.add(position);
        View tag = tagViewAt(position);
        tag.setSelected(true);
        adapter.onSelected(position, tag);
    }

    private void unselect(int position) {
        selected.remove(position);
        View tag = tagViewAt(position);
        tag.setSelected(false);
        adapter.unSelected(position, tag);
    }

    /**
     * This stub toggles with no limit on how many tags are selected, unlike the library, which
     * reads a max_select attribute (default -1, unlimited) and, when it is 1, moves the selection
     * to the clicked tag.
     */
    private void onTagClicked(int position) {
        if (selected.contains(position)) {
            unselect(position);
        } else {
            select(position);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected));
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tagViewAt(position), position, this);
        }
    }
}
