/*
 * Drives the visitor queue screen under Robolectric against the stub server. Each queue is opened
 * the way a user reaches it: MainActivity's queue tab shows the waiting count, the tab's click
 * starts an intent, and QueueActivity is built from that intent. Clicking the first row accepts
 * visitor "101". The first test expects a chat to open and the queue to shrink. The second test
 * alters that visitor's record, or the server, before each click and then checks the toast and the
 * reloaded list. tearDown relies on the two fields to destroy whatever is still open.
 */
package com.aldaza.bangwoba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.aldaza.bangwoba.ImTestSupport;
import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.global.Variable;
import com.aldaza.bangwoba.manager.ImManager;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.TestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import stubserver.StubServer;

/** The visitor queue from the main screen, and accepting a visitor. */
@RunWith(RobolectricTestRunner.class)
public class QueueActivityTest {
    /**
     * Replaced on every loop pass in eachStartResultGivesItsMessage, so tearDown always stops the
     * latest server.
     */
    private StubServer server;
    /**
     * Null until openQueue runs, and null again after the loop destroys each pass's screen, which
     * is why tearDown checks it.
     */
    private ActivityController<QueueActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Logging in needs the running server, so it must follow startServer.
        TestSupport.login(server);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        ImManager.getInstance().logoutXmpp();
        // The joined-room map and the XMPP session are static and outlive a test, so a later test
        // would otherwise begin with rooms already marked as joined.
        Variable.isJoinedRoomMap.clear();
        server.stop();
    }

    /** Opens the queue from the main screen's queue tab, once the waiting count has come in. */
    private QueueActivity openQueue() throws Exception {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        TextView tab = main.findViewById(R.id.main_tab_queue);
        // The waiting count arrives asynchronously. Clicking before the text ends in "3" would
        // start the queue with a different queueNumber.
        TestSupport.idleUntil(() -> tab.getText().toString().endsWith("3"), 5000);
        tab.performClick();
        // Robolectric only records the started intent and does not launch it, so the test builds
        // the activity itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        mainController.destroy();
        assertEquals(3, intent.getIntExtra("queueNumber", 0));
        controller = Robolectric.buildActivity(QueueActivity.class, intent).setup();
        QueueActivity queue = controller.get();
        RecyclerView list = queue.findViewById(R.id.customer_queen_recycler);
        // Both counts must match. A filled adapter alone does not guarantee laid-out rows, and the
        // tests click getChildAt(0).
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3, 5000);
        return queue;
    }

    /**
     * Scans the server's imQueue array for the entry with this chatId and returns null if none
     * matches.
     */
    private JsonObject queued(String chatId) {
        for (JsonElement e : server.store.array("imQueue")) {
            if (e.getAsJsonObject().get("chatId").getAsString().equals(chatId)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void acceptingAVisitorOpensTheChatWithThem() throws Exception {
        // Only this test signs in to XMPP before opening the queue.
        ImTestSupport.loginXmpp();
        QueueActivity queue = openQueue();
        assertEquals("排队人数  3", ((TextView) queue.findViewById(R.id.queue_activity_title)).getText().toString());

        ((RecyclerView) queue.findViewById(R.id.customer_queen_recycler)).getChildAt(0).performClick();

        TestSupport.idleUntil(() -> shadowOf(queue).peekNextStartedActivity() != null, 10000);
        Intent chat = shadowOf(queue).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("访客张三", chat.getStringExtra("visitorName"));
        assertEquals("robot101@conference.im.servicedesk.example", chat.getStringExtra("chatWithJid"));
        // The accepted visitor leaves the queue, so three entries become two.
        assertEquals(2, server.store.array("imQueue").size());
    }

    @Test
    public void eachStartResultGivesItsMessage() throws Exception {
        // Each row holds a change applied before the click, the toast expected, and the list size
        // after the reload. For example, marking visitor 101 as served by agent02 leaves two
        // unserved visitors. A rejected password keeps all three.
        Object[][] cases = {
                {(Consumer<JsonObject>) q -> q.addProperty("servedBy", "agent02"), "已经被其他客服接待", 2},
                {(Consumer<JsonObject>) q -> server.store.array("imQueue").remove(q), "客户已经离开", 2},
                {(Consumer<JsonObject>) q -> Constant.PASS_WORD = "wrong", "未找到可用客服", 3},
                {(Consumer<JsonObject>) q -> q.addProperty("roomJid", "robot999@conference.im.servicedesk.example"), "房间解锁失败", 3},
                {(Consumer<JsonObject>) q -> server.stop(), "网络异常", 3},
                {(Consumer<JsonObject>) q -> server.route("/im/service/join", r -> "{\"status\":\"1\"}"), "网络异常", 2},
        };
        for (Object[] c : cases) {
            // A new server and login per case restore the seeded three-visitor queue, so no case
            // sees another case's change.
            server.stop();
            server = TestSupport.startServer();
            TestSupport.login(server);
            QueueActivity queue = openQueue();
            @SuppressWarnings("unchecked") Consumer<JsonObject> change = (Consumer<JsonObject>) c[0];
            // The record is looked up before the change runs, so the removal case removes that
            // same object from the array.
            change.accept(queued("101"));
            // Cleared so showedToast can only match a toast raised by this click.
            ShadowToast.reset();

            ((RecyclerView) queue.findViewById(R.id.customer_queen_recycler)).getChildAt(0).performClick();

            TestSupport.idleUntil(() -> ShadowToast.showedToast((String) c[1]), 10000);
            assertTrue(!queue.isFinishing() && shadowOf(queue).getNextStartedActivity() == null);
            // the queue is reloaded: only the visitors nobody serves stay listed
            RecyclerView list = queue.findViewById(R.id.customer_queen_recycler);
            TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == (int) c[2], 5000);
            controller.destroy();
            // Nulled so tearDown does not destroy this screen a second time.
            controller = null;
        }
    }
}
