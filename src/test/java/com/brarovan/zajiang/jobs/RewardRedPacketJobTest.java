/*
 * Tests the red-packet screen against the server's redbags and user records. The screen is a pager
 * whose pages are found by a label text rather than by position. openPackets goes from the home
 * gift entry through the invite screen and waits until the openable-packet page shows two, so each
 * test starts from the same count. Opening a packet, the draw wheel and sharing are each checked
 * on screen and in the store, through the balance, the gold or the packet count.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.m9.AwardResultDialog;
import com.brarovan.zajiang.ui.activities.m9.GrabHBFailDialog;
import com.brarovan.zajiang.ui.activities.m9.GrabHBOkDialog;
import com.brarovan.zajiang.ui.activities.m9.InviteHdActivity;
import com.brarovan.zajiang.ui.activities.m9.OpenRedPacketActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;

/** Red packets: what is left, opening one, the draw, more for sharing. */
public class RewardRedPacketJobTest extends RewardJobTest {

    private OpenRedPacketActivity openPackets() {
        InviteHdActivity invite = openFromHome(R.id.iv_gift, InviteHdActivity.class);
        invite.findViewById(R.id.btn_1).performClick();
        OpenRedPacketActivity packets = next(invite, OpenRedPacketActivity.class);
        // Two openable packets is the loaded state every test counts from.
        idleUntil(() -> "2".equals(count(packets, "可拆红包：")));
        return packets;
    }

    /** The page of the packet pager with the label. */
    private static View page(OpenRedPacketActivity packets, String label) {
        // childWithText returns the direct pager child holding the label somewhere below it, so
        // the page's own views can then be found by id. A missing page fails with the label as the
        // message.
        View page = childWithText((ViewGroup) packets.findViewById(R.id.view_pager), label);
        assertNotNull(label, page);
        return page;
    }

    private static String count(OpenRedPacketActivity packets, String label) {
        View page = childWithText((ViewGroup) packets.findViewById(R.id.view_pager), label);
        // Returns null instead of failing while the page is not built yet, so it can be polled
        // inside idleUntil.
        return page == null ? null : ((TextView) page.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void openingAPacketShowsItsAmountAndPaysIt() {
        OpenRedPacketActivity packets = openPackets();
        page(packets, "可拆红包：").findViewById(R.id.image).performClick();
        idleUntil(() -> shown(GrabHBOkDialog.class) != null);
        // The dialog shows the amount of the opened packet, and the openable count then drops from
        // two to one.
        assertEquals("1.88元", text(shown(GrabHBOkDialog.class), R.id.tv_sum));
        idleUntil(() -> "1".equals(count(packets, "可拆红包：")));
        // Opened so far: the seeded 1.50 and this one.
        idleUntil(() -> "3.38".equals(text(packets, R.id.tv_money)));
        assertEquals("2", text(packets, R.id.tv_count));
        // The balance must rise by the packet's 1.88, from 500 to 501.88. compareTo is used so
        // that a different scale, such as 501.880, still counts as equal.
        assertEquals(0, new BigDecimal("501.88").compareTo(server.store.user(1001).getBigDecimal("balance")));
    }

    @Test
    public void packetGoneMeanwhileShowsGrabFail() {
        OpenRedPacketActivity packets = openPackets();
        // Every packet of the user is disabled on the server after the screen loaded, so the next
        // open is refused by the server rather than by the app.
        for (Object o : server.store.filter("redbags", "userId", 1001)) {
            ((JSONObject) o).put("state", "disabled");
        }
        page(packets, "可拆红包：").findViewById(R.id.image).performClick();
        idleUntil(() -> shown(GrabHBFailDialog.class) != null);
        // After the failed open, the page refreshes its count to zero.
        idleUntil(() -> "0".equals(count(packets, "可拆红包：")));
        // With none left the app does not ask the server.
        page(packets, "可拆红包：").findViewById(R.id.image).performClick();
        // This hint comes without a server round trip, so it can be read at once with no waiting.
        assertEquals("没有红包, 快去邀请好友吧", hint());
    }

    @Test
    public void drawSpinsTheWheelAndShowsThePrize() {
        OpenRedPacketActivity packets = openPackets();
        // Two taps on the right arrow move the pager to the wheel page. idleFor lets the paging
        // settle before the wheel is looked up.
        tap(packets.findViewById(R.id.iv_right));
        tap(packets.findViewById(R.id.iv_right));
        idleFor(1000);
        View wheel = childWithText((ViewGroup) packets.findViewById(R.id.view_pager), "点击指针抽大奖");
        tap(wheel.findViewById(R.id.pinter));
        // Gold reaching 120, that is 100 plus the draw's 20, shows the server paid. The next six
        // seconds let the spin run out before the result dialog appears.
        idleUntil(() -> server.store.user(1001).getIntValue("gold") == 120);
        idleFor(6000);
        idleUntil(() -> shown(AwardResultDialog.class) != null);
        // The seeded draw holds 20 gold, slot 2 of the wheel.
        ImageView prize = shown(AwardResultDialog.class).findViewById(R.id.image);
        // The drawable is compared by the resource id it was created from, as Robolectric records
        // it, rather than by pixels.
        assertEquals(R.mipmap.award_4, shadowOf(prize.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sharingEarnsAnotherPacket() {
        OpenRedPacketActivity packets = openPackets();
        packets.findViewById(R.id.btn_2).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // Picking the first share item and then seeing three, one more than the starting two,
        // shows the share earned a packet.
        shadowOf(share).clickOnItem(0);
        idleUntil(() -> "3".equals(count(packets, "可拆红包：")));
    }
}
