/*
 * Single-row RecyclerView adapter that draws one fixed block of eight tappable entries and turns
 * taps on them into numeric action codes for a listener. On each bind it reads the global
 * AndroidApplication.userAuthCode to decide whether ll0 is shown. It also attaches itself as the
 * click listener of all eight views. onClick maps the tapped view's id to a code from 0 to 7 and
 * forwards it with a null payload; changeUserAuthCode forces a rebind after the auth code changes.
 */
package com.brarovan.zajiang.ui.activities.m9.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.view.RecyclerViewItemListener;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeBottomAdapter extends RecyclerView.Adapter<HomeBottomAdapter.MyViewHolder> implements View.OnClickListener {

    private Context context;

    private RecyclerViewItemListener<Void> listener;

    public HomeBottomAdapter(Context context) {
        this.context = context;
    }

    /**
     * User 修改，Adapter 显示更新
     */

    public void changeUserAuthCode() {
        // The adapter keeps no copy of the auth code, so a full rebind is enough for
        // onBindViewHolder to read the new global value.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.m9_adapter_home, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // For example, a code of 2 or 3 shows ll0, while 0, 1 or any other value hides it with
        // GONE, so it takes no space.
        switch (AndroidApplication.userAuthCode) {
            case 2:
            case 3:
                holder.ll0.setVisibility(View.VISIBLE);
                break;
            default:
                holder.ll0.setVisibility(View.GONE);
                break;
        }

        // Listeners are set again on every bind; this repeats harmlessly because the same adapter
        // instance handles every view.
        holder.iv_sign.setOnClickListener(this);
        holder.iv_gift.setOnClickListener(this);
        holder.iv_new.setOnClickListener(this);
        holder.iv_card.setOnClickListener(this);
        holder.rl1.setOnClickListener(this);
        holder.rl2.setOnClickListener(this);
        holder.rl3.setOnClickListener(this);
        holder.rl0.setOnClickListener(this);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.iv_sign)
        ImageView iv_sign;
        @ViewInject(R.id.iv_gift)
        ImageView iv_gift;
        @ViewInject(R.id.iv_new)
        ImageView iv_new;
        @ViewInject(R.id.iv_card)
        ImageView iv_card;

        @ViewInject(R.id.rl0)
        RelativeLayout rl0;
        @ViewInject(R.id.rl1)
        RelativeLayout rl1;
        @ViewInject(R.id.rl2)
        RelativeLayout rl2;
        @ViewInject(R.id.rl3)
        RelativeLayout rl3;

        @ViewInject(R.id.ll0)
        LinearLayout ll0;

        public MyViewHolder(View itemView) {
            super(itemView);
            // xUtils fills the @ViewInject fields by looking up each id inside itemView.
            x.view().inject(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        // The block is always exactly one row, whatever the data.
        return 1;
    }

    /**
     * 设置监听器
     */
    public void setListener(RecyclerViewItemListener<Void> listener) {
        // onClick calls this listener without a null check, so it must be set before the row can
        // be tapped.
        this.listener = listener;
    }

    /**
     * 操作
     */
    @Override
    public void onClick(View v) {
        // -1 marks an unrecognised view id. Such taps are dropped by the type > -1 check instead
        // of being forwarded.
        int type = -1;
        switch (v.getId()) {
            case R.id.rl1:
                type = 3;
                break;
            case R.id.rl2:
                type = 4;
                break;
            case R.id.rl0:
                type = 6;
                break;
            case R.id.rl3:
                type = 5;
                break;

            case R.id.iv_sign:
                type = 0;
                break;
            case R.id.iv_gift:
                type = 1;
                break;
            case R.id.iv_new:
                type = 2;
                break;
            case R.id.iv_card:
                type = 7;
                break;
            default:
                break;
        }

        if (type > -1) {
            listener.itemClick(type, null);
        }
    }
}
