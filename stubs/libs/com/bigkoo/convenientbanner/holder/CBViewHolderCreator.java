// Stand-in for ConvenientBanner's CBViewHolderCreator (not served by the Maven registry): the
// factory the banner asks for a new Holder each time it builds a page.
package com.bigkoo.convenientbanner.holder;

/** H is the app's Holder implementation. */
public interface CBViewHolderCreator<H> {

    H createHolder();
}
