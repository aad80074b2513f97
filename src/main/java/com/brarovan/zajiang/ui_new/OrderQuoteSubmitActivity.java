/*
 * Reads the order id from the intent, checks the typed amount, and posts the order id, the
 * inherited uid and the quote to OrderQuoteService. A single shared callback decodes the reply,
 * shows a toast with the outcome and hides the progress HUD. When the quote is accepted, it closes
 * both this screen and any open OrderQuoteInfoActivity. When it is refused, the screen stays open
 * so the amount can be changed.
 */
package com.brarovan.zajiang.ui_new;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.httpapi.OrderQuoteService;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.utils.ShowToast;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Submits this worker's quote for one call-for-bids order. OrderQuoteInfoFragment opens it with
 * the order id under "_id".
 */
@ContentView(R.layout.ui_order_quote_submit)
public class OrderQuoteSubmitActivity extends BaseActivity {

    @ViewInject(R.id.et_quote)
    EditText etQuote;

    private long quoteOrderId;
    private KProgressHUD kProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id arrives as whatever number type the order bean holds, so any Number is accepted.
        // -1 when the caller passed none.
        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("_id");
        // For example, an Integer extra 42 gives 42L, while a String "42" or a missing extra gives
        // -1.
        quoteOrderId = id instanceof Number ? ((Number) id).longValue() : -1;
        ((TextView) findViewById(R.id.tv_title)).setText("提交报价");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderQuoteSubmitActivity.this.finish();
            }
        });
        // Created once and reused; each submit shows it and onFinished hides it.
        kProgressHUD = KProgressHUD.create(this, KProgressHUD.Style.SPIN_INDETERMINATE);
    }

    @Event(R.id.btn_submit)
    private void submitClick(View view) {
        BigDecimal quote;
        try {
            // Surrounding spaces are trimmed; empty or non-numeric text such as "abc" throws
            // NumberFormatException and counts as no amount.
            quote = new BigDecimal(etQuote.getText().toString().trim());
        } catch (NumberFormatException e) {
            quote = null;
        }
        // compareTo ignores scale, so "0.00" equals ZERO and is rejected along with negatives.
        if (quote == null || quote.compareTo(BigDecimal.ZERO) <= 0) {
            ShowToast.showTost(this, "请输入报价金额");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("callForBidsId", quoteOrderId);
        map.put("worker", uid);
        // toPlainString keeps exponent notation out of the request: "1E+3" is sent as "1000".
        map.put("quote", quote.toPlainString());
        kProgressHUD.show();
        OrderQuoteService.submitQuote(map, submitCallback);
    }

    private XCallback<String, SuperBean> submitCallback = new XCallback<String, SuperBean>(OrderQuoteSubmitActivity.this) {
        @Override
        public SuperBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            // Success here only means a reply arrived; RespDecoder.verifyData decides whether the
            // quote was accepted.
            if (RespDecoder.verifyData(OrderQuoteSubmitActivity.this, result)) {
                ShowToast.showTost(OrderQuoteSubmitActivity.this, "报价成功");
                // The detail screen still shows the submit button, so it is closed as well.
                if (OrderQuoteInfoActivity.getInstance() != null) {
                    OrderQuoteInfoActivity.getInstance().finish();
                }
                finish();
            } else if (result != null) {
                // Refused (e.g. the quoting time is over): the server's cause, and the screen stays.
                ShowToast.showTost(OrderQuoteSubmitActivity.this, result.getCause());
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            ShowToast.showTost(OrderQuoteSubmitActivity.this, "报价失败");
        }

        @Override
        public void onFinished() {
            // onFinished runs after both success and error, so the HUD is hidden in every case.
            if (kProgressHUD != null) {
                kProgressHUD.dismiss();
            }
        }
    };
}
