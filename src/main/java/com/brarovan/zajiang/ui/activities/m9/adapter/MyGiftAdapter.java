/*
 * Lists opened gifts in item_my_gift rows, each with a prize line and a time line. setData adds a
 * page to the end of mData and clear empties it, and both refresh the list. getView builds the
 * prize text through M9Utils.getWinPrizeStr only when the record has both a type and a price.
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
 * The user's opened gifts, one per row: what was won and when. Pages are appended; the screen
 * clears the list before a refresh.
 */
public class MyGiftAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter: the elements of each page are copied in with addAll, so the caller's
     * list objects are not kept.
     */
    private List<GetRedBagByPropertyData.ResponseDataBean> mData = new ArrayList<>();

    public MyGiftAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends a page; null is ignored.
     */
    public void setData(List<GetRedBagByPropertyData.ResponseDataBean> data) {
        if (data != null) {
            // Because pages are appended, two setData calls with the same page show its gifts
            // twice; paging code must call clear before loading the first page again.
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // Empties the same list in place rather than replacing it.
        mData.clear();
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_gift, parent, false);
            holder = new ViewHolder();
            holder.tv_prize = (TextView) convertView.findViewById(R.id.tv_prize);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GetRedBagByPropertyData.ResponseDataBean item = getItem(position);
        // getWinPrizeStr needs a type and a price; a record without them shows no prize text.
        if (item.getPriceType() != null && item.getPrice() != null) {
            holder.tv_prize.setText(M9Utils.getWinPrizeStr(item));
        } else {
            holder.tv_prize.setText("");
        }
        // createTime is shown as the reply's text without formatting. Null becomes empty, so a
        // recycled row does not keep an old time.
        holder.tv_time.setText(item.getCreateTime() == null ? "" : item.getCreateTime());
        return convertView;
    }

    private class ViewHolder {
        TextView tv_prize;
        TextView tv_time;
    }
}
