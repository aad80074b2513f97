/*
 * Lists recent winners in item_prize_his rows, each with a name and a prize line. setData swaps in
 * the newest list rather than appending, so the rows mirror the last successful poll. getView
 * reuses rows through a ViewHolder and fills the prize text with M9Utils.getWinPrizeStr when type
 * and price are both present.
 */
package com.brarovan.zajiang.ui.activities.m9.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.m9.resp.GetRedBagByPropertyData;
import com.brarovan.zajiang.ui.activities.m9.utils.M9Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest winners, one per row: who won and what. Each poll replaces the whole list.
 */
public class PrizeHisAdapter extends BaseAdapter {
    private Context context;
    /**
     * Empty until the first poll succeeds, so getCount is 0 at first.
     */
    private List<GetRedBagByPropertyData.ResponseDataBean> mData = new ArrayList<>();

    public PrizeHisAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list; null is ignored, so a failed poll keeps the shown winners.
     */
    public void setData(List<GetRedBagByPropertyData.ResponseDataBean> data) {
        if (data != null) {
            // The given list is kept by reference, not copied, so later changes the caller makes
            // to it appear on the next redraw.
            mData = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public GetRedBagByPropertyData.ResponseDataBean getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_prize_his, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_prize = (TextView) convertView.findViewById(R.id.tv_prize);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GetRedBagByPropertyData.ResponseDataBean item = getItem(position);
        // A null true name becomes empty text, so a recycled row never shows the previous winner's
        // name.
        holder.tv_name.setText(item.getTrueName() == null ? "" : item.getTrueName());
        // getWinPrizeStr is called only when both priceType and price are set; otherwise the prize
        // line is cleared, as in MyGiftAdapter.
        if (item.getPriceType() != null && item.getPrice() != null) {
            holder.tv_prize.setText(M9Utils.getWinPrizeStr(item));
        } else {
            holder.tv_prize.setText("");
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
        TextView tv_prize;
    }
}
