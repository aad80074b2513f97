/*
 * Shows the worker's wallet balance and leads on to withdrawal or balance details. An initial
 * balance and phone number come from intent extras and are shown at once. A wallet request then
 * replaces them, stores the wallet id in shared preferences and records the frozen flag. The
 * withdraw button acts only once that flag is known: 0 opens WithdrawActivity with the balance,
 * and 1 shows a hint dialog.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.base.Constants;
import com.brarovan.zajiang.bean.resp.WalletInfoBeen;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.d201703.SubHintDialog;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class MyBalanceActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_balance;
    private Button btn_pay,btn_confirm;
    private BigDecimal balance;
    private String mobile;
    private TextView tv_btn1;
    /**
     * Stays -1 until a successful wallet reply arrives. For -1, or any value other than 0 or 1,
     * btn_confirm does nothing.
     */
    private int isFrozen = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_balance);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的余额");
        findViewById(R.id.tv_back).setOnClickListener(this);
        // A missing or non-numeric "balance" extra makes BigDecimal throw. mobile is then kept if
        // it was read successfully, else set to "".
        try {
            mobile = getIntent().getStringExtra("mobile");
            balance = new BigDecimal(getIntent().getStringExtra("balance"));
        } catch (Exception e) {
            if (mobile == null) {
                mobile = "";
            }
            balance = Constants.ZERO;
        }
        // Runs asynchronously. Its callback overwrites balance, mobile and the tv_balance text.
        requestWallet();
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        tv_btn1 = (TextView) findViewById(R.id.tv_btn1);
        tv_btn1.setText("余额明细");
        tv_btn1.setVisibility(View.VISIBLE);
        tv_btn1.setOnClickListener(this);
        // Shows the extra's balance, or zero on the fallback path, until the wallet reply arrives.
        tv_balance.setText("￥" + balance.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_confirm:
                if (isFrozen == 0) {
                    Intent intent = new Intent(this, WithdrawActivity.class);
                    // The balance is passed in its string form, and this screen finishes once
                    // withdrawal starts.
                    intent.putExtra("balance", balance.toString());
                    startActivity(intent);
                    finish();
                } else if (isFrozen == 1) {
                    new SubHintDialog(MyBalanceActivity.this, null).setContent("您的钱包已被冻结，暂时不可提现。如有问题请联系客服。")
                            .hideConfirm().setCancelText("知道了").show();
                }
                break;
            case R.id.tv_btn1:
                Intent intent = new Intent(this, BalanceDetailActivity.class);
                // Passes mobile as it stands at click time. That is the phone from the wallet
                // reply if it has arrived, otherwise the intent extra, or "" when the extra was
                // missing and parsing failed.
                intent.putExtra("mobile", mobile);
                intent.putExtra("title", "余额明细");
                startActivity(intent);
                break;
        }
    }

    private void requestWallet() {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.repairapp.example//userDrawCash/json/queryUserWalletInfo");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        map.put("role", "worker");
        request.setDataMap(map);
        request.setCallback(xCallback);
        request.start();
    }

    private XCallback<String, WalletInfoBeen> xCallback = new XCallback<String, WalletInfoBeen>(this) {
        @Override
        public WalletInfoBeen prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, WalletInfoBeen.class);
        }

        @Override
        public void onSuccess(WalletInfoBeen result) {
            // Only status "100" with non-null response data updates the screen. Any other reply
            // leaves the intent values in place and isFrozen at -1.
            if (result.getStatus().equals("100")&&result.getResponseData()!=null) {
                SingleSharedPrefrences.getSharedPrefrencesHelper(MyBalanceActivity.this).saveString("walletId",result.getResponseData().getWalletId());
                balance = result.getResponseData().getBalance();
                mobile = result.getResponseData().getPhone();
                // A missing balance is shown as zero instead of the text "null".
                if (balance == null) {
                    balance = Constants.ZERO;
                }
                tv_balance.setText("￥" + balance.toString());
                isFrozen = result.getResponseData().getUserWalletVo().getIsFrozen();
            }
        }

        @Override
        public void onFinished() {
            super.onFinished();
        }
    };
}
