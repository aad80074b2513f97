/*
 * Checks that the wallet, balance and vault screens show the values server.store holds for the
 * worker. The balance screen starts WithdrawActivity with the balance as an extra, while a frozen
 * wallet shows a dialog and starts nothing. Values are put into the store before login so that the
 * first load already sees them.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.BalanceDetailActivity;
import com.brarovan.zajiang.ui.activities.MyBalanceActivity;
import com.brarovan.zajiang.ui.activities.MyVaultActivity;
import com.brarovan.zajiang.ui.activities.My_WalletActivity;
import com.brarovan.zajiang.ui.activities.WithdrawActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The wallet, the balance and the vault, from the server. */
public class WalletJobTest extends WalletAbstractJobTest {

    @Test
    public void walletAndBalanceShowTheServersBalanceAndLeadToWithdrawal() {
        // Set before openWallet so that the first answer already carries 321.5.
        worker().put("balance", 321.5);
        My_WalletActivity wallet = openWallet();
        idleUntil(() -> shown(wallet, R.id.tv_balance).equals("321.5"));
        wallet.findViewById(R.id.balance_ll).performClick();
        MyBalanceActivity balance = next(wallet, MyBalanceActivity.class);
        assertEquals("￥321.5", shown(balance, R.id.tv_balance));
        // The button acts only once the wallet's state has arrived, so it is pressed on each idle
        // until a screen starts.
        idleUntil(() -> {
            balance.findViewById(R.id.btn_confirm).performClick();
            return shadowOf(balance).peekNextStartedActivity() != null;
        });
        // getNextStartedActivity takes the intent off the queue, unlike the peek used to wait for
        // it.
        Intent started = shadowOf(balance).getNextStartedActivity();
        assertEquals(WithdrawActivity.class.getName(), started.getComponent().getClassName());
        // The balance is passed as the string "321.5", not as a number.
        assertEquals("321.5", started.getStringExtra("balance"));
    }

    @Test
    public void aFrozenWalletRefusesWithdrawal() {
        // frozen is 1 for this worker, so the confirm button shows the frozen dialog.
        worker().put("frozen", 1);
        MyBalanceActivity balance = openBalance();
        idleUntil(() -> {
            balance.findViewById(R.id.btn_confirm).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && hasText(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content), "您的钱包已被冻结");
        });
        // After the dialog, no screen has been started.
        assertNull(shadowOf(balance).getNextStartedActivity());
    }

    /** MyVaultActivity opens from the manifest (here with the gold as its extra). */
    @Test
    public void vaultShowsGoldAndItsDetailFromTheServer() {
        // main is set even though the vault is built straight from its class.
        main = loginToMain();
        Intent intent = new Intent().putExtra(MyVaultActivity.KEY_GOLD, 100);
        MyVaultActivity vault = Robolectric.buildActivity(MyVaultActivity.class, intent).setup().get();
        // The gold of 100 in the extra is shown as "￥100".
        assertEquals("￥100", shown(vault, R.id.tv_gold));
        vault.findViewById(R.id.tv_btn1).performClick();
        BalanceDetailActivity detail = next(vault, BalanceDetailActivity.class);
        // The vault's detail lists two flows.
        idleUntil(() -> ((android.widget.ListView) detail.findViewById(R.id.swipe_target)).getCount() == 2);
        assertEquals("咋金币：100", shown(listRow(detail, 0), R.id.tv_balance));
        assertEquals("+40", shown(listRow(detail, 0), R.id.tv_income));
    }
}
