package com.brarovan.zajiang.ui_new.adapter;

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
 * Goods of a quote order, one row each: name and "x count unit".
 */
public class GoodsNumsAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderGoods> mData;

    public GoodsNumsAdapter(Context context, List<OrderGoods> data) {
        this.mContext = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_nums, parent, false);
            ViewHolder vh = new ViewHolder();
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tvNums = (TextView) convertView.findViewById(R.id.tv_nums);
            convertView.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        OrderGoods item = getItem(position);
        vh.tvName.setText(item.getGoodsName() == null ? "" : item.getGoodsName());
        // Whole count, as in the goods summary: 2.0 with unit "件" shows "x2件".
        vh.tvNums.setText(item.getNums() == null ? ""
                : "x" + item.getNums().intValue() + (item.getUnit() == null ? "" : item.getUnit()));
        return convertView;
    }

    public class ViewHolder {
        TextView tvName;
        TextView tvNums;
    }
}
