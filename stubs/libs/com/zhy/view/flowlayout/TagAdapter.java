// Stand-in for hongyangAndroid's TagAdapter (not served by the Maven registry): supplies the tag
// views of a TagFlowLayout from a list, remembers which positions start selected, and gets
// onSelected/unSelected calls when a tag's selection changes.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> datas;
    private final Set<Integer> preselected = new HashSet<>();
    private TagFlowLayout layout;

    /** The list is used as is, so changes to it show after notifyDataChanged(). */
    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    /** Called when the tag at this position becomes selected; view is the adapter's own tag view. */
    public void onSelected(int position, View view) {
    }

    /** Called when the tag at this position stops being selected. */
    public void unSelected(int position, View view) {
    }

    /** Rebuilds the tag views of the layout this adapter is set on; the selection restarts from the preselected positions. */
    public void notifyDataChanged() {
        if (layout != null) {
            layout.rebuild();
        }
    }

    /** Replaces the preselected positions and rebuilds the tags with them selected. */
    public void setSelectedList(int... poses) {
        Set<Integer> set = new HashSet<>();
        for (int pos : poses) {
            set.add(pos);
        }
        setSelectedList(set);
    }

    public void setSelectedList(Set<Integer> poses) {
        preselected.clear();
        if (poses != null) {
            preselected.addAll(poses);
        }
        notifyDataChanged();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    Set<Integer> getPreselected() {
        return Collections.unmodifiableSet(preselected);
    }

    void attachTo(TagFlowLayout layout) {
        this.layout = layout;
    }
}
