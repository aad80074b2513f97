/*
 * ListView adapter for an invitation history with at most two rows: one for entries awaiting
 * review (data1) and one for reviewed entries (data2). Each row shows a count label with the
 * number in red and an inner grid of invitees built by GridViewAdapter. Flag 0 shows a phone icon
 * in each cell, and grid taps pass that entry's contact phone to listener.call; flag 1 hides the
 * icon and removes the tap handler. The row count comes from which lists are non-empty, and
 * setData replaces each list only when the new value is non-null.
 */
package com.brarovan.zajiang.ui.activities.m9.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.m9.resp.GetUserInvitedListData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InviteHisAdapter extends BaseAdapter {

    private Context context;

    /**
     * data1 holds entries awaiting review (grid flag 0) and data2 reviewed ones (flag 1). Neither
     * is ever null: the constructor creates both and setData skips nulls.
     */
    private List<GetUserInvitedListData.ResponseDataBean.AuditBean> data1;
    private List<GetUserInvitedListData.ResponseDataBean.AuditBean> data2;

    public InviteHisAdapter(Context context) {
        this.context = context;
        data1 = new ArrayList<>();
        data2 = new ArrayList<>();
    }


    public InviteHisAdapterListener listener;

    public void setListener(InviteHisAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // For example, data1 empty and data2 with 3 entries gives 1 row, and getView then renders
        // data2 at position 0.
        int count = 0;
        if (data1.size() > 0) {
            count++;
        }
        if (data2.size() > 0) {
            count++;
        }

        return count;
    }

    @Override
    public GetUserInvitedListData.ResponseDataBean.AuditBean getItem(int position) {


        // Returns the data1 entry at this index, or null past its end or when it is empty. Rows
        // are not mapped to entries, so this does not describe what the row at position shows.
        return data1 == null || data1.size() == 0 ? null : position < data1.size() ? data1.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The holder is stored as the tag, so recycled rows reuse their injected views.
        if (convertView == null) {


            convertView = LayoutInflater.from(context).inflate(R.layout.m9_adapter_invite_his, parent, false);

            ViewHolder vh = new ViewHolder(convertView);

            convertView.setTag(vh);
        }

        ViewHolder vh = (ViewHolder) convertView.getTag();

        // Row 0 belongs to data1 whenever data1 has entries; otherwise data2 takes row 0 in the
        // else branch.
        if (data1.size() > 0 && position == 0) {
            // For 3 entries the count is "3个", and the span from 4 to 6 colours exactly those two
            // characters after the four-character prefix.
            String count = data1.size() + "个";
            SpannableString ss = new SpannableString("即将得到".concat(count).concat("金包"));
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ef3528")), 4, count.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.text.setText(ss);

            vh.gridView.setAdapter(new GridViewAdapter(data1, 0));

            /**
             * 待审核
             */
            vh.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Here position is the grid cell index, which hides the row position, and it
                    // indexes data1 directly. Cells with an empty contact phone do nothing.
                    if (listener != null && !TextUtils.isEmpty(data1.get(position).getContacePhone())) {
                        listener.call(data1.get(position).getContacePhone());
                    }
                }
            });

            // Visibility is set in both branches because a recycled row can go from the data1
            // layout to the data2 layout.
            vh.layout.setVisibility(View.VISIBLE);

        } else if (data2.size() > 0 && position == (data1.size() == 0 ? 0 : 1)) {
            // The prefix here is three characters, so for 12 entries the span from 3 to 6 covers
            // "12个".
            String count = data2.size() + "个";
            SpannableString ss = new SpannableString("已得到".concat(count).concat("金包"));
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ef3528")), 3, count.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.text.setText(ss);

            vh.gridView.setAdapter(new GridViewAdapter(data2, 1));
            // Clears any handler left over from a recycled data1 row, so reviewed cells cannot
            // trigger a call.
            vh.gridView.setOnItemClickListener(null);

            vh.layout.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setData(List<GetUserInvitedListData.ResponseDataBean.AuditBean> data1, List<GetUserInvitedListData.ResponseDataBean.AuditBean> data2) {
        if (data1 != null) {
            this.data1 = data1;
        }
        if (data2 != null) {
            this.data2 = data2;
        }
        // Refreshes even when both arguments are null, which simply redraws the current lists.
        notifyDataSetChanged();
    }

    class ViewHolder {
        @ViewInject(R.id.text)
        TextView text;
        @ViewInject(R.id.grid_view)
        GridView gridView;
        @ViewInject(R.id.layout)
        RelativeLayout layout;

        ViewHolder(View v) {
            x.view().inject(this, v);
        }

    }

    /**
     * Keeps a reference to the outer adapter's list rather than a copy, and uses the outer context
     * to inflate cells and load images.
     */
    private class GridViewAdapter extends BaseAdapter {

        private List<GetUserInvitedListData.ResponseDataBean.AuditBean> list;

        /**
         * 0 待审核
         * 1 已审核
         */
        private int flag;

        public GridViewAdapter(List<GetUserInvitedListData.ResponseDataBean.AuditBean> list, int flag) {
            this.list = list;
            this.flag = flag;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Cells are identified only by position; the item lookup is not used.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh;

            if (convertView == null) {
                convertView = LayoutInflater.from(InviteHisAdapter.this.context).inflate(R.layout.m9_adapter_invite_his_grid, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.tvName.setText(list.get(position).getTruename());

            // Only the awaiting-review grid (flag 0) shows the phone icon, matching the tap
            // handler that is set only for that row.
            vh.ivTel.setVisibility(flag == 0 ? View.VISIBLE : View.GONE);

            // Glide loads the head image URL asynchronously and shows the default user image if
            // loading fails.
            Glide.with(InviteHisAdapter.this.context).load(list.get(position).getHeadUrl()).error(R.mipmap.ic_default_user).into(vh.civAvatar);

            return convertView;
        }

        class ViewHolder {

            @ViewInject(R.id.iv_tel)
            ImageView ivTel;

            @ViewInject(R.id.tv_name)
            TextView tvName;

            @ViewInject(R.id.civ_avatar)
            CircleImageView civAvatar;

            ViewHolder(View v) {
                x.view().inject(this, v);
            }

        }
    }

    public interface InviteHisAdapterListener {
        /**
         * Receives the non-empty contact phone of the tapped awaiting-review invitee.
         */
        void call(String tel);
    }
}
