/*
 * Drives a seeded worker with no service area through the service form: a city picked by letter
 * index and by pinyin search, districts, a main skill, transport and job type, and a home address.
 * It then checks what the server store holds and what the profile screen shows. loginNewWorker,
 * chooseCity and chooseDistricts each return with the form as the screen in use, so tests can
 * chain them. A second test changes the city after picking districts and expects the districts to
 * be cleared and submit to be refused. A third test changes the city and district of an existing
 * worker from the profile.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.CityListAcivity;
import com.brarovan.zajiang.ui.activities.DistrictActivity;
import com.brarovan.zajiang.ui.activities.LoginActivity;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.MeInfoActivity;
import com.brarovan.zajiang.ui.activities.ServeInputActivity;
import com.brarovan.zajiang.ui.activities.StartActivity;
import com.brarovan.zajiang.ui.activities.d201703.CarListDialog;
import com.brarovan.zajiang.ui.activities.d201703.SkillActivity;
import com.brarovan.zajiang.ui.activities.m10.ServeAddrActivity;
import com.brarovan.zajiang.ui.activities.m10.ServeAddrInputActivity;
import com.brarovan.zajiang.utils.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Service city (list, letter index, search), districts and home address. */
public class ProfileServeAreaJobTest extends ProfileBaseJobTest {

    /** The seeded worker who has not yet given his service area. */
    private ServeInputActivity loginNewWorker() {
        // Location access is granted before anything starts. The form's address field is later
        // awaited until it shows the located street.
        grantLocation();
        // The guide flag is written before StartActivity is built, so the login screen is the next
        // activity expected from the start screen.
        PrefsHelper.put("_app_guide", true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Five seconds of idle time pass before the login screen is expected as the start screen's
        // next activity.
        idleFor(5000);
        typeAndLogin(next(start, LoginActivity.class), "13800000010", "123456");
        ServeInputActivity form = open(ServeInputActivity.class);
        // The form is returned only after its address field shows the located street, so callers
        // begin with a fully loaded form.
        idleUntil(() -> text(form, R.id.tv_addr).contains("建国门外大街1号"));
        return form;
    }


    /**
     * The list must first hold all 4 cities and then fewer than 4 once the search text filters it.
     * A search that matches every city never meets the second wait. position counts rows of the
     * filtered list.
     */
    private void chooseCity(ServeInputActivity form, String search, int position) {
        click(form, R.id.layout1);
        CityListAcivity cities = open(CityListAcivity.class);
        ListView list = cities.findViewById(R.id.list_view);
        idleUntil(() -> list.getAdapter().getCount() == 4);
        ((EditText) cities.findViewById(R.id.et_search)).setText(search);
        idleUntil(() -> list.getAdapter().getCount() < 4);
        pickRow(list, position);
    }

    /**
     * rows are positions in the district list of the form's current city, picked in the given
     * order before tv_btn1 confirms. For example, chooseDistricts(form, 0, 1) picks the first two
     * districts.
     */
    private void chooseDistricts(ServeInputActivity form, int... rows) {
        click(form, R.id.layout2);
        DistrictActivity districts = open(DistrictActivity.class);
        ListView list = districts.findViewById(R.id.list_view);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        for (int row : rows) {
            pickRow(list, row);
        }
        click(districts, R.id.tv_btn1);
    }

    @Test
    public void newWorkerSavesServiceAreaAndSeesItAgain() {
        ServeInputActivity form = loginNewWorker();

        // The city list: letter index, then search by pinyin ("sh": 上海市, 深圳市).
        click(form, R.id.layout1);
        CityListAcivity cities = open(CityListAcivity.class);
        ListView list = cities.findViewById(R.id.list_view);
        idleUntil(() -> list.getAdapter().getCount() == 4);
        View index = cities.findViewById(R.id.mllv);
        long now = SystemClock.uptimeMillis();
        // The touch lands 5 px from the index's left edge, at 18.5/27 of its height (185 px on a
        // 270 px index). The list is then expected to select row 2.
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 18.5f / 27, 0));
        idleUntil(() -> list.getSelectedItemPosition() == 2);
        ((EditText) cities.findViewById(R.id.et_search)).setText("sh");
        idleUntil(() -> list.getAdapter().getCount() == 2);
        pickRow(list, 0);
        assertEquals("上海市", text(form, R.id.tv_city));

        // On the form the two districts are joined with "、". The store keeps their ids as "41;42",
        // and the profile joins their names with ";".
        chooseDistricts(form, 0, 1);
        assertEquals("浦东新区、徐汇区", text(form, R.id.tv_district));

        click(form, R.id.layout3);
        SkillActivity skills = open(SkillActivity.class);
        ListView cates = skills.findViewById(R.id.list_view);
        idleUntil(() -> cates.getAdapter().getCount() == 3);
        // getView with a null convertView builds a new row on each call. The category row is
        // therefore fetched again after the click, to read the grid in the state the click left in
        // the adapter.
        click(cates.getAdapter().getView(0, null, cates).findViewById(R.id.text));
        GridView grid = cates.getAdapter().getView(0, null, cates).findViewById(R.id.lgv);
        click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.text));
        click(skills, R.id.tv_btn1);
        assertEquals("灯具(安装)", ((TextView) ((LinearLayout) form.findViewById(R.id.ll_main_skill)).getChildAt(0)).getText().toString());

        click(form, R.id.layout6);
        // Row 1 of the first car dialog gives the transport stored as "QC". Row 1 of the second
        // dialog gives the job type stored as "JZ".
        pickRow((ListView) dialog(CarListDialog.class).findViewById(R.id.list_view), 1);
        click(form, R.id.layout7);
        pickRow((ListView) dialog(CarListDialog.class).findViewById(R.id.list_view), 1);
        assertEquals("汽车", text(form, R.id.tv_car));
        assertEquals("兼职", text(form, R.id.tv_jobs));

        // Home address: located in Beijing, moved to Shanghai, found by typing.
        click(form, R.id.layout4);
        ServeAddrActivity addr = open(ServeAddrActivity.class);
        ListView near = addr.findViewById(R.id.list_view);
        idleUntil(() -> near.getAdapter().getCount() > 0);
        click(addr, R.id.tv_city);
        CityListAcivity cities2 = open(CityListAcivity.class);
        // The intent that started this city list is kept, so returnResult can hand the picked city
        // back to the address screen as the answer to that request.
        android.content.Intent cityRequest = started;
        ListView list2 = cities2.findViewById(R.id.list_view);
        idleUntil(() -> list2.getAdapter().getCount() == 4);
        // Row 2 of the unfiltered list is the same city the letter index selected earlier.
        pickRow(list2, 2);
        returnResult(addr, cityRequest, cities2);
        assertEquals("上海市", text(addr, R.id.tv_city));
        click(addr, R.id.tv_addr);
        ServeAddrInputActivity input = open(ServeAddrInputActivity.class);
        ((EditText) input.findViewById(R.id.et_input)).setText("人民");
        ListView tips = input.findViewById(R.id.list_view);
        idleUntil(() -> tips.getAdapter().getCount() == 1);
        // Picking the single tip closes both the input and the address screens. The form then
        // shows the street followed by the place name. The stored address keeps only the street
        // part.
        pickRow(tips, 0);
        idleUntil(input::isFinishing);
        assertTrue(addr.isFinishing());
        assertEquals("上海市黄浦区人民大道120号人民广场", text(form, R.id.tv_addr));

        ((EditText) form.findViewById(R.id.et_name)).setText("13900000010");
        click(form, R.id.btn_submit);
        MainActivity main = open(MainActivity.class);

        // User 1010 is the worker who logged in as 13800000010. The stored cityId 4 belongs to the
        // city picked above.
        JSONObject worker = server.store.user(1010);
        assertEquals(4, worker.getIntValue("cityId"));
        assertEquals("41;42", worker.getString("serviceDistrictIds"));
        assertEquals("上海市黄浦区人民大道120号", worker.getString("address"));
        // Latitude is compared within 1e-4, so small differences in the stored double do not fail
        // the test.
        assertEquals(31.2317, worker.getDoubleValue("latitude"), 1e-4);
        assertEquals("灯具(安装)", worker.getString("primaryskillName"));
        assertEquals("QC", worker.getString("trafficType"));
        assertEquals("JZ", worker.getString("careerCate"));

        MeInfoActivity me = openMeInfo(main);
        assertEquals("上海市", text(me, R.id.tv_city));
        assertEquals("浦东新区;徐汇区", text(me, R.id.tv_district));
    }

    @Test
    public void anotherCityDropsTheChosenDistricts() {
        // A "bj" search and row 0 give a Beijing district. The "sh" search then replaces the city,
        // and the district text must fall back to the p_choice prompt.
        ServeInputActivity form = loginNewWorker();
        chooseCity(form, "bj", 0);
        chooseDistricts(form, 0);
        assertEquals("朝阳区", text(form, R.id.tv_district));
        chooseCity(form, "sh", 0);
        assertEquals(form.getString(R.string.p_choice), text(form, R.id.tv_district));
        ((EditText) form.findViewById(R.id.et_name)).setText("13900000010");
        click(form, R.id.btn_submit);
        // Submit is refused with the district_not_null toast because the change of city emptied
        // the districts.
        assertEquals(form.getString(R.string.district_not_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWorkerMovesToAnotherCityAndItsDistricts() {
        // On an existing worker's profile, picking a city leads straight to its district list,
        // without the service form.
        MeInfoActivity me = openMeInfo(loginToMain());
        click(me, R.id.tv_city);
        CityListAcivity cities = open(CityListAcivity.class);
        ListView list = cities.findViewById(R.id.list_view);
        idleUntil(() -> list.getAdapter().getCount() == 4);
        // Row 1 of the full list is a city with exactly one district. The test waits for that
        // count of 1.
        pickRow(list, 1);
        DistrictActivity districts = open(DistrictActivity.class);
        ListView rows = districts.findViewById(R.id.list_view);
        idleUntil(() -> rows.getAdapter().getCount() == 1);
        pickRow(rows, 0);
        click(districts, R.id.tv_btn1);
        idleUntil(() -> "广州市".equals(text(me, R.id.tv_city)));
        assertEquals("天河区", text(me, R.id.tv_district));
        // The stored district ids now hold only "61", so the districts of the earlier city are not
        // kept.
        assertEquals("61", server.store.user(1001).getString("serviceDistrictIds"));
    }
}
