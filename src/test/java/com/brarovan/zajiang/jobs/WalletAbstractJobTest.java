package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.AppTestBase;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.BankListActivity;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.MyBalanceActivity;
import com.brarovan.zajiang.ui.activities.My_WalletActivity;
import com.brarovan.zajiang.ui.activities.WithdrawActivity;

import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the wallet jobs: from the program's start to the wallet screens. */
public abstract class WalletAbstractJobTest extends AppTestBase {

    protected static final String PAY_PASS = "135790";

    /** The main screen reached by openMe. */
    protected MainActivity main;

    protected JSONObject worker() {
        return server.store.user(1001);
    }

    /** Logs in and opens the "me" tab, waiting for its wallet row and profile. */
    protected MainActivity openMe() {
        MainActivity main = this.main = loginToMain();
        main.findViewById(R.id.mb_me).performClick();
        idleUntil(() -> main.findViewById(R.id.my_wallet) != null
                && hasText(main.findViewById(R.id.my_wallet), worker().getString("balance"))
                && hasText(main.findViewById(R.id.tv_name), "张师傅"));
        return main;
    }

    protected My_WalletActivity openWallet() {
        MainActivity main = openMe();
        main.findViewById(R.id.my_wallet).performClick();
        return next(main, My_WalletActivity.class);
    }

    protected MyBalanceActivity openBalance() {
        My_WalletActivity wallet = openWallet();
        wallet.findViewById(R.id.balance_ll).performClick();
        return next(wallet, MyBalanceActivity.class);
    }

    /** The withdraw button acts once the wallet's state has come, so it is pressed until then. */
    protected WithdrawActivity openWithdraw() {
        MyBalanceActivity balance = openBalance();
        idleUntil(() -> {
            balance.findViewById(R.id.btn_confirm).performClick();
            return shadowOf(balance).peekNextStartedActivity() != null;
        });
        WithdrawActivity withdraw = next(balance, WithdrawActivity.class);
        idleUntil(() -> shown(withdraw, R.id.tv_time).equals("每周二、周四可提现，1-3个工作日到账"));
        return withdraw;
    }

    /** Picks the card at the position from the card list the withdraw screen opens. */
    protected void pickCard(WithdrawActivity withdraw, int position) {
        withdraw.findViewById(R.id.bank_card_ll).performClick();
        BankListActivity list = next(withdraw, BankListActivity.class);
        row(list, position).performClick();
        idleUntil(() -> list.isFinishing());
    }

    /** The withdraw screen from the start with a card picked and the amount typed, confirmed. */
    protected WithdrawActivity confirmWithdrawal(String amount) {
        WithdrawActivity withdraw = openWithdraw();
        pickCard(withdraw, 0);
        ((EditText) withdraw.findViewById(R.id.tv_money)).setText(amount);
        withdraw.findViewById(R.id.btn_confirm).performClick();
        return withdraw;
    }

    /** Types the pay password into the BankPassDialog that is showing. */
    protected void typePayPass(String pass) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(true, d.isShowing());
        ((EditText) d.findViewById(R.id.pswView)).setText(pass);
    }

    /** The row view of a card list (RecyclerView) once the cards have come, laid out. */
    protected View row(BankListActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = list.findViewById(R.id.swipe_layout);
        idleUntil(() -> !swipe.isRefreshing() && rv.getAdapter().getItemCount() > position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view that a ListView's adapter makes for the row. */
    protected static View listRow(Activity a, int position) {
        ListView list = a.findViewById(R.id.swipe_target);
        return list.getAdapter().getView(position, null, list);
    }

    /** Hands the finished screen's result back to the one that started it. */
    protected void returnResult(Activity from, Activity finished) {
        idleUntil(finished::isFinishing);
        Intent data = shadowOf(finished).getResultIntent();
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), data);
    }

    /** Lets the app run a moment (for an answer that changes nothing on screen). */
    protected void settle() {
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** True when some TextView inside the view shows text starting with the prefix. */
    protected static boolean hasText(View view, String prefix) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().startsWith(prefix);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String shown(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
