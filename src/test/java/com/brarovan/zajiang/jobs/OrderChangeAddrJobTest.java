/*
 * Tests the change-address screen, opened from a running order through the "more" bottom dialog. A
 * full change of district, street, room and visit date goes from the address screen back into the
 * change screen, then to the store, and after the result returns into OrderInfoActivity's static
 * order. A change submitted after the stored order has moved on is refused. openChange opens the
 * screen and checks that it starts on the order's current district.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.view.dialog.BottomDialog;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;
import com.brarovan.zajiang.ui_new.OrderModAddrActivity;
import com.brarovan.zajiang.ui_new.WaitBookModAddrActivity;
import com.brarovan.zajiang.ui_new.dialog.CityAreaDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A new address and date for an order; the order shows them. */
public class OrderChangeAddrJobTest extends OrderBaseJobTest {

    @Test
    public void newDistrictAddressAndDateAreShown() {
        OrderInfoActivity info = detail(RUNNING);
        OrderModAddrActivity mod = openChange(info);
        // Kept because the next open overwrites started, and the change result must go back under
        // this request.
        Intent modRequest = started;
        tap(mod.findViewById(R.id.iv_edit));
        WaitBookModAddrActivity addr = open(WaitBookModAddrActivity.class);
        tap(addr.findViewById(R.id.tv_area));
        ListView areas = (ListView) dialog(CityAreaDialog.class).findViewById(R.id.list_view);
        // Position 2 of the area dialog becomes the district asserted below and is stored as
        // districtId 23.
        areas.performItemClick(null, 2, 2);
        ((EditText) addr.findViewById(R.id.et_addr)).setText("东直门外大街1号");
        ((EditText) addr.findViewById(R.id.et_room)).setText("2层201");
        tap(addr.findViewById(R.id.tv_btn1));
        // Carries the district, street and room back into the change screen.
        returnResult(mod, started, addr);
        assertEquals("东城区", OrderDetailJobTest.text(mod, R.id.tv_area));

        tap(mod.findViewById(R.id.iv_date));
        String visit = chooseTomorrow();
        tap(mod.findViewById(R.id.btn_ok));
        assertEquals("更改成功，请于" + visit + "准时上门服务", acknowledge());

        returnResult(info, modRequest, mod);
        // The detail reloads the order into its static, read through getOrder, so the test waits
        // until the new street appears there.
        idleUntil(() -> "东直门外大街1号".equals(OrderInfoActivity.getOrder().getStreetInfo()));
        assertEquals("东城区", OrderInfoActivity.getOrder().getDistrictName());
        assertEquals("23", order(RUNNING).getString("districtId"));
        assertEquals("2层201", order(RUNNING).getString("address"));
        assertEquals(visit + ":00", order(RUNNING).getString("plandodate"));
    }

    @Test
    public void changeOfAnOrderAlreadyFinishedIsRefused() {
        OrderInfoActivity info = detail(RUNNING);
        OrderModAddrActivity mod = openChange(info);
        // Set after the change screen loaded, so only the submit meets the finished state.
        order(RUNNING).put("state", "waitconfirm");
        tap(mod.findViewById(R.id.iv_date));
        chooseTomorrow();
        tap(mod.findViewById(R.id.btn_ok));
        idleUntil(() -> "提交失败.".equals(ShadowToast.getTextOfLatestToast()));
        // The refused change leaves the seeded visit time in the store.
        assertEquals("2024-05-13 09:30:00", order(RUNNING).getString("plandodate"));
    }

    /** "更多操作" -> "更改维修地址". */
    private OrderModAddrActivity openChange(OrderInfoActivity info) {
        tap(info.findViewById(R.id.tv_btn1));
        // tv_btn1 opens the bottom dialog, and tv_item3 is its change-address entry.
        tap(dialog(BottomDialog.class).findViewById(R.id.tv_item3));
        OrderModAddrActivity mod = open(OrderModAddrActivity.class);
        assertEquals("海淀区", OrderDetailJobTest.text(mod, R.id.tv_area));
        return mod;
    }
}
