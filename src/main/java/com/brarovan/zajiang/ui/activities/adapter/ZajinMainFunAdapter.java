/*
 * Supplies a fixed menu of entries to a list or grid view, each entry an icon with a title and an
 * optional subtitle. getCount takes the entry count from imgIds, so strAry must have at least as
 * many rows. getView hides the subtitle view when that entry's subtitle is empty.
 */
package com.brarovan.zajiang.ui.activities.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovan.zajiang.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ZajinMainFunAdapter extends BaseAdapter {
    /**
     * imgIds and strAry are parallel arrays indexed by position; the last two entries have empty
     * subtitles.
     */
    private int[] imgIds = {R.mipmap.ic_trophy, R.mipmap.ic_gold, R.mipmap.ic_convert, R.mipmap.ic_gift};
    private String[][] strAry = {
            {"金币明细", "查看金币明细"}, {"赚金币", "多重奖励等你来"}, {"兑换余额", ""}, {"兑换礼品", ""}
    };
    private Context context;

    public ZajinMainFunAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return imgIds.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.m9_adapter_my_zajin_fun, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        holder.icon.setImageResource(imgIds[position]);
        holder.text1.setText(strAry[position][0]);
        // Visibility is set in both branches because a recycled view may carry the other state.
        if (TextUtils.isEmpty(strAry[position][1])) {
            holder.text2.setVisibility(View.GONE);
        } else {
            holder.text2.setText(strAry[position][1]);
            holder.text2.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.icon)
        ImageView icon;
        @ViewInject(R.id.text1)
        TextView text1;
        @ViewInject(R.id.text2)
        TextView text2;

        public ViewHolder(View view) {
            // 绑定注解类
            x.view().inject(this, view);
        }
    }
}
