/*
 * Feeds a RecyclerView with one header row followed by one row per order: position 0 is the
 * header, and position n shows mData[n-1]. The header shows the count text, its visibility and a
 * work-status image. The owning fragment supplies the context and the starting work status at
 * construction, and its autoRefresh runs when the header text is tapped. The change methods update
 * header state and redraw only row 0, while addData and clear redraw the whole list. Grab-button
 * taps on order rows go to the listener held by the base adapter.
 */
package com.brarovan.zajiang.ui.fragments.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.Orders;
import com.brarovan.zajiang.ui.fragments.GrabOrdersFragment;
import com.brarovan.zajiang.ui.view.AutoLinearLayout;
import com.brarovan.zajiang.ui.view.SuperRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GrabOrdersAdapter extends SuperRecyclerAdapter {

    /**
     * Orders behind the body rows; the list index is the adapter position minus one because of the
     * header.
     */
    private List<Orders> mData = new ArrayList<>();
    private GrabOrdersFragment mFragment;
    /**
     * Starts at -1, so the header formats -1 until changeMsgNum passes another value.
     */
    private int mNum = -1;//未接订单数
    public Context mContext;
    private boolean isWrok = false;
    private int tvMsgVisible = View.VISIBLE;

    public GrabOrdersAdapter(GrabOrdersFragment fragment) {
        mFragment = fragment;
        // Read once here; after this the header follows only changeStatus.
        isWrok = mFragment.getStartWrok();//当前工作状态
        mContext = mFragment.getContext();
    }

    public void addData(List<Orders> data) {
        // Null or empty lists are ignored, so they trigger no refresh.
        if (data != null && data.size() > 0) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 gets type -1 for the header and every other row gets 0, the same values as the
        // base adapter's HEAD and BODY constants.
        return position == 0 ? -1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type -1 inflates the header layout; any other type inflates the order row layout.
        return viewType == -1 ? new HeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_fragment_grab_head, parent, false))
                : new BodyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_fragment_grab_body, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (position == 0) {
            HeadViewHolder vh = (HeadViewHolder) holder;
            // The count is formatted into new_msg_format, and the click listener below is attached
            // again on every bind.
            vh.tv_new.setText(mContext.getString(R.string.new_msg_format,mNum));
            vh.tv_new.setVisibility(tvMsgVisible);
            vh.civ_status.setImageResource(isWrok?R.mipmap.start_work:R.mipmap.knock_off);
            vh.tv_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFragment.autoRefresh();
                }
            });
        } else {
            final BodyViewHolder vh = (BodyViewHolder) holder;
            // The header shifts every order down by one, so position 3 reads mData.get(2), the
            // third order.
            final Orders orders = mData.get(position - 1);
            initData(vh,orders);
            initListener(vh,orders,position);
        }
    }

    public void changeMsgNum(int newNum) {
        // Passing the current value does nothing, so the header is not redrawn needlessly.
        if (newNum != mNum){
            mNum = newNum;
            notifyItemChanged(0);
        }
    }

    public void changeMsgVisible(int visible) {
        if (tvMsgVisible != visible){
            tvMsgVisible = visible;
            notifyItemChanged(0);
        }
    }

    public void changeStatus(boolean status) {
        if (isWrok != status){
            isWrok = status;
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still shows one row.
        return mData.size() + 1;
    }

    private static class BodyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_title)
        TextView tv_title;
        @ViewInject(R.id.tv_price)
        TextView tv_price;
        @ViewInject(R.id.ll_label)
        AutoLinearLayout ll_label;
        @ViewInject(R.id.tv_addr)
        TextView tv_addr;
        @ViewInject(R.id.tv_time)
        TextView tv_time;
        @ViewInject(R.id.tv_remark)
        TextView tv_remark;
        @ViewInject(R.id.tv_date)
        TextView tv_date;

        @ViewInject(R.id.btn_grab)
        Button btn_grab;

        public BodyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    private static class HeadViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_new)
        TextView tv_new;
        @ViewInject(R.id.civ_status)
        ImageView civ_status;

        public HeadViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    /**
     * The title comes from the first goods entry, so each order is expected to hold at least one
     * goods item. The price is the amount's toString placed into currency__format.
     */
    private void initData(BodyViewHolder vh, Orders orders){
        vh.tv_price.setText(mContext.getString(R.string.currency__format,orders.getAmount().toString()));
        vh.tv_title.setText(orders.getOrderGoods().get(0).getGoodsName());
        vh.tv_addr.setText(orders.getStreetInfo());
        if (orders.getRemark() == null || orders.getRemark().isEmpty()){
            vh.tv_remark.setVisibility(View.GONE);
        } else {
            // recycled holders may have been hidden before
            vh.tv_remark.setVisibility(View.VISIBLE);
        }
        vh.tv_remark.setText(orders.getRemark());
        vh.tv_date.setText(orders.getPlandodate());
        // 添加 标签
        vh.ll_label.removeAllViews();
        // Old label views are removed first, so a recycled row never keeps the labels of an
        // earlier order. The category name is split on commas, so "a,b" gives two label views.
        String label = orders.getCateName();
        if (label != null && !TextUtils.isEmpty(label)){
            String[] split = label.split(",");
            for (int i = 0; i < split.length ; i++){
                TextView textView = new TextView(mContext);
                textView.setBackgroundResource(R.drawable.orders_label_bg);
                textView.setText(split[i]);
                textView.setTextColor(mContext.getResources().getColor(R.color.whitecolor));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                // Margins and padding are raw pixel values, not dp.
                lp.topMargin = 6;
                lp.leftMargin = 6;
                textView.setLayoutParams(lp);
                textView.setPadding(16,8,16,8);
                vh.ll_label.addView(textView);
            }
        }
    }

    /**
     * The click is bound only if a listener is set at bind time. The position passed on is the
     * adapter position, which includes the header offset, not the index in mData.
     */
    private void initListener(BodyViewHolder vh, final Orders orders, final int position){
        if (mItemListener != null) {
            vh.btn_grab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemListener.itemClick(position,orders);
                }
            });
        }
    }

}
