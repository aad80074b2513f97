/*
 * Checks two worker screens against records seeded into server.store: the evaluation list, which
 * pages ten at a time with the newest first and keeps only the worker's own entries, and the
 * monthly record, which counts orders by state, reassignments and money flows by type. The private
 * helpers build fastjson objects and append them to named lists of the store. Every record they
 * add belongs to user 1001, which is the worker the screens are expected to show.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.DataList;
import com.brarovan.zajiang.ui.activities.EvaluateActivity;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.MyRecordActivity;
import com.brarovan.zajiang.utils.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The worker's evaluations; the monthly record of orders and money. */
public class TeamJobTest extends HandonJobBase {

    @Test
    public void evaluationsOfTheWorkerAreListedNewestFirstAndPaged() {
        // Twelve more evaluations of the worker and one of another worker: 14 of 1001, two pages.
        for (int i = 1; i <= 12; i++) {
            // The dates run from the 1st to the 12th, so "第12条" is the newest. Its value is 12 % 5
            // + 1 = 3, which is the rating asserted for the first row.
            assessment(1001, "第" + i + "条", i % 5 + 1, String.format("2021-01-%02d 10:00:00", i));
        }
        // This entry is dated after all the others, so it would appear first if the list did not
        // keep only the worker's entries.
        assessment(1601, "别人的评价", 1, "2022-01-01 10:00:00");
        loginToMain();
        // No screen opens the evaluations: they start from the manifest.
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class).setup().get();
        RecyclerView list = evaluate.findViewById(R.id.swipe_target);
        // A first page of ten out of fourteen entries leaves four for the second page.
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // Without a measure and layout the RecyclerView has no children, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("第12条", ((TextView) first.itemView.findViewById(R.id.text)).getText().toString());
        assertEquals(3f, ((RatingBar) first.itemView.findViewById(R.id.rating)).getRating(), 0.01);

        // The second page holds the four oldest, the seeded ones last; then nothing more loads.
        SwipeToLoadLayout swipe = evaluate.findViewById(R.id.swipe_layout);
        // Setting loading-more on the SwipeToLoadLayout asks the activity for the next page.
        swipe.setLoadingMore(true);
        idleUntil(() -> list.getAdapter().getItemCount() == 14);
        // Waits for the activity to clear the flag once the four-row page has arrived.
        idleUntil(() -> !swipe.isLoadingMore());
        // After the short page, a further request is expected not to start at all, so the flag
        // reads false at once.
        swipe.setLoadingMore(true);
        assertEquals(false, swipe.isLoadingMore());
    }

    @Test
    public void recordCountsTheMonthsOrdersAndMoney() {
        // The first two entries of getDataList are taken as this month and last month. For
        // example, a month of 3 is zero-padded to "-03" to match the store's time strings.
        List<DataList> months = DateUtils.getDataList();
        String thisMonth = String.format("%d-%02d", months.get(0).getYear(), months.get(0).getMonth());
        String lastMonth = String.format("%d-%02d", months.get(1).getYear(), months.get(1).getMonth());
        // The worker's orders received this month: one done, one going on; one received earlier.
        order(13501, "complete", thisMonth + "-02 10:00:00");
        order(13502, "running", thisMonth + "-03 10:00:00");
        order(13503, "cancel", lastMonth + "-20 10:00:00");
        // A reassignment dated this month is expected to raise tv_switch to 1.
        reassign(thisMonth + "-04 09:00:00");
        // This month's credits are earning 100 plus promotion 20, which gives the running water of
        // 120.00. Promotion alone gives the award of 20.00.
        flow("earning", "credit", 100, thisMonth + "-05 10:00:00");
        flow("promotion", "credit", 20, thisMonth + "-06 10:00:00");
        // The drawcash debit of 50 leaves both the running water and tv_cost unchanged, which
        // stays "0.00".
        flow("drawcash", "debit", 50, thisMonth + "-07 10:00:00");
        // This earning counts only when last month is chosen, where it makes the 70.00.
        flow("earning", "credit", 70, lastMonth + "-07 10:00:00");

        MainActivity main = loginToMain();
        main.findViewById(R.id.mb_me).performClick();
        // The my_record row exists only after the "me" tab has been built.
        idleUntil(() -> main.findViewById(R.id.my_record) != null);
        main.findViewById(R.id.my_record).performClick();
        MyRecordActivity record = next(main, MyRecordActivity.class);
        // Waits on both values because the money and the order counts may arrive in separate
        // answers.
        idleUntil(() -> "120.00".equals(text(record, R.id.tv_running_water)) && "1".equals(text(record, R.id.tv_finish)));
        assertEquals(months.get(0).getMonth() + "月", text(record, R.id.tv_month));
        assertEquals("1", text(record, R.id.tv_finish));
        assertEquals("1", text(record, R.id.tv_unfinsh));
        assertEquals("1", text(record, R.id.tv_switch));
        // The only cancelled order was received last month.
        assertEquals("0", text(record, R.id.tv_cancle));
        assertEquals("20.00", text(record, R.id.tv_awar));
        assertEquals("0.00", text(record, R.id.tv_cost));

        // Last month, picked from the month list.
        record.findViewById(R.id.iv_btn1).performClick();
        // The month picker is a PopupWindow, so its list is reached through the application
        // shadow's latest popup and not through the activity.
        ListView monthList = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        // Position 1 is last month, matching months.get(1).
        shadowOf(monthList).performItemClick(1);
        // For last month: the single earning gives 70.00 and order 13503 gives one cancellation,
        // with no finished order and no reassignment.
        idleUntil(() -> "70.00".equals(text(record, R.id.tv_running_water)) && "1".equals(text(record, R.id.tv_cancle)));
        assertEquals(months.get(1).getMonth() + "月", text(record, R.id.tv_month));
        assertEquals("0", text(record, R.id.tv_finish));
        assertEquals("1", text(record, R.id.tv_cancle));
        assertEquals("0", text(record, R.id.tv_switch));
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private static String text(MyRecordActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the evaluation's id from server.store.nextId(). The value is the rating asserted on
     * the RatingBar.
     */
    private void assessment(long userId, String content, int value, String time) {
        JSONObject a = new JSONObject();
        a.put("id", server.store.nextId());
        a.put("userId", userId);
        a.put("content", content);
        a.put("value", value);
        a.put("createTime", time);
        server.store.list("assessments").add(a);
    }

    /**
     * The id is given explicitly. receiveBillTime decides which month the order counts in.
     */
    private void order(long id, String state, String received) {
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("workerId", 1001);
        o.put("state", state);
        o.put("receiveBillTime", received);
        server.store.list("orders").add(o);
    }

    /**
     * Uses order id 13504, which is none of the seeded orders. The worker key here is "worker",
     * not "workerId" as in order.
     */
    private void reassign(String time) {
        JSONObject r = new JSONObject();
        r.put("orderId", 13504);
        r.put("worker", 1001);
        r.put("createTime", time);
        server.store.list("reassigns").add(r);
    }

    /**
     * walletType is always "normal". loan is "credit" or "debit", and amount is a whole number of
     * yuan.
     */
    private void flow(String type, String loan, int amount, String time) {
        JSONObject f = new JSONObject();
        f.put("userId", 1001);
        f.put("walletType", "normal");
        f.put("type", type);
        f.put("loan", loan);
        f.put("amount", amount);
        f.put("createDate", time);
        server.store.list("flows").add(f);
    }
}
