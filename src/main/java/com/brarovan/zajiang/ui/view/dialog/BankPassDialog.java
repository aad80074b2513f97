/*
 * Shows a password grid for a bank operation and hands the entered password back through a
 * callback. The constructor stores the amount, the operation type, the bank record and the
 * callback. onCreate then fills the labels according to the type and opens the soft keyboard on
 * the grid. When the grid reports a complete entry, onInputFinish closes the dialog and delivers
 * the bank with the password attached.
 */
package com.brarovan.zajiang.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.base.Constants;
import com.brarovan.zajiang.bean.Bank;
import com.brarovan.zajiang.utils.AndroidUtils;
import com.brarovan.zajiang.utils.ICallbackComm;

import java.math.BigDecimal;

public class BankPassDialog extends Dialog implements GridPasswordView.OnPasswordChangedListener {

    /**
     * Never null once constructed, because a null amount is replaced with Constants.ZERO, so the
     * money.toString() calls in onCreate need no null check.
     */
    private BigDecimal money;

    // 输入的类型
    TYPE type;

    private TextView tvTitle;
    private TextView tvMoney;

    private GridPasswordView passView;

    public enum TYPE {
        TX, // 提现
        PAY, // 支付
        UNBIND // 解除绑定
    }

    private ICallbackComm<Bank> callback;
    private Bank bank;
    private TextView tvContent;

    @Override
    public void onTextChanged(String psw) {
    }

    /**
     * The password is written onto the shared Bank object before the callback fires, so the
     * receiver reads it from the bank. Setting a non-null callback therefore also requires a
     * non-null bank.
     */
    @Override
    public void onInputFinish(String psw) {
        dismiss();
        if (callback != null) {
            bank.setInputPass(psw);
            callback.onCallback(bank);
        }
    }

    public BankPassDialog(Context context, BigDecimal money, TYPE type, Bank bank, ICallbackComm<Bank> listener) {
        super(context, R.style.Ios_Hint_Dialog_Style);
        this.type = type;
        BigDecimal rMoney = money == null ? Constants.ZERO : money;
        this.money = rMoney;
        this.callback = listener;
        this.bank = bank;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.dialog_bank_pass, null);
        setContentView(view);

        tvTitle = ((TextView) findViewById(R.id.tv_title));
        tvMoney = ((TextView) findViewById(R.id.tv_money));

        passView = ((GridPasswordView) findViewById(R.id.pswView));
        passView.setOnPasswordChangedListener(BankPassDialog.this);

        tvContent = ((TextView) findViewById(R.id.tv_content));
        // TX and PAY show the amount through the currency__format string, while UNBIND has no
        // amount and hides that view.
        switch (type) {
            case TX :
                tvContent.setText("零钱提现");
                tvMoney.setText(getContext().getString(R.string.currency__format, money.toString()));
                break;
            case PAY :
                tvContent.setText("支付金额");
                tvMoney.setText(getContext().getString(R.string.currency__format, money.toString()));
                break;
            case UNBIND :
                tvContent.setText("解除绑定");
                tvMoney.setVisibility(View.GONE);
                break;
        }

        AndroidUtils.openSoftInput(passView);
    }
}
