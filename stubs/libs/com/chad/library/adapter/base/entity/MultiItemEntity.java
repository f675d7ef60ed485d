// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (not served by the Maven registry):
// an item that tells BaseMultiItemQuickAdapter which row layout it needs.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** The view type registered with BaseMultiItemQuickAdapter.addItemType. */
    int getItemType();
}
