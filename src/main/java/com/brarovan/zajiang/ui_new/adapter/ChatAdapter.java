package com.brarovan.zajiang.ui_new.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.httpapi.bean.ChatMsg;
import com.brarovan.zajiang.utils.DateUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_SYS = 0;
    public static final int TYPE_TA = 1;
    public static final int TYPE_WO = 2;
    private Context mContext;
    private RecyclerView mRecycler;
    private List<ChatMsg> chatMsgList = new ArrayList<>();
    private String uid;

    public ChatAdapter(Context context, RecyclerView recycler) {
        mContext = context;
        mRecycler = recycler;
    }

    public void refresh(List<ChatMsg> data, String uid) {
        chatMsgList.clear();
        chatMsgList.addAll(data);
        this.uid = uid;
        notifyDataSetChanged();
    }

    public void addData(List<ChatMsg> data) {
        chatMsgList.addAll(0, data);
        notifyDataSetChanged();
    }

    public void addData(ChatMsg data) {
        chatMsgList.add(0, data);
        notifyDataSetChanged();
    }

    /**
     * Messages sent by the current user use the "wo" layout, all others the "ta" layout.
     */
    @Override
    public int getItemViewType(int position) {
        return uid.equals(chatMsgList.get(position).getSender()) ? TYPE_WO : TYPE_TA;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_TA) {
            return new TaViewHolder(inflater.inflate(R.layout.adapter_chat_ta, parent, false));
        } else if (viewType == TYPE_WO) {
            return new WoViewHolder(inflater.inflate(R.layout.adapter_chat_wo, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMsg item = chatMsgList.get(position);

        String timeFormat = "";
        try {
            long lt = new Long(item.getTime());
            timeFormat = DateUtils.format(lt, "MM月dd日 HH:mm");
        } catch (Exception e) {

        }
        // Hide the time when this message is within a minute of the previous one
        boolean isShowTime = true;
        if (position != 0) {
            ChatMsg preItem = chatMsgList.get(position - 1);
            try {
                long preTime = new Long(preItem.getTime()) / 1000;
                long time = new Long(item.getTime()) / 1000;
                if (preTime - time <= 60) {
                    isShowTime = false;
                }
            } catch (Exception e) {

            }
        }
        if (holder instanceof TaViewHolder) {
            TaViewHolder tvh = (TaViewHolder) holder;
            Glide.with(mContext).load(item.getSenderAvatar())
                    .error(R.mipmap.icon_defult_zz)
                    .crossFade()
                    .into(tvh.civAvatar);
            tvh.tvTime.setText(timeFormat);
            if (isShowTime) {
                tvh.tvTime.setVisibility(View.VISIBLE);
            } else {
                tvh.tvTime.setVisibility(View.GONE);
            }
            if ("1".equals(item.getType())) {
                Glide.with(mContext)
                        .load(item.getContent())
                        .into(tvh.ivPicture);
                tvh.tvContent.setVisibility(View.GONE);
                tvh.ivPicture.setVisibility(View.VISIBLE);
            } else {
                tvh.tvContent.setText(item.getContent());
                tvh.ivPicture.setVisibility(View.GONE);
                tvh.tvContent.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof WoViewHolder) {
            WoViewHolder wvh = (WoViewHolder) holder;
            Glide.with(mContext).load(item.getSenderAvatar())
                    .error(R.mipmap.ic_default_user)
                    .crossFade()
                    .into(wvh.civAvatar);
            wvh.tvTime.setText(timeFormat);
            if (isShowTime) {
                wvh.tvTime.setVisibility(View.VISIBLE);
            } else {
                wvh.tvTime.setVisibility(View.GONE);
            }
            if ("1".equals(item.getType())) {
                Glide.with(mContext)
                        .load(item.getContent())
                        .into(wvh.ivPicture);
                wvh.tvContent.setVisibility(View.GONE);
                wvh.ivPicture.setVisibility(View.VISIBLE);
            } else {
                wvh.tvContent.setText(item.getContent());
                wvh.ivPicture.setVisibility(View.GONE);
                wvh.tvContent.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof SysViewHolder) {
            SysViewHolder svh = (SysViewHolder) holder;
            svh.tvInfo.setText(item.getContent());
        }
    }

    @Override
    public int getItemCount() {
        return chatMsgList.size();
    }

    class SysViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_info)
        TextView tvInfo;

        public SysViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    class WoViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_time)
        TextView tvTime;
        @ViewInject(R.id.civ_avatar)
        CircleImageView civAvatar;
        @ViewInject(R.id.tv_content)
        TextView tvContent;
        @ViewInject(R.id.iv_picture)
        ImageView ivPicture;

        public WoViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    class TaViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_time)
        TextView tvTime;
        @ViewInject(R.id.civ_avatar)
        CircleImageView civAvatar;
        @ViewInject(R.id.tv_content)
        TextView tvContent;
        @ViewInject(R.id.iv_picture)
        ImageView ivPicture;

        public TaViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
