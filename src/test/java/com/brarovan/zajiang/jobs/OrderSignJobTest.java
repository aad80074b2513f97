/*
 * Covers signing in on a running order on two screens: OrderSignActivity reached from the order
 * detail, and the push-opened detail with its numeric keypad dialog. Codes are read from the
 * stored order's signCode, so the tests type whatever the server holds. Success is checked on
 * screen through the text of the detail's button, and in the store, where the state becomes sign.
 * The failure test checks the local length rule and the server's refusal of a wrong code.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.getui.GeTuiPushReceiver;
import com.brarovan.zajiang.ui.activities.OrdersInfo_SignInActivity;
import com.brarovan.zajiang.ui.view.dialog.SignInDialog;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;
import com.brarovan.zajiang.ui_new.OrderSignActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** The customer's sign-in code is sent and the worker signs in on site with it. */
public class OrderSignJobTest extends OrderBaseJobTest {

    @Test
    public void codeSentToTheCustomerSignsTheWorkerIn() {
        OrderInfoActivity info = detail(RUNNING);
        tap(info.findViewById(R.id.btn_fun));
        OrderSignActivity sign = open(OrderSignActivity.class);
        // Kept here because open replaces started on every call, and returnResult at the end needs
        // this request.
        Intent signRequest = started;
        // Asking for the code again makes the server send it, and the awaited toast confirms the
        // send.
        tap(sign.findViewById(R.id.tv_again));
        idleUntil(() -> "发送成功，请客户查收".equals(ShadowToast.getTextOfLatestToast()));

        // The customer reads out the code that the SMS brought.
        ((EditText) sign.findViewById(R.id.grid_code)).setText(order(RUNNING).getString("signCode"));
        tap(sign.findViewById(R.id.btn_ok));
        idleUntil(sign::isFinishing);
        returnResult(info, signRequest, sign);
        idleUntil(() -> "上传完工图片".equals(OrderDetailJobTest.text(info, R.id.btn_fun)));
        assertEquals("sign", order(RUNNING).getString("state"));
    }

    @Test
    public void wrongOrShortCodeIsRefused() {
        OrderInfoActivity info = detail(RUNNING);
        tap(info.findViewById(R.id.btn_fun));
        OrderSignActivity sign = open(OrderSignActivity.class);
        EditText code = (EditText) sign.findViewById(R.id.grid_code);
        // Three digits fail the local length check before any request; 000000 has the right
        // length, so it reaches the server, and the refusal toast arrives asynchronously.
        code.setText("123");
        tap(sign.findViewById(R.id.btn_ok));
        assertEquals("请输入6位签到码", ShadowToast.getTextOfLatestToast());
        code.setText("000000");
        tap(sign.findViewById(R.id.btn_ok));
        idleUntil(() -> "签到码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code leaves the order running.
        assertEquals("running", order(RUNNING).getString("state"));
    }

    @Test
    public void pushedOrderIsSignedInOnItsKeypad() throws Exception {
        loginToMain();
        // The push of an order opens its detail.
        Intent push = new Intent();
        // The intent carries action, task and message ids and a UTF-8 JSON payload that names
        // order 3003 under bizType ORDER; the receiver's onReceive is called directly instead of
        // through a broadcast.
        push.putExtra("action", 10001);
        push.putExtra("taskid", "t1");
        push.putExtra("messageid", "m1");
        push.putExtra("payload", "{\"bizType\":\"ORDER\",\"params\":{\"id\":\"3003\"}}".getBytes(StandardCharsets.UTF_8));
        new GeTuiPushReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        OrdersInfo_SignInActivity info = open(OrdersInfo_SignInActivity.class);
        idleUntil(() -> "签到".equals(OrderDetailJobTest.text(info, R.id.orderinfo_btn)));
        assertEquals("3003", OrderDetailJobTest.text(info, R.id.order_number));

        // A sign-in lost on the way closes its loading box, and the worker enters the code again.
        failNext("/orderform/json/sign");
        int[] keys = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6,
                R.id.btn_7, R.id.btn_8, R.id.btn_9};
        for (int attempt = 0; attempt < 2; attempt++) {
            // Each attempt first waits until the latest dialog, the loading box of the previous
            // attempt, has closed.
            idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            tap(info.findViewById(R.id.orderinfo_btn));
            SignInDialog keypad = dialog(SignInDialog.class);
            // Each digit picks its button by index, so for '7' the index c - '0' is 7 and keys[7]
            // is R.id.btn_7; the array must stay in digit order.
            for (char c : order(RUNNING).getString("signCode").toCharArray()) {
                keypad.findViewById(keys[c - '0']).performClick();
            }
            tap(keypad.findViewById(R.id.btn_confirm));
            idleFor(300);
        }
        // Only the second attempt can change the button, so this wait ends after the successful
        // sign-in.
        idleUntil(() -> "确认完工".equals(OrderDetailJobTest.text(info, R.id.orderinfo_btn)));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("sign", order(RUNNING).getString("state"));
    }
}
