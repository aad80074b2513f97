package com.brarovan.zajiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.brarovan.zajiang.ui.activities.LoginActivity;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.StartActivity;
import com.brarovan.zajiang.utils.PrefsHelper;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import server.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server, started in-process on a free port
 * for each test and named to the app by the zajiang.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The worker seeded in stubs/server/seed.json. */
    protected static final String WORKER_MOBILE = "13800000001";
    protected static final String WORKER_PASSWORD = "123456";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // The app keeps its preferences helper in a static: give each test a fresh one.
        Field helper = SingleSharedPrefrences.class.getDeclaredField("sharedPrefrencesHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        server = StubServer.start(0, new File("stubs/server/seed.json"));
        System.setProperty("zajiang.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run (requests answer on it) until the condition holds. */
    protected void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Moves the app's clock on, running its timers. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The program's start for a seeded worker: StartActivity (guide already seen) leads to
     * LoginActivity, where the mobile and password are typed and sent; returns the main screen.
     */
    protected MainActivity loginToMain(String mobile, String password) {
        PrefsHelper.put("_app_guide", true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idleFor(5000);
        LoginActivity login = next(start, LoginActivity.class);
        typeAndLogin(login, mobile, password);
        return next(login, MainActivity.class);
    }

    protected MainActivity loginToMain() {
        return loginToMain(WORKER_MOBILE, WORKER_PASSWORD);
    }

    protected void typeAndLogin(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.editText_login_inputtel)).setText(mobile);
        ((EditText) login.findViewById(R.id.editText_login_inputpwd)).setText(password);
        login.findViewById(R.id.login_login).performClick();
    }

    /** Waits until the activity starts the given screen, then starts it as the system would. */
    protected <T extends Activity> T next(Activity from, Class<T> screen) {
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }
}
