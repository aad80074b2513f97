/*
 * Loads the worker's wallet summary for the user id kept in shared preferences, shows the balance,
 * and links to the balance and bank card screens. onCreate shows a loading dialog in initView
 * before getWalletInfo posts the request, and the callback's onFinished dismisses it. On success
 * the callback saves the wallet id in shared preferences and caches the balance and phone in
 * fields. Tapping the balance row forwards those cached values to MyBalanceActivity, so a tap
 * before the response arrives sends "0" and a null phone.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.WalletInfoBeen;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class My_WalletActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_TRUENAME = "trueName";
    public static final String KEY_BALANCE = "balance";
    /**
     * Key under which the wallet id from a successful response is saved in shared preferences.
     */
    public static final String KEY_WALLETID = "walletId";

    private LinearLayout balance_ll;
    private LinearLayout tv_bank_name;
    private LoadingDialog loadingDialog;
    private TextView tv_balance;
    /**
     * Null until a successful response carries a balance; every reader substitutes "0" for null.
     */
    private BigDecimal balance;
    /**
     * Phone number taken from the wallet response and relayed to MyBalanceActivity under the
     * "mobile" extra.
     */
    private String moblile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my__wallet);
        initView();
        getWalletInfo();
    }

    private void initView() {

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.my_wallet);
        findViewById(R.id.tv_back).setOnClickListener(this);

        // The dialog is shown here and dismissed only in the callback's onFinished, so initView
        // has to run before the request starts.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在获取钱包数据...");
        loadingDialog.show();

        tv_balance = (TextView) findViewById(R.id.tv_balance);

        balance_ll = (LinearLayout) findViewById(R.id.balance_ll);
        balance_ll.setOnClickListener(this);

        tv_bank_name = (LinearLayout) findViewById(R.id.tv_bank_name);
        tv_bank_name.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.balance_ll:
                intent = new Intent(this, MyBalanceActivity.class);
                // BigDecimal.toString keeps the scale, so a balance of 12.50 is passed as "12.50".
                intent.putExtra(KEY_BALANCE, balance == null ? "0" : balance.toString());
                intent.putExtra("mobile", moblile);
                startActivity(intent);
                // This screen finishes itself, so it is not left on the back stack beneath
                // MyBalanceActivity.
                finish();
                break;
            case R.id.tv_bank_name:
                intent = new Intent(this, BankListActivity.class);
                intent.putExtra("_choice", false);
                // Relays the trueName extra this activity was started with, unchanged.
                intent.putExtra(KEY_TRUENAME, this.getIntent().getStringExtra(KEY_TRUENAME));
                startActivity(intent);
                break;
        }
    }

    public void getWalletInfo() {
        // The query is always made for the stored userId with the role fixed to "worker".
        Map map = new HashMap();
        map.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        map.put("role", "worker");
        requestWallet(map);
    }

    private void requestWallet(Map map) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.service.example//userDrawCash/json/queryUserWalletInfo");
        request.setDataMap(map);
        request.setCallback(xCallback);
        request.start();
    }

    private XCallback<String, WalletInfoBeen> xCallback = new XCallback<String, WalletInfoBeen>(My_WalletActivity.this) {

        @Override
        public WalletInfoBeen prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, WalletInfoBeen.class);
        }

        @Override
        public void onSuccess(WalletInfoBeen result) {
            // Only a status of "100" with response data updates anything; other statuses leave the
            // balance text and cached fields untouched.
            if (result.getStatus().equals("100") && result.getResponseData() != null) {
                SingleSharedPrefrences.getSharedPrefrencesHelper(My_WalletActivity.this)
                        .saveString(KEY_WALLETID, result.getResponseData().getWalletId());
                // A response without a balance keeps any value cached earlier, and the text view
                // then shows that value or "0".
                if (result.getResponseData().getBalance() != null) {
                    balance = result.getResponseData().getBalance();
                }
                tv_balance.setText(balance == null ? "0" : balance.toString());
                moblile = result.getResponseData().getPhone();
            }
        }

        @Override
        public void onFinished() {
            // Runs once the request completes, so the loading dialog is closed on success and
            // failure alike before the base handling.
            if (loadingDialog != null)
                loadingDialog.dismiss();
            super.onFinished();
        }
    };
}
