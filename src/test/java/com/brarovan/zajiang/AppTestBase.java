package com.brarovan.zajiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Application;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.wilddog.client.WilddogSync;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.LoginActivity;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.StartActivity;
import com.brarovan.zajiang.ui.activities.d201703.AppUpgradeDialog;
import com.brarovan.zajiang.utils.PrefsHelper;
import com.brarovan.zajiang.utils.SharedPrefrencesHelper;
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

    /** Every screen of this test, so that its timers can be stopped after it. */
    private final List<Activity> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The app keeps some state in statics, which outlive a test in the same process.
        BaseActivity.appVersionInfo = null;
        AppUpgradeDialog.isClickX = false;
        MainActivity.hasNewMsg = false;
        AndroidApplication.setGrabOrders(null);
        Field registry = BaseActivity.class.getDeclaredField("activities");
        registry.setAccessible(true);
        registry.set(null, null);
        // Screens of an earlier test would still receive the app's events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // The realtime store is one tree a process: drop the listeners and data of earlier tests.
        Class<?> tree = Class.forName("com.wilddog.client.SyncTree");
        Field instance = tree.getDeclaredField("INSTANCE");
        Field listeners = tree.getDeclaredField("mRegistrations");
        instance.setAccessible(true);
        listeners.setAccessible(true);
        ((List<?>) listeners.get(instance.get(null))).clear();
        WilddogSync.getInstance().getReference().removeValue();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                screens.add(activity);
            }
            public void onActivityStarted(Activity activity) {
            }
            public void onActivityResumed(Activity activity) {
            }
            public void onActivityPaused(Activity activity) {
            }
            public void onActivityStopped(Activity activity) {
            }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // The app keeps its preferences helper in a static: give each test a fresh one.
        Field helper = SingleSharedPrefrences.class.getDeclaredField("sharedPrefrencesHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        server = StubServer.start(0, new File("stubs/server/seed.json"));
        System.setProperty("zajiang.server", server.baseUrl());
    }

    @After
    public void stopServer() throws Exception {
        // The app's polling timers run on their own threads and would go on into the next test.
        for (Activity screen : screens) {
            stopTimers(screen);
            if (screen instanceof FragmentActivity) {
                for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                    stopTimers(fragment);
                }
            }
        }
        server.stop();
    }

    private static void stopTimers(Object owner) throws IllegalAccessException {
        for (Class<?> c = owner.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Timer.class.isAssignableFrom(f.getType()) || CountDownTimer.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    Object timer = f.get(owner);
                    if (timer instanceof Timer) {
                        ((Timer) timer).cancel();
                    } else if (timer != null) {
                        ((CountDownTimer) timer).cancel();
                    }
                }
            }
        }
    }

    /** The next request to the path fails as a lost connection would (the stand-in answers 500); later ones are served. */
    @SuppressWarnings("unchecked")
    protected void failNext(String path) throws Exception {
        Field routes = StubServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        StubServer.Route served = ((Map<String, StubServer.Route>) routes.get(server)).get(path);
        AtomicBoolean failed = new AtomicBoolean();
        server.route(path, req -> {
            if (failed.compareAndSet(false, true)) {
                throw new IllegalStateException("connection lost");
            }
            return served.handle(req);
        });
    }

    /** Lets the main looper run (requests answer on it) until the condition holds. */
    protected void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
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

    /** A login kept from an earlier run, as StartActivity finds it: guide seen, mobile, password and user id saved. */
    protected SharedPrefrencesHelper savedLogin() {
        PrefsHelper.put("_app_guide", true);
        SharedPrefrencesHelper prefs = SingleSharedPrefrences.getSharedPrefrencesHelper(RuntimeEnvironment.getApplication());
        prefs.saveString("loginName", WORKER_MOBILE);
        prefs.saveString("loginPwd", WORKER_PASSWORD);
        prefs.saveString("userId", "1001");
        return prefs;
    }

    protected MainActivity loginToMain() {
        return loginToMain(WORKER_MOBILE, WORKER_PASSWORD);
    }

    protected void typeAndLogin(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.editText_login_inputtel)).setText(mobile);
        ((EditText) login.findViewById(R.id.editText_login_inputpwd)).setText(password);
        login.findViewById(R.id.login_login).performClick();
    }

    /**
     * Clicks a view as a person would: xUtils drops an @Event click that comes less than 300 ms
     * (of real time) after the one before, as a double tap.
     */
    protected static void tap(View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        view.performClick();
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
