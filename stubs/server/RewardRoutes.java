package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Part of the stand-in server: rewards. Daily sign-in (seed key "signs"), red packets, gold draws
 * and the new-worker award (seed key "redbags", prizes of the wheel in "prizes"), the worker's
 * gold ("gold" of the user record) and its exchange into balance, invited workers (users whose
 * "invitedBy" is the inviter's inviteCode). Gold and balance moves go into the wallet's flow
 * (WalletRoutes.addFlow, seed key "flows"), whose pages of either wallet are served here.
 */
class RewardRoutes {

    /** Gold for every sign-in, and the extra gold on each NEED_SIGN_COUNT-th day in a row. */
    static final int COMMON_SIGN_BONUS = 2;
    static final int EXTRA_SIGN_BONUS = 5;
    static final int NEED_SIGN_COUNT = 7;
    /** 100 gold are worth 1 yuan. */
    static final int GOLD_PER_YUAN = 100;
    /** The new-worker award, and how long after registering a worker counts as new. */
    static final String ROOKIE_PRICE = "50";
    static final long ROOKIE_DAYS = 30;
    /** The prices of the red packets earned by sharing, in turn. */
    static final String[] SHARE_PRICES = {"1.88", "0.88", "2.66", "1.66"};

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(StubServer s) {
        Store st = s.store;

        s.route("/usersign/json/getSystemCurrentTime", req -> ok("data", now().getTime()));

        s.route("/usersign/json/doSign", req -> {
            JSONObject user = st.user(req.get("userId"));
            if (user == null) {
                return refuse("401", "用户不存在");
            }
            synchronized (st) {
                Date now = now();
                String today = day(now);
                JSONObject data = new JSONObject(true);
                if (signedOn(signsOf(st, user, ""), today)) {
                    // Signed already today: id -1, nothing paid.
                    data.put("id", -1);
                    return ok("data", data);
                }
                int continuous = continuousCount(st, user, now) + 1;
                int bonus = COMMON_SIGN_BONUS + (continuous % NEED_SIGN_COUNT == 0 ? EXTRA_SIGN_BONUS : 0);
                JSONObject sign = new JSONObject(true);
                sign.put("id", st.nextId());
                sign.put("userId", user.getLong("id"));
                sign.put("role", req.get("role", "worker"));
                sign.put("signTime", format(now));
                sign.put("createTime", format(now));
                sign.put("createBy", user.getString("userName"));
                sign.put("bonusAmount", bonus);
                st.list("signs").add(sign);
                addGold(st, user, bonus, "promotion");
                data.put("id", sign.getLong("id"));
                data.put("signTime", sign.getString("signTime"));
                data.put("bonusAmount", bonus);
                return ok("data", data);
            }
        });

        // signTime names the month as yyyy-M-01.
        s.route("/usersign/json/querySignDetailByMonth", req -> {
            JSONObject user = st.user(req.get("userId"));
            if (user == null) {
                return refuse("401", "用户不存在");
            }
            String[] ymd = req.get("signTime", "").split("-");
            if (ymd.length < 2) {
                return refuse("400", "月份有误");
            }
            String month = String.format("%04d-%02d-", Integer.parseInt(ymd[0].trim()), Integer.parseInt(ymd[1].trim()));
            synchronized (st) {
                JSONArray monthSigns = signsOf(st, user, month);
                JSONArray all = signsOf(st, user, "");
                JSONObject data = new JSONObject(true);
                data.put("userSigns", monthSigns);
                data.put("currentMonthSignCount", monthSigns.size());
                data.put("currentMonthAmount", sumBonus(monthSigns));
                data.put("signCount", all.size());
                data.put("amount", sumBonus(all));
                data.put("continuousSignCount", continuousCount(st, user, now()));
                data.put("commonSignBonus", COMMON_SIGN_BONUS);
                data.put("extraSignBonus", EXTRA_SIGN_BONUS);
                data.put("needSignCount", NEED_SIGN_COUNT);
                data.put("defeatOtherRate", signDefeatRate(st, user));
                return ok("data", data);
            }
        });

        s.route("/usersign/json/queryUserSignRanklist", req -> {
            JSONObject user = st.user(req.get("userId"));
            if (user == null) {
                return refuse("401", "用户不存在");
            }
            synchronized (st) {
                List<JSONObject> ranked = signRanking(st);
                JSONArray top = new JSONArray();
                JSONObject current = null;
                for (JSONObject row : ranked) {
                    if (top.size() < 10) {
                        top.add(row);
                    }
                    if (row.getLongValue("userId") == user.getLongValue("id")) {
                        current = row;
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("currentUserSort", current);
                data.put("usersSort", top);
                return ok("data", data);
            }
        });

        s.route("/userDrawCash/json/getDefeatOtherRateByZagold", req -> {
            JSONObject user = st.user(req.get("userId"));
            if (user == null) {
                return refuse("401", "用户不存在");
            }
            synchronized (st) {
                JSONObject data = new JSONObject(true);
                data.put("zagoldAmount", user.getIntValue("gold"));
                int mine = user.getIntValue("gold");
                int others = 0;
                int fewer = 0;
                for (Object o : st.list("users")) {
                    JSONObject u = (JSONObject) o;
                    if (u != user && "worker".equals(u.getString("userRole"))) {
                        others++;
                        if (u.getIntValue("gold") < mine) {
                            fewer++;
                        }
                    }
                }
                data.put("defeatOtherRate", percent(fewer, others));
                return ok("data", data);
            }
        });

        s.route("/userWallet/json/exchangeMyZaGold", req -> {
            JSONObject user = st.user(req.get("userId"));
            if (user == null) {
                return refuse("401", "用户不存在");
            }
            int amount = req.getInt("amount", 0);
            synchronized (st) {
                if (amount <= 0) {
                    return refuse("402", "兑换的金币数量有误");
                }
                if (amount > user.getIntValue("gold")) {
                    return refuse("403", "金币不足");
                }
                addGold(st, user, -amount, "exchangezagold");
                BigDecimal yuan = new BigDecimal(amount).divide(new BigDecimal(GOLD_PER_YUAN), 2, BigDecimal.ROUND_DOWN);
                addBalance(st, user, yuan, "exchangezagold");
                JSONObject left = new JSONObject(true);
                left.put("amount", user.getIntValue("gold"));
                JSONArray data = new JSONArray();
                data.add(left);
                return ok("data", data);
            }
        });

        // One page of the flow of one wallet (WalletRoutes keeps it): walletType "zagold" is the
        // gold, anything else the balance; createDateStart/End bound the dates when sent.
        s.route("/userDrawCash/json/queryDrawCashFlow", req -> {
            JSONObject user = st.user(req.get("userId"));
            if (user == null) {
                return refuse("401", "用户不存在");
            }
            String walletType = WalletRoutes.ZAGOLD.equals(req.get("walletType")) ? WalletRoutes.ZAGOLD : WalletRoutes.BALANCE;
            synchronized (st) {
                List<JSONObject> rows = new ArrayList<>();
                for (Object o : st.filter("flows", "userId", user.getLong("id"))) {
                    JSONObject f = (JSONObject) o;
                    String type = WalletRoutes.ZAGOLD.equals(f.getString("walletType")) ? WalletRoutes.ZAGOLD : WalletRoutes.BALANCE;
                    if (walletType.equals(type) && inDates(f.getString("createDate"), req.get("createDateStart"), req.get("createDateEnd"))) {
                        rows.add(0, WalletRoutes.named(f));
                    }
                }
                rows.sort((a, b) -> b.getString("createDate").compareTo(a.getString("createDate")));
                return page(req, rows, "data");
            }
        });

        s.route("/redbag/json/getRedBagNum", req -> {
            JSONObject user = st.user(req.get("userId"));
            if (user == null) {
                return refuse("401", "用户不存在");
            }
            synchronized (st) {
                int count = 0;
                for (Object o : st.filter("redbags", "userId", user.getLong("id"))) {
                    JSONObject bag = (JSONObject) o;
                    if (matches(bag, "type", req.get("type")) && matches(bag, "state", req.get("state"))
                            && matches(bag, "sourceType", req.get("sourceType"))) {
                        count++;
                    }
                }
                return ok("responseData", count);
            }
        });

        // The red packets of one worker, or of all when no userId is sent, as the winners list.
        s.route("/redbag/json/getRedBagByProperty", req -> {
            JSONArray sourceTypes = req.get("sourceTypes") == null ? null : JSON.parseArray(req.get("sourceTypes"));
            synchronized (st) {
                List<JSONObject> rows = new ArrayList<>();
                for (Object o : st.list("redbags")) {
                    JSONObject bag = (JSONObject) o;
                    if (matches(bag, "userId", req.get("userId")) && matches(bag, "state", req.get("state"))
                            && matches(bag, "sourceType", req.get("sourceType"))
                            && (sourceTypes == null || sourceTypes.contains(bag.getString("sourceType")))) {
                        JSONObject winner = st.user(bag.get("userId"));
                        JSONObject row = new JSONObject(true);
                        row.put("trueName", winner == null ? null : winner.getString("trueName"));
                        row.put("price", bag.getString("price"));
                        row.put("priceType", bag.getString("priceType"));
                        row.put("createTime", bag.getString("openTime") != null ? bag.getString("openTime") : bag.getString("createTime"));
                        rows.add(row);
                    }
                }
                rows.sort((a, b) -> String.valueOf(b.getString("createTime")).compareTo(String.valueOf(a.getString("createTime"))));
                return page(req, rows, "responseData");
            }
        });

        s.route("/redbag/json/getUserRedBagInfo", req -> {
            JSONObject user = st.user(req.get("userId"));
            if (user == null) {
                return refuse("401", "用户不存在");
            }
            synchronized (st) {
                int redBagNum = 0;
                int awardsNum = 0;
                int totalAwards = 0;
                BigDecimal money = BigDecimal.ZERO;
                for (Object o : st.filter("redbags", "userId", user.getLong("id"))) {
                    JSONObject bag = (JSONObject) o;
                    if (!"disabled".equals(bag.getString("state")) || "rookie".equals(bag.getString("sourceType"))) {
                        continue;
                    }
                    if ("awards".equals(bag.getString("type"))) {
                        awardsNum++;
                        if (bag.getString("priceType") != null) {
                            totalAwards++;
                        }
                    } else {
                        redBagNum++;
                        if ("balance".equals(bag.getString("priceType"))) {
                            money = money.add(new BigDecimal(bag.getString("price")));
                        }
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("redBagNum", redBagNum);
                data.put("totalMoney", money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                data.put("awardsNum", awardsNum);
                data.put("totalAwards", totalAwards);
                return ok("responseData", data);
            }
        });

        // Opens the oldest unopened packet (or draw) of the type: its prize goes to the worker's
        // gold or balance. Status 300 when none is left.
        s.route("/app/redbag/json/openRedBag", req -> {
            JSONObject user = st.user(req.get("userId"));
            if (user == null) {
                return refuse("401", "用户不存在");
            }
            String type = req.get("type");
            if (type == null) {
                return refuse("400", "红包类型有误");
            }
            synchronized (st) {
                JSONObject bag = null;
                for (Object o : st.filter("redbags", "userId", user.getLong("id"))) {
                    JSONObject b = (JSONObject) o;
                    if (type.equals(b.getString("type")) && "enable".equals(b.getString("state"))
                            && !"rookie".equals(b.getString("sourceType"))) {
                        bag = b;
                        break;
                    }
                }
                if (bag == null) {
                    return refuse("300", "手慢了，红包派完了");
                }
                bag.put("state", "disabled");
                bag.put("openTime", format(now()));
                pay(st, user, bag, "promotion");
                JSONObject data = new JSONObject(true);
                data.put("price", bag.getString("price"));
                data.put("priceType", bag.getString("priceType"));
                if ("awards".equals(type)) {
                    JSONObject rate = new JSONObject();
                    rate.put("index", prizeIndex(st, bag));
                    data.put("rate", rate);
                }
                return ok("data", data);
            }
        });

        s.route("/app/redbag/json/queryPricesByPromotionId", req -> {
            synchronized (st) {
                return ok("data", st.filter("prizes", "promotionId", req.get("id")));
            }
        });

        // A share earns the worker one red packet.
        s.route("/redbag/json/earnRedBagByShare", req -> {
            JSONObject user = st.user(req.get("userId"));
            if (user == null) {
                return refuse("401", "用户不存在");
            }
            shareBag(st, user, req.getInt("id", 0));
            return ok("data", null);
        });

        // A share of the advocacy page earns one red packet too; the answer carries it.
        s.route("/redbag/json/shareGetRedBag", req -> {
            JSONObject user = st.user(req.get("userId"));
            if (user == null) {
                return refuse("401", "用户不存在");
            }
            return ok("data", shareBag(st, user, req.getInt("promotionId", 0)));
        });

        // The new-worker award: once, for a new worker (registered within ROOKIE_DAYS) who is
        // certified and not frozen; data.status tells why not.
        s.route("/app/redbag/json/rookieAwards", req -> {
            JSONObject user = st.user(req.get("userId"));
            if (user == null) {
                return refuse("401", "用户不存在");
            }
            synchronized (st) {
                JSONObject data = new JSONObject(true);
                String state = user.getString("appraisalsstate");
                boolean claimed = false;
                for (Object o : st.filter("redbags", "userId", user.getLong("id"))) {
                    claimed |= "rookie".equals(((JSONObject) o).getString("sourceType"));
                }
                if (!isNew(user)) {
                    data.put("status", "201");
                } else if (claimed) {
                    data.put("status", "202");
                } else if ("frozen".equals(user.getString("accountstate")) || "disabled".equals(user.getString("accountstate"))) {
                    data.put("status", "303");
                } else if ("auditting".equals(state)) {
                    data.put("status", "302");
                } else if (!"passed".equals(state)) {
                    data.put("status", "301");
                } else {
                    JSONObject bag = new JSONObject(true);
                    bag.put("id", st.nextId());
                    bag.put("userId", user.getLong("id"));
                    bag.put("type", "redbag");
                    bag.put("sourceType", "rookie");
                    bag.put("state", "disabled");
                    bag.put("price", ROOKIE_PRICE);
                    bag.put("priceType", "zagold");
                    bag.put("createTime", format(now()));
                    bag.put("openTime", bag.getString("createTime"));
                    st.list("redbags").add(bag);
                    pay(st, user, bag, "promotion");
                    JSONObject redBag = new JSONObject(true);
                    redBag.put("price", ROOKIE_PRICE);
                    redBag.put("priceType", "zagold");
                    data.put("status", "100");
                    data.put("redBag", redBag);
                }
                return ok("data", data);
            }
        });

        // The workers invited with this worker's invite code (the key is "id" here).
        s.route("/userInfo/json/getUserInvitedList", req -> {
            JSONObject user = st.user(req.get("id"));
            if (user == null) {
                return refuse("401", "用户不存在");
            }
            synchronized (st) {
                JSONArray unAudit = new JSONArray();
                JSONArray audit = new JSONArray();
                for (Object o : st.filter("users", "invitedBy", user.getString("inviteCode"))) {
                    JSONObject u = (JSONObject) o;
                    JSONObject row = new JSONObject(true);
                    row.put("truename", u.getString("trueName"));
                    row.put("headUrl", u.getString("headUrl"));
                    row.put("contacePhone", u.getString("mobile"));
                    ("passed".equals(u.getString("appraisalsstate")) ? audit : unAudit).add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("uwListUnAudit", unAudit);
                data.put("uwListAudit", audit);
                return ok("responseData", data);
            }
        });
    }

    // ---- answers

    /** A carried-out answer with its data under the key the app's bean reads (data or responseData). */
    static JSONObject ok(String key, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("status", "100");
        o.put("message", "成功");
        o.put(key, data);
        return o;
    }

    /** A refused answer; the app's beans read the reason as cause. */
    static JSONObject refuse(String status, String cause) {
        JSONObject o = StubServer.fail(status, cause);
        o.put("cause", cause);
        return o;
    }

    /** One page (currPage zero-based, pageSize 10 unless sent) with the paging fields. */
    static JSONObject page(StubServer.Req req, List<JSONObject> rows, String key) {
        int currPage = Math.max(0, req.getInt("currPage", 0));
        int pageSize = req.getInt("pageSize", 10);
        if (pageSize <= 0) {
            pageSize = 10;
        }
        int from = Math.min(rows.size(), currPage * pageSize);
        JSONObject o = ok(key, new JSONArray(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize)))));
        o.put("currPage", currPage);
        o.put("pageSize", pageSize);
        o.put("total", rows.size());
        return o;
    }

    // ---- sign-in

    /** The worker's signs whose signTime starts with the prefix (yyyy-MM- for a month, "" for all). */
    static JSONArray signsOf(Store st, JSONObject user, String prefix) {
        JSONArray out = new JSONArray();
        for (Object o : st.filter("signs", "userId", user.getLong("id"))) {
            if (((JSONObject) o).getString("signTime").startsWith(prefix)) {
                out.add(o);
            }
        }
        return out;
    }

    static int sumBonus(JSONArray signs) {
        int sum = 0;
        for (Object o : signs) {
            sum += ((JSONObject) o).getIntValue("bonusAmount");
        }
        return sum;
    }

    /** Days signed in a row up to today (or up to yesterday while today is not signed yet). */
    static int continuousCount(Store st, JSONObject user, Date now) {
        JSONArray all = signsOf(st, user, "");
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        if (!signedOn(all, day(c.getTime()))) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        int count = 0;
        while (signedOn(all, day(c.getTime()))) {
            count++;
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return count;
    }

    static boolean signedOn(JSONArray signs, String day) {
        for (Object o : signs) {
            if (((JSONObject) o).getString("signTime").startsWith(day)) {
                return true;
            }
        }
        return false;
    }

    /** All workers by days signed, then gold from signing, most first; sort is the 1-based rank. */
    static List<JSONObject> signRanking(Store st) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : st.list("users")) {
            JSONObject u = (JSONObject) o;
            if (!"worker".equals(u.getString("userRole"))) {
                continue;
            }
            JSONArray signs = signsOf(st, u, "");
            JSONObject row = new JSONObject(true);
            row.put("userId", u.getLong("id"));
            row.put("trueName", u.getString("trueName"));
            row.put("headImage", u.getString("headUrl"));
            row.put("signCount", signs.size());
            row.put("amount", sumBonus(signs));
            rows.add(row);
        }
        rows.sort((a, b) -> a.getIntValue("signCount") != b.getIntValue("signCount")
                ? b.getIntValue("signCount") - a.getIntValue("signCount")
                : b.getIntValue("amount") - a.getIntValue("amount"));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("sort", i + 1);
        }
        return rows;
    }

    /** The red packet, still to be opened, that a share earns the worker. */
    private static JSONObject shareBag(Store st, JSONObject user, int promotionId) {
        synchronized (st) {
            long id = st.nextId();
            JSONObject bag = new JSONObject(true);
            bag.put("id", id);
            bag.put("userId", user.getLong("id"));
            bag.put("promotionId", promotionId);
            bag.put("type", "redbag");
            bag.put("sourceType", "share");
            bag.put("state", "enable");
            bag.put("price", SHARE_PRICES[(int) (id % SHARE_PRICES.length)]);
            bag.put("priceType", "balance");
            bag.put("createTime", format(now()));
            st.list("redbags").add(bag);
            return bag;
        }
    }

    /** The share of the other workers who signed on fewer days. */
    static String signDefeatRate(Store st, JSONObject user) {
        int mine = signsOf(st, user, "").size();
        int others = 0;
        int fewer = 0;
        for (JSONObject row : signRanking(st)) {
            if (row.getLongValue("userId") != user.getLongValue("id")) {
                others++;
                if (row.getIntValue("signCount") < mine) {
                    fewer++;
                }
            }
        }
        return percent(fewer, others);
    }

    static String percent(int part, int whole) {
        return (whole == 0 ? 0 : Math.round(100f * part / whole)) + "%";
    }

    // ---- gold, balance and their flow

    static void addGold(Store st, JSONObject user, int amount, String type) {
        int gold = user.getIntValue("gold") + amount;
        user.put("gold", gold);
        WalletRoutes.addFlow(st, user, WalletRoutes.ZAGOLD, type, amount < 0 ? "debit" : "credit",
                new BigDecimal(Math.abs(amount)), new BigDecimal(gold));
    }

    static void addBalance(Store st, JSONObject user, BigDecimal amount, String type) {
        BigDecimal balance = WalletRoutes.balance(user).add(amount);
        user.put("balance", balance);
        WalletRoutes.addFlow(st, user, WalletRoutes.BALANCE, type, "credit", amount, balance);
    }

    /** Pays a packet's prize: gold to the gold, yuan to the balance; other prizes are sent by post. */
    static void pay(Store st, JSONObject user, JSONObject bag, String type) {
        if ("zagold".equals(bag.getString("priceType"))) {
            addGold(st, user, new BigDecimal(bag.getString("price")).intValue(), type);
        } else if ("balance".equals(bag.getString("priceType"))) {
            addBalance(st, user, new BigDecimal(bag.getString("price")), type);
        }
    }

    /** The wheel slot (position in the promotion's prizes) of the prize a draw holds. */
    static int prizeIndex(Store st, JSONObject bag) {
        JSONArray prizes = st.filter("prizes", "promotionId", bag.getString("promotionId"));
        for (int i = 0; i < prizes.size(); i++) {
            JSONObject p = prizes.getJSONObject(i);
            if (p.getString("price").equals(bag.getString("price")) && p.getString("priceType").equals(bag.getString("priceType"))) {
                return i;
            }
        }
        return -1;
    }

    // ---- small helpers

    static boolean matches(JSONObject rec, String field, String value) {
        return value == null || value.isEmpty() || value.equals(rec.getString(field));
    }

    /** A worker registered less than ROOKIE_DAYS ago (one without a registration time counts as new). */
    static boolean isNew(JSONObject user) {
        String created = user.getString("createTime");
        if (created == null) {
            return true;
        }
        try {
            Date d = new SimpleDateFormat(TIME).parse(created);
            return now().getTime() - d.getTime() < ROOKIE_DAYS * 24L * 3600 * 1000;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Whether a flow's createDate lies within createDateStart/End as RewardDetailActivity sends
     * them (yyyy-M-d, an end day past the month's last meaning that day); an absent bound holds.
     */
    static boolean inDates(String createDate, String start, String end) {
        String date = createDate.substring(0, 10);
        return (start == null || start.isEmpty() || date.compareTo(dateBound(start)) >= 0)
                && (end == null || end.isEmpty() || date.compareTo(dateBound(end)) <= 0);
    }

    static String dateBound(String date) {
        String[] p = date.trim().split("-");
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, 1);
        int d = Math.min(Integer.parseInt(p[2]), c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), d);
    }

    /** The server's clock (the real one, also when the app runs under a test clock). */
    static Date now() {
        return new Date();
    }

    static String format(Date date) {
        return new SimpleDateFormat(TIME).format(date);
    }

    static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
