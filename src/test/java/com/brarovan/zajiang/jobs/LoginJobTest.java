/*
 * Checks password login: the seeded worker gets in and the session is saved in preferences, a
 * wrong password is refused and cleared, and an unknown mobile is told to register.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.brarovan.zajiang.AppTestBase;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.LoginActivity;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Password login. */
public class LoginJobTest extends AppTestBase {

    @Test
    public void seededWorkerLogsInAndTheSessionIsKept() {
        loginToMain();
        // After loginToMain, both userId 1001 and the typed password can be read back from the
        // preferences helper.
        assertEquals("1001", SingleSharedPrefrences.getSharedPrefrencesHelper(null).getString("userId"));
        assertEquals(WORKER_PASSWORD, SingleSharedPrefrences.getSharedPrefrencesHelper(null).getString("loginPwd"));
    }

    @Test
    public void wrongPasswordIsRefusedAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogin(login, WORKER_MOBILE, "wrong-pass");
        idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The password field is emptied and no screen is started, so the worker stays on the login
        // screen.
        assertEquals("", ((EditText) login.findViewById(R.id.editText_login_inputpwd)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unknownMobileIsToldToRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogin(login, "13800009999", WORKER_PASSWORD);
        idleUntil(() -> "用户不存在，请先注册".equals(ShadowToast.getTextOfLatestToast()));
    }
}
