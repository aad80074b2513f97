/*
 * Lists help articles, one subject per row, from a list that grows through addData and is emptied
 * through clear. Each row's text comes from title. Rows are recycled by storing the TextView
 * itself as the row's tag, so getView finds it again without a holder class.
 */
package com.brarovan.zajiang.ui.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.ServicerSearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Help articles of one category, or the articles related to one article: one subject per row.
 */
public class CustomerServiceListAdpter extends BaseAdapter {
    private Context context;
    /**
     * Never null. addData appends, so a fresh load has to call clear first, or the old rows stay
     * at the top.
     */
    private List<ServicerSearchInfo> mData = new ArrayList<>();

    public CustomerServiceListAdpter(Context context) {
        this.context = context;
    }

    /**
     * Appends a page; null is ignored.
     */
    public void addData(List<ServicerSearchInfo> data) {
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
    public ServicerSearchInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id refers to a row rather than to a particular
        // article.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvTitle;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_service_list, parent, false);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(tvTitle);
        } else {
            tvTitle = (TextView) convertView.getTag();
        }
        // title is protected so a subclass can change the row text without touching getView's view
        // recycling.
        tvTitle.setText(title(getItem(position)));
        return convertView;
    }

    /** The row's text: the subject. */
    protected CharSequence title(ServicerSearchInfo item) {
        return item.getSubject();
    }
}
