package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brarovan.zajiang.AppTestBase;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.AccountSafe_Activity;
import com.brarovan.zajiang.ui.activities.LoginActivity;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.StartActivity;
import com.brarovan.zajiang.utils.PrefsHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the account job tests: typing, tapping, the SMS, the screens' way in. */
public abstract class AccountBaseJobTest extends AppTestBase {

    protected void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the view as a person would: only when it is enabled. */
    protected void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertTrue("enabled: " + screen.getResources().getResourceEntryName(id), view.isEnabled());
        view.performClick();
    }

    protected void waitToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The code of the SMS that the stand-in sent to the mobile, once it is there. */
    protected String sms(String mobile) {
        idleUntil(() -> server.store.captchas.containsKey(mobile));
        return server.store.captchas.get(mobile);
    }

    /** A code other than the one sent. */
    protected String wrongCode(String code) {
        return code.equals("1111") ? "2222" : "1111";
    }

    /** Forgets the screens started so far (e.g. a permission request), so next() sees the new one. */
    protected void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
    }

    protected JSONObject worker() {
        return server.store.user(1001);
    }

    /** The program's start up to the login screen (guide already seen). */
    protected LoginActivity startToLogin() {
        PrefsHelper.put("_app_guide", true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idleFor(5000);
        return next(start, LoginActivity.class);
    }

    /** Opens the "me" tab of the main screen and waits for its profile. */
    protected void openMeTab(MainActivity main) {
        main.findViewById(R.id.mb_me).performClick();
        idleUntil(() -> main.findViewById(R.id.tv_name) != null
                && "张师傅".equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString()));
    }

    /** Logs in, opens the "me" tab and taps the account safety row. */
    protected AccountSafe_Activity openAccountSafe() {
        MainActivity main = loginToMain();
        openMeTab(main);
        main.findViewById(R.id.account_safe).performClick();
        return next(main, AccountSafe_Activity.class);
    }
}
