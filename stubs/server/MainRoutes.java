package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server: the main screen (version check, audit state, news for the worker's
 * city, on-duty state kept in "onlineinfo") and the pool of orders waiting to be grabbed (listed
 * together with the open calls for bids of QuoteRoutes). The unread count is served by
 * MessageRoutes, the upgrade click count by ServiceRoutes.
 * An order is in the pool while it has no "workerId" and its state is "none". Grabbing puts the
 * worker into the order's grab basket; the basket's window opens with the first grab and lasts
 * GRAB_WINDOW_MS. When the result is checked (or the window has run out), the first worker who
 * grabbed gets the order: workerId (and worker) = that worker, state "waitBook", the state of
 * a new order of the worker.
 */
class MainRoutes {

    static final long GRAB_WINDOW_MS = 30 * 1000;
    static final String STATE_POOL = "none";
    static final String STATE_GRABBED = "waitBook";

    static void register(StubServer s) {
        final Store st = s.store;
        // worker id -> createTime of the newest row the worker was shown on the first page
        final Map<String, String> seen = new HashMap<>();

        // The newest version for the platform and client type; the payload sits under "data".
        s.route("/progupdate/json/getNewProg", req -> {
            JSONObject newest = null;
            for (Object o : st.list("versions")) {
                JSONObject v = (JSONObject) o;
                if (!matches(v, "os", req.get("os")) || !matches(v, "clienttype", req.get("clienttype"))) {
                    continue;
                }
                if (newest == null || v.getIntValue("versioncode") > newest.getIntValue("versioncode")) {
                    newest = v;
                }
            }
            if (newest == null) {
                return refuse("404", "没有版本信息");
            }
            JSONObject out = StubServer.ok(null);
            out.put("data", newest);
            return out;
        });

        // The account state (state), the audit state of the worker (auditState), how long a frozen
        // account stays frozen, and the service phone; the payload sits under "data".
        s.route("/userInfo/json/getAuditUserNum", req -> {
            JSONObject user = st.user(req.get("id"));
            if (user == null) {
                return refuse("401", "用户不存在");
            }
            JSONObject data = new JSONObject(true);
            data.put("state", user.getString("accountstate"));
            data.put("auditState", user.getString("state"));
            data.put("disabledDay", disabledDay(user.getString("frozenUntil")));
            JSONObject phone = st.find("properties", "pname", "customerPhone");
            data.put("customerPhone", phone == null ? null : phone.getString("pvalue"));
            JSONObject out = StubServer.ok(null);
            out.put("data", data);
            return out;
        });

        // News of the role and city (items without a role or city are for all), one page.
        s.route("/news/json/getNewsByRoleAndCity", req -> {
            List<Object> news = new ArrayList<>();
            for (Object o : st.list("news")) {
                JSONObject n = (JSONObject) o;
                if (matches(n, "role", req.get("role")) && matches(n, "cityId", req.get("cityId"))) {
                    news.add(n);
                }
            }
            return page(news, req, "responseData");
        });

        // The worker's latest on-duty action; a worker with none counts as on duty.
        s.route("/useronlineinfo/json/queryRecentStatus", req -> {
            if (st.user(req.get("userId")) == null) {
                return refuse("401", "用户不存在");
            }
            JSONArray records = st.filter("onlineinfo", "userId", req.get("userId"));
            JSONObject data = new JSONObject(true);
            data.put("action", records.isEmpty() ? null : records.getJSONObject(records.size() - 1).getString("action"));
            return StubServer.ok(data);
        });

        s.route("/useronlineinfo/json/addNew", req -> {
            String action = req.get("action");
            if (st.user(req.get("userId")) == null) {
                return refuse("401", "用户不存在");
            }
            if (!"startword".equals(action) && !"knockoff".equals(action)) {
                return refuse("400", "参数错误");
            }
            JSONObject rec = new JSONObject(true);
            rec.putAll(req.params);
            rec.put("createTime", now());
            st.list("onlineinfo").add(rec);
            JSONObject data = new JSONObject(true);
            data.put("action", action);
            return StubServer.ok(data);
        });

        // The pool and the open calls for bids in the worker's city, newest first, one page under
        // "data".
        s.route("/orderCallForBids/queryNoServerCallForBidsAndOrder4Page", req -> {
            JSONObject worker = st.user(req.get("worker"));
            if (worker == null) {
                return refuse("401", "用户不存在");
            }
            List<JSONObject> rows = pool(st, worker);
            if (req.getInt("currPage", 0) == 0 && !rows.isEmpty()) {
                synchronized (seen) {
                    seen.put(worker.getString("id"), rows.get(0).getString("createTime"));
                }
            }
            return page(rows, req, "data");
        });

        // How many rows of the pool are newer than both the order given and the newest row the
        // worker was last shown (all of them when neither is known).
        s.route("/orderform/json/getNewOrderSize", req -> {
            JSONObject worker = st.user(req.get("userid"));
            if (worker == null) {
                return refuse("401", "用户不存在");
            }
            String after = createTimeOf(st, req.get("orderID"));
            synchronized (seen) {
                String shown = seen.get(worker.getString("id"));
                if (after == null || (shown != null && shown.compareTo(after) > 0)) {
                    after = shown;
                }
            }
            int n = 0;
            for (JSONObject row : pool(st, worker)) {
                if (after == null || String.valueOf(row.getString("createTime")).compareTo(after) > 0) {
                    n++;
                }
            }
            JSONObject data = new JSONObject();
            data.put("newOrderNum", n);
            return StubServer.ok(data);
        });

        // Puts the worker into the order's grab basket and answers the basket's window.
        s.route("/orderGradBasket/json/gradOrder", req -> {
            JSONObject worker = st.user(req.get("workerId"));
            if (worker == null) {
                return refuse("401", "用户不存在");
            }
            if (!"normal".equals(worker.getString("accountstate"))) {
                return refuse("405", "您的账户不能接单");
            }
            synchronized (st) {
                JSONObject order = st.find("orders", "id", req.get("orderId"));
                if (order == null) {
                    return refuse("404", "订单不存在");
                }
                settle(st, order, false);
                if (!inPool(order)) {
                    return refuse("301", "此订单已被抢");
                }
                JSONArray basket = st.filter("gradBaskets", "orderId", order.getLongValue("id"));
                long start = basket.isEmpty() ? System.currentTimeMillis() : basket.getJSONObject(0).getLongValue("startMs");
                JSONObject mine = null;
                for (Object o : basket) {
                    if (worker.getString("id").equals(((JSONObject) o).getString("workerId"))) {
                        mine = (JSONObject) o;
                    }
                }
                if (mine == null) {
                    mine = new JSONObject(true);
                    mine.put("orderId", order.getLongValue("id"));
                    mine.put("workerId", worker.getLongValue("id"));
                    mine.put("platform", req.get("platform"));
                    mine.put("startMs", start);
                    st.list("gradBaskets").add(mine);
                }
                return StubServer.ok(window(start, false));
            }
        });

        // Settles the order (the first worker in its basket gets it) and tells whether the worker
        // asking now holds it.
        s.route("/orderGradBasket/json/checkoutGradResult", req -> {
            String workerId = req.get("workerId");
            synchronized (st) {
                JSONObject order = st.find("orders", "id", req.get("orderId"));
                if (order == null || st.user(workerId) == null) {
                    return refuse("404", "订单不存在");
                }
                JSONArray basket = st.filter("gradBaskets", "orderId", order.getLongValue("id"));
                long start = basket.isEmpty() ? System.currentTimeMillis() : basket.getJSONObject(0).getLongValue("startMs");
                settle(st, order, true);
                return StubServer.ok(window(start, workerId.equals(order.getString("workerId"))));
            }
        });
    }

    /** A refusal as the app reads it: the status, and the text under "cause". */
    static JSONObject refuse(String status, String cause) {
        JSONObject out = StubServer.fail(status, cause);
        out.put("cause", cause);
        return out;
    }

    /** True when the record has no such field or it equals the value (as strings). */
    private static boolean matches(JSONObject rec, String field, String value) {
        String v = rec.getString(field);
        return v == null || value == null || v.equals(value);
    }

    private static boolean inPool(JSONObject order) {
        return order.getLongValue("workerId") == 0 && STATE_POOL.equals(order.getString("state"));
    }

    /**
     * The rows of the worker's city waiting for a worker, newest (createTime) first: the orders of
     * the pool, and the open calls for bids of QuoteRoutes (list "bids", state "matching", not past
     * cancelEndDate) as order rows with iscallforbids set.
     */
    private static List<JSONObject> pool(Store st, JSONObject worker) {
        List<JSONObject> out = new ArrayList<>();
        String now = now();
        synchronized (st) {
            for (Object o : st.list("orders")) {
                JSONObject order = (JSONObject) o;
                settle(st, order, false);
                if (inPool(order) && matches(order, "cityId", worker.getString("cityId"))) {
                    out.add(order);
                }
            }
            for (Object o : st.list(QuoteRoutes.BIDS)) {
                JSONObject bid = (JSONObject) o;
                String end = bid.getString("cancelEndDate");
                if (QuoteRoutes.MATCHING.equals(bid.getString("state")) && (end == null || end.compareTo(now) > 0)
                        && matches(bid, "cityName", worker.getString("cityName"))) {
                    out.add(bidRow(bid));
                }
            }
        }
        out.sort((a, b) -> {
            int c = String.valueOf(b.getString("createTime")).compareTo(String.valueOf(a.getString("createTime")));
            return c != 0 ? c : Long.compare(b.getLongValue("id"), a.getLongValue("id"));
        });
        return out;
    }

    /** A call for bids as a row of the grab list (the fields of the Orders bean). */
    private static JSONObject bidRow(JSONObject bid) {
        JSONObject row = new JSONObject(true);
        row.put("id", bid.getLongValue("id"));
        row.put("iscallforbids", true);
        row.put("state", bid.getString("state"));
        row.put("role", "merchant");
        row.put("cityName", bid.getString("cityName"));
        row.put("districtName", bid.getString("districtName"));
        row.put("address", bid.getString("clientAddress"));
        row.put("contactName", bid.getString("clientName"));
        row.put("plandodate", bid.getString("serviceTime"));
        row.put("createTime", bid.getString("createDate"));
        row.put("remark", bid.getString("remark"));
        row.put("orderGoods", bid.get("orderGoods"));
        row.put("longitude", bid.get("longitude"));
        row.put("latitude", bid.get("latitude"));
        return row;
    }

    /** The createTime of the order or call for bids with this id; null when there is none. */
    private static String createTimeOf(Store st, String id) {
        JSONObject order = st.find("orders", "id", id);
        if (order != null) {
            return order.getString("createTime");
        }
        JSONObject bid = st.find(QuoteRoutes.BIDS, "id", id);
        return bid == null ? null : bid.getString("createDate");
    }

    /**
     * Gives a pool order to the first worker in its basket, when its window has run out or when
     * now is set (the result is being checked).
     */
    private static void settle(Store st, JSONObject order, boolean now) {
        if (!inPool(order)) {
            return;
        }
        JSONArray basket = st.filter("gradBaskets", "orderId", order.getLongValue("id"));
        if (basket.isEmpty()) {
            return;
        }
        JSONObject first = basket.getJSONObject(0);
        if (now || System.currentTimeMillis() >= first.getLongValue("startMs") + GRAB_WINDOW_MS) {
            order.put("workerId", first.getLongValue("workerId"));
            order.put("worker", first.getLongValue("workerId"));
            order.put("state", STATE_GRABBED);
            order.put("receiveBillTime", now());
            // The basket is done with; an order handed back to the pool later starts a new one.
            st.list("gradBaskets").removeAll(basket);
        }
    }

    private static JSONObject window(long startMs, boolean owner) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONObject out = new JSONObject(true);
        out.put("createDate", f.format(new Date(startMs)));
        out.put("endDate", f.format(new Date(startMs + GRAB_WINDOW_MS)));
        out.put("owner", owner);
        return out;
    }

    /** One zero-based page (currPage, pageSize) of the rows under the key, with the total. */
    private static JSONObject page(List<?> rows, StubServer.Req req, String key) {
        int size = Math.max(1, req.getInt("pageSize", 10));
        int currPage = Math.max(0, req.getInt("currPage", 0));
        int from = Math.min(rows.size(), currPage * size);
        JSONObject out = StubServer.ok(null);
        out.remove("responseData");
        out.put(key, new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        out.put("currPage", currPage);
        out.put("pageSize", size);
        out.put("total", rows.size());
        return out;
    }

    /** "N天" left until a frozen account thaws (date "yyyy-MM-dd"); "" when not frozen. */
    private static String disabledDay(String until) {
        if (until == null || until.isEmpty()) {
            return "";
        }
        try {
            long ms = new SimpleDateFormat("yyyy-MM-dd").parse(until).getTime() - System.currentTimeMillis();
            return Math.max(1, (ms + 86399999L) / 86400000L) + "天";
        } catch (java.text.ParseException e) {
            return "";
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
