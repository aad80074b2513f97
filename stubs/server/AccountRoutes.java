package server;

import com.alibaba.fastjson.JSONObject;

/** Part of the stand-in server: login and the worker's own record. */
class AccountRoutes {

    static void register(StubServer s) {
        Store st = s.store;

        s.route("/userInfo/json/loginByMobile", req -> {
            JSONObject user = st.userByMobile(req.get("mobile"));
            if (user == null) {
                return StubServer.fail("401", "用户不存在");
            }
            if ("disabled".equals(user.getString("accountstate"))) {
                return StubServer.fail("405", "账户已禁用");
            }
            if (!user.getString("password").equals(req.get("password"))) {
                return StubServer.fail("402", "密码错误");
            }
            JSONObject bean = new JSONObject();
            bean.put("id", user.getLong("id"));
            bean.put("userName", user.getString("userName"));
            bean.put("userRole", user.getString("userRole"));
            bean.put("state", user.getString("state"));
            bean.put("cityId", user.getString("cityId"));
            return StubServer.ok(bean);
        });

        // Read both as WorkerInfo/QueryUser (flat fields) and as a response (status, responseData).
        s.route("/userInfo/json/queryUser", req -> {
            JSONObject user = st.user(req.get("id"));
            if (user == null) {
                return StubServer.fail("401", "用户不存在");
            }
            JSONObject out = new JSONObject(true);
            out.putAll(user);
            out.putAll(StubServer.ok(user));
            return out;
        });
    }
}
