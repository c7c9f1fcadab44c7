/*
 * Checks which tiles the main screen shows after a login against the stub server, and which screen
 * each tile opens. The test turns on one switch in the seeded agent's functionSwitch object, logs
 * in through TestSupport so the app holds a session, and then builds MainActivity. It reads each
 * tile's visibility and the size of the custom app list, clicks tiles and inspects the intents
 * they start. setUp starts a new stub server on a free port for each test, and tearDown stops it.
 */
package com.example.administrator.bangya;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.administrator.bangya.workorder.WorkOrderActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YingyongFragmentTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tilesFollowTheSwitchesAndCustomAppsShow() throws Exception {
        // The switch is changed while holding the store's lock and before login, so the function
        // request sent by TestSupport.login already returns doorTask as on.
        synchronized (server.store) {
            JsonObject agent = server.store.array("agents").get(0).getAsJsonObject();
            agent.getAsJsonObject("functionSwitch").addProperty("doorTask", "1");
        }
        TestSupport.login(server);
        // External storage is marked as mounted before MainActivity is built, so the screen is
        // created with storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        assertEquals(View.VISIBLE, main.findViewById(R.id.workorder).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.visit_task).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.dispatchto).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.kozhan).getVisibility());
        RecyclerView apps = main.findViewById(R.id.appRecyclerView);
        // Two custom apps are listed, coming from the custom menu that login loaded.
        assertEquals(2, apps.getAdapter().getItemCount());

        main.findViewById(R.id.workorder).performClick();
        // getNextStartedActivity hands back started intents one at a time, so each click's intent
        // is read right after that click.
        assertEquals(WorkOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.dispatchto).performClick();
        Intent remote = shadowOf(main).getNextStartedActivity();
        // The dispatch tile opens a screen in another package, passing pattern "0" and the account
        // as JSON text, which is checked here only by its leading brace.
        assertEquals(aldaza.com.MainActivity.class.getName(), remote.getComponent().getClassName());
        assertEquals("0", remote.getStringExtra("pattern"));
        assertEquals('{', remote.getStringExtra("acco").charAt(0));
        // Nothing runs a layout pass on this RecyclerView, so it is measured and laid out by hand;
        // otherwise getChildAt(0) would have no row to click.
        apps.measure(0, 0);
        apps.layout(0, 0, 1000, 1000);
        apps.getChildAt(0).performClick();
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        // The first custom app opens a VIEW intent on the stub server's address plus the
        // knowledge-base path.
        assertEquals(server.url() + "/kb/index.php", app.getDataString());
        controller.destroy();
    }
}
