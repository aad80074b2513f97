package com.brarovan.zajiang.ui_new.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.httpapi.bean.WaitBookResult;
import com.brarovan.zajiang.utils.ICallbackComm;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom list of the possible booking results, with the current result (by its no) checked.
 * Picking one closes the dialog and passes the entry to the callback.
 */
public class WaitBookResultDialog extends Dialog implements AdapterView.OnItemClickListener {

    private final int selectedNo;
    private final List<WaitBookResult.DataBean> data;
    private final ICallbackComm<WaitBookResult.DataBean> callback;

    /**
     * @param selectedNo no of the result chosen so far; 0 when none
     */
    public WaitBookResultDialog(Context context, int selectedNo, List<WaitBookResult.DataBean> data,
                                ICallbackComm<WaitBookResult.DataBean> callback) {
        super(context, R.style.Bottom_Dialog_Style);
        this.selectedNo = selectedNo;
        this.data = data == null ? new ArrayList<WaitBookResult.DataBean>() : data;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choice_list);
        ((TextView) findViewById(R.id.tv_title)).setText("预约结果");
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        List<String> names = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < data.size(); i++) {
            names.add(data.get(i).getName());
            if (data.get(i).getNo() == selectedNo) {
                checked = i;
            }
        }
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
        if (checked > -1) {
            listView.setItemChecked(checked, true);
        }
        listView.setOnItemClickListener(this);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (callback != null) {
            callback.onCallback(data.get(position));
        }
    }
}
