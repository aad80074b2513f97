package com.brarovan.zajiang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brarovan.zajiang.ui.activities.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import server.StubServer;

/**
 * The README's host example (not one of the tests): does the host's part for the app under
 * Robolectric. It launches StartActivity, lets the app run its timers and requests, starts each
 * screen the app asks for, and prints the screens reached. The app talks to the server named by
 * -Dzajiang.server, or to an in-process stand-in when none is given.
 * Run: mvn -B test -Dtest=HostExample -Dzajiang.server=http://127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        StubServer local = null;
        if (System.getProperty("zajiang.server") == null) {
            local = StubServer.start(0, new File("stubs/server/seed.json"));
            System.setProperty("zajiang.server", local.baseUrl());
        }
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        System.out.println("[host] screen: " + screen.getClass().getSimpleName());
        for (int second = 0; second < 20; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(cls, next).setup().get();
                System.out.println("[host] screen: " + screen.getClass().getSimpleName());
            }
        }
        if (local != null) {
            local.stop();
        }
    }
}
