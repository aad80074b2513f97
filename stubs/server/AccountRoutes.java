package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Part of the stand-in server: login, the worker's own record, SMS captchas, registration,
 * login and pay passwords, the bound mobile and the push device.
 */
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
            return StubServer.ok(loginBean(user));
        });

        // Read both as WorkerInfo/QueryUser (flat fields) and as a response (status, responseData).
        s.route("/userInfo/json/queryUser", req -> {
            JSONObject user = st.user(req.get("id"));
            if (user == null) {
                return StubServer.fail("401", "用户不存在");
            }
            JSONObject worker = new JSONObject(true);
            worker.putAll(user);
            worker.put("workCateName", workCateName(user));
            JSONObject out = new JSONObject(true);
            out.putAll(worker);
            out.putAll(StubServer.ok(worker));
            return out;
        });

        // Read as UserBean: an id above 0 means the mobile is registered.
        s.route("/userInfo/json/checkMobileRegister", req -> {
            JSONObject user = st.userByMobile(req.get("mobile"));
            JSONObject out = StubServer.ok(null);
            out.put("id", user == null ? 0 : user.getLongValue("id"));
            return out;
        });

        s.route("/sms/json/sendCaptcha", req -> {
            String mobile = req.get("mobile", "");
            if (!mobile.matches("1\\d{10}")) {
                return StubServer.fail("200", "短信发送失败");
            }
            st.sendCaptcha(mobile);
            return StubServer.ok(null);
        });

        // Read as NoteLogin: userId and userRole at the top level.
        s.route("/sms/json/login", req -> {
            String mobile = req.get("mobile");
            JSONObject user = st.userByMobile(mobile);
            if (user == null) {
                return StubServer.fail("401", "用户不存在");
            }
            JSONObject refused = useCaptcha(st, mobile, req.get("captcha"));
            if (refused != null) {
                return refused;
            }
            JSONObject out = StubServer.ok(null);
            out.put("userId", user.getString("id"));
            out.put("userRole", user.getString("userRole"));
            return out;
        });

        // Read as RegisterBean: status 300 with flag 503 is a wrong invite code.
        s.route("/sms/json/register", req -> {
            String mobile = req.get("mobile", "");
            if (st.userByMobile(mobile) != null) {
                return StubServer.fail("301", "该手机号码已注册");
            }
            String password = req.get("password", "");
            if (password.length() < 6) {
                return StubServer.fail("300", "密码格式不正确");
            }
            JSONObject inviter = null;
            String invite = req.get("inviteCode");
            if (invite != null && !invite.isEmpty()) {
                inviter = findByIgnoreCase(st, "inviteCode", invite);
                if (inviter == null) {
                    JSONObject out = StubServer.fail("300", "邀请码错误");
                    out.put("flag", 503);
                    return out;
                }
            }
            JSONObject refused = useCaptcha(st, mobile, req.get("captcha"));
            if (refused != null) {
                return refused;
            }
            long id = st.nextId();
            JSONObject user = new JSONObject(true);
            user.put("id", id);
            user.put("mobile", mobile);
            user.put("password", password);
            user.put("paypasswd", "");
            user.put("userName", mobile);
            user.put("userRole", "worker");
            user.put("state", "new");
            user.put("accountstate", "normal");
            user.put("inviteCode", "ZJ" + id);
            if (inviter != null) {
                user.put("inviterId", inviter.getLongValue("id"));
            }
            user.put("balance", 0.0);
            user.put("gold", 0);
            st.list("users").add(user);
            JSONObject out = StubServer.ok(null);
            out.put("userId", String.valueOf(id));
            out.put("userRole", "worker");
            return out;
        });

        // Read as UserInfoLoginByMobile: the worker whose captcha it is, for the password reset.
        s.route("/sms/json/validateCaptcha", req -> {
            String mobile = req.get("mobile");
            JSONObject user = st.userByMobile(mobile);
            if (user == null) {
                return StubServer.fail("401", "用户不存在");
            }
            JSONObject refused = useCaptcha(st, mobile, req.get("captcha"));
            return refused != null ? refused : StubServer.ok(loginBean(user));
        });

        s.route("/userInfo/json/updateUserPassword", req -> {
            JSONObject user = st.user(req.get("userId"));
            if (user == null) {
                return StubServer.fail("401", "用户不存在");
            }
            String password = req.get("newPassword", "");
            if (password.length() < 6 || !password.equals(req.get("confirmPassword"))) {
                return StubServer.fail("300", "密码格式不正确");
            }
            user.put("password", password);
            return StubServer.ok(loginBean(user));
        });

        // The answer's cause is shown by the app on success and failure alike.
        s.route("/userInfo/json/updateUserPayPassword", req -> {
            JSONObject user = st.user(req.get("userId"));
            if (user == null) {
                return withCause(StubServer.fail("401", "用户不存在"));
            }
            String pay = req.get("newPaypasswd", "");
            if (!pay.matches("\\d{6}") || !pay.equals(req.get("confirmPaypasswd"))) {
                return withCause(StubServer.fail("300", "支付密码须为6位数字"));
            }
            user.put("paypasswd", pay);
            return withCause(StubServer.answer("100", "支付密码设置成功", null));
        });

        s.route("/userInfo/json/chkPayPasswd", req -> {
            JSONObject user = st.user(req.get("id"));
            if (user == null) {
                return withCause(StubServer.fail("401", "用户不存在"));
            }
            String pay = user.getString("paypasswd");
            if (pay == null || pay.isEmpty()) {
                return withCause(StubServer.fail("201", "未设置支付密码"));
            }
            if (!pay.equals(req.get("paypasswd"))) {
                return withCause(StubServer.fail("200", "支付密码错误"));
            }
            return StubServer.ok(null);
        });

        s.route("/userInfo/json/checkIdcardNum", req -> {
            JSONObject user = st.user(req.get("id"));
            String idcard = req.get("idcardno", "");
            if (user == null || !idcard.equalsIgnoreCase(user.getString("idCardNo"))) {
                return withCause(StubServer.fail("200", "身份证号有误"));
            }
            return StubServer.ok(null);
        });

        // Read as NoteLogin: the new mobile, proven by its captcha, becomes the worker's login.
        s.route("/userInfo/json/updataUserMobile", req -> {
            JSONObject user = st.user(req.get("userId"));
            String mobile = req.get("mobile", "");
            if (user == null) {
                return withCause(StubServer.fail("401", "用户不存在"));
            }
            if (st.userByMobile(mobile) != null) {
                return withCause(StubServer.fail("301", "该手机号码已注册"));
            }
            JSONObject refused = useCaptcha(st, mobile, req.get("captcha"));
            if (refused != null) {
                return refused;
            }
            user.put("mobile", mobile);
            user.put("userName", mobile);
            return StubServer.ok(null);
        });

        // The devices that registerDevice keeps (ServiceRoutes), by the push client's id.
        s.route("/userPush/json/deleteDevice", req -> {
            String device = String.valueOf(req.get("deviceid"));
            synchronized (st) {
                st.list("devices").removeIf(d -> device.equals(((JSONObject) d).getString("deviceid")));
            }
            return StubServer.ok(null);
        });
    }

    /** The user fields that the login answers carry (UserBean). */
    private static JSONObject loginBean(JSONObject user) {
        JSONObject bean = new JSONObject();
        bean.put("id", user.getLong("id"));
        bean.put("userName", user.getString("userName"));
        bean.put("userRole", user.getString("userRole"));
        bean.put("state", user.getString("state"));
        bean.put("cityId", user.getString("cityId"));
        return bean;
    }

    /**
     * Checks the captcha sent to the mobile and uses it up; null when it was right, else the
     * refusal: 204 when none was sent, 200 when it is wrong.
     */
    private static JSONObject useCaptcha(Store st, String mobile, String code) {
        synchronized (st) {
            if (!st.captchas.containsKey(mobile)) {
                return StubServer.fail("204", "找不到验证码");
            }
            if (!st.checkCaptcha(mobile, code)) {
                return StubServer.fail("200", "验证码错误");
            }
            st.captchas.remove(mobile);
            return null;
        }
    }

    private static JSONObject findByIgnoreCase(Store st, String field, String value) {
        synchronized (st) {
            for (Object o : st.list("users")) {
                if (value.equalsIgnoreCase(((JSONObject) o).getString(field))) {
                    return (JSONObject) o;
                }
            }
            return null;
        }
    }

    /** The refusal text as the app reads it (SuperBean.cause). */
    private static JSONObject withCause(JSONObject answer) {
        answer.put("cause", answer.getString("message"));
        return answer;
    }

    /** The worker's work category: the category of the (first) primary skill, or null without one. */
    static String workCateName(JSONObject user) {
        try {
            JSONArray cates = JSON.parseArray(user.getString("primaryskill"));
            return cates == null || cates.isEmpty() ? null : cates.getJSONObject(0).getString("desc");
        } catch (Exception e) {
            return null;
        }
    }
}
