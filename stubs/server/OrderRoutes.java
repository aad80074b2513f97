/*
 * Stands in for the server's order routes, so it proves nothing about how the real server stores
 * or times orders: everything lives in the shared Store, plus a map of steps held only in memory
 * by the route lambdas. Handlers that change an order take the store's lock and check the order
 * through refusal: it must exist, be held by the caller and be in the expected state. They then
 * move its state forward and note the step. Later, progress merges those notes with times it makes
 * up one hour apart, counted from the receive time, else the create time, else the current time.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server: the worker's own orders (list by state, search, detail, progress
 * record), booking the visit, changing address or date, signing in on site with the customer's
 * code, pick-up photos, finishing the work with photos and an assessment, the repair value the
 * worker applies for, and the worker's finished orders with their income.
 * An order is one record of the list "orders" (the fields of the app's Orders/OrderInfo beans,
 * "workerId" = the worker holding it, "state"). A held order moves on
 * waitBook -> (waitPickUp when it has a pick-up address) -> running -> sign -> waitconfirm
 * (-> securitydays -> complete, done by the merchant's side). The steps done here are kept per
 * order in memory and give the progress record; steps an order passed before (seeded orders)
 * are filled in from its receive time. Booking results, change reasons and the assessment levels
 * with their tags come from the seed lists "orderBookResults", "orderModifyReasons" and
 * "assessmentLevels"; pick-up photos go to "pickUpImgs", finish-work assessments to
 * "orderAssessments", both referring to the uploaded "files".
 */
class OrderRoutes {

    static final String[] STAGES = {"", "waitBook", "waitPickUp", "running", "sign", "waitconfirm",
            "securitydays", "complete", "cancel"};
    static final int PAGE_SIZE = 10;
    static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long HOUR = 3600 * 1000L;

    static void register(StubServer s) {
        final Store st = s.store;
        // order id -> the steps done through these routes: stage name -> record
        final Map<Long, JSONObject> steps = new HashMap<>();

        // The worker's orders in the given states (a JSON array; all when absent), sorted, paged.
        s.route("/orderform/json/query", req -> {
            if (st.user(req.get("worker")) == null) {
                return refuse("401", "用户不存在");
            }
            List<String> states = null;
            if (req.get("status") != null) {
                try {
                    states = JSON.parseArray(req.get("status"), String.class);
                } catch (Exception e) {
                    return refuse("400", "状态有误");
                }
            }
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject order : held(st, req.get("worker"))) {
                if (states == null || states.contains(order.getString("state"))) {
                    found.add(order);
                }
            }
            sort(found, req.get("sortField", "receiveBillTime"), !"asc".equalsIgnoreCase(req.get("sortType")));
            return page(found, req);
        });

        // The worker's orders whose number, contact, phone, address, category or goods contain the text.
        s.route("/orderform/json/searchOrders", req -> {
            if (st.user(req.get("worker")) == null) {
                return refuse("401", "用户不存在");
            }
            String key = req.get("queryCondition", "").trim();
            if (key.isEmpty()) {
                return refuse("400", "请输入搜索内容");
            }
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject order : held(st, req.get("worker"))) {
                StringBuilder text = new StringBuilder();
                for (String f : new String[]{"id", "contactName", "contactphone", "cityName", "districtName",
                        "streetInfo", "address", "cateName"}) {
                    text.append(order.getString(f)).append('\n');
                }
                JSONArray goods = order.getJSONArray("orderGoods");
                for (int i = 0; goods != null && i < goods.size(); i++) {
                    text.append(goods.getJSONObject(i).getString("goodsName")).append('\n');
                }
                if (text.toString().contains(key)) {
                    found.add(order);
                }
            }
            sort(found, "receiveBillTime", true);
            return page(found, req);
        });

        // Read as OrderInfo: the order's fields at the top level.
        s.route("/orderform/json/queryById", req -> {
            JSONObject order = st.find("orders", "id", req.get("orderId"));
            if (order == null) {
                return refuse("404", "订单不存在");
            }
            JSONObject out = view(order);
            if (!out.containsKey("orderKeepon")) {
                out.put("orderKeepon", "enable");
            }
            if (!out.containsKey("commissionRate")) {
                out.put("commissionRate", 0);
            }
            if (!out.containsKey("workerAmount")) {
                out.put("workerAmount", 0);
            }
            JSONArray imgs = new JSONArray();
            for (Object o : st.filter("orderAssessments", "orderId", order.getString("id"))) {
                for (Object url : ((JSONObject) o).getJSONArray("imgUrls")) {
                    JSONObject img = new JSONObject();
                    img.put("imgUrl", url);
                    imgs.add(img);
                }
            }
            out.put("orderImgVos", imgs);
            out.putAll(answer("100", "成功"));
            return out;
        });

        s.route("/orderform/json/getOrderProgressRecord", req -> {
            JSONObject order = st.find("orders", "id", req.get("id"));
            if (order == null) {
                return refuse("404", "订单不存在");
            }
            synchronized (st) {
                return data(progress(order, steps.get(order.getLong("id"))));
            }
        });

        s.route("/orderform/json/getOrderBookResults", req -> data(st.list("orderBookResults")));

        s.route("/orderform/json/getOrderModifyReasons", req -> data(st.list("orderModifyReasons")));

        // The result of calling the customer: 1 books the visit (plandodate) and moves the order
        // on; 2 (wrong phone) waits for the service staff; 3 to 6 keep it waiting with a time
        // (newValue) to call again. Address edits in orderInfo are applied with it.
        s.route("/orderform/json/changeOrderState4Book", req -> {
            JSONObject info = json(req.get("orderInfo"));
            JSONObject bill = json(req.get("orderBookResult"));
            if (info == null || bill == null) {
                return refuse("400", "参数错误");
            }
            synchronized (st) {
                JSONObject order = st.find("orders", "id", info.getString("id"));
                JSONObject refused = refusal(order, bill.getString("createBy"), "waitBook", "订单已不在待预约状态");
                if (refused != null) {
                    return refused;
                }
                JSONObject result = st.find("orderBookResults", "no", bill.getString("state"));
                if (result == null) {
                    return refuse("400", "请选择预约结果");
                }
                int no = result.getIntValue("no");
                Date now = new Date();
                JSONObject record = new JSONObject(true);
                record.put("bookResult", no);
                record.put("orderBookDesc", result.getString("name"));
                record.put("doTime", format(now));
                if (no == 1) {
                    Date visit = parse(info.getString("plandodate"));
                    if (visit == null || visit.before(now)) {
                        return refuse("400", "请选择正确的上门时间");
                    }
                    record.put("planDoTime", format(visit));
                } else if (no == 2) {
                    record.put("changeMobileNote", "客户电话有误，已提交客服核实，客服修正后将短信提醒您继续预约");
                } else {
                    Date again = parse(bill.getString("newValue"));
                    if (again == null || again.before(now)) {
                        return refuse("400", "请选择正确的再次预约时间");
                    }
                    record.put("nextBookTime", format(again));
                }
                String addressError = applyAddress(st, order, info);
                if (addressError != null) {
                    return refuse("400", addressError);
                }
                JSONObject done = steps(steps, order);
                JSONObject waitBook = done.getJSONObject("waitBook");
                if (waitBook == null) {
                    waitBook = new JSONObject(true);
                    waitBook.put("bookRecords", new JSONArray());
                    done.put("waitBook", waitBook);
                }
                waitBook.getJSONArray("bookRecords").add(0, record);
                waitBook.put("bookResult", no);
                if (no == 1) {
                    waitBook.put("doTime", format(now));
                    order.put("plandodate", format(parse(info.getString("plandodate"))));
                    if (!order.containsKey("signCode")) {
                        order.put("signCode", String.valueOf(100000 + st.nextId() * 7919 % 900000));
                    }
                    order.put("state", isBlank(order.getString("pickupAddress")) ? "running" : "waitPickUp");
                }
                return answer("100", "提交成功");
            }
        });

        // A new address (district of the order's city, street, room) and/or visit date.
        s.route("/orderform/json/changeOrderAddressAndPlandoTime", req -> {
            JSONObject info = json(req.get("orderInfo"));
            if (info == null) {
                return refuse("400", "参数错误");
            }
            synchronized (st) {
                JSONObject order = st.find("orders", "id", info.getString("id"));
                if (order == null) {
                    return refuse("404", "订单不存在");
                }
                String state = order.getString("state");
                if (!"waitPickUp".equals(state) && !"running".equals(state) && !"sign".equals(state)) {
                    return refuse("403", "当前订单状态不能变更");
                }
                Date visit = null;
                if (info.containsKey("plandodate")) {
                    visit = parse(info.getString("plandodate"));
                    if (visit == null || visit.before(new Date())) {
                        return refuse("400", "上门时间不能早于当前时间");
                    }
                }
                String addressError = applyAddress(st, order, info);
                if (addressError != null) {
                    return refuse("400", addressError);
                }
                if (visit != null) {
                    order.put("plandodate", format(visit));
                }
                return answer("100", "更改成功");
            }
        });

        // Sends the order's sign-in code to the customer by SMS (printed to the log).
        s.route("/userInfo/json/sendSignCodeBySms", req -> {
            JSONObject order = st.find("orders", "id", req.get("id"));
            if (order == null) {
                return refuse("404", "订单不存在");
            }
            if (!"running".equals(order.getString("state")) || isBlank(order.getString("signCode"))) {
                return refuse("403", "订单当前不需要签到");
            }
            StubServer.log("SMS sign code for " + order.getString("contactphone") + ": " + order.getString("signCode"));
            return answer("100", "发送成功");
        });

        // The worker on site signs in with the code the customer has.
        s.route("/orderform/json/sign", req -> {
            synchronized (st) {
                JSONObject order = st.find("orders", "id", req.get("id"));
                JSONObject refused = refusal(order, req.get("worker"), "running", "订单当前不需要签到");
                if (refused != null) {
                    return refused;
                }
                if (!req.get("signCode", "").trim().equals(order.getString("signCode"))) {
                    return refuse("402", "签到码错误");
                }
                step(steps, order, "running", new Date());
                order.put("state", "sign");
                return answer("100", "签到成功");
            }
        });

        // Read as OrderInfo: the signed-in order marked done, waiting for the merchant to confirm.
        s.route("/orderform/json/completeWork", req -> {
            synchronized (st) {
                JSONObject order = st.find("orders", "id", req.get("id"));
                JSONObject refused = refusal(order, req.get("worker"), "sign", "订单当前不能完工");
                if (refused != null) {
                    return refused;
                }
                complete(steps, order);
                JSONObject out = view(order);
                out.putAll(answer("100", "完工成功"));
                return out;
            }
        });

        // The repair value the worker applies for (an amount above 0) becomes the order's appendAmount.
        s.route("/orderform/json/applyAppendAmount", req -> {
            BigDecimal amount;
            try {
                amount = new BigDecimal(req.get("appendAmount", "").trim());
            } catch (NumberFormatException e) {
                return refuse("400", "请输入维修费用");
            }
            if (amount.signum() <= 0) {
                return refuse("400", "请输入维修费用");
            }
            synchronized (st) {
                JSONObject order = st.find("orders", "id", req.get("id"));
                if (order == null) {
                    return refuse("404", "订单不存在");
                }
                order.put("appendAmount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                return answer("100", "申请成功");
            }
        });

        // The worker's finished orders (past the customer's confirmation): their count and income.
        s.route("/userWorker/json/queryWorkerFinishOrderInfo", req -> {
            if (st.user(req.get("userId")) == null) {
                return refuse("401", "用户不存在");
            }
            int count = 0;
            BigDecimal income = BigDecimal.ZERO;
            for (JSONObject order : held(st, req.get("userId"))) {
                BigDecimal amount = order.getBigDecimal("workerAmount");
                if ("securitydays".equals(order.getString("state")) || "complete".equals(order.getString("state"))) {
                    count++;
                    income = amount == null ? income : income.add(amount);
                }
            }
            JSONObject info = new JSONObject(true);
            info.put("finishOrderCount", count);
            info.put("totalIncomeAmount", income);
            JSONArray list = new JSONArray();
            list.add(info);
            return data(list);
        });

        // Pick-up photos (uploaded files) of an order waiting for pick-up; the order then runs.
        s.route("/pickUpImg/save", req -> {
            synchronized (st) {
                JSONObject order = st.find("orders", "id", req.get("orderId"));
                JSONObject refused = refusal(order, req.get("worker"), "waitPickUp", "订单当前不需要提货");
                if (refused != null) {
                    return refused;
                }
                List<JSONObject> files = files(st, req.get("imgIds"));
                if (files == null || files.isEmpty() || files.size() > 6) {
                    return refuse("400", "请上传1-6张货物图片");
                }
                for (JSONObject file : files) {
                    JSONObject img = new JSONObject(true);
                    img.put("orderId", order.getLongValue("id"));
                    img.put("imgId", file.getLongValue("id"));
                    img.put("imgUrl", file.getString("url"));
                    st.list("pickUpImgs").add(img);
                }
                step(steps, order, "waitPickUp", new Date()).put("pickUpAddress", order.getString("pickupAddress"));
                order.put("state", "running");
                return answer("100", "上传成功");
            }
        });

        s.route("/pickUpImg/getImgsByOrderId", req -> data(st.filter("pickUpImgs", "orderId", req.get("orderId"))));

        // The assessment levels of a side ("worker": the worker's view of the job) with their tags.
        s.route("/level/json/queryTagsByType", req -> {
            JSONArray out = new JSONArray();
            for (Object o : st.filter("assessmentLevels", "type", req.get("type"))) {
                JSONObject level = (JSONObject) o;
                JSONObject item = new JSONObject(true);
                item.put("descr", level.getString("descr"));
                item.put("value", level.getIntValue("value"));
                item.put("levelTags", level.getJSONArray("levelTags"));
                out.add(item);
            }
            return data(out);
        });

        // Finish-work photos (1 to 12 uploaded files), a level with some of its tags and a note;
        // the order then waits for the merchant's confirmation.
        s.route("/orderform/json/completeWorkAndAssessment", req -> {
            synchronized (st) {
                JSONObject order = st.find("orders", "id", req.get("orderId"));
                JSONObject refused = refusal(order, req.get("createBy"), "sign", "订单当前不能完工");
                if (refused != null) {
                    return refused;
                }
                List<JSONObject> files = files(st, req.get("imgIds"));
                if (files == null || files.isEmpty() || files.size() > 12) {
                    return refuse("400", "请上传1-12张完工照片");
                }
                String type = req.get("type", "worker");
                JSONObject level = null;
                for (Object o : st.filter("assessmentLevels", "type", type)) {
                    if (((JSONObject) o).getString("value").equals(req.get("value"))) {
                        level = (JSONObject) o;
                    }
                }
                if (level == null) {
                    return refuse("400", "请选择评价");
                }
                List<String> tags;
                try {
                    tags = JSON.parseArray(req.get("tagArr"), String.class);
                } catch (Exception e) {
                    tags = null;
                }
                if (tags == null || tags.isEmpty()) {
                    return refuse("400", "请选择评价标签");
                }
                List<String> known = new ArrayList<>();
                for (Object t : level.getJSONArray("levelTags")) {
                    known.add(((JSONObject) t).getString("tag"));
                }
                if (!known.containsAll(tags)) {
                    return refuse("400", "评价标签有误");
                }
                JSONObject assessment = new JSONObject(true);
                assessment.put("id", st.nextId());
                assessment.put("orderId", order.getLongValue("id"));
                assessment.put("type", type);
                assessment.put("createBy", req.get("createBy"));
                assessment.put("userId", req.get("userId"));
                assessment.put("value", level.getIntValue("value"));
                assessment.put("tags", tags);
                assessment.put("content", req.get("content", ""));
                JSONArray urls = new JSONArray();
                for (JSONObject file : files) {
                    urls.add(file.getString("url"));
                }
                assessment.put("imgUrls", urls);
                assessment.put("createDate", format(new Date()));
                st.list("orderAssessments").add(assessment);
                complete(steps, order);
                JSONObject done = new JSONObject(true);
                done.put("id", order.getLongValue("id"));
                done.put("state", order.getString("state"));
                return data(done);
            }
        });

        // The finish-work assessments of an order by one side, with their level, tags and photos.
        s.route("/userassessment/json/query", req -> {
            JSONArray out = new JSONArray();
            for (Object o : st.filter("orderAssessments", "orderId", req.get("orderId"))) {
                JSONObject a = (JSONObject) o;
                if (req.get("type") != null && !req.get("type").equals(a.getString("type"))) {
                    continue;
                }
                JSONObject item = new JSONObject(true);
                item.put("createDate", a.getString("createDate"));
                item.put("content", a.getString("content"));
                for (Object l : st.filter("assessmentLevels", "type", a.getString("type"))) {
                    JSONObject level = (JSONObject) l;
                    if (level.getIntValue("value") == a.getIntValue("value")) {
                        JSONObject lv = new JSONObject(true);
                        lv.put("iconTag", level.getString("iconTag"));
                        lv.put("descr", level.getString("descr"));
                        item.put("level", lv);
                    }
                }
                JSONArray tags = new JSONArray();
                for (Object t : a.getJSONArray("tags")) {
                    JSONObject tag = new JSONObject();
                    tag.put("tag", t);
                    tags.add(tag);
                }
                item.put("levelTags", tags);
                JSONArray imgs = new JSONArray();
                for (Object url : a.getJSONArray("imgUrls")) {
                    JSONObject img = new JSONObject();
                    img.put("url", url);
                    imgs.add(img);
                }
                item.put("orderAssessmentImgVos", imgs);
                out.add(item);
            }
            return data(out);
        });
    }

    /** The orders that the worker holds. */
    static List<JSONObject> held(Store st, String worker) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (st) {
            for (Object o : st.list("orders")) {
                if (holds((JSONObject) o, worker)) {
                    out.add((JSONObject) o);
                }
            }
        }
        return out;
    }

    /** Why the worker may not act on the order in that state, or null when it may. */
    static JSONObject refusal(JSONObject order, String worker, String state, String notInState) {
        if (order == null) {
            return refuse("404", "订单不存在");
        }
        if (!holds(order, worker)) {
            return refuse("401", "无权操作该订单");
        }
        if (!state.equals(order.getString("state"))) {
            return refuse("403", notInState);
        }
        return null;
    }

    static boolean holds(JSONObject order, String worker) {
        return worker != null && order.getLongValue("workerId") != 0
                && String.valueOf(order.getLongValue("workerId")).equals(worker.trim());
    }

    /** The order as the app's beans read it. */
    static JSONObject view(JSONObject order) {
        JSONObject out = new JSONObject(true);
        out.putAll(order);
        if (order.getLongValue("workerId") != 0) {
            out.put("worker", order.getLongValue("workerId"));
        }
        return out;
    }

    private static void sort(List<JSONObject> list, String field, boolean desc) {
        list.sort((a, b) -> {
            String x = a.getString(field) == null ? "" : a.getString(field);
            String y = b.getString(field) == null ? "" : b.getString(field);
            return desc ? y.compareTo(x) : x.compareTo(y);
        });
    }

    /** One page (currPage zero-based, pageSize default 10) read as Orderform_Query. */
    private static JSONObject page(List<JSONObject> all, StubServer.Req req) {
        int size = req.getInt("pageSize", PAGE_SIZE);
        if (size <= 0) {
            size = PAGE_SIZE;
        }
        int curr = Math.max(0, req.getInt("currPage", 0));
        JSONArray rows = new JSONArray();
        for (int i = curr * size; i < all.size() && i < (curr + 1) * size; i++) {
            rows.add(view(all.get(i)));
        }
        JSONObject out = data(rows);
        out.put("currPage", curr);
        out.put("pageSize", size);
        out.put("total", all.size());
        return out;
    }

    /** Applies districtId / streetInfo / address of an orderInfo; an error text when invalid. */
    private static String applyAddress(Store st, JSONObject order, JSONObject info) {
        JSONObject district = null;
        if (info.containsKey("districtId")) {
            district = st.find("districts", "districtId", info.getString("districtId"));
            if (district == null || !district.getString("cityId").equals(order.getString("cityId"))) {
                return "区域不在订单所在城市";
            }
        }
        for (String f : new String[]{"streetInfo", "address"}) {
            if (info.containsKey(f) && isBlank(info.getString(f))) {
                return "请填写详细地址";
            }
        }
        if (district != null) {
            order.put("districtId", district.getIntValue("districtId"));
            order.put("districtName", district.getString("districtName"));
        }
        for (String f : new String[]{"streetInfo", "address"}) {
            if (info.containsKey(f)) {
                order.put(f, info.getString(f).trim());
            }
        }
        return null;
    }

    /** The uploaded files named by a JSON array of ids; null when one is unknown. */
    private static List<JSONObject> files(Store st, String ids) {
        List<JSONObject> out = new ArrayList<>();
        try {
            for (Object id : JSON.parseArray(ids)) {
                JSONObject file = st.find("files", "id", id);
                if (file == null) {
                    return null;
                }
                out.add(file);
            }
        } catch (Exception e) {
            return null;
        }
        return out;
    }

    private static JSONObject steps(Map<Long, JSONObject> steps, JSONObject order) {
        return steps.computeIfAbsent(order.getLong("id"), k -> new JSONObject(true));
    }

    /** Marks a stage of the order done at the time. */
    private static JSONObject step(Map<Long, JSONObject> steps, JSONObject order, String stage, Date time) {
        JSONObject rec = steps(steps, order).getJSONObject(stage);
        if (rec == null) {
            rec = new JSONObject(true);
            steps(steps, order).put(stage, rec);
        }
        rec.put("doTime", format(time));
        return rec;
    }

    /** Work done: the signed-in order waits for the merchant, who confirms within a day. */
    private static void complete(Map<Long, JSONObject> steps, JSONObject order) {
        Date now = new Date();
        step(steps, order, "sign", now);
        JSONObject wait = new JSONObject(true);
        wait.put("autoConfirmDate", format(new Date(now.getTime() + 24 * HOUR)));
        steps(steps, order).put("waitconfirm", wait);
        order.put("finallydodate", format(now));
        order.put("state", "waitconfirm");
    }

    /**
     * The progress record read as OrderProgress.DataBean: a record per stage passed (doTime =
     * when it was done), the current one with its deadline, and lastNormalState (the current
     * state and when it began).
     */
    static JSONObject progress(JSONObject order, JSONObject done) {
        if (done == null) {
            done = new JSONObject();
        }
        String state = order.getString("state");
        int cur = 0;
        for (int i = 1; i < STAGES.length; i++) {
            if (STAGES[i].equalsIgnoreCase(state)) {
                cur = i;
            }
        }
        Date base = parse(order.getString("receiveBillTime"));
        if (base == null) {
            base = parse(order.getString("createTime"));
        }
        if (base == null) {
            base = new Date();
        }
        JSONObject out = new JSONObject(true);
        String began = format(base);
        for (int i = 1; i < 8 && cur != 8 && i <= cur; i++) {
            String stage = STAGES[i];
            JSONObject rec = done.getJSONObject(stage);
            rec = rec == null ? new JSONObject(true) : (JSONObject) rec.clone();
            String synthetic = format(new Date(base.getTime() + i * HOUR));
            if (i == 2 && rec.isEmpty() && isBlank(order.getString("pickupAddress"))) {
                continue;
            }
            if (i < cur || i == 7) {
                if (rec.getString("doTime") == null) {
                    rec.put("doTime", i == 7 && order.getString("completedate") != null
                            ? order.getString("completedate") : synthetic);
                }
                if (i == 1 && rec.getJSONArray("bookRecords") == null) {
                    JSONObject book = new JSONObject(true);
                    book.put("bookResult", 1);
                    book.put("orderBookDesc", "已与客户约定上门时间");
                    book.put("planDoTime", order.getString("plandodate"));
                    book.put("doTime", rec.getString("doTime"));
                    JSONArray records = new JSONArray();
                    records.add(book);
                    rec.put("bookRecords", records);
                    rec.put("bookResult", 1);
                }
                if (i == 2) {
                    rec.put("pickUpAddress", order.getString("pickupAddress"));
                }
                if (i == 5 && rec.getString("autoConfirmDate") == null) {
                    rec.put("autoConfirmDate", format(new Date(parse(began).getTime() + 24 * HOUR)));
                }
                if (i == 6) {
                    rec.put("beginTime", began);
                    rec.put("endTime", rec.getString("doTime"));
                    rec.put("planSecuritydaysEndDate", rec.getString("doTime"));
                }
                if (i < cur) {
                    began = rec.getString("doTime");
                }
            } else {
                if (i == 5 && rec.getString("autoConfirmDate") == null) {
                    rec.put("autoConfirmDate", format(new Date(parse(began).getTime() + 24 * HOUR)));
                }
                if (i == 6) {
                    rec.put("beginTime", began);
                    rec.put("planSecuritydaysEndDate", format(new Date(parse(began).getTime() + 7 * 24 * HOUR)));
                }
            }
            out.put(stage, rec);
        }
        if (cur == 8) {
            JSONObject cancel = new JSONObject(true);
            cancel.put("doTime", order.getString("cancelTime") != null ? order.getString("cancelTime") : began);
            cancel.put("reason", order.getString("cancelReason") != null ? order.getString("cancelReason") : "订单已取消");
            out.put("cancel", cancel);
        } else if (cur > 0) {
            JSONObject last = new JSONObject(true);
            last.put("state", STAGES[cur]);
            last.put("doTime", began);
            out.put("lastNormalState", last);
        }
        return out;
    }

    static JSONObject json(String text) {
        try {
            return JSON.parseObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String format(Date date) {
        return new SimpleDateFormat(TIME).format(date);
    }

    static Date parse(String text) {
        if (isBlank(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(TIME).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** An answer read as SuperBean: status and cause. */
    static JSONObject answer(String status, String cause) {
        JSONObject o = StubServer.answer(status, cause, null);
        o.put("cause", cause);
        return o;
    }

    static JSONObject refuse(String status, String cause) {
        return answer(status, cause);
    }

    /** An accepted answer whose payload the app's beans read under "data". */
    static JSONObject data(Object data) {
        JSONObject o = answer("100", "成功");
        o.put("data", data);
        return o;
    }
}
