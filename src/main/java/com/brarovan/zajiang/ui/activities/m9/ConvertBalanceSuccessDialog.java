/*
 * Confirms a completed exchange. When its button is tapped, it closes itself and opens
 * MyBalanceActivity.
 */
package com.brarovan.zajiang.ui.activities.m9;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.MyBalanceActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 兑换成功
 */
public class ConvertBalanceSuccessDialog extends Dialog implements View.OnClickListener {

    @ViewInject(R.id.button)
    TextView button;

    public ConvertBalanceSuccessDialog(Context context) {
        super(context, R.style.Ios_Hint_Dialog_Style);
        View view = getLayoutInflater().inflate(R.layout.m9_dialog_convert_balance_success, null);
        setContentView(view);
        // Binds the annotated button from the inflated view. Until this line the field is null, so
        // the listener must be set after it.
        x.view().inject(this, view);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                this.dismiss();
                Intent intent = new Intent(getContext(), MyBalanceActivity.class);
                // The mobile and balance extras are passed as empty strings and are not filled
                // here.
                intent.putExtra("mobile", "");
                intent.putExtra("balance", "");
                getContext().startActivity(intent);
                break;
        }
    }
}
