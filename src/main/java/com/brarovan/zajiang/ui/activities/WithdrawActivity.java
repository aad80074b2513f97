/*
 * Runs the withdrawal screen. On creation it fetches the wallet balance and wallet id, plus the
 * withdrawal rules (a time message and a minimum amount), then keeps the confirm button and the
 * remaining-balance preview in step with the typed amount. The bank card arrives as an EventBus
 * event after the card list screen is opened. Confirming runs a chain: local checks, a
 * payment-password dialog, a password-check request and, only if that succeeds, the withdrawal
 * request, whose success opens the result screen. The amount field is locked while this chain runs
 * and unlocked when it is cancelled, fails or finishes.
 */
package com.brarovan.zajiang.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.base.Constants;
import com.brarovan.zajiang.bean.Bank;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.bean.resp.GetDrawCashTimeMsg;
import com.brarovan.zajiang.bean.resp.UserDrawCashAdd;
import com.brarovan.zajiang.bean.resp.WalletInfoBeen;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.view.dialog.BankPassDialog;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.AndroidUtils;
import com.brarovan.zajiang.utils.ICallbackComm;
import com.brarovan.zajiang.utils.ParseUtil;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener , TextWatcher{


    /**
     * Intent extra key shared with Withdraw_SuccessActivity, which reads the card label under it.
     */
    public static final String KEY_BANKNAME = "bankName";

    /**
     * Starts at zero so the text watcher and the full-amount link work before the wallet reply
     * arrives. It is replaced only by a non-null balance from that reply.
     */
    private BigDecimal balance = Constants.ZERO;

    private LinearLayout bank_card_ll;
    private TextView tv_bank_name;

    private TextView tv_balance;

    private EditText tv_money;

    private TextView tv_time;

    private LinearLayout newbalance_ll;

    private Button btn_confirm;
    private TextView tv_allwithdraw;

    private boolean isSetPwd = false; //是否设置过密码
    /**
     * Last amount parsed by afterTextChanged. The password dialog shows it, and the withdrawal
     * request and result screen send it, so it must match the field text when confirm is pressed.
     */
    private BigDecimal input_value;

    private LinearLayout hint_ll;
    private TextView tv_input;
    private Bank bank;
    private LoadingDialog loadingDialog;
    /**
     * Minimum amount from the rules reply. It stays null until that reply is accepted, and while
     * it is null every minimum check is skipped.
     */
    private BigDecimal limitAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initView();
        getWalletInfo();
        // The two requests run independently, so the balance and the minimum may arrive in either
        // order. The text watcher treats a missing minimum as no limit.
        getDrawCashTimeMsg();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.withdraw);
        findViewById(R.id.tv_back).setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so that onUserEvent receives the card
        // chosen on the card list screen.
        EventBus.getDefault().register(this);
        loadingDialog = new LoadingDialog(this);
        bank_card_ll = (LinearLayout) findViewById(R.id.bank_card_ll);
        bank_card_ll.setOnClickListener(this);
        tv_money = (EditText) findViewById(R.id.tv_money);
        tv_money.addTextChangedListener(this);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        newbalance_ll = (LinearLayout) findViewById(R.id.newbalance_ll);
        hint_ll = (LinearLayout) findViewById(R.id.hint_ll);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_allwithdraw = (TextView) findViewById(R.id.tv_allwithdraw);
        tv_allwithdraw.setOnClickListener(this);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_input = (TextView) findViewById(R.id.tv_input);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_confirm:
                // 最低提现金额尚未获取时不做本地校验
                if (limitAmount != null && ParseUtil.parseDouble(tv_money.getText().toString()) <limitAmount.doubleValue() ){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // The title shows the minimum as a double, so a limit of 100 reads as 100.0.
                    builder.setTitle("提现金额不能低于" + limitAmount.doubleValue());
                    builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                    break;
                }

                // The flag is read from preferences on every press rather than cached, so a
                // password set on the screen opened below counts once the user comes back.
                isSetPwd = SingleSharedPrefrences.getSharedPrefrencesHelper(this).getBoolean("pwd");
                if (isSetPwd) {
                    if (bank == null) {
                        ShowToast.showTost(this, "请选择银行卡");
                        return;
                    }
                    // Locks the amount so input_value cannot change while the password and
                    // withdrawal requests run. Cancelling the dialog, the error handlers and
                    // onFinished unlock it.
                    tv_money.setEnabled(false);
                    withdraw(bank);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("请先设置支付密码");
                    builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(WithdrawActivity.this, Change_MobileActivity.class);
                            intent.putExtra("title", "设置支付密码");
                            intent.putExtra("mobile", SingleSharedPrefrences.getSharedPrefrencesHelper(WithdrawActivity.this).getString("loginName"));

                            startActivity(intent);
                        }
                    });
                    builder.create().show();
                }
                break;
            case R.id.bank_card_ll:
                Intent intent = new Intent(this, BankListActivity.class);
                // No activity result is awaited here; the chosen card comes back through
                // onUserEvent.
                intent.putExtra("_choice", true);
                startActivity(intent);
                break;
            case R.id.tv_allwithdraw:
                // Setting the text fires afterTextChanged, which recomputes input_value and the
                // button state for the full balance.
                if (balance != null)
                    tv_money.setText(balance.toString());
                break;
        }

    }

    /**
     * Shows the password dialog for the current amount and card. The entered password is passed to
     * requestChangepaypwd, and cancelling the dialog unlocks the amount field.
     */
    private void withdraw(Bank bank) {
        BankPassDialog dialog = new BankPassDialog(this, input_value, BankPassDialog.TYPE.TX, bank, new ICallbackComm<Bank>() {

            @Override
            public void onCallback(Bank result) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", SingleSharedPrefrences.getSharedPrefrencesHelper(WithdrawActivity.this).getString("userId"));
                // The Bank handed back by the dialog carries the password the user typed.
                map.put("paypasswd", result.getInputPass());
                requestChangepaypwd(map);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                tv_money.setEnabled(true);
            }
        });
        dialog.show();

    }

    /**
     * Receives a Bank posted on the bus. The card is cleared first, so a null event leaves no card
     * selected and the next confirm press asks for one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(Bank bank1) {
        bank = null;
        if (bank1 == null) return;
        tv_bank_name.setText(bank1.getBankname());
        bank = bank1;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A lone decimal point is cleared because it cannot be parsed as a BigDecimal.
        if (tv_money.getText().toString().equals(".")) {
            tv_money.setText("");
        } else if (balance != null) {
            if (!tv_money.getText().toString().isEmpty()) {
                input_value = new BigDecimal(tv_money.getText().toString());
                // Sets the button from the minimum first; the balance check below then overrides
                // it. Example with a balance of 500 and a minimum of 100: typing 50 disables
                // confirm and shows the minimum hint, 600 hides the new-balance row and shows
                // hint_ll, and 200 enables confirm and shows 300 as the remaining balance.
                if (limitAmount != null && input_value.compareTo(limitAmount) < 0) {
                    tv_input.setText("提现金额不小于" + limitAmount.toString() + "元");
                    btn_confirm.setEnabled(false);
                } else {
                    btn_confirm.setEnabled(true);
                }

                if (balance.subtract(input_value).compareTo(Constants.ZERO) < 0) {
                    newbalance_ll.setVisibility(View.GONE);
                    hint_ll.setVisibility(View.VISIBLE);
                    btn_confirm.setEnabled(false);
                } else {
                    // The minimum is checked again here because this branch would otherwise
                    // re-enable a button that the first check disabled.
                    btn_confirm.setEnabled(limitAmount == null || input_value.compareTo(limitAmount) >= 0);
                    tv_balance.setText(balance.subtract(input_value).toString());
                    newbalance_ll.setVisibility(View.VISIBLE);
                    hint_ll.setVisibility(View.GONE);
                }
            } else {
                // Empty field: shows the whole balance as remaining and keeps confirm disabled.
                newbalance_ll.setVisibility(View.VISIBLE);
                hint_ll.setVisibility(View.GONE);
                tv_balance.setText(balance.toString());
                btn_confirm.setEnabled(false);
            }
        }
    }

    /**
     * Sends the withdrawal built in xCallback2; the reply goes to xCallback3.
     */
    private void requestwithdraw(Map<String, String> map) {
        final AppRequest request = new AppRequest();
        String requestUrl = "https://api.service.example//userDrawCash/json/add";
        request.setUrl(requestUrl);
        request.setDataMap(map);
        request.setCallback(xCallback3);
        request.start();
    }

    /**
     * Handles the withdrawal reply. A true flag opens the result screen and closes this one, a
     * false flag shows the server's messages, and a status other than "100" shows its cause.
     */
    private XCallback<String, UserDrawCashAdd> xCallback3 = new XCallback<String, UserDrawCashAdd>(this) {


        @Override
        public UserDrawCashAdd prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, UserDrawCashAdd.class);
        }

        @Override
        public void onSuccess(UserDrawCashAdd result) {
            if (result.getStatus().equals("100")) { //接口请求成功
                if (result.getData() != null) {
                    if (result.getData().isFlag()) { // 提现成功
                        Intent intent = new Intent(WithdrawActivity.this, Withdraw_SuccessActivity.class);
                        // The card label is the bank name followed by the tail-number text and the
                        // last four characters of the card number, so a number ending in 6789 ends
                        // the label with 6789.
                        intent.putExtra(KEY_BANKNAME, bank.getBankname() + " 尾号" + bank.getNo().substring(bank.getNo().length() - 4, bank.getNo().length()));
                        intent.putExtra("balance", input_value.toString());
                        startActivity(intent);
                        finish();
                    } else {// 提现未通过，显示返回的提示
                        new IosHintDialog(WithdrawActivity.this).hideCancel()
                                .setTitle("提示")
                                .setConfirmText(result.getData().getNextMsg())
                                .setContent(result.getData().getResultMsg())
                                .show();
                    }

                } else {  // 返回空值
                    // A "100" status with no data is reported through the same toast as a request
                    // error.
                    onError(null, false);
                }

            } else { //接口请求失败
                new IosHintDialog(WithdrawActivity.this).hideCancel()
                        .setTitle("提示")
                        .setContent(result.getCause())
                        .show();
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            ShowToast.showTost(WithdrawActivity.this, "提现服务异常");

        }

        @Override
        public void onFinished() {
            // Runs after either outcome, unlocking the amount field and hiding the keyboard.
            if (tv_money != null)
                tv_money.setEnabled(true);
            AndroidUtils.hideSoftInput(WithdrawActivity.this, tv_money);
        }
    };

    /**
     * Checks the payment password typed in the dialog against the user id stored in preferences;
     * the reply goes to xCallback2.
     */
    private void requestChangepaypwd(Map<String, String> map) {
        final AppRequest request = new AppRequest();
        String requestUrl = "https://api.service.example//userInfo/json/chkPayPasswd";
        request.setUrl(requestUrl);
        request.setDataMap(map);
        request.setCallback(xCallback2);
        request.start();
    }

    /*
* 检测支付密码
*
* */

    private XCallback<String, SuperBean> xCallback2 = new XCallback<String, SuperBean>(this) {

        @Override
        public SuperBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            // Only a "100" status leads on to the withdrawal request; any other status is handled
            // as a wrong password.
            if (result.getStatus().equals("100")) {


                // Builds the withdrawal from the selected card, the amount locked at confirm time,
                // and the user and wallet ids held in preferences. The walletId is the value
                // stored by the wallet-info reply.
                Map<String, String> map = new HashMap<String, String>();
                map.put("accountname", bank.getName());
                map.put("amount", input_value.toString());
                map.put("bankname", bank.getBankname());
                map.put("cityName", bank.getCityName());
                map.put("role", "worker");
                map.put("targetaccountno", bank.getNo());
                map.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(WithdrawActivity.this).getString("userId"));
                map.put("walletId", SingleSharedPrefrences.getSharedPrefrencesHelper(WithdrawActivity.this).getString("walletId"));

                requestwithdraw(map);
            } else {
                // Unlocks the field while the retry dialog is shown. Choosing retry locks it again
                // before reopening the password dialog for the same card.
                tv_money.setEnabled(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(WithdrawActivity.this);
                builder.setTitle("支付密码错误，请重试");
                builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_money.setEnabled(false);
                        withdraw(bank);
                    }
                });
                builder.setNegativeButton("忘记密码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(WithdrawActivity.this, Change_MobileActivity.class);
                        intent.putExtra("title", "忘记支付密码");
                        startActivity(intent);

                    }
                });
                builder.create().show();
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // Unlocks the field so the user can try again after the password check fails.
            super.onError(throwable, b);
            tv_money.setEnabled(true);
        }

        @Override
        public void onFinished() {
            super.onFinished();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows a loading dialog and requests the user's wallet; xCallback dismisses the dialog once
     * the request finishes.
     */
    public void getWalletInfo() {
        loadingDialog.setMessage("正在获取数据...");
        loadingDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        map.put("role", "worker");
        requestWallet(map);
    }


    private void requestWallet(Map<String, String> map) {
        AppRequest request = new AppRequest();
        String requestUrl = "https://api.service.example//userDrawCash/json/queryUserWalletInfo";
        request.setUrl(requestUrl);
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
            if (result.getStatus().equals("100") && result.getResponseData() != null) {
                // The stored walletId is sent later with each withdrawal request.
                SingleSharedPrefrences.getSharedPrefrencesHelper(WithdrawActivity.this).saveString("walletId", result.getResponseData().getWalletId());
                if (result.getResponseData().getBalance() != null) {
                    balance = result.getResponseData().getBalance();
                    // Replaces the balance only when the server sends one; if none is sent, the
                    // previous value is kept.
                    tv_balance.setText(balance.toString());
                }

            }
        }

        @Override
        public void onFinished() {
            // Dismissed in onFinished so the loading dialog closes after both success and failure.
            if (loadingDialog != null) loadingDialog.dismiss();
            super.onFinished();
        }
    };

        /*
    *  获取提现时间
    *
    * */

    private void getDrawCashTimeMsg() {
        // Fetches the withdrawal-time message and the minimum amount. When RespDecoder.verifyData
        // accepts the reply, it stores limitAmount, fills in the time text and the minimum hint,
        // and shows a notice dialog.
        AppRequest request = new AppRequest("https://api.service.example//drawcashrule/json/getDrawCashTimeMsg", new XCallback<String, GetDrawCashTimeMsg>(this) {

            @Override
            public GetDrawCashTimeMsg prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, GetDrawCashTimeMsg.class);
            }

            @Override
            public void onSuccess(GetDrawCashTimeMsg result) {
                if (RespDecoder.verifyData(WithdrawActivity.this, result)) {
                    // From here on, both the confirm check and the text watcher enforce this
                    // minimum.
                    limitAmount = result.getData().getLimitAmount();
                    tv_time.setText(result.getData().getMessage());
                    tv_input.setText("提现金额不小于" + result.getData().getLimitAmount().toString() + "元");
                    new IosHintDialog(WithdrawActivity.this).hideCancel()
                            .setTitle("重要通知！")
                            .setContent("原周二、周五的提现功能由于银行业务调整，故调整到周二、周四。")
                            .setConfirmText("确定")
                            .show();
                }
            }
        });
        request.start();
    }
}
