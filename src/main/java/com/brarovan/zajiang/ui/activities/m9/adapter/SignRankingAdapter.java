/*
 * Binds the sign-in ranking list to a RecyclerView. Each row shows the rank, sign count, amount
 * and name, loads the avatar with Glide (falling back to a default image), and shows a medal for
 * ranks 1 to 3. setData replaces the whole list and refreshes it. Row views are found by xUtils
 * annotation injection in the ViewHolder constructor.
 */
package com.brarovan.zajiang.ui.activities.m9.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.m9.resp.QueryUserSignRanklistData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SignRankingAdapter extends RecyclerView.Adapter<SignRankingAdapter.ViewHolder> {

    private Context context;
    private List<QueryUserSignRanklistData.DataBean.UsersSortBean> data;

    public SignRankingAdapter(Context context) {
        this.context = context;
        // Starts with an empty list, so the list shows no rows until setData is called.
        data = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.m9_adapter_sign_ranking, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QueryUserSignRanklistData.DataBean.UsersSortBean item = data.get(position);
        holder.tv_ranking.setText(item.getSort() + "");
        holder.tv_count.setText(item.getSignCount() + "");
        // intValue truncates the amount, so 12.9 is shown as 12.
        holder.tv_gold.setText(item.getAmount().intValue() + "个咋金币");
        holder.tv_name.setText(item.getTrueName());
        // The highlight depends on the row position, not on the sort value, so the top row gets
        // the app background colour whatever its rank. Other rows are set back to white because
        // recycled views may still carry the highlight.
        if (position == 0) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.app_bgcolor));
        }else {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }

        Glide.with(context).load(item.getHeadImage()).error(R.mipmap.ic_default_user).into(holder.civ_avatar);
        // The medal follows the server's sort value: 1 gold, 2 silver, 3 copper. Every other rank
        // hides the icon so that a recycled row does not keep an old medal.
        switch (item.getSort()) {
            case 1:
                holder.iv_ranking.setVisibility(View.VISIBLE);
                holder.iv_ranking.setImageResource(R.mipmap.sign_gold);
                break;
            case 2:
                holder.iv_ranking.setVisibility(View.VISIBLE);
                holder.iv_ranking.setImageResource(R.mipmap.sign_silver);
                break;
            case 3:
                holder.iv_ranking.setVisibility(View.VISIBLE);
                holder.iv_ranking.setImageResource(R.mipmap.sign_copper);
                break;
            default:
                holder.iv_ranking.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.civ_avatar) CircleImageView civ_avatar;
        @ViewInject(R.id.iv_ranking) ImageView iv_ranking;
        @ViewInject(R.id.tv_ranking) TextView tv_ranking;
        @ViewInject(R.id.tv_name) TextView tv_name;
        @ViewInject(R.id.tv_count) TextView tv_count;
        @ViewInject(R.id.tv_gold) TextView tv_gold;

        public ViewHolder(View itemView) {
            super(itemView);
            // Injection fills the annotated fields from itemView; onBindViewHolder depends on them
            // being set here.
            x.view().inject(this, itemView);
        }
    }

    public void setData(List<QueryUserSignRanklistData.DataBean.UsersSortBean> data) {
        // The caller's list is held by reference, not copied, so later changes to it appear on the
        // next refresh.
        this.data = data;
        notifyDataSetChanged();
    }
}
