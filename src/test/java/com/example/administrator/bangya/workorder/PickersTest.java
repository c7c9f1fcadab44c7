/*
 * Checks that the assignee picker and the copy-recipient picker set what the save macro sends.
 * pick() takes the activity the detail screen started for a result, builds it, waits for its list
 * to fill, lets the lambda choose, asserts that the picker finished, and hands back
 * RESULT_CANCELED with no data. The checks that follow therefore rely on the picker's own effect
 * rather than on returned data. The test then saves and reads the stored group, assignee, copy
 * group and copy list.
 */
package com.example.administrator.bangya.workorder;

import static com.example.administrator.bangya.workorder.MacroTest.run;
import static com.example.administrator.bangya.workorder.MacroTest.storedTicket;
import static com.example.administrator.bangya.workorder.WorkOrderInfoTest.open;
import static com.example.administrator.bangya.workorder.WorkOrderInfoTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.TestSupport;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** The assignee and copy pickers of the detail screen set what a macro sends. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server);
    }

    @After
    public void tearDown() {
        WorkOrderInfoTest.closeAll();
        server.stop();
    }

    /** Runs the picker the detail screen started, lets pick() choose, and hands the result back. */
    private <T extends Activity> void pick(WorkOrderInfo_company detail, Class<T> picker, int listId, Pick<T> pick) throws Exception {
        // Consumes the detail screen's next result-started activity, which must be of the expected
        // picker class.
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        final T screen = Robolectric.buildActivity(picker, started.intent).setup().get();
        final ListView list = screen.findViewById(listId);
        // The picker's list fills asynchronously, so it is polled until it has at least one row.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 0, 5000);
        pick.choose(screen, list);
        assertEquals(true, screen.isFinishing());
        // The same intent is passed back with no data, closing the request the detail screen made.
        shadowOf(detail).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
    }

    /**
     * Lets each test pass its choosing step as a lambda typed to the picker activity.
     */
    interface Pick<T> {
        void choose(T screen, ListView list);
    }

    @Test
    public void thePickedAssigneeAndCopyRecipientsAreWhatTheMacroSends() throws Exception {
        WorkOrderInfo_company detail = open(1001);
        detail.findViewById(R.id.serevcename).performClick();
        pick(detail, Workservice.class, R.id.workservice_list, (screen, list) -> {
            // The entry at index 5 is clicked with a null view; position and id are both 5.
            int wangwu = 5;
            assertEquals("wangwu", ((TextView) list.getAdapter().getView(wangwu, null, list)).getText().toString());
            list.performItemClick(null, wangwu, wangwu);
        });
        // The assignee name on the detail screen changes to the picked entry.
        assertEquals("wangwu", ((TextView) detail.findViewById(R.id.serevcename)).getText().toString());

        RecyclerView chips = detail.findViewById(R.id.recyclerView);
        // The first chip's copy_name opens the Give picker for copy recipients.
        chips.getChildAt(0).findViewById(R.id.copy_name).performClick();
        pick(detail, Give.class, R.id.give_list, (screen, list) -> {
            list.getAdapter().getView(3, null, list).performClick();   // 张三 on
            list.getAdapter().getView(4, null, list).performClick();   // 李四 off
            // give_queding confirms the toggles and finishes the picker.
            screen.findViewById(R.id.give_queding).performClick();
        });
        // Two chips remain after the toggles.
        assertEquals(2, texts(chips).size());

        run(detail, "保存");
        JsonObject ticket = storedTicket(server, "1001");
        // The stored ticket holds group "二线组", the picked assignee, copy group "2" first, and
        // exactly one copy recipient.
        assertEquals("二线组", ticket.get("servicerGroupId").getAsString());
        assertEquals("wangwu", ticket.get("servicerUserId").getAsString());
        assertEquals("2", ticket.getAsJsonArray("copyGroup").get(0).getAsJsonObject().get("sgId").getAsString());
        assertEquals(1, ticket.getAsJsonArray("copyList").size());
        assertEquals("张三", ticket.getAsJsonArray("copyList").get(0).getAsJsonObject().get("realName").getAsString());
    }
}
