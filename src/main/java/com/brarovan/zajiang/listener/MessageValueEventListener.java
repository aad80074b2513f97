/*
 * Listens to one room's message query and, on each change, rebuilds that room's whole message list
 * from the snapshot. For each message it normalizes the timestamp with getOBTime, decides the read
 * flag, and saves the message to the database on a pool thread. It then replaces the bean's
 * content list and posts the bean on EventBus. The read flag follows a fixed precedence: the
 * worker's own messages start as read, an id already in the bean's previous list takes that stored
 * flag, and isChat marks everything read.
 */
package com.brarovan.zajiang.listener;

import android.util.Log;

import com.wilddog.client.DataSnapshot;
import com.wilddog.client.SyncError;
import com.wilddog.client.ValueEventListener;
import com.brarovan.zajiang.httpapi.bean.ChatMsg;
import com.brarovan.zajiang.httpapi.bean.GetChatMsgList;
import com.brarovan.zajiang.utils.StringUtils;
import com.brarovan.zajiang.utils.ThreadPoolUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class MessageValueEventListener implements ValueEventListener {
    /**
     * Static, so the most recently constructed listener's DbManager is the one every instance
     * uses.
     */
    private static DbManager mChatDb;
    private GetChatMsgList.DataBean.CommunicationVoBean bean;
    /**
     * Set from outside through setChat; while true, every incoming message is stored as read.
     */
    private boolean isChat = false;

    public MessageValueEventListener(GetChatMsgList.DataBean.CommunicationVoBean bean, DbManager db) {
        mChatDb = db;
        this.bean = bean;
    }

    public boolean isChat() {
        return isChat;
    }

    public void setChat(boolean chat) {
        isChat = chat;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.getValue() != null) {
            Log.d("onDataChange", "onDataChange:" + dataSnapshot.getValue().toString());
            final List<ChatMsg> chatMsgs = new ArrayList<>();
            for (Iterator<DataSnapshot> iter = dataSnapshot.getChildren().iterator(); iter.hasNext(); ) {
                DataSnapshot dataSnapshot1 = iter.next();
                String content = StringUtils.getString(dataSnapshot1.child("content").getValue());
                String id = StringUtils.getString(dataSnapshot1.child("id").getValue());
                String roomId = StringUtils.getString(dataSnapshot1.child("roomId").getValue());
                String sender = StringUtils.getString(dataSnapshot1.child("sender").getValue());
                String senderAvatar = StringUtils.getString(dataSnapshot1.child("senderAvatar").getValue());
                String senderName = StringUtils.getString(dataSnapshot1.child("senderName").getValue());
                String time = StringUtils.getString(dataSnapshot1.child("time").getValue());
                String type = StringUtils.getString(dataSnapshot1.child("type").getValue());
                time = getOBTime(time);

                final ChatMsg chatMsg = new ChatMsg();
                chatMsg.setContent(content);
                chatMsg.setId(id);
                chatMsg.setRoomId(roomId);
                chatMsg.setSender(sender);
                chatMsg.setSenderAvatar(senderAvatar);
                chatMsg.setSenderName(senderName);
                chatMsg.setTime(time);
                chatMsg.setType(type);

                // workerMaster has the form "master_<workerId>", so this matches messages the
                // worker sent.
                if (sender.equals(bean.getWorkerMaster())) {
                    chatMsg.setRead(true);
                }
                // Runs after the sender check and can override it, because the previously stored
                // flag wins for any message id already known.
                if (bean.getContentVoList()!=null) {
                    for (ChatMsg chatMsg1 : bean.getContentVoList()) {
                        if (chatMsg1 != null && chatMsg1.getId().equals(chatMsg.getId())) {
                            chatMsg.setRead(chatMsg1.isRead());
                        }
                    }
                }
                // Checked last so it overrides both rules above.
                if (isChat) {
                    chatMsg.setRead(true);
                }

                // Inserting at index 0 reverses the snapshot's child order in the resulting list.
                chatMsgs.add(0, chatMsg);
                ThreadPoolUtil.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mChatDb.saveOrUpdate(chatMsg);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // Replaces the list wholesale, so the bean holds exactly the messages in this
            // snapshot.
            bean.setContentVoList(chatMsgs);
            EventBus.getDefault().post(bean);
        }
    }

    @Override
    public void onCancelled(SyncError syncError) {

    }

    /**
     * Normalizes a timestamp (possibly in scientific or decimal notation) to a 13-digit millisecond string.
     */
    public static String getOBTime(String time) {
        // Example: "1.5E12" becomes "1500000000000" through BigDecimal.toPlainString.
        if (time.contains("E")) {
            BigDecimal tbd = new BigDecimal(time);
            time = tbd.toPlainString();
        }
        // Example: "1500000000.123" becomes "1500000000123".
        if (time.contains(".")) {
            time = time.replace(".", "");
        }
        // Longer values such as 16-digit microsecond stamps are cut to their first 13 digits.
        if (time.length() > 13) {
            time = time.substring(0, 13);
        }
        // A 10-digit seconds value such as "1500000000" gets three zeros appended, which turns
        // seconds into milliseconds.
        if (time.length() < 13) {
            int len = 13 - time.length();
            for (int i = 0; i < len; i++) {
                time = time + "0";
            }
        }

        return time;
    }
}
