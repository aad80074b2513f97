/*
 * Tests the shake-to-sign screen using a shadow accelerometer. openSignIn registers the sensor
 * before the screen opens, then waits for the month's signs. shake sends one event to every sensor
 * listener, and the screen answers it with a sign request. The calendar is searched for today's
 * cell by class name and a reflective getDate call. The tests check the paid gold and stored
 * signs, the refusal of a second sign in one day, the reward for sharing after signing, and the
 * ranking order.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.WebViewActivity;
import com.brarovan.zajiang.ui.activities.m9.SignMainActivity;
import com.brarovan.zajiang.ui.activities.m9.SignOkDialog;
import com.brarovan.zajiang.ui.activities.m9.SignRankingActivity;
import com.brarovan.zajiang.utils.MobUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Daily sign-in by shaking, the month calendar, the ranking. */
public class RewardSignJobTest extends RewardJobTest {

    private static SensorManager sensors() {
        // Each call fetches the same shadowed service, so the sensor added in openSignIn is the
        // one shake later finds.
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private SignMainActivity openSignIn() {
        // The accelerometer has to exist before the screen opens; otherwise getDefaultSensor finds
        // nothing for the screen to listen to.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        SignMainActivity sign = openFromHome(R.id.iv_sign, SignMainActivity.class);
        // The month's signs have come when the beat line is written.
        idleUntil(() -> text(sign, R.id.tv_beat).length() > 0);
        return sign;
    }

    private static void shake() {
        Sensor acc = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A single event with large x and y readings is enough for the screen to sign, so no
        // series of readings is sent.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(acc).setValues(new float[]{30f, 20f, 9.8f}).build());
    }

    /** Whether today's cell of the calendar can still be picked (a signed day is disabled). */
    private static boolean todayOpen(View v) throws Exception {
        // Day cells are matched by their simple class name. Their date comes from getDate through
        // reflection, and it is compared with CalendarDay.today().
        if (v.getClass().getSimpleName().equals("DayView")) {
            Method getDate = v.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            // A cell is open only if it is today's cell and still enabled. A signed day is
            // disabled, so this returns false after signing.
            return CalendarDay.today().equals(getDate.invoke(v)) && v.isEnabled();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // The search goes depth first and stops at the first open cell of today. Any other
                // cell falls through to its siblings.
                if (todayOpen(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void shakeSignsInOnceADayAndMarksTheCalendar() throws Exception {
        SignMainActivity sign = openSignIn();
        View calendar = sign.findViewById(R.id.calendarView);
        // Today's cell must be open before the shake, so that the later false proves the sign
        // marked it.
        assertTrue(todayOpen(calendar));
        shake();
        idleUntil(() -> shown(SignOkDialog.class) != null);
        assertEquals("2", text(shown(SignOkDialog.class), R.id.tv_sum));
        // Gold rises by the 2 shown in the dialog, from 100 to 102.
        assertEquals(102, server.store.user(1001).getIntValue("gold"));
        // The refetched month marks today and closes the shake for the day.
        idleUntil(() -> !sign.findViewById(R.id.tv_shake).isEnabled());
        assertFalse(todayOpen(calendar));
        assertEquals("明天继续噢", text(sign, R.id.tv_shake));
        // Three sign records exist: the two the worker already had, which the ranking test also
        // counts, plus today's.
        assertEquals(3, server.store.filter("signs", "userId", 1001).size());

        // "Get more" opens the advocacy page; sharing its picture earns a red packet.
        int packets = server.store.filter("redbags", "userId", 1001).size();
        // The dialog is still showing after the calendar refresh, so its get-more link can be
        // tapped.
        shown(SignOkDialog.class).findViewById(R.id.tv_getmore).performClick();
        WebViewActivity advocacy = next(sign, WebViewActivity.class);
        WebView page = advocacy.findViewById(R.id.web_view);
        // The action address is handed straight to the web view client, just as a tap on the
        // page's share link would load it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "http://m.service.example/zz_action$go_shareimg$wx$http://m.service.example/advocacy.html");
        // The browser draws the page's picture and the share platform reports it shared; under the
        // test neither runs, so the platform's report is handed in.
        Field shared = WebViewActivity.class.getDeclaredField("adShareListener");
        // The listener field is private, so it is read by reflection. Calling adShareSuccess makes
        // the screen ask for the share reward.
        shared.setAccessible(true);
        ((MobUtils.AdShareListener) shared.get(advocacy)).adShareSuccess();
        idleUntil(() -> server.store.filter("redbags", "userId", 1001).size() == packets + 1);
        // One new packet and exactly one request to the share-reward path show that the reward was
        // asked for and paid once.
        assertEquals(1, server.hits("/redbag/json/shareGetRedBag"));
    }

    @Test
    public void secondSignInTheSameDayIsRefused() throws Exception {
        SignMainActivity sign = openSignIn();
        // Signed meanwhile on another phone: the server refuses the shake and pays nothing.
        post("/usersign/json/doSign", "userId=1001&role=worker");
        shake();
        idleUntil(() -> hint() != null);
        assertEquals("今天签过了，请您明天再来喔!", hint());
        // Gold stays at 102: the sign made through post paid 2, and the refused shake paid
        // nothing.
        assertEquals(102, server.store.user(1001).getIntValue("gold"));
    }

    @Test
    public void rankingListsTheWorkerFirstThenAllBySignedDays() {
        SignMainActivity sign = openSignIn();
        sign.findViewById(R.id.tv_ranklist).performClick();
        SignRankingActivity ranking = next(sign, SignRankingActivity.class);
        RecyclerView list = ranking.findViewById(R.id.swipe_target);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        long workers = server.store.filter("users", "userRole", "worker").size();
        // The list has one row more than there are workers, because the worker's own row comes
        // first and the worker appears again in the full list.
        assertEquals(1 + workers, list.getAdapter().getItemCount());
        // Under the test the list is not laid out by any parent, so it is measured and laid out by
        // hand to create its child rows. A height of 2000 leaves room for at least two rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Row 0 is the worker (2 days, rank 2), then the leader with 3 days.
        View me = list.getChildAt(0);
        assertEquals("张师傅", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        // The rank text of the worker's own row is its place among all workers, not its row index.
        assertEquals("2", ((TextView) me.findViewById(R.id.tv_ranking)).getText().toString());
        assertEquals("李师傅", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }
}
