/*
 * Tests WorkOrderActivity, the screen whose TabLayout is filled with ticket categories from the
 * stub server. Each test logs in and builds the activity through open(), which keeps the
 * controller so tearDown can destroy it before the server stops. The tests check that four
 * categories become four tabs, and that an empty category list or truncated replies leave no tabs,
 * hide the progress view and show a toast. Two more check the activity's location timer and scan
 * menu, which put a position into MyApplication.ADDRESS.
 */
package com.example.administrator.bangya.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.TestSupport;
import com.google.gson.JsonArray;
import com.gym.zxingdemo.zxing.app.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderActivityTest {
    private StubServer server;
    /**
     * Set only by open(); tearDown destroys it, so every test must call open() before it ends.
     */
    private ActivityController<WorkOrderActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server);
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    private WorkOrderActivity open() {
        controller = Robolectric.buildActivity(WorkOrderActivity.class).setup();
        return controller.get();
    }

    @Test
    public void categoriesBecomeTabs() throws Exception {
        WorkOrderActivity activity = open();
        final TabLayout tab = activity.findViewById(R.id.tab);
        TestSupport.idleUntil(() -> tab.getTabCount() == 4, 5000);

        // The regex drops everything from the first "(" on, so a title carrying a count in
        // parentheses is compared by its name alone.
        assertEquals("我的工单", String.valueOf(tab.getTabAt(0).getText()).replaceAll("\\(.*", ""));
        assertEquals("全部工单", String.valueOf(tab.getTabAt(2).getText()).replaceAll("\\(.*", ""));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shaixuantext).getVisibility());
    }

    @Test
    public void noCategoriesMeansNoPermission() throws Exception {
        synchronized (server.store) {
            // JsonObject.add replaces the existing "queriers" entry, so the category reply is
            // empty and the activity must show the no-permission toast with no tabs.
            server.store.data.add("queriers", new JsonArray());
        }
        WorkOrderActivity activity = open();
        TestSupport.idleUntil(() -> "您还未开通工单权限".equals(ShadowToast.getTextOfLatestToast()), 5000);

        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tab)).getTabCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void shortRepliesShowAServerErrorAndNoCrash() throws Exception {
        final AtomicBoolean served = new AtomicBoolean();
        // The category route answers a status with no data and the template route only a status
        // code; both truncated bodies must end in the server-error toast and no tabs, without a
        // crash.
        server.route("/osp2016/ticket/gnapi/ticketQuerier_v1.php", r -> "APIResult;00;");
        server.route("/osp2016/gnapi/getTemList.php", r -> { served.set(true); return "APIResult;03"; });
        WorkOrderActivity activity = open();
        TestSupport.idleUntil(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        // Waiting until the template route is hit and then settling lets that later reply arrive
        // before the tab count is read, so tabs added late would still be seen.
        TestSupport.idleUntil(served::get, 5000);
        settle();
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tab)).getTabCount());
    }

    /** Idles the main looper for half a second, so the replies under way arrive. */
    private static void settle() throws Exception {
        // The deadline uses wall-clock time, so idleUntil keeps the looper running until 500 ms
        // have really passed; the 5000 only bounds the wait.
        final long end = System.currentTimeMillis() + 500;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > end, 5000);
    }

    @Test
    public void aTimerTickAfterFailedFixesLeavesOneClientLocating() throws Exception {
        WorkOrderActivity activity = open();
        Thread.sleep(1500); // the timer's first tick; no location can be fixed yet
        activity.doActionHandler.sendEmptyMessage(1); // the next tick
        // the failed fix schedules the next one, ten minutes on
        TestSupport.idleUntil(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 60000, 10000);
        // Permissions and a last-known GPS position are supplied only after the failed tick, so
        // the tick ten minutes on is the first that can read a position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Cleared so that only the next tick can set it.
        MyApplication.ADDRESS = null;
        // Advancing the main looper ten minutes runs the tick scheduled after the failed one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        TestSupport.idleUntil(() -> MyApplication.ADDRESS != null, 10000);

        // A second ten-minute advance must leave ADDRESS null: after the successful tick only one
        // chain of locating remains scheduled, and not one for each earlier tick.
        MyApplication.ADDRESS = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        settle();
        assertNull(MyApplication.ADDRESS);
    }

    @Test
    public void scanOpensWithTheVendorAndLocationReachesTheApp() throws Exception {
        // The position is in place before open(), so it is available as soon as the activity asks
        // for one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MyApplication.ADDRESS = null;

        final WorkOrderActivity activity = open();
        final View goxinjian = activity.findViewById(R.id.goxinjian);
        // goxinjian becomes visible once the screen has loaded; clicking it shows a popup whose
        // circulationjilu item starts the scanner.
        TestSupport.idleUntil(() -> goxinjian.getVisibility() == View.VISIBLE, 5000);
        goxinjian.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.circulationjilu).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        // The scanner receives the vendor id of the logged-in account, 1001.
        assertEquals("1001", started.getStringExtra("VendorID"));

        TestSupport.idleUntil(() -> MyApplication.ADDRESS != null, 5000);
        // The position heads ADDRESS at six decimals, comma-separated: 39.9042 becomes 39.904200
        // and 116.4074 becomes 116.407400.
        assertTrue(MyApplication.ADDRESS, MyApplication.ADDRESS.startsWith("39.904200,116.407400"));
    }
}
