package com.aldaza.bangwoba.callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.aldaza.bangwoba.ImTestSupport;
import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.aldaza.bangwoba.manager.ImManager;
import com.example.administrator.bangya.TestSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.ImRoutes;
import stubserver.StubServer;

/** M2: a notice the server records is pushed over XMPP; the app notifies and updates the notice row. */
@RunWith(RobolectricTestRunner.class)
public class NoticeIncomingListenerTest {
    private StubServer server;
    private MessageFragmentEvent noticeRow;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        ImManager.getInstance().logoutXmpp();
        server.stop();
    }

    @Subscribe
    public void onEvent(MessageFragmentEvent event) {
        if (event.getEventType() == 177) noticeRow = event;
    }

    @Test
    public void pushedTicketNoticeShowsANotificationAndUpdatesTheNoticeRow() throws Exception {
        ImTestSupport.notices(server, new Object[]{"工单 #1 已分配给您", 60, "0"});
        ImTestSupport.loginXmpp();

        ImRoutes.addNotice(server, "agent01", "工单 #9 有新回复", 9);

        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        TestSupport.idleUntil(() -> notifications.getNotification(10) != null && noticeRow != null, 10000);
        Notification n = notifications.getNotification(10);
        assertEquals("工单通知", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("工单 #9 有新回复", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.example.administrator.bangya.workorder.WorkOrderInfo_company", open.getAction());
        assertEquals(9, open.getIntExtra("tid", 0));
        assertEquals("工单 #9 有新回复", noticeRow.getChatListItem().getChatMessage());
        assertEquals(2, noticeRow.getChatListItem().getUnReadNumber());
    }
}
