package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Part of the stand-in server: handing an order on, its collect-on-delivery payment, calls for
 * bids with the workers' quotes and the talk on them, the worker's evaluations and the monthly
 * record.
 * <ul>
 * <li>"reassignReasons": {no, name}, the reasons a worker may give for handing an order on.
 * A hand-on is kept in "reassigns" {id, orderId, worker, reason, remark, targetType, createTime};
 * it gives the order (list "orders") back to the pool: workerId 0, state MainRoutes.STATE_POOL.</li>
 * <li>An order collects the goods payment for the merchant when it has a "proxyamount" above 0;
 * its "proxyPay" tells whether the customer has paid it.</li>
 * <li>"bids": calls for bids with the field names of QuoteOrder.DataBean, plus "merchant" (the
 * merchant's user id). The quotes sit in the bid under "inQuoteWorkerInfo" {id, worker, quote,
 * createDate}. A worker who quoted talks with the merchant in the room
 * "bidId_merchant_worker"; its messages (ChatMsg fields) are kept in "communicationContents".
 * Reports of orders go to "reports", cancelled quotes to "quoteCancels".</li>
 * <li>"assessments": {id, userId (the worker rated), orderId, content, value (stars),
 * createTime}.</li>
 * </ul>
 */
class QuoteRoutes {

    static final String BIDS = "bids";
    static final String MATCHING = "matching";
    private static final int PAGE_SIZE = 10;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(StubServer s) {
        final Store st = s.store;

        // ---- handing an order on ----

        s.route("/orderreassign/json/getOrderReason", req -> StubServer.ok(st.list("reassignReasons")));

        s.route("/orderreassign/json/addOrderReassign", req -> {
            String reason = req.get("reason", "");
            String remark = req.get("remark", "");
            synchronized (st) {
                JSONObject order = st.find("orders", "id", req.get("orderId"));
                if (order == null) {
                    return refuse("404", "订单不存在");
                }
                long worker = order.getLongValue("workerId");
                if (worker == 0) {
                    return refuse("403", "订单不在您名下");
                }
                String state = order.getString("state");
                if (!"waitBook".equals(state) && !"waitPickUp".equals(state) && !"running".equals(state)) {
                    return refuse("301", "订单当前状态不能转派");
                }
                if (reason.isEmpty() && remark.trim().isEmpty()) {
                    return refuse("400", "请选择转派原因");
                }
                if (!reason.isEmpty()) {
                    for (String no : reason.split(";")) {
                        if (st.find("reassignReasons", "no", no) == null) {
                            return refuse("400", "转派原因无效");
                        }
                    }
                }
                JSONObject rec = new JSONObject(true);
                rec.put("id", st.nextId());
                rec.put("orderId", order.getLongValue("id"));
                rec.put("worker", worker);
                rec.put("reason", reason);
                rec.put("remark", remark);
                rec.put("targetType", req.get("targetType"));
                rec.put("createTime", now());
                st.list("reassigns").add(rec);
                order.put("workerId", 0);
                order.put("worker", 0);
                order.put("state", MainRoutes.STATE_POOL);
                return done("转派成功", null);
            }
        });

        // ---- collecting the goods payment for the merchant ----

        s.route("/orderProxyPay/json/queryByOrderId", req -> {
            JSONObject order = st.find("orders", "id", req.get("orderId"));
            if (order == null) {
                return refuse("404", "订单不存在");
            }
            JSONObject data = new JSONObject(true);
            data.put("proxy", proxyAmount(order).signum() > 0);
            data.put("proxyPay", order.getBooleanValue("proxyPay"));
            return done(null, data);
        });

        // What the customer sees on scanning the worker's payment code.
        s.route("/parts/pay/payInfo", req -> {
            JSONObject order = st.find("orders", "id", req.get("orderId"));
            if (order == null) {
                return refuse("404", "订单不存在");
            }
            if (!"proxyPay".equals(req.get("bizType")) || proxyAmount(order).signum() <= 0) {
                return refuse("400", "此订单无需代收货款");
            }
            JSONObject data = new JSONObject(true);
            data.put("orderId", order.getLongValue("id"));
            data.put("amount", proxyAmount(order));
            data.put("merchantName", order.getString("merchantName"));
            data.put("proxyPay", order.getBooleanValue("proxyPay"));
            return done(null, data);
        });

        // ---- calls for bids and quotes ----

        // The open bids that the worker has quoted on, newest first.
        s.route("/orderCallForBids/query4Page", req -> {
            String worker = req.get("worker");
            if (st.user(worker) == null) {
                return refuse("401", "用户不存在");
            }
            List<JSONObject> rows = new ArrayList<>();
            synchronized (st) {
                for (Object o : st.list(BIDS)) {
                    JSONObject bid = (JSONObject) o;
                    String state = req.get("state");
                    if ((state == null || state.equals(bid.getString("state"))) && quoteOf(bid, worker) != null) {
                        rows.add(0, view(bid, worker));
                    }
                }
            }
            return page(rows, req);
        });

        s.route("/orderCallForBids/queryById", req -> {
            JSONObject bid = st.find(BIDS, "id", req.get("id"));
            return bid == null ? refuse("404", "订单不存在") : done(null, view(bid, null));
        });

        // The bid as the worker sees it: only the worker's own quote and the room with the merchant.
        s.route("/orderCallForBids/workerqueryById", req -> {
            JSONObject bid = st.find(BIDS, "id", req.get("id"));
            if (bid == null) {
                return refuse("404", "订单不存在");
            }
            if (st.user(req.get("worker")) == null) {
                return refuse("401", "用户不存在");
            }
            return done(null, view(bid, req.get("worker")));
        });

        s.route("/workerquote/add", req -> {
            String worker = req.get("worker");
            BigDecimal quote;
            try {
                quote = new BigDecimal(req.get("quote", "").trim());
            } catch (NumberFormatException e) {
                quote = BigDecimal.ZERO;
            }
            synchronized (st) {
                JSONObject bid = st.find(BIDS, "id", req.get("callForBidsId"));
                if (bid == null) {
                    return refuse("404", "订单不存在");
                }
                if (st.user(worker) == null) {
                    return refuse("401", "用户不存在");
                }
                if (!MATCHING.equals(bid.getString("state")) || expired(bid)) {
                    return refuse("301", "报价已结束");
                }
                if (quote.signum() <= 0) {
                    return refuse("400", "请输入报价金额");
                }
                if (quoteOf(bid, worker) != null) {
                    return refuse("302", "您已报过价");
                }
                JSONObject q = new JSONObject(true);
                q.put("id", st.nextId());
                q.put("worker", Long.parseLong(worker));
                q.put("quote", quote);
                q.put("createDate", now());
                quotes(bid).add(q);
                return done("报价成功", null);
            }
        });

        s.route("/workerquote/cancelQuote", req -> {
            synchronized (st) {
                for (Object o : st.list(BIDS)) {
                    JSONObject bid = (JSONObject) o;
                    for (Object q : quotes(bid)) {
                        JSONObject quote = (JSONObject) q;
                        if (!quote.getString("id").equals(req.get("id"))) {
                            continue;
                        }
                        if (!quote.getString("worker").equals(req.get("worker"))) {
                            return refuse("403", "不能取消他人的报价");
                        }
                        if (!MATCHING.equals(bid.getString("state"))) {
                            return refuse("301", "订单已选定师傅，不能取消报价");
                        }
                        quotes(bid).remove(quote);
                        JSONObject rec = new JSONObject(true);
                        rec.putAll(quote);
                        rec.put("callForBidsId", bid.getLongValue("id"));
                        rec.put("reason", req.get("reason"));
                        rec.put("cancelTime", now());
                        st.list("quoteCancels").add(rec);
                        return done("已取消报价", null);
                    }
                }
                return refuse("404", "报价不存在");
            }
        });

        s.route("/orderReport/json/setOrderReport", req -> {
            String orderId = req.get("orderId");
            String userId = req.get("userId");
            synchronized (st) {
                if (st.find(BIDS, "id", orderId) == null && st.find("orders", "id", orderId) == null) {
                    return refuse("404", "订单不存在");
                }
                if (st.user(userId) == null) {
                    return refuse("401", "用户不存在");
                }
                if (req.get("content", "").trim().isEmpty()) {
                    return refuse("400", "请填写举报原因");
                }
                for (Object o : st.filter("reports", "orderId", orderId)) {
                    if (userId.equals(((JSONObject) o).getString("userId"))) {
                        return refuse("302", "您已举报过此订单");
                    }
                }
                JSONObject rec = new JSONObject(true);
                rec.put("id", st.nextId());
                rec.put("orderId", Long.parseLong(orderId));
                rec.put("userId", Long.parseLong(userId));
                rec.put("content", req.get("content").trim());
                rec.put("createTime", now());
                st.list("reports").add(rec);
                return done("举报成功", null);
            }
        });

        // ---- talk between a quoting worker and the merchant ----

        // The worker's rooms, one per bid quoted on, newest first.
        s.route("/communication/queryCommunication4Page", req -> {
            String worker = req.get("worker");
            if (st.user(worker) == null) {
                return refuse("401", "用户不存在");
            }
            List<JSONObject> rows = new ArrayList<>();
            synchronized (st) {
                for (Object o : st.list(BIDS)) {
                    JSONObject bid = (JSONObject) o;
                    if (quoteOf(bid, worker) != null) {
                        rows.add(0, room(st, bid, worker));
                    }
                }
            }
            return page(rows, req);
        });

        // One page of a room's messages, newest page first (page 0 holds the latest ones).
        s.route("/communication/getCommunicationContent", req -> {
            synchronized (st) {
                JSONObject room = roomById(st, req.get("roomId"));
                if (room == null) {
                    return refuse("404", "会话不存在");
                }
                JSONArray all = st.filter("communicationContents", "roomId", req.get("roomId"));
                int size = Math.max(1, req.getInt("pageSize", PAGE_SIZE));
                int end = Math.max(0, all.size() - req.getInt("currPage", 0) * size);
                room.put("contentVoList", all.subList(Math.max(0, end - size), end));
                return msgList(room, req.getInt("currPage", 0), size, all.size());
            }
        });

        // The room's messages after the given time (13-digit milliseconds), oldest first.
        s.route("/communication/getNewContents", req -> {
            synchronized (st) {
                JSONObject room = roomById(st, req.get("roomId"));
                if (room == null) {
                    return refuse("404", "会话不存在");
                }
                long after = Long.parseLong(req.get("time", "0"));
                JSONArray fresh = new JSONArray();
                for (Object o : st.filter("communicationContents", "roomId", req.get("roomId"))) {
                    if (((JSONObject) o).getLongValue("time") > after) {
                        fresh.add(o);
                    }
                }
                room.put("contentVoList", fresh);
                return msgList(room, 0, fresh.size(), fresh.size());
            }
        });

        s.route("/communication/addContent", req -> {
            synchronized (st) {
                JSONObject room = roomById(st, req.get("roomId"));
                if (room == null) {
                    return refuse("404", "会话不存在");
                }
                String sender = req.get("sender", "");
                if (!sender.equals("master_" + room.getString("worker"))
                        && !sender.equals("merchant_" + room.getString("merchant"))) {
                    return refuse("403", "不是会话成员");
                }
                if (req.get("content", "").trim().isEmpty()) {
                    return refuse("400", "消息不能为空");
                }
                JSONObject msg = new JSONObject(true);
                msg.put("id", String.valueOf(st.nextId()));
                msg.put("roomId", req.get("roomId"));
                msg.put("sender", sender);
                msg.put("senderName", req.get("senderName"));
                msg.put("senderAvatar", req.get("senderAvatar"));
                msg.put("type", req.get("type", "0"));
                msg.put("content", req.get("content"));
                // Times only grow, so "after the last one seen" never skips a message.
                JSONArray all = st.list("communicationContents");
                long last = all.isEmpty() ? 0 : all.getJSONObject(all.size() - 1).getLongValue("time");
                msg.put("time", String.valueOf(Math.max(System.currentTimeMillis(), last + 1)));
                all.add(msg);
                return done(null, msg);
            }
        });

        // ---- the worker's evaluations and monthly record ----

        s.route("/userassessment/json/getAssessmentByUserId", req -> {
            if (st.user(req.get("id")) == null) {
                return refuse("401", "用户不存在");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : st.filter("assessments", "userId", req.get("id"))) {
                rows.add((JSONObject) o);
            }
            // Newest first.
            rows.sort((a, b) -> String.valueOf(b.getString("createTime")).compareTo(String.valueOf(a.getString("createTime"))));
            return page(rows, req);
        });

        // The worker's orders of the month (by the time the worker received them) and hand-ons.
        s.route("/orderform/json/getTeamRecordData", req -> {
            String worker = req.get("worker");
            String month = month(req.get("queryDate"));
            if (st.user(worker) == null) {
                return refuse("401", "用户不存在");
            }
            if (month == null) {
                return refuse("400", "日期格式不正确");
            }
            int complete = 0;
            int waiting = 0;
            int cancel = 0;
            int reassign = 0;
            synchronized (st) {
                for (Object o : st.filter("orders", "workerId", worker)) {
                    JSONObject order = (JSONObject) o;
                    if (!String.valueOf(order.getString("receiveBillTime")).startsWith(month)) {
                        continue;
                    }
                    String state = String.valueOf(order.getString("state"));
                    if (state.equals("waitconfirm") || state.equals("securitydays") || state.equals("complete")) {
                        complete++;
                    } else if (state.equals("cancel")) {
                        cancel++;
                    } else {
                        waiting++;
                    }
                }
                for (Object o : st.filter("reassigns", "worker", worker)) {
                    if (((JSONObject) o).getString("createTime").startsWith(month)) {
                        reassign++;
                    }
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("completeNum", complete);
            data.put("waitCompleteNum", waiting);
            data.put("reassignNum", reassign);
            data.put("cancelNum", cancel);
            return StubServer.ok(data);
        });

        // The month's money in the worker's wallet flow (list "flows", see WalletRoutes).
        s.route("/userDrawCash/json/getTeamRecord", req -> {
            String worker = req.get("worker");
            String month = month(req.get("queryDate"));
            if (st.user(worker) == null) {
                return refuse("401", "用户不存在");
            }
            if (month == null) {
                return refuse("400", "日期格式不正确");
            }
            BigDecimal all = BigDecimal.ZERO;
            BigDecimal reassign = BigDecimal.ZERO;
            BigDecimal gold = BigDecimal.ZERO;
            BigDecimal bonus = BigDecimal.ZERO;
            BigDecimal punish = BigDecimal.ZERO;
            synchronized (st) {
                for (Object o : st.filter("flows", "userId", worker)) {
                    JSONObject f = (JSONObject) o;
                    String type = String.valueOf(f.getString("type")).toLowerCase();
                    if ("zagold".equals(f.getString("walletType")) || !f.getString("createDate").startsWith(month)) {
                        continue;
                    }
                    BigDecimal amount = f.getBigDecimal("amount");
                    if ("credit".equals(f.getString("loan"))) {
                        all = all.add(amount);
                        if (type.equals("reassign")) {
                            reassign = reassign.add(amount);
                        } else if (type.equals("exchangezagold")) {
                            gold = gold.add(amount);
                        } else if (type.startsWith("promotion") || type.equals("backcash")) {
                            bonus = bonus.add(amount);
                        }
                    } else if (!type.equals("drawcash")) {
                        punish = punish.add(amount);
                    }
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("allAmount", all.setScale(2, RoundingMode.HALF_UP));
            data.put("reassignAmount", reassign.setScale(2, RoundingMode.HALF_UP));
            data.put("fixGoldAmount", gold.setScale(2, RoundingMode.HALF_UP));
            data.put("bonus", bonus.setScale(2, RoundingMode.HALF_UP));
            data.put("punish", punish.setScale(2, RoundingMode.HALF_UP));
            return StubServer.ok(data);
        });
    }

    /** Done: status "100", the text under "cause" (shown by some screens), the payload under "data". */
    private static JSONObject done(String cause, Object data) {
        JSONObject out = StubServer.ok(null);
        out.put("cause", cause);
        out.put("data", data);
        return out;
    }

    /** A refusal as the app reads it: the status, and the text both as message and as cause. */
    private static JSONObject refuse(String status, String cause) {
        JSONObject out = StubServer.fail(status, cause);
        out.put("cause", cause);
        return out;
    }

    /** One page of rows under "data", with currPage (zero-based), pageSize and total. */
    private static JSONObject page(List<JSONObject> rows, StubServer.Req req) {
        int size = Math.max(1, req.getInt("pageSize", PAGE_SIZE));
        int curr = Math.max(0, req.getInt("currPage", 0));
        int from = Math.min(rows.size(), curr * size);
        JSONObject out = done(null, new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size)))));
        out.put("currPage", curr);
        out.put("pageSize", size);
        out.put("total", rows.size());
        return out;
    }

    private static JSONObject msgList(JSONObject room, int curr, int size, int total) {
        JSONObject data = new JSONObject(true);
        data.put("communicationVo", room);
        data.put("currPage", curr);
        data.put("pageSize", size);
        data.put("total", total);
        return done(null, data);
    }

    private static BigDecimal proxyAmount(JSONObject order) {
        try {
            BigDecimal amount = order.getBigDecimal("proxyamount");
            return amount == null ? BigDecimal.ZERO : amount;
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    private static JSONArray quotes(JSONObject bid) {
        JSONArray quotes = bid.getJSONArray("inQuoteWorkerInfo");
        if (quotes == null) {
            quotes = new JSONArray();
            bid.put("inQuoteWorkerInfo", quotes);
        }
        return quotes;
    }

    private static JSONObject quoteOf(JSONObject bid, String worker) {
        for (Object o : quotes(bid)) {
            if (((JSONObject) o).getString("worker").equals(worker)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static boolean expired(JSONObject bid) {
        String end = bid.getString("cancelEndDate");
        return end != null && end.compareTo(now()) < 0;
    }

    /**
     * A copy of the bid with the server's time; for a worker (not null), only that worker's quote.
     * The merchant (userMerchantInfo, with the room) only comes with a room: to the worker who
     * quoted.
     */
    private static JSONObject view(JSONObject bid, String worker) {
        JSONObject out = (JSONObject) bid.clone();
        out.put("currentSystemTime", now());
        out.remove("userMerchantInfo");
        if (worker != null) {
            JSONObject mine = quoteOf(bid, worker);
            JSONArray quotes = new JSONArray();
            if (mine != null) {
                quotes.add(mine);
            }
            out.put("inQuoteWorkerInfo", quotes);
            JSONObject merchant = bid.getJSONObject("userMerchantInfo");
            if (merchant != null && mine != null) {
                merchant = (JSONObject) merchant.clone();
                merchant.put("communicationId", roomId(bid, worker));
                out.put("userMerchantInfo", merchant);
            }
        }
        return out;
    }

    private static String roomId(JSONObject bid, String worker) {
        return bid.getString("id") + "_" + bid.getString("merchant") + "_" + worker;
    }

    /** The room of a worker's quote on a bid, as CommunicationVoBean reads it. */
    private static JSONObject room(Store st, JSONObject bid, String worker) {
        JSONObject room = new JSONObject(true);
        room.put("roomId", roomId(bid, worker));
        room.put("callForBidsId", bid.getLongValue("id"));
        room.put("merchant", bid.getLongValue("merchant"));
        room.put("worker", Long.parseLong(worker));
        room.put("state", bid.getString("state"));
        room.put("createTime", quoteOf(bid, worker).getString("createDate"));
        JSONObject merchant = bid.getJSONObject("userMerchantInfo");
        if (merchant != null) {
            room.put("merchantName", merchant.getString("userMerchantName"));
            room.put("merchantHeadUrl", merchant.getString("userMerchantHeadUrl"));
        }
        JSONObject user = st.user(worker);
        room.put("workerName", user == null ? null : user.getString("trueName"));
        room.put("workerHeadUrl", user == null ? null : user.getString("headUrl"));
        JSONObject quote = new JSONObject();
        quote.put("quote", quoteOf(bid, worker).getBigDecimal("quote"));
        room.put("workerQuoteVo", quote);
        JSONObject vo = new JSONObject();
        vo.put("serviceType", bid.getString("serviceType"));
        vo.put("orderGoods", bid.getJSONArray("orderGoods"));
        room.put("orderCallForBidsVo", vo);
        return room;
    }

    /** The room for "bidId_merchant_worker" while that worker's quote stands, else null. */
    private static JSONObject roomById(Store st, String roomId) {
        String[] parts = roomId == null ? new String[0] : roomId.split("_");
        if (parts.length != 3) {
            return null;
        }
        JSONObject bid = st.find(BIDS, "id", parts[0]);
        if (bid == null || !parts[1].equals(bid.getString("merchant")) || quoteOf(bid, parts[2]) == null) {
            return null;
        }
        return room(st, bid, parts[2]);
    }

    /** The room of a standing quote as a record of "chatRooms" (MessageRoutes), or null. */
    static JSONObject chatRoom(Store st, String roomId) {
        JSONObject room;
        synchronized (st) {
            room = roomById(st, roomId);
        }
        if (room == null) {
            return null;
        }
        JSONObject out = new JSONObject(true);
        out.put("id", roomId);
        out.put("state", "open");
        out.put("createDate", room.getString("createTime"));
        out.put("merchantId", room.getLongValue("merchant"));
        out.put("masterId", room.getLongValue("worker"));
        out.put("merchantTrueName", room.getString("merchantName"));
        out.put("merchantHeadUrl", room.getString("merchantHeadUrl"));
        return out;
    }

    /** "yyyy-MM" of a date such as "2017-5-01 00:00:00" (month not zero-padded), or null. */
    private static String month(String date) {
        if (date == null) {
            return null;
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            in.setLenient(false);
            Calendar c = Calendar.getInstance();
            c.setTime(in.parse(date));
            return new SimpleDateFormat("yyyy-MM").format(c.getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }
}
