/*
 * Tests the GoodsInfo screen that a detail form's table field opens, against a stub server whose
 * first detail ticket holds the tables "goods" and "parts". openTable goes from the detail screen
 * to GoodsInfo, rows and edits dig the list and the EditTexts out of views, and table with row
 * reads back what the server stored. One test edits a goods row in WorkFormInfo and checks the
 * recomputed line and grand totals. Another checks that dialogs close when the reload, the field
 * definitions or the update fail. Two tests drive the batch edit mode of the parts table: reload,
 * select-all, and claiming rows through WorkGoods_edit_act or a handed-back result.
 */
package com.example.administrator.bangya.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.TestSupport;
import com.example.administrator.bangya.workorder_nav_fragment.DetailScreen;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.DetailRoutes;
import stubserver.StubServer;

/** The rows of a ticket's table fields, edited one by one or claimed in a batch. */
@RunWith(RobolectricTestRunner.class)
public class GoodsInfoTest {
    /**
     * Replaced for each test; table() and the setup steps lock on its store.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server);
    }

    @After
    public void tearDown() {
        DetailScreen.closeAll();
        server.stop();
    }

    /**
     * Returns a Gson deep copy taken under the store lock, so later server writes cannot change
     * what the assertions read.
     */
    JsonObject table(String column) {
        synchronized (server.store) {
            return server.store.array("detailTickets").get(0).getAsJsonObject().getAsJsonObject("ticket").getAsJsonObject(column).deepCopy();
        }
    }

    /**
     * A table's "data" is an array of one-key objects keyed by row id, e.g. {"p2":{...}}; this
     * unwraps row i under that id, giving null if the key differs.
     */
    static JsonObject row(JsonObject table, int i, String id) {
        return table.getAsJsonArray("data").get(i).getAsJsonObject().getAsJsonObject(id);
    }

    /** The goods screen the detail form's table field opens. */
    static GoodsInfo openTable(String title) throws Exception {
        // The view showing the title is clicked through its parent, whose click starts GoodsInfo;
        // the assertion checks that before the activity is built from the intent.
        WorkOrderInfo_company detail = DetailScreen.open(1001);
        ((View) DetailScreen.find(detail.findViewById(R.id.workorderlayout), title).getParent()).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsInfo.class.getName(), intent.getComponent().getClassName());
        return DetailScreen.keep(Robolectric.buildActivity(GoodsInfo.class, intent).setup()).get();
    }

    static ListView rows(GoodsInfo goods) {
        // The adapter lives on the ListView inside the pull-to-refresh wrapper, not on the wrapper
        // itself.
        return ((PullToRefreshListView) goods.findViewById(R.id.work_goodsinfo)).getRefreshableView();
    }

    /**
     * Collects depth-first in child order, the view itself first, so index 0 is the first EditText
     * on screen.
     */
    static List<EditText> edits(View view) {
        List<EditText> out = new ArrayList<>();
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.addAll(edits(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void aGoodsRowIsEditedWithItsTotalAndStored() throws Exception {
        GoodsInfo goods = openTable("商品");
        ListView list = rows(goods);
        assertEquals(2, list.getAdapter().getCount());
        // The goods table shows no edit toggle, unlike the parts table used by the batch tests.
        assertEquals(View.GONE, goods.findViewById(R.id.goods_edit).getVisibility());
        list.getAdapter().getView(0, null, list).performClick();
        Intent intent = shadowOf(goods).getNextStartedActivity();
        assertEquals(WorkFormInfo.class.getName(), intent.getComponent().getClassName());

        WorkFormInfo form = DetailScreen.keep(Robolectric.buildActivity(WorkFormInfo.class, intent).setup()).get();
        // The fields are found by their current values: the quantity "2" and the line total
        // "20.00".
        EditText num = null, sum = null;
        for (EditText e : edits(form.findViewById(R.id.workorderlayout))) {
            if (e.getText().toString().equals("2")) num = e;
            if (e.getText().toString().equals("20.00")) sum = e;
        }
        // The line total follows the quantity at once: 20.00 / 2 gives a unit price of 10.00, and
        // 3 × 10.00 = 30.00.
        num.setText("3");
        assertEquals("30.00", sum.getText().toString());
        synchronized (server.store) { // a ';' inside the field definitions the form reloads
            // Column 20 of template 11 gets a title containing ';'; the assertion after the submit
            // checks it arrives intact in the fragment's list.
            server.store.object("detailTemplates").getAsJsonArray("11").get(20).getAsJsonObject().addProperty("columnTitle", "序列号;SN");
        }
        form.findViewById(R.id.but).performClick();
        // The form finishes only after both the update and the reload, hence the longer 10000 ms
        // limit.
        TestSupport.idleUntil(form::isFinishing, 10000);
        assertEquals("序列号;SN", WorkorderInfo_fragment.list.get(20).get("columnTitle"));
        JsonObject stored = table("goods");
        assertEquals("3", row(stored, 0, "g1").get("product_num").getAsString());
        assertEquals("30.00", row(stored, 0, "g1").get("product_sum").getAsString());
        // The grand total adds the other row: 50.00 − 30.00 leaves 20.00 for row 1.
        assertEquals("50.00", stored.get("totalSum").getAsString());
    }

    @Test
    public void aRowEditWhoseReloadFailsLeavesNoDialogOpen() throws Exception {
        GoodsInfo goods = openTable("商品");
        ListView list = rows(goods);
        list.getAdapter().getView(0, null, list).performClick();
        WorkFormInfo form = DetailScreen.keep(Robolectric.buildActivity(WorkFormInfo.class, shadowOf(goods).getNextStartedActivity()).setup()).get();
        APIddress.PASSPHRASEMA = "expired"; // the submit is refused with 02 and sent again
        // The ticket reload answers HTTP 500, so the edit is stored but its refresh fails.
        server.route("/osp2016/ticket/gnapi/getTicketInfo_v3.php", r -> { r.status = 500; return ""; });
        form.findViewById(R.id.but).performClick();
        // The dialog shown by this click is captured before waiting, since later dialogs would
        // replace the latest one.
        Dialog first = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> "修改成功,网络异常未刷出新数据".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        DetailRoutes.register(server); // the reload answers again; the field definitions fail
        // The reload works again but the column definitions are refused with code 03; the test
        // only waits for the dialog to close.
        server.route("/osp2016/ticket/gnapi/getTicketTemplateColumn_v3.php", r -> "APIResult;03;模板不存在;");
        form.findViewById(R.id.but).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !second.isShowing(), 10000);

        // The update itself is refused with 03; the dialog then reads "服务器异常" and the form must
        // stay open.
        server.route("/osp2016/gnapi/updateTicketTable.php", r -> "APIResult;03");
        form.findViewById(R.id.but).performClick();
        TestSupport.idleUntil(() -> "服务器异常".equals(dialogText()), 10000);
        assertFalse(form.isFinishing());
    }

    /**
     * text2 is the dialog's message view, the same one MacroTest watches for "请求中...".
     */
    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text2)).getText().toString();
    }

    @Test
    public void aReloadDropsTheSelectionAndFailedClaimsCloseTheDialog() throws Exception {
        GoodsInfo goods = openTable("备件表");
        TextView edit = goods.findViewById(R.id.goods_edit);
        View all = goods.findViewById(R.id.cancel_goods), claim = goods.findViewById(R.id.goods_setup);
        // Edit mode, then select all, then the pull-down reload; the toggle reading "编辑" again
        // shows the reload left edit mode and dropped the selection.
        edit.performClick();
        all.performClick();
        goods.getJobInfo(); // the pull-down's reload
        TestSupport.idleUntil(() -> edit.getText().equals("编辑"), 10000);
        edit.performClick();
        shadowOf(goods).clearNextStartedActivities(); // the detail screen's permission requests
        claim.performClick();
        // With nothing selected the claim starts no activity.
        assertNull(shadowOf(goods).getNextStartedActivity());

        // The reload after a claim is refused, so only the batch update itself succeeds.
        server.route("/osp2016/ticket/gnapi/getTicketInfo_v3.php", r -> "APIResult;03;工单不存在;");
        all.performClick();
        shadowOf(goods).clearNextStartedActivities();
        claim.performClick();
        // Result code 60 with a "frominfo" JSON is handed back directly, taking the editor's
        // place.
        shadowOf(goods).receiveResult(shadowOf(goods).getNextStartedActivity(), 60, new Intent().putExtra("frominfo", "{\"part\":\"新网卡\"}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The claim is stored even though the following reload is refused, and the dialog still
        // closes.
        TestSupport.idleUntil(() -> !dialog.isShowing(), 10000);
        assertEquals("新网卡", row(table("parts"), 0, "p1").get("part").getAsString());

        // The batch update is now refused, so the dialog must show "服务器异常".
        server.route("/osp2016/gnapi/batchUpdateTicketTable.php", r -> "APIResult;03");
        all.performClick();
        all.performClick();
        shadowOf(goods).clearNextStartedActivities();
        claim.performClick();
        shadowOf(goods).receiveResult(shadowOf(goods).getNextStartedActivity(), 60, new Intent().putExtra("frominfo", "{\"part\":\"硒鼓\"}"));
        TestSupport.idleUntil(() -> "服务器异常".equals(dialogText()), 10000);
    }

    @Test
    public void selectAllSkipsAnotherAgentsRowAndTheBatchClaimsTheRest() throws Exception {
        synchronized (server.store) {
            JsonObject ticket = server.store.array("detailTickets").get(0).getAsJsonObject().getAsJsonObject("ticket");
            // A second parts row p2 owned by sid 2999 is added before the screen opens.
            ticket.getAsJsonObject("parts").getAsJsonArray("data").add(new JsonParser().parse(
                    "{\"p2\":{\"_EAVRowId_\":\"p2\",\"sid\":\"2999\",\"sname\":\"老周\",\"part\":\"硒鼓\",\"qty\":\"1\"}}"));
        }
        GoodsInfo goods = openTable("备件表");
        ListView list = rows(goods);
        assertEquals(2, list.getAdapter().getCount());
        goods.findViewById(R.id.goods_edit).performClick();
        goods.findViewById(R.id.cancel_goods).performClick();
        // Select-all checks row 0 but leaves row 1, owned by sid 2999, unchecked and disabled.
        assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.check)).isChecked());
        View locked = list.getAdapter().getView(1, null, list);
        assertFalse(((CheckBox) locked.findViewById(R.id.check)).isChecked());
        assertFalse(locked.findViewById(R.id.check).isEnabled());

        goods.findViewById(R.id.goods_setup).performClick();
        Intent edit = shadowOf(goods).getNextStartedActivity();
        assertEquals(WorkGoods_edit_act.class.getName(), edit.getComponent().getClassName());
        WorkGoods_edit_act editor = DetailScreen.keep(Robolectric.buildActivity(WorkGoods_edit_act.class, edit).setup()).get();
        // The editor's first EditText gets the new part; bangya_work_chec is checked before
        // submitting.
        edits(editor.findViewById(R.id.lay_main)).get(0).setText("新网卡");
        ((CheckBox) editor.findViewById(R.id.bangya_work_chec)).setChecked(true);
        editor.findViewById(R.id.tijiao).performClick();
        // tijiao sets result code 60; the result is then handed to GoodsInfo by hand with the same
        // intent.
        assertEquals(60, shadowOf(editor).getResultCode());
        shadowOf(goods).receiveResult(edit, 60, shadowOf(editor).getResultIntent());

        // Row 0 is polled until its confirmation text appears, after the batch update and reload.
        TestSupport.idleUntil(() -> DetailScreen.shows(list.getAdapter().getView(0, null, list), "客服小王确认"), 10000);
        JsonObject stored = table("parts");
        assertEquals("新网卡", row(stored, 0, "p1").get("part").getAsString());
        // Only p1 is claimed: it keeps sid 2001 and the new part, while p2 keeps sid 2999 and its
        // old part.
        assertEquals("2001", row(stored, 0, "p1").get("sid").getAsString());
        assertEquals("硒鼓", row(stored, 1, "p2").get("part").getAsString());
        assertEquals("2999", row(stored, 1, "p2").get("sid").getAsString());

        // With admin set to "1" on the singleton, select-all now checks row 1 too.
        Role_authority.getInstance().admin = "1";
        goods.findViewById(R.id.goods_edit).performClick();
        goods.findViewById(R.id.cancel_goods).performClick();
        assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.check)).isChecked());
    }
}
