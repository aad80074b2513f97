/*
 * Lists home-screen entries in a RecyclerView, one row per IndexInfo at the same index in data.
 * Each row shows the subject, the description, the type name followed by a comma, a relative time
 * from the creation date, and an image loaded by Glide. Tapping a row passes its position and item
 * to the listener set through setListener, if there is one. add appends items and clear empties
 * the list, and each redraws every row.
 */
package com.brarovan.zajiang.ui.fragments.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.IndexInfo;
import com.brarovan.zajiang.ui.view.RecyclerViewItemListener;
import com.brarovan.zajiang.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEAD = -1;
    private static final int BODY = 1;
    private Context mContext;

    /**
     * The row index equals the list index, because getItemCount adds no extra rows.
     */
    private List<IndexInfo> data;
    private RecyclerViewItemListener<IndexInfo> listener;

    public void setListener(RecyclerViewItemListener<IndexInfo> listener) {
        this.listener = listener;
    }

    public HomeFragmentAdapter(Context context) {
        mContext = context;
        data = new ArrayList<>();
    }

    public void add(List<IndexInfo> data) {
        // Null is ignored, but an empty list still triggers a full redraw.
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == -1000 ? HEAD : BODY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == HEAD ? new HeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_fragment_home_head, parent, false))
                : new BodyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_fragment_home_body, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (position == -1000) {
            HeadViewHolder vh = (HeadViewHolder) holder;
            int[] imgs = new int[]{R.mipmap.main_home_bg};
            vh.viewPager.setAdapter(new HomeViewPagerAdapter(mContext,imgs));
        } else {
            BodyViewHolder vh = (BodyViewHolder) holder;
            final IndexInfo bean = data.get(position);
            vh.tv_title.setText(bean.getSubject());
            vh.tv_desc.setText(bean.getDescr());
            vh.tv_name.setText(bean.getTypeName() + ", ");
            // The creation date is parsed with the pattern yyyy-MM-dd HH:mm:ss, and the parsed
            // date goes to DateUtils.formatAgo for the shown text.
            vh.tv_time.setText(DateUtils.formatAgo(DateUtils.getDate(bean.getCreateDate(), "yyyy-MM-dd HH:mm:ss")));
            // The placeholder shows until the URL's image loads, and the image is center-cropped
            // into the view.
            Glide.with(mContext).load(bean.getImgUrl()).placeholder(R.mipmap.indexdefaultimg).centerCrop().into(vh.iv_bg);

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still gets the
                    // click.
                    if (listener != null)
                        listener.itemClick(position, bean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private static class BodyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_title)
        TextView tv_title;
        @ViewInject(R.id.tv_desc)
        TextView tv_desc;
        @ViewInject(R.id.iv_bg)
        ImageView iv_bg;
        @ViewInject(R.id.tv_name)
        TextView tv_name;
        @ViewInject(R.id.tv_time)
        TextView tv_time;
        @ViewInject(R.id.iv_icon)
        TextView iv_icon;

        public BodyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    private static class HeadViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.pager)
        ViewPager viewPager;

        public HeadViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

}
