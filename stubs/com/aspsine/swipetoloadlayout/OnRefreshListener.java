// Stand-in for the SwipeToLoadLayout library: only what this app calls.
package com.aspsine.swipetoloadlayout;

/**
 * Called once each time the layout starts refreshing (by setRefreshing(true) or a pull down).
 */
public interface OnRefreshListener {
    void onRefresh();
}
