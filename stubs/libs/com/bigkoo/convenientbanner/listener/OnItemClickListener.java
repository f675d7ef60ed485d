// Stand-in for ConvenientBanner's OnItemClickListener (not served by the Maven registry): told
// which banner page was clicked.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    /** position is the index of the page in the list given to ConvenientBanner.setPages. */
    void onItemClick(int position);
}
