/*
 * Checks withdrawal from the wallet screen end to end: each test stores a pay password on the
 * worker record (except the last), opens WithdrawActivity through the base class's helpers, and
 * then reads back the screen, the latest dialog, the next started activity and the stored balance.
 * The balance starts at 500.0, so the amounts probe both sides of it and of the minimum of 10.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.WithdrawActivity;
import com.brarovan.zajiang.ui.activities.Withdraw_SuccessActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Withdrawal with the pay password, against the server's rules and the balance. */
public class WalletWithdrawJobTest extends WalletAbstractJobTest {

    @Test
    public void withdrawalLowersTheBalanceAndShowsTheResult() {
        worker().put("paypasswd", PAY_PASS);
        WithdrawActivity withdraw = confirmWithdrawal("120.5");
        // 500.0 − 120.5 = 379.5 is already shown after confirming the amount, before the pay
        // password is typed.
        assertEquals("379.5", shown(withdraw, R.id.tv_balance));
        typePayPass(PAY_PASS);
        Withdraw_SuccessActivity done = next(withdraw, Withdraw_SuccessActivity.class);
        assertEquals("￥ 120.5", shown(done, R.id.tv_money));
        assertEquals("工商银行 尾号0123", shown(done, R.id.tv_bank_card));
        // compareTo rather than equals, because BigDecimal.equals also compares scale and would
        // treat 379.5 and 379.50 as different.
        assertEquals(0, worker().getBigDecimal("balance").compareTo(new java.math.BigDecimal("379.5")));
    }

    @Test
    public void aWrongPayPasswordIsRefused() {
        worker().put("paypasswd", PAY_PASS);
        WithdrawActivity withdraw = confirmWithdrawal("100");
        typePayPass("000000");
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付密码错误，请重试", shadowOf(alert).getTitle().toString());
        assertNull(shadowOf(withdraw).getNextStartedActivity());
        assertEquals("500.0", worker().getString("balance"));
    }

    /** The screen checks the amount against the balance and the server's minimum. */
    @Test
    public void anAmountAboveTheBalanceOrBelowTheMinimumCannotBeSent() {
        worker().put("paypasswd", PAY_PASS);
        WithdrawActivity withdraw = openWithdraw();
        assertEquals("提现金额不小于10元", shown(withdraw, R.id.tv_input));
        EditText money = withdraw.findViewById(R.id.tv_money);
        money.setText("500.01");
        // 500.01 exceeds the 500.0 balance by one cent, enough to show the hint row and disable
        // confirm.
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.hint_ll).getVisibility());
        assertFalse(withdraw.findViewById(R.id.btn_confirm).isEnabled());
        money.setText("5");
        assertFalse(withdraw.findViewById(R.id.btn_confirm).isEnabled());
        // performClick runs the click listener even on a disabled view, so the screen's own
        // minimum check is reached and raises its dialog.
        withdraw.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提现金额不能低于10.0",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** The balance fell elsewhere after the screen loaded it: the server refuses the amount. */
    @Test
    public void theServerRefusesMoreThanTheBalance() {
        worker().put("paypasswd", PAY_PASS);
        WithdrawActivity withdraw = confirmWithdrawal("100");
        // Lowering the stored balance to 50 after the screen has loaded 500 means the screen's own
        // check passes and only the server's check can refuse the 100.
        worker().put("balance", 50);
        typePayPass(PAY_PASS);
        // This message sits in a custom layout's tv_content rather than an AlertDialog title,
        // hence ShadowDialog and findViewById.
        idleUntil(() -> hasText(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content), "余额不足，当前余额50元"));
        assertNull(shadowOf(withdraw).getNextStartedActivity());
        assertEquals(50, worker().getIntValue("balance"));
        assertEquals(14, server.store.list("flows").size());
    }

    @Test
    public void withoutAPayPasswordWithdrawalSendsToSetOne() {
        // No paypasswd is stored here, so confirming the amount raises the set-a-password dialog
        // at once, without a typed password.
        WithdrawActivity withdraw = confirmWithdrawal("100");
        assertEquals("请先设置支付密码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(withdraw).getNextStartedActivity());
    }
}
