/*
 * Checks collecting the goods payment for the merchant from two entry points. In the first test a
 * menu dialog on the running order's detail opens PaymentActivity; ZXing decodes its QR bitmap,
 * and the decoded path and query are fetched from the test server to check the amount a scanning
 * customer is asked for. In the second test, finishing a signed-in order that collects payment
 * shows a CollDeliveryDialog, and the next finish goes straight to the photo screen. Started
 * activities are read from the launching activity's shadow rather than opened.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.PaymentActivity;
import com.brarovan.zajiang.ui.activities.m10.OrdersUpImgActivity;
import com.brarovan.zajiang.ui.view.dialog.CollDeliveryDialog;
import com.brarovan.zajiang.ui.view.dialog.PaymentHelperDialog;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Scanner;

/** Collecting the goods payment for the merchant. */
public class PaymentJobTest extends HandonJobBase {

    @Test
    public void thePaymentCodeShowsTheMerchantAndLeadsToTheOrdersPayment() throws Exception {
        MainActivity main = loginToMain();
        OrderInfoActivity info = detail(main, RUNNING);
        tap(info.findViewById(R.id.tv_btn1));
        // The click goes to the latest shown dialog, whose item0 leads to PaymentActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_item0).performClick();
        PaymentActivity pay = next(info, PaymentActivity.class);
        idleUntil(() -> "李女士".equals(text(pay, R.id.tv_name)));
        assertEquals("北京北京市朝阳区建国路88号", text(pay, R.id.tv_addr));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.iv_call).getVisibility());

        ImageView code = pay.findViewById(R.id.iv_qrcode);
        idleUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        // Only the path and the query of the decoded link are compared, so the host is left
        // unchecked.
        URI link = URI.create(decode(((BitmapDrawable) code.getDrawable()).getBitmap()));
        assertEquals("/parts/pay/payInfo", link.getPath());
        assertEquals("orderId=13001&bizType=proxyPay", link.getQuery());
        // The customer who scans it is asked for the order's 120 yuan.
        try (InputStream in = new URL(server.baseUrl() + link.getPath() + "?" + link.getQuery()).openStream()) {
            // A Scanner with delimiter \A reads the whole response as one token; toPlainString
            // then requires an amount with scale 2, here "120.00".
            JSONObject info2 = JSONObject.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            assertEquals("120.00", info2.getJSONObject("data").getBigDecimal("amount").toPlainString());
        }

        pay.findViewById(R.id.btn_see).performClick();
        Dialog helper = ShadowDialog.getLatestDialog();
        assertTrue(helper instanceof PaymentHelperDialog);
        helper.findViewById(R.id.btn_confirm).performClick();
        // Confirm closes the helper dialog itself.
        assertFalse(helper.isShowing());
    }

    @Test
    public void finishingAnOrderThatCollectsAsksForThePaymentOnce() {
        MainActivity main = loginToMain();
        ListView list = ongoing(main);
        // row gives a negative index until the signed order is in the list, so the wait ends once
        // it has loaded.
        idleUntil(() -> row(list, SIGNED) >= 0);
        // 确认完工 on the signed-in order that collects 80 yuan for the merchant.
        finish(list);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CollDeliveryDialog);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("李女士 13900002001", ((TextView) ask.findViewById(R.id.tv_desc)).getText().toString());
        // The hint opens the helper dialog on top, while ask still refers to the first dialog.
        ask.findViewById(R.id.tv_hint).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaymentHelperDialog);
        // 上传支付凭证: the finish photos, where the payment proof goes.
        ask.findViewById(R.id.btn_cancel).performClick();
        assertFalse(ask.isShowing());
        // The ids arrive as long extras; 0 is only the default used when an extra is missing.
        Intent proof = started(main);
        assertEquals(OrdersUpImgActivity.class.getName(), proof.getComponent().getClassName());
        assertEquals(SIGNED, proof.getLongExtra("_ordersId", 0));
        assertEquals(2001, proof.getLongExtra("_customerId", 0));

        // Asked once: the next time it goes straight to the photos.
        finish(list);
        // getNextStartedActivity removes the intent it returns, so this poll yields the second
        // start and not the first.
        Intent photos = started(main);
        assertEquals(OrdersUpImgActivity.class.getName(), photos.getComponent().getClassName());
        // Passes if the latest dialog is not a CollDeliveryDialog, or if it is one that is no
        // longer showing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CollDeliveryDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds the signed order's row from the adapter and clicks its button directly, so the click
     * runs the listener that getView set.
     */
    private void finish(ListView list) {
        View row = list.getAdapter().getView(row(list, SIGNED), null, list);
        row.findViewById(R.id.btn_grab).performClick();
    }

    /**
     * Polls until an intent appears; the one-element array holds the value because the lambda
     * cannot assign a local.
     */
    private Intent started(Activity from) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Copies the bitmap's pixels row by row, with stride w, into one array; RGBLuminanceSource
     * converts them to luminance and HybridBinarizer thresholds them for QRCodeReader, which
     * throws if it finds no code.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /**
     * Reads a TextView's text by id on the given screen.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
