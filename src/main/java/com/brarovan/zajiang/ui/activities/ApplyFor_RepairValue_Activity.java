/*
 * Shows the order passed in the launching Intent (id, income and commission rate) and, on the
 * button tap, sends the repair amount the user typed as appendAmount, together with the order id
 * and a type extra, to applyAppendAmount. The typed text is parsed as a BigDecimal, and anything
 * that is not a positive number stops with a prompt before any request is built. The response goes
 * through xCallback, which decodes it into a SuperBean and closes the screen only when
 * RespDecoder.verifyData accepts it; otherwise the screen stays open for another try.
 */
package com.brarovan.zajiang.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.utils.ShowToast;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 维修费用申请. Shows the order that the order screens pass (id, income, commission rate) and
 * sends the repair value the worker asks for, which the order then shows as its appendAmount.
 */
public class ApplyFor_RepairValue_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys, the same values as OrdersInfo_SignInActivity.KEY_INCOME, KEY_ratio and KEY_worker.
     */
    public static final String KEY_INCOME = "income";
    public static final String KEY_ratio = "ratio";
    /**
     * This value is read when the request is sent, in onClick, not in initView, and is forwarded
     * unchanged as the request's type field.
     */
    public static final String KEY_worker = "type";

    /**
     * Falls back to 0 when the "_orders_id" extra is absent; that 0 is then both shown and sent as
     * the id.
     */
    private long orderId;
    private EditText et_amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for__repair_value_);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("维修费用申请");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
        et_amount = (EditText) findViewById(R.id.et_amount);

        orderId = getIntent().getLongExtra("_orders_id", 0);
        String income = getIntent().getStringExtra(KEY_INCOME);
        String ratio = getIntent().getStringExtra(KEY_ratio);

        ((TextView) findViewById(R.id.tv_order_id)).setText(String.valueOf(orderId));
        // A missing income or ratio extra leaves that TextView with whatever the layout gives it.
        if (income != null) {
            ((TextView) findViewById(R.id.tv_income)).setText(getString(R.string.currency__format, income));
        }
        if (ratio != null) {
            ((TextView) findViewById(R.id.tv_ratio)).setText(ratio);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn:
                BigDecimal amount;
                try {
                    // Parsing "12.50" gives 12.50. An empty field or text such as "abc" throws
                    // NumberFormatException and becomes zero, so it gets the same prompt as a
                    // typed 0.
                    amount = new BigDecimal(et_amount.getText().toString().trim());
                } catch (NumberFormatException e) {
                    amount = BigDecimal.ZERO;
                }
                // signum() <= 0 rejects 0, negatives such as "-3" and failed parses, and the break
                // leaves onClick without sending anything.
                if (amount.signum() <= 0) {
                    ShowToast.showTost(this, "请输入维修费用");
                    break;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("id", orderId);
                // toPlainString keeps the value free of exponent notation: a typed "1E+2" parses
                // to 1E+2 and is sent as "100".
                map.put("appendAmount", amount.toPlainString());
                map.put("type", getIntent().getStringExtra(KEY_worker));
                AppRequest request = new AppRequest();
                request.setUrl("https://api.repairapp.example//orderform/json/applyAppendAmount");
                request.setDataMap(map);
                request.setCallback(xCallback);
                request.start();
                break;
        }
    }

    private XCallback<String, SuperBean> xCallback = new XCallback<String, SuperBean>(this) {
        @Override
        public SuperBean prepare(String rawResult) {
            return RespDecoder.getRespResult(rawResult, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            // Only a verified response closes the screen; a rejected one leaves the typed amount
            // in place so it can be sent again.
            if (RespDecoder.verifyData(ApplyFor_RepairValue_Activity.this, result)) {
                ShowToast.showTost(ApplyFor_RepairValue_Activity.this, "申请成功");
                finish();
            } else {
                ShowToast.showTost(ApplyFor_RepairValue_Activity.this, "申请失败");
            }
        }
    };
}
