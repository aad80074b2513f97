/*
 * Runs the chat between the worker, master_1001, and customers, merchant_ followed by an id,
 * through the realtime Wilddog tree and the app's local chat DB. Tests write room membership under
 * members and lines under messages directly, then watch the message list's rows, the chat screen
 * and the DB react. Each test starts from an emptied tree and emptied chat tables, so list, row
 * and message counts start at zero. Row and fragment lookups come from MessageJobTest, and the
 * worker's answers are read back from the tree and from the server's offlinePushes and files
 * lists.
 */
package com.brarovan.zajiang.jobs;

import static com.brarovan.zajiang.jobs.MessageJobTest.fragment;
import static com.brarovan.zajiang.jobs.MessageJobTest.row;
import static com.brarovan.zajiang.jobs.MessageJobTest.rows;
import static com.brarovan.zajiang.jobs.MessageJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.AppTestBase;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.httpapi.bean.ChatMsg;
import com.brarovan.zajiang.httpapi.bean.GetChatMsgList;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui_new.ChatActivity;
import com.brarovan.zajiang.ui_new.MessageListActivity;
import com.brarovan.zajiang.ui_new.fragment.MessageChatFragment;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.SyncError;
import com.wilddog.client.SyncReference;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.WilddogSync;
import com.yongchun.library.view.ImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Chat with a customer over the realtime store, kept in the local chat DB. */
public class ChatJobTest extends AppTestBase {

    /**
     * ROOM joins 301 with merchant 2001 and worker 1001, the ids that members() and the first test
     * use; ROOM3 does the same for merchant 2003.
     */
    private static final String ROOM = "301_2001_1001";
    private static final String ROOM3 = "303_2003_1001";
    /**
     * Root of the realtime tree, shared by all helpers and cleared before each test.
     */
    private final SyncReference tree = WilddogSync.getInstance().getReference();
    /**
     * Set by openChatList and read by roomRow, so roomRow only works after openChatList has run.
     */
    private MessageListActivity list;
    private RecyclerView rooms;

    @Before
    public void clearStoreAndDb() throws Exception {
        // Emptying the tree and both chat tables keeps the lines and rooms of one test out of the
        // next.
        tree.removeValue();
        AndroidApplication.mChatDb.delete(ChatMsg.class);
        AndroidApplication.mChatDb.delete(GetChatMsgList.DataBean.CommunicationVoBean.class);
    }

    @Test
    public void customerLineShowsUnreadThenTheWorkerAnswersWithTextAndPicture() throws Exception {
        // The customer is marked offline, so the worker's first text answer must also create an
        // offline push.
        tree.child("users/status/merchant_2001").setValue("offline");
        openChatList(ROOM, "2001", "李女士");

        // A line from merchant_2001 must show on the room's row with the unread point and be
        // stored unread.
        say(ROOM, "merchant_2001", "c1", "师傅明天几点到？"); // written by the customer's side
        idleUntil(() -> "师傅明天几点到？".equals(text(roomRow("李女士"), R.id.tv_content)));
        assertEquals(View.VISIBLE, roomRow("李女士").findViewById(R.id.iv_point).getVisibility());
        idleUntil(() -> stored("c1") != null);
        assertFalse(stored("c1").isRead());

        roomRow("李女士").performClick();
        ChatActivity chat = next(list, ChatActivity.class);
        RecyclerView lines = (RecyclerView) chat.findViewById(R.id.swipe_target);
        // Opening the chat shows the one line and marks it read in the DB; the unread point on the
        // list row then disappears.
        idleUntil(() -> lines.getAdapter().getItemCount() == 1 && stored("c1").isRead());
        assertEquals("师傅明天几点到？", text(row(lines, 0), R.id.tv_content));
        assertEquals(View.GONE, roomRow("李女士").findViewById(R.id.iv_point).getVisibility());

        idleUntil(() -> "张师傅".equals(roomOf(chat).getWorkerName())); // members from the server
        ((EditText) chat.findViewById(R.id.et_msg)).setText("明天上午十点");
        // The new line appears at row 0, so the chat shows the newest line first; the offline push
        // carries the worker name and the customer id 2001.
        tap(chat.findViewById(R.id.btn_send));
        idleUntil(() -> lines.getAdapter().getItemCount() == 2 && server.store.find("offlinePushes", "message", "明天上午十点") != null);
        assertEquals("明天上午十点", text(row(lines, 0), R.id.tv_content));
        JSONObject push = server.store.find("offlinePushes", "message", "明天上午十点");
        assertEquals("张师傅", push.getString("userName"));
        assertEquals("2001", push.getString("targetUserId"));
        Map<?, ?> sent = lastLine();
        assertEquals("master_1001", sent.get("sender"));
        assertEquals("张师傅", sent.get("senderName"));
        // Both the customer's line and the answer end up in the DB for the room.
        idleUntil(() -> chatRows(ROOM) == 2);

        // the customer comes online: a picture goes out with no offline push
        tree.child("users/status/merchant_2001").setValue("online");
        // Writes a 40 by 30 PNG into the cache as the file the picker will return.
        File picture = new File(chat.getCacheDir(), "door.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickPicture(chat, picture);
        idleUntil(() -> lines.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, row(lines, 0).findViewById(R.id.iv_picture).getVisibility());
        // A picture line has type 1 and, as content, the URL of the first uploaded file; with the
        // customer online no offline push is made for it.
        Map<?, ?> pictureLine = lastLine();
        assertEquals("1", pictureLine.get("type"));
        assertEquals(server.store.list("files").getJSONObject(0).getString("url"), pictureLine.get("content"));
        assertNull(server.store.find("offlinePushes", "message", pictureLine.get("content")));
        idleUntil(() -> chatRows(ROOM) == 3);
    }

    @Test
    public void linesTheWorkerSentAreNotUnread() {
        openChatList(ROOM3, "2003", "王先生");
        // A line sent as master_1001 must show without the unread point and be stored as read.
        say(ROOM3, "master_1001", "w1", "我到楼下了"); // from the worker's other device
        idleUntil(() -> "我到楼下了".equals(text(roomRow("王先生"), R.id.tv_content)));
        assertEquals(View.GONE, roomRow("王先生").findViewById(R.id.iv_point).getVisibility());
        idleUntil(() -> stored("w1") != null && stored("w1").isRead());
    }

    /** From the main screen to the chat tab of the messages, with the worker a member of the room. */
    private void openChatList(String room, String merchant, String merchantName) {
        MainActivity home = loginToMain();
        tree.child("members/" + room).setValue(members(merchant));
        home.findViewById(R.id.iv_msg).performClick();
        list = next(home, MessageListActivity.class);
        list.findViewById(R.id.tv_chat).performClick();
        rooms = rows(fragment(list, MessageChatFragment.class));
        // the worker's open rooms from the server, the closed one left out
        idleUntil(() -> rooms.getAdapter().getItemCount() == 2 && roomRow(merchantName) != null);
    }

    /** The chat list's row of the merchant, or null. */
    private View roomRow(String merchantName) {
        // Scans every row and returns the first whose name matches.
        for (int i = 0; i < rooms.getAdapter().getItemCount(); i++) {
            if (merchantName.equals(text(row(rooms, i), R.id.tv_name))) {
                return row(rooms, i);
            }
        }
        return null;
    }

    private void say(String room, String sender, String id, String text) {
        // Builds a text line of type 0 stamped with the current time and pushes it under messages
        // with a generated key, as any other client of the tree would.
        Map<String, Object> line = new HashMap<>();
        line.put("content", text);
        line.put("id", id);
        line.put("roomId", room);
        line.put("sender", sender);
        line.put("time", System.currentTimeMillis());
        line.put("type", "0");
        tree.child("messages").push().setValue(line);
    }

    /** "More", then "picture": the picker's answer is the file. */
    private void pickPicture(ChatActivity chat, File file) throws InterruptedException {
        chat.findViewById(R.id.iv_more).performClick();
        Thread.sleep(400); // xUtils drops a click that follows another within 300 ms
        chat.findViewById(R.id.tv1).performClick();
        Intent pick;
        do { // the queue of started screens is shared: skip the earlier ones
            pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        } while (!ImageSelectorActivity.class.getName().equals(pick.getComponent().getClassName()));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(file.getPath());
        // Returns the chosen file paths under outputList as the picker's OK result to the chat
        // screen.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("outputList", chosen));
    }

    private static Map<String, Object> members(String merchant) {
        Map<String, Object> m = new HashMap<>();
        // Both the worker and the merchant are marked members with the value 1.
        m.put("master_1001", "1");
        m.put("merchant_" + merchant, "1");
        return m;
    }

    /**
     * Reads the chat screen's private bean field by reflection; a missing or renamed field fails
     * the test as an AssertionError.
     */
    static GetChatMsgList.DataBean.CommunicationVoBean roomOf(ChatActivity chat) {
        try {
            java.lang.reflect.Field f = ChatActivity.class.getDeclaredField("bean");
            f.setAccessible(true);
            return (GetChatMsgList.DataBean.CommunicationVoBean) f.get(chat);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Null when no line with that id is stored; the checked exception is wrapped so the method can
     * be called inside idleUntil lambdas.
     */
    private ChatMsg stored(String id) {
        try {
            return AndroidApplication.mChatDb.findById(ChatMsg.class, id);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Counts the stored lines of one room, wrapping failures as in stored.
     */
    private long chatRows(String room) {
        try {
            return AndroidApplication.mChatDb.selector(ChatMsg.class).where("roomId", "=", room).count();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The last line written under messages, read once from the store. */
    private Map<?, ?> lastLine() {
        // A list is used because the listener fills it from another call; idleUntil waits until
        // the one-shot read has delivered.
        List<Object> last = new ArrayList<>();
        tree.child("messages").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    // Each child is inserted at index 0, so after the loop the first element is
                    // the last child in the snapshot's order.
                    last.add(0, child.getValue());
                }
            }

            @Override
            public void onCancelled(SyncError error) {
            }
        });
        idleUntil(() -> !last.isEmpty());
        // The line must come back as a map of its fields before it is cast.
        assertTrue(last.get(0) instanceof Map);
        return (Map<?, ?>) last.get(0);
    }
}
