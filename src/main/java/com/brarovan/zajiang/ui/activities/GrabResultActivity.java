/*
 * Shows a dialog-styled result for an order grab, choosing the title, message and button text from
 * the boolean extra KEY_GRAB_RESULT. KEY_NOT_CANCEL makes the dialog impossible to dismiss by an
 * outside touch or a key press.
 */
package com.brarovan.zajiang.ui.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarovan.zajiang.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dialog_ios_hint)
public class GrabResultActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_GRAB_RESULT = "_grab_result";
    public static final String KEY_STR = "_grab_str";
    public static final String KEY_NOT_CANCEL = "_not_cancle";

    @ViewInject(R.id.line_v) View lineV;
    @ViewInject(R.id.tv_title) TextView tvTitle;
    @ViewInject(R.id.tv_content) TextView tvContent;
    @ViewInject(R.id.btn_cancel) Button btnCancel;
    @ViewInject(R.id.btn_confirm) Button btnConfirm;

    /**
     * True when the grab succeeded; it selects the texts and the value passed to showMainPage.
     */
    private boolean ok;
    private boolean notCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //noinspection ConstantConditions
        ok = getIntent().getBooleanExtra(KEY_GRAB_RESULT, false);
        notCancel = getIntent().getBooleanExtra(KEY_NOT_CANCEL, false);

        setFinishOnTouchOutside(!notCancel);

        tvTitle.setText(ok ? "抢单成功" : "抢单失败");
        tvContent.setText(ok ? "恭喜您，已成功接单" : "抱歉，抢单失败，继续努力噢");
        btnConfirm.setText(ok ? "好的" : "查看更多订单");
        btnConfirm.setBackgroundResource(R.drawable.ios_hint_dialog_btn_bg);
        // The cancel button is hidden, so confirm is the only way out; its click handler is kept
        // anyway.
        btnCancel.setVisibility(View.GONE);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            finish();
        } else if (v.getId() == R.id.btn_confirm) {
            finish();
            // Passes 1 after a success and 2 after a failure.
            showMainPage(ok ? 1 : 2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, back included, when notCancel is set.
        return notCancel || super.onKeyDown(keyCode, event);
    }

}
