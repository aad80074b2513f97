package com.brarovan.zajiang.ui.activities.m9.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.BalanceDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Gold-coin flow of one month: type and time on the left, the change and the coins left after it
 * on the right, all in whole coins. Pages are appended; the screen clears the list on refresh.
 */
public class RewardDetailAdapter extends BaseAdapter {
    private Context context;
    private List<BalanceDetail> mData = new ArrayList<>();

    public RewardDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends a page; null is ignored.
     */
    public void setData(List<BalanceDetail> data) {
        if (data != null) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public BalanceDetail getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reward_detail, parent, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_income = (TextView) convertView.findViewById(R.id.tv_income);
            holder.tv_balance = (TextView) convertView.findViewById(R.id.tv_balance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BalanceDetail item = getItem(position);
        holder.tv_title.setText(item.getType());
        holder.tv_time.setText(item.getCreateDate());
        // "credit" is money in; anything else is shown as money out.
        String sign = "credit".equals(item.getLoan()) ? "+" : "-";
        holder.tv_income.setText(item.getAmount() == null ? "" : sign + item.getAmount().intValue());
        holder.tv_balance.setText(item.getCurrBalance() == null ? "" : "咋金币：" + item.getCurrBalance().intValue());
        return convertView;
    }

    private class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_income;
        TextView tv_balance;
    }
}
