/*
 * Tests BlankFragment, the paged ticket list behind each category tab of WorkOrderActivity, using
 * tab 2. open() builds the activity, waits for four tabs and moves the pager to tab 2; list()
 * finds that tab's fragment by its "position" argument and returns its pull-to-refresh list, whose
 * row count the tests wait on. pull() drags the list to load the next page or to refresh, and
 * filter() opens WorkOrder_Shaixuan from the activity and presses one of its buttons. icon()
 * reports which drawable the filter button shows. Every controller opened is recorded so tearDown
 * can destroy it.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.TestSupport;
import com.example.administrator.bangya.workorder.WorkOrderActivity;
import com.example.administrator.bangya.workorder.WorkOrder_Shaixuan;
import com.example.api.APIddress;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The lists of the work-order screen's category tabs; tab 2 is 全部工单 (23 orders, rid 13). */
@RunWith(RobolectricTestRunner.class)
public class BlankFragmentTest {
    private StubServer server;
    private WorkOrderActivity activity;
    /**
     * Holds every screen this test starts, the filter screens included, so all are destroyed in
     * tearDown.
     */
    private List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server);
    }

    @After
    public void tearDown() {
        // destroyed, so that no page of this test stays subscribed to the next test's events
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
        server.stop();
    }

    private void open() throws Exception {
        ActivityController<WorkOrderActivity> c = Robolectric.buildActivity(WorkOrderActivity.class).setup();
        opened.add(c);
        activity = c.get();
        TestSupport.idleUntil(() -> tab().getTabCount() == 4, 5000);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
    }

    private TabLayout tab() {
        return activity.findViewById(R.id.tab);
    }

    private PullToRefreshListView list() {
        // Every tab's fragment has this class, so the match needs position 2 and a live view; a
        // fragment whose view is gone is skipped.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BlankFragment && f.getArguments().getInt("position") == 2 && f.getView() != null) {
                return f.getView().findViewById(R.id.work_daichuli);
            }
        }
        return null;
    }

    private int rows() {
        // Gives -1 while the list is absent, so waitRows(0) cannot pass before the fragment has a
        // view.
        return list() == null ? -1 : list().getRefreshableView().getAdapter().getCount();
    }

    private void waitRows(int n) throws Exception {
        TestSupport.idleUntil(() -> rows() == n, 5000);
    }

    /** Drags the list by dy pixels from its middle: down (dy > 0) at the top, up (dy < 0) at the bottom. */
    private void pull(int dy) {
        ListView lv = list().getRefreshableView();
        // Selecting the first or last row puts the list at its top or bottom, where a pull is
        // taken; the 100 ms idle lets the selection settle.
        lv.setSelection(dy > 0 ? 0 : lv.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PullToRefreshListView l = list();
        long t = SystemClock.uptimeMillis();
        int x = l.getWidth() / 2, y = l.getHeight() / 2;
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Two moves, a quarter and then the whole distance, give the drag a path instead of a
        // single jump; all events share one timestamp.
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy / 4, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Opens the filter of the current tab, lets fill fields, then presses the button. */
    private void filter(int button, String... idAndValue) {
        activity.findViewById(R.id.shaixuanlay).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("13", intent.getStringExtra("rid"));
        ActivityController<WorkOrder_Shaixuan> c = Robolectric.buildActivity(WorkOrder_Shaixuan.class, intent).setup();
        opened.add(c);
        WorkOrder_Shaixuan screen = c.get();
        // The arguments alternate a view id written as decimal text and the text to type into it,
        // so their count must be even.
        for (int i = 0; i < idAndValue.length; i += 2) {
            ((EditText) screen.findViewById(Integer.parseInt(idAndValue[i]))).setText(idAndValue[i + 1]);
        }
        screen.findViewById(button).performClick();
    }

    private int icon() {
        // Gives the resource id the filter icon's drawable was created from, so icon state can be
        // compared with R.mipmap ids.
        return shadowOf(((ImageView) activity.findViewById(R.id.shaixuan)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstPageMorePagesCountAndOfflineCache() throws Exception {
        open();
        waitRows(10);
        // The first page holds ten rows while the tab title carries the total of 23.
        TestSupport.idleUntil(() -> "全部工单(23)".equals(String.valueOf(tab().getTabAt(2).getText())), 5000);
        ListView lv = list().getRefreshableView();
        // Row 0 is #1023, the highest number of the 23.
        assertEquals("#1023", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.work_number)).getText());
        lv.getAdapter().getView(0, null, lv).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.administrator.bangya.workorder.WorkOrderInfo_company", detail.getAction());
        assertEquals(1023, detail.getIntExtra("tid", 0));

        // Dragging up from the bottom loads the second page, taking the rows from 10 to 20.
        pull(-300);
        waitRows(20);

        // the work-order server is gone: categories and the first page come from the cache
        APIddress.GONGDAN = "http://127.0.0.1:1";
        open();
        TestSupport.idleUntil(() -> ShadowToast.showedToast("网络异常，加载本地数据"), 5000);
        waitRows(10);
        TestSupport.idleUntil(() -> "全部工单(23)".equals(String.valueOf(tab().getTabAt(2).getText())), 5000);
    }

    @Test
    public void filterNarrowsResetRestoresAndNoMatchSaysSo() throws Exception {
        open();
        waitRows(10);
        filter(R.id.shai_ok, "" + R.id.shai_subject, "打印机");
        waitRows(4);
        // After a narrowing filter the icon is shaixuan; after a reset it goes back to
        // huishaixuan.
        assertEquals(R.mipmap.shaixuan, icon());

        filter(R.id.shai_reset);
        waitRows(10);
        assertEquals(R.mipmap.huishaixuan, icon());

        filter(R.id.shai_ok, "" + R.id.shai_customer, "不存在的公司");
        // A filter that matches nothing shows the empty-result toast and leaves zero rows.
        TestSupport.idleUntil(() -> "查询结果为空".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(0, rows());
    }

    @Test
    public void newFilterStartsAtPageOneAndSurvivesAnExpiredPassphrase() throws Exception {
        open();
        waitRows(10);
        // 处理 matches 16 orders across two pages; the next filter, 待处理, must start again at page
        // one with its 8 rows instead of adding them to the 16.
        filter(R.id.shai_ok, "" + R.id.shai_state, "处理");
        waitRows(10);
        pull(-300);
        waitRows(16);
        filter(R.id.shai_ok, "" + R.id.shai_state, "待处理");
        waitRows(8);

        synchronized (server.store) {
            // Every stored passphrase is set to 0, so the next filter request meets an expired
            // passphrase.
            for (Map.Entry<String, JsonElement> e : server.store.object("passphrases").entrySet()) {
                e.setValue(new JsonPrimitive(0L));
            }
        }
        // the screen keeps 待处理 and adds the customer
        filter(R.id.shai_ok, "" + R.id.shai_customer, "北京");
        // Two orders match both 待处理 and the customer.
        waitRows(2);
    }

    @Test
    public void emptiedCategoryClearsItsRowsOnRefresh() throws Exception {
        open();
        waitRows(10);
        synchronized (server.store) {
            // An empty workorders array replaces the stored orders; a pull down from the top
            // refreshes, which must clear the old rows and set the tab count to 0.
            server.store.data.add("workorders", new JsonArray());
        }
        pull(300);
        waitRows(0);
        TestSupport.idleUntil(() -> "全部工单(0)".equals(String.valueOf(tab().getTabAt(2).getText())), 5000);
    }
}
