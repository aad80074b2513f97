/*
 * Exercises worker 1001's profile screens, reached through openMeInfo. The first test uploads an
 * avatar, then changes the career and the car type through list dialogs, checking each value in
 * server.store. The second feeds the image picker an empty file. The third reads the masked name
 * screen, copies the invite code to the clipboard, and decodes the share QR with ZXing to check
 * its link. Every tap goes through the base class's click, which waits between taps.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.AboutAppActivity;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.MeInfoActivity;
import com.brarovan.zajiang.ui.activities.MoreInfoActivity;
import com.brarovan.zajiang.ui.activities.ShareQrcodeActivity;
import com.brarovan.zajiang.ui.activities.TrueNameActivity;
import com.brarovan.zajiang.ui.activities.d201703.CarListDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Personal info - avatar, career, car type, name, invite code, QR card. */
public class ProfileInfoJobTest extends ProfileBaseJobTest {


    @Test
    public void avatarCareerAndCarTypeAreSaved() throws Exception {
        MeInfoActivity me = openMeInfo(loginToMain());

        click(me, R.id.iv_head);
        File head = picture("head.png", Color.RED);
        // The picker's answer starts the upload, and the wait below ends once headUrl, empty at
        // first, is filled.
        choosePicture(me, head);
        idleUntil(() -> !server.store.user(1001).getString("headUrl").isEmpty());
        // The stored URL is fetched, and the test requires exactly the bytes of head.png back.
        try (InputStream in = new URL(server.store.user(1001).getString("headUrl")).openStream()) {
            assertArrayEquals(Files.readAllBytes(head.toPath()), in.readAllBytes());
        }

        click(me, R.id.tv_jobs);
        // Row 1 of the career dialog must be stored as JZ and shown as its label in tv_jobs.
        pickRow((ListView) dialog(CarListDialog.class).findViewById(R.id.list_view), 1);
        idleUntil(() -> "JZ".equals(server.store.user(1001).getString("careerCate")));
        idleUntil(() -> "兼职".equals(text(me, R.id.tv_jobs)));

        click(me, R.id.more_ll);
        MoreInfoActivity more = open(MoreInfoActivity.class);
        Intent request = started;
        assertEquals("电动车", text(more, R.id.et_car));
        // Tapping repeats until the latest dialog has the lv_content list, since one tap may not
        // yet open the car picker.
        idleUntil(() -> {
            click(more, R.id.et_car);
            return ShadowDialog.getLatestDialog().findViewById(R.id.lv_content) != null;
        });
        Dialog cars = ShadowDialog.getLatestDialog();
        pickRow((ListView) cars.findViewById(R.id.lv_content), 1);
        click(cars.findViewById(R.id.btn_confirm));
        assertEquals("汽车", text(more, R.id.et_car));
        // serviceword is checked too, although the test never edits it, so saving must keep the
        // value the screen loaded.
        click(more, R.id.btn_ok);
        idleUntil(more::isFinishing);
        assertEquals("QC", server.store.user(1001).getString("trafficType"));
        assertEquals("准时上门", server.store.user(1001).getString("serviceword"));
        // trafficTypeName is awaited only after the result has been returned to the profile.
        returnResult(me, request, more);
        idleUntil(() -> "汽车".equals(server.store.user(1001).getString("trafficTypeName")));
    }

    @Test
    public void aFileThatIsNoPictureIsRefused() throws Exception {
        MeInfoActivity me = openMeInfo(loginToMain());
        click(me, R.id.iv_head);
        // A zero-byte file with a .png name holds no picture; the upload fails with a toast, and
        // headUrl stays empty.
        File empty = new File(me.getCacheDir(), "empty.png");
        Files.write(empty.toPath(), new byte[0]);
        choosePicture(me, empty);
        idleUntil(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", server.store.user(1001).getString("headUrl"));
    }

    @Test
    public void nameInviteCodeAndQrCard() throws Exception {
        MainActivity main = loginToMain();
        MeInfoActivity me = openMeInfo(main);

        click(me, R.id.tv_trueName);
        TrueNameActivity name = open(TrueNameActivity.class);
        // The name and the ID number are shown masked; the ID keeps only its first and last
        // characters.
        assertEquals("张**", text(name, R.id.tv_name));
        assertEquals("1****************4", text(name, R.id.tv_id));

        // A tap on the invite row copies the code, and the clipboard's first item is read back.
        click(me, R.id.invite_code_ll);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) me.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ZJ1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // iiv_about is found on the main screen, whose me tab openMeInfo selected.
        click(main, R.id.iiv_about);
        AboutAppActivity about = open(AboutAppActivity.class);
        click(about, R.id.iiv_share);
        ShareQrcodeActivity share = open(ShareQrcodeActivity.class);
        ImageView qr = share.findViewById(R.id.iv_qrcode);
        idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Decoded the same way as in PaymentJobTest: pixels are copied row by row and read by
        // QRCodeReader.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // Only the link's ending is checked, not its host, and the link itself is the failure
        // message.
        assertTrue(link, link.endsWith("/o/simple.jsp?pkgname=com.brarovan.zajiang#opened"));
    }
}
