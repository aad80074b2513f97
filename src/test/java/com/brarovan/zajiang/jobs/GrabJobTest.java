/*
 * Drives the grab tab from start to finish against the test server. openGrabTab logs in, switches
 * to the tab and waits for its five-row pool. openOrder taps a row and waits for that order's
 * detail. grab taps the grab button and idles past the countdown. The server's store is then read
 * directly to see who holds the order, while post sends requests as a second worker so the
 * logged-in worker can lose a race. The fields main and list must be set before openOrder or any
 * list assertion runs.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brarovan.zajiang.AppTestBase;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.Orders;
import com.brarovan.zajiang.ui.activities.GrabResultActivity;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.OrdersInfoActivity;
import com.brarovan.zajiang.ui.fragments.GrabOrdersFragment;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The grab tab's pool of orders, the new-order count, and grabbing one. */
public class GrabJobTest extends AppTestBase {

    /** Another worker of the same city, who grabs from his own device. */
    private static final long RIVAL = 1099;

    /**
     * Main screen of the logged-in worker, set by openGrabTab or directly by a test, then used by
     * openOrder and the tab taps.
     */
    private MainActivity main;
    /**
     * The pool's ListView (swipe_target) inside the grab fragment; its adapter items are Orders.
     */
    private ListView list;

    @Before
    public void fresh() throws Exception {
        // Seeds the rival as a normal, active account, so the grabs he sends through post are
        // accepted and he can end up as the order's workerId.
        server.store.list("users").add(JSON.parseObject("{\"id\":" + RIVAL
                + ",\"mobile\":\"13800000099\",\"state\":\"normal\",\"accountstate\":\"normal\",\"cityId\":2}"));
    }

    /** Logs in and opens the grab tab, whose list of the city's pool has loaded. */
    private GrabOrdersFragment openGrabTab() {
        main = loginToMain();
        main.findViewById(R.id.mb_grab).performClick();
        // Waits both for the fragment to sit in the container and for its tv_new view to exist,
        // because the list lookup below needs the fragment's view inflated.
        idleUntil(() -> MainJobTest.shown(main) instanceof GrabOrdersFragment && main.findViewById(R.id.tv_new) != null);
        GrabOrdersFragment grab = (GrabOrdersFragment) MainJobTest.shown(main);
        list = grab.getView().findViewById(R.id.swipe_target);
        idleFor(600);
        // The pool orders 6103, 6102, 6101 of Beijing, then the two open calls for bids.
        idleUntil(() -> list.getAdapter().getCount() == 5);
        return grab;
    }

    private OrdersInfoActivity openOrder(int position, long id) {
        // Taps by position; in these tests position 2 is order 6101, the third of the pool's rows.
        list.performItemClick(null, position, 0);
        OrdersInfoActivity info = next(main, OrdersInfoActivity.class);
        // Waits until the detail shows the expected order number, which proves the right row was
        // tapped and its data has loaded.
        idleUntil(() -> String.valueOf(id).equals(((TextView) info.findViewById(R.id.order_number)).getText().toString()));
        return info;
    }

    /** Grabs the order and lets the grab window count down, after which the result is checked. */
    private void grab(OrdersInfoActivity info) {
        Button button = info.findViewById(R.id.orderinfo_btn);
        button.performClick();
        // The label switching to its grabbed prefix shows the tap was accepted; the outcome only
        // comes after the window below.
        idleUntil(() -> button.getText().toString().startsWith("已抢！"));
        // 31 s of idle time lets the grab window run out, after which the app checks the result
        // and starts the next screen for started() to pick up.
        idleFor(31000);
    }

    private Intent started(Activity from) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so each start is
        // returned once; the one-element array carries it out of the lambda.
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A request of another device to the stand-in. */
    private void post(String path, String form) throws Exception {
        // Sends a form POST as another device would, without going through the app, to the same
        // server base URL.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code completes the request; any status other than 200 fails the
        // test at once.
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Reads the order's current record straight from the server's store, so assertions see server
     * state and not what the app displays.
     */
    private JSONObject order(long id) {
        return server.store.find("orders", "id", id);
    }

    @Test
    public void grabbedOrderGoesToTheWorkerAndLeavesThePool() {
        openGrabTab();
        // Newest id first: the pool orders sort 6103, 6102, 6101, with the two calls for bids
        // after them at rows 3 and 4.
        assertEquals(6103, ((Orders) list.getAdapter().getItem(0)).getId());
        assertTrue(((Orders) list.getAdapter().getItem(3)).iscallforbids());
        OrdersInfoActivity info = openOrder(2, 6101);
        grab(info);
        Intent detail = started(info);
        // A won grab opens the new order detail screen for that id and closes the grab screen.
        assertEquals(OrderInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(6101, detail.getLongExtra(OrdersInfoActivity.KEY_ORDERS_ID, 0));
        assertTrue(info.isFinishing());
        // On the server the order now belongs to 1001, the logged-in worker, with state waitBook.
        assertEquals(1001, order(6101).getLongValue("workerId"));
        assertEquals("waitBook", order(6101).getString("state"));
        idleUntil(() -> main.findViewById(R.id.mb_orders).isSelected());

        // Back on the grab tab the pool reloads without 6101, so five rows become four.
        main.findViewById(R.id.mb_grab).performClick();
        idleFor(600);
        idleUntil(() -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void grabLostToAnEarlierWorkerShowsTheResult() throws Exception {
        openGrabTab();
        OrdersInfoActivity info = openOrder(2, 6101);
        // The rival grabs 6101 after the detail is open but before the worker taps; only gradOrder
        // is sent, so the app still runs the grab through its countdown.
        post("/orderGradBasket/json/gradOrder", "workerId=" + RIVAL + "&orderId=6101&platform=android");
        grab(info);
        Intent lost = started(info);
        assertEquals(GrabResultActivity.class.getName(), lost.getComponent().getClassName());
        // The result extra joins the order id and two further values with '+'.
        assertEquals("6101+优家家居+01080000001", lost.getStringExtra(GrabResultActivity.KEY_STR));
        assertEquals(RIVAL, order(6101).getLongValue("workerId"));

        // "View more orders" leads back to the grab tab.
        main.findViewById(R.id.mb_home).performClick();
        // The shadow only records the start and does not launch it, so the result screen is built
        // here from the captured intent.
        GrabResultActivity result = Robolectric.buildActivity(GrabResultActivity.class, lost).setup().get();
        assertEquals("抢单失败", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        result.findViewById(R.id.btn_confirm).performClick();
        // Home was selected just before, so the grab tab becoming selected shows that the confirm
        // button caused the switch.
        idleUntil(() -> main.findViewById(R.id.mb_grab).isSelected());
        assertTrue(info.isFinishing());
    }

    @Test
    public void orderTakenMeanwhileIsRefusedWithTheCause() throws Exception {
        openGrabTab();
        OrdersInfoActivity info = openOrder(2, 6101);
        post("/orderGradBasket/json/gradOrder", "workerId=" + RIVAL + "&orderId=6101&platform=android");
        // Unlike the lost-race test, the rival also asks for his result, and the app then refuses
        // the tap outright with an alert instead of starting a grab.
        post("/orderGradBasket/json/checkoutGradResult", "workerId=" + RIVAL + "&orderId=6101");
        info.findViewById(R.id.orderinfo_btn).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("此订单已被抢", shadowOf(alert).getMessage().toString());
        // The order stays with the rival.
        assertEquals(RIVAL, order(6101).getLongValue("workerId"));
    }

    @Test
    public void newOrderIsCountedAndShownOnTap() throws Exception {
        main = loginToMain();
        main.findViewById(R.id.mb_grab).performClick();
        idleUntil(() -> MainJobTest.shown(main) instanceof GrabOrdersFragment);
        // The count is polled every 10 s of real time; poll faster here.
        Field period = GrabOrdersFragment.class.getDeclaredField("TIMER_PERIOD");
        // The field is set on the shown fragment instance, 200 ms, before the first load of the
        // list is awaited.
        period.setAccessible(true);
        period.set(MainJobTest.shown(main), 200L);
        idleFor(600);
        list = main.findViewById(R.id.swipe_target);
        idleUntil(() -> list.getAdapter().getCount() == 5);

        // A new order in city 2 with state none is added after the first load; the next poll
        // should count it as one new order.
        server.store.list("orders").add(JSON.parseObject("{\"id\":6199,\"state\":\"none\",\"role\":\"person\",\"cityId\":2,"
                + "\"districtName\":\"东城区\",\"workerAmount\":30,\"createTime\":\"2026-12-16 10:00:00\"}"));
        TextView tvNew = main.findViewById(R.id.tv_new);
        idleUntil(() -> tvNew.getVisibility() == View.VISIBLE && "有1个新订单".equals(tvNew.getText().toString()));
        // Tapping the notice reloads the list: 5 rows become 6, with 6199, the newest, at the top.
        tvNew.performClick();
        idleFor(600);
        idleUntil(() -> list.getAdapter().getCount() == 6);
        assertEquals(6199, ((Orders) list.getAdapter().getItem(0)).getId());
        // Once shown, the order no longer counts as new.
        idleUntil(() -> tvNew.getVisibility() == View.GONE);
    }

    @Test
    public void knockingOffHidesThePool() {
        // Granted before the tab opens, as the test answers no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        openGrabTab();
        // The status toggle asks for confirmation in an IosHintDialog; confirming it sends the
        // knock-off.
        main.findViewById(R.id.civ_status).performClick();
        IosHintDialog ask = (IosHintDialog) ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_confirm).performClick();
        idleUntil(() -> main.findViewById(R.id.swipe_layout).getVisibility() == View.GONE);
        // The first onlineinfo record filtered by the string userId "1001" must carry the knockoff
        // action.
        assertEquals("knockoff", server.store.filter("onlineinfo", "userId", "1001").getJSONObject(0).getString("action"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_onstartworke).getVisibility());
    }
}
