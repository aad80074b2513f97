package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brarovan.zajiang.AppTestBase;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.fragments.OrdersAdapterFragment;
import com.brarovan.zajiang.ui.fragments.OrdersFragment;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;
import com.brarovan.zajiang.ui_new.OrderBespeakActivity;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;
import com.brarovan.zajiang.ui_new.OrderModAddrActivity;
import com.brarovan.zajiang.ui_new.OrderSearchActivity;
import com.brarovan.zajiang.ui_new.dialog.WaitBookDateDialog;
import com.aigestudio.wheelpicker.WheelPicker;
import com.yongchun.library.view.ImageSelectorActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/** Steps shared by the order jobs: worker 1001's seeded orders 3001-3006. */
public abstract class OrderBaseJobTest extends AppTestBase {

    protected static final long WAIT_BOOK = 3001, WAIT_PICK_UP = 3002, RUNNING = 3003, SIGN = 3004;

    /**
     * The order screens keep the loaded order in statics until they are destroyed; screens of an
     * earlier test are never destroyed, so their statics are cleared here.
     */
    @Before
    public void clearOrderScreens() throws Exception {
        Object[][] statics = {{OrderInfoActivity.class, "mOrder"}, {OrderInfoActivity.class, "mOrderProgress"},
                {OrderInfoActivity.class, "_instance"}, {OrderSearchActivity.class, "_instance"},
                {OrderBespeakActivity.class, "mOrder"}, {OrderModAddrActivity.class, "orderAddr"}};
        for (Object[] s : statics) {
            Field f = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** The intent of the screen opened last. */
    protected Intent started;

    protected <T extends Activity> T open(Class<T> screen) {
        idleUntil(() -> (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Hands the result that child finished with back to parent, which opened it by request. */
    protected void returnResult(Activity parent, Intent request, Activity child) {
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    protected JSONObject order(long id) {
        return server.store.find("orders", "id", id);
    }

    /** How many orders worker 1001 holds in the states (in any state when none is given). */
    protected int held(String... states) {
        int n = 0;
        for (Object o : server.store.filter("orders", "workerId", 1001)) {
            String state = ((JSONObject) o).getString("state");
            n += states.length == 0 || java.util.Arrays.asList(states).contains(state) ? 1 : 0;
        }
        return n;
    }


    /** Main screen -> the orders tab. */
    protected OrdersFragment ordersTab(MainActivity main) {
        tap(main.findViewById(R.id.mb_orders));
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof OrdersFragment);
        return (OrdersFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** The list of a page (1 waiting for booking, 2 in service, 3 waiting for money, 4 all) once loaded. */
    protected ListView page(OrdersFragment tab, int index, int rows) {
        idleUntil(() -> list(tab, index) != null && list(tab, index).getAdapter().getCount() == rows);
        return list(tab, index);
    }

    private ListView list(OrdersFragment tab, int index) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof OrdersAdapterFragment && ((OrdersAdapterFragment) f).getIndex() == index && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.swipe_target);
            }
        }
        return null;
    }

    protected View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected void pickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** From the start: log in, the orders tab, page 2 (in service) or 1, the order's detail loaded. */
    protected OrderInfoActivity detail(long orderId) {
        OrdersFragment tab = ordersTab(loginToMain());
        int page = orderId == WAIT_BOOK ? 1 : 2;
        ListView list = page(tab, page, page == 1 ? held("waitBook") : held("running", "sign", "waitPickUp"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((com.brarovan.zajiang.bean.Orders) list.getAdapter().getItem(i)).getId() == orderId) {
                pickRow(list, i);
            }
        }
        OrderInfoActivity info = open(OrderInfoActivity.class);
        loaded(info);
        return info;
    }

    /** Waits until the detail has shown its order and progress. */
    protected void loaded(OrderInfoActivity info) {
        idleUntil(() -> info.findViewById(R.id.btn_fun).getVisibility() == View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Dialog> T dialog(Class<T> type) {
        idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }

    /** Picks tomorrow 10:30 in the open date dialog; returns it as the app shows it. */
    protected String chooseTomorrow() {
        WaitBookDateDialog date = dialog(WaitBookDateDialog.class);
        ((WheelPicker) date.findViewById(R.id.wp1)).setSelectedItemPosition(1);
        ((WheelPicker) date.findViewById(R.id.wp2)).setSelectedItemPosition(10);
        ((WheelPicker) date.findViewById(R.id.wp3)).setSelectedItemPosition(2);
        tap(date.findViewById(R.id.tv_confirm));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 1);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 10:30";
    }

    /** Closes the open hint dialog by its "知道了" button; returns its text. */
    protected String acknowledge() {
        IosHintDialog hint = dialog(IosHintDialog.class);
        String content = ((TextView) hint.findViewById(R.id.tv_content)).getText().toString();
        tap(hint.findViewById(R.id.btn_cancel));
        return content;
    }

    /** Opens the picker from the screen's grid and answers it with count pictures. */
    protected void choosePictures(Activity from, int gridId, int count) throws Exception {
        ((android.widget.GridView) from.findViewById(gridId)).performItemClick(null, 0, 0);
        idleUntil(() -> (started = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(ImageSelectorActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF3366CC + i);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getAbsolutePath());
        }
        Intent data = new Intent();
        data.putExtra("outputList", paths);
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, data);
    }
}
