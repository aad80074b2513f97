/*
 * Drives the start screen through three start-up paths: a first start that passes through the
 * guide to login, a saved login that logs in again and reaches the main screen, and a saved login
 * of a disabled account that falls back to login. Each test builds StartActivity, idles the app
 * and then checks which screen it started.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertTrue;

import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.AppTestBase;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.LoginActivity;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.StartActivity;
import com.brarovan.zajiang.ui_new.GuideMainActivity;
import com.brarovan.zajiang.utils.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start. */
public class StartJobTest extends AppTestBase {

    @Test
    public void firstStartShowsTheGuideThenLogin() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Idles five seconds so the start screen has moved on before the screen it started is
        // looked for.
        idleFor(5000);
        GuideMainActivity guide = next(start, GuideMainActivity.class);
        guide.findViewById(R.id.btn_go).performClick();
        next(guide, LoginActivity.class);
        // The guide's go button is expected to store "_app_guide" as true; the default of false is
        // read when the key is absent.
        assertTrue((Boolean) PrefsHelper.get("_app_guide", false));
    }

    @Test
    public void savedLoginLogsInAgainAndOpensTheMainScreen() {
        savedLogin();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Waits for userAuthCode to leave -1, which marks the answer to the repeated login.
        idleUntil(() -> AndroidApplication.userAuthCode != -1);
        idleFor(5000);
        next(start, MainActivity.class);
    }

    @Test
    public void aSavedLoginOfADisabledAccountLeadsToLogin() {
        savedLogin().saveBoolean("isLogin", true);
        // User 1001 is the account behind the saved login, so marking it disabled changes what
        // that login returns.
        server.store.user(1001).put("accountstate", "disabled");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A single hit on loginByMobile shows that the saved login was tried once before the
        // screen falls back to login.
        idleUntil(() -> server.hits("/userInfo/json/loginByMobile") == 1);
        idleFor(5000);
        next(start, LoginActivity.class);
    }
}
