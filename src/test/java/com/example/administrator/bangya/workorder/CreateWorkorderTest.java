/*
 * Drives work-order creation end to end against a stub server that is started and logged into
 * before each test and stopped after it, with each screen opened through DetailScreen.keep so
 * tearDown can close it. The first test goes from the list's new button through two popups and the
 * template list into CreateWorkorder. It fills the first two columns and submits, then reopens the
 * list, finds the new ticket under tab 1 and checks that its detail form shows the typed text. The
 * second test opens the create screen directly for template 11, zeroes every stored passphrase,
 * and checks that a submit with the required title empty is refused.
 */
package com.example.administrator.bangya.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.TestSupport;
import com.example.administrator.bangya.workorder_nav_fragment.BlankFragment;
import com.example.administrator.bangya.workorder_nav_fragment.DetailScreen;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

/** A new work order from a template (template 11 故障报修: 标题 required, then 描述, ...). */
@RunWith(RobolectricTestRunner.class)
public class CreateWorkorderTest {
    /**
     * A fresh stub server for each test; the tests lock on its store whenever they read or change
     * it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Logging in needs the running server, so this comes after startServer.
        TestSupport.login(server);
    }

    @After
    public void tearDown() {
        // Closes every activity registered through DetailScreen.keep before the server goes away.
        DetailScreen.closeAll();
        server.stop();
    }

    /**
     * setup() takes the activity through create, start and resume; keep registers the controller
     * so closeAll in tearDown ends it.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return DetailScreen.keep(Robolectric.buildActivity(type, intent).setup()).get();
    }

    /** The create screen, once it shows the template's columns. */
    private LinearLayout fields(CreateWorkorder create) throws Exception {
        // The template's columns are added after it loads, so the layout is polled until it has a
        // child, for at most 5000 ms.
        final LinearLayout fields = create.findViewById(R.id.create_fields);
        TestSupport.idleUntil(() -> fields.getChildCount() > 0, 5000);
        return fields;
    }

    @Test
    public void newTicketShowsInTheListAndOpensWithTheTypedValues() throws Exception {
        WorkOrderActivity list = open(WorkOrderActivity.class, null);
        final View goxinjian = list.findViewById(R.id.goxinjian);
        // The new button becomes visible only once the list has loaded, so clicking it earlier
        // would be premature.
        TestSupport.idleUntil(() -> goxinjian.getVisibility() == View.VISIBLE, 5000);
        goxinjian.performClick();
        // The button opens a popup; its circulation entry leads to the latest popup, whose list
        // holds the templates.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.circulation).performClick();
        ListView templates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // Row 0 is inflated straight from the adapter and its text clicked; the start intent this
        // records is replayed below to build CreateWorkorder.
        templates.getAdapter().getView(0, null, templates).findViewById(R.id.textview).performClick();

        CreateWorkorder create = open(CreateWorkorder.class, shadowOf(list).getNextStartedActivity());
        LinearLayout fields = fields(create);
        // Children alternate label and input: 0 is the first label (" *" marks it required), 1 its
        // EditText, 2 the second label, 3 its EditText.
        assertEquals("标题 *", ((TextView) fields.getChildAt(0)).getText().toString());
        assertEquals("描述", ((TextView) fields.getChildAt(2)).getText().toString());
        ((EditText) fields.getChildAt(1)).setText("新装打印机");
        ((EditText) fields.getChildAt(3)).setText("五楼会议室");
        create.findViewById(R.id.create_submit).performClick();
        // The screen finishes only after the server accepts the ticket; the toast then carries the
        // id the stub assigned.
        TestSupport.idleUntil(create::isFinishing, 5000);
        assertEquals("工单 #1024 已创建", ShadowToast.getTextOfLatestToast());

        // back in the list: 待处理 (tab 1) counts and shows it
        final WorkOrderActivity again = open(WorkOrderActivity.class, null);
        final TabLayout tab = again.findViewById(R.id.tab);
        // The tab count and tab 1's label arrive asynchronously, so both are polled in one
        // condition.
        TestSupport.idleUntil(() -> tab.getTabCount() == 4 && "待处理(9)".equals(String.valueOf(tab.getTabAt(1).getText())), 5000);
        ListView rows = null;
        // The BlankFragment whose "position" argument is 1 backs tab 1; its ListView sits inside a
        // pull-to-refresh wrapper.
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            if (f instanceof BlankFragment && f.getArguments().getInt("position") == 1) {
                rows = ((PullToRefreshListView) f.getView().findViewById(R.id.work_daichuli)).getRefreshableView();
            }
        }
        // Every row is inflated from the adapter, and a row showing "#1024" is clicked, which
        // starts the detail activity with the ticket id in extra "tid".
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (DetailScreen.shows(row, "#1024")) row.performClick();
        }
        Intent detail = shadowOf(again).getNextStartedActivity();
        // The ticket id comes from the "tid" extra, defaulting to 0.
        View form = DetailScreen.open(detail.getIntExtra("tid", 0), true).findViewById(R.id.workorderlayout);
        assertTrue(DetailScreen.shows(form, "新装打印机"));
        assertTrue(DetailScreen.shows(form, "五楼会议室"));
    }

    @Test
    public void emptyRequiredColumnIsRefusedAfterAnExpiredPassphrase() throws Exception {
        // The extras name template 11 directly, skipping the list and popups of the first test.
        CreateWorkorder create = open(CreateWorkorder.class, new Intent().putExtra("id", "11").putExtra("name", "故障报修"));
        fields(create);
        // Every passphrase in the store is set to 0 under the store lock, so the submit meets
        // expired passphrases.
        synchronized (server.store) {
            for (Map.Entry<String, JsonElement> e : server.store.object("passphrases").entrySet()) {
                e.setValue(new JsonPrimitive(0L));
            }
        }
        create.findViewById(R.id.create_submit).performClick();
        TestSupport.idleUntil(() -> "标题不能为空".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // A refused submit must leave the create screen open with what was typed.
        assertFalse(create.isFinishing());
    }
}
