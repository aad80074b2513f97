/*
 * Exercises the worker's quote flow against the fake server. A push invitation opens a bid's
 * detail, a quote is submitted, a late quote is refused, a quote is cancelled and a bid is
 * reported. The chat room that a quote opens is also checked. The UI tests reach screens through
 * push, quoteList and next. The chat test calls OrderQuoteService directly through call, which
 * turns the service's callback into a return value. Results are checked on screen (toasts,
 * finishing activities, list counts) and in server.store. quoteOf reads a worker's entry from a
 * bid's inQuoteWorkerInfo array there.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.getui.GeTuiIntentService;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.httpapi.OrderQuoteService;
import com.brarovan.zajiang.httpapi.bean.ChatList;
import com.brarovan.zajiang.httpapi.bean.GetChatMsgList;
import com.brarovan.zajiang.httpapi.bean.QuoteOrder;
import com.brarovan.zajiang.httpapi.bean.SendChatMsg;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.fragments.OrdersFragment;
import com.brarovan.zajiang.ui_new.ChatActivity;
import com.brarovan.zajiang.ui_new.OrderQuoteInfoActivity;
import com.brarovan.zajiang.ui_new.OrderQuoteSubmitActivity;
import com.brarovan.zajiang.ui_new.fragment.OrderQuoteAdapterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** The worker's open bids, a bid's detail, submitting, cancelling and reporting a quote. */
public class QuoteJobTest extends HandonJobBase {

    @Test
    public void anInvitedBidIsQuotedAndThenListedAsTheWorkersOpenBid() {
        MainActivity main = loginToMain();
        // The merchant invites the worker to quote on bid 13101 (a push opens its detail).
        OrderQuoteInfoActivity info = push(main, 13101);
        idleUntil(() -> "13101".equals(text(info, R.id.tvOrderId)));
        // On a bid the worker has not quoted, the more-actions button tv_btn1 is hidden. On a
        // quoted bid it reads 更多操作 (see the cancel test).
        assertEquals(View.GONE, info.findViewById(R.id.tv_btn1).getVisibility());
        tap(info.findViewById(R.id.btn_submit));
        OrderQuoteSubmitActivity submit = next(info, OrderQuoteSubmitActivity.class);
        ((EditText) submit.findViewById(R.id.et_quote)).setText("260");
        tap(submit.findViewById(R.id.btn_submit));
        idleUntil(() -> "报价成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful quote closes both the submit screen and the detail screen under it.
        assertTrue(submit.isFinishing());
        assertTrue(info.isFinishing());
        // The stored quote is compared as a plain string. A stored 260.00 would give "260.00" and
        // fail the comparison.
        assertEquals("260", quoteOf(13101, 1001).getBigDecimal("quote").toPlainString());

        // The worker's open bids now hold 13102 (seeded) and 13101, the later bid first.
        ListView list = quoteList(main);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(13101L, ((QuoteOrder.DataBean) list.getAdapter().getItem(1)).getId());

        // The quote opened a room with the merchant, whose chat knows both sides.
        shadowOf(list).performItemClick(1);
        OrderQuoteInfoActivity mine = next(main, OrderQuoteInfoActivity.class);
        idleUntil(() -> mine.findViewById(R.id.ll_chat).getVisibility() == View.VISIBLE);
        tap(mine.findViewById(R.id.btn_chat));
        ChatActivity chat = next(mine, ChatActivity.class);
        // The worker and merchant names come from the room the chat screen loads. The wait covers
        // that load.
        idleUntil(() -> "张师傅".equals(ChatJobTest.roomOf(chat).getWorkerName()));
        assertEquals("李女士", ChatJobTest.roomOf(chat).getMerchantName());
    }

    @Test
    public void aQuoteIsNotTakenAfterTheQuotingTime() {
        MainActivity main = loginToMain();
        // In the seeded data the quoting time of bid 13103 is over. The server refuses the quote,
        // the submit screen stays open, and no entry is stored.
        OrderQuoteInfoActivity info = push(main, 13103);
        idleUntil(() -> "13103".equals(text(info, R.id.tvOrderId)));
        tap(info.findViewById(R.id.btn_submit));
        OrderQuoteSubmitActivity submit = next(info, OrderQuoteSubmitActivity.class);
        ((EditText) submit.findViewById(R.id.et_quote)).setText("99");
        tap(submit.findViewById(R.id.btn_submit));
        idleUntil(() -> "报价已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(submit.isFinishing());
        assertNull(quoteOf(13103, 1001));
    }

    @Test
    public void theWorkersQuoteIsCancelledFromItsDetail() {
        MainActivity main = loginToMain();
        ListView list = quoteList(main);
        // The seeded data gives worker 1001 one open quote, on bid 13102, shown with an income of
        // ￥200.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        OrderQuoteInfoActivity info = next(main, OrderQuoteInfoActivity.class);
        idleUntil(() -> "￥200".equals(text(info, R.id.tv_income)));
        assertEquals("更多操作", text(info, R.id.tv_btn1));
        tap(info.findViewById(R.id.tv_btn1));
        // The more-actions dialog offers tv_cancel_quote, and a second dialog asks for
        // confirmation. The order matters because getLatestDialog returns the newest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_quote).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        idleUntil(() -> "已取消报价".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(info.isFinishing());
        assertNull(quoteOf(13102, 1001));
        // Refreshed, the list holds no row of the cancelled quote.
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) list.getParent();
        swipe.setRefreshing(true);
        idleUntil(() -> !swipe.isRefreshing());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aBidIsReportedWithItsReason() {
        MainActivity main = loginToMain();
        ListView list = quoteList(main);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        OrderQuoteInfoActivity info = next(main, OrderQuoteInfoActivity.class);
        idleUntil(() -> info.findViewById(R.id.tv_btn1).getVisibility() == View.VISIBLE);
        // An empty reason is refused with the server's cause.
        report(info, "");
        idleUntil(() -> "请填写举报原因".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store.list("reports").isEmpty());

        // The second report uses a detail screen built from an intent carrying bid id 13102 under
        // "_id" and isChat true. Its tv_btn1 must be visible before report taps it.
        OrderQuoteInfoActivity again = Robolectric.buildActivity(OrderQuoteInfoActivity.class,
                new Intent().putExtra("_id", 13102L).putExtra("isChat", true)).setup().get();
        idleUntil(() -> again.findViewById(R.id.tv_btn1).getVisibility() == View.VISIBLE);
        report(again, "虚假订单");
        idleUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored report is found by its orderId, 13102.
        JSONObject rec = server.store.find("reports", "orderId", 13102);
        assertEquals("虚假订单", rec.getString("content"));
    }

    @Test
    public void theWorkerAndTheMerchantTalkInTheRoomOfAQuote() {
        loginToMain();
        ChatList rooms = call(cb -> OrderQuoteService.getChatList("1001", cb), ChatList.class);
        assertEquals(1, rooms.getData().size());
        String room = rooms.getData().get(0).getRoomId();
        // The room id joins bid 13102, merchant 2001 and worker 1001, the same ids the senders
        // below use.
        assertEquals("13102_2001_1001", room);

        SendChatMsg mine = call(cb -> OrderQuoteService.sendChatMsg(msg(room, "master_1001", "明天上午可以吗"), cb), SendChatMsg.class);
        call(cb -> OrderQuoteService.sendChatMsg(msg(room, "merchant_2001", "可以"), cb), SendChatMsg.class);
        // Sender master_1601 is not in the room, so the answer carries the cause instead of a
        // message.
        SendChatMsg stranger = call(cb -> OrderQuoteService.sendChatMsg(msg(room, "master_1601", "我也想接"), cb), SendChatMsg.class);
        assertEquals("不是会话成员", stranger.getCause());

        Map<String, Object> byRoom = new HashMap<>();
        byRoom.put("roomId", room);
        GetChatMsgList page = call(cb -> OrderQuoteService.getChatMsgList(byRoom, 0, cb), GetChatMsgList.class);
        // The total counts only the two members' messages. The refused one is not counted. The
        // first entry is the worker's, the earliest sent.
        assertEquals(2, page.getData().getTotal());
        assertEquals("明天上午可以吗", page.getData().getCommunicationVo().getContentVoList().get(0).getContent());
        // The time of the worker's message becomes the cutoff. getNewMsgList then returns only the
        // merchant's later reply.
        byRoom.put("time", mine.getData().getTime());
        GetChatMsgList fresh = call(cb -> OrderQuoteService.getNewMsgList(byRoom, cb), GetChatMsgList.class);
        assertEquals(1, fresh.getData().getCommunicationVo().getContentVoList().size());
        assertEquals("merchant_2001", fresh.getData().getCommunicationVo().getContentVoList().get(0).getSender());
    }

    /**
     * Builds a sendChatMsg body from the room, sender and content. type is sent as the string "0"
     * for every message here.
     */
    private static Map<String, Object> msg(String room, String sender, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", room);
        map.put("sender", sender);
        map.put("type", "0");
        map.put("content", content);
        return map;
    }

    /** Sends one request of the app's quote service and waits for its answer. */
    private <T> T call(Consumer<XCallback<String, T>> request, Class<T> type) {
        List<T> answer = new ArrayList<>();
        request.accept(new XCallback<String, T>(true) {
            @Override
            public T prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, type);
            }

            @Override
            public void onSuccess(T result) {
                answer.add(result);
            }
        });
        idleUntil(() -> !answer.isEmpty());
        return answer.get(0);
    }

    /**
     * Taps more actions, then tv_report in that dialog. The newest dialog after that is the reason
     * form. Its confirm sends the reason, even an empty one.
     */
    private void report(OrderQuoteInfoActivity info, String reason) {
        tap(info.findViewById(R.id.tv_btn1));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        ((EditText) hint.findViewById(R.id.et_remark)).setText(reason);
        hint.findViewById(R.id.btn_confirm).performClick();
    }

    /** The quote list, the first page of the orders tab. */
    private ListView quoteList(MainActivity main) {
        main.findViewById(R.id.mb_orders).performClick();
        Fragment[] page = new Fragment[1];
        idleUntil(() -> {
            Fragment orders = main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
            if (orders instanceof OrdersFragment) {
                for (Fragment f : orders.getChildFragmentManager().getFragments()) {
                    if (f instanceof OrderQuoteAdapterFragment && f.getView() != null) {
                        page[0] = f;
                    }
                }
            }
            return page[0] != null;
        });
        return page[0].getView().findViewById(R.id.swipe_target);
    }

    /** Hands the app's push service an invitation to quote on the bid; returns the opened detail. */
    private OrderQuoteInfoActivity push(MainActivity main, long bidId) {
        Intent message = new Intent(RuntimeEnvironment.getApplication(), GeTuiIntentService.class)
                .putExtra("gt_action", "transmit")
                .putExtra("gt_payload", "{\"bizType\":\"ORDERCALLFORBIDS\",\"params\":{\"id\":\"" + bidId + "\"}}");
        Robolectric.buildService(GeTuiIntentService.class, message).create().startCommand(0, 1);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderQuoteInfoActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(OrderQuoteInfoActivity.class, started).setup().get();
    }

    /**
     * Returns the bid's inQuoteWorkerInfo entry whose worker field matches, or null when there is
     * none. The tests assert null after a refused or a cancelled quote.
     */
    private JSONObject quoteOf(long bidId, long worker) {
        JSONArray quotes = server.store.find("bids", "id", bidId).getJSONArray("inQuoteWorkerInfo");
        for (Object q : quotes) {
            if (((JSONObject) q).getLongValue("worker") == worker) {
                return (JSONObject) q;
            }
        }
        return null;
    }

    /**
     * The id must name a TextView in the activity. Its text is returned as a String.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
