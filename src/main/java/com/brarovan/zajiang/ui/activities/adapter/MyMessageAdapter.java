/*
 * Fills a RecyclerView with message rows showing subject, description, creation date and an unread
 * marker. Pages are appended with add and removed with clear, and both notify the view. Taps go to
 * an optional OnItemClickLitener set through setOnItemClickLitener. The click handler is attached
 * during binding, so the listener reaches only rows bound after it is set.
 */
package com.brarovan.zajiang.ui.activities.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.GetMessagePage;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<GetMessagePage.MessagePage> data = new ArrayList<>();

    public MyMessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * This stays null until it is set; onBindViewHolder attaches a click handler only when it is
     * non-null.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void add(List<GetMessagePage.MessagePage> data) {
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_my_message, parent, false);
        return new MsgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MsgViewHolder vh = (MsgViewHolder) holder;
        GetMessagePage.MessagePage item = data.get(position);
        vh.iv_title.setVisibility(View.INVISIBLE);
        // The marker is hidden only for the exact state "readed"; any other state shows it.
        if (item.getState().equals("readed")) {
            vh.iv_title.setVisibility(View.INVISIBLE);
        } else {
            vh.iv_title.setVisibility(View.VISIBLE);
        }
        vh.tv_title.setText(item.getSubject());
        vh.tv_content.setText(item.getDescription());
        // Both the type view and the date view show the creation date.
        vh.tv_type.setText(item.getCreateDate());
        vh.tv_date.setText(item.getCreateDate());

        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition is read at tap time, so the reported index follows the
                    // row's current place instead of the position it was bound at.
                    int pos = vh.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(vh.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The five fields are bound by xUtils from their ViewInject ids during construction.
     */
    private static class MsgViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_title)
        TextView tv_title;

        @ViewInject(R.id.tv_content)
        TextView tv_content;

        @ViewInject(R.id.tv_type)
        TextView tv_type;

        @ViewInject(R.id.tv_date)
        TextView tv_date;

        @ViewInject(R.id.iv_title)
        ImageView iv_title;

        public MsgViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

    }

    /**
     * Receives the tapped row view and its current layout position.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
