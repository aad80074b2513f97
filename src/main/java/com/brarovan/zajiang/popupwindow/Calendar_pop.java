package com.brarovan.zajiang.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.DataList;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of months ("2017年5月") to pick a record month from. The months and the selected
 * index come from OnGetData each time setOnData is called; a tap reports the index back through
 * onDataCallBack and closes the popup.
 */
public class Calendar_pop extends PopupWindow implements AdapterView.OnItemClickListener {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int SELECTED_COLOR = 0xFFFF8A00;

    private final Context context;
    private final MonthAdapter adapter = new MonthAdapter();
    private OnGetData onGetData;
    private List<DataList> data = new ArrayList<>();
    private int selected = -1;

    public Calendar_pop(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_calendar, null);
        setContentView(view);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Takes the months and the selected index from the source now, so call it before showing.
     */
    public void setOnData(OnGetData onGetData) {
        this.onGetData = onGetData;
        List<DataList> list = onGetData.onArrayList();
        data = list == null ? new ArrayList<DataList>() : list;
        selected = onGetData.onSeclectItem();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selected = position;
        adapter.notifyDataSetChanged();
        dismiss();
        if (onGetData != null) {
            onGetData.onDataCallBack(position, data);
        }
    }

    public interface OnGetData {
        /**
         * The months to offer, newest first.
         */
        List<DataList> onArrayList();

        /**
         * Index of the month to highlight.
         */
        int onSeclectItem();

        /**
         * @param nSectlect index of the picked month in list
         */
        void onDataCallBack(int nSectlect, List<DataList> list);
    }

    private class MonthAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public DataList getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            DataList item = getItem(position);
            tv.setText(item.getYear() + "年" + item.getMonth() + "月");
            tv.setTextColor(position == selected ? SELECTED_COLOR : TEXT_COLOR);
            return convertView;
        }
    }
}
