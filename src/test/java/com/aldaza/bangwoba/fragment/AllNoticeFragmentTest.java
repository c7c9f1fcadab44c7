/*
 * Tests the notice list that MainActivity's notice tab hosts, against notices seeded per test.
 * openNotices waits for a row count that includes a trailing footer row. titles() reports that row
 * as "footer" because it has no title view. isRead reads a notice's state from the server store.
 * The cases show the shape of the list: unread notices come before read ones, the first page holds
 * 20 notices, and scrolling to the end loads more. A failed load keeps the current rows, a page is
 * added only on the main thread, and a long press deletes one notice.
 */
package com.aldaza.bangwoba.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldaza.bangwoba.ImTestSupport;
import com.aldaza.bangwoba.R;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.TestSupport;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

/** The notice centre, as the main screen's notice tab hosts it. */
@RunWith(RobolectricTestRunner.class)
public class AllNoticeFragmentTest {
    private StubServer server;
    private ActivityController<MainActivity> controller;
    /**
     * Set by openNotices, which every other helper needs to have run first.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        server.stop();
    }

    /**
     * rows includes the footer, so three notices mean rows = 4.
     */
    private MainActivity openNotices(int rows) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_tab_notice).performClick();
        TestSupport.idleUntil(() -> main.findViewById(R.id.all_notice_recycler) != null, 2000);
        list = main.findViewById(R.id.all_notice_recycler);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == rows, 5000);
        return main;
    }

    /**
     * Only the laid-out children are read, not every adapter item.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.notice_title);
            titles.add(title == null ? "footer" : title.getText().toString());
        }
        return titles;
    }

    /**
     * Targets the last adapter position and waits until scrolling has settled.
     */
    private void scrollToEnd() throws Exception {
        int last = list.getAdapter().getItemCount() - 1;
        list.smoothScrollToPosition(last);
        TestSupport.idleUntil(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE, 5000);
    }

    /**
     * Returns "deleted" when no stored notice has this nrId.
     */
    private String isRead(String nrId) {
        for (JsonElement e : server.store.array("imNotices")) {
            if (e.getAsJsonObject().get("nrId").getAsString().equals(nrId)) return e.getAsJsonObject().get("isRead").getAsString();
        }
        return "deleted";
    }

    @Test
    public void listsUnreadThenReadAndOpensATicketNotice() throws Exception {
        // The notices get nrId 100–102 and tickets 1–3 in row order. Unread ones are listed first,
        // newest first, so the first row is "未读通知一" (nrId 101, ticket 2), which is why tid must be
        // 2 and 101 must become read.
        ImTestSupport.notices(server, new Object[]{"已读新通知", 5, "1"}, new Object[]{"未读通知一", 10, "0"}, new Object[]{"未读通知二", 20, "0"});
        MainActivity main = openNotices(4);
        assertEquals(Arrays.asList("未读通知一", "未读通知二", "已读新通知", "footer"), titles());

        list.getChildAt(0).performClick();

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("com.example.administrator.bangya.workorder.WorkOrderInfo_company", open.getAction());
        assertEquals(2, open.getIntExtra("tid", 0));
        // Marking as read is a server call that completes later, so it is polled.
        TestSupport.idleUntil(() -> isRead("101").equals("1"), 5000);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesWithoutRepeats() throws Exception {
        // 25 unread notices posted 10–34 minutes ago plus one read notice posted 1 minute ago. The
        // first page gives 20 + footer = 21 items and the second gives 26 + footer = 27. Although
        // it is the newest, the read notice sorts last.
        Object[][] rows = new Object[26][];
        for (int i = 0; i < 25; i++) rows[i] = new Object[]{"未读通知 " + i, 10 + i, "0"};
        rows[25] = new Object[]{"已读通知", 1, "1"};
        ImTestSupport.notices(server, rows);
        openNotices(21);

        scrollToEnd();

        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 27, 5000);
        // Position 26 is the footer, so the read notice becomes the second-to-last child.
        list.scrollToPosition(26);
        TestSupport.idleUntil(() -> titles().contains("footer"), 2000);
        List<String> seen = titles();
        assertEquals("已读通知", seen.get(seen.size() - 2));
        // Equal sizes mean no title appears twice among the visible rows across the page boundary.
        assertEquals(seen.size(), new HashSet<>(seen).size());
    }

    @Test
    public void aFailedLoadMoreKeepsTheNotices() throws Exception {
        // 21 notices ensure a second page exists. The server is stopped after the first page so
        // that loading more fails.
        Object[][] rows = new Object[21][];
        for (int i = 0; i < 21; i++) rows[i] = new Object[]{"未读通知 " + i, 10 + i, "0"};
        ImTestSupport.notices(server, rows);
        openNotices(21);
        server.stop();

        scrollToEnd();
        TestSupport.idleUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // A second scroll to the end; the count must still be 21 afterwards.
        scrollToEnd();

        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void aPageReachesTheListOnTheMainThreadAndScrollingAgainMeanwhileLosesNothing() throws Exception {
        Object[][] rows = new Object[25][];
        for (int i = 0; i < 25; i++) rows[i] = new Object[]{"未读通知 " + i, 10 + i, "0"};
        ImTestSupport.notices(server, rows);
        openNotices(21);
        // While the thread holds the server.store monitor, the page request waits for it. held
        // says the lock is taken, and release frees it.
        CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (server.store) {   // the next page waits until released
                held.countDown();
                try { release.await(); } catch (InterruptedException e) { }
            }
        }).start();
        // Blocks until the lock is held, so the scroll below is sure to hit the stalled request.
        held.await();

        scrollToEnd();
        list.smoothScrollBy(0, -100);   // back to the end again while the page is on its way
        // Triggers loading again while the first page is still pending.
        scrollToEnd();
        release.countDown();
        // Sleeping does not run the main looper, so a page delivered meanwhile can't have reached
        // the adapter yet.
        Thread.sleep(1000);             // the page has come; only the main thread adds it
        assertEquals(20, list.getAdapter().getItemCount());

        // 26 (25 notices + footer) rather than more shows that the second trigger did not add the
        // page twice.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 26, 5000);
        list.scrollToPosition(25);
        TestSupport.idleUntil(() -> titles().contains("footer"), 2000);
        List<String> seen = titles();
        // The oldest unread notice, posted 34 minutes ago, is the last one.
        assertEquals("未读通知 24", seen.get(seen.size() - 2));
        assertEquals(seen.size(), new HashSet<>(seen).size());
    }

    @Test
    public void longPressDeletesTheNotice() throws Exception {
        ImTestSupport.notices(server, new Object[]{"未读通知一", 10, "0"}, new Object[]{"未读通知二", 20, "0"});
        // Two notices plus the footer.
        openNotices(3);

        list.getChildAt(0).performLongClick();
        // Robolectric's application shadow records the popup opened by the long press.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(R.id.delete_item).performClick();

        // The row disappears from the adapter at once, while the server deletion is polled for
        // below.
        assertEquals(2, list.getAdapter().getItemCount());
        TestSupport.idleUntil(() -> isRead("100").equals("deleted"), 5000);
        // The first row was nrId 100, the newer notice, so 101 must be untouched.
        assertEquals("0", isRead("101"));
    }
}
