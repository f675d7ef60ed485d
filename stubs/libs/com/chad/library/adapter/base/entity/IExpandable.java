// Stand-in for BaseRecyclerViewAdapterHelper's IExpandable (not served by the Maven registry):
// an item owning sub items that BaseQuickAdapter.expand/collapse show or hide below it.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Nesting depth, 0 for top-level items; BaseQuickAdapter.getParentPosition compares it. */
    int getLevel();
}
