/*
 * Tests the reply-history activity Returnjilu against a stub server; each test starts the server,
 * logs in, builds the activity for a ticket id given as the "tId" extra and reads its ListView
 * rows as flattened text. One test seeds a second ticket with its own reply and reads both
 * histories online. It then stops the server and checks that each ticket reopens with the same
 * rows, and that a reopened detail screen's history tab still lists six entries. The other tests
 * cover a reply body with no history in it and the call-length label under a half-hour time-zone
 * offset.
 */
package com.example.administrator.bangya.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.TestSupport;
import com.example.administrator.bangya.workorder_nav_fragment.DetailJobsTest;
import com.example.administrator.bangya.workorder_nav_fragment.DetailScreen;
import com.example.administrator.bangya.workorder_nav_fragment.ReaplyFragmentTest;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

/** The reply history on its own screen, online and from the cache. */
@RunWith(RobolectricTestRunner.class)
public class ReturnjiluTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server);
    }

    @After
    public void tearDown() {
        // Screens registered through DetailScreen are closed here, before the server stops.
        DetailScreen.closeAll();
        server.stop();
    }

    /**
     * Waits until the adapter has at least one row (limit 10000), then renders every position with
     * a null convertView and joins the texts of that row's views into one string, so assertions
     * can match substrings across a row's separate labels.
     */
    static List<String> rows(Returnjilu activity) throws Exception {
        final ListView list = activity.findViewById(R.id.listview);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 0, 10000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.add(DetailScreen.texts(list.getAdapter().getView(i, null, list)).toString());
        return texts;
    }

    /**
     * Builds and sets up a new Returnjilu for the intent and registers it with DetailScreen.keep;
     * calling it twice with one intent gives two separate activities, which is how the offline
     * reread gets a fresh load.
     */
    static List<String> rows(Intent intent) throws Exception {
        return rows(DetailScreen.keep(Robolectric.buildActivity(Returnjilu.class, intent).setup()).get());
    }

    @Test
    public void theHistoryTabOpensTheTicketsRecordsAndOfflineEachTicketShowsItsOwnCache() throws Exception {
        // Edits to the shared store are made under its lock, the same monitor every store edit in
        // these tests takes.
        synchronized (server.store) {
            // Ticket 1002 gets exactly one reply, so its history must show that row and none of
            // ticket 1001's six.
            server.store.array("detailTickets").add(new JsonParser().parse("{vendorId:'1001',ticket:{ticketId:'1002'}}"));
            server.store.object("recordReplies").add("1002", new JsonParser().parse("[{replyDT:'2026-12-03 10:00',replyType:'1',replyMsg:'另一张工单'}]"));
        }
        WorkOrderInfo_company detail = DetailScreen.open(1001);
        ReaplyFragmentTest.history(detail).getView().findViewById(R.id.open_all).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // Class name and extra are joined into one string, so a single assertion checks both the
        // target screen and that it was given ticket 1001.
        assertEquals(Returnjilu.class.getName() + " 1001", intent.getComponent().getClassName() + " " + intent.getStringExtra("tId"));
        List<String> online = rows(intent);
        // Of the six rows, row 0 is a public reply with a PDF, row 2 an inbound call with its
        // duration, row 4 an email body and row 5 a service summary that must not include the
        // ticket-creation entry.
        assertEquals(6, online.size());
        assertTrue(online.get(0), online.get(0).contains("公开回复：已远程检查，请重启打印机后再试") && online.get(0).contains("检查报告.pdf"));
        assertTrue(online.get(2), online.get(2).contains("呼入 : 13812345678") && online.get(2).contains("通话时长 : 3"));
        assertTrue(online.get(4), online.get(4).contains("邮件内容"));
        assertTrue(online.get(5), online.get(5).contains("服务总结 : 模板 : 报修受理") && !online.get(5).contains("创建工单"));
        List<String> other = rows(new Intent().putExtra("tId", "1002"));
        assertTrue(other.toString(), other.size() == 1 && other.get(0).contains("公开回复：另一张工单"));
        // With the server stopped, both rereads must equal their online rows exactly, so each
        // ticket's history is cached under its own id and not in one shared slot.
        server.stop();
        assertEquals(online, rows(intent));
        assertEquals(other, rows(new Intent().putExtra("tId", "1002")));
        RecyclerView tab = ReaplyFragmentTest.history(DetailScreen.open(1001, true)).getView().findViewById(R.id.listview);
        assertEquals(6, tab.getAdapter().getItemCount());
    }

    @Test
    public void aShortReplyLeavesTheScreenOpenAndEmpty() throws Exception {
        AtomicBoolean asked = new AtomicBoolean();
        // The route answers the plain body "OK", which carries no history; the flag only records
        // that the request reached the server.
        server.route("/osp2016/gnapi/getReplyMsg_v2.php", r -> {
            asked.set(true);
            return "OK";
        });
        Returnjilu activity = DetailScreen.keep(Robolectric.buildActivity(Returnjilu.class, new Intent().putExtra("tId", "1001")).setup()).get();
        TestSupport.idleUntil(asked::get, 5000);
        // The sleep and idle give the reply time to be handled on the main thread; without them
        // the count could be read before the reply was processed and pass without testing
        // anything.
        Thread.sleep(300);
        DetailJobsTest.idle(100);
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void theCallsLengthReadsTheSameInAHalfHourZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is UTC+5:30; formatting 3000 ms as a time of day in that zone gives 05:30:03,
        // whose minutes and seconds read 30:03, so the label must still read 00:03.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            String file = "1001-20261202-0930.wav";
            // The same recording is registered at the server URL and under external storage, each
            // reporting 3000 ms, so the length is 3000 whichever source the row plays.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/recordings/" + file), new ShadowMediaPlayer.MediaInfo(3000, 0));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Environment.getExternalStorageDirectory().getPath() + "/agent01bangya/" + file), new ShadowMediaPlayer.MediaInfo(3000, 0));
            Returnjilu activity = DetailScreen.keep(Robolectric.buildActivity(Returnjilu.class, new Intent().putExtra("tId", "1001")).setup()).get();
            rows(activity);
            ListView list = activity.findViewById(R.id.listview);
            // Row 2 is the call row; a freshly rendered view of it is watched for its length
            // label.
            TextView time = list.getAdapter().getView(2, null, list).findViewById(R.id.palytime);
            // the layout shows 00:00/00:00 until the recording's length is read
            TestSupport.idleUntil(() -> !time.getText().toString().equals("00:00/00:00"), 5000);
            assertEquals("00:00/00:03", time.getText().toString());
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails,
            // keeping later tests in their usual zone.
            TimeZone.setDefault(zone);
        }
    }
}
