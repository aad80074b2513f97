/*
 * Checks the wallet's flow lists after the worker's own actions. Balance detail shows a new
 * withdrawal first and pages ten rows at a time. The run-water list heads each month's group with
 * its month. The expected rows rely on the flows already in server.store for the worker.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.BalanceDetailActivity;
import com.brarovan.zajiang.ui.activities.MyBalanceActivity;
import com.brarovan.zajiang.ui.activities.MyRecordActivity;
import com.brarovan.zajiang.ui.activities.MyRunWaterActivity;
import com.brarovan.zajiang.ui.activities.My_WalletActivity;
import com.brarovan.zajiang.ui.activities.WithdrawActivity;
import com.brarovan.zajiang.ui.activities.Withdraw_SuccessActivity;

import org.junit.Test;

/** The flow of the wallet, page by page, with a withdrawal among it. */
public class WalletFlowJobTest extends WalletAbstractJobTest {

    @Test
    public void balanceDetailPagesTheFlowWithTheNewWithdrawalFirst() {
        worker().put("paypasswd", PAY_PASS);
        // Going through confirmWithdrawal also sets main, which is reused below to reopen the
        // wallet.
        WithdrawActivity withdraw = confirmWithdrawal("100");
        typePayPass(PAY_PASS);
        // The success screen opening shows that the withdrawal with the right password went
        // through.
        next(withdraw, Withdraw_SuccessActivity.class);

        main.findViewById(R.id.my_wallet).performClick();
        My_WalletActivity wallet = next(main, My_WalletActivity.class);
        // The wallet is expected to show 400.0 once the 100 withdrawal has been counted.
        idleUntil(() -> shown(wallet, R.id.tv_balance).equals("400.0"));
        wallet.findViewById(R.id.balance_ll).performClick();
        MyBalanceActivity balance = next(wallet, MyBalanceActivity.class);
        balance.findViewById(R.id.tv_btn1).performClick();
        BalanceDetailActivity detail = next(balance, BalanceDetailActivity.class);
        ListView list = detail.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = detail.findViewById(R.id.swipe_layout);
        // Waits for the first page of ten and for the refresh to end, so the rows read are not
        // stale.
        idleUntil(() -> list.getCount() == 10 && !swipe.isRefreshing());
        View first = listRow(detail, 0);
        assertEquals("提现", shown(first, R.id.tv_title));
        assertEquals("-100", shown(first, R.id.tv_income));
        // Each row shows the balance after its flow.
        assertEquals("余额：400.0", shown(first, R.id.tv_balance));
        assertEquals("订单收入", shown(listRow(detail, 1), R.id.tv_title));
        assertEquals("+40", shown(listRow(detail, 1), R.id.tv_income));

        swipe.setLoadingMore(true);
        // The second page adds three rows, for thirteen in all.
        idleUntil(() -> list.getCount() == 13 && !swipe.isLoadingMore());
        // The oldest row, at position 12, shows the balance of 120.
        assertEquals("余额：120", shown(listRow(detail, 12), R.id.tv_balance));
        swipe.setLoadingMore(true);
        // A further load-more request does not start once the last page is in.
        assertFalse(swipe.isLoadingMore());
    }

    @Test
    public void runWaterGroupsTheFlowByMonth() {
        openMe();
        main.findViewById(R.id.my_record).performClick();
        MyRecordActivity record = next(main, MyRecordActivity.class);
        record.findViewById(R.id.tv_running_water).performClick();
        MyRunWaterActivity water = next(record, MyRunWaterActivity.class);
        ListView list = water.findViewById(R.id.swipe_target);
        // All twelve flows are expected on one page.
        idleUntil(() -> list.getCount() == 12);
        View first = listRow(water, 0);
        assertEquals("订单收入", shown(first, R.id.tv_type));
        assertEquals("+40.00", shown(first, R.id.tv_money));
        // The date shows month, day, two spaces, then hours and minutes.
        assertEquals("06-15  19:30", shown(first, R.id.tv_date));
        // The month header is shown only on the first row of each month's group and hidden on the
        // rows after it.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_month).getVisibility());
        assertEquals(View.GONE, listRow(water, 1).findViewById(R.id.tv_month).getVisibility());
        View drawcash = listRow(water, 4);
        assertEquals("提现", shown(drawcash, R.id.tv_type));
        assertEquals("+150.00", shown(drawcash, R.id.tv_money));
        // The check allows two forms of the header, so it holds whichever month the test runs in.
        assertTrue(shown(drawcash, R.id.tv_month).startsWith("四月(2020)") || shown(drawcash, R.id.tv_month).equals("本月"));
    }
}
