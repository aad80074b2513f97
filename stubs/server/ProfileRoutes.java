package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server: the worker's profile (service city, districts, address, car type,
 * career, skills, avatar, real-name certification, exam score), the city, district, dictionary
 * and skill lists it is chosen from, and the shared file upload (/common/file/upload stores each
 * file in uploadDir and serves it back under /files/ID).
 */
class ProfileRoutes {

    static void register(StubServer s) {
        Store st = s.store;

        s.route("/city/json/queryProvinces", req -> data(st.list("provinces")));

        // All cities, or those of one province when provinceId is given.
        s.route("/city/json/query", req -> {
            int provinceId = req.getInt("provinceId", -1);
            return data(provinceId > 0 ? st.filter("cities", "provinceId", provinceId) : st.list("cities"));
        });

        // The located city, by its name with or without the trailing 市.
        s.route("/city/json/queryCityIdByCityName", req -> {
            JSONObject city = cityByName(st, req.get("name", ""));
            if (city == null) {
                return refuse("404", "该城市暂未开通服务");
            }
            return StubServer.ok(city);
        });

        // Cities whose name contains the text or one of whose spellings starts with it.
        s.route("/city/json/queryCityVoByNameOrNo", req -> {
            String key = req.get("name", req.get("key", "")).trim().toLowerCase();
            JSONArray out = new JSONArray();
            for (Object o : st.list("cities")) {
                JSONObject city = (JSONObject) o;
                boolean match = city.getString("name").contains(key);
                for (String spelling : city.getString("key").split(",")) {
                    match |= spelling.toLowerCase().startsWith(key);
                }
                if (match) {
                    out.add(city);
                }
            }
            return data(out);
        });

        s.route("/district/json/queryDistrictByCityId", req -> data(st.filter("districts", "cityId", req.get("cityId"))));

        // Dictionary entries (traffictype, careercate); the dictionary name is matched ignoring case.
        s.route("/datadictionary/json/queryByDefno", req -> {
            String defno = req.get("defno", "");
            JSONArray out = new JSONArray();
            for (Object o : st.list("dictionary")) {
                JSONObject entry = (JSONObject) o;
                if (defno.equalsIgnoreCase(entry.getString("defno"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("no", entry.getString("no"));
                    item.put("name", entry.getString("name"));
                    item.put("defname", entry.getString("name"));
                    out.add(item);
                }
            }
            return data(out);
        });

        // Skill categories with their skills, as the worker picks them: [{desc, no, skills:[{no, cate, name}]}].
        s.route("/category/json/queryCateSkillNoByGroup", req -> data(st.list("skills")));

        // The same categories as a tree: [{no, name, children:[{no, name}]}], a child's no being
        // its category's no and its skill no.
        s.route("/category/json/sortCategory", req -> {
            JSONArray out = new JSONArray();
            for (Object o : st.list("skills")) {
                JSONObject cate = (JSONObject) o;
                JSONArray children = new JSONArray();
                for (Object k : cate.getJSONArray("skills")) {
                    JSONObject skill = (JSONObject) k;
                    JSONObject child = new JSONObject(true);
                    child.put("no", cate.getString("no") + "-" + skill.getString("no"));
                    child.put("name", cate.getString("desc") + skill.getString("name"));
                    children.add(child);
                }
                JSONObject parent = new JSONObject(true);
                parent.put("no", cate.getString("no"));
                parent.put("name", cate.getString("desc"));
                parent.put("children", children);
                out.add(parent);
            }
            return data(out);
        });

        // Any subset of the profile fields; all are checked before any is written.
        s.route("/userInfo/json/appendUserInfo", req -> {
            JSONObject user = st.user(req.get("userId"));
            if (user == null) {
                return refuse("401", "用户不存在");
            }
            Map<String, Object> changes = new LinkedHashMap<>();
            JSONObject city = null;
            if (has(req, "cityId")) {
                city = st.find("cities", "id", req.get("cityId"));
                if (city == null) {
                    return refuse("402", "城市不存在");
                }
                putCity(changes, city);
                if (!city.getString("id").equals(user.getString("cityId"))) {
                    changes.put("serviceDistrictIds", "");
                    changes.put("serviceDistrictName", "");
                }
            }
            if (has(req, "serviceDistrictIds")) {
                String cityId = city != null ? city.getString("id") : user.getString("cityId");
                List<JSONObject> districts = new ArrayList<>();
                try {
                    for (Object id : JSON.parseArray(req.get("serviceDistrictIds"))) {
                        districts.add(st.find("districts", "districtId", id));
                    }
                } catch (Exception e) {
                    return refuse("403", "服务区域有误");
                }
                if (districts.isEmpty()) {
                    return refuse("403", "服务区域不能为空");
                }
                StringBuilder ids = new StringBuilder();
                StringBuilder names = new StringBuilder();
                for (JSONObject d : districts) {
                    if (d == null || !d.getString("cityId").equals(cityId)) {
                        return refuse("403", "服务区域不在服务城市内");
                    }
                    ids.append(ids.length() > 0 ? ";" : "").append(d.getString("districtId"));
                    names.append(names.length() > 0 ? ";" : "").append(d.getString("districtName"));
                }
                changes.put("serviceDistrictIds", ids.toString());
                changes.put("serviceDistrictName", names.toString());
            }
            if (has(req, "emergencyTel")) {
                String tel = req.get("emergencyTel").trim();
                if (!tel.matches("1\\d{10}") || tel.equals(user.getString("mobile"))) {
                    return refuse("404", "紧急联系电话格式不正确");
                }
                changes.put("emergencyTel", tel);
            }
            String[][] dictFields = {{"trafficType", "trafficTypeName"}, {"careerCate", "careercateName"}};
            for (String[] field : dictFields) {
                if (has(req, field[0])) {
                    JSONObject entry = dictionary(st, field[0], req.get(field[0]));
                    if (entry == null) {
                        return refuse("405", "类别不存在");
                    }
                    changes.put(field[0], entry.getString("no"));
                    changes.put(field[1], entry.getString("name"));
                }
            }
            String[][] skillFields = {{"primaryskill", "primaryskillName"}, {"alternativeskill", "alternativeskillName"}};
            for (String[] field : skillFields) {
                if (has(req, field[0])) {
                    String name = skillName(st, req.get(field[0]));
                    if (name == null) {
                        return refuse("406", "技能有误");
                    }
                    changes.put(field[0], req.get(field[0]));
                    changes.put(field[1], name);
                }
            }
            if (has(req, "headId")) {
                JSONObject file = st.find("files", "id", req.get("headId"));
                if (file == null) {
                    return refuse("407", "图片不存在");
                }
                changes.put("headUrl", file.getString("url"));
            }
            for (String field : new String[]{"workCate", "birthday", "address", "serviceword", "userProvince", "userCity", "userDistrict"}) {
                if (req.params.containsKey(field)) {
                    changes.put(field, req.get(field));
                }
            }
            for (String field : new String[]{"latitude", "longitude"}) {
                if (has(req, field)) {
                    try {
                        changes.put(field, Double.parseDouble(req.get(field)));
                    } catch (NumberFormatException e) {
                        // "null" is what the app sends for a position it doesn't know
                    }
                }
            }
            user.putAll(changes);
            return StubServer.ok(null);
        });

        // A new service city empties the service districts, which belong to the old one.
        s.route("/userInfo/json/changeUserServiceCity", req -> {
            JSONObject user = st.user(req.get("userId"));
            if (user == null) {
                return refuse("401", "用户不存在");
            }
            JSONObject city = st.find("cities", "id", req.get("cityId"));
            if (city == null) {
                return refuse("402", "城市不存在");
            }
            Map<String, Object> changes = new LinkedHashMap<>();
            putCity(changes, city);
            if (!city.getString("id").equals(user.getString("cityId"))) {
                changes.put("serviceDistrictIds", "");
                changes.put("serviceDistrictName", "");
            }
            user.putAll(changes);
            return StubServer.ok(null);
        });

        // Each file part is stored and answered as {id, url}; the file is then served at url.
        s.route("/common/file/upload", req -> {
            if (req.files.isEmpty()) {
                return refuse("408", "没有上传文件");
            }
            JSONArray out = new JSONArray();
            for (Map.Entry<String, byte[]> part : req.files.entrySet()) {
                if (part.getValue().length == 0) {
                    return refuse("408", "文件为空");
                }
            }
            for (Map.Entry<String, byte[]> part : req.files.entrySet()) {
                long id = st.nextId();
                File file = new File(s.uploadDir, String.valueOf(id));
                Files.write(file.toPath(), part.getValue());
                String path = "/files/" + id;
                s.route(path, r -> Files.readAllBytes(file.toPath()));
                JSONObject record = new JSONObject(true);
                record.put("id", id);
                record.put("name", req.get("name", part.getKey()));
                record.put("userId", req.get("userid"));
                record.put("filetype", req.get("filetype"));
                record.put("size", part.getValue().length);
                record.put("url", s.baseUrl() + path);
                st.list("files").add(record);
                JSONObject item = new JSONObject(true);
                item.put("id", id);
                item.put("url", record.getString("url"));
                out.add(item);
            }
            return data(out);
        });

        // Real-name certification: name, ID number and the three uploaded ID photos; the worker
        // then waits for the audit (state auditting).
        s.route("/userdata/json/add", req -> {
            JSONObject user = st.user(req.get("userId"));
            if (user == null) {
                return refuse("401", "用户不存在");
            }
            String state = user.getString("state");
            if ("normal".equalsIgnoreCase(state) || "auditting".equalsIgnoreCase(state)) {
                return refuse("409", "normal".equalsIgnoreCase(state) ? "已通过实名认证" : "实名认证正在审核中");
            }
            String trueName = req.get("trueName", "").trim();
            String idcardNo = req.get("idcardNo", "").trim();
            if (trueName.isEmpty()) {
                return refuse("410", "请输入真实姓名");
            }
            if (!idcardNo.matches("\\d{15}|\\d{17}[\\dXx]")) {
                return refuse("410", "身份证号有误");
            }
            JSONObject holder = st.find("users", "idCardNo", idcardNo.toUpperCase());
            if (holder != null && holder != user) {
                return refuse("410", "该身份证号已被其他师傅认证");
            }
            JSONArray datas;
            try {
                datas = JSON.parseArray(req.get("userDatas"));
            } catch (Exception e) {
                datas = null;
            }
            JSONArray records = new JSONArray();
            List<String> types = new ArrayList<>();
            for (Object o : datas == null ? new JSONArray() : datas) {
                JSONObject d = (JSONObject) o;
                JSONObject file = st.find("files", "id", d.getString("imgId"));
                if (file == null) {
                    return refuse("411", "证件照片不存在");
                }
                JSONObject record = new JSONObject(true);
                record.put("id", st.nextId());
                record.put("userId", user.getLongValue("id"));
                record.put("type", d.getString("type"));
                record.put("imgId", file.getLongValue("id"));
                record.put("url", file.getString("url"));
                records.add(record);
                types.add(d.getString("type"));
            }
            if (!types.contains("idcard") || !types.contains("idcardnormal") || !types.contains("idcardback")) {
                return refuse("411", "请上传完整的证件照片");
            }
            st.list("userdata").addAll(records);
            user.put("trueName", trueName);
            user.put("idCardNo", idcardNo.toUpperCase());
            user.put("state", "auditting");
            return data(records);
        });

        // A change of the worker's skills, kept for the audit; the worker's skills stay as they
        // are until it is approved.
        s.route("/skillsAudit/json/addAudit", req -> {
            JSONObject user = st.user(req.get("applicant"));
            if (user == null) {
                return refuse("401", "用户不存在");
            }
            String type = req.get("type", "");
            if (!type.matches("addMain|addSecondary|changeMain|changeSecondary")) {
                return refuse("412", "请选择申请类别");
            }
            if (req.get("applyReason", "").trim().isEmpty()) {
                return refuse("412", "申请原因不能为空");
            }
            String skillName = skillName(st, req.get("skillContent"));
            if (skillName == null) {
                return refuse("406", "技能有误");
            }
            JSONObject audit = new JSONObject(true);
            audit.put("id", st.nextId());
            audit.put("applicant", user.getLongValue("id"));
            audit.put("type", type);
            audit.put("skillContent", req.get("skillContent"));
            audit.put("skillName", skillName);
            audit.put("applyReason", req.get("applyReason").trim());
            audit.put("state", "auditting");
            st.list("skillsAudits").add(audit);
            return StubServer.ok(audit);
        });

        // An exam result: 60 or more passes the assessment; the app is told to show the new
        // assessment state when it changed.
        s.route("/examinationScore/json/add", req -> {
            JSONObject user = st.user(req.get("userId"));
            if (user == null) {
                return refuse("401", "用户不存在");
            }
            double score;
            try {
                score = Double.parseDouble(req.get("score", "").trim());
            } catch (NumberFormatException e) {
                return refuse("413", "成绩有误");
            }
            if (req.get("examinationId", "").isEmpty()) {
                return refuse("413", "试卷不存在");
            }
            JSONObject record = new JSONObject(true);
            record.put("id", st.nextId());
            record.put("userId", user.getLongValue("id"));
            record.put("score", score);
            record.put("examinationId", req.get("examinationId"));
            record.put("examinationUrl", req.get("examinationUrl"));
            record.put("time", req.get("time"));
            st.list("examinationScores").add(record);
            String before = user.getString("appraisalsstate");
            String after = score >= 60 ? "passed" : "nopassed";
            user.put("appraisalsstate", after);
            JSONObject result = new JSONObject(true);
            result.put("needAlert", !after.equals(before));
            result.put("state", after);
            return data(result);
        });
    }

    /** An accepted answer whose payload the app's bean reads under "data". */
    static JSONObject data(Object data) {
        JSONObject o = StubServer.ok(null);
        o.put("data", data);
        return o;
    }

    /** A refused answer; the app's beans read the reason as "cause". */
    static JSONObject refuse(String status, String cause) {
        JSONObject o = StubServer.fail(status, cause);
        o.put("cause", cause);
        return o;
    }

    private static boolean has(StubServer.Req req, String field) {
        String v = req.get(field);
        return v != null && !v.trim().isEmpty();
    }

    private static void putCity(Map<String, Object> changes, JSONObject city) {
        changes.put("cityId", city.getIntValue("id"));
        changes.put("cityName", city.getString("name"));
        changes.put("provinceName", city.getString("provinceName"));
    }

    private static JSONObject cityByName(Store st, String name) {
        String bare = name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
        JSONObject city = st.find("cities", "name", bare + "市");
        return city != null ? city : st.find("cities", "name", bare);
    }

    private static JSONObject dictionary(Store st, String defno, String no) {
        for (Object o : st.list("dictionary")) {
            JSONObject entry = (JSONObject) o;
            if (defno.equalsIgnoreCase(entry.getString("defno")) && no.equals(entry.getString("no"))) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The label of a skill choice [{desc, skills:[{no, cate}]}], e.g. "灯具(安装/维修)、卫浴(安装)",
     * from the skill list; null when it is empty or names a category or skill that isn't there.
     */
    static String skillName(Store st, String json) {
        JSONArray cates;
        try {
            cates = JSON.parseArray(json);
        } catch (Exception e) {
            return null;
        }
        if (cates == null || cates.isEmpty()) {
            return null;
        }
        StringBuilder label = new StringBuilder();
        for (Object o : cates) {
            JSONObject chosen = (JSONObject) o;
            JSONObject cate = st.find("skills", "desc", chosen.getString("desc"));
            JSONArray skills = chosen.getJSONArray("skills");
            if (cate == null || skills == null || skills.isEmpty()) {
                return null;
            }
            label.append(label.length() > 0 ? "、" : "").append(cate.getString("desc")).append("(");
            for (int i = 0; i < skills.size(); i++) {
                JSONObject skill = null;
                for (Object k : cate.getJSONArray("skills")) {
                    if (((JSONObject) k).getString("no").equals(skills.getJSONObject(i).getString("no"))) {
                        skill = (JSONObject) k;
                    }
                }
                if (skill == null) {
                    return null;
                }
                label.append(i > 0 ? "/" : "").append(skill.getString("name"));
            }
            label.append(")");
        }
        return label.toString();
    }
}
