// Stand-in for IndexableRecyclerView's IndexableAdapter (not served by the Maven registry): sorts
// the entities by index letter (A-Z, then "#"), puts a title row before each letter's entries,
// and shows both kinds of row with the subclass's view holders inside an IndexableLayout.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    public interface OnItemContentClickListener<T> {
        /**
         * originalPosition is the entity's index in the list given to setDatas; currentPosition
         * is its row in the shown list, title rows included.
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;
    private static final String OTHERS = "#";

    /** One shown row: a title (entity null) or an entity with its position in the given list. */
    private static class Row<T> {
        final String index;
        final T entity;
        final int originalPosition;

        Row(String index, T entity, int originalPosition) {
            this.index = index;
            this.entity = entity;
            this.originalPosition = originalPosition;
        }
    }

    private List<T> datas;
    private final List<Row<T>> rows = new ArrayList<>();
    private int compareMode;
    private OnItemContentClickListener<T> contentClickListener;
    private final RowAdapter rowAdapter = new RowAdapter();

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /**
     * Shows datas. The list is kept (not copied): after changing it, call notifyDataSetChanged()
     * to sort and show it again.
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        contentClickListener = listener;
    }

    /** Sorts and groups the current contents of the list given to setDatas and redraws. */
    public void notifyDataSetChanged() {
        rows.clear();
        if (datas != null) {
            List<Row<T>> entries = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                T entity = datas.get(i);
                String field = textOf(entity);
                entity.setFieldPinyinIndexBy(field);
                entries.add(new Row<>(indexOf(field), entity, i));
            }
            // A stable sort: entries of one letter keep their given order in compare mode 0.
            Collections.sort(entries, new Comparator<Row<T>>() {
                @Override
                public int compare(Row<T> a, Row<T> b) {
                    int byIndex = Integer.compare(rank(a.index), rank(b.index));
                    if (byIndex != 0 || compareMode == 0) {
                        return byIndex;
                    }
                    return textOf(a.entity).compareToIgnoreCase(textOf(b.entity));
                }
            });
            String currentIndex = null;
            for (Row<T> entry : entries) {
                if (!entry.index.equals(currentIndex)) {
                    currentIndex = entry.index;
                    rows.add(new Row<T>(currentIndex, null, -1));
                }
                rows.add(entry);
            }
        }
        rowAdapter.notifyDataSetChanged();
    }

    /** 0: order by index letter only; otherwise also by the whole getFieldIndexBy() text. */
    void setCompareMode(int mode) {
        if (compareMode != mode) {
            compareMode = mode;
            notifyDataSetChanged();
        }
    }

    /** The adapter the IndexableLayout's RecyclerView shows. */
    RecyclerView.Adapter<RecyclerView.ViewHolder> recyclerAdapter() {
        return rowAdapter;
    }

    /** The index letter of the row at position of the shown list, or null if there is none. */
    String indexAt(int position) {
        return position >= 0 && position < rows.size() ? rows.get(position).index : null;
    }

    private static String textOf(IndexableEntity entity) {
        String field = entity.getFieldIndexBy();
        return field == null ? "" : field;
    }

    /** The upper-cased first character of field if it is a letter A-Z, else "#". */
    private static String indexOf(String field) {
        if (!field.isEmpty()) {
            char first = Character.toUpperCase(field.charAt(0));
            if (first >= 'A' && first <= 'Z') {
                return String.valueOf(first);
            }
        }
        return OTHERS;
    }

    /** A..Z in order, "#" last. */
    private static int rank(String index) {
        return OTHERS.equals(index) ? 26 : index.charAt(0) - 'A';
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).entity == null ? TYPE_TITLE : TYPE_CONTENT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return onCreateTitleViewHolder(parent);
            }
            final RecyclerView.ViewHolder holder = onCreateContentViewHolder(parent);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (contentClickListener != null && position != RecyclerView.NO_POSITION) {
                        Row<T> row = rows.get(position);
                        contentClickListener.onItemClick(v, row.originalPosition, position, row.entity);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row<T> row = rows.get(position);
            if (row.entity == null) {
                onBindTitleViewHolder(holder, row.index);
            } else {
                onBindContentViewHolder(holder, row.entity);
            }
        }
    }
}
