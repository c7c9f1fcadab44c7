package com.example.administrator.bangya.bootpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.SplashActivity;
import com.example.administrator.bangya.TestSupport;
import com.example.administrator.bangya.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** S1: where the launcher page leads, and a work-order link. */
@RunWith(RobolectricTestRunner.class)
public class BootPageTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the boot page and waits until it has finished; returns the screen it opened. */
    private Intent boot(Intent intent) throws Exception {
        final BootPage page = Robolectric.buildActivity(BootPage.class, intent).setup().get();
        for (int i = 0; i < 500 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertEquals(true, page.isFinishing());
        return shadowOf(page).getNextStartedActivity();
    }

    private void started() {
        MyApplication.getContext().getSharedPreferences("LoginStart", 0).edit()
                .putString("versionCode", Utils.getVersionCode(MyApplication.getContext())).commit();
    }

    @Test
    public void firstRunShowsTheSplashAndWithoutASessionTheLogin() throws Exception {
        assertEquals(SplashActivity.class.getName(), boot(new Intent()).getComponent().getClassName());
        started();
        assertEquals(Login.class.getName(), boot(new Intent()).getComponent().getClassName());
    }

    @Test
    public void aSavedSessionIsCheckedAndOpensTheMainScreen() throws Exception {
        started();
        TestSupport.login(server);
        Intent next = boot(new Intent());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(-1, next.getIntExtra("tid", -1));
    }

    @Test
    public void aSavedSessionWhosePasswordWasChangedOpensTheLogin() throws Exception {
        started();
        TestSupport.login(server);
        synchronized (server.store) {
            server.store.array("agents").get(0).getAsJsonObject().addProperty("passWord", "changed");
        }
        assertEquals(Login.class.getName(), boot(new Intent()).getComponent().getClassName());
    }

    @Test
    public void aLinkOpensThisAgentsTicketAndRefusesAnotherAgents() throws Exception {
        started();
        TestSupport.login(server);
        Intent own = boot(new Intent(Intent.ACTION_VIEW, Uri.parse("bangya://workorder?tId=1001&aId=1001")));
        assertEquals(MainActivity.class.getName(), own.getComponent().getClassName());
        assertEquals(1001, own.getIntExtra("tid", -1));

        Intent other = boot(new Intent(Intent.ACTION_VIEW, Uri.parse("bangya://workorder?tId=6001&aId=1002")));
        assertEquals(MainActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(-1, other.getIntExtra("tid", -1));
        assertEquals("非同一服务商下的工单禁止打开", ShadowToast.getTextOfLatestToast());
    }
}
