/*
 * Tests the finish-work upload screen of a signed-in order. Photos, an assessment level, a tag and
 * a note are submitted, the stored order moves to waitconfirm, and the detail then opens a viewer
 * showing that one record. A submit with no tag is refused by the screen, and a submit for an
 * order cancelled in the store is refused by the server and stores no assessment. With no
 * assessment levels on the server, the level button stays unselected. tags waits until the chosen
 * level's chips are built.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.m10.OrdersSeeImgActivity;
import com.brarovan.zajiang.ui.activities.m10.OrdersUpImgActivity;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Finish-work photos with an assessment move the order on; the photos are shown back. */
public class OrderFinishJobTest extends OrderBaseJobTest {

    @Test
    public void finishWorkWithPhotosAndAssessment() throws Exception {
        OrderInfoActivity info = detail(SIGN);
        tap(info.findViewById(R.id.btn_fun));
        OrdersUpImgActivity up = open(OrdersUpImgActivity.class);
        // Kept because choosePictures overwrites started.
        Intent upRequest = started;
        ViewGroup tags = tags(up);
        assertEquals("满意", OrderDetailJobTest.text(up, R.id.tv_smile));
        // Writes two PNG files to the cache directory and answers the picker with their paths.
        choosePictures(up, R.id.grid_view, 2);
        tap(tags.getChildAt(1).findViewById(R.id.text1));
        ((EditText) up.findViewById(R.id.edit)).setText("安装完成，客户满意");
        tap(up.findViewById(R.id.tv_ok));
        // The screen finishes once the upload succeeds.
        idleUntil(up::isFinishing);
        assertEquals("waitconfirm", order(SIGN).getString("state"));

        returnResult(info, upRequest, up);
        idleUntil(() -> "查看完工图片".equals(OrderDetailJobTest.text(info, R.id.btn_fun)));
        tap(info.findViewById(R.id.btn_fun));
        OrdersSeeImgActivity see = open(OrdersSeeImgActivity.class);
        ListView list = (ListView) see.findViewById(R.id.list_view);
        idleUntil(() -> list.getVisibility() == View.VISIBLE);
        // A single record holds the note and both photos.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("安装完成，客户满意", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(2, ((android.widget.GridView) row.findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    @Test
    public void assessmentIsNeededAndRefusedOnceTheOrderMovedOn() throws Exception {
        OrderInfoActivity info = detail(SIGN);
        tap(info.findViewById(R.id.btn_fun));
        OrdersUpImgActivity up = open(OrdersUpImgActivity.class);
        ViewGroup tags = tags(up);
        choosePictures(up, R.id.grid_view, 1);
        tap(up.findViewById(R.id.tv_ok));
        // Photos alone are refused: no tag has been picked.
        assertEquals("师傅，您还没对此次安装过程评价噢", ShadowToast.getTextOfLatestToast());

        // Cancelled after the screen loaded, so only the submit meets the new state.
        order(SIGN).put("state", "cancel");
        tap(up.findViewById(R.id.tv_cry));
        // Choosing another level rebuilds the chips, so tags is called again rather than reusing
        // the earlier group.
        tap(tags(up).getChildAt(0).findViewById(R.id.text1));
        tap(up.findViewById(R.id.tv_ok));
        idleUntil(() -> "订单当前不能完工".equals(ShadowToast.getTextOfLatestToast()));
        // The refused submit leaves no assessment for the order in the store.
        assertEquals(0, server.store.filter("orderAssessments", "orderId", SIGN).size());
    }

    @Test
    public void noAssessmentLevelsLeaveTheScreenUsable() {
        // Cleared before login, so the upload screen finds no levels.
        server.store.list("assessmentLevels").clear();
        OrderInfoActivity info = detail(SIGN);
        tap(info.findViewById(R.id.btn_fun));
        OrdersUpImgActivity up = open(OrdersUpImgActivity.class);
        tap(up.findViewById(R.id.tv_cry));
        assertFalse(up.findViewById(R.id.tv_cry).isSelected());
    }

    /** The tag chips of the chosen level, once loaded. */
    private ViewGroup tags(OrdersUpImgActivity up) {
        ViewGroup tags = (ViewGroup) up.findViewById(R.id.all_layout);
        // The levels seeded in the store have three tags each; the wait ends once all of them are
        // built.
        idleUntil(() -> tags.getChildCount() == 3);
        return tags;
    }
}
