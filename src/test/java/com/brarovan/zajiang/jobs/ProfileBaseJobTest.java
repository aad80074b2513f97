package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovan.zajiang.AppTestBase;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.MeInfoActivity;
import com.yongchun.library.view.ImageSelectorActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Steps shared by the profile jobs. */
public abstract class ProfileBaseJobTest extends AppTestBase {

    /** The intent of the screen opened last by open(). */
    protected Intent started;

    /** Waits for the next started screen, checks it and starts it as the system would. */
    protected <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, expect(screen)).setup().get();
    }

    /** Waits for the next started screen and checks it, without starting it. */
    protected Intent expect(Class<? extends Activity> screen) {
        idleUntil(() -> (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Hands the result that child set when it finished back to parent, which opened it by started. */
    protected void returnResult(Activity parent, Intent request, Activity child) {
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A tap; xUtils drops a tap on an @Event view that follows another within 300 ms. */
    protected void click(View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        view.performClick();
    }

    protected void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    protected String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Main screen -> "me" tab -> the profile screen, its record loaded. */
    protected MeInfoActivity openMeInfo(MainActivity main) {
        click(main, R.id.mb_me);
        idleUntil(() -> main.findViewById(R.id.iv_edit) != null);
        click(main, R.id.iv_edit);
        MeInfoActivity me = open(MeInfoActivity.class);
        idleUntil(() -> ((TextView) me.findViewById(R.id.tv_invitecode)).length() > 0);
        return me;
    }

    /** The latest dialog once it is of the given type and showing. */
    @SuppressWarnings("unchecked")
    protected <T extends Dialog> T dialog(Class<T> type) {
        idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }

    protected void pickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A picture file on the device. */
    protected File picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color == 0 ? Color.BLUE : color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the image picker that from opened with the chosen file. */
    protected void choosePicture(Activity from, File file) {
        expect(ImageSelectorActivity.class);
        Intent data = new Intent();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        data.putExtra("outputList", paths);
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, data);
    }
}
