/*
 * Checks how the app reacts when agent01's notice connection is ended by the same account logging
 * in from a second connection on the notify domain. Both tests sign in through Login_Service,
 * clear Variable.isConflict, and then log in elsewhere. With no screen open, the conflict flag is
 * set and notification 4 is posted. With MainActivity open, a toast appears instead and no
 * notification is posted. The second connection is kept in a field so tearDown disconnects it even
 * when an assertion fails.
 */
package com.aldaza.bangwoba.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.aldaza.bangwoba.ImTestSupport;
import com.aldaza.bangwoba.global.Variable;
import com.aldaza.bangwoba.manager.ImManager;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.TestSupport;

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
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;

import stubserver.StubServer;

/** The same account logging in elsewhere ends the notice connection with a conflict. */
@RunWith(RobolectricTestRunner.class)
public class NoticeConnectListenerTest {
    private StubServer server;
    private XMPPTCPConnection elsewhere;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server);
    }

    @After
    public void tearDown() {
        if (elsewhere != null) elsewhere.disconnect();
        ImManager.getInstance().logoutXmpp();
        server.stop();
    }

    private void loginElsewhere() throws Exception {
        // Uses the notify domain rather than the im domain, so it is the notice connection that
        // gets displaced.
        elsewhere = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword("agent01", "secret01").setXmppDomain("notify.servicedesk.example")
                .setHostAddress(InetAddress.getLoopbackAddress()).setPort(5222).setResource("android")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        // Connect and login throw on failure, which fails the test before any waiting.
        elsewhere.connect().login();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void loginElsewhereMarksTheConflictAndNotifiesInTheBackground() throws Exception {
        ImTestSupport.loginXmpp();
        // Cleared after login so a flag left over from earlier can't satisfy the later assertion.
        Variable.isConflict = false;

        loginElsewhere();

        // The shadow NotificationManager keeps posted notifications by id, so polling for id 4
        // detects the conflict notice.
        TestSupport.idleUntil(() -> notifications().getNotification(4) != null, 10000);
        assertTrue(Variable.isConflict);
        assertEquals("下线通知", notifications().getNotification(4).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void loginElsewhereInTheForegroundTellsTheMainScreen() throws Exception {
        ImTestSupport.loginXmpp();
        // The main screen is created before the conflict, so the app counts as being in the
        // foreground.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Variable.isConflict = false;

        loginElsewhere();

        TestSupport.idleUntil(() -> ShadowToast.showedToast("您的账号在其它设备登录，您被迫下线"), 10000);
        assertTrue(Variable.isConflict);
        // Null shows that the foreground path toasts without also posting a notification.
        assertNull(notifications().getNotification(4));
        main.destroy();
    }
}
