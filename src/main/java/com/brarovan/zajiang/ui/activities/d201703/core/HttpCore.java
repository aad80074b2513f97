/*
 * Static helpers each build an AppRequest for one fixed endpoint, attach a parameter map and start
 * it, so results reach the caller only through the given XCallback. Callers supply the map for the
 * skill update, score save and upgrade log calls; getSkillList sends an empty map and
 * getAppVersion fills its own.
 */
package com.brarovan.zajiang.ui.activities.d201703.core;

import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.XCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求统一开销类。
 */

public class HttpCore {

    // 获取技能列表项。
    public static final void getSkillList(XCallback callback) {
        String url = "https://api.service.example//category/json/queryCateSkillNoByGroup";
        AppRequest request = new AppRequest(url, callback);
        // An empty map is still set, so this request sends no parameters.
        Map<String, Object> map = new HashMap<String, Object>();
        request.setDataMap(map);
        request.start();
    }

    // 请求更改技能。
    public static final void applyUpdateSkill(Map<String, Object> map, XCallback callback) {
        String url = "https://api.service.example//skillsAudit/json/addAudit";
        AppRequest request = new AppRequest(url, callback);
        // The caller's map is passed as is; its keys must match what the endpoint expects.
        request.setDataMap(map);
        request.start();
    }

    // 考核结果保存
    public static final void addAssessSource(Map<String, Object> map, XCallback callback) {
        String url = "https://api.service.example//examinationScore/json/add";
        AppRequest request = new AppRequest(url, callback);
        request.setDataMap(map);
        request.start();
    }

    // 获取最新软件版本号
    public static final void getAppVersion(XCallback callback) {
        String url = "https://api.service.example//progupdate/json/getNewProg";
        Map<String, Object> map = new HashMap<String, Object>();
        // Fixed values sent with every version query: os is "android" and clienttype is "b".
        map.put("os", "android");
        map.put("clienttype", "b");
        AppRequest request = new AppRequest(url, callback);
        request.setDataMap(map);
        request.start();
    }

    // 软件升级操作记录。
    public static final void appUpgradeLog(Map<String, Object> map, XCallback callback) {
        String url = "https://api.service.example//progupdate/json/updateOperateClickCount";
        AppRequest request = new AppRequest(url, callback);
        request.setDataMap(map);
        request.start();
    }

}
