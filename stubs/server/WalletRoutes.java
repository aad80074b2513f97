package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server: the worker's wallet. Its state lives in the user record ("balance"
 * in yuan, "frozen" 1 when the wallet is frozen, "gold" for the gold wallet, "paypasswd"), its flow
 * in the list "flows", bank cards in "bankcards", bank names by card prefix in "banks" and the
 * withdrawal rule in "drawcashrule" ({limitAmount, message}). The pay password that a withdrawal
 * or a card's removal asks for is checked by /userInfo/json/chkPayPasswd (AccountRoutes).
 * A flow record: id, userId, walletType ("balance" or "zagold"), type (a code such as "earning",
 * "drawcash", "exchangezagold", or a name), loan ("credit" for money in, "debit" for money out),
 * amount, currBalance (the balance after it), createDate ("yyyy-MM-dd HH:mm:ss"), state. Other
 * areas that move money add theirs with addFlow. The pages of either wallet's flow
 * (/userDrawCash/json/queryDrawCashFlow) are served by RewardRoutes, its rows made with named().
 */
class WalletRoutes {

    /** The walletType of the balance; the flow counts any walletType but ZAGOLD as the balance. */
    static final String BALANCE = "balance";
    static final String ZAGOLD = "zagold";
    private static final String[] MONTHS = {"january", "february", "march", "april", "may", "june",
            "july", "august", "september", "october", "november", "december"};
    private static final Map<String, String> TYPE_NAMES = new HashMap<>();

    static {
        TYPE_NAMES.put("earning", "订单收入");
        TYPE_NAMES.put("drawcash", "提现");
        TYPE_NAMES.put("promotion", "奖励");
        TYPE_NAMES.put("promotioninvite", "邀请奖励");
        TYPE_NAMES.put("backcash", "返现");
        TYPE_NAMES.put("exchangezagold", "咋金兑换");
        TYPE_NAMES.put("appendprice", "订单加价");
        TYPE_NAMES.put("freefee", "空跑费");
        TYPE_NAMES.put("system", "后台修改");
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.route("/userDrawCash/json/queryUserWalletInfo", req -> {
            JSONObject user = st.user(req.get("userId"));
            if (user == null) {
                return refused("401", "用户不存在");
            }
            boolean gold = ZAGOLD.equals(req.get("walletType"));
            BigDecimal balance = gold ? new BigDecimal(user.getIntValue("gold")) : balance(user);
            JSONObject vo = new JSONObject(true);
            vo.put("amount", balance);
            vo.put("isFrozen", user.getIntValue("frozen") != 0 ? 1 : 0);
            JSONObject info = new JSONObject(true);
            info.put("walletId", walletId(user, gold ? ZAGOLD : BALANCE));
            info.put("balance", balance);
            info.put("phone", user.getString("mobile"));
            info.put("userWalletVo", vo);
            return StubServer.ok(info);
        });

        s.route("/drawcashrule/json/getDrawCashTimeMsg", req -> {
            JSONObject rule = st.data.getJSONObject("drawcashrule");
            if (rule == null) {
                return refused("404", "暂无提现规则");
            }
            return withData(rule);
        });

        s.route("/userDrawCash/json/add", req -> {
            JSONObject user = st.user(req.get("userId"));
            if (user == null) {
                return refused("401", "用户不存在");
            }
            if (!walletId(user, BALANCE).equals(req.get("walletId"))) {
                return refused("404", "钱包不存在");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(req.get("amount").trim());
            } catch (Exception e) {
                return refused("400", "提现金额有误");
            }
            JSONObject card = null;
            for (Object o : st.filter("bankcards", "userId", user.getString("id"))) {
                if (((JSONObject) o).getString("no").equals(req.get("targetaccountno"))) {
                    card = (JSONObject) o;
                }
            }
            if (card == null) {
                return drawResult(false, "请选择已绑定的银行卡", "知道了");
            }
            if (user.getIntValue("frozen") != 0) {
                return drawResult(false, "您的钱包已被冻结，暂时不可提现", "知道了");
            }
            JSONObject rule = st.data.getJSONObject("drawcashrule");
            BigDecimal limit = rule == null ? null : rule.getBigDecimal("limitAmount");
            if (amount.signum() <= 0 || limit != null && amount.compareTo(limit) < 0) {
                return drawResult(false, "提现金额不能低于" + (limit == null ? "0.01" : limit.toPlainString()) + "元", "知道了");
            }
            synchronized (st) {
                BigDecimal balance = balance(user);
                if (amount.compareTo(balance) > 0) {
                    return drawResult(false, "余额不足，当前余额" + balance.toPlainString() + "元", "知道了");
                }
                balance = balance.subtract(amount);
                user.put("balance", balance);
                addFlow(st, user, BALANCE, "drawcash", "debit", amount, balance);
            }
            return drawResult(true, "提现申请已提交", "确定");
        });

        // The flow of the balance grouped by year, then by month name, newest first.
        s.route("/userDrawCash/json/getWorkerDrawCashDetail", req -> {
            if (st.user(req.get("userid")) == null) {
                return refused("401", "用户不存在");
            }
            JSONObject years = new JSONObject(true);
            for (JSONObject f : flows(st, req.get("userid"), BALANCE)) {
                String date = f.getString("createDate");
                String year = date.substring(0, 4);
                int month = Integer.parseInt(date.substring(5, 7));
                JSONObject months = years.getJSONObject(year);
                if (months == null) {
                    years.put(year, months = new JSONObject(true));
                }
                JSONArray items = months.getJSONArray(MONTHS[month - 1]);
                if (items == null) {
                    months.put(MONTHS[month - 1], items = new JSONArray());
                }
                JSONObject item = new JSONObject(true);
                item.put("amount", f.getBigDecimal("amount"));
                item.put("date", date);
                item.put("day", date.substring(8, 10));
                item.put("hours", date.substring(11, 16));
                item.put("loan", f.getString("loan"));
                item.put("sourceValue", f.getString("sourceValue"));
                item.put("state", f.getString("state"));
                item.put("type", f.getString("type"));
                item.put("years", year);
                item.put("yearsAndMonth", date.substring(0, 7));
                items.add(item);
            }
            return StubServer.ok(years);
        });

        s.route("/userAccount/json/query", req -> {
            if (st.user(req.get("userId")) == null) {
                return refused("401", "用户不存在");
            }
            return withData(st.filter("bankcards", "userId", req.get("userId")));
        });

        // Answers carry "data" always: the card on success, an empty object when refused.
        s.route("/userAccount/json/add", req -> {
            JSONObject user = st.user(req.get("userId"));
            String no = req.get("no", "");
            JSONObject city = st.find("cities", "id", req.get("cityId"));
            String refusal = null;
            String status = "400";
            if (user == null) {
                refusal = "用户不存在";
                status = "401";
            } else if (req.get("name", "").trim().isEmpty() || req.get("bankname", "").trim().isEmpty()) {
                refusal = "请填写持卡人和银行";
            } else if (!no.matches("\\d{12,19}")) {
                refusal = "银行卡号有误";
            } else if (city == null || !city.getString("provinceId").equals(req.get("provinceId"))) {
                refusal = "开卡省份或城市有误";
            } else if (st.find("bankcards", "no", no) != null) {
                refusal = "该银行卡已绑定";
                status = "500";
            }
            if (refusal != null) {
                JSONObject out = refused(status, refusal);
                out.put("data", new JSONObject());
                return out;
            }
            JSONObject card = new JSONObject(true);
            card.put("id", st.nextId());
            card.put("userId", user.getLong("id"));
            card.put("name", req.get("name").trim());
            card.put("no", no);
            card.put("bankname", req.get("bankname"));
            card.put("type", req.get("type"));
            card.put("provinceId", city.getIntValue("provinceId"));
            card.put("cityId", city.getIntValue("id"));
            card.put("cityName", city.getString("name"));
            st.list("bankcards").add(card);
            return withData(card);
        });

        s.route("/userAccount/json/delete", req -> {
            JSONObject card = st.find("bankcards", "id", req.get("id"));
            if (card == null) {
                return refused("404", "银行卡不存在");
            }
            st.list("bankcards").remove(card);
            return StubServer.ok(null);
        });

        // The bank of a card number: the seeded bank whose prefix starts it (the longest one).
        s.route("/matchbankname/json/getName", req -> {
            String no = req.get("bankCardNumber", "");
            JSONObject best = null;
            for (Object o : st.list("banks")) {
                String prefix = ((JSONObject) o).getString("prefix");
                if (no.startsWith(prefix) && (best == null || prefix.length() > best.getString("prefix").length())) {
                    best = (JSONObject) o;
                }
            }
            if (best == null) {
                return refused("404", "未匹配到银行");
            }
            JSONObject out = new JSONObject(true);
            out.put("bankCardNumber", no);
            out.put("name", best.getString("name"));
            return StubServer.ok(out);
        });
    }

    static BigDecimal balance(JSONObject user) {
        BigDecimal b = user.getBigDecimal("balance");
        return b == null ? BigDecimal.ZERO : b;
    }

    static String walletId(JSONObject user, String walletType) {
        return (ZAGOLD.equals(walletType) ? "G" : "W") + user.getString("id");
    }

    /** Records one movement of a wallet; currBalance is the wallet's balance after it. */
    static JSONObject addFlow(Store st, JSONObject user, String walletType, String type, String loan,
                              BigDecimal amount, BigDecimal currBalance) {
        JSONObject f = new JSONObject(true);
        f.put("id", st.nextId());
        f.put("userId", user.getLong("id"));
        f.put("walletType", walletType);
        f.put("type", type);
        f.put("loan", loan);
        f.put("amount", amount);
        f.put("currBalance", currBalance);
        f.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        f.put("state", "drawcash".equals(type) ? "applied" : "finished");
        st.list("flows").add(f);
        return f;
    }

    /** The flow of one wallet of a user, newest first (later dates, then later records). */
    private static List<JSONObject> flows(Store st, String userId, String walletType) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.filter("flows", "userId", userId)) {
            JSONObject f = (JSONObject) o;
            if (walletType.equals(ZAGOLD.equals(f.getString("walletType")) ? ZAGOLD : BALANCE)) {
                out.add(0, f);
            }
        }
        out.sort((a, b) -> b.getString("createDate").compareTo(a.getString("createDate")));
        return out;
    }

    /** A flow record as the flow screens show it: a copy whose type code is replaced by its name. */
    static JSONObject named(JSONObject flow) {
        JSONObject row = new JSONObject(true);
        row.putAll(flow);
        String type = flow.getString("type");
        String name = type == null ? null : TYPE_NAMES.get(type.toLowerCase());
        if (name != null) {
            row.put("type", name);
        }
        return row;
    }

    /** A refusal as the app reads it: the reason both as message and as cause. */
    private static JSONObject refused(String status, String reason) {
        JSONObject out = StubServer.fail(status, reason);
        out.put("cause", reason);
        return out;
    }

    /** Status "100" with the payload under "data", where these screens read it. */
    private static JSONObject withData(Object data) {
        JSONObject out = StubServer.ok(null);
        out.put("data", data);
        return out;
    }

    private static JSONObject drawResult(boolean flag, String resultMsg, String nextMsg) {
        JSONObject data = new JSONObject(true);
        data.put("flag", flag);
        data.put("resultMsg", resultMsg);
        data.put("nextMsg", nextMsg);
        return withData(data);
    }
}
