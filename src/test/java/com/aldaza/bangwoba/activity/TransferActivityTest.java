/*
 * Exercises the screens reached from a chat with visitor "101" in room robot101. setUp moves the
 * first queued entry into imChats as served by agent01 and opens ChatActivity on it. The transfer
 * test signs agent02 in over its own Smack connection and records any room invitation. It then
 * picks an agent, enters remarks and confirms, and expects a stored transfer, a toast and the
 * invitation. The lost-connection test logs agent01 in a second time and expects TransferActivity
 * to finish. The send-to test accepts the two remaining visitors and checks that both rooms are
 * offered.
 */
package com.aldaza.bangwoba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.aldaza.bangwoba.ImTestSupport;
import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.global.Variable;
import com.aldaza.bangwoba.manager.ImManager;
import com.aldaza.bangwoba.manager.UiManager;
import com.example.administrator.bangya.TestSupport;
import com.google.gson.JsonObject;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** From the chat screen to the transfer (its result back on the chat screen, the target agent invited; closed when the chat connection is lost) and send-to (the accepted visitors) screens. */
@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {
    private StubServer server;
    private ActivityController<ChatActivity> controller;
    private ChatActivity chat;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server);
        // JsonArray.remove returns the removed element. Taking it out of imQueue leaves two
        // visitors queued, which the send-to test relies on.
        JsonObject served = server.store.array("imQueue").remove(0).getAsJsonObject();   // visitor1 in room robot101
        served.addProperty("servedBy", "agent01");
        server.store.array("imChats").add(served);
        Intent intent = UiManager.createChatActivityIntent(RuntimeEnvironment.getApplication(), "robot101@conference.im.servicedesk.example",
                "1", "访客张三", 23, 19, 0, "", false, 134, "robot101@conference.im.servicedesk.example");
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        chat = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        ImManager.getInstance().logoutXmpp();
        Variable.isJoinedRoomMap.clear();
        server.stop();
    }

    /**
     * Opens a plain TCP Smack connection to loopback port 5222 on the im domain with TLS disabled,
     * then logs in. A failure in either step throws. The caller must disconnect it.
     */
    private static XMPPTCPConnection connect(String user, String password) throws Exception {
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(user, password).setXmppDomain("im.servicedesk.example")
                .setHostAddress(InetAddress.getLoopbackAddress()).setPort(5222).setResource("android")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        c.connect().login();
        return c;
    }

    @Test
    public void transferSendsTheRequestWithRemarksAndTheTargetAgentIsInvited() throws Exception {
        // agent02 has to be online with the listener attached before the transfer, or the
        // invitation would be missed.
        XMPPTCPConnection agent02 = connect("agent02", "secret02");
        AtomicReference<String> invitedTo = new AtomicReference<>();
        // The listener runs on a Smack thread. The AtomicReference hands the room's JID string
        // safely to the polling lambda.
        MultiUserChatManager.getInstanceFor(agent02).addInvitationListener(
                (conn, room, inviter, reason, password, message, invitation) -> invitedTo.set(room.getRoom().toString()));
        chat.findViewById(R.id.chat_transfer).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        RecyclerView list = transfer.findViewById(R.id.transfer_list);
        // Rows arrive asynchronously. The click below needs both of them laid out.
        TestSupport.idleUntil(() -> list.getChildCount() == 2, 5000);

        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.transfer_edit)).setText("请跟进发票问题");
        dialog.findViewById(R.id.yes).performClick();

        // The screen finishes as soon as the transfer is confirmed, before the server has the
        // request, so the checks that follow poll.
        assertTrue(transfer.isFinishing());
        TestSupport.idleUntil(() -> server.store.array("imTransfers").size() == 1, 5000);
        JsonObject sent = server.store.array("imTransfers").get(0).getAsJsonObject();
        assertEquals("agent02", sent.get("toService").getAsString());
        // The transfer carries only the room's local part, "robot101", not the full conference
        // JID.
        assertEquals("robot101", sent.get("visitorJid").getAsString());
        assertEquals("请跟进发票问题", sent.get("remarks").getAsString());
        TestSupport.idleUntil(() -> "转接请求已发送".equals(ShadowToast.getTextOfLatestToast()), 5000);
        TestSupport.idleUntil(() -> "robot101@conference.im.servicedesk.example".equals(invitedTo.get()), 10000);
        agent02.disconnect();
    }

    @Test
    public void transferScreenClosesWhenTheChatConnectionIsLost() throws Exception {
        // The app's own XMPP session must exist so that the second login below can displace it.
        ImTestSupport.loginXmpp();
        chat.findViewById(R.id.chat_transfer).performClick();
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();

        // A second login for agent01 on the same service; TransferActivity must finish once the
        // app's connection is lost.
        XMPPTCPConnection elsewhere = connect("agent01", "secret01");

        TestSupport.idleUntil(transfer::isFinishing, 10000);
        elsewhere.disconnect();
    }

    @Test
    public void sendToListsTheAcceptedVisitorsAndAPickShowsTheMessage() throws Exception {
        ImTestSupport.loginXmpp();
        // The count is 2 because setUp already moved one of the three queued visitors into
        // imChats.
        Intent queueIntent = new Intent(RuntimeEnvironment.getApplication(), QueueActivity.class).putExtra("queueNumber", 2);
        ActivityController<QueueActivity> queueController = Robolectric.buildActivity(QueueActivity.class, queueIntent).setup();
        QueueActivity queue = queueController.get();
        RecyclerView visitors = queue.findViewById(R.id.customer_queen_recycler);
        TestSupport.idleUntil(() -> visitors.getChildCount() == 2, 5000);
        Intent accepted = null;
        // Accepts each visitor in turn. Consuming each started intent makes the next peek wait for
        // a new one, so accepted ends as the chat with the second visitor.
        for (int i = 0; i < 2; i++) {
            visitors.getChildAt(i).performClick();
            TestSupport.idleUntil(() -> shadowOf(queue).peekNextStartedActivity() != null, 10000);
            accepted = shadowOf(queue).getNextStartedActivity();
        }
        queueController.destroy();
        // The setUp chat is replaced, and reassigning the field lets tearDown destroy the new one.
        controller.destroy();
        controller = Robolectric.buildActivity(ChatActivity.class, accepted).setup();
        chat = controller.get();
        ((EditText) chat.findViewById(R.id.chat_message_edit)).setText("您好");
        chat.findViewById(R.id.chat_send_to).performClick();
        SendToActivity sendTo = Robolectric.buildActivity(SendToActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView list = sendTo.findViewById(R.id.send_to_recycler);
        TestSupport.idleUntil(() -> list.getChildCount() == 2, 5000);
        // Compared as sets because the rows' order is not fixed. The expected entries are the two
        // rooms accepted here.
        assertEquals(new HashSet<>(Arrays.asList("robot102@conference.im.servicedesk.example", "robot103@conference.im.servicedesk.example")),
                new HashSet<>(Arrays.asList(((TextView) list.getChildAt(0)).getText().toString(), ((TextView) list.getChildAt(1)).getText().toString())));

        list.getChildAt(1).performClick();

        // Picking a room shows the typed message as a toast.
        assertEquals("您好", ShadowToast.getTextOfLatestToast());
        sendTo.findViewById(R.id.send_to_back_text).performClick();
        assertTrue(sendTo.isFinishing());
    }
}
