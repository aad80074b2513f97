package com.brarovan.zajiang.ui.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.CarInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list of vehicle types for the picker dialog. The choice is kept in the items'
 * isSelect() flags, which the caller reads back after the dialog closes.
 */
public class CarInfoListAdapter extends BaseAdapter {
    private Context context;
    private List<CarInfo> mData;

    /**
     * The list is kept as given, so flags set here are seen by the caller's list.
     */
    public CarInfoListAdapter(Context context, List<CarInfo> data) {
        this.context = context;
        this.mData = data != null ? data : new ArrayList<CarInfo>();
    }

    /**
     * Selects the item at position and clears every other flag.
     */
    public void init(int position) {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setIsSelect(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CarInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_info_list, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarInfo item = getItem(position);
        holder.tv_name.setText(item.getName());
        // Recycled rows are always reset, so only the selected row shows the mark.
        holder.iv_check.setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
        ImageView iv_check;
    }
}
