package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in server: the worker's system messages (seed key "messages": id, userId,
 * role, type, rid, subject, description, content, createDate, state "readed" once read) and the
 * chat rooms (seed key "chatRooms": id "bids_merchant_worker", state, createDate, orderId,
 * merchantId, masterId and the merchant's name, trueName, headUrl). The chat lines themselves go
 * through the realtime store, not through here; offline pushes are kept in "offlinePushes". The
 * chat's pictures are looked up by id among the uploaded files (/sfile/getById).
 */
class MessageRoutes {

    static final String READ = "readed";
    static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        Store st = s.store;

        // Newest first, by page (currPage zero-based).
        s.route("/userMessage/json/getMessagePage", req -> {
            if (st.user(req.get("userId")) == null) {
                return StubServer.fail("401", "用户不存在");
            }
            List<JSONObject> mine = messagesOf(st, req.get("userId"), req.get("role", "worker"));
            int page = Math.max(0, req.getInt("currPage", 0));
            int size = Math.max(1, req.getInt("pageSize", PAGE_SIZE));
            JSONArray rows = new JSONArray();
            for (int i = page * size; i < mine.size() && i < (page + 1) * size; i++) {
                JSONObject m = mine.get(i);
                JSONObject row = new JSONObject(true);
                for (String key : new String[]{"id", "subject", "description", "createDate", "state"}) {
                    row.put(key, m.get(key));
                }
                rows.add(row);
            }
            JSONObject out = StubServer.ok(rows);
            out.put("currPage", page);
            out.put("pageSize", size);
            out.put("total", mine.size());
            return out;
        });

        s.route("/userMessage/json/getMessageById", req -> {
            JSONObject m = st.find("messages", "id", req.get("id"));
            if (m == null) {
                return StubServer.fail("404", "消息不存在");
            }
            JSONObject detail = new JSONObject(true);
            for (String key : new String[]{"id", "type", "rid", "subject", "content", "createDate", "state"}) {
                detail.put(key, m.get(key));
            }
            return StubServer.ok(detail);
        });

        // idList: a JSON array of message ids, each marked read.
        s.route("/userMessage/json/changeMessageState", req -> {
            JSONArray ids;
            try {
                ids = JSON.parseArray(req.get("idList"));
            } catch (Exception e) {
                ids = null;
            }
            if (ids == null || ids.isEmpty()) {
                return StubServer.fail("400", "未选择消息");
            }
            int changed = 0;
            synchronized (st) {
                for (Object id : ids) {
                    JSONObject m = st.find("messages", "id", id);
                    if (m != null && !READ.equals(m.getString("state"))) {
                        m.put("state", READ);
                        changed++;
                    }
                }
            }
            return StubServer.ok(changed);
        });

        // The unread count of the main screen (the app sends the id as "userid").
        s.route("/userMessage/json/getNoneMessageNumByUserId", req -> {
            String userId = req.get("userid", req.get("userId"));
            if (st.user(userId) == null) {
                return StubServer.fail("401", "用户不存在");
            }
            int unread = 0;
            for (JSONObject m : messagesOf(st, userId, req.get("role", "worker"))) {
                if (!READ.equals(m.getString("state"))) {
                    unread++;
                }
            }
            return StubServer.ok(unread);
        });

        // The rooms the user is a member of, as worker or as merchant.
        s.route("/wilddogMember/json/getRoomListByUserId", req -> {
            String userId = req.get("userId");
            if (userId == null || userId.isEmpty()) {
                return StubServer.fail("400", "缺少用户");
            }
            JSONArray rooms = new JSONArray();
            synchronized (st) {
                for (Object o : st.list("chatRooms")) {
                    JSONObject room = (JSONObject) o;
                    if (userId.equals(room.getString("masterId")) || userId.equals(room.getString("merchantId"))) {
                        rooms.add(room(st, room));
                    }
                }
            }
            return StubServer.ok(rooms);
        });

        s.route("/wilddogRoom/json/getRoomByRoomId", req -> {
            JSONObject room = st.find("chatRooms", "id", req.get("id"));
            if (room == null) {
                room = QuoteRoutes.chatRoom(st, req.get("id"));
            }
            if (room == null) {
                return StubServer.fail("404", "房间不存在");
            }
            return StubServer.ok(room(st, room));
        });

        // Told when the other side of a chat is offline: kept and logged as the push gateway would.
        s.route("/wilddogMember/json/offLingMessagePush", req -> {
            if (req.get("message", "").trim().isEmpty() || req.get("targetUserId", "").isEmpty()) {
                return StubServer.fail("400", "推送内容不完整");
            }
            JSONObject push = new JSONObject(true);
            push.put("id", st.nextId());
            for (String key : new String[]{"userName", "message", "targetUserId", "targetUserRole"}) {
                push.put(key, req.get(key));
            }
            st.list("offlinePushes").add(push);
            StubServer.log("offline push to " + req.get("targetUserRole") + " " + req.get("targetUserId")
                    + ": " + req.get("message"));
            return StubServer.ok(push.getLong("id"));
        });

        // A file stored by /common/file/upload (ProfileRoutes keeps them in "files"), under "data".
        s.route("/sfile/getById", req -> {
            JSONObject file = st.find("files", "id", req.get("id"));
            if (file == null) {
                return StubServer.fail("404", "文件不存在");
            }
            JSONObject out = StubServer.ok(null);
            out.put("data", file);
            return out;
        });
    }

    /** The user's messages for the role, newest first. */
    private static List<JSONObject> messagesOf(Store st, String userId, String role) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.filter("messages", "userId", userId)) {
            JSONObject m = (JSONObject) o;
            if (role.equals(m.getString("role"))) {
                out.add(m);
            }
        }
        out.sort((a, b) -> {
            int byDate = b.getString("createDate").compareTo(a.getString("createDate"));
            return byDate != 0 ? byDate : Long.compare(b.getLongValue("id"), a.getLongValue("id"));
        });
        return out;
    }

    /** A room as the app reads it: member 0 the merchant, member 1 the worker. */
    private static JSONObject room(Store st, JSONObject room) {
        JSONObject out = new JSONObject(true);
        for (String key : new String[]{"id", "state", "createDate", "orderId", "merchantId", "masterId"}) {
            out.put(key, room.get(key));
        }
        JSONArray members = new JSONArray();
        JSONObject merchant = new JSONObject(true);
        merchant.put("name", room.getString("merchantName"));
        merchant.put("trueName", room.getString("merchantTrueName"));
        merchant.put("headUrl", room.getString("merchantHeadUrl"));
        members.add(merchant);
        JSONObject user = st.user(room.get("masterId"));
        JSONObject worker = new JSONObject(true);
        worker.put("name", user == null ? null : user.getString("userName"));
        worker.put("trueName", user == null ? null : user.getString("trueName"));
        worker.put("headUrl", user == null ? null : user.getString("headUrl"));
        members.add(worker);
        out.put("memberList", members);
        return out;
    }
}
