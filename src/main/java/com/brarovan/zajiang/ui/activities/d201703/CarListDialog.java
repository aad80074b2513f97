package com.brarovan.zajiang.ui.activities.d201703;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.CarInfo;
import com.brarovan.zajiang.utils.ICallbackComm;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom list of dictionary entries: type 1 the means of transport, type 2 the job category. The
 * entry whose no equals the current one is checked; picking an entry closes the dialog and passes
 * it to the callback.
 */
public class CarListDialog extends Dialog implements AdapterView.OnItemClickListener {

    private static final int TYPE_JOBS = 2;

    private final int type;
    private final String selectedNo;
    private final List<CarInfo> data;
    private final ICallbackComm<CarInfo> callback;

    public CarListDialog(Context context, int type, String selectedNo, List<CarInfo> data, ICallbackComm<CarInfo> callback) {
        super(context, R.style.Bottom_Dialog_Style);
        this.type = type;
        this.selectedNo = selectedNo;
        this.data = data == null ? new ArrayList<CarInfo>() : data;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choice_list);
        ((TextView) findViewById(R.id.tv_title)).setText(type == TYPE_JOBS ? "选择职业类别" : "选择交通工具");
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
            if (!TextUtils.isEmpty(selectedNo) && selectedNo.equals(data.get(i).getNo())) {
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
