// Stand-in for BaseRecyclerViewAdapterHelper's AbstractExpandableItem (not served by the Maven
// registry): a base for expandable items that keeps the sub item list and the expanded flag.
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpandableItem<T> implements IExpandable<T> {

    private final List<T> subItems = new ArrayList<>();
    private boolean expanded;

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<T> getSubItems() {
        return subItems;
    }

    /** Top level unless a subclass says otherwise. */
    @Override
    public int getLevel() {
        return 0;
    }

    public void addSubItem(T subItem) {
        subItems.add(subItem);
    }
}
