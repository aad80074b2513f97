/*
 * Tests the main screen: tab switching and what each tab shows, the unread-message mark, the
 * version-check dialog, the push service start, and a logout when the account has been disabled.
 * shown returns the fragment in fl_container, and the other job tests use it too to tell which tab
 * is showing. started and nextService wait for, and consume, the next activity or service start
 * that Robolectric recorded. worker returns the server's record of user 1001, so a test can change
 * it before or after login.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brarovan.zajiang.AppTestBase;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.getui.GeTuiIntentService;
import com.brarovan.zajiang.getui.GeTuiService;
import com.brarovan.zajiang.ui.activities.LoginActivity;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.d201703.AppUpgradeDialog;
import com.brarovan.zajiang.ui.activities.d201703.SubHintDialog;
import com.brarovan.zajiang.ui.activities.m9.HomeFragment;
import com.brarovan.zajiang.ui.fragments.GrabOrdersFragment;
import com.brarovan.zajiang.ui.fragments.MeFragment;
import com.brarovan.zajiang.ui.fragments.OrdersFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's tabs, unread count, version check and push start. */
public class MainJobTest extends AppTestBase {

    private MainActivity main;

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** The next screen the activity starts (not started by the test). */
    Intent started(Activity from) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    JSONObject worker() {
        // Returns the record held in the server's store; changing it changes what the server
        // answers on the next request.
        return server.store.user(1001);
    }

    @Test
    public void tabsSwitchAndTheUnreadMessageIsMarked() {
        // Granted before login, because the push start asserted below needs them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        main = loginToMain();
        idleUntil(() -> shown(main) instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.mb_home).isSelected());
        // The seed holds one unread message of the worker.
        idleUntil(() -> main.findViewById(R.id.iv_msg).isSelected());
        assertTrue(MainActivity.hasNewMsg);
        // With the permissions given, the push client starts with the app's push service.
        assertEquals(GeTuiService.class.getName(), nextService(GeTuiService.class));
        assertEquals(GeTuiIntentService.class.getName(), nextService(GeTuiIntentService.class));

        main.findViewById(R.id.mb_grab).performClick();
        idleUntil(() -> shown(main) instanceof GrabOrdersFragment);
        assertEquals(main.getString(R.string.grab_orders), ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(main.findViewById(R.id.mb_grab).isSelected());
        assertFalse(main.findViewById(R.id.mb_home).isSelected());

        main.findViewById(R.id.mb_orders).performClick();
        idleUntil(() -> shown(main) instanceof OrdersFragment);
        // Only the orders tab shows the search icon; the me tab hides the top bar, and going home
        // brings the bar back and hides the search.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_search).getVisibility());

        main.findViewById(R.id.mb_me).performClick();
        idleUntil(() -> shown(main) instanceof MeFragment);
        assertEquals(View.GONE, main.findViewById(R.id.ll_top).getVisibility());
        // The worker's income and count of finished orders (the seed holds one, of 160).
        View me = shown(main).getView();
        // Income is shown with two decimals, so the seeded 160 reads 160.00.
        idleUntil(() -> "160.00".equals(((TextView) me.findViewById(R.id.tv_money)).getText().toString()));
        assertEquals("1", ((TextView) me.findViewById(R.id.tv_num)).getText().toString());

        main.findViewById(R.id.mb_home).performClick();
        idleUntil(() -> shown(main) instanceof HomeFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_top).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_search).getVisibility());
    }

    private String nextService(Class<?> service) {
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            Intent i;
            // Drains the started-service queue; intents of other services are dropped, so a later
            // call cannot see them again.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (service.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0].getComponent().getClassName();
    }

    @Test
    public void noUnreadMessageLeavesTheIconUnmarked() {
        for (Object m : server.store.list("messages")) {
            ((JSONObject) m).put("state", "readed");
        }
        // The static flag is preset to true, so the wait below proves the app itself cleared it
        // after finding no unread message.
        MainActivity.hasNewMsg = true;
        main = loginToMain();
        idleUntil(() -> !MainActivity.hasNewMsg);
        assertFalse(main.findViewById(R.id.iv_msg).isSelected());
    }

    @Test
    public void newerVersionShowsTheUpgradeDialogAndClosingIsCounted() {
        // Version code 2 with lowerVersion 1 is newer than the app but not forced, so the close
        // icon shows.
        server.store.list("versions").add(JSON.parseObject(
                "{\"id\":2,\"version\":\"1.1\",\"versioncode\":2,\"lowerVersion\":1,\"descr\":\"修复已知问题\",\"url\":\"/download/app.apk\"}"));
        main = loginToMain();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AppUpgradeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        View close = dialog.findViewById(R.id.iv_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertFalse(dialog.isShowing());
        // Closing sets the static isClickX, and the app reports the click, which raises the
        // version record's clickCount to 1.
        assertTrue(AppUpgradeDialog.isClickX);
        JSONObject v2 = server.store.find("versions", "id", 2);
        idleUntil(() -> v2.getIntValue("clickCount") == 1);
    }

    @Test
    public void belowTheLowestVersionTheUpgradeIsForced() {
        // With lowerVersion raised to 2 the close icon is hidden, so the upgrade cannot be
        // dismissed.
        server.store.list("versions").add(JSON.parseObject(
                "{\"id\":3,\"version\":\"2.0\",\"versioncode\":3,\"lowerVersion\":2,\"descr\":\"必须升级\",\"url\":\"/download/app.apk\"}"));
        main = loginToMain();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AppUpgradeDialog);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).getVisibility());
    }

    @Test
    public void currentVersionLetsTheNewWorkerPromptShow() {
        // No newer version is seeded, so the dialog that appears is the new-worker prompt and not
        // an upgrade.
        worker().put("state", "new");
        main = loginToMain();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SubHintDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您还没有进行实名认证，为了不影响您接单，请尽快完善信息吧！",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("com.brarovan.zajiang.ui.activities.CertificationActivity", started(main).getComponent().getClassName());
    }

    @Test
    public void accountDisabledMeanwhileLogsTheWorkerOut() {
        main = loginToMain();
        idleUntil(() -> shown(main) instanceof HomeFragment);
        // The account is disabled on the server after login; the next request, made by switching
        // to the grab tab, sends the worker back to login.
        worker().put("accountstate", "disabled");
        main.findViewById(R.id.mb_grab).performClick();
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
    }
}
