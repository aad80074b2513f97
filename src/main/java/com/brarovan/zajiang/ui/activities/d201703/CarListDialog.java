package com.brarovan.zajiang.ui.activities.d201703;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.brarovan.zajiang.bean.CarInfo;
import com.brarovan.zajiang.ui_new.dialog.ChoiceListDialog;
import com.brarovan.zajiang.utils.ICallbackComm;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom list of dictionary entries: type 1 the means of transport, type 2 the job category. The
 * entry whose no equals the current one is checked; picking an entry closes the dialog and passes
 * it to the callback.
 */
public class CarListDialog extends ChoiceListDialog {

    private static final int TYPE_JOBS = 2;

    private final int type;
    private final String selectedNo;
    private final List<CarInfo> data;
    private final ICallbackComm<CarInfo> callback;

    public CarListDialog(Context context, int type, String selectedNo, List<CarInfo> data, ICallbackComm<CarInfo> callback) {
        super(context);
        this.type = type;
        this.selectedNo = selectedNo;
        this.data = data == null ? new ArrayList<CarInfo>() : data;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < data.size(); i++) {
            names.add(data.get(i).getName());
            if (!TextUtils.isEmpty(selectedNo) && selectedNo.equals(data.get(i).getNo())) {
                checked = i;
            }
        }
        showChoices(type == TYPE_JOBS ? "选择职业类别" : "选择交通工具", names, checked);
    }

    @Override
    protected void onChosen(int position) {
        if (callback != null) {
            callback.onCallback(data.get(position));
        }
    }
}
