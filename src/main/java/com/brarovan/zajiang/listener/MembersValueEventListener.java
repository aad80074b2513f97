/*
 * Reacts to Wilddog value events for the signed-in worker's conversations and keeps a shared
 * in-memory list of conversation beans in step with the server. When the snapshot has a value,
 * initRoomList fetches the room list over HTTP. For each room with at least two members it fills
 * or updates a bean, attaches a per-room MessageValueEventListener, saves the bean to the local
 * xUtils database on a pool thread, and then posts the whole list on EventBus. An empty snapshot
 * or a cancellation posts the current list unchanged together with a zero unread count. The static
 * getDbData loads cached conversations on a worker thread and delivers them through a Handler.
 */
package com.brarovan.zajiang.listener;

import android.os.Handler;
import android.os.Message;

import com.wilddog.client.DataSnapshot;
import com.wilddog.client.Query;
import com.wilddog.client.SyncError;
import com.wilddog.client.SyncReference;
import com.wilddog.client.ValueEventListener;
import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.base.AppSession;
import com.brarovan.zajiang.bean.RoomListInfo;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.httpapi.CommonService;
import com.brarovan.zajiang.httpapi.bean.ChatMsg;
import com.brarovan.zajiang.httpapi.bean.GetChatMsgList;
import com.brarovan.zajiang.ui.eventbus.ReadNumBean;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.brarovan.zajiang.utils.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.helper.StringUtil;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class MembersValueEventListener implements ValueEventListener {

    private SyncReference mWilddogRef;
    /**
     * Static and overwritten by every constructor, so getDbData works only after at least one
     * instance has been created.
     */
    private static DbManager mChatDb;
    /**
     * Conversation list that goes out on EventBus. initRoomList adds rooms it has not seen before
     * and updates existing entries in place, matching on roomId.
     */
    private List<GetChatMsgList.DataBean.CommunicationVoBean> data = new ArrayList<>();
    /**
     * Scratch reference to the bean being filled in initRoomList's loop; after the loop it holds
     * the last room processed.
     */
    private GetChatMsgList.DataBean.CommunicationVoBean bean = null;
    private String userId;
    /**
     * Maps a room id to its attached message listener so initMessages can detach the old listener
     * before attaching a new one.
     */
    private Map<String, MessageValueEventListener> messageListeners = new HashMap<>();

    public MembersValueEventListener(SyncReference mWilddogRef, DbManager db, String userId) {
        this.mWilddogRef = mWilddogRef;
        mChatDb = db;
        this.userId = userId;
    }

    public List<GetChatMsgList.DataBean.CommunicationVoBean> getData() {
        return data;
    }

    public void setData(List<GetChatMsgList.DataBean.CommunicationVoBean> data) {
        this.data = data;
    }

    /**
     * Selects cached conversations whose worker equals the stored userId and whose state equals
     * AppSession.CHAT_STATE. It attaches each room's stored messages in descending time order and
     * sends the list as message.obj on the handler's thread. On a DbException nothing is sent.
     */
    public static void getDbData(final Handler handler) {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<GetChatMsgList.DataBean.CommunicationVoBean> data = new ArrayList<>();
                try {
                    data = mChatDb.selector(GetChatMsgList.DataBean.CommunicationVoBean.class)
                            .where("worker", "=", (SingleSharedPrefrences.getSharedPrefrencesHelper(AndroidApplication.getInstance()).getString("userId")))
                            .and("state", "=", AppSession.CHAT_STATE)
                            .findAll();
                    if (data != null && data.size() > 0) {
                        for (GetChatMsgList.DataBean.CommunicationVoBean bean : data) {
                            // Only the loaded copies are relabeled; nothing is written back to the
                            // database here.
                            bean.setState("none");
                            List<ChatMsg> chatMsgs = mChatDb.selector(ChatMsg.class)
                                    .where("roomId", "=", bean.getRoomId())
                                    .orderBy("time", true)
                                    .findAll();
                            if (chatMsgs != null && chatMsgs.size() > 0) {
                                bean.setContentVoList(chatMsgs);
                            }
                        }
                    } else {
                        // A query with no rows still sends a message, so a successful run always
                        // hands the handler a non-null list.
                        data = new ArrayList<>();
                    }
                    Message message = handler.obtainMessage();
                    message.obj = data;
                    handler.sendMessage(message);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.getValue() != null) {
            initRoomList();
        } else {
            // No value means no rooms to refresh, so listeners get the current list and an unread
            // count of zero.
            EventBus.getDefault().post(data);
            EventBus.getDefault().post(new ReadNumBean(0));

        }
    }

    @Override
    public void onCancelled(SyncError syncError) {
        EventBus.getDefault().post(data);
        EventBus.getDefault().post(new ReadNumBean(0));
    }

    /**
     * Each call replaces the room's message listener, so a room has one listener at a time.
     */
    private void initMessages(GetChatMsgList.DataBean.CommunicationVoBean bean1) {
        // Matches every message whose roomId child equals this room's id.
        Query query = mWilddogRef.child("messages").orderByChild("roomId").equalTo(bean1.getRoomId());
        if (messageListeners.containsKey(bean1.getRoomId())) {
            // Without this removal, each room-list refresh would stack another listener on the
            // same query and every message change would be handled several times.
            query.removeEventListener(messageListeners.get(bean1.getRoomId()));
        }
        MessageValueEventListener listener = new MessageValueEventListener(bean1, mChatDb);
        messageListeners.put(bean1.getRoomId(), listener);
        query.addValueEventListener(listener);
    }

    private void initRoomList() {
        Map map = new HashMap<>();
        // Long.parseLong throws NumberFormatException if userId is null or not numeric, and it
        // does so before any request is sent.
        map.put("userId", Long.parseLong(userId));
        CommonService.getRoomListByRoomId(map, new XCallback<String, RoomListInfo>(this) {
            @Override
            public RoomListInfo prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, RoomListInfo.class);
            }

            @Override
            public void onSuccess(RoomListInfo response) {
                if (response != null && response.getResponseData() != null) {
                    for (RoomListInfo.ResponseDataBean responseDataBean : response.getResponseData()) {
                        // Rooms with fewer than two members are skipped because members 0 and 1
                        // are read below as merchant and worker.
                        if (responseDataBean.getMemberList() != null && responseDataBean.getMemberList() != null && responseDataBean.getMemberList().size() > 1) {
                            List<RoomListInfo.ResponseDataBean.MemberListBean> list = responseDataBean.getMemberList();
                            boolean isHave = false;
                            // Reuses the existing bean for this room id so its loaded messages and
                            // read flags survive the refresh.
                            for (GetChatMsgList.DataBean.CommunicationVoBean bean1 : data) {
                                if (bean1.getRoomId().equals(responseDataBean.getId())) {
                                    MembersValueEventListener.this.bean = bean1;
                                    isHave = true;
                                    break;
                                }
                            }
                            if (!isHave) {
                                MembersValueEventListener.this.bean = new GetChatMsgList.DataBean.CommunicationVoBean();
                            }

                            MembersValueEventListener.this.bean.setMerchantHeadUrl("" + list.get(0).getHeadUrl());
                            // Display name prefers trueName and falls back to name when trueName
                            // is blank.
                            MembersValueEventListener.this.bean.setMerchantName(StringUtil.isBlank(list.get(0).getTrueName()) ? (list.get(0).getName() + "") : list.get(0).getTrueName());
                            MembersValueEventListener.this.bean.setWorkerHeadUrl("" + list.get(1).getHeadUrl());
                            MembersValueEventListener.this.bean.setWorkerName(StringUtil.isBlank(list.get(1).getTrueName()) ? (list.get(1).getName() + "") : list.get(1).getTrueName());
                            MembersValueEventListener.this.bean.setState(responseDataBean.getState());
                            MembersValueEventListener.this.bean.setRoomId(responseDataBean.getId());
                            MembersValueEventListener.this.bean.setCreateTime(responseDataBean.getCreateDate());
                            MembersValueEventListener.this.bean.setCallForBidsId(responseDataBean.getOrderId());
                            MembersValueEventListener.this.bean.setMerchant(responseDataBean.getMerchantId());
                            MembersValueEventListener.this.bean.setWorker(responseDataBean.getMasterId());
                            // For example, merchant 42 gives "merchant_42".
                            // MessageValueEventListener compares senders with workerMaster, built
                            // the same way with "master_", to mark the worker's own messages as
                            // read.
                            MembersValueEventListener.this.bean.setMerchantMaster("merchant_" + MembersValueEventListener.this.bean.getMerchant());
                            MembersValueEventListener.this.bean.setWorkerMaster("master_" + MembersValueEventListener.this.bean.getWorker());
                            initMessages(MembersValueEventListener.this.bean);
                            // A final local is needed because the field is reassigned on the next
                            // iteration, possibly before the pool thread runs the save.
                            final GetChatMsgList.DataBean.CommunicationVoBean beanToSave = MembersValueEventListener.this.bean;
                            ThreadPoolUtil.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        mChatDb.saveOrUpdate(beanToSave);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Only new beans are appended; reused ones were already updated in
                            // place in the list.
                            if (!isHave) {
                                data.add(MembersValueEventListener.this.bean);
                            }
                        }
                    }
                    // Posted once after the loop, even when no room qualified.
                    EventBus.getDefault().post(data);
                }
            }
        });
    }
}
