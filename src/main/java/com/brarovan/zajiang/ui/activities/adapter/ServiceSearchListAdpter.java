package com.brarovan.zajiang.ui.activities.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
 * Help-article search results: one subject per row, with every occurrence of the search term
 * coloured.
 */
public class ServiceSearchListAdpter extends BaseAdapter {
    private Context context;
    private List<ServicerSearchInfo> mData = new ArrayList<>();
    private String key = "";

    public ServiceSearchListAdpter(Context context) {
        this.context = context;
    }

    /**
     * Appends a page of results for key; null data is ignored. The key applies to every row.
     */
    public void addData(List<ServicerSearchInfo> data, String key) {
        if (data != null) {
            this.key = key == null ? "" : key;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvTitle;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_search_list, parent, false);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(tvTitle);
        } else {
            tvTitle = (TextView) convertView.getTag();
        }
        tvTitle.setText(highlight(getItem(position).getSubject()));
        return convertView;
    }

    private CharSequence highlight(String subject) {
        if (subject == null) {
            return "";
        }
        SpannableString ss = new SpannableString(subject);
        if (!TextUtils.isEmpty(key)) {
            int start = subject.indexOf(key);
            while (start >= 0) {
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8A00")), start, start + key.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = subject.indexOf(key, start + key.length());
            }
        }
        return ss;
    }
}
