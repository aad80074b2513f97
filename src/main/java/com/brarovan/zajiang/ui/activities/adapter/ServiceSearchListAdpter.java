package com.brarovan.zajiang.ui.activities.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.brarovan.zajiang.bean.ServicerSearchInfo;

import java.util.List;

/**
 * Help-article search results: the rows of CustomerServiceListAdpter, with every occurrence of the
 * search term coloured.
 */
public class ServiceSearchListAdpter extends CustomerServiceListAdpter {
    private String key = "";

    public ServiceSearchListAdpter(Context context) {
        super(context);
    }

    /**
     * Appends a page of results for key; null data is ignored. The key applies to every row.
     */
    public void addData(List<ServicerSearchInfo> data, String key) {
        if (data != null) {
            this.key = key == null ? "" : key;
            addData(data);
        }
    }

    @Override
    protected CharSequence title(ServicerSearchInfo item) {
        String subject = item.getSubject();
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
