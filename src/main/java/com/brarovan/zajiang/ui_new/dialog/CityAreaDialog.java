package com.brarovan.zajiang.ui_new.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.brarovan.zajiang.bean.District;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom list of the districts of one city, with the current district checked. Picking a district
 * closes the dialog and hands it to the CityAreaChoiceListener.
 */
public class CityAreaDialog extends ChoiceListDialog {

    private final int selectedAreaId;
    private final List<District> data;
    private final CityAreaChoiceListener listener;

    /**
     * @param selectedAreaId district id to show as checked
     */
    public CityAreaDialog(Context context, int selectedAreaId, List<District> data, CityAreaChoiceListener listener) {
        super(context);
        this.selectedAreaId = selectedAreaId;
        this.data = data == null ? new ArrayList<District>() : data;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < data.size(); i++) {
            names.add(data.get(i).getDistrictName());
            if (data.get(i).getDistrictId() == selectedAreaId) {
                checked = i;
            }
        }
        ListView listView = showChoices("选择区域", names, checked);
        if (checked > -1) {
            listView.setSelection(checked);
        }
    }

    @Override
    protected void onChosen(int position) {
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
