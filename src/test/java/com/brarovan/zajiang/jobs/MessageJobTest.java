/*
 * Drives the worker's system-message screens through Robolectric and checks both what the rows
 * show and what the test server's store holds afterwards. Each test logs in first.
 * loginKeepingMain keeps the main screen's controller in main so a test can stop it and later
 * restart it, and stopMain pauses and stops it after every test. The static helpers find a
 * fragment by type, its RecyclerView, a bound row and a TextView's text. row lays the list out
 * before looking up a position, because view holders exist only after layout.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.AppTestBase;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.LoginActivity;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.MyMessageActivity;
import com.brarovan.zajiang.ui.activities.MyMessagedetailActivity;
import com.brarovan.zajiang.ui.activities.StartActivity;
import com.brarovan.zajiang.ui_new.MessageListActivity;
import com.brarovan.zajiang.ui_new.fragment.MessageSysFragment;
import com.brarovan.zajiang.utils.PrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** System messages: list, detail, mark read, unread count of the main screen. */
public class MessageJobTest extends AppTestBase {

    /**
     * Set by loginKeepingMain and null until a test logs in, which is why stopMain checks it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void stopMain() {
        if (main != null) {
            main.pause().stop(); // ends the main screen's unread-count timer
        }
    }

    @Test
    public void openingTheUnreadMessageMarksItReadAndTheMainCountDrops() {
        // Uses loginKeepingMain rather than openList because this test needs the icon view and
        // main's controller again at the end.
        MainActivity home = loginKeepingMain();
        View ivMsg = home.findViewById(R.id.iv_msg);
        idleUntil(ivMsg::isSelected); // one unread message of 1001 in the seed
        ivMsg.performClick();
        MessageListActivity list = next(home, MessageListActivity.class);
        // Main stays stopped while the list and detail are in front; the restart further down is
        // what lets the icon be checked again.
        main.pause().stop();

        RecyclerView rows = rows(fragment(list, MessageSysFragment.class));
        idleUntil(() -> rows.getAdapter().getItemCount() == 10); // first page of 11, newest first
        View first = row(rows, 0);
        assertEquals("订单派给您了", text(first, R.id.tv_title));
        // iv_title is the unread marker: row 0 (message 5011, unread) shows it and row 1 hides it.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_title).getVisibility());
        assertEquals(View.INVISIBLE, row(rows, 1).findViewById(R.id.iv_title).getVisibility());

        first.performClick();
        MyMessagedetailActivity detail = next(list, MyMessagedetailActivity.class);
        // The detail fills its content asynchronously, so the test polls for the text; it reads
        // through the decor view because text takes a View.
        idleUntil(() -> "订单派给您了。详情请在应用内查看。".equals(text(detail.getWindow().getDecorView(), R.id.tv_content)));
        assertEquals("订单", ((TextView) detail.findViewById(R.id.iv_icon)).getText().toString());
        // The read mark reaches the server after the detail opens, so the test polls the store
        // until 5011's state changes.
        idleUntil(() -> "readed".equals(server.store.find("messages", "id", 5011).getString("state")));
        // The list's own row 0 loses its marker once its message has been opened.
        assertEquals(View.INVISIBLE, row(rows, 0).findViewById(R.id.iv_title).getVisibility());

        main.restart().start().resume(); // back on the main screen
        // With no unread message left for worker 1001, the icon is deselected and the static
        // MainActivity.hasNewMsg is false.
        idleUntil(() -> !ivMsg.isSelected());
        assertFalse(MainActivity.hasNewMsg);
        // another worker's unread message stays unread
        assertEquals("unread", server.store.find("messages", "id", 5101).getString("state"));
    }

    @Test
    public void afterARefreshATapOpensTheRowShownThere() {
        MessageListActivity list = openList();
        MessageSysFragment sys = fragment(list, MessageSysFragment.class);
        RecyclerView rows = rows(sys);
        idleUntil(() -> rows.getAdapter().getItemCount() == 10);

        JSONObject fresh = JSONObject.parseObject("{\"id\":5012,\"userId\":1001,\"role\":\"worker\",\"type\":\"system\","
                + "\"subject\":\"新消息\",\"description\":\"d\",\"content\":\"c\",\"createDate\":\"2017-03-30 09:00:00\",\"state\":\"unread\"}");
        // Added straight to the store, so only a refresh can bring it into the list.
        server.store.list("messages").add(fresh);
        ((SwipeToLoadLayout) sys.getView().findViewById(R.id.swipe_layout)).setRefreshing(true); // pull down
        // The count stays 10 because a refresh reloads only the first page. The subject check
        // keeps the wait from passing on the stale list, whose row 0 was message 5011.
        idleUntil(() -> rows.getAdapter().getItemCount() == 10 && "新消息".equals(text(row(rows, 0), R.id.tv_title)));

        row(rows, 0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        // The tap must open the row now shown at position 0: id 5012, not the 5011 that held that
        // position before the refresh.
        assertEquals(5012L, opened.getLongExtra("id", 0));
        // The tap alone hides the marker; only the started intent exists here, no detail screen is
        // built.
        assertEquals(View.INVISIBLE, row(rows, 0).findViewById(R.id.iv_title).getVisibility());
    }

    @Test
    public void messagesScreenLoadsTheNextPageUntilAllAreShown() {
        loginKeepingMain();
        // opened by the "look why" dialog of a frozen account and by wallet/skill pushes
        MyMessageActivity screen = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) screen.findViewById(R.id.swipe_layout);
        // The first page holds 10 of the 11 messages; waiting for refreshing to end keeps the
        // load-more below from overlapping it.
        idleUntil(() -> rows.getAdapter().getItemCount() == 10 && !swipe.isRefreshing());
        swipe.setLoadingMore(true); // scrolled to the end
        // Load-more fetches the second page, and its single, oldest message is appended at
        // position 10.
        idleUntil(() -> rows.getAdapter().getItemCount() == 11 && !swipe.isLoadingMore());
        assertEquals("订单已完成", text(row(rows, 10), R.id.tv_title));
        swipe.setLoadingMore(true); // nothing more to load
        // Gives the app time to answer the empty load-more before the assertions.
        idleFor(100);
        assertFalse(swipe.isLoadingMore());
        assertEquals(11, rows.getAdapter().getItemCount());
    }

    // ---- helpers ----

    private MessageListActivity openList() {
        // Does not wait for the unread state, unlike the first test.
        MainActivity home = loginKeepingMain();
        home.findViewById(R.id.iv_msg).performClick();
        return next(home, MessageListActivity.class);
    }

    /** As loginToMain, keeping the main screen's controller to move it through its lifecycle. */
    private MainActivity loginKeepingMain() {
        // With this preference set, the start screen leads to the login screen, as next asserts.
        PrefsHelper.put("_app_guide", true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idleFor(5000);
        LoginActivity login = next(start, LoginActivity.class);
        typeAndLogin(login, WORKER_MOBILE, WORKER_PASSWORD);
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda record the intent it polls for, since a lambda
        // captures only effectively final locals. getNextStartedActivity hands each intent out
        // once, so the first non-null one must be kept.
        idleUntil(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        // Built from the login screen's own intent so that MainActivity receives whatever extras
        // login put in it.
        main = Robolectric.buildActivity(MainActivity.class, started[0]).setup();
        return main.get();
    }

    /**
     * Returns the first attached fragment of the type; when none is attached it fails the test
     * with an AssertionError naming the type.
     */
    static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView rows(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.swipe_target);
    }

    /** The row's view, after laying the list out so that it is bound. */
    static View row(RecyclerView rows, int position) {
        // Laying out at a fixed exact size binds view holders for the positions that fit. A
        // position that is not laid out gives null at the return line and throws there.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 4000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
