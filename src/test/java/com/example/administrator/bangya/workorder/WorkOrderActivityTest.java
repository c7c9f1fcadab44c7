package com.example.administrator.bangya.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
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

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderActivityTest {
    private StubServer server;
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

        assertEquals("我的工单", String.valueOf(tab.getTabAt(0).getText()).replaceAll("\\(.*", ""));
        assertEquals("全部工单", String.valueOf(tab.getTabAt(2).getText()).replaceAll("\\(.*", ""));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shaixuantext).getVisibility());
    }

    @Test
    public void noCategoriesMeansNoPermission() throws Exception {
        synchronized (server.store) {
            server.store.data.add("queriers", new JsonArray());
        }
        WorkOrderActivity activity = open();
        TestSupport.idleUntil(() -> "您还未开通工单权限".equals(ShadowToast.getTextOfLatestToast()), 5000);

        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tab)).getTabCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void scanOpensWithTheVendorAndLocationReachesTheApp() throws Exception {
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
        TestSupport.idleUntil(() -> goxinjian.getVisibility() == View.VISIBLE, 5000);
        goxinjian.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.circulationjilu).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("VendorID"));

        TestSupport.idleUntil(() -> MyApplication.ADDRESS != null, 5000);
        assertTrue(MyApplication.ADDRESS, MyApplication.ADDRESS.startsWith("39.904200,116.407400"));
    }
}
