/*
 * Shows a quote order's details and lets the signed-in worker withdraw their own quote or report
 * the order. onCreate reads the order id and isChat flag from the intent, puts
 * OrderQuoteInfoFragment into the container and loads the order through one of two
 * OrderQuoteService calls. The response fills the fragment and decides whether the "更多操作" button
 * appears. That button opens a bottom dialog: index 0 cancels the quote and index 1 reports the
 * order, and both requests answer to the shared callback, which toasts the server's cause and
 * closes the screen.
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
import com.brarovan.zajiang.httpapi.bean.QuoteOrder;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;
import com.brarovan.zajiang.ui_new.dialog.QuoteOrderBottomDialog;
import com.brarovan.zajiang.ui_new.fragment.OrderQuoteInfoFragment;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.math.BigDecimal;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_order_quote_info)
public class OrderQuoteInfoActivity extends BaseActivity {

    /**
     * Set at the end of onCreate and cleared in onDestroy; getInstance returns null outside that.
     */
    private static OrderQuoteInfoActivity _instance;
    @ViewInject(R.id.tv_btn1)
    TextView tvBtn1;

    /**
     * Created with the activity, attached in initView, and given the loaded data in setUiData.
     */
    private OrderQuoteInfoFragment infoFragment = OrderQuoteInfoFragment.newInstance();
    private long quoteOrderId;
    /**
     * isChat picks which service call loads the order; myQuote is recomputed on each load in
     * setUiData.
     */
    private boolean isChat = false, myQuote = false;
    /**
     * Stays null while this worker has no quote and is passed to the fragment as is.
     */
    private BigDecimal myQuotePrice = null;
    /**
     * Read by cancelQuote; the cancel path is reachable only after setUiData found this worker's
     * entry and set it.
     */
    private long myQuoteId = 0;

    public static OrderQuoteInfoActivity getInstance() {
        return _instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "_id" extra yields -1, which is sent to the service unchanged.
        quoteOrderId = getIntent().getLongExtra("_id", -1);
        isChat = getIntent().getBooleanExtra("isChat", false);
        initView();
        getOrderInfo();
        _instance = this;
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points here, so a newer instance that registered
        // before this one is destroyed stays reachable.
        if (_instance == this) {
            _instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        ((TextView) (findViewById(R.id.tv_title))).setText("订单详情");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderQuoteInfoActivity.this.finish();
            }
        });
        // commitAllowingStateLoss lets the commit proceed even after state was saved, at the cost
        // of the transaction being lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, infoFragment).commitAllowingStateLoss();
    }

    private void getOrderInfo() {
        if (isChat) {
            // The chat path also sends the userId kept in shared preferences; the other path sends
            // only the order id.
            OrderQuoteService.getWorkQuoteOrderInfo(quoteOrderId, SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"), orderInfoCallback);
        } else {
            OrderQuoteService.getQuoteOrderInfo(quoteOrderId, orderInfoCallback);
        }
    }

    @Event(R.id.tv_btn1)
    private void viewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_btn1:
                new QuoteOrderBottomDialog(this, new QuoteOrderBottomDialog.QuoteOrderBottomDialogListener() {
                    @Override
                    public void onDialogClick(int index) {
                        // Any index other than 0 or 1 does nothing.
                        switch (index) {
                            case 0:
                                cancelQuote();
                                break;
                            case 1:
                                reportOrder();
                                break;
                        }
                    }
                }).show();
                break;
        }
    }

    /**
     * Scans the quoting workers for the first entry whose worker equals uid as an int; with uid
     * "57", an entry with worker 57 sets myQuote, its price and its quote id. Only myQuote is
     * reset here, so myQuotePrice and myQuoteId keep earlier values when nothing matches. A
     * non-numeric uid throws NumberFormatException.
     */
    private void setUiData(QuoteOrder.DataBean data) {
        myQuote = false;
        if (data.getInQuoteWorkerInfo() != null && data.getInQuoteWorkerInfo().size() > 0) {
            for(int i=0; i< data.getInQuoteWorkerInfo().size(); i++){
                if(data.getInQuoteWorkerInfo().get(i).getWorker() == Integer.parseInt(uid)){
                    myQuote = true;
                    myQuotePrice = data.getInQuoteWorkerInfo().get(i).getQuote();
                    myQuoteId = data.getInQuoteWorkerInfo().get(i).getId();
                    break;
                }
            }
        }
        if (myQuote) {
            tvBtn1.setText("更多操作");
            tvBtn1.setVisibility(View.VISIBLE);
        } else {
            tvBtn1.setVisibility(View.GONE);
        }
        infoFragment.setData(data, myQuote, myQuotePrice);
    }

    private void cancelQuote() {
        new IosHintDialog(this).
                setTitle("取消报价").
                setContent("确定取消报价？取消后商家将看不到您的报价").
                setConfirmText("确定").
                setCancelText("取消").
                setListener(new IosHintDialog.IosHintDialogListener() {
                    @Override
                    public void onConfirm(View view) {
                        // Sends the quote id found in setUiData, uid as a long and a fixed reason
                        // text.
                        OrderQuoteService.cancelQuote(myQuoteId, Long.parseLong(uid), "想取消了", callback);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).
                show();
    }

    private void reportOrder() {
        new IosHintDialog(this).
                setTitle("举报").
                setContent("举报原因").isRemarkShow(true).
                setConfirmText("确定").
                setCancelText("取消").
                setListener(new IosHintDialog.IosHintDialogListener() {
                    @Override
                    public void onConfirm(View view) {
                        // The dialog passes its own view, which holds the et_remark field because
                        // isRemarkShow(true) was set; its text becomes the report reason.
                        EditText editText = (EditText) view.findViewById(R.id.et_remark);
                        OrderQuoteService.reportOrder(quoteOrderId, uid, editText.getText().toString(), callback);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).
                show();
    }

    private XCallback<String, QuoteOrder> orderInfoCallback = new XCallback<String, QuoteOrder>(
            OrderQuoteInfoActivity.this) {

        @Override
        public QuoteOrder prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, QuoteOrder.class);
        }

        @Override
        public void onSuccess(QuoteOrder result) {
            // A response that verifyData rejects leaves the screen as it was.
            if (RespDecoder.verifyData(OrderQuoteInfoActivity.this, result)) {
                setUiData(result.getData());
            }
        }
    };

    /**
     * Shared by cancelQuote and reportOrder. Any non-null response is shown as a toast of its
     * cause and closes the screen, without a verifyData check; a null one goes to onError.
     */
    private XCallback<String, SuperBean> callback = new XCallback<String, SuperBean>(OrderQuoteInfoActivity.this) {
        @Override
        public SuperBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            if (result != null) {
                ShowToast.showTost(OrderQuoteInfoActivity.this, result.getCause());
                finish();
            } else {
                onError(null, false);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            ShowToast.showTost(OrderQuoteInfoActivity.this, "操作失败");
        }
    };

}
