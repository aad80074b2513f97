package com.brarovan.zajiang;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.brarovan.zajiang.bean.GrabOrdersEntity;
import com.brarovan.zajiang.http.ServerHttpManager;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;
import com.brarovan.zajiang.utils.LogUtil;
import com.wilddog.client.SyncReference;
import com.wilddog.client.WilddogSync;

import org.xutils.DbManager;
import org.xutils.HttpManager;
import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: sets up xUtils (with every request sent to the server named by the system
 * property "zajiang.server" when it is given), the chat database and the realtime store, and
 * keeps the state that screens share while the app runs.
 */
public class AndroidApplication extends Application {

    private static AndroidApplication instance;

    /**
     * The worker's account as the screens show it: 0 normal, 1 frozen, 2 real-name data under
     * review, 3 new user not yet certified, -1 not known yet.
     */
    public static int userAuthCode = -1;

    /**
     * The worker's last known position; null until the profile carried one.
     */
    public static LatLng mLatLng;

    /**
     * Orders whose cash-on-delivery dialog was already shown in this run, by order id.
     */
    public static Map<Long, Long> showCollDeliveryDialogMap = new HashMap<>();

    /**
     * Parameters of the order link the app was opened with, until the main screen opens it.
     */
    public static Map<String, String> mwOrder;

    /**
     * Link parameter that holds the order id.
     */
    public static final String MW_ORDER_ID = "orderId";

    /**
     * Unread chat messages.
     */
    public static int READNUM;

    /**
     * Local store of the chat rooms and their messages.
     */
    public static DbManager mChatDb;

    /**
     * Root of the realtime store that carries the chat.
     */
    public SyncReference mWilddogRef;

    private static GrabOrdersEntity grabOrders;

    public static AndroidApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        HttpManager http = x.http();
        if (!(http instanceof ServerHttpManager)) {
            x.Ext.setHttpManager(new ServerHttpManager(http));
        }
        mChatDb = x.getDb(new DbManager.DaoConfig()
                .setDbName("zajiang_chat.db")
                .setDbVersion(1));
        mWilddogRef = WilddogSync.getInstance().getReference();
    }

    /**
     * Forgets what belongs to the last run (called when the app starts again from the start
     * screen).
     */
    public void reset() {
        userAuthCode = -1;
        mLatLng = null;
        showCollDeliveryDialogMap.clear();
        mwOrder = null;
        READNUM = 0;
        grabOrders = null;
    }

    /**
     * Derives userAuthCode from the account state (normal / frozen / disabled) and the user state
     * (new / auditting / normal).
     */
    public static void setUserAuthCode(String accountState, String userState) {
        if ("frozen".equalsIgnoreCase(accountState)) {
            userAuthCode = 1;
        } else if ("auditting".equalsIgnoreCase(userState)) {
            userAuthCode = 2;
        } else if ("new".equalsIgnoreCase(userState)) {
            userAuthCode = 3;
        } else {
            userAuthCode = 0;
        }
    }

    /**
     * The order last opened from the grab list, whose countdown its detail screen goes on with.
     */
    public static GrabOrdersEntity getGrabOrders() {
        return grabOrders;
    }

    public static void setGrabOrders(GrabOrdersEntity entity) {
        grabOrders = entity;
    }

    /**
     * Opens the order of the link the app was started with, once.
     */
    public void mwOrderGo(Activity activity) {
        Map<String, String> params = mwOrder;
        mwOrder = null;
        if (params == null || TextUtils.isEmpty(params.get(MW_ORDER_ID))) {
            return;
        }
        try {
            Intent intent = new Intent(activity, OrderInfoActivity.class);
            intent.putExtra("_orders_id", Long.parseLong(params.get(MW_ORDER_ID).trim()));
            activity.startActivity(intent);
        } catch (NumberFormatException e) {
            LogUtil.i("bad order link: " + params);
        }
    }

    /**
     * Marks the user (e.g. "master_42") online in the realtime store, where the other side of a
     * chat reads it.
     */
    public static void connectedWilddog(String userKey) {
        getInstance().mWilddogRef.child("/users/status/" + userKey).setValue("online");
    }
}
