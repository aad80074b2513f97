/*
 * Exercises the login-password and pay-password flows: the forgotten-password reset reached from
 * the login screen and from ResetPassWordActivity built straight from an intent, the
 * login-password change in account safety, and setting, changing and resetting the pay password.
 * For login passwords, commitNewPassword submits the new one and onlyTheNewPasswordLogsIn then
 * proves on a fresh login screen that WORKER_PASSWORD is refused and the new password accepted.
 * Pay-password results are read back from the worker's record in the store.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.AccountSafe_Activity;
import com.brarovan.zajiang.ui.activities.Change_MobileActivity;
import com.brarovan.zajiang.ui.activities.ForgetPassWordActivity;
import com.brarovan.zajiang.ui.activities.LoginActivity;
import com.brarovan.zajiang.ui.activities.Login_PwdActivity;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.Pay_pwdActivity;
import com.brarovan.zajiang.ui.activities.ResetPassWord2Activity;
import com.brarovan.zajiang.ui.activities.ResetPassWordActivity;
import com.brarovan.zajiang.ui.activities.Revise_PayPwd2Activity;
import com.brarovan.zajiang.ui.activities.Revise_PayPwdActivity;
import com.brarovan.zajiang.ui.activities.ServeInputActivity;
import com.brarovan.zajiang.ui.activities.SetPayPwdActivity;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Forgotten password, account safety and login password, pay password. */
public class AccountPasswordJobTest extends AccountBaseJobTest {

    /** Commits the new password; returns the screen that the reset opened as it closed, or null. */
    private Intent commitNewPassword(ResetPassWord2Activity reset, String password) {
        // Drains the screens started earlier so that the read at the end returns only what the
        // reset started while closing.
        forgetStarted();
        type(reset, R.id.restpassword2_first, password);
        type(reset, R.id.restpassword2_seconde, password);
        tap(reset, R.id.button_resetpassword2_commit);
        waitToast("提交成功");
        // The screen closes after the success toast; waiting until it is finishing ensures any
        // follow-on screen has already been started before it is read.
        idleUntil(reset::isFinishing);
        // Null when the reset started nothing and simply closed.
        return shadowOf(reset).getNextStartedActivity();
    }

    /** The old password is refused at the login screen, the new one logs in. */
    private void onlyTheNewPasswordLogsIn(String password) {
        // Drops earlier screens so next sees what this login starts; the same LoginActivity is
        // reused, as the refusal of the old password leaves it open for the second try.
        forgetStarted();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogin(login, WORKER_MOBILE, WORKER_PASSWORD);
        waitToast("密码错误");
        typeAndLogin(login, WORKER_MOBILE, password);
        next(login, MainActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        LoginActivity login = startToLogin();
        login.findViewById(R.id.textView_login_forgetpwd).performClick();
        ForgetPassWordActivity forget = next(login, ForgetPassWordActivity.class);
        type(forget, R.id.forgetpwd_inputtel, WORKER_MOBILE);
        tap(forget, R.id.forgetpwd_getcode);
        // The code is read only after the get-code tap, which is what stores it.
        type(forget, R.id.forgetpwd_inputcode, sms(WORKER_MOBILE));
        tap(forget, R.id.button_forgetpwd_next);
        // The worker's profile is complete: the reset closes back to login.
        assertNull(commitNewPassword(next(forget, ResetPassWord2Activity.class), "newpass1"));
        onlyTheNewPasswordLogsIn("newpass1");
    }

    @Test
    public void forgottenPasswordRefusesAnUnknownMobileAndAWrongCode() {
        LoginActivity login = startToLogin();
        login.findViewById(R.id.textView_login_forgetpwd).performClick();
        ForgetPassWordActivity forget = next(login, ForgetPassWordActivity.class);
        // This mobile is not registered, so no code is sent for it.
        type(forget, R.id.forgetpwd_inputtel, "13900000077");
        tap(forget, R.id.forgetpwd_getcode);
        waitToast("用户不存在，请先注册");

        type(forget, R.id.forgetpwd_inputtel, WORKER_MOBILE);
        tap(forget, R.id.forgetpwd_getcode);
        String code = sms(WORKER_MOBILE);
        type(forget, R.id.forgetpwd_inputcode, wrongCode(code));
        tap(forget, R.id.button_forgetpwd_next);
        waitToast("验证码错误，请重新输入");
        // A refused code must leave the stored login password unchanged.
        assertEquals(WORKER_PASSWORD, worker().getString("password"));
    }

    @Test
    public void resetScreenFromTheManifestResetsToo() {
        // The screen is built directly from an intent carrying the mobile, which it shows masked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPassWordActivity.class)
                .putExtra("mobile", WORKER_MOBILE);
        ResetPassWordActivity screen = Robolectric.buildActivity(ResetPassWordActivity.class, intent).setup().get();
        assertEquals("138****0001", ((TextView) screen.findViewById(R.id.tv_mobile)).getText().toString());
        tap(screen, R.id.btn_getcode);
        type(screen, R.id.et_code, sms(WORKER_MOBILE));
        tap(screen, R.id.btn_next);
        // A worker without a primary skill has no work category: the reset goes on to the profile steps.
        Object skill = worker().remove("primaryskill");
        Intent profile = commitNewPassword(next(screen, ResetPassWord2Activity.class), "newpass2");
        // Here the reset does start a screen, and it is ServeInputActivity, unlike the null in the
        // forgotten-password test.
        assertEquals(ServeInputActivity.class.getName(), profile.getComponent().getClassName());
        worker().put("primaryskill", skill);
        onlyTheNewPasswordLogsIn("newpass2");
    }

    @Test
    public void loginPasswordIsChangedFromAccountSafety() {
        AccountSafe_Activity safe = openAccountSafe();
        assertEquals("138****0001", ((TextView) safe.findViewById(R.id.tv_mobile)).getText().toString());
        safe.findViewById(R.id.login_pwd).performClick();
        Login_PwdActivity change = next(safe, Login_PwdActivity.class);
        // The new fields are filled once and kept for the retry; only the old password is
        // corrected after the refusal.
        type(change, R.id.et_oldpwd, "wrong1");
        type(change, R.id.et_newpwd, "newpass3");
        type(change, R.id.et_newpwd2, "newpass3");
        tap(change, R.id.btn);
        waitToast("原密码错误");

        type(change, R.id.et_oldpwd, WORKER_PASSWORD);
        tap(change, R.id.btn);
        waitToast("修改成功");
        // The new login password is also saved in the loginPwd preference.
        assertEquals("newpass3", SingleSharedPrefrences.getSharedPrefrencesHelper(null).getString("loginPwd"));
        onlyTheNewPasswordLogsIn("newpass3");
    }

    @Test
    public void payPasswordIsSetAfterThePasswordCheckThenChanged() {
        AccountSafe_Activity safe = openAccountSafe();
        safe.findViewById(R.id.pay_pwd).performClick();
        // With no pay password stored, the pay-password row asks for the login password first and
        // then opens SetPayPwdActivity.
        Change_MobileActivity check = next(safe, Change_MobileActivity.class);
        type(check, R.id.et_pwd, "wrong1");
        tap(check, R.id.btn);
        waitToast("密码错误");
        type(check, R.id.et_pwd, WORKER_PASSWORD);
        tap(check, R.id.btn);
        SetPayPwdActivity set = next(check, SetPayPwdActivity.class);
        type(set, R.id.et_pwd, "135790");
        type(set, R.id.et_repwd, "135790");
        tap(set, R.id.btn_commit);
        waitToast("支付密码设置成功");
        assertEquals("135790", worker().getString("paypasswd"));

        // Set now: the same row leads to the change menu.
        safe.findViewById(R.id.pay_pwd).performClick();
        Pay_pwdActivity menu = next(safe, Pay_pwdActivity.class);
        menu.findViewById(R.id.revise_pwd).performClick();
        Revise_PayPwdActivity old = next(menu, Revise_PayPwdActivity.class);
        // 000000 differs from the 135790 just set, so it is refused.
        type(old, R.id.et_pwd, "000000");
        tap(old, R.id.btn);
        waitToast("密码错误");
        type(old, R.id.et_pwd, "135790");
        tap(old, R.id.btn);
        Revise_PayPwd2Activity revise = next(old, Revise_PayPwd2Activity.class);
        type(revise, R.id.et_pwd, "246800");
        type(revise, R.id.et_repwd, "246800");
        tap(revise, R.id.btn_commit);
        // Waits for the screen to close before the stored pay password is read.
        idleUntil(revise::isFinishing);
        assertEquals("246800", worker().getString("paypasswd"));
    }

    @Test
    public void forgottenPayPasswordIsResetAfterTheLoginPasswordCheck() {
        worker().put("paypasswd", "135790");
        AccountSafe_Activity safe = openAccountSafe();
        safe.findViewById(R.id.pay_pwd).performClick();
        Pay_pwdActivity menu = next(safe, Pay_pwdActivity.class);
        // With a pay password already set, forget_pwd goes through the login-password check
        // straight to Revise_PayPwd2Activity, with no old pay password asked.
        menu.findViewById(R.id.forget_pwd).performClick();
        Change_MobileActivity check = next(menu, Change_MobileActivity.class);
        type(check, R.id.et_pwd, WORKER_PASSWORD);
        tap(check, R.id.btn);
        Revise_PayPwd2Activity revise = next(check, Revise_PayPwd2Activity.class);
        type(revise, R.id.et_pwd, "112233");
        type(revise, R.id.et_repwd, "112233");
        tap(revise, R.id.btn_commit);
        idleUntil(revise::isFinishing);
        assertEquals("112233", worker().getString("paypasswd"));
    }
}
