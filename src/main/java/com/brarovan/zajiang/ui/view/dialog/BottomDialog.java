package com.brarovan.zajiang.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.brarovan.zajiang.R;

/**
 * Order action menu that slides up from the bottom. The four flags choose which rows are shown:
 * 0 我要付款, 1 维修费用申请, 2 转单维修, 3 更改维修地址. A tap on a row closes the menu and reports
 * the row's index to the listener; 取消 only closes it.
 */
public class BottomDialog extends Dialog implements View.OnClickListener {

    private static final int[] ITEM_IDS = {R.id.tv_item0, R.id.tv_item1, R.id.tv_item2, R.id.tv_item3};
    private static final int[] LINE_IDS = {R.id.line0, R.id.line1, R.id.line2};

    private final boolean[] showItems;
    private BottomDialogListener listener;

    public BottomDialog(Context context, boolean showItem0, boolean showItem1, boolean showItem2, boolean showItem3) {
        super(context, R.style.Bottom_Dialog_Style);
        showItems = new boolean[]{showItem0, showItem1, showItem2, showItem3};
    }

    public BottomDialog setDialogListener(BottomDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_menu);
        int lastShown = -1;
        for (int i = 0; i < ITEM_IDS.length; i++) {
            View item = findViewById(ITEM_IDS[i]);
            item.setVisibility(showItems[i] ? View.VISIBLE : View.GONE);
            item.setOnClickListener(this);
            if (showItems[i]) {
                lastShown = i;
            }
        }
        // A divider is drawn under each shown row except the last one shown.
        for (int i = 0; i < LINE_IDS.length; i++) {
            findViewById(LINE_IDS[i]).setVisibility(showItems[i] && i < lastShown ? View.VISIBLE : View.GONE);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        for (int i = 0; i < ITEM_IDS.length; i++) {
            if (v.getId() == ITEM_IDS[i]) {
                if (listener != null) {
                    listener.onDialogClick(i);
                }
                return;
            }
        }
    }

    public interface BottomDialogListener {
        /**
         * @param index 0 我要付款, 1 维修费用申请, 2 转单维修, 3 更改维修地址
         */
        void onDialogClick(int index);
    }
}
