/*
 * Checks a notice pushed over XMPP after the server records it. The test seeds one unread notice,
 * signs in, and opens the notice tab. It then adds a ticket notice for ticket 9 through ImRoutes
 * and waits for four results: notification 10 with the expected title and text, an intent that
 * opens ticket 9, the tab's unread count rising to two, and the open list growing with the new
 * notice on top.
 */
package com.aldaza.bangwoba.callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.aldaza.bangwoba.ImTestSupport;
import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.manager.ImManager;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.ImRoutes;
import stubserver.StubServer;

/** A notice the server records is pushed over XMPP; the app notifies, the main screen shows the unread count and the open notice list shows it on top. */
@RunWith(RobolectricTestRunner.class)
public class NoticeIncomingListenerTest {
    private StubServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server);
    }

    @After
    public void tearDown() {
        if (main != null) main.destroy();
        ImManager.getInstance().logoutXmpp();
        server.stop();
    }

    @Test
    public void pushedTicketNoticeShowsANotificationAndTheUnreadCount() throws Exception {
        // One row: title, posted 60 minutes ago, unread ("0").
        ImTestSupport.notices(server, new Object[]{"工单 #1 已分配给您", 60, "0"});
        ImTestSupport.loginXmpp();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView noticeTab = main.get().findViewById(R.id.main_tab_notice);
        noticeTab.performClick();
        // The fragment's list appears only after the tab click is processed, so it is polled for
        // before being read.
        TestSupport.idleUntil(() -> main.get().findViewById(R.id.all_notice_recycler) != null, 2000);
        RecyclerView list = main.get().findViewById(R.id.all_notice_recycler);
        // 2 means the one seeded notice plus the list's footer row.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2, 5000);

        ImRoutes.addNotice(server, "agent01", "工单 #9 有新回复", 9);

        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification and the tab text update separately, so one poll waits for both. "2"
        // counts the seeded unread notice plus the pushed one.
        TestSupport.idleUntil(() -> notifications.getNotification(10) != null && noticeTab.getText().toString().equals("通知 2"), 10000);
        Notification n = notifications.getNotification(10);
        assertEquals("工单通知", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("工单 #9 有新回复", n.extras.getString(Notification.EXTRA_TEXT));
        // The shadow exposes the intent wrapped in the notification's PendingIntent.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.example.administrator.bangya.workorder.WorkOrderInfo_company", open.getAction());
        assertEquals(9, open.getIntExtra("tid", 0));
        // 3 items means the two notices plus the footer.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3, 2000);
        TextView top = list.getChildAt(0).findViewById(R.id.notice_title);
        assertEquals("工单 #9 有新回复", top.getText().toString());
    }
}
