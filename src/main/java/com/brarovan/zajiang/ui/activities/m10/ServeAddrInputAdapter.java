/*
 * Lists AMap input Tips in item_serve_addr_input rows, with the tip name on top and the district
 * followed by the address below. setData swaps in each new result list and refreshes the view.
 * getView reuses recycled rows through a ViewHolder tag.
 */
package com.brarovan.zajiang.ui.activities.m10;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.brarovan.zajiang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Input suggestions for the typed address: name with district and address below.
 */
public class ServeAddrInputAdapter extends BaseAdapter {
    private Context context;
    /**
     * Empty until the first setData, so the list shows nothing before suggestions arrive.
     */
    private List<Tip> mData = new ArrayList<>();

    public ServeAddrInputAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list; null (a failed query) shows an empty list.
     */
    public void setData(List<Tip> data) {
        // The list is swapped rather than appended to, so only the latest query's tips remain;
        // notifyDataSetChanged makes the list redraw with them.
        mData = data != null ? data : new ArrayList<Tip>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Tip getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_serve_addr_input, parent, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Tip tip = getItem(position);
        holder.tv_title.setText(tip.getName());
        // District and address are joined with no separator, and each null part becomes empty.
        // District "海淀区" with address "中关村大街" gives "海淀区中关村大街"; both null give an empty line.
        holder.tv_address.setText((tip.getDistrict() == null ? "" : tip.getDistrict())
                + (tip.getAddress() == null ? "" : tip.getAddress()));
        return convertView;
    }

    private class ViewHolder {
        TextView tv_title;
        TextView tv_address;
    }
}
