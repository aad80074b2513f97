/*
 * Lets the user exchange coins (zagold) for account balance. mZagold holds the available coins: it
 * starts from the intent and is then refreshed from the server. Each edit of the amount field is
 * parsed into tZagold and checked against mZagold. That check enables or disables the button and
 * shows the money value. A click sends tZagold to the server under a spinner. On success a
 * confirmation dialog opens, mZagold takes the server's new amount and the field is cleared.
 */
package com.brarovan.zajiang.ui.activities.m9;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.m9.core.ZjApi;
import com.brarovan.zajiang.ui.activities.m9.resp.ExchangeMyZaGoldData;
import com.brarovan.zajiang.ui.activities.m9.resp.GetDefeatOtherRateByZagoldData;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;
import com.brarovan.zajiang.utils.ShowToast;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.m9_activity_convert_balance)
public class ConvertBalanceActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    //杂金币
    @ViewInject(R.id.et_zj)
    EditText etZj;
    @ViewInject(R.id.button)
    View button;
    @ViewInject(R.id.tv_num)
    TextView tvNum;

    @ViewInject(R.id.tv_rmb)
    TextView tvRmb;

    /**
     * Coins the user can spend; every typed amount is checked against this value.
     */
    private int mZagold;
    /**
     * Rewritten on every text change. It is 0 whenever the text does not parse, and it is the
     * value sent on click.
     */
    private int tZagold;//输入的金币
    /**
     * Kept as a field so the request's onFinished can dismiss the spinner.
     */
    private KProgressHUD kProgressHUD;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // The intent value (0 if the extra is missing) is shown first, and input is checked
        // against it until reqZagold or a successful exchange replaces it with the server value.
        mZagold = getIntent().getIntExtra("_zagold",0);
        tvNum.setText("(" + mZagold + ")");
        reqZagold();
    }

    private void init() {
        ((TextView)findViewById(R.id.tv_title)).setText("兑换余额");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConvertBalanceActivity.this.finish();
            }
        });
        button.setOnClickListener(this);
        // The activity is its own TextWatcher, so afterTextChanged runs validation on every edit.
        etZj.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                exchangeMyZaGold();
                // The exchange request starts before the spinner is created, which is why
                // onFinished checks kProgressHUD for null.
                kProgressHUD = KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .show();
                break;
        }
    }

    /**
     * 将杂金币兑换为余额
     */

    private void exchangeMyZaGold() {
        ZjApi.exchangeMyZaGold(this, tZagold, new XCallback<String, ExchangeMyZaGoldData>(this) {

            @Override
            public ExchangeMyZaGoldData prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, ExchangeMyZaGoldData.class);
            }

            @Override
            public void onSuccess(ExchangeMyZaGoldData result) {
                if(RespDecoder.verifyData(ConvertBalanceActivity.this, result)) {
                    ConvertBalanceSuccessDialog successDialog = new ConvertBalanceSuccessDialog(ConvertBalanceActivity.this);
                    successDialog.show();
                    // The remaining coin count is read from the amount of the first item in the
                    // response data.
                    mZagold = result.getData().get(0).getAmount().intValue();
                    tvNum.setText("(" + mZagold + ")");
                    // Clearing the field runs afterTextChanged with empty text: parseInt fails, so
                    // the button is disabled and the money text is cleared.
                    etZj.setText("");
                } else {
                    // Reached when the response arrives but fails verifyData. Transport errors go
                    // to onError with the same toast.
                    ShowToast.showTost(ConvertBalanceActivity.this, "兑换失败.");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ShowToast.showTost(ConvertBalanceActivity.this, "兑换失败.");
            }

            @Override
            public void onFinished() {
                if (kProgressHUD != null) kProgressHUD.dismiss();
            }

        });

    }


    /**
     * 得知自己的杂金币
     */
    public void  reqZagold() {
        ZjApi.getDefeatOtherRateByZagold(this, new XCallback<String, GetDefeatOtherRateByZagoldData>(this) {
            @Override
            public GetDefeatOtherRateByZagoldData prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, GetDefeatOtherRateByZagoldData.class);
            }

            @Override
            public void onSuccess(GetDefeatOtherRateByZagoldData result) {
                if(RespDecoder.verifyData(ConvertBalanceActivity.this, result)) {
                    // Replaces the intent value with the server's count, so later input checks use
                    // the server figure.
                    mZagold = result.getData().getZagoldAmount().intValue();
                    tvNum.setText("(" + mZagold + ")");
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the exact text "0" gets this hint. Clearing the field runs this watcher again with
        // empty text.
        if(s.toString().equalsIgnoreCase("0")) {
            new IosHintDialog(this).hideCancel().setTitle("提示").setContent("输入金币数量不能为0").show();
            etZj.setText("");
        }
        // Reset before parsing so that a failed parse leaves 0 rather than the previous amount.
        tZagold = 0;
        try {
            tZagold = Integer.parseInt(s.toString());
            // Example: with mZagold 30, typing 50 shows the hint, disables the button and blanks
            // the money text.
            if(tZagold > mZagold) {
                new IosHintDialog(this).hideCancel().setTitle("提示").setContent("您没有那么多金币").show();

                button.setEnabled(false);
                tvRmb.setText("");
                return;
            }
        } catch (NumberFormatException e) {
            button.setEnabled(false);
            tvRmb.setText("");
            return;
        }

        if(s==null || s.length() == 0) {
            button.setEnabled(false);
            tvRmb.setText("");
        } else {
            button.setEnabled(true);
            // Divides coins by 100 for the money value: typing 250 shows "2.5".
            tvRmb.setText(String.valueOf((double)tZagold / 100d));
        }
    }
}
