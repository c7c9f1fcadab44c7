/*
 * Drives the launcher page through each of its outcomes and checks which screen it opens. The
 * private boot helper builds a BootPage, pumps the main looper until the page finishes and returns
 * the next intent it started. The started helper stores the app's version code, which moves the
 * page past the first-run splash. Individual tests then add a session, a changed password, a deep
 * link, a faked running task or a blocked server reply before calling boot.
 */
package com.example.administrator.bangya.bootpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Where the launcher page leads, and a work-order link. */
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
        // setup() runs the full creation sequence, so the page begins its checks immediately,
        // including any background requests.
        final BootPage page = Robolectric.buildActivity(BootPage.class, intent).setup().get();
        // The loop advances the looper clock by 10 ms per pass and sleeps 5 ms to let background
        // threads reply. It stops after at most 500 passes, roughly 5 s of looper time.
        for (int i = 0; i < 500 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        // If the page has not finished within the loop, the test fails here instead of reading a
        // stale intent.
        assertEquals(true, page.isFinishing());
        return shadowOf(page).getNextStartedActivity();
    }

    /**
     * Writes the current version code under LoginStart. The first test shows that without this
     * value the page opens the splash, and with it the page goes on to the session checks.
     */
    private void started() {
        MyApplication.getContext().getSharedPreferences("LoginStart", Context.MODE_PRIVATE).edit()
                .putString("versionCode", Utils.getVersionCode(MyApplication.getContext())).commit();
    }

    @Test
    public void firstRunShowsTheSplashAndWithoutASessionTheLogin() throws Exception {
        assertEquals(SplashActivity.class.getName(), boot(new Intent()).getComponent().getClassName());
        started();
        // With no saved session, the second boot goes to Login.
        assertEquals(Login.class.getName(), boot(new Intent()).getComponent().getClassName());
    }

    @Test
    public void aSavedSessionIsCheckedAndOpensTheMainScreen() throws Exception {
        started();
        TestSupport.login(server);
        Intent next = boot(new Intent());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A tid of -1 means the main screen was opened without a ticket to show.
        assertEquals(-1, next.getIntExtra("tid", -1));
    }

    @Test
    public void aSavedSessionWhosePasswordWasChangedOpensTheLogin() throws Exception {
        started();
        TestSupport.login(server);
        synchronized (server.store) {
            // The password is changed only on the server, so the credentials the app saved no
            // longer pass the check made at boot.
            server.store.array("agents").get(0).getAsJsonObject().addProperty("passWord", "changed");
        }
        assertEquals(Login.class.getName(), boot(new Intent()).getComponent().getClassName());
    }

    @Test
    public void aLinkOpensThisAgentsTicketAndRefusesAnotherAgents() throws Exception {
        started();
        TestSupport.login(server);
        // The link's aId of 1001 matches the company id that the seeded login yields, so ticket
        // 1001 is handed to the main screen as tid.
        Intent own = boot(new Intent(Intent.ACTION_VIEW, Uri.parse("bangya://workorder?tId=1001&aId=1001")));
        assertEquals(MainActivity.class.getName(), own.getComponent().getClassName());
        assertEquals(1001, own.getIntExtra("tid", -1));

        // The aId of 1002 differs from the company id. The page still opens the main screen, but
        // without a tid, and shows the refusal toast.
        Intent other = boot(new Intent(Intent.ACTION_VIEW, Uri.parse("bangya://workorder?tId=6001&aId=1002")));
        assertEquals(MainActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(-1, other.getIntExtra("tid", -1));
        assertEquals("非同一服务商下的工单禁止打开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void extrasWithoutATicketWhileTheMainScreenIsOpenStartAsUsual() throws Exception {
        started();
        // A fake app task whose base activity is MainActivity makes the main screen appear to be
        // already running.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.baseActivity = new ComponentName(MyApplication.getContext(), MainActivity.class);
        ((ShadowAppTask) Shadow.extract(task)).setTaskInfo(info);
        ActivityManager am = (ActivityManager) MyApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setAppTasks(Collections.singletonList(task));
        // With a type extra but no ticket and no saved session, the page follows the normal route
        // to Login.
        assertEquals(Login.class.getName(), boot(new Intent().putExtra("type", "notice")).getComponent().getClassName());
    }

    @Test
    public void closingThePageWhileItWaitsOnTheServerDropsTheNextStep() throws Exception {
        started();
        TestSupport.login(server);
        final CountDownLatch asked = new CountDownLatch(1);
        final CountDownLatch answer = new CountDownLatch(1);
        // This route blocks the passphrase request until answer is counted down, holding the
        // page's background check in the middle of a request. asked tells the test when that point
        // has been reached.
        server.route("/osp2016/gnapi/getrand.php", r -> {
            asked.countDown();
            answer.await(10, TimeUnit.SECONDS);
            return "";
        });
        ActivityController<BootPage> page = Robolectric.buildActivity(BootPage.class, new Intent()).setup();
        assertTrue(asked.await(10, TimeUnit.SECONDS));
        Thread check = null;
        // The thread running the check is found by scanning every thread's stack for a frame from
        // one of BootPage's nested classes. If several threads match, the last one found is used.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().startsWith(BootPage.class.getName() + "$")) check = t;
            }
        }
        final Throwable[] crash = new Throwable[1];
        // An exception thrown on that thread would not fail the test by itself, so it is captured
        // here for the final assertion.
        check.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        // The page is destroyed before the reply is released, so the check resumes against a dead
        // activity.
        page.pause().stop().destroy();
        answer.countDown();
        // The join is capped at 10 s, so a stuck thread cannot hang the test.
        check.join(10000);
        assertNull(crash[0]);
    }
}
