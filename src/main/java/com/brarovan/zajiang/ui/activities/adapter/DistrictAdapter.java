package com.brarovan.zajiang.ui.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.District;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-choice list of a city's districts. The check state lives in each District's isChecked()
 * flag; the caller toggles it and reads the checked ones from getData().
 */
public class DistrictAdapter extends BaseAdapter {
    private Context context;
    private List<District> mData = new ArrayList<>();
    private List<Integer> selIds;

    /**
     * selIds are the district ids to check when data arrives; null checks none.
     */
    public DistrictAdapter(Context context, List<Integer> selIds) {
        this.context = context;
        this.selIds = selIds;
    }

    /**
     * Replaces the list and checks the districts whose id is in selIds.
     */
    public void setData(List<District> data) {
        mData = data != null ? data : new ArrayList<District>();
        if (selIds != null) {
            for (District item : mData) {
                if (selIds.contains(item.getDistrictId())) {
                    item.setIsChecked(true);
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<District> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public District getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_district, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        District item = getItem(position);
        holder.tv_name.setText(item.getDistrictName());
        holder.iv_check.setVisibility(item.isChecked() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
        ImageView iv_check;
    }
}
