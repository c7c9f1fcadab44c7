/*
 * Runs macros from a ticket's detail screen against the stub server and checks what the server
 * stored. storedTicket finds a ticket in the store by id, field finds an EditText by its text, and
 * run taps a macro chip by title and returns the dialog text once it leaves "请求中..." or the dialog
 * closes. The tests cover saving edited fields with a reply, a macro answer that rebuilds the form
 * before a save stores it, closing a listed ticket, a reload refused after a save, and a refused
 * save. open, shows and texts come from WorkOrderInfoTest, and infoTab from DetailJobsTest.
 */
package com.example.administrator.bangya.workorder;

import static com.example.administrator.bangya.workorder.WorkOrderInfoTest.open;
import static com.example.administrator.bangya.workorder.WorkOrderInfoTest.shows;
import static com.example.administrator.bangya.workorder.WorkOrderInfoTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.baidu.location.LocationClient;
import com.example.administrator.bangya.TestSupport;
import com.example.administrator.bangya.workorder_nav_fragment.DetailJobsTest;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Api;
import stubserver.StubServer;

/** Running a macro from the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class MacroTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server);
    }

    @After
    public void tearDown() {
        WorkOrderInfoTest.closeAll();
        server.stop();
    }

    /**
     * Scans every detail ticket under the lock and compares ticketId as a string; it returns the
     * live stored object, not a copy, or null.
     */
    static JsonObject storedTicket(StubServer server, String id) {
        synchronized (server.store) {
            for (JsonElement e : server.store.array("detailTickets")) {
                JsonObject t = e.getAsJsonObject().getAsJsonObject("ticket");
                if (t.get("ticketId").getAsString().equals(id)) return t;
            }
        }
        return null;
    }

    /**
     * Depth-first; the first EditText whose text equals the argument wins, and null means none
     * matched.
     */
    static EditText field(View view, String text) {
        if (view instanceof EditText && ((EditText) view).getText().toString().equals(text)) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the macro with this title and waits for the dialog's answer text. */
    static String run(WorkOrderInfo_company activity, String title) throws Exception {
        // Only the RecyclerView's attached children are scanned, so a chip must be laid out to be
        // found, and every chip with this title is clicked.
        RecyclerView macros = activity.findViewById(R.id.recyclerView1);
        for (int i = 0; i < macros.getChildCount(); i++) {
            TextView chip = macros.getChildAt(i).findViewById(R.id.macro_title);
            if (chip.getText().toString().equals(title)) chip.performClick();
        }
        // The click opens a dialog whose text2 reads "请求中..." until the server answers; a closed
        // dialog ends the wait with whatever text it held.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final TextView text = dialog.findViewById(R.id.text2);
        TestSupport.idleUntil(() -> !text.getText().toString().equals("请求中...") || !dialog.isShowing(), 10000);
        return text.getText().toString();
    }

    @Test
    public void saveSendsTheEditedFormAndTheStoredTicketChanges() throws Exception {
        // A GPS last-known location with 10 m accuracy is seeded before the screen opens.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setAccuracy(10);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        WorkOrderInfo_company activity = open(1001);
        final WorkorderInfo_fragment info = DetailJobsTest.infoTab(activity);
        // The first location client is kept so it can be compared once the save's reload builds a
        // new one.
        final LocationClient first = info.mLocationClient;
        // The description field is found by its current value; edit_lay's edit is the reply box
        // sent with the save.
        field(activity.findViewById(R.id.workorderlayout), "三楼打印机").setText("四楼打印机");
        ((EditText) activity.findViewById(R.id.edit_lay).findViewById(R.id.edit)).setText("已派人处理");

        assertEquals("保存成功", run(activity, "保存"));
        JsonObject ticket = storedTicket(server, "1001");
        assertEquals("四楼打印机", ticket.get("description").getAsString());
        JsonObject reply;
        synchronized (server.store) {
            // The first stored reply for 1001 carries the typed message and type "2".
            reply = server.store.object("detailReplies").getAsJsonArray("1001").get(0).getAsJsonObject();
        }
        assertEquals("已派人处理", reply.get("replyMsg").getAsString());
        assertEquals("2", reply.get("replyType").getAsString());

        // the reloaded form's location client replaces the first one, which reports no more
        TestSupport.idleUntil(() -> info.mLocationClient != first, 5000);
        // A one-element array lets the lambda count fixes, since captured locals must be
        // effectively final.
        final int[] fixes = {0};
        first.registerLocationListener(l -> fixes[0]++);
        // Each round advances 3100 ms of main-looper time, sleeps 300 ms of real time for
        // background threads, then drains the looper again.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, fixes[0]);
    }

    @Test
    public void answer11RebuildsTheFormWithTheValuesSentBackAndTheNextSubmitStoresThem() throws Exception {
        final WorkOrderInfo_company activity = open(1001);
        // The macro's answer changes the form, assignee group, copy chips and region, but the
        // store still holds the old description until a save.
        run(activity, "转二线");
        TestSupport.idleUntil(() -> shows(texts(activity.findViewById(R.id.workorderlayout)), "转二线处理"), 5000);
        assertEquals("二线组", ((TextView) activity.findViewById(R.id.serevcename)).getText().toString());
        assertTrue(texts(activity.findViewById(R.id.recyclerView)).contains("wangwu"));
        assertTrue(shows(texts(activity.findViewById(R.id.workorderlayout)), "华东/上海"));
        assertEquals("三楼打印机", storedTicket(server, "1001").get("description").getAsString());

        final WorkorderInfo_fragment info = DetailJobsTest.infoTab(activity);
        final LocationClient before = info.mLocationClient;
        // Saving sends the rebuilt values, so description and servicerGroupId change in the store.
        assertEquals("保存成功", run(activity, "保存"));
        assertEquals("转二线处理", storedTicket(server, "1001").get("description").getAsString());
        assertEquals("二线组", storedTicket(server, "1001").get("servicerGroupId").getAsString());
        // the reload that follows the save rebuilds the form before the next test opens its own
        TestSupport.idleUntil(() -> info.mLocationClient != before, 5000);
    }

    @Test
    public void aListedWorkOrderOpensAndClosingItEndsTheScreensAndUpdatesTheList() throws Exception {
        WorkOrderInfo_company activity = open(1003);
        // Ticket 1003 opens with its own subject shown.
        assertTrue(shows(texts(activity.findViewById(R.id.workorderlayout)), "账号无法登录"));

        assertEquals("工单已关闭", run(activity, "关闭工单"));
        // 1600 ms of main-looper time pass before the screen is checked for finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(activity.isFinishing());
        // The list row in "workorders" whose tid is 1003 must read "已关闭" after the close.
        synchronized (server.store) {
            for (JsonElement e : server.store.array("workorders")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("tid").getAsString().equals("1003")) assertEquals("已关闭", row.get("state").getAsString());
            }
        }
    }

    @Test
    public void aReloadRefusedAfterASaveClosesTheDialog() throws Exception {
        WorkOrderInfo_company activity = open(1001);
        // The save is stored but the reload after it is refused; the toast shows the refusal and
        // the dialog must be closed.
        server.route("/osp2016/ticket/gnapi/getTicketInfo_v3.php", r -> Api.reply("03", "工单不存在"));
        assertEquals("保存成功", run(activity, "保存"));
        TestSupport.idleUntil(() -> "工单不存在".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRefusalShowsTheServersMessage() throws Exception {
        WorkOrderInfo_company activity = open(1001);
        // Emptying the title makes the server refuse the save with its own message, and the stored
        // subject stays unchanged.
        field(activity.findViewById(R.id.workorderlayout), "打印机无法打印").setText("");

        assertEquals("标题不能为空", run(activity, "保存"));
        assertEquals("打印机无法打印", storedTicket(server, "1001").get("subject").getAsString());
    }
}
