// Stand-in for StickyDecoration's PowerGroupListener (not served by the Maven registry): tells
// the decoration which group each adapter position belongs to and supplies the header view.
package com.gavin.com.library.listener;

import android.view.View;

public interface PowerGroupListener {

    /** Name of the group of the item at position; adjacent items with equal names share a header. */
    String getGroupName(int position);

    /** The header view drawn above the first item of the group that position belongs to. */
    View getGroupView(int position);
}
