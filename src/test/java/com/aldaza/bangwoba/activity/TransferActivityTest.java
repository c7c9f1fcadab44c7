package com.aldaza.bangwoba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.aldaza.bangwoba.ImTestSupport;
import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.manager.ImManager;
import com.aldaza.bangwoba.manager.UiManager;
import com.example.administrator.bangya.TestSupport;
import com.google.gson.JsonObject;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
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

import stubserver.StubServer;

/** M5 and M6: from the chat screen to the transfer (its result back on the chat screen; closed when the chat connection is lost) and send-to screens. */
@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {
    private StubServer server;
    private ActivityController<ChatActivity> controller;
    private ChatActivity chat;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server);
        JsonObject served = new JsonObject();
        served.addProperty("roomJid", "robot101@conference.im.servicedesk.example");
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
        server.stop();
    }

    @Test
    public void transferListsOnlineAgentsAndSendsTheRequestWithRemarks() throws Exception {
        chat.findViewById(R.id.chat_transfer).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        RecyclerView list = transfer.findViewById(R.id.transfer_list);
        TestSupport.idleUntil(() -> list.getChildCount() == 2, 5000);

        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.transfer_edit)).setText("请跟进发票问题");
        dialog.findViewById(R.id.yes).performClick();

        assertTrue(transfer.isFinishing());
        TestSupport.idleUntil(() -> server.store.array("imTransfers").size() == 1, 5000);
        JsonObject sent = server.store.array("imTransfers").get(0).getAsJsonObject();
        assertEquals("agent02", sent.get("toService").getAsString());
        assertEquals("robot101", sent.get("visitorJid").getAsString());
        assertEquals("请跟进发票问题", sent.get("remarks").getAsString());
        TestSupport.idleUntil(() -> "转接请求已发送".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void transferScreenClosesWhenTheChatConnectionIsLost() throws Exception {
        ImTestSupport.loginXmpp();
        chat.findViewById(R.id.chat_transfer).performClick();
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();

        XMPPTCPConnection elsewhere = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword("agent01", "secret01").setXmppDomain("im.servicedesk.example")
                .setHostAddress(InetAddress.getLoopbackAddress()).setPort(5222).setResource("android")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        elsewhere.connect().login();

        TestSupport.idleUntil(transfer::isFinishing, 10000);
        elsewhere.disconnect();
        ImManager.getInstance().logoutXmpp();
    }

    @Test
    public void sendToScreenOpensWithTheMessageAndGoesBack() {
        ((EditText) chat.findViewById(R.id.chat_message_edit)).setText("您好");
        chat.findViewById(R.id.chat_send_to).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals("您好", intent.getStringExtra("messageBody"));
        SendToActivity sendTo = Robolectric.buildActivity(SendToActivity.class, intent).setup().get();

        sendTo.findViewById(R.id.send_to_back_text).performClick();

        assertTrue(sendTo.isFinishing());
    }
}
