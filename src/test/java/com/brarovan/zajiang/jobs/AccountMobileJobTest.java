/*
 * Covers changing the bound mobile through the password, ID-card and SMS checks, editing the
 * emergency phone from the profile screen, and logging out. Each test logs in, walks the screens
 * with the shared type and tap helpers, and checks both the shown text and the worker record
 * returned by worker(), which the tests change and read in place. Mobiles are shown masked,
 * keeping the first three and last four digits: 13900000077 is shown as 139****0077.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.AccountSafe_Activity;
import com.brarovan.zajiang.ui.activities.Bind_mobile_Activity;
import com.brarovan.zajiang.ui.activities.Change_Mobile2Activity;
import com.brarovan.zajiang.ui.activities.Change_Mobile3Activity;
import com.brarovan.zajiang.ui.activities.Change_MobileActivity;
import com.brarovan.zajiang.ui.activities.LoginActivity;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.MeInfoActivity;
import com.brarovan.zajiang.ui.activities.Pay_pwdActivity;
import com.brarovan.zajiang.ui.activities.StartActivity;
import com.brarovan.zajiang.ui.activities.d201703.VPhoneModActivity;
import com.brarovan.zajiang.utils.SharedPrefrencesHelper;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The bound mobile and the emergency phone, log out. */
public class AccountMobileJobTest extends AccountBaseJobTest {

    private static final String NEW_MOBILE = "13900000077";

    /**
     * Reads the current text of a view; the id must belong to a TextView on that screen, or the
     * cast fails the test.
     */
    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void boundMobileIsChangedAfterPasswordIdCardAndSmsChecks() throws Exception {
        // With a pay password already in the store, the pay-password row on the final account
        // safety screen must open Pay_pwdActivity, which that screen can only learn from the
        // server.
        worker().put("paypasswd", "135790");
        AccountSafe_Activity safe = openAccountSafe();
        safe.findViewById(R.id.bind_ll).performClick();
        Bind_mobile_Activity bind = next(safe, Bind_mobile_Activity.class);
        assertEquals("138****0001", text(bind, R.id.tv_mobile));
        bind.findViewById(R.id.btn).performClick();
        Change_MobileActivity check = next(bind, Change_MobileActivity.class);
        type(check, R.id.et_pwd, WORKER_PASSWORD);
        tap(check, R.id.btn);

        Change_Mobile2Activity idCard = next(check, Change_Mobile2Activity.class);
        // A check lost on the way closes its loading box, so the number can be sent again.
        failNext("/userInfo/json/checkIdcardNum");
        // The first submit fails on the network, the second number is refused, and the third
        // repeats the first and moves on, so the refusal comes from the number itself.
        type(idCard, R.id.et_idcard, "110101199001011234");
        tap(idCard, R.id.btn);
        // The latest dialog is the loading box; waiting until it hides means the failed request
        // has been handled and the button can be used again.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(idCard, R.id.et_idcard, "110101199001010000");
        tap(idCard, R.id.btn);
        waitToast("身份证号有误，请重新输入");
        type(idCard, R.id.et_idcard, "110101199001011234");
        tap(idCard, R.id.btn);

        Change_Mobile3Activity change = next(idCard, Change_Mobile3Activity.class);
        // The old mobile is shown masked after a +86 prefix and two spaces.
        assertEquals("+86  138****0001", text(change, R.id.tv_oldmobile));
        // The worker's own mobile is refused as an existing user and gets no code; only the new
        // mobile is sent one.
        type(change, R.id.dt_mobile, WORKER_MOBILE);
        tap(change, R.id.btn_getautocode);
        waitToast("该用户已存在");
        type(change, R.id.dt_mobile, NEW_MOBILE);
        tap(change, R.id.btn_getautocode);
        String code = sms(NEW_MOBILE);
        type(change, R.id.et_code, wrongCode(code));
        tap(change, R.id.btn);
        waitToast("验证码错误，请重新输入");
        type(change, R.id.et_code, code);
        tap(change, R.id.btn);

        // Success returns to account safety, which shows the new mobile masked, and the stored
        // record now holds the new mobile.
        AccountSafe_Activity after = next(change, AccountSafe_Activity.class);
        assertEquals("139****0077", text(after, R.id.tv_mobile));
        assertEquals(NEW_MOBILE, worker().getString("mobile"));
        // Opened without the pay password: the screen asks the server whether one is set.
        long end = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > end);
        after.findViewById(R.id.pay_pwd).performClick();
        next(after, Pay_pwdActivity.class);
        forgetStarted();
        // A fresh login screen must accept the new mobile with the unchanged login password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogin(login, NEW_MOBILE, WORKER_PASSWORD);
        next(login, MainActivity.class);
    }

    private MeInfoActivity openMeInfo(MainActivity main) {
        openMeTab(main);
        main.findViewById(R.id.iv_edit).performClick();
        MeInfoActivity me = next(main, MeInfoActivity.class);
        // Waits until the emergency phone 13900000009 from the profile is shown, so callers start
        // from a loaded MeInfoActivity.
        idleUntil(() -> "13900000009".equals(text(me, R.id.tv_vphone)));
        return me;
    }

    @Test
    public void emergencyPhoneIsChangedButNotToTheBoundMobile() {
        MeInfoActivity me = openMeInfo(loginToMain());
        me.findViewById(R.id.tv_vphone).performClick();
        VPhoneModActivity mod = next(me, VPhoneModActivity.class);
        assertEquals("13900000009", ((EditText) mod.findViewById(R.id.et_phone)).getText().toString());
        type(mod, R.id.et_phone, WORKER_MOBILE);
        tap(mod, R.id.tv_btn1);
        // An emergency phone equal to the bound mobile is refused with a toast; a different number
        // is then saved and shown on the MeInfoActivity still open below.
        waitToast("不能与注册手机号码一致");
        type(mod, R.id.et_phone, "13900000010");
        tap(mod, R.id.tv_btn1);
        idleUntil(() -> "13900000010".equals(text(me, R.id.tv_vphone)));
        assertEquals("13900000010", worker().getString("emergencyTel"));
    }

    @Test
    public void logOutDeletesTheDeviceClearsTheSessionAndGoesToLogin() {
        MainActivity main = loginToMain();
        // Registers this device's push client id for user 1001 in the store's devices list, so
        // logout has an entry to delete; the test waits until that list is empty.
        JSONObject device = new JSONObject();
        device.put("userid", "1001");
        device.put("deviceid", PushManager.getInstance().getClientid(main));
        server.store.list("devices").add(device);
        MeInfoActivity me = openMeInfo(main);
        forgetStarted();
        me.findViewById(R.id.btn_exit).performClick();
        next(me, LoginActivity.class);
        idleUntil(() -> server.store.list("devices").isEmpty());
        // Logout clears the session: userId becomes empty and isLogin false.
        SharedPrefrencesHelper prefs = SingleSharedPrefrences.getSharedPrefrencesHelper(null);
        assertEquals("", prefs.getString("userId"));
        assertFalse(prefs.getBoolean("isLogin"));

        // A new launch after logout must again end on the login screen.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idleFor(5000);
        next(start, LoginActivity.class);
    }
}
