/*
 * List adapter for the completion records of one order, with one row per record. Each row shows
 * the shared address, a trimmed creation time, a positive or negative rating with its description,
 * the free-text content and the rating tags. It also holds a nested photo grid that opens a
 * full-screen viewer at the tapped photo. Rows are recycled through ViewHolder, so every bind
 * resets each view it touches instead of relying on inflated defaults.
 */
package com.brarovan.zajiang.ui.activities.m10;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yongchun.library.view.ShowImgActivity;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.m10.core.bean.QueryByOrderIdAndCreater;
import com.brarovan.zajiang.ui.view.AutoLineLayout;
import com.brarovan.zajiang.ui.view.SodukuGridView;
import com.brarovan.zajiang.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrdersSeeImgAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so getCount works before the first setData; it is replaced as a whole, not
     * copied.
     */
    private List<QueryByOrderIdAndCreater.DataBean> data = new ArrayList<>(); // 完工照列表
    /**
     * Shown unchanged in every row.
     */
    private String address; // 地址

    public OrdersSeeImgAdapter(Context context, String address) {
        this.context = context;
        this.address = address;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public QueryByOrderIdAndCreater.DataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its holder stored as the view's tag; a recycled row reuses the
        // holder from its tag.
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.m10_adapter_orders_seeimg, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        QueryByOrderIdAndCreater.DataBean item = getItem(position);

        vh.tvAddr.setText(address);

        // A fresh URL list and grid adapter are built on every bind, so the click listener below
        // sees only this record's photos.
        final ArrayList<String> imageList = new ArrayList<>();
        OrdersUpImgGradAdapter adapter = new OrdersUpImgGradAdapter(context, 1, 12);

        // A record without photos still gets an adapter, but no image list is set on it.
        if (item.getOrderAssessmentImgVos() != null && item.getOrderAssessmentImgVos().size() > 0) {
            for (int i = 0; i < item.getOrderAssessmentImgVos().size(); i++) {
                imageList.add(item.getOrderAssessmentImgVos().get(i).getUrl());
            }
            adapter.setImageList(imageList);
        }

        setData(vh, item);

        vh.gridView.setAdapter(adapter);
        vh.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ShowImgActivity.class);
                intent.putExtra("image_urls", imageList);
                // The viewer receives all photo URLs of this record plus the index of the tapped
                // photo.
                intent.putExtra("image_index", position);
                context.startActivity(intent);

            }
        });

        return convertView;
    }

    private void setData(ViewHolder holder, QueryByOrderIdAndCreater.DataBean item) {
        // Keeps everything before the last colon, so a value ending in "10:05:30" ends in "10:05".
        // A non-empty value must contain a colon: without one, lastIndexOf returns -1 and
        // substring throws.
        if (!StringUtils.isNull(item.getCreateDate())) {
            holder.tvTime.setText(item.getCreateDate().substring(0, item.getCreateDate().lastIndexOf(":")));
        } else {
            holder.tvTime.setText("");
        }

        if (item.getLevel() != null) {
            // An icon tag of "up", in any letter case, shows the smile block with its description;
            // any other tag shows the cry block, and a null level hides both. Every branch sets
            // both blocks because a recycled row may still hold the other state.
            if (item.getLevel().getIconTag().equalsIgnoreCase("up")) {
                holder.tvSmile.setSelected(true);
                holder.rlSmile.setSelected(true);
                holder.tvCry.setSelected(false);
                holder.rlCry.setSelected(false);
                holder.rlSmile.setVisibility(View.VISIBLE);
                holder.rlCry.setVisibility(View.GONE);
                holder.tvSmile.setText(item.getLevel().getDescr());
            } else {
                holder.tvSmile.setSelected(false);
                holder.rlSmile.setSelected(false);
                holder.tvCry.setSelected(true);
                holder.rlCry.setSelected(true);
                holder.rlSmile.setVisibility(View.GONE);
                holder.rlCry.setVisibility(View.VISIBLE);
                holder.tvCry.setText(item.getLevel().getDescr());
            }
        } else {
            holder.tvSmile.setSelected(false);
            holder.rlSmile.setSelected(false);
            holder.tvCry.setSelected(false);
            holder.rlCry.setSelected(false);
            holder.rlSmile.setVisibility(View.GONE);
            holder.rlCry.setVisibility(View.GONE);
        }

        // A null content is cleared to an empty string so a recycled row doesn't show another
        // record's text.
        if (item.getContent() != null) {
            holder.tvContent.setText(item.getContent());
        } else {
            holder.tvContent.setText("");
        }

        setTag(holder, item.getLevelTags());
    }

    private void setTag(ViewHolder holder, List<QueryByOrderIdAndCreater.DataBean.LevelTagsBean> levelTags) {
        // Both containers are emptied first so a recycled row doesn't keep the previous record's
        // tags; the new tags are added only to allLayout.
        holder.llTag.removeAllViews();
        holder.allLayout.removeAllViews();

        if (levelTags == null || levelTags.size() == 0) {
            return;
        }

        final int count = levelTags.size();
        for (int i = 0; i < count; i++) {
            // One view is inflated per tag, with its text shown and marked as selected.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_m10_activity_orders_upimg, null);
            TextView text1 = (TextView) view.findViewById(R.id.text1);
            text1.setVisibility(View.VISIBLE);
            text1.setText(levelTags.get(i).getTag());
            text1.setSelected(true);
            holder.allLayout.addView(view);
        }
    }

    /**
     * Keeps the caller's list itself and redraws, so later changes to that list appear on the next
     * redraw.
     */
    public void setData(List<QueryByOrderIdAndCreater.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        @ViewInject(R.id.tv_time)
        TextView tvTime;
        @ViewInject(R.id.tv_smile)
        TextView tvSmile;
        @ViewInject(R.id.tv_cry)
        TextView tvCry;
        @ViewInject(R.id.ll_tag)
        LinearLayout llTag;

        @ViewInject(R.id.grid_view)
        SodukuGridView gridView;
        @ViewInject(R.id.rl_smile)
        RelativeLayout rlSmile;
        @ViewInject(R.id.rl_cry)
        RelativeLayout rlCry;
        @ViewInject(R.id.all_layout)
        AutoLineLayout allLayout;
        @ViewInject(R.id.tv_addr)
        TextView tvAddr;
        @ViewInject(R.id.tv_content)
        TextView tvContent;

        ViewHolder(View v) {
            // Fills the annotated fields from the views found in the row by their IDs.
            x.view().inject(this, v);
        }
    }
}
