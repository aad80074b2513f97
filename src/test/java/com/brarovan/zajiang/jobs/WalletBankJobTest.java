/*
 * Walks the bank-card screens reached from the wallet: the card list, the add screen, and deletion
 * from the list. On the add screen the bank name is filled from the card number or picked from
 * BankNameListActivity, and the province and city come from CityListAcivity. Every test starts
 * from a single stored 工商银行 card, as openCards asserts. The tests check both what the screen shows
 * and what server.store holds afterwards.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.City;
import com.brarovan.zajiang.ui.activities.AddBankCardActivity;
import com.brarovan.zajiang.ui.activities.BankListActivity;
import com.brarovan.zajiang.ui.activities.BankNameListActivity;
import com.brarovan.zajiang.ui.activities.CityListAcivity;
import com.brarovan.zajiang.ui.activities.My_WalletActivity;
import com.brarovan.zajiang.ui.view.gyj.XEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The worker's bank cards: list, add with the bank matched or picked, delete. */
public class WalletBankJobTest extends WalletAbstractJobTest {

    /**
     * Every test begins from this assertion that the stored 工商银行 card is the first row.
     */
    private BankListActivity openCards() {
        My_WalletActivity wallet = openWallet();
        wallet.findViewById(R.id.tv_bank_name).performClick();
        BankListActivity list = next(wallet, BankListActivity.class);
        assertEquals("工商银行", shown(row(list, 0), R.id.text1));
        return list;
    }

    private AddBankCardActivity openAdd(BankListActivity list) {
        // The add entry is the adapter's last row, after the cards. With one card its position is
        // 1.
        int footer = ((RecyclerView) list.findViewById(R.id.swipe_target)).getAdapter().getItemCount() - 1;
        row(list, footer).performClick();
        return next(list, AddBankCardActivity.class);
    }

    /** Opens the province or city list from the field and taps the named entry. */
    private void pick(AddBankCardActivity add, int field, String name) {
        // The same method serves both the province field and the city field, since both open
        // CityListAcivity.
        add.findViewById(field).performClick();
        CityListAcivity cities = next(add, CityListAcivity.class);
        ListView lv = cities.findViewById(R.id.list_view);
        // Waits for the list to load before searching it by name.
        idleUntil(() -> lv.getCount() > 0);
        // There is no break, so every entry with a matching name is clicked. The click goes
        // through performItemClick with a view that the adapter makes.
        for (int i = 0; i < lv.getCount(); i++) {
            if (name.equals(((City) lv.getAdapter().getItem(i)).getName())) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
            }
        }
        // The field shows the name only once the pick has reached the add screen.
        assertEquals(name, shown(add, field));
    }

    @Test
    public void addsACardWhoseBankIsMatchedFromItsNumber() {
        BankListActivity list = openCards();
        AddBankCardActivity add = openAdd(list);
        assertEquals("张师傅", shown(add, R.id.tv_name));
        ((XEditText) add.findViewById(R.id.ed_banknum)).setText("6228481234567890");
        idleUntil(() -> shown(add, R.id.bank_name).equals("农业银行"));
        pick(add, R.id.card_province, "广东");
        pick(add, R.id.card_city, "深圳市");
        add.findViewById(R.id.login_login).performClick();
        idleUntil(() -> "添加成功...".equals(ShadowToast.getTextOfLatestToast()));
        // The list reloads only once AddBankCardActivity's result has been handed back to it.
        returnResult(list, add);
        assertEquals("农业银行", shown(row(list, 1), R.id.text1));
        // Sixteen digits are shown as twelve stars followed by the last four.
        assertEquals("************7890", shown(row(list, 1), R.id.text3));
        JSONObject card = server.store.find("bankcards", "no", "6228481234567890");
        assertEquals("深圳市", card.getString("cityName"));
        // getString reads the stored userId as "1001" whether it was saved as a number or as a
        // string.
        assertEquals("1001", card.getString("userId"));
    }

    @Test
    public void anUnknownBankIsPickedFromTheListAndABoundCardIsRefused() {
        AddBankCardActivity add = openAdd(openCards());
        XEditText number = add.findViewById(R.id.ed_banknum);
        number.setText("9999888877776666");
        // An unmatched number changes nothing on screen, so the test waits a fixed moment instead
        // of waiting for a value.
        settle();
        assertEquals("", shown(add, R.id.bank_name));
        add.findViewById(R.id.bank_name).performClick();
        BankNameListActivity names = next(add, BankNameListActivity.class);
        ListView lv = names.findViewById(R.id.list_view);
        // Position 5 is expected to be 招商银行. No row view is passed to the click.
        lv.performItemClick(null, 5, 5);
        returnResult(add, names);
        assertEquals("招商银行", shown(add, R.id.bank_name));

        // A number that does match a bank replaces the bank that was picked by hand.
        number.setText("6222021234567890123");
        idleUntil(() -> shown(add, R.id.bank_name).equals("工商银行"));
        pick(add, R.id.card_province, "北京");
        pick(add, R.id.card_city, "北京市");
        add.findViewById(R.id.login_login).performClick();
        idleUntil(() -> "该银行卡已绑定".equals(ShadowToast.getTextOfLatestToast()));
        // The refused card leaves the store with just the one card it started with.
        assertEquals(1, server.store.list("bankcards").size());
    }

    @Test
    public void deletingACardAsksForThePayPassword() {
        // With a pay password set, a long press opens the BankPassDialog and not the alert tested
        // below.
        worker().put("paypasswd", PAY_PASS);
        BankListActivity list = openCards();
        row(list, 0).performLongClick();
        // A wrong password gives "解绑失败" and keeps the card.
        typePayPass("000000");
        idleUntil(() -> "解绑失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store.list("bankcards").size());

        row(list, 0).performLongClick();
        typePayPass(PAY_PASS);
        idleUntil(() -> "解绑成功.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.store.list("bankcards").size());
        // Only the add entry remains after the delete, so the count is 1.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.swipe_target)).getAdapter().getItemCount());
    }

    @Test
    public void withoutAPayPasswordDeletingSendsToSetOne() {
        BankListActivity list = openCards();
        row(list, 0).performLongClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        // Without a pay password only this alert appears: no screen starts and the card stays.
        assertEquals("请先设置支付密码", shadowOf(alert).getTitle().toString());
        assertNull(shadowOf(list).peekNextStartedActivity());
        assertEquals(1, server.store.list("bankcards").size());
    }
}
