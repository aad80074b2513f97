package com.brarovan.zajiang.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brarovan.zajiang.R;

/**
 * Small spinner dialog with a message, shown while a request runs. The view is built in the
 * constructor, so setMessage can be called before show(). It is not closed by touching outside;
 * the back key still cancels it unless setCancelable(false) is called.
 */
public class LoadingDialog extends Dialog {

    private TextView tvMessage;

    public LoadingDialog(Context context) {
        super(context, R.style.Ios_Hint_Dialog_Style);
        View view = getLayoutInflater().inflate(R.layout.dialog_loading, null);
        setContentView(view);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        setCanceledOnTouchOutside(false);
    }

    /**
     * An empty or null message hides the text and leaves only the spinner.
     */
    public void setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        }
    }
}
