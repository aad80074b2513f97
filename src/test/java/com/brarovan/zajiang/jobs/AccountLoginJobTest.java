/*
 * Drives the SMS-code login and the registration screens from a fresh launch and checks the
 * results on screen, in the saved preferences and in the server's store. Each test reaches its
 * screen through startToLogin, then fills fields with type and presses buttons with tap, which
 * fails the test on a disabled button. Codes are read back from server.store.captchas by sms, so
 * the get-code tap must come before sms is called, or sms waits for a code that is never stored.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.AuthCode_LoginActivity;
import com.brarovan.zajiang.ui.activities.LoginActivity;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.RegisterActivity;
import com.brarovan.zajiang.ui.activities.ServeInputActivity;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** SMS-code login and registration. */
public class AccountLoginJobTest extends AccountBaseJobTest {

    /**
     * A mobile the seeded store must not hold: it is refused a login code, and the registration
     * tests add it or check that it stays absent.
     */
    private static final String NEW_MOBILE = "13900000077";

    /**
     * Opens the login screen and taps the code-login link; the returned screen is the
     * AuthCode_LoginActivity that the tap started.
     */
    private AuthCode_LoginActivity smsLoginScreen() {
        LoginActivity login = startToLogin();
        login.findViewById(R.id.note_login).performClick();
        return next(login, AuthCode_LoginActivity.class);
    }

    /**
     * Requests a code for the mobile; the get-code button must be enabled at this point.
     */
    private void askCode(AuthCode_LoginActivity screen, String mobile) {
        type(screen, R.id.editText_codelogin_inputtel, mobile);
        tap(screen, R.id.codelogin_getcode);
    }

    @Test
    public void smsCodeLogsTheWorkerIn() {
        AuthCode_LoginActivity screen = smsLoginScreen();
        askCode(screen, WORKER_MOBILE);
        type(screen, R.id.editText_codelogin_inputcode, sms(WORKER_MOBILE));
        // A right code leads to MainActivity, saves userId 1001 and removes the code from the
        // captcha map, so a code cannot be used twice.
        tap(screen, R.id.codelogin_login);
        next(screen, MainActivity.class);
        assertEquals("1001", SingleSharedPrefrences.getSharedPrefrencesHelper(null).getString("userId"));
        assertFalse("a code serves once", server.store.captchas.containsKey(WORKER_MOBILE));
    }

    @Test
    public void unregisteredMobileGetsNoCode() {
        AuthCode_LoginActivity screen = smsLoginScreen();
        askCode(screen, NEW_MOBILE);
        waitToast("用户不存在，请先注册");
        assertFalse(server.store.captchas.containsKey(NEW_MOBILE));
    }

    @Test
    public void twoWrongCodesNeedANewOne() {
        AuthCode_LoginActivity screen = smsLoginScreen();
        askCode(screen, WORKER_MOBILE);
        String code = sms(WORKER_MOBILE);
        // The same wrong code stays in the field for both taps; after two refusals even the right
        // code is refused, while it stays in the store and the get-code button stays enabled.
        type(screen, R.id.editText_codelogin_inputcode, wrongCode(code));
        for (int i = 0; i < 2; i++) {
            tap(screen, R.id.codelogin_login);
            waitToast("验证码错误，请重新输入");
            // Clears the recorded toasts so the second waitToast waits for a new toast instead of
            // matching the first one.
            ShadowToast.reset();
        }
        type(screen, R.id.editText_codelogin_inputcode, code);
        tap(screen, R.id.codelogin_login);
        waitToast("验证码输入错误次数过多，请重新申请验证码");
        assertTrue("the right code was not sent", server.store.captchas.containsKey(WORKER_MOBILE));
        assertTrue("asking again is allowed", screen.findViewById(R.id.codelogin_getcode).isEnabled());
    }

    private RegisterActivity registerScreen() {
        LoginActivity login = startToLogin();
        login.findViewById(R.id.login_resign).performClick();
        return next(login, RegisterActivity.class);
    }

    /**
     * Sends the code, enters it with a password and invite code, ticks the agreement box and
     * submits; the box is clicked directly, so its enabled state is not asserted.
     */
    private void fillRegister(RegisterActivity screen, String mobile, String invite) {
        type(screen, R.id.editText_resign_tel, mobile);
        tap(screen, R.id.resign_getautocode);
        type(screen, R.id.editText_register_inputcode, sms(mobile));
        type(screen, R.id.editText_register_pwd, "abc123");
        type(screen, R.id.editText_register_invitecode, invite);
        screen.findViewById(R.id.checkBox_register).performClick();
        tap(screen, R.id.register_register);
    }

    @Test
    public void newWorkerRegistersGoesToTheServiceAreaAndCanLogIn() {
        RegisterActivity screen = registerScreen();
        // Invite code zj1001 records worker 1001 as the new user's inviterId; the new account
        // lands on ServeInputActivity, not MainActivity, both here with _from set to 1 and after a
        // password login.
        fillRegister(screen, NEW_MOBILE, "zj1001");
        ServeInputActivity serve = next(screen, ServeInputActivity.class);
        assertEquals(1, serve.getIntent().getIntExtra("_from", 0));
        JSONObject user = server.store.userByMobile(NEW_MOBILE);
        assertEquals(1001L, user.getLongValue("inviterId"));
        assertEquals(user.getString("id"), SingleSharedPrefrences.getSharedPrefrencesHelper(null).getString("userId"));

        // Drops the screens started so far so that next sees the one the new login screen starts.
        forgetStarted();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogin(login, NEW_MOBILE, "abc123");
        next(login, ServeInputActivity.class);
    }

    @Test
    public void registrationRefusesAKnownMobileAndAWrongInviteCode() {
        RegisterActivity screen = registerScreen();
        type(screen, R.id.editText_resign_tel, WORKER_MOBILE);
        tap(screen, R.id.resign_getautocode);
        waitToast("手机号已注册，请直接登陆");

        // The same screen is reused after the known-mobile refusal; a wrong invite code must leave
        // no user stored for the new mobile.
        fillRegister(screen, NEW_MOBILE, "nosuchcode");
        waitToast("邀请码错误");
        assertNull(server.store.userByMobile(NEW_MOBILE));
    }
}
