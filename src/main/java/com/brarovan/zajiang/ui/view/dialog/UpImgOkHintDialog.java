package com.brarovan.zajiang.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brarovan.zajiang.R;

/**
 * Shown after a successful sign-in: reminds the worker to upload the completion pictures. With a
 * listener, "去上传" hands over to it (doUpImgOk) and "稍后上传" only closes; without one (the
 * caller is already the upload screen) a single "知道了" button closes the dialog.
 */
public class UpImgOkHintDialog extends Dialog implements View.OnClickListener {

    private final UpImgOkHintDialogListener listener;

    public UpImgOkHintDialog(Context context, UpImgOkHintDialogListener listener) {
        super(context, R.style.Ios_Hint_Dialog_Style);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_up_img_ok_hint);
        setCanceledOnTouchOutside(false);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        if (listener == null) {
            btnCancel.setVisibility(View.GONE);
            findViewById(R.id.line_v).setVisibility(View.GONE);
            btnConfirm.setText("知道了");
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_confirm && listener != null) {
            listener.doUpImgOk();
        }
    }

    public interface UpImgOkHintDialogListener {
        /**
         * The worker chose to go and upload the pictures now.
         */
        void doUpImgOk();
    }
}
