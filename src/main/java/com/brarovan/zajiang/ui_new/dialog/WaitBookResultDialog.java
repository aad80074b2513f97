package com.brarovan.zajiang.ui_new.dialog;

import android.content.Context;
import android.os.Bundle;

import com.brarovan.zajiang.httpapi.bean.WaitBookResult;
import com.brarovan.zajiang.utils.ICallbackComm;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom list of the possible booking results, with the current result (by its no) checked.
 * Picking one closes the dialog and passes the entry to the callback.
 */
public class WaitBookResultDialog extends ChoiceListDialog {

    private final int selectedNo;
    private final List<WaitBookResult.DataBean> data;
    private final ICallbackComm<WaitBookResult.DataBean> callback;

    /**
     * @param selectedNo no of the result chosen so far; 0 when none
     */
    public WaitBookResultDialog(Context context, int selectedNo, List<WaitBookResult.DataBean> data,
                                ICallbackComm<WaitBookResult.DataBean> callback) {
        super(context);
        this.selectedNo = selectedNo;
        this.data = data == null ? new ArrayList<WaitBookResult.DataBean>() : data;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < data.size(); i++) {
            names.add(data.get(i).getName());
            if (data.get(i).getNo() == selectedNo) {
                checked = i;
            }
        }
        showChoices("预约结果", names, checked);
    }

    @Override
    protected void onChosen(int position) {
        if (callback != null) {
            callback.onCallback(data.get(position));
        }
    }
}
