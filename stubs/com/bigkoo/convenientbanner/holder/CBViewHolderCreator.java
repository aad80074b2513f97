// Stand-in for the ConvenientBanner library: only what this app calls.
package com.bigkoo.convenientbanner.holder;

/**
 * Makes a new Holder for each banner page.
 */
public interface CBViewHolderCreator<VH extends Holder> {

    VH createHolder();
}
