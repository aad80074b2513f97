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
import com.brarovan.zajiang.base.AppSession;
import com.brarovan.zajiang.httpapi.bean.ChatMsg;
import com.brarovan.zajiang.httpapi.bean.GetChatMsgList;
import com.brarovan.zajiang.ui.view.RecyclerViewItemListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MsgChatAdapter extends RecyclerView.Adapter<MsgChatAdapter.MyViewHolder> {
    private List<GetChatMsgList.DataBean.CommunicationVoBean> mData = new ArrayList<>();
    private RecyclerViewItemListener itemListener;
    private Context context;

    public MsgChatAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_msg_chat, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final GetChatMsgList.DataBean.CommunicationVoBean item = mData.get(position);
        Glide.with(context)
                .load(item.getMerchantHeadUrl())
                .placeholder(R.mipmap.icon_defult_zz)
                .into(holder.civAvatar);
        holder.tvName.setText(item.getMerchantName());
        if (item.getContentVoList() != null && item.getContentVoList().size() > 0) {
            if ("1".equals(((ChatMsg) item.getContentVoList().get(0)).getType())) {
                holder.tvContent.setText("图片...");
            } else {
                holder.tvContent.setText(((ChatMsg) item.getContentVoList().get(0)).getContent());
            }
            holder.ivPoint.setVisibility(((ChatMsg) item.getContentVoList().get(0)).isRead() ? View.GONE : View.VISIBLE);
        } else {
            holder.tvContent.setText("");
            holder.ivPoint.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getContentVoList() != null && item.getContentVoList().size() > 0) {
                    if (item.getContentVoList().get(0) != null)
                        ((ChatMsg) item.getContentVoList().get(0)).setRead(true);
                }
                MsgChatAdapter.this.notifyDataSetChanged();
                if (itemListener != null)
                    itemListener.itemClick(position, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * 清空数据
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * 添加新数据
     */
    public void add(List<GetChatMsgList.DataBean.CommunicationVoBean> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 更新数据
     * 只保留进行中的会话：未读 > 已读
     */
    public void refresh(List<GetChatMsgList.DataBean.CommunicationVoBean> data) {
        List<GetChatMsgList.DataBean.CommunicationVoBean> newData = new ArrayList<>();
        for (GetChatMsgList.DataBean.CommunicationVoBean bean : data) {
            if (bean.getContentVoList() != null && bean.getContentVoList().size() > 0 && !((ChatMsg) bean.getContentVoList().get(0)).isRead()) {
                if (AppSession.CHAT_STATE.equals(bean.getState()))
                    newData.add(bean);
            }
        }
        for (GetChatMsgList.DataBean.CommunicationVoBean bean : data) {
            if (AppSession.CHAT_STATE.equals(bean.getState())) {
                if (bean.getContentVoList() != null && bean.getContentVoList().size() > 0) {
                    if (((ChatMsg) bean.getContentVoList().get(0)).isRead()) {
                        if (AppSession.CHAT_STATE.equals(bean.getState()))
                            newData.add(bean);
                    }
                } else {
                    if (AppSession.CHAT_STATE.equals(bean.getState()))
                        newData.add(bean);
                }
            }
        }
        mData = newData;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.civ_avatar)
        CircleImageView civAvatar;
        @ViewInject(R.id.tv_name)
        TextView tvName;
        @ViewInject(R.id.tv_content)
        TextView tvContent;
        @ViewInject(R.id.iv_point)
        ImageView ivPoint;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    public List<GetChatMsgList.DataBean.CommunicationVoBean> getData() {
        return mData;
    }

    public void setItemListener(RecyclerViewItemListener listener) {
        itemListener = listener;
    }
}
