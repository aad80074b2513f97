/*
 * Shows a fixed help layout in the hint-dialog style. The content view is set in onCreate, which
 * runs when the dialog is first created or shown, so the confirm button exists only from then on,
 * and dismissing is its only action.
 */
package com.brarovan.zajiang.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brarovan.zajiang.R;

/**
 * Explains how collecting payment for the merchant works. One button closes it.
 */
public class PaymentHelperDialog extends Dialog {

    public PaymentHelperDialog(Context context) {
        super(context, R.style.Ios_Hint_Dialog_Style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payment_helper);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
