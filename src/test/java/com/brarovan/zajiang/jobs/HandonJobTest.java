/*
 * Covers handing an order on, the repair value request and the address display, all for the
 * RUNNING order 13001 seeded for the worker. The screens are reached in two ways. detail, from the
 * base class, opens the new order detail from the orders tab. signInScreen sends a push broadcast
 * that opens the sign-in detail, whose menu leads to the hand-on screen. Outcomes are checked both
 * on screen and in the server's store of orders and reassigns.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.getui.GeTuiPushReceiver;
import com.brarovan.zajiang.ui.activities.ApplyFor_RepairValue_Activity;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.OrdersInfo_SignInActivity;
import com.brarovan.zajiang.ui.activities.TurnSend_OrderActivity;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Handing an order on; the repair value request from the order screens. */
public class HandonJobTest extends HandonJobBase {

    @Test
    public void aHandedOnOrderGoesBackToThePoolAndLeavesTheWorkersList() {
        MainActivity main = loginToMain();
        // Opening the ongoing list first and waiting for RUNNING lets the refresh at the end reuse
        // this same list.
        ListView list = ongoing(main);
        idleUntil(() -> row(list, RUNNING) >= 0);
        TurnSend_OrderActivity turn = handOnScreen(main);
        assertEquals("王先生", ((TextView) turn.findViewById(R.id.customer_name)).getText().toString());
        ViewGroup reasons = turn.findViewById(R.id.tagflowlayout);
        // The four hand-on reasons load only after the screen opens.
        idleUntil(() -> reasons.getChildCount() == 4);
        assertEquals("时间冲突", ((TextView) reasons.getChildAt(0)).getText().toString());
        // Two reasons are selected; the server stores them as time;far.
        reasons.getChildAt(0).performClick();
        reasons.getChildAt(1).performClick();
        turn.findViewById(R.id.btn).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Sending goes through a confirm alert, which is answered with the positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(turn::isFinishing);

        JSONObject order = server.store.find("orders", "id", RUNNING);
        // Once handed on, the order returns to the pool with workerId 0 and state none, and a
        // reassign record names worker 1001.
        assertEquals(0, order.getLongValue("workerId"));
        assertEquals("none", order.getString("state"));
        JSONObject rec = server.store.find("reassigns", "orderId", RUNNING);
        assertEquals("time;far", rec.getString("reason"));
        assertEquals(1001, rec.getLongValue("worker"));

        // Refreshed, the worker's list no longer holds the order.
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) list.getParent();
        // Starting the refresh on the SwipeToLoadLayout parent reloads the list; the count>0 check
        // waits until the reload has brought rows back.
        swipe.setRefreshing(true);
        idleUntil(() -> !swipe.isRefreshing() && list.getAdapter().getCount() > 0);
        assertEquals(-1, row(list, RUNNING));
    }

    @Test
    public void withoutAReasonNothingIsSent() {
        MainActivity main = loginToMain();
        TurnSend_OrderActivity turn = handOnScreen(main);
        ViewGroup reasons = turn.findViewById(R.id.tagflowlayout);
        idleUntil(() -> reasons.getChildCount() == 4);
        // With no tag and no text, the tap only shows a toast.
        turn.findViewById(R.id.btn).performClick();
        assertEquals("请选择转派原因", ShadowToast.getTextOfLatestToast());
        // A reason of the worker's own words is enough.
        ((EditText) turn.findViewById(R.id.et_cause_repair)).setText("车坏了");
        // No confirm alert is answered here; the typed text reaches the server as the reassign's
        // remark.
        turn.findViewById(R.id.btn).performClick();
        idleUntil(() -> server.store.find("reassigns", "orderId", RUNNING) != null);
        assertEquals("车坏了", server.store.find("reassigns", "orderId", RUNNING).getString("remark"));
    }

    @Test
    public void theRepairValueIsAppliedForFromTheOrdersDetail() {
        MainActivity main = loginToMain();
        OrderInfoActivity info = detail(main, RUNNING);
        // tap is used instead of performClick because these views are bound through xUtils, as
        // HandonJobBase describes.
        tap(info.findViewById(R.id.tv_btn1));
        Dialog menu = ShadowDialog.getLatestDialog();
        // This screen offers no hand-on.
        assertEquals(View.GONE, menu.findViewById(R.id.tv_item2).getVisibility());
        // Item 1 leads to the repair value request, which shows the order id, its income of 150
        // and the ratio 0.1.
        menu.findViewById(R.id.tv_item1).performClick();
        ApplyFor_RepairValue_Activity apply = next(info, ApplyFor_RepairValue_Activity.class);
        assertEquals("13001", ((TextView) apply.findViewById(R.id.tv_order_id)).getText().toString());
        assertEquals(apply.getString(R.string.currency__format, "150"),
                ((TextView) apply.findViewById(R.id.tv_income)).getText().toString());
        assertEquals("0.1", ((TextView) apply.findViewById(R.id.tv_ratio)).getText().toString());

        // No amount is refused; an amount applied for becomes the order's repair value.
        tap(apply.findViewById(R.id.btn));
        assertEquals("请输入维修费用", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_amount)).setText("35");
        tap(apply.findViewById(R.id.btn));
        idleUntil(apply::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        OrderInfoActivity again = detail(main, RUNNING);
        // Reopening the detail shows the 35 as the order's repair value, written with two
        // decimals: ¥35.00.
        idleUntil(() -> "¥35.00".equals(((TextView) again.findViewById(R.id.repair_value)).getText().toString()));
    }

    @Test
    public void theRunningOrdersAddressLeavesOutItsMissingStreet() {
        MainActivity main = loginToMain();
        OrderInfoActivity info = detail(main, RUNNING);
        tap(info.findViewById(R.id.rl_container));
        idleFor(300); // the address is written after a layout pass
        // The two address views joined must read the same on the detail and on the sign-in screen.
        assertEquals("北京市朝阳区建国路88号", address(info));
        OrdersInfo_SignInActivity signIn = signInScreen(main);
        idleFor(300);
        assertEquals("北京市朝阳区建国路88号", address(signIn));
    }

    private static String address(Activity screen) {
        // Joins install_address and install_address_2 with nothing between them, so any text shown
        // for a missing part would appear in the compared string.
        return ((TextView) screen.findViewById(R.id.install_address)).getText().toString()
                + ((TextView) screen.findViewById(R.id.install_address_2)).getText().toString();
    }

    /**
     * The order push opens the running order's sign-in detail, whose menu leads to the hand-on.
     */
    private TurnSend_OrderActivity handOnScreen(MainActivity main) {
        OrdersInfo_SignInActivity signIn = signInScreen(main);
        // iv_btn1 opens the menu dialog; its item 2 is the hand-on, which the order detail's menu
        // hides.
        signIn.findViewById(R.id.iv_btn1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_item2).performClick();
        return next(signIn, TurnSend_OrderActivity.class);
    }

    private OrdersInfo_SignInActivity signInScreen(MainActivity main) {
        // The extras follow what GeTuiPushReceiver expects from a push; the payload's bizType
        // ORDER with the order id makes the app open that order.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), GeTuiPushReceiver.class)
                .putExtra("action", 10001)
                .putExtra("taskid", "t1")
                .putExtra("messageid", "m1")
                .putExtra("payload", ("{\"bizType\":\"ORDER\",\"params\":{\"id\":\"" + RUNNING + "\"}}").getBytes());
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        OrdersInfo_SignInActivity signIn = next(main, OrdersInfo_SignInActivity.class);
        // Waits until the sign-in button shows its label, which means the order has loaded.
        idleUntil(() -> "签到".equals(((TextView) signIn.findViewById(R.id.orderinfo_btn)).getText().toString()));
        return signIn;
    }
}
