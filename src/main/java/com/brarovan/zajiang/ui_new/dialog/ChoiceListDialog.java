package com.brarovan.zajiang.ui_new.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovan.zajiang.R;

import java.util.List;

/**
 * Bottom dialog with a title, a cancel button and a single-choice list of names, for
 * CarListDialog, CityAreaDialog and WaitBookResultDialog. Picking a row closes the dialog and
 * hands its position to onChosen.
 */
public abstract class ChoiceListDialog extends Dialog implements AdapterView.OnItemClickListener {

    protected ChoiceListDialog(Context context) {
        super(context, R.style.Bottom_Dialog_Style);
    }

    /**
     * Shows the title and the names with the row at checked checked (none when -1); returns the
     * list.
     */
    protected ListView showChoices(String title, List<String> names, int checked) {
        setContentView(R.layout.dialog_choice_list);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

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
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        onChosen(position);
    }

    /** The row picked. */
    protected abstract void onChosen(int position);
}
