// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (not served by the Maven registry):
// a RecyclerView adapter over a List<T> that inflates one row layout, hands each row to convert(),
// and adds header rows, an empty-view row, item clicks, a scale-in animation and expand/collapse.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.entity.IExpandable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** Rows grow from half size to full size when they come on screen. */
    public static final int SCALEIN = 2;

    public interface OnItemClickListener {
        /** position is the index in the data list (header rows not counted). */
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    // View types of the extra rows; header i uses HEADER_TYPE + i. Data rows use 0 or the
    // types a multi-item adapter registers, which stay far below these.
    private static final int EMPTY_TYPE = 0x10000000;
    private static final int HEADER_TYPE = 0x10000001;

    /** Set from the RecyclerView when rows are created, so it is available in convert(). */
    protected Context mContext;

    private final int layoutResId;
    private List<T> data;
    private final List<View> headers = new ArrayList<>();
    private View emptyView;
    private OnItemClickListener onItemClickListener;
    private int loadAnimation = -1;
    private boolean animateFirstOnly = true;
    private int lastAnimatedPosition = -1;
    // Kept for callers; this stand-in has no up-fetch (load older items at the top) listener.
    private boolean upFetchEnable;

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /** The list is used as is (not copied), so later changes to it show after notifyDataSetChanged. */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void openLoadAnimation(int animationType) {
        this.loadAnimation = animationType;
    }

    /** true: animate each row only the first time it appears; false: every time it scrolls in. */
    public void isFirstOnly(boolean firstOnly) {
        this.animateFirstOnly = firstOnly;
    }

    public void setUpFetchEnable(boolean enable) {
        this.upFetchEnable = enable;
    }

    /** Shown as its own row above the data rows; headers stay in the order they were added. */
    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    /** Shown as the only row while the data list is empty. */
    public void setEmptyView(View view) {
        this.emptyView = view;
        notifyDataSetChanged();
    }

    private boolean showsEmptyView() {
        return emptyView != null && data.isEmpty();
    }

    private int headerRows() {
        return showsEmptyView() ? 0 : headers.size();
    }

    @Override
    public int getItemCount() {
        if (showsEmptyView()) {
            return 1;
        }
        return headers.size() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmptyView()) {
            return EMPTY_TYPE;
        }
        if (position < headers.size()) {
            return HEADER_TYPE + position;
        }
        return getDataViewType(data.get(position - headers.size()));
    }

    /** View type of a data row; BaseMultiItemQuickAdapter refines it. */
    protected int getDataViewType(T item) {
        return 0;
    }

    /** Row layout for a data view type; BaseMultiItemQuickAdapter refines it. */
    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    private boolean isExtraRow(int viewType) {
        return viewType >= EMPTY_TYPE;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == EMPTY_TYPE) {
            return newHolder(box(emptyView, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (viewType >= HEADER_TYPE) {
            return newHolder(box(headers.get(viewType - HEADER_TYPE), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        View row = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        final K holder = newHolder(row);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, adapterPosition - headerRows());
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    private K newHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    /**
     * Puts a header or empty view into a fresh container, so the same view can move to a new
     * holder if the RecyclerView ever creates a second one for its row.
     */
    private View box(View content, int defaultHeight) {
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        FrameLayout box = new FrameLayout(mContext);
        ViewGroup.LayoutParams own = content.getLayoutParams();
        int height = own != null ? own.height : defaultHeight;
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        box.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return box;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (isExtraRow(holder.getItemViewType())) {
            return;
        }
        convert(holder, data.get(position - headerRows()));
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (loadAnimation != SCALEIN || isExtraRow(holder.getItemViewType())) {
            return;
        }
        if (animateFirstOnly && position <= lastAnimatedPosition) {
            return;
        }
        View row = holder.itemView;
        row.setScaleX(0.5f);
        row.setScaleY(0.5f);
        row.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        lastAnimatedPosition = Math.max(lastAnimatedPosition, position);
    }

    // ----- expandable items (entity.IExpandable) -----

    /** Shows the sub items of the item at this adapter position right below it. */
    public void expand(int position) {
        int index = position - headerRows();
        IExpandable<?> item = expandableAt(index);
        if (item == null || item.isExpanded()) {
            return;
        }
        item.setExpanded(true);
        List<?> subItems = item.getSubItems();
        int added = subItems == null ? 0 : subItems.size();
        if (added > 0) {
            @SuppressWarnings("unchecked")
            List<T> rows = (List<T>) subItems;
            data.addAll(index + 1, rows);
        }
        notifyItemChanged(position);
        if (added > 0) {
            notifyItemRangeInserted(position + 1, added);
        }
    }

    /** Hides the sub items (and their own expanded sub items) of the item at this adapter position. */
    public void collapse(int position) {
        int index = position - headerRows();
        IExpandable<?> item = expandableAt(index);
        if (item == null || !item.isExpanded()) {
            return;
        }
        int removed = removeSubRows(item);
        item.setExpanded(false);
        notifyItemChanged(position);
        if (removed > 0) {
            notifyItemRangeRemoved(position + 1, removed);
        }
    }

    private IExpandable<?> expandableAt(int index) {
        if (index < 0 || index >= data.size() || !(data.get(index) instanceof IExpandable)) {
            return null;
        }
        return (IExpandable<?>) data.get(index);
    }

    private int removeSubRows(IExpandable<?> parent) {
        int removed = 0;
        List<?> subItems = parent.getSubItems();
        if (subItems == null) {
            return 0;
        }
        for (Object sub : subItems) {
            if (sub instanceof IExpandable && ((IExpandable<?>) sub).isExpanded()) {
                removed += removeSubRows((IExpandable<?>) sub);
                ((IExpandable<?>) sub).setExpanded(false);
            }
            int at = indexOfSame(sub);
            if (at >= 0) {
                data.remove(at);
                removed++;
            }
        }
        return removed;
    }

    private int indexOfSame(Object item) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index in the data list of the expandable item that owns this item: the nearest expandable
     * item above it with a lower level (any expandable item, when this one is not expandable
     * itself). -1 when there is none.
     */
    public int getParentPosition(T item) {
        int at = indexOfSame(item);
        if (at < 0) {
            return -1;
        }
        int level = item instanceof IExpandable ? ((IExpandable<?>) item).getLevel() : Integer.MAX_VALUE;
        for (int i = at - 1; i >= 0; i--) {
            Object above = data.get(i);
            if (above instanceof IExpandable && ((IExpandable<?>) above).getLevel() < level) {
                return i;
            }
        }
        return -1;
    }
}
