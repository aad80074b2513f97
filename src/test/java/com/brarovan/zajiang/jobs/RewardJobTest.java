package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarovan.zajiang.AppTestBase;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;

import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the reward jobs' tests share. */
public abstract class RewardJobTest extends AppTestBase {

    /** Logs in and opens a screen from the home screen's entry with the given id. */
    protected <T extends Activity> T openFromHome(int entry, Class<T> screen) {
        MainActivity main = loginToMain();
        idleUntil(() -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        return next(main, screen);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The latest showing dialog of the type, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = (T) d;
            }
        }
        return found;
    }

    /** The content of the showing IosHintDialog, or null. */
    protected static String hint() {
        Dialog d = shown(IosHintDialog.class);
        return d == null ? null : text(d, R.id.tv_content);
    }

    /** The first view under root holding a TextView with the text, as a child of root. */
    protected static View childWithText(ViewGroup root, String label) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (hasText(root.getChildAt(i), label)) {
                return root.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean hasText(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A form POST straight to the stand-in, as another phone of the worker would send it. */
    protected void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
