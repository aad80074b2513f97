// Stand-in for the SwipeToLoadLayout library: only what this app calls.
package com.aspsine.swipetoloadlayout;

/**
 * Called once each time the layout starts loading more (by setLoadingMore(true) or a pull up at
 * the end of the list).
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
