/*
 * Lists PoiBean places in item_serve_addr rows, each showing a title with the address beneath.
 * setData replaces the backing list and clear empties it, and both then call notifyDataSetChanged
 * so the list redraws. getView reuses recycled rows through a ViewHolder tag.
 */
package com.brarovan.zajiang.ui.activities.m10;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.PoiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Places near the located position: title with its address below.
 */
public class ServeAddrAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so getCount returns 0 before any setData call.
     */
    private List<PoiBean> mData = new ArrayList<>();

    public ServeAddrAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list; null shows an empty list.
     */
    public void setData(List<PoiBean> data) {
        // The given list is stored as is, so later changes the caller makes to it also change what
        // the adapter shows.
        mData = data != null ? data : new ArrayList<PoiBean>();
        notifyDataSetChanged();
    }

    public void clear() {
        // A fresh list is assigned rather than calling mData.clear(), so a list handed in through
        // setData is left untouched.
        mData = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public PoiBean getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_serve_addr, parent, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiBean item = getItem(position);
        // Both fields are rebound on every call, so a recycled row never keeps the text of its
        // previous place.
        holder.tv_title.setText(item.getTitle());
        holder.tv_address.setText(item.getAddress());
        return convertView;
    }

    private class ViewHolder {
        TextView tv_title;
        TextView tv_address;
    }
}
