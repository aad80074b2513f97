/*
 * Runs the certification screen for worker 1001 after the store marks that worker new.
 * openCertification goes there through the profile. fill then types the name and ID number,
 * answers the image picker once per photo, ticks the checkbox and submits. The first test checks
 * the stored worker and the uploaded userdata rows after three photos. The second checks that a
 * malformed number is refused locally and that a number already stored on another worker is
 * refused by the server. me and request are kept so the certification's result can be handed back
 * to the profile.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.CertificationActivity;
import com.brarovan.zajiang.ui.activities.MeInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Real-name certification with three ID photos; the worker then waits for the audit. */
public class ProfileCertificationJobTest extends ProfileBaseJobTest {

    /**
     * Set by openCertification and used after the submit to return the result to this profile
     * screen.
     */
    private MeInfoActivity me;
    private Intent request;

    /** A worker not yet certified opens the certification from his profile. */
    private CertificationActivity openCertification() {
        // With state new, the profile shows the uncertified label and the name row opens
        // CertificationActivity; in ProfileInfoJobTest the same row opens TrueNameActivity.
        server.store.user(1001).put("state", "new");
        me = openMeInfo(loginToMain());
        assertEquals("未认证", ((TextView) me.findViewById(R.id.tv_trueName)).getText().toString());
        click(me, R.id.tv_trueName);
        CertificationActivity cert = open(CertificationActivity.class);
        request = started;
        return cert;
    }

    private void fill(CertificationActivity cert, String idNo, File... photos) {
        ((EditText) cert.findViewById(R.id.et_name)).setText("李四");
        ((EditText) cert.findViewById(R.id.et_id)).setText(idNo);
        // photos may number fewer than three, and each photo fills the next slot in order.
        int[] slots = {R.id.iv1, R.id.iv2, R.id.iv3};
        for (int i = 0; i < photos.length; i++) {
            // click waits more than 300 ms before each tap, so taps on consecutive slots are not
            // dropped.
            click(cert, slots[i]);
            choosePicture(cert, photos[i]);
        }
        ((CheckBox) cert.findViewById(R.id.checkbox)).setChecked(true);
        click(cert, R.id.btn_submit);
    }

    @Test
    public void idPhotosAreUploadedAndTheStateIsPending() throws Exception {
        CertificationActivity cert = openCertification();
        fill(cert, "11010119920202345x", picture("hold.png", Color.RED), picture("front.png", Color.GREEN),
                picture("back.png", Color.BLUE));
        idleUntil(() -> "上传实名认证成功.".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject worker = server.store.user(1001);
        assertEquals("auditting", worker.getString("state"));
        assertEquals("李四", worker.getString("trueName"));
        // The lowercase x typed in fill is stored in uppercase.
        assertEquals("11010119920202345X", worker.getString("idCardNo"));
        // One userdata row per photo, in slot order, so the third row, at index 2, is the back of
        // the card.
        assertEquals(3, server.store.list("userdata").size());
        assertEquals("idcardback", server.store.list("userdata").getJSONObject(2).getString("type"));

        returnResult(me, request, cert);
        idleUntil(() -> "审核中".equals(((TextView) me.findViewById(R.id.tv_trueName)).getText().toString()));
    }

    @Test
    public void aWrongOrTakenIdNumberIsRefused() throws Exception {
        CertificationActivity cert = openCertification();
        // No photos and a ten-digit number: the number check fails first and shows its toast.
        fill(cert, "1101011992");
        assertEquals("身份证号有误", ShadowToast.getTextOfLatestToast());

        // Worker 1010 already holds this number, so the server refuses it for worker 1001.
        server.store.user(1010).put("idCardNo", "110101199202023456");
        File photo = picture("photo.png", Color.GRAY);
        fill(cert, "110101199202023456", photo, photo, photo);
        idleUntil(() -> "该身份证号已被其他师傅认证".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the worker's state new.
        assertEquals("new", server.store.user(1001).getString("state"));
    }
}
