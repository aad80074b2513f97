// Stand-in for the ConvenientBanner library: only what this app calls.
package com.bigkoo.convenientbanner.listener;

/**
 * Told the position (in the list given to setPages) of the banner page that was tapped.
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
