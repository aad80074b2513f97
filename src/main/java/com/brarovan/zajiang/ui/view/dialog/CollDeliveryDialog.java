/*
 * Offers the follow-up actions for an order: showing payment help, opening the payment screen,
 * calling the shown phone number, or uploading a payment proof. The constructor keeps the order,
 * user and customer ids along with the contact details. onCreate shows the name and phone and
 * routes four clicks to onClick. Each click opens another dialog, notifies the phone listener, or
 * starts an activity and then dismisses this dialog.
 */
package com.brarovan.zajiang.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.listener.CallPhoneListener;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.PaymentActivity;
import com.brarovan.zajiang.ui.activities.m10.OrdersUpImgActivity;

public class CollDeliveryDialog extends Dialog implements View.OnClickListener {

    private BaseActivity activity;
    private long orderId;
    private long uId;
    private long customerId;
    private String phone;
    private String marchName;
    public CallPhoneListener callPhoneListener;

    public CollDeliveryDialog(Context context, long uid, long orderId, long customerId, String phone, String marchname, CallPhoneListener callPhoneListener) {
        super(context, R.style.Ios_Hint_Dialog_Style);
        // The context is cast here, so this dialog can only be created from a BaseActivity, and
        // any other context throws ClassCastException.
        this.activity = (BaseActivity) context;
        this.orderId = orderId;
        this.uId = uid;
        this.customerId = customerId;
        this.callPhoneListener = callPhoneListener;
        this.phone = phone;
        this.marchName = marchname;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.dialog_coll_delivery, null);
        setContentView(view);

        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        tv_desc.setText(marchName + " " + phone);

        findViewById(R.id.tv_hint).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.tv_desc).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hint :
                new PaymentHelperDialog(activity).show();
                break;
            // The ids travel as long extras under the keys _uid, _orders_id and customer, and
            // PaymentActivity has to read them under the same names. The dialog closes once the
            // activity is launched.
            case R.id.btn_confirm :
                Intent intent = new Intent(getContext(), PaymentActivity.class);
                intent.putExtra("_uid", uId);
                intent.putExtra("_orders_id", orderId);
                intent.putExtra("customer", customerId);
                getContext().startActivity(intent);
                dismiss();
                break;
            // The listener alone decides what to do with the number, and with no listener the tap
            // does nothing.
            case R.id.tv_desc :
                if (callPhoneListener != null) {
                    callPhoneListener.callPhoneCallback(phone);
                }
                break;
            case R.id.btn_cancel : // 上传支付凭证
                // The extras here use the keys _ordersId and _customerId, not the ones sent to
                // PaymentActivity, so each target's key names have to be kept in step with that
                // activity separately.
                Intent _intent = new Intent(getContext(), OrdersUpImgActivity.class);
                _intent.putExtra("_ordersId", orderId);
                _intent.putExtra("_customerId", customerId);
                getContext().startActivity(_intent);
                dismiss();
                break;
        }
    }
}
