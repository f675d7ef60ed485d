// Stand-in for StickyDecoration's PowerfulStickyDecoration (not served by the Maven registry):
// a RecyclerView.ItemDecoration that leaves room above the first item of every group, draws the
// group's header view there, and keeps the current group's header pinned at the top.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gavin.com.library.listener.PowerGroupListener;

import java.util.HashMap;
import java.util.Map;

public class PowerfulStickyDecoration extends RecyclerView.ItemDecoration {

    private final PowerGroupListener listener;
    /** Header views by group name, so getGroupView is asked once per group, not once per frame. */
    private final Map<String, View> headers = new HashMap<>();

    private PowerfulStickyDecoration(PowerGroupListener listener) {
        this.listener = listener;
    }

    public static class Builder {

        private final PowerGroupListener listener;

        private Builder(PowerGroupListener listener) {
            this.listener = listener;
        }

        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
        }

        public PowerfulStickyDecoration build() {
            return new PowerfulStickyDecoration(listener);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (isFirstInGroup(position)) {
            outRect.top = header(position, parent).getMeasuredHeight();
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int stickyTop = parent.getPaddingTop();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || listener.getGroupName(position) == null) {
                continue;
            }
            boolean firstVisible = i == 0;
            if (!firstVisible && !isFirstInGroup(position)) {
                continue;
            }
            View header = header(position, parent);
            int height = header.getMeasuredHeight();
            int top = child.getTop() - height;
            if (firstVisible) {
                // The current group's header sticks to the top, and is pushed up by the next
                // group's header when the group's last item scrolls out.
                top = Math.max(top, stickyTop);
                if (isLastInGroup(position, parent)) {
                    top = Math.min(top, child.getBottom() - height);
                }
            }
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    /** True where a group starts: its name is set and differs from the previous position's. */
    private boolean isFirstInGroup(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        String name = listener.getGroupName(position);
        if (name == null) {
            return false;
        }
        return position == 0 || !name.equals(listener.getGroupName(position - 1));
    }

    private boolean isLastInGroup(int position, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null || position + 1 >= adapter.getItemCount()) {
            return true;
        }
        return !listener.getGroupName(position).equals(listener.getGroupName(position + 1));
    }

    /** The measured and laid out header of position's group, as wide as the RecyclerView's content. */
    private View header(int position, RecyclerView parent) {
        String name = listener.getGroupName(position);
        View header = headers.get(name);
        if (header == null) {
            header = listener.getGroupView(position);
            headers.put(name, header);
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (header.getWidth() != width || header.isLayoutRequested()) {
            int widthSpec = width > 0
                    ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec;
            if (header.getLayoutParams() != null && header.getLayoutParams().height > 0) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(
                        header.getLayoutParams().height, View.MeasureSpec.EXACTLY);
            } else {
                heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }
}
