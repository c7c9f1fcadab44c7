/*
 * Tests the reply screen opened from a ticket's detail screen. One test goes through an assignee
 * pick, copy recipients, a photo attachment and a blocked submit before the reply is saved on the
 * server and both screens close. The other test shows that a success reply with an empty message
 * also closes them. pick builds the picker activity that the screen started for a result, row
 * finds a list row by its text, and back returns the picker's result to the screen. Waiting is
 * done with the idle and until helpers from DetailJobsTest.
 */
package com.example.administrator.bangya.workorder;

import static com.example.administrator.bangya.workorder_nav_fragment.DetailJobsTest.idle;
import static com.example.administrator.bangya.workorder_nav_fragment.DetailJobsTest.photo;
import static com.example.administrator.bangya.workorder_nav_fragment.DetailJobsTest.popup;
import static com.example.administrator.bangya.workorder_nav_fragment.DetailJobsTest.text;
import static com.example.administrator.bangya.workorder_nav_fragment.DetailJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.TestSupport;
import com.example.administrator.bangya.workorder_nav_fragment.DetailJobsTest;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

/** The circulation/reply screen, opened from the detail screen's history icon. */
@RunWith(RobolectricTestRunner.class)
public class CirculationTest {
    StubServer server;
    /**
     * Kept as a field so stop can shut down the detail screen even if the test fails partway.
     */
    ActivityController<WorkOrderInfo_company> detail;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server);
    }

    @After
    public void stop() {
        // detail stays null if setup failed before the detail screen was opened.
        if (detail != null) detail.pause().stop().destroy();
        server.stop();
    }

    /** Runs the picker that the screen started for a result and hands its result back. */
    static <T extends Activity> T pick(Activity from, Class<T> picker) {
        // Takes the next intent the screen started for a result, checks that it targets the
        // expected picker, then builds that picker from the same intent.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(picker, started.intent).setup().get();
    }

    /** The position of the list's row showing this text. */
    static int row(ListView list, String text) {
        // Each row is built through getView and assumed to be a TextView, and the first exact text
        // match wins. If nothing matches, the test fails with the missing text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((TextView) list.getAdapter().getView(i, null, list)).getText().toString().equals(text)) return i;
        }
        throw new AssertionError("no row " + text);
    }

    static void back(Activity from, Activity picker) {
        // Delivers the picker's result code and data to the screen as if the picker had just
        // closed.
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void replyWithAssigneeCopiesAndPhotoIsRecordedAndTheScreensClose() throws Exception {
        // Storage permission is granted before the detail screen opens, ahead of the photo
        // attachment later in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail = DetailJobsTest.openDetail(1001);
        detail.get().findViewById(R.id.jilu).performClick();
        Intent open = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(Circulation.class.getName(), open.getComponent().getClassName());
        Circulation screen = Robolectric.buildActivity(Circulation.class, open).setup().get();

        ((EditText) screen.findViewById(R.id.edit)).setText("已上门更换网卡");
        screen.findViewById(R.id.check1).performClick();

        screen.findViewById(R.id.serevcename).performClick();
        Workservice servicers = pick(screen, Workservice.class);
        ListView users = servicers.findViewById(R.id.workservice_list);
        // The assignee list loads from the server, so the test waits for the first row before
        // searching it.
        until(() -> users.getAdapter().getCount() > 0);
        users.performItemClick(null, row(users, "wangwu"), 0);
        back(screen, servicers);
        assertEquals("wangwu", ((TextView) screen.findViewById(R.id.serevcename)).getText().toString());

        // leaving the copy picker without confirming keeps the ticket's recipients as they were
        idle(100);
        text(screen.findViewById(R.id.recyclerView), "李四").performClick();
        Give unchanged = pick(screen, Give.class);
        unchanged.findViewById(R.id.give_goback).performClick();
        back(screen, unchanged);
        // Going back without confirming leaves the two recipients the ticket already had in
        // Give.beens.
        assertEquals(2, Give.beens.size());

        idle(100);
        text(screen.findViewById(R.id.recyclerView), "李四").performClick();
        Give copies = pick(screen, Give.class);
        ListView people = copies.findViewById(R.id.give_list);
        until(() -> people.getAdapter().getCount() > 0);
        // Each row of the copy list is a CheckBox, and clicking it toggles that person.
        CheckBox zhangsan = (CheckBox) people.getAdapter().getView(row(people, "张三"), null, people);
        zhangsan.performClick();
        copies.findViewById(R.id.give_queding).performClick();
        back(screen, copies);

        screen.findViewById(R.id.choicedata).performClick();
        popup().findViewById(R.id.item_popupwindows_Photo).performClick();
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        // Feeds back an album result whose result list holds the path of one test photo.
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(photo("site.jpg").getPath()))));
        // The attachment counts as added once WorkorderInfo_fragment.names holds one entry.
        until(() -> WorkorderInfo_fragment.names.size() == 1);

        // a required field left empty stops the submit with its title
        Object subject = WorkorderInfo_fragment.mmm.put("subject", "");
        screen.findViewById(R.id.tijiao).performClick();
        // The submit is refused with a dialog naming the empty title field.
        until(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text2)).getText().toString().equals("标题不能为空"));
        idle(1600);
        // The original subject is restored so that the second submit passes the required-field
        // check.
        WorkorderInfo_fragment.mmm.put("subject", subject);

        screen.findViewById(R.id.tijiao).performClick();
        // The reply is stored on the server under the ticket id, and the test waits for that
        // entry.
        until(() -> server.store.object("detailReplies").has("1001"));
        JsonObject reply = server.store.object("detailReplies").getAsJsonArray("1001").get(0).getAsJsonObject();
        assertEquals("已上门更换网卡", reply.get("replyMsg").getAsString());
        assertEquals("1", reply.get("replyType").getAsString());
        // The attachment's file path sent with the reply equals the name recorded for the uploaded
        // photo.
        assertEquals(WorkorderInfo_fragment.names.get(0).name, reply.getAsJsonArray("filePaths").get(0).getAsJsonObject().get("filePath").getAsString());
        JsonObject ticket = DetailJobsTest.ticket(server, "1001");
        assertEquals("wangwu", ticket.get("servicerUserId").getAsString());
        // The ticket now lists 张三, who was ticked in the picker, along with 李四, who was already a
        // recipient.
        assertEquals("[{\"sId\":\"11\",\"realName\":\"张三\",\"sPassportName\":\"zhangsan\"},{\"sId\":\"12\",\"realName\":\"李四\",\"sPassportName\":\"lisi\"}]",
                ticket.getAsJsonArray("copyList").toString());
        // A successful reply closes both the reply screen and the detail screen behind it.
        until(() -> screen.isFinishing() && detail.get().isFinishing());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text2)).getText().toString().equals("回复成功"));
    }

    @Test
    public void aReplyAcceptedWithAnEmptyMessageClosesTheScreens() throws Exception {
        detail = DetailJobsTest.openDetail(1001);
        detail.get().findViewById(R.id.jilu).performClick();
        Circulation screen = Robolectric.buildActivity(Circulation.class, shadowOf(detail.get()).getNextStartedActivity()).setup().get();
        // The route is overridden to answer with the success status and an empty message.
        server.route("/osp2016/gnapi/updateReplyMsg_v3.php", r -> "APIResult;00;;");
        screen.findViewById(R.id.tijiao).performClick();
        until(() -> screen.isFinishing() && detail.get().isFinishing());
    }
}
