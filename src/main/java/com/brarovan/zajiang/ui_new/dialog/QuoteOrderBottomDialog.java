/*
 * Builds a full-width bottom sheet from a layout with three rows and turns taps on the rows into
 * indices for the listener. The window is placed at the bottom with no decor padding after the
 * content is set. Every tap closes the sheet before the listener is called.
 */
package com.brarovan.zajiang.ui_new.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.brarovan.zajiang.R;

/**
 * Bottom menu of a quoted order: 0 取消报价, 1 举报. A tap on a row closes the menu and reports the
 * row's index; 取消 only closes it.
 */
public class QuoteOrderBottomDialog extends Dialog implements View.OnClickListener {

    private final QuoteOrderBottomDialogListener listener;

    public QuoteOrderBottomDialog(Context context, QuoteOrderBottomDialogListener listener) {
        super(context, R.style.Bottom_Dialog_Style);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_quote_order_bottom);
        findViewById(R.id.tv_cancel_quote).setOnClickListener(this);
        findViewById(R.id.tv_report).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        // The window is changed after setContentView; zeroing the decor padding removes the
        // default inset, so the sheet reaches both screen edges.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // dismiss comes before the null check, so any row closes the sheet even when there is no
        // listener.
        dismiss();
        if (listener == null) {
            return;
        }
        // tv_cancel matches neither branch, so it only closes the sheet.
        if (v.getId() == R.id.tv_cancel_quote) {
            listener.onDialogClick(0);
        } else if (v.getId() == R.id.tv_report) {
            listener.onDialogClick(1);
        }
    }

    public interface QuoteOrderBottomDialogListener {
        /**
         * @param index 0 取消报价, 1 举报
         */
        void onDialogClick(int index);
    }
}
