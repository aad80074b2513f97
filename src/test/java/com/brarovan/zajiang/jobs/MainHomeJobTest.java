/*
 * Exercises the home tab for workers in different account states. homeOf writes accountstate and
 * state into the server's user record before logging in, so the tab renders from those values, and
 * then waits until the tab's rl0 row exists. opens taps an entry and uses started to check which
 * screen the main activity launched.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brarovan.zajiang.AppTestBase;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.CertificationActivity;
import com.brarovan.zajiang.ui.activities.CustomerServicesActivity;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.WebViewActivity;
import com.brarovan.zajiang.ui.activities.d201703.SubHintDialog;
import com.brarovan.zajiang.ui.activities.m9.HomeFragment;
import com.brarovan.zajiang.ui.activities.m9.InviteHdActivity;
import com.brarovan.zajiang.ui.activities.m9.NewPeopleActivity;
import com.brarovan.zajiang.ui.activities.m9.ServeRequireActivity;
import com.brarovan.zajiang.ui.activities.m9.SignMainActivity;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The home tab (news banner of the worker's city, audit state, entries). */
public class MainHomeJobTest extends AppTestBase {

    private MainActivity main;

    private Intent started(Activity from) {
        Intent[] next = new Intent[1];
        // Each call consumes one recorded start, so opens can be called repeatedly on the same
        // activity.
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private void opens(int entry, Class<?> screen) {
        main.findViewById(entry).performClick();
        assertEquals(screen.getName(), started(main).getComponent().getClassName());
    }

    private void homeOf(String accountState, String state) {
        // The worker's states are changed before login, so the home tab's first load already sees
        // them.
        JSONObject worker = server.store.user(1001);
        worker.put("accountstate", accountState);
        worker.put("state", state);
        main = loginToMain();
        idleUntil(() -> MainJobTest.shown(main) instanceof HomeFragment && main.findViewById(R.id.rl0) != null);
    }

    @Test
    public void homeShowsTheCityBannerAndOpensEachEntry() {
        // Two top news items are added: one in the worker's city 2 and one in city 4.
        server.store.list("news").add(JSON.parseObject("{\"subject\":\"春节服务安排\",\"url\":\"/news/3\",\"top\":1,\"cityId\":2}"));
        server.store.list("news").add(JSON.parseObject("{\"subject\":\"上海站开通\",\"url\":\"/news/4\",\"top\":1,\"cityId\":4}"));
        homeOf("normal", "normal");
        ViewGroup banner = main.findViewById(R.id.pager);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // The city's two top items, with a dot each; the other city's item and the plain one are left out.
        idleUntil(() -> pager.getAdapter().getCount() == 2);
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.ll_point)).getChildCount());
        idleUntil(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Intent web = started(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The first page opens the seeded item /news/1 and not the one added here, so the seeded
        // city item comes first.
        assertEquals("/news/1", web.getStringExtra("_url"));

        // With a normal account the audit row ll0 stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.ll0).getVisibility());
        opens(R.id.iv_sign, SignMainActivity.class);
        opens(R.id.iv_gift, InviteHdActivity.class);
        opens(R.id.iv_new, NewPeopleActivity.class);
        opens(R.id.rl1, ServeRequireActivity.class);
        opens(R.id.rl2, WebViewActivity.class);
        opens(R.id.rl3, CustomerServicesActivity.class);
        main.findViewById(R.id.iv_card).performClick();
        Intent card = started(main);
        assertEquals(WebViewActivity.class.getName(), card.getComponent().getClassName());
        // The card entry opens the web screen in master card mode, which is told apart only by the
        // _type extra.
        assertEquals(WebViewActivity.TYPE_MASTER_CARD, card.getIntExtra("_type", 0));
    }

    @Test
    public void newWorkerIsAskedToCertify() {
        homeOf("normal", "new");
        idleUntil(() -> main.findViewById(R.id.ll0).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.ll_auth).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.auth_btn).getVisibility());
        opens(R.id.rl0, CertificationActivity.class);
        opens(R.id.auth_btn, CertificationActivity.class);
        // Once the prompt's button has been used, the prompt row is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.ll_auth).getVisibility());
    }

    @Test
    public void workerUnderAuditIsToldToWait() {
        homeOf("normal", "auditting");
        idleUntil(() -> main.findViewById(R.id.ll0).getVisibility() == View.VISIBLE
                && "您的资料我们正在加速审核，请耐心等待！".equals(((TextView) main.findViewById(R.id.auth_info)).getText().toString()));
        main.findViewById(R.id.rl0).performClick();
        // Tapping the row during audit shows a hint dialog whose confirm button leads to customer
        // service.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof IosHintDialog);
        assertEquals("恭喜师傅", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(CustomerServicesActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void frozenWorkerIsToldHowLongItLasts() {
        // frozenUntil is set three days ahead as an ISO date string, which yields 3 in both the
        // dialog and the home text.
        server.store.user(1001).put("frozenUntil", LocalDate.now().plusDays(3).toString());
        homeOf("frozen", "normal");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SubHintDialog);
        assertEquals("您的账户因违规被冻结了，3天后才能解冻",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        idleUntil(() -> main.findViewById(R.id.ll_auth).getVisibility() == View.VISIBLE);
        assertEquals("您因违规账户被冻结，3天后才能接单！", ((TextView) main.findViewById(R.id.auth_info)).getText().toString());
    }
}
