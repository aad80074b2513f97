/*
 * Follows the waitPickUp order from its detail screen through the pick-up photo screen and back.
 * The first test uploads two photos, hands the photo screen's result back to the detail, and
 * checks that the order moved to running and that its photos can be viewed. The second test checks
 * that the photo screen refuses an empty submit, and also a submit made after the stored order was
 * cancelled. Server state is read directly from server.store.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.m10.OrdersPGImgActivity;
import com.brarovan.zajiang.ui.activities.m10.OrdersSeePGImgActivity;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Pick-up photos are uploaded and shown back. */
public class OrderPickUpJobTest extends OrderBaseJobTest {

    @Test
    public void pickUpPhotosAreUploadedAndShownBack() throws Exception {
        OrderInfoActivity info = detail(WAIT_PICK_UP);
        assertEquals("提货地址:朝阳区物流园A区5号库", OrderDetailJobTest.text(info, R.id.tv_state_2_addr));
        tap(info.findViewById(R.id.btn_fun));
        OrdersPGImgActivity pg = open(OrdersPGImgActivity.class);
        // The request intent is kept right after open, before a later open replaces started,
        // because returnResult needs it.
        Intent pgRequest = started;
        assertEquals(1, ((LinearLayout) pg.findViewById(R.id.llGoods)).getChildCount());
        choosePictures(pg, R.id.grid_view, 2);
        tap(pg.findViewById(R.id.tv_ok));
        idleUntil(pg::isFinishing);
        // Two pickUpImgs rows for this order show that both photos reached the server.
        assertEquals(2, server.store.filter("pickUpImgs", "orderId", WAIT_PICK_UP).size());

        // The finished screen's result is not delivered to the detail automatically, so it is
        // handed over here, and the detail's button changes only after that.
        returnResult(info, pgRequest, pg);
        idleUntil(() -> "签到".equals(OrderDetailJobTest.text(info, R.id.btn_fun)));
        assertEquals("running", order(WAIT_PICK_UP).getString("state"));
        View photos = info.findViewById(R.id.iv_state_2_image);
        assertEquals(View.VISIBLE, photos.getVisibility());
        tap(photos);
        OrdersSeePGImgActivity see = open(OrdersSeePGImgActivity.class);
        GridView grid = (GridView) see.findViewById(R.id.grid_view);
        idleUntil(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void photosAreNeededAndRefusedOnceTheOrderMovedOn() throws Exception {
        OrderInfoActivity info = detail(WAIT_PICK_UP);
        tap(info.findViewById(R.id.btn_fun));
        OrdersPGImgActivity pg = open(OrdersPGImgActivity.class);
        // No photos have been chosen yet, so the submit is refused locally with a toast.
        tap(pg.findViewById(R.id.tv_ok));
        assertEquals("师傅，请上传货物图片，最多六张", ShadowToast.getTextOfLatestToast());

        // The stored order is cancelled behind the open screen, so the server refuses the next
        // upload and no photo row is stored.
        order(WAIT_PICK_UP).put("state", "cancel");
        choosePictures(pg, R.id.grid_view, 1);
        tap(pg.findViewById(R.id.tv_ok));
        idleUntil(() -> "订单当前不需要提货".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.store.filter("pickUpImgs", "orderId", WAIT_PICK_UP).size());
    }
}
