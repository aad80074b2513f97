/*
 * Drives the invitation screens for user 1001 and then checks both the screens and the server's
 * store. Each test logs in and opens its screen through openFromHome. It waits with idleUntil
 * until fetched data shows on screen, taps views, and reads the store's users and redbags records
 * to see what the server paid or recorded. The invite screen is used only after its first button
 * reports three packets, which shows its fetch has landed.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.m9.GrabHBOkDialog;
import com.brarovan.zajiang.ui.activities.m9.InviteHdActivity;
import com.brarovan.zajiang.ui.activities.m9.InviteHisActivity;
import com.brarovan.zajiang.ui.activities.m9.NewPeopleActivity;
import com.brarovan.zajiang.ui.activities.m9.OpenRedPacketActivity;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Inviting workers by sharing, the invited workers, the new-worker award. */
public class RewardInviteJobTest extends RewardJobTest {

    /**
     * Returns only once the first button shows three packets, so later counts in each test start
     * from the same loaded state.
     */
    private InviteHdActivity openInvite() {
        InviteHdActivity invite = openFromHome(R.id.iv_gift, InviteHdActivity.class);
        idleUntil(() -> "拆红包(3个)".equals(text(invite, R.id.btn_1)));
        return invite;
    }

    @Test
    public void sharingTheInviteEarnsAPacket() {
        InviteHdActivity invite = openInvite();
        // The seeded draw chance is announced.
        assertEquals("恭喜您，获得了1次抽奖机会，快去看看吧！", hint());
        // The second button opens the share choices. Clicking the first item completes a share,
        // and the count rising from three to four shows the server granted one packet.
        invite.findViewById(R.id.btn_2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idleUntil(() -> "拆红包(4个)".equals(text(invite, R.id.btn_1)));
        // Counting enabled packets with an id above 1000 picks out the packet the share created.
        // Exactly one means the share was paid once.
        assertEquals(1, server.store.filter("redbags", "userId", 1001).stream()
                .filter(o -> "enable".equals(((JSONObject) o).getString("state"))
                        && ((JSONObject) o).getLongValue("id") > 1000).count());
    }

    @Test
    public void invitedWorkersAreListedByAudit() {
        InviteHdActivity invite = openInvite();
        // The history is reached through the packets screen: the invite screen's first button,
        // then the packets screen's first button.
        invite.findViewById(R.id.btn_1).performClick();
        OpenRedPacketActivity packets = next(invite, OpenRedPacketActivity.class);
        packets.findViewById(R.id.btn_1).performClick();
        InviteHisActivity his = next(packets, InviteHisActivity.class);
        // The count line stays empty until the history fetch returns, so its text arriving is the
        // signal to read the list.
        idleUntil(() -> text(his, R.id.tv_count).length() > 0);
        assertEquals("您已经累积邀请 2个好友", text(his, R.id.tv_count));
        ListView list = his.findViewById(R.id.list_view);
        // Two rows are expected. Row 0 is the group still pending audit, and its grid names the
        // invited worker. Row 1 is the group that already passed.
        assertEquals(2, list.getAdapter().getCount());
        View pending = list.getAdapter().getView(0, null, list);
        assertEquals("即将得到1个金包", ((TextView) pending.findViewById(R.id.text)).getText().toString());
        GridView names = pending.findViewById(R.id.grid_view);
        TextView name = names.getAdapter().getView(0, null, names).findViewById(R.id.tv_name);
        assertEquals("王师傅", name.getText().toString());
        View passed = list.getAdapter().getView(1, null, list);
        assertEquals("已得到1个金包", ((TextView) passed.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void newWorkerAwardIsPaidOnce() {
        NewPeopleActivity welcome = openFromHome(R.id.iv_new, NewPeopleActivity.class);
        // The first tap pays the 50-gold award, taking user 1001 from 100 gold to 150.
        welcome.findViewById(R.id.iv_open).performClick();
        idleUntil(() -> shown(GrabHBOkDialog.class) != null);
        assertEquals("50咋金币", text(shown(GrabHBOkDialog.class), R.id.tv_sum));
        assertEquals(150, server.store.user(1001).getIntValue("gold"));
        // A second tap must be refused with the already-claimed hint and leave gold at 150, which
        // proves the award is paid only once.
        welcome.findViewById(R.id.iv_open).performClick();
        idleUntil(() -> hint() != null);
        assertEquals("您已领取了新人红包，邀请师傅注册可赢红包大奖，快去看看吧！", hint());
        assertEquals(150, server.store.user(1001).getIntValue("gold"));
    }

    @Test
    public void newWorkerAwardNeedsANewCertifiedWorker() {
        NewPeopleActivity welcome = openFromHome(R.id.iv_new, NewPeopleActivity.class);
        JSONObject me = server.store.user(1001);
        // Marking the worker as not yet appraised makes the server refuse first with the real-name
        // certification hint.
        me.put("appraisalsstate", "new");
        welcome.findViewById(R.id.iv_open).performClick();
        idleUntil(() -> hint() != null);
        assertEquals("亲，您还没有实名认证噢，实名认证通过即可领取！", hint());
        // The dialog is dismissed because hint() returns the latest showing hint dialog, and the
        // next check must read the new one.
        shown(IosHintDialog.class).dismiss();
        // An early creation time makes the worker no longer new. The second refusal is therefore
        // about newness, and gold stays at 100 because neither tap paid.
        me.put("createTime", "2020-01-01 08:00:00");
        welcome.findViewById(R.id.iv_open).performClick();
        idleUntil(() -> hint() != null);
        assertEquals("抱歉，您不是新用户，不能参与该活动。邀请师傅注册赢红包大奖，快去看看吧！", hint());
        assertEquals(100, me.getIntValue("gold"));
    }
}
