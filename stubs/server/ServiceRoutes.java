package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in server: help articles (seed key "articles": id, type, subject, content,
 * usefull, useless, top), feedback, the about screen's click count and download, push devices.
 */
class ServiceRoutes {

    static void register(StubServer s) {
        Store st = s.store;

        // App properties of a type (type=app: the app name, then the service phone).
        s.route("/properties/json/query", req -> {
            JSONObject out = StubServer.ok(null);
            out.put("data", st.filter("properties", "type", req.get("type")));
            return out;
        });

        // The article categories, each with its articles' ids and subjects, paged by category.
        s.route("/customerservice/json/sortCustomerService", req -> {
            Map<String, JSONArray> byType = new LinkedHashMap<>();
            for (Object o : st.list("articles")) {
                JSONObject a = (JSONObject) o;
                byType.computeIfAbsent(a.getString("type"), k -> new JSONArray()).add(brief(a));
            }
            JSONArray all = new JSONArray();
            for (Map.Entry<String, JSONArray> e : byType.entrySet()) {
                JSONObject cat = new JSONObject(true);
                cat.put("type", e.getKey());
                cat.put("csList", e.getValue());
                all.add(cat);
            }
            return page(req, all);
        });

        // By category (type), by words in the subject (subject), or the featured ones (top=1).
        s.route("/customerservice/json/queryCustomerServiceByTypeAndSubject", req -> {
            String type = req.get("type", null);
            String subject = req.get("subject", null);
            boolean top = "1".equals(req.get("top"));
            JSONArray found = new JSONArray();
            for (Object o : st.list("articles")) {
                JSONObject a = (JSONObject) o;
                if ((type == null || type.equals(a.getString("type")))
                        && (subject == null || a.getString("subject").contains(subject))
                        && (!top || a.getIntValue("top") == 1)) {
                    found.add(brief(a));
                }
            }
            return page(req, found);
        });

        // One article, with the others of its category as related entries.
        s.route("/customerservice/json/queryById", req -> {
            JSONObject a = st.find("articles", "id", req.get("id"));
            if (a == null) {
                return StubServer.fail("404", "没有该问题");
            }
            JSONObject out = new JSONObject(true);
            out.putAll(a);
            JSONArray relations = new JSONArray();
            for (Object o : st.filter("articles", "type", a.getString("type"))) {
                if (o != a) {
                    relations.add(brief((JSONObject) o));
                }
            }
            out.put("relations", relations);
            return StubServer.ok(out);
        });

        // Useful (isUserfull=true) or not useful: counts one vote.
        s.route("/customerservice/json/usefull", req -> {
            JSONObject a = st.find("articles", "id", req.get("id"));
            if (a == null) {
                return StubServer.fail("404", "没有该问题");
            }
            synchronized (st) {
                String field = Boolean.parseBoolean(req.get("isUserfull")) ? "usefull" : "useless";
                a.put(field, a.getLongValue(field) + 1);
            }
            return StubServer.ok(null);
        });

        // Feedback text with the ids of pictures uploaded before (/common/file/upload).
        s.route("/customerFeedback/json/addFeedback", req -> {
            if (st.user(req.get("userId")) == null) {
                return StubServer.fail("401", "用户不存在");
            }
            if (req.get("content", "").trim().isEmpty()) {
                return StubServer.fail("400", "反馈内容不能为空");
            }
            JSONObject fb = new JSONObject(true);
            fb.put("id", st.nextId());
            fb.putAll(req.params);
            st.list("feedbacks").add(fb);
            return StubServer.ok(fb.get("id"));
        });

        // The upgrade screen's click count, per version.
        s.route("/progupdate/json/updateOperateClickCount", req -> {
            JSONObject v = st.find("versions", "id", req.get("id"));
            if (v == null) {
                return StubServer.fail("404", "没有该版本");
            }
            synchronized (st) {
                v.put("clickCount", v.getIntValue("clickCount") + 1);
            }
            return StubServer.ok(v.getIntValue("clickCount"));
        });

        // The app file that an upgrade downloads: a small file named after the version.
        s.route("/download/app.apk", req -> ("stand-in app package " + st.list("versions").size()).getBytes("UTF-8"));

        // The push client's id for a user: one device a user, replaced on a new id.
        s.route("/userPush/json/registerDevice", req -> {
            if (st.user(req.get("userid")) == null) {
                return StubServer.fail("401", "用户不存在");
            }
            synchronized (st) {
                st.list("devices").removeIf(d -> req.get("userid").equals(((JSONObject) d).getString("userid")));
                JSONObject device = new JSONObject(true);
                device.putAll(req.params);
                st.list("devices").add(device);
            }
            return StubServer.ok(null);
        });
    }

    private static JSONObject brief(JSONObject article) {
        JSONObject b = new JSONObject(true);
        b.put("id", article.getLong("id"));
        b.put("subject", article.getString("subject"));
        return b;
    }

    /** One page (currPage from 0, pageSize default 10) of the list, with the paging fields. */
    private static JSONObject page(StubServer.Req req, JSONArray all) {
        int size = req.getInt("pageSize", 10);
        int from = Math.min(all.size(), req.getInt("currPage", 0) * size);
        JSONObject out = StubServer.ok(new JSONArray(all.subList(from, Math.min(all.size(), from + size))));
        out.put("currPage", req.getInt("currPage", 0));
        out.put("pageSize", size);
        out.put("total", all.size());
        return out;
    }
}
