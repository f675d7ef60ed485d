// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder (not served by the Maven registry):
// a RecyclerView.ViewHolder that finds and caches a row's child views and sets their content.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> found = new SparseArray<>();

    public BaseViewHolder(View view) {
        super(view);
    }

    /** Looks the child up once and remembers it; the result is cast to whatever the caller expects. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = found.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            found.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
}
