/*
 * Shows the result of a successful withdrawal, using the amount and card label that
 * WithdrawActivity passes as intent extras. The back text and the finish button both close the
 * screen.
 */
package com.brarovan.zajiang.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarovan.zajiang.R;

public class Withdraw_SuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_bank_card;
    private TextView tv_money;
    private Button btn_finish;

    // 从提现页面传递过来的数值
    private String money;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw__success);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.withdraw);
        findViewById(R.id.tv_back).setOnClickListener(this);
        // The amount string sent under the balance extra, shown after the currency sign without
        // reformatting.
        money = getIntent().getStringExtra("balance");

        tv_bank_card = (TextView) findViewById(R.id.tv_bank_card);
        tv_money = (TextView) findViewById(R.id.tv_money);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);
        tv_money.setText("￥ " + money);
        tv_bank_card.setText(getIntent().getStringExtra(WithdrawActivity.KEY_BANKNAME));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // Finishing returns to whatever screen lies below, because WithdrawActivity finished
            // itself before opening this one.
            case R.id.btn_finish:
                finish();
                break;
        }
    }
}
