/*
 * Shows a fixed layout saying a red packet was not won; it does nothing beyond displaying it.
 */
package com.brarovan.zajiang.ui.activities.m9;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brarovan.zajiang.R;

/**
 * 没抢到红包
 */

public class GrabHBFailDialog extends Dialog {

    public GrabHBFailDialog(Context context) {
        super(context, R.style.Ios_Hint_Dialog_Style);
        View view = getLayoutInflater().inflate(R.layout.m9_dialog_grab_hb_fail, null);
        setContentView(view);
    }


}
