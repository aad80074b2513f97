/*
 * Tests the worker's gold screens. It covers exchanging gold into balance, the refusal of more
 * gold than is held (on screen and on the server), and the monthly flow list that stops at the
 * current month. It also covers the earn and gift screens and the list of opened red packets.
 * openGold, pick and convert handle navigation. server.hits counts requests to a path, which lets
 * convert wait for the exchange screen's own reload of the gold count.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.MyBalanceActivity;
import com.brarovan.zajiang.ui.activities.m9.ConvertBalanceActivity;
import com.brarovan.zajiang.ui.activities.m9.ConvertBalanceSuccessDialog;
import com.brarovan.zajiang.ui.activities.m9.ConvertGiftActivity;
import com.brarovan.zajiang.ui.activities.m9.GiveGoldActivity;
import com.brarovan.zajiang.ui.activities.m9.InviteHdActivity;
import com.brarovan.zajiang.ui.activities.m9.MyGiftActivity;
import com.brarovan.zajiang.ui.activities.m9.MyZaJinActivity;
import com.brarovan.zajiang.ui.activities.m9.OpenRedPacketActivity;
import com.brarovan.zajiang.ui.activities.m9.RewardDetailActivity;
import com.brarovan.zajiang.ui.activities.m9.SignMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Calendar;

/** The worker's gold, its exchange into balance, earning it, gifts, the gold flow. */
public class RewardGoldJobTest extends RewardJobTest {

    private MyZaJinActivity openGold() {
        MainActivity main = loginToMain();
        main.findViewById(R.id.mb_me).performClick();
        // The me page is built only after its tab is clicked, so my_zj is awaited before it is
        // clicked.
        idleUntil(() -> main.findViewById(R.id.my_zj) != null);
        main.findViewById(R.id.my_zj).performClick();
        MyZaJinActivity gold = next(main, MyZaJinActivity.class);
        // The gold screen is returned once its count text is filled in from the server.
        idleUntil(() -> text(gold, R.id.tv_count).length() > 0);
        return gold;
    }

    /** Picks an entry of the gold screen's grid (0 flow, 1 earn, 2 to balance, 3 gifts). */
    private <T extends Activity> T pick(MyZaJinActivity gold, int position, Class<T> screen) {
        GridView grid = gold.findViewById(R.id.grid_view);
        // The grid row's view, its position, and the same value as the item id are passed. The
        // screen therefore sees the click as a real item click.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return next(gold, screen);
    }

    private ConvertBalanceActivity convert(MyZaJinActivity gold, String amount) {
        // Hits are counted before the screen opens, so the wait below notices the screen's own
        // request and not an earlier one.
        int asked = server.hits("/userDrawCash/json/getDefeatOtherRateByZagold");
        ConvertBalanceActivity convert = pick(gold, 2, ConvertBalanceActivity.class);
        assertEquals("(100)", text(convert, R.id.tv_num));
        // The screen asks for the gold again; its answer must be in before the exchange.
        long settled = System.currentTimeMillis() + 300;
        idleUntil(() -> server.hits("/userDrawCash/json/getDefeatOtherRateByZagold") > asked
                && System.currentTimeMillis() > settled);
        ((EditText) convert.findViewById(R.id.et_zj)).setText(amount);
        return convert;
    }

    @Test
    public void goldConvertsIntoTheBalanceThatTheWalletShows() {
        MyZaJinActivity gold = openGold();
        assertEquals("100个咋金币", text(gold, R.id.tv_count));
        assertTrue(text(gold, R.id.tv_percent).matches("打败了\\d+%的安装师傅"));
        ConvertBalanceActivity convert = convert(gold, "50");
        // 50 gold shows as 0.5, so 100 gold make 1 yuan. The seeded balance of 500.00 becomes
        // 500.50. compareTo ignores the scale of the stored value.
        assertEquals("0.5", text(convert, R.id.tv_rmb));
        convert.findViewById(R.id.button).performClick();
        // The test waits for both the success dialog and the updated count "(50)". Checking only
        // one could let the next step run before the other shows.
        idleUntil(() -> shown(ConvertBalanceSuccessDialog.class) != null && "(50)".equals(text(convert, R.id.tv_num)));
        assertEquals(50, server.store.user(1001).getIntValue("gold"));
        assertEquals(0, new BigDecimal("500.50").compareTo(server.store.user(1001).getBigDecimal("balance")));
        // The screen now knows only 50 are left.
        ((EditText) convert.findViewById(R.id.et_zj)).setText("60");
        // 60 is more than the 50 left, so the button is disabled without a request.
        assertFalse(convert.findViewById(R.id.button).isEnabled());
        shown(ConvertBalanceSuccessDialog.class).findViewById(R.id.button).performClick();
        MyBalanceActivity wallet = next(convert, MyBalanceActivity.class);
        idleUntil(() -> "￥500.50".equals(text(wallet, R.id.tv_balance)));
    }

    @Test
    public void moreGoldThanLeftIsRefused() throws Exception {
        MyZaJinActivity gold = openGold();
        // Typed above what the screen knows: refused at once.
        ConvertBalanceActivity convert = convert(gold, "101");
        assertEquals("您没有那么多金币", hint());
        assertFalse(convert.findViewById(R.id.button).isEnabled());
        // Spent meanwhile on another phone: the server refuses.
        post("/userWallet/json/exchangeMyZaGold", "userId=1001&role=worker&amount=80");
        ((EditText) convert.findViewById(R.id.et_zj)).setText("50");
        convert.findViewById(R.id.button).performClick();
        idleUntil(() -> "兑换失败.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, server.store.user(1001).getIntValue("gold"));
    }

    @Test
    public void flowShowsTheMonthAndGoesNoFurtherThanNow() throws Exception {
        // One sign-in gives the single flow entry "+2" of this month.
        post("/usersign/json/doSign", "userId=1001&role=worker");
        RewardDetailActivity detail = pick(openGold(), 0, RewardDetailActivity.class);
        ListView list = detail.findViewById(R.id.swipe_target);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        TextView income = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_income);
        assertEquals("+2", income.getText().toString());
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. Calendar.add on the previous line also moves
        // January back to December of the previous year.
        String month = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
        assertEquals(month, text(detail, R.id.tv_date));
        detail.findViewById(R.id.iv_right).performClick();
        // The right arrow is pressed on the current month. After 500 ms the header still shows
        // this month.
        idleFor(500);
        assertEquals(month, text(detail, R.id.tv_date));
        detail.findViewById(R.id.iv_left).performClick();
        now.add(Calendar.MONTH, -1);
        idleUntil(() -> !month.equals(text(detail, R.id.tv_date)));
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(detail, R.id.tv_date));
        // The previous month holds no entries, so the list becomes empty.
        idleUntil(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void earnAndGiftScreensShowTheGoldAndLeadToEarning() {
        MyZaJinActivity gold = openGold();
        GiveGoldActivity earn = pick(gold, 1, GiveGoldActivity.class);
        idleUntil(() -> "100个咋金币".equals(text(earn, R.id.tv_count)));
        earn.findViewById(R.id.rl_sign).performClick();
        next(earn, SignMainActivity.class);
        // pick goes back to the gold screen for the gifts entry. Each screen is started from the
        // gold screen, not from the earn screen.
        ConvertGiftActivity gifts = pick(gold, 3, ConvertGiftActivity.class);
        idleUntil(() -> "100个咋金币".equals(text(gifts, R.id.tv_count)));
    }

    @Test
    public void myGiftsListTheOpenedPackets() {
        InviteHdActivity invite = openFromHome(R.id.iv_gift, InviteHdActivity.class);
        invite.findViewById(R.id.btn_1).performClick();
        OpenRedPacketActivity packets = next(invite, OpenRedPacketActivity.class);
        packets.findViewById(R.id.tv_count).performClick();
        MyGiftActivity mine = next(packets, MyGiftActivity.class);
        ListView list = mine.findViewById(R.id.swipe_target);
        // The header row, then the one packet opened so far.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        TextView prize = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_prize);
        assertEquals("获得 1.50 元", prize.getText().toString());
    }
}
