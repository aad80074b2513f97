/*
 * Drives the worker's orders tab under Robolectric against the test server's order store, reading
 * rows back from list adapters. Each test logs in and opens the orders fragment. The first test
 * checks the state pages, then the search screen, whose key reappears in the history grid of a
 * newly built search activity. The second test adds twelve waiting orders so that paging has
 * something to append, then changes a stored order's state to see a refresh drop it. Every wait
 * goes through idleUntil, so an assertion runs only once the reply has been applied to the views.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.Orders;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.fragments.OrdersFragment;
import com.brarovan.zajiang.ui_new.OrderSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The worker's orders by state, refresh and paging, search with its history. */
public class OrderListJobTest extends OrderBaseJobTest {

    @Test
    public void ordersByStateAndSearchKeptInHistory() {
        MainActivity main = loginToMain();
        OrdersFragment tab = ordersTab(main);
        // Page 1 holds only waitBook orders, and the expected count comes from held for that state
        // rather than a fixed number.
        ListView waitBook = page(tab, 1, held("waitBook"));
        assertEquals("单号 3001", ((TextView) row(waitBook, 0).findViewById(R.id.tv_no)).getText().toString());
        assertEquals("填写预约结果", ((TextView) row(waitBook, 0).findViewById(R.id.btn_grab)).getText().toString());
        // Pages 2 and 3 each group several states, so held is given every state the page covers.
        page(tab, 2, held("running", "sign", "waitPickUp"));
        page(tab, 3, held("waitconfirm", "securitydays"));
        // All states, newest received first.
        assertEquals(3004, ((Orders) page(tab, 4, held()).getAdapter().getItem(0)).getId());

        // The tap only records the start request; open(...) picks up that intent and builds the
        // search screen.
        tap(main.findViewById(R.id.iv_search));
        OrderSearchActivity search = open(OrderSearchActivity.class);
        search("13900000103", search);
        ListView results = (ListView) search.findViewById(R.id.swipe_target);
        // The search answers asynchronously, so the adapter is polled until its single match
        // arrives, and 3003 is the only order the key finds.
        idleUntil(() -> results.getAdapter().getCount() == 1);
        assertEquals(3003, ((Orders) results.getAdapter().getItem(0)).getId());
        // The first screen is finished before a new one is built, so the history must come back
        // when the new screen is set up, not from the old instance.
        search.finish();

        // The key is kept in the search history; a tap on it searches again.
        OrderSearchActivity again = Robolectric.buildActivity(OrderSearchActivity.class).setup().get();
        GridView history = (GridView) again.findViewById(R.id.grid_view);
        assertEquals(1, history.getAdapter().getCount());
        // A view from the history adapter is passed to performItemClick as a tap on the first
        // cell; the checks below require that it fills the search box and runs the search again.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        ListView list = (ListView) again.findViewById(R.id.swipe_target);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("13900000103", ((EditText) again.findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void furtherPagesAreAppendedAndRefreshReloads() {
        // Twelve clones of WAIT_BOOK with ids 3100 to 3111, which together with the fixture order
        // make more than the 10 rows of one page.
        for (int i = 0; i < 12; i++) {
            JSONObject extra = (JSONObject) order(WAIT_BOOK).clone();
            extra.put("id", 3100 + i);
            // Receive times run from 08:10:00 for i = 0 to 08:21:00 for i = 11, so each clone
            // sorts at its own place.
            extra.put("receiveBillTime", "2024-05-01 08:" + (10 + i) + ":00");
            server.store.list("orders").add(extra);
        }
        OrdersFragment tab = ordersTab(loginToMain());
        // all is the full waitBook count after the additions; the first load shows only 10 of
        // them.
        int all = held("waitBook");
        ListView list = page(tab, 1, 10);
        // The list's direct parent is the SwipeToLoadLayout that drives refresh and load-more.
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) ((View) list.getParent());
        // Waiting out both first-page answers keeps a late one from landing after the appended
        // page.
        settle();
        // Setting loading-more by hand starts the load-more callback, which must append page 2 up
        // to all rows.
        swipe.setLoadingMore(true);
        page(tab, 1, all);
        idleUntil(() -> !swipe.isLoadingMore());

        // Refresh starts again at the first page; the order that moved on has left the page.
        order(WAIT_BOOK).put("state", "running");
        // Refreshing shows page 1 again with 10 rows, drawn from a store where the changed order
        // is no longer waitBook.
        swipe.setRefreshing(true);
        page(tab, 1, 10);
        settle();
        swipe.setLoadingMore(true);
        // After load-more the list holds one row fewer than before, all - 1, and each of those
        // rows is checked for the moved order.
        page(tab, 1, all - 1);
        for (int i = 0; i < all - 1; i++) {
            assertNotEquals(WAIT_BOOK, ((Orders) list.getAdapter().getItem(i)).getId());
        }
        // The last page is loaded: no further load-more.
        idleUntil(() -> !swipe.isLoadingMore());
        swipe.setLoadingMore(true);
        // A load-more requested past the last page is turned off at once, so this is read without
        // idling.
        assertFalse(swipe.isLoadingMore());
    }

    @Test
    public void searchWithoutMatchShowsTheEmptyView() {
        MainActivity main = loginToMain();
        ordersTab(main);
        tap(main.findViewById(R.id.iv_search));
        OrderSearchActivity search = open(OrderSearchActivity.class);
        // With the box still empty, the tap is refused with a toast before any request is sent.
        tap(search.findViewById(R.id.iv_search));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        search("不存在的订单", search);
        // Both the empty view and the end of the refresh are awaited, so the count is checked only
        // after the empty reply is applied.
        idleUntil(() -> search.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE
                && !((SwipeToLoadLayout) search.findViewById(R.id.swipe_layout)).isRefreshing());
        assertEquals(0, ((ListView) search.findViewById(R.id.swipe_target)).getAdapter().getCount());
    }

    /** A refresh asks for the first page twice (autoRefresh and its onRefresh): lets both answer. */
    private void settle() {
        // Idles for one second of wall-clock time instead of waiting on a condition, because no
        // view shows that both replies have arrived.
        long end = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * Focuses the box, sets the key and taps the screen's own search button, so the key takes the
     * same path as a typed one.
     */
    private void search(String key, OrderSearchActivity search) {
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.requestFocus();
        box.setText(key);
        tap(search.findViewById(R.id.iv_search));
    }
}
