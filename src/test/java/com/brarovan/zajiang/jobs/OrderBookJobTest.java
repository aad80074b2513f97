/*
 * Tests the booking screen of an order waiting to be booked: a visit with a changed room, a
 * request to call the customer again, a refusal when the stored order has moved on, and a
 * wrong-number result. The tests navigate with OrderBaseJobTest's helpers, edit the store directly
 * where the server must disagree, and then check both the screens and the stored order.
 * chooseResult picks a result by position, and the tests use them this way: 0 books a visit, 1
 * records a wrong number, 2 asks to call again.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui_new.OrderBespeakActivity;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;
import com.brarovan.zajiang.ui_new.WaitBookModAddrActivity;
import com.brarovan.zajiang.ui_new.dialog.WaitBookResultDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The visit is booked (or set to wait) and the order's state moves on. */
public class OrderBookJobTest extends OrderBaseJobTest {

    @Test
    public void bookedVisitWithNewRoomMovesTheOrderOn() {
        OrderInfoActivity info = detail(WAIT_BOOK);
        assertEquals("填写预约结果", OrderDetailJobTest.text(info, R.id.btn_fun));
        tap(info.findViewById(R.id.btn_fun));
        OrderBespeakActivity book = open(OrderBespeakActivity.class);
        // open left the booking request in started. It is copied here because the next open
        // overwrites started, and the result must later go back under this request.
        Intent bookRequest = started;
        assertEquals("李女士", OrderDetailJobTest.text(book, R.id.tv_name));

        tap(book.findViewById(R.id.iv_edit));
        WaitBookModAddrActivity addr = open(WaitBookModAddrActivity.class);
        ((EditText) addr.findViewById(R.id.et_room)).setText("3号楼1202");
        tap(addr.findViewById(R.id.tv_btn1));
        returnResult(book, started, addr);
        // The screen shows the street with the new room. The store keeps the old room until a
        // visit is booked, as aWrongNumberKeepsTheOrdersAddress shows.
        assertEquals("建国路88号3号楼1202", OrderDetailJobTest.text(book, R.id.tv_addr));

        chooseResult(book, 0);
        tap(book.findViewById(R.id.iv_date));
        // chooseTomorrow returns the choice as "yyyy-MM-dd 10:30", and the expected hint text is
        // built from that value.
        String visit = chooseTomorrow();
        tap(book.findViewById(R.id.btn_ok));
        assertEquals("请于" + visit + "准时上门服务。无故爽约将作违规处理！", acknowledge());
        // Acknowledging the hint finishes the booking screen.
        assertTrue(book.isFinishing());

        returnResult(info, bookRequest, book);
        // Passing the result back makes the detail reload, so the test waits for the main button's
        // new label.
        idleUntil(() -> "签到".equals(OrderDetailJobTest.text(info, R.id.btn_fun)));
        assertEquals("running", order(WAIT_BOOK).getString("state"));
        // The store keeps seconds, so the minute-precision value chosen on screen gains ":00".
        assertEquals(visit + ":00", order(WAIT_BOOK).getString("plandodate"));
        assertEquals("3号楼1202", order(WAIT_BOOK).getString("address"));
    }

    @Test
    public void customerToCallAgainKeepsTheOrderWaiting() {
        // Enters through the list row's button rather than through the detail, so the booking
        // screen is not opened by a detail screen.
        ListView list = page(ordersTab(loginToMain()), 1, held("waitBook"));
        tap(row(list, 0).findViewById(R.id.btn_grab));
        OrderBespeakActivity book = open(OrderBespeakActivity.class);
        // A non-empty customer name shows that the order has loaded.
        idleUntil(() -> OrderDetailJobTest.text(book, R.id.tv_name).length() > 0);
        tap(book.findViewById(R.id.iv_date));
        // The date picker will not open until a result is chosen.
        assertEquals("请先选择预约结果", ShadowToast.getTextOfLatestToast());

        chooseResult(book, 2);
        tap(book.findViewById(R.id.btn_ok));
        // With the call-again result chosen, submitting without a reminder time is refused with a
        // toast.
        assertEquals("请选择再次预约提醒时间", ShadowToast.getTextOfLatestToast());
        tap(book.findViewById(R.id.iv_date));
        String again = chooseTomorrow();
        tap(book.findViewById(R.id.btn_ok));
        assertEquals("系统将于" + again + "提醒您再次预约客户。", acknowledge());

        // Not opened from the detail: the detail opens, its progress tells when to call again.
        OrderInfoActivity info = open(OrderInfoActivity.class);
        loaded(info);
        // The progress text joins the status line and the reminder time with a newline.
        assertEquals("客户暂未确定上门时间\n再次预约提醒:" + again, OrderDetailJobTest.text(info, R.id.tv_state_1_desc));
        assertEquals("waitBook", order(WAIT_BOOK).getString("state"));
    }

    @Test
    public void bookingAnOrderThatMovedOnIsRefused() {
        OrderInfoActivity info = detail(WAIT_BOOK);
        tap(info.findViewById(R.id.btn_fun));
        OrderBespeakActivity book = open(OrderBespeakActivity.class);
        // Changed after the booking screen loaded, so only the submit meets the cancelled state;
        // the server refuses it and the store keeps "cancel".
        order(WAIT_BOOK).put("state", "cancel");
        chooseResult(book, 0);
        tap(book.findViewById(R.id.iv_date));
        chooseTomorrow();
        tap(book.findViewById(R.id.btn_ok));
        idleUntil(() -> "提交失败.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("cancel", order(WAIT_BOOK).getString("state"));
    }

    @Test
    public void aWrongNumberKeepsTheOrdersAddress() {
        OrderInfoActivity info = detail(WAIT_BOOK);
        tap(info.findViewById(R.id.btn_fun));
        OrderBespeakActivity book = open(OrderBespeakActivity.class);
        tap(book.findViewById(R.id.iv_edit));
        WaitBookModAddrActivity addr = open(WaitBookModAddrActivity.class);
        ((EditText) addr.findViewById(R.id.et_room)).setText("3号楼1202");
        tap(addr.findViewById(R.id.tv_btn1));
        returnResult(book, started, addr);
        chooseResult(book, 1);
        // Choosing the wrong-number result drops the edited room, and the screen shows the store's
        // room 1201 again.
        assertEquals("建国路88号3号楼1201", OrderDetailJobTest.text(book, R.id.tv_addr));
        acknowledge();
        idleUntil(book::isFinishing);
        assertEquals("3号楼1201", order(WAIT_BOOK).getString("address"));
    }

    private void chooseResult(OrderBespeakActivity book, int position) {
        tap(book.findViewById(R.id.rl_result));
        ListView results = (ListView) dialog(WaitBookResultDialog.class).findViewById(R.id.list_view);
        // Clicks a real row view built by the dialog's adapter, so the item listener receives a
        // view.
        results.performItemClick(results.getAdapter().getView(position, null, results), position, position);
    }
}
