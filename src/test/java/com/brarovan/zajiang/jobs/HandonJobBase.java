package com.brarovan.zajiang.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.AppTestBase;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.Orders;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.fragments.OrdersAdapterFragment;
import com.brarovan.zajiang.ui.fragments.OrdersFragment;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;

import org.junit.Before;

import java.lang.reflect.Field;

/**
 * What the jobs of this area (hand-on, repair value, payment, quotes, record) share: a clean
 * start, the way to an order, and taps on xUtils-bound views.
 */
public abstract class HandonJobBase extends AppTestBase {

    /** Seeded orders of the worker: running, collecting 120 for merchant 2001; signed in, collecting 80. */
    static final long RUNNING = 13001;
    static final long SIGNED = 13002;

    /** Statics that order screens of an earlier test (never destroyed) left behind. */
    @Before
    public void fresh() throws Exception {
        AndroidApplication.showCollDeliveryDialogMap.clear();
        for (String name : new String[]{"mOrder", "mOrderProgress", "_instance"}) {
            Field f = OrderInfoActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }



    /** The orders tab's page of orders going on (running, signed in, waiting for pick-up). */
    protected ListView ongoing(MainActivity main) {
        main.findViewById(R.id.mb_orders).performClick();
        Fragment[] page = new Fragment[1];
        idleUntil(() -> {
            Fragment orders = main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
            if (orders instanceof OrdersFragment) {
                for (Fragment f : orders.getChildFragmentManager().getFragments()) {
                    if (f instanceof OrdersAdapterFragment && ((OrdersAdapterFragment) f).getIndex() == 2
                            && f.getView() != null) {
                        page[0] = f;
                    }
                }
            }
            return page[0] != null;
        });
        return page[0].getView().findViewById(R.id.swipe_target);
    }

    /** The row position of the order in the list once loaded, -1 while it is not there. */
    protected static int row(ListView list, long orderId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Orders) list.getAdapter().getItem(i)).getId() == orderId) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the order's detail from the list and waits until it is loaded. */
    protected OrderInfoActivity detail(MainActivity main, long orderId) {
        ListView list = ongoing(main);
        idleUntil(() -> row(list, orderId) >= 0);
        shadowOf(list).performItemClick(row(list, orderId));
        OrderInfoActivity info = next(main, OrderInfoActivity.class);
        idleUntil(() -> OrderInfoActivity.getOrder() != null && OrderInfoActivity.getOrder().getId() == orderId
                && info.findViewById(R.id.btn_fun).getVisibility() == View.VISIBLE);
        return info;
    }
}
