/*
 * Binds the goods lines of one order to list rows, one row per entry. The list is fixed when the
 * adapter is built. getView inflates item_order_info_goods only when no recycled row is offered
 * and keeps its two TextViews in a ViewHolder tag, so later calls only rebind the text. A null
 * name, count or unit becomes empty text.
 */
package com.brarovan.zajiang.ui.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.OrderGoods;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods and spare parts of an order: name on the left, whole count and unit on the right.
 */
public class OrderInfoGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<OrderGoods> mData;

    public OrderInfoGoodsAdapter(Context context, List<OrderGoods> data) {
        this.context = context;
        // A null list becomes an empty one so getCount returns 0 instead of throwing. A non-null
        // list is kept as the same reference, so changes the caller makes to it show on the next
        // redraw.
        this.mData = data != null ? data : new ArrayList<OrderGoods>();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public OrderGoods getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available: inflate one against parent
        // without attaching it, then tag it with its holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_info_goods, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderGoods item = getItem(position);
        holder.tv_name.setText(item.getGoodsName() == null ? "" : item.getGoodsName());
        // The count is cut to a whole number, as in the order lists: 2.0 "套" shows "x2套".
        holder.tv_num.setText(item.getNums() == null ? ""
                : "x" + item.getNums().intValue() + (item.getUnit() == null ? "" : item.getUnit()));
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
        TextView tv_num;
    }
}
