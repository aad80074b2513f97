/*
 * Base for the app's screens: onCreate injects views with xUtils, records the activity in a static
 * map keyed by its simple class name, and asks the server for the user's invite code. The map
 * holds soft references, so an entry can outlive the activity it points to. The navigation helpers
 * walk the map to finish screens, and destoryAll empties it and sets it to null, after which
 * addThis rebuilds it. The cached user and the app version info are static and shared by every
 * screen, and baseHandler turns grab-order messages into showGrabDialog calls.
 */
package com.brarovan.zajiang.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;

import com.brarovan.zajiang.base.AppSession;
import com.brarovan.zajiang.bean.UserBean;
import com.brarovan.zajiang.bean.resp.QueryUser;
import com.brarovan.zajiang.bean.resp.UpdataBeen;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.Statistics;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.d201703.core.HttpCore;
import com.brarovan.zajiang.updata.UpdataInfo;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public class BaseActivity extends AppCompatActivity {

    /**
     * 缓存的用户信息.
     */
    private static UserBean mUser;

    /**
     * 抢单结果消息.
     */
    public static final int WHAT_GRAB_ORDERS_ERR = 0x01e6;
    public static final int WHAT_GRAB_ORDERS_OK = 0x01e7;
    /**
     * Runs on the looper of the thread that creates the activity; an arg1 of 255 makes notCancel
     * true and any other value makes it false, and obj must be a String or null.
     */
    public Handler baseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_GRAB_ORDERS_ERR:
                    //抢单失败
                    showGrabDialog(false, msg.arg1 == 255, (String) msg.obj);
                    break;
                case WHAT_GRAB_ORDERS_OK:
                    //抢单成功
                    showGrabDialog(true, msg.arg1 == 255, (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * 邀请码.
     */
    public String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }

    public String uid;//缓存自己的ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a VM policy built with no detections, replacing whatever VM policy was active
        // for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Injection fills the @ViewInject fields and applies @ContentView, so subclasses must not
        // touch those fields before super.onCreate returns.
        x.view().inject(this);
        addThis();
        //请求用户服务信息
        if (inviteCode == null) queryUserInfo();
        // queryUserInfo reads the same preference itself, so the order of these two steps does not
        // matter.
        uid = SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops this activity's map entry on destruction, but only when the entry points at this
        // instance or has been cleared.
        removeThis();
    }

    public void setUser(UserBean userBean) {
        mUser = userBean;
        // userBean must not be null, since its id is copied into AppSession.USER_ID at once.
        AppSession.USER_ID = mUser.getId();
    }

    public UserBean getUser_2() {
        return mUser;
    }

    //======================处理activity管理==============
    private static Map<String, SoftReference<Activity>> activities = new HashMap<>();

    private void addThis() {
        if (activities == null) {
            // destoryAll sets the map to null, so the first activity created after it starts a new
            // map.
            activities = new HashMap<>();
        }
        // The key is the simple class name, so there is one entry per activity class: a second
        // instance of the same class is not recorded while the first entry remains.
        String key = this.getClass().getSimpleName();
        if (!activities.containsKey(key)) {
            activities.put(key, new SoftReference<Activity>(this));
        }
    }

    private void removeThis() {
        if (activities != null) {
            String key = this.getClass().getSimpleName();
            if (activities.containsKey(key)) {
                Activity recorded = activities.get(key) != null ? activities.get(key).get() : null;
                // A different live instance of the same class keeps its entry; only a cleared
                // reference or this instance is removed.
                if (recorded == null || recorded == this) {
                    if (recorded != null) {
                        recorded.finish();
                    }
                    activities.remove(key);
                }
            }
        }
    }

    /**
     * 关闭并移除所有已记录的界面.
     */
    public void destoryAll() {
        // Resets the shared news sid and this instance's invite code before closing the screens.
        Statistics.newsSid = null;
        inviteCode = null;//置空邀请码
        if (activities != null) {
            Iterator<Map.Entry<String, SoftReference<Activity>>> it = activities.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, SoftReference<Activity>> entry = it.next();
                // Live references are finished, including this activity if it is recorded; cleared
                // ones are just dropped.
                if (entry.getValue() != null && entry.getValue().get() != null) {
                    entry.getValue().get().finish();
                }
                it.remove();
                activities.remove(entry.getKey());
            }
            activities.clear();
            // The map is set to null rather than left empty, so helpers that check for null, such
            // as gotoMainActivity, take their no-map path until addThis rebuilds it.
            activities = null;
        }
    }

    public void gotoMainActivity() {
        // Three cases: with no map it just starts MainActivity; a map without MainActivity is
        // emptied first; otherwise every other recorded screen is finished and MainActivity is
        // left as it is, so {MainActivity, BankListActivity, Bind_mobile_Activity} leaves only
        // MainActivity.
        if (activities == null) {
            startActivity(new Intent(this, MainActivity.class));
        } else if (!activities.containsKey(MainActivity.class.getSimpleName())) {
            destoryAll();
            startActivity(new Intent(this, MainActivity.class));
        } else {
            Iterator<Map.Entry<String, SoftReference<Activity>>> it = activities.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, SoftReference<Activity>> entry = it.next();
                if (!entry.getKey().equalsIgnoreCase(MainActivity.class.getSimpleName())) {
                    if (entry.getValue() != null && entry.getValue().get() != null) {
                        entry.getValue().get().finish();
                    }
                    it.remove();
                    activities.remove(entry.getKey());
                }
            }
        }
    }

    /**
     * 关闭并移除指定key的界面.
     */
    public void removeBy(String key) {
        // key is an activity's simple class name, such as BankListActivity; an unknown key or null
        // is ignored.
        if (key != null && activities != null) {
            if (activities.containsKey(key)) {
                if (activities.get(key) != null && activities.get(key).get() != null) {
                    activities.get(key).get().finish();
                }
                activities.remove(key);
            }
        }
    }

    /**
     * 抢单失败时打开抢单结果界面.
     *
     * @param ok        true 代表抢单成功，false 代表抢单失败
     * @param notCancel 是否不可取消
     * @param str       具体的信息的提示内容
     */
    public void showGrabDialog(boolean ok, boolean notCancel, String str) {
        // Only a failure opens GrabResultActivity; with ok true nothing happens, so the
        // _grab_result extra is false whenever it is sent.
        if (!ok) {
            Intent intent = new Intent(this, GrabResultActivity.class);
            intent.putExtra("_grab_result", ok);
            intent.putExtra("_not_cancle", notCancel);
            intent.putExtra("_grab_str", str);
            startActivity(intent);
        }
    }

    /**
     * 关闭除MainActivity外的界面并显示指定页.
     */
    public void showMainPage(int page) {
        // When MainActivity is recorded, the other screens are finished and MainActivity is told
        // to show page; otherwise everything is closed and MainActivity is started with the page
        // in the _page extra.
        if (activities != null && activities.containsKey(MainActivity.class.getSimpleName())) {
            Iterator<Map.Entry<String, SoftReference<Activity>>> it = activities.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, SoftReference<Activity>> entry = it.next();
                if (!entry.getKey().equalsIgnoreCase(MainActivity.class.getSimpleName())) {
                    if (entry.getValue() != null && entry.getValue().get() != null) {
                        entry.getValue().get().finish();
                    }
                    it.remove();
                    activities.remove(entry.getKey());
                } else {
                    if (entry.getValue() != null && entry.getValue().get() != null) {
                        MainActivity activity = (MainActivity) entry.getValue().get();
                        // The live MainActivity is reused, so its showPage receives page directly
                        // instead of through an intent.
                        activity.showPage(page);
                    } else {
                        //退出重头来
                        destoryAll();
                        // When MainActivity's reference has been cleared, everything is closed and
                        // LoginActivity is started with the page.
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("_page", page);
                        startActivity(intent);
                        // destoryAll has just emptied the map and set it to null, so iteration
                        // stops here.
                        break;
                    }
                }
            }
        } else {
            destoryAll();
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("_page", page);
            startActivity(intent);
        }
    }

    /**
     * 查询用户信息，获取邀请码.
     */
    private void queryUserInfo() {
        AppRequest reqMeInfo = new AppRequest("https://api.service.example//userInfo/json/queryUser", queryInfoCallback);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("id", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        // Asks for the worker-role record of the userId saved in shared preferences.
        dataMap.put("userRole", "worker");
        reqMeInfo.setDataMap(dataMap);
        reqMeInfo.start();
    }

    /**
     * 用户信息回调，保存邀请码.
     */
    private XCallback<String, QueryUser> queryInfoCallback = new XCallback<String, QueryUser>(this) {
        @Override
        public QueryUser prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, QueryUser.class);
        }

        @Override
        public void onSuccess(QueryUser result) {
            // The code is kept on this instance only, so each activity holds its own copy after
            // its own query.
            if (result != null) inviteCode = result.getInviteCode();
        }
    };

    /**
     * 缓存的版本信息，所有界面共用.
     */
    public static UpdataInfo appVersionInfo;

    /**
     * Callback for queryAppVersion: appUpgrade receives the version info and appUperr signals that
     * none could be obtained.
     */
    public interface AppUpgradeListener {
        void appUpgrade(UpdataInfo info);

        void appUperr();
    }

    /**
     * 异步抓取版本信息.
     */
    public void queryAppVersion(final AppUpgradeListener listener) {
        // A cached value answers at once, on the calling thread, without sending a request.
        if (appVersionInfo != null) {
            if (listener != null) listener.appUpgrade(appVersionInfo);
        } else {
            HttpCore.getAppVersion(new XCallback<String, UpdataBeen>(true) {
                @Override
                public UpdataBeen prepare(String rawData) {
                    return RespDecoder.getRespResult(rawData, UpdataBeen.class);
                }

                @Override
                public void onSuccess(UpdataBeen result) {
                    // Only status 100 with non-null data counts as success; any other status,
                    // missing data or a network error goes to appUperr.
                    if (result != null && result.getStatus().equalsIgnoreCase("100")) {
                        if (result.getData() != null) {
                            if (listener != null) {
                                // The value is cached only when a listener is given, so a call
                                // with a null listener never fills the cache.
                                appVersionInfo = result.getData();
                                listener.appUpgrade(appVersionInfo);
                            }
                        } else {
                            if (listener != null) listener.appUperr();
                        }
                    } else {
                        if (listener != null) listener.appUperr();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    if (listener != null) listener.appUperr();
                }
            });
        }
    }

}
