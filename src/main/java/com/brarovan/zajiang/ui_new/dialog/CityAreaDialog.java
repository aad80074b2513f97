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
import com.brarovan.zajiang.bean.District;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom list of the districts of one city, with the current district checked. Picking a district
 * closes the dialog and hands it to the CityAreaChoiceListener.
 */
public class CityAreaDialog extends Dialog implements AdapterView.OnItemClickListener {

    private final int selectedAreaId;
    private final List<District> data;
    private final CityAreaChoiceListener listener;

    /**
     * @param selectedAreaId district id to show as checked
     */
    public CityAreaDialog(Context context, int selectedAreaId, List<District> data, CityAreaChoiceListener listener) {
        super(context, R.style.Bottom_Dialog_Style);
        this.selectedAreaId = selectedAreaId;
        this.data = data == null ? new ArrayList<District>() : data;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choice_list);
        ((TextView) findViewById(R.id.tv_title)).setText("选择区域");
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        List<String> names = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < data.size(); i++) {
            names.add(data.get(i).getDistrictName());
            if (data.get(i).getDistrictId() == selectedAreaId) {
                checked = i;
            }
        }
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
        if (checked > -1) {
            listView.setItemChecked(checked, true);
            listView.setSelection(checked);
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
        if (listener != null) {
            listener.callDate(data.get(position));
        }
    }

    public interface CityAreaChoiceListener {
        /**
         * The district that was picked.
         */
        void callDate(District district);
    }
}
