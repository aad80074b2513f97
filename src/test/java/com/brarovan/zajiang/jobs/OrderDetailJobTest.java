/*
 * Checks the detail screen of an order: its progress stages and order fields, and its report when
 * the order is deleted from the store between the list and the detail. The static text helper,
 * which reads a TextView on a screen by id, is also used by the other order tests.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** One order's detail and its progress record. */
public class OrderDetailJobTest extends OrderBaseJobTest {

    @Test
    public void detailShowsTheOrderAndItsProgress() {
        OrderInfoActivity info = detail(SIGN);
        assertEquals("上传完工图片", text(info, R.id.btn_fun));
        // Booked, run and signed in; no pick-up step; now waiting for the finish-work photos.
        assertEquals("预约上门时间:05月14日 15:00", text(info, R.id.tv_state_1_desc));
        // Order 3004 has no pick-up step, so rl2 is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.rl2).getVisibility());
        // Progress is drawn through selection: the line up to stage 4 and stage 4's label are
        // selected, and the line after stage 4 is not.
        assertTrue(info.findViewById(R.id.iv_vline_3).isSelected());
        assertTrue(info.findViewById(R.id.tv_state_4).isSelected());
        assertFalse(info.findViewById(R.id.iv_vline_4).isSelected());

        // The order fields are read only after tapping this container.
        tap(info.findViewById(R.id.rl_container));
        assertEquals("3004", text(info, R.id.order_number));
        assertEquals("孙女士", text(info, R.id.customer_name));
        assertEquals("示例卫浴专营店", text(info, R.id.contact_name));
        assertEquals("确认完工", text(info, R.id.orderinfo_btn));
    }

    @Test
    public void orderGoneFromTheServerIsReported() {
        ListView list = page(ordersTab(loginToMain()), 1, held("waitBook"));
        // Removed after the list has loaded, so the row still exists but the detail's fetch finds
        // nothing.
        server.store.list("orders").remove(order(WAIT_BOOK));
        pickRow(list, 0);
        OrderInfoActivity info = open(OrderInfoActivity.class);
        idleUntil(() -> "获取订单数据失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed load leaves the action button hidden.
        assertEquals(View.GONE, info.findViewById(R.id.btn_fun).getVisibility());
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
