/*
 * Robolectric tests for the info tab of ticket 1001's detail screen: field entry saved by a macro,
 * photo attachments, callback and direct calls, ticket changes through the scan chooser, an asset
 * table, and pay fields. Each test starts and logs into a stub server. open builds the activity
 * through openDetail and keeps the controller, activity, fragment and form in fields that row,
 * runMacro, answer and callBack then read, so open must come first. Screens that the form starts
 * for a result are not run by Robolectric; they are answered with answer or receiveResult, or
 * built from the recorded intent. until alternates looper time with real sleeps so the server's
 * replies arrive, and results are checked by reading the server's store.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.TestSupport;
import com.example.administrator.bangya.widget.CsacadeReturn;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.workorder.PlayMentwork;
import com.example.administrator.bangya.workorder.SpareFormActivity;
import com.example.administrator.bangya.workorder.SpareSheetActivity;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.administrator.bangya.workorder.WorkPay;
import com.example.administrator.bangya.workorder.ZxingWorkList;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The detail form's jobs (field edits, attachments, calls, ticket change, pay fields), on ticket 1001 of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {
    /**
     * The server is set in start; the fields below it are set by open and stay null if a test
     * fails before opening.
     */
    StubServer server;
    ActivityController<WorkOrderInfo_company> controller;
    WorkOrderInfo_company activity;
    WorkorderInfo_fragment fragment;
    LinearLayout form;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server);
    }

    @After
    public void stop() {
        // The lifecycle is torn down before the server stops; the null check covers a test that
        // never opened the screen.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    /** Opens the detail screen of the ticket and waits for its form and macro bar. */
    public static ActivityController<WorkOrderInfo_company> openDetail(int tid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkOrderInfo_company.class).putExtra("tid", tid);
        // setup runs create, start and resume, so the fragments exist when infoTab looks for them.
        ActivityController<WorkOrderInfo_company> c = Robolectric.buildActivity(WorkOrderInfo_company.class, intent).setup();
        View info = infoTab(c.get()).getView();
        final LinearLayout form = info.findViewById(R.id.workorderlayout);
        final RecyclerView macros = info.findViewById(R.id.recyclerView1);
        // Both the form rows and the macro bar are filled from server replies, so both are waited
        // for; the extra 100 ms lets work posted afterwards run.
        until(() -> form.getChildCount() > 0 && macros.getAdapter() != null && macros.getAdapter().getItemCount() > 0);
        idle(100);
        return c;
    }

    /**
     * Returns the first WorkorderInfo_fragment the manager holds, or null when there is none.
     */
    public static WorkorderInfo_fragment infoTab(WorkOrderInfo_company activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkorderInfo_fragment) return (WorkorderInfo_fragment) f;
        }
        return null;
    }

    void open(int tid) throws Exception {
        controller = openDetail(tid);
        activity = controller.get();
        fragment = infoTab(activity);
        form = fragment.getView().findViewById(R.id.workorderlayout);
    }

    /** Idles the main looper, letting its clock run, until the condition holds (10 s at most). */
    public static void until(Callable<Boolean> cond) throws Exception {
        // At most 1000 rounds, each advancing the looper clock 10 ms and sleeping 10 ms of real
        // time, so the server threads can answer while delayed callbacks come due.
        for (int i = 0; i < 1000 && !cond.call(); i++) {
            idle(10);
            Thread.sleep(10);
        }
        // Checks once more after the loop, so the assertion fails only if the condition still does
        // not hold.
        assertTrue("condition not reached", cond.call());
    }

    public static void idle(long ms) {
        // idleFor advances the main looper's clock by ms and runs every task that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The first view under root whose text is exactly this one. */
    public static TextView text(View root, String text) {
        // Depth-first; the whole text must be equal, so a title with a trailing "*" does not match
        // its bare form.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The form row whose title is this text (a trailing '*' of a required field aside). */
    ViewGroup row(String title) {
        // Required fields show their title with "*" appended, so the bare title is tried first and
        // the starred one second; the row is the title's parent.
        TextView t = text(form, title);
        if (t == null) t = text(form, title + "*");
        return (ViewGroup) t.getParent();
    }

    /** The stand-in's stored ticket. */
    public static JsonObject ticket(StubServer server, String id) {
        // Unlike the copies in the contact tests, this returns the live stored object. Later reads
        // therefore see the server's updates, and writes to it change what the server answers
        // with.
        synchronized (server.store) {
            for (JsonElement e : server.store.array("detailTickets")) {
                JsonObject t = e.getAsJsonObject().getAsJsonObject("ticket");
                if (t.get("ticketId").getAsString().equals(id)) return t;
            }
        }
        return null;
    }

    /** Answers the screen that the form started for a result, as that screen would. */
    void answer(String startedClass, int resultCode, Intent data) {
        // Takes the next recorded start-for-result, checks its target class, then feeds the result
        // back as if that screen had finished, and runs the looper for 10 ms.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(startedClass, started.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle(10);
    }

    void runMacro(String title) throws Exception {
        // The macro is found by its exact title inside the macro bar only.
        text(fragment.getView().findViewById(R.id.recyclerView1), title).performClick();
    }

    @Test
    public void everyFieldTypeLandsInWhatTheMacroSends() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An enabled GPS provider with a last known fix at latitude 31.5 and longitude 121.25 lets
        // the location field fill itself.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(121.25);
        fix.setAccuracy(10);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // A read-only phone column added to template "11" is checked below to build a field that
        // cannot take focus.
        JsonObject readOnlyPhone = new JsonObject();
        readOnlyPhone.addProperty("columnName", "backupPhone");
        readOnlyPhone.addProperty("columnTitle", "备用电话");
        readOnlyPhone.addProperty("columnType", "文本(电话类型)");
        readOnlyPhone.addProperty("readOnly", "1");
        readOnlyPhone.addProperty("required", "0");
        server.store.object("detailTemplates").getAsJsonArray("11").add(readOnlyPhone);
        open(1001);

        // the location field holding the current-location placeholder is filled from the fix
        ViewGroup location = row("服务地址");
        TextView where = location.findViewById(R.id.text);
        // The filled text ends with the longitude first, then the latitude, in the form's own
        // wording.
        until(() -> where.getText().toString().endsWith(",经度:121.25、维度:31.5"));

        // the first digit typed into a prefilled number replaces it, and the form keeps what it shows
        EditText amount = (EditText) form.findViewWithTag("amount");
        // Appending "7" to the prefilled amount leaves just "7", and the static map mmm holds the
        // same value the field shows.
        amount.getText().append("7");
        assertEquals("7", amount.getText().toString());
        assertEquals("7", WorkorderInfo_fragment.mmm.get("amount"));

        ((EditText) form.findViewWithTag("subject")).setText("打印机已修复");
        ((EditText) form.findViewWithTag("description")).setText("换了网卡\n已测试");
        ((EditText) form.findViewWithTag("amount")).setText("5");
        ((EditText) form.findViewWithTag("price")).setText("8.80");
        ((EditText) form.findViewWithTag("email")).setText("a@b.cn");
        ((EditText) form.findViewWithTag("vcode")).setText("5678");
        ((EditText) form.findViewWithTag("phone")).setText("13900001111");
        ((ViewGroup) form.findViewWithTag("urgent")).getChildAt(1).performClick();
        View stars = form.findViewWithTag("rating");
        // A star is taken as 24 dp, so a touch at 1.5 star widths lands in the second star; the
        // save then sends rating "2".
        float star = 24 * app.getResources().getDisplayMetrics().density;
        stars.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, star * 1.5f, 5, 0));

        // date: the shared picker
        form.findViewWithTag("dueDate").performClick();
        View picker = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        DatePicker date = findDatePicker(picker);
        // DatePicker months are zero-based, so month 0 is shown and sent as "01".
        date.updateDate(2027, 0, 15);
        text(picker, "确定").performClick();
        assertEquals("2027-01-15", ((TextView) form.findViewWithTag("dueDate")).getText().toString());

        form.findViewWithTag("priority").performClick();
        // The Unique extra names the field to fill; the field shows the name "低" while the save
        // sends the id "1".
        answer("com.example.administrator.bangya.workorder.WorkSpinner", Activity.RESULT_OK,
                new Intent().putExtra("id", "1").putExtra("name", "低").putExtra("Unique", "priority"));
        assertEquals("低", ((TextView) form.findViewWithTag("priority")).getText().toString());

        row("客户签名").performClick();
        // After the signature screen answers, the row shows "已签名" and the save sends the imageurl
        // value.
        answer("com.example.administrator.bangya.workorder.Autograph", Activity.RESULT_OK, new Intent()
                .putExtra("savedFile", "/sdcard/sign.png").putExtra("imageurl", "sign.png").putExtra("qianmingname", "signature"));
        assertEquals("已签名", ((TextView) row("客户签名").findViewById(R.id.textview1)).getText().toString());

        location.findViewById(R.id.image).performClick();
        // The map screen's LatLng string replaces the filled location and is sent unchanged.
        answer("com.example.administrator.bangya.workMap.LocationDemo", Activity.RESULT_OK, new Intent()
                .putExtra("tetuen", true).putExtra("locationname", "location").putExtra("LatLng", "上海市人民广场,121.47,31.23"));

        row("技能").findViewById(R.id.textname).performClick();
        // The checkbox screen's value "b" is sent as a one-element JSON array.
        answer("com.example.administrator.bangya.workorder.AdvancedCheckBoxActivity", Activity.RESULT_OK, new Intent()
                .putExtra("value", "b").putExtra("string", "硬件\n").putExtra("advancedname", "skills"));

        // The cascade result is a two-level SerializableList; the save sends it as an array of
        // objects whose second opt is "杭州".
        CsacadeReturn east = new CsacadeReturn();
        east.opt = "华东";
        east.gid = "1";
        CsacadeReturn city = new CsacadeReturn();
        city.opt = "杭州";
        city.gid = "12";
        SerializableList chosen = new SerializableList();
        chosen.setMap(new ArrayList<>(Arrays.asList(east, city)));
        row("区域").findViewById(R.id.text2).performClick();
        answer("com.example.administrator.bangya.widget.Cascaed_activity", Activity.RESULT_OK, new Intent()
                .putExtra("info", chosen).putExtra("name", "region").putExtra("string", "华东/杭州"));
        assertEquals("华东/杭州", ((TextView) row("区域").findViewById(R.id.text2)).getText().toString());

        // read-only template fields can't be typed into
        assertFalse(form.findViewWithTag("serialNo").isFocusable());
        assertFalse(form.findViewWithTag("backupPhone").isFocusable());

        runMacro("保存");
        // t is the live stored ticket, so polling its subject sees the asynchronous save land.
        JsonObject t = ticket(server, "1001");
        until(() -> t.get("subject").getAsString().equals("打印机已修复"));
        assertEquals("换了网卡\n已测试", t.get("description").getAsString());
        assertEquals("5", t.get("amount").getAsString());
        assertEquals("8.80", t.get("price").getAsString());
        assertEquals("a@b.cn", t.get("email").getAsString());
        assertEquals("5678", t.get("vcode").getAsString());
        assertEquals("13900001111", t.get("phone").getAsString());
        // Clicking child 1 of the urgent group is expected to send an empty string.
        assertEquals("", t.get("urgent").getAsString());
        assertEquals("2", t.get("rating").getAsString());
        assertEquals("2027-01-15", t.get("dueDate").getAsString());
        assertEquals("1", t.get("priority").getAsString());
        assertEquals("sign.png", t.get("signature").getAsString());
        assertEquals("上海市人民广场,121.47,31.23", t.get("location").getAsString());
        assertEquals("[\"b\"]", t.get("skills").toString());
        assertEquals("杭州", t.getAsJsonArray("region").get(1).getAsJsonObject().get("opt").getAsString());
        assertEquals("SN-0001", t.get("serialNo").getAsString());
    }


    /** A small JPEG file in the app's files folder, as the picker or the camera would give. */
    public static File photo(String name) throws Exception {
        // A 64 by 48 blue bitmap is written as a JPEG at quality 90 to the app's files folder, and
        // its path is returned.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /**
     * Returns the content of the most recently created popup, so callers must have just opened the
     * one they mean.
     */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Uploaded files are kept in the store's "bangwo8" object, keyed by file name.
     */
    static JsonElement stored(StubServer server, String bucketKey) {
        synchronized (server.store) {
            return server.store.object("bangwo8").get(bucketKey);
        }
    }

    @Test
    public void albumAndCameraPhotosAreUploadedShownRemovableAndSent() throws Exception {
        // The album and camera entries of the attachment popup need these permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        open(1001);
        View choose = fragment.getView().findViewById(R.id.choicedata);

        choose.performClick();
        popup().findViewById(R.id.item_popupwindows_Photo).performClick();
        answer("com.yuyh.library.imgsel.ui.ISListActivity", Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(photo("album.jpg").getPath()))));
        // names is a static list on the fragment; the album photo gets a new name and a path under
        // Photo_LJ, while the camera photo keeps "camera.jpg".
        until(() -> WorkorderInfo_fragment.names.size() == 1);
        String album = WorkorderInfo_fragment.names.get(0).name;
        assertTrue(WorkorderInfo_fragment.names.get(0).path.contains("/Photo_LJ/"));

        choose.performClick();
        popup().findViewById(R.id.item_popupwindows_cameras).performClick();
        // The camera screen answers with result code 11 rather than RESULT_OK.
        answer("com.aldaza.bangwoba.activity.CameraActivity", 11, new Intent().putExtra("imagePath", photo("camera.jpg").getPath()));
        until(() -> WorkorderInfo_fragment.names.size() == 2);
        assertEquals("camera.jpg", WorkorderInfo_fragment.names.get(1).name);
        assertNotNull(stored(server, album));
        assertNotNull(stored(server, "camera.jpg"));

        RecyclerView grid = fragment.getView().findViewById(R.id.listview);
        idle(100);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Tapping the first grid item removes the album photo, so the save sends only camera.jpg
        // as the reply's first file.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, grid.getAdapter().getItemCount());

        runMacro("保存");
        until(() -> server.store.object("detailReplies").has("1001"));
        JsonObject file = server.store.object("detailReplies").getAsJsonArray("1001").get(0)
                .getAsJsonObject().getAsJsonArray("filePaths").get(0).getAsJsonObject();
        assertEquals("camera.jpg", file.get("filePath").getAsString());
    }


    JsonObject seat() {
        synchronized (server.store) {
            return server.store.array("callSeats").get(0).getAsJsonObject();
        }
    }

    /** Taps the phone field's call icon, then the callback, and waits for the popup's answer. */
    String callBack() throws Exception {
        // The call icon is the view just after the phone field inside the same parent.
        View phone = form.findViewWithTag("phone");
        ViewGroup line = (ViewGroup) phone.getParent();
        line.getChildAt(line.indexOfChild(phone) + 1).performClick();
        View pop = popup();
        TextView status = pop.findViewById(R.id.tishizhong);
        // In this popup the camera item asks for a callback. The status starts at "正在拨号..." and
        // its next text is returned; cancel then closes the popup so the next call opens a fresh
        // one.
        pop.findViewById(R.id.item_popupwindows_camera).performClick();
        until(() -> !status.getText().toString().equals("正在拨号..."));
        String shown = status.getText().toString();
        pop.findViewById(R.id.item_popupwindows_cancel).performClick();
        return shown;
    }

    @Test
    public void callBackShowsWaitingOrTheMappedErrorAndDirectCallDials() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        open(1001);
        assertEquals("请等待回拨电话", callBack());
        // the call authority lets the popup offer the callback
        assertEquals(View.VISIBLE, popup().findViewById(R.id.item_popupwindows_camera).getVisibility());
        // Lets 3.1 s of looper time pass before the first stored call record is read.
        idle(3100);
        JsonObject call;
        synchronized (server.store) {
            call = server.store.array("callRecords").get(0).getAsJsonObject();
        }
        assertEquals("13812345678", call.get("number").getAsString());
        assertEquals("01088886666", call.get("caller").getAsString());

        View phone = form.findViewWithTag("phone");
        ((ViewGroup) phone.getParent()).getChildAt(2).performClick();
        // In the same popup the Photo item dials directly with ACTION_DIAL and the field's number.
        popup().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13812345678", dial.getData().toString());

        // These edits pile up on the same seat object, so each callback runs with every earlier
        // change still in place, and the expected messages rely on this order.
        seat().addProperty("online", "0");
        assertEquals("切换模式失败", callBack());
        seat().addProperty("callerNumber", "");
        assertEquals("主叫号码为空", callBack());
        seat().addProperty("hasAuthority", "0");
        assertEquals("用户名没有调用的特权", callBack());
        seat().addProperty("userName", "nobody");
        assertEquals("系统用户信息为空", callBack());
        // With the server stopped, the callback shows the no-network message instead.
        server.stop();
        assertEquals("请连接网络后拨打电话", callBack());

        // a phone field with no number: the call centre refuses it
        server = TestSupport.startServer();
        TestSupport.login(server);
        ticket(server, "1001").addProperty("phone", "");
        EventBus.getDefault().post("pay");
        until(() -> ((TextView) form.findViewWithTag("phone")).getText().toString().isEmpty());
        assertEquals("电话号码为空", callBack());
    }

    /** Taps the title bar's change icon: the chooser it starts for request 13, once it lists the changes. */
    ActivityController<ZxingWorkList> chooser() throws Exception {
        // The title bar's zxing icon starts the chooser for request code 13; the chooser is then
        // built from that intent and waited on until its list fills from the server.
        activity.findViewById(R.id.zxing).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(13, started.requestCode);
        ActivityController<ZxingWorkList> c = Robolectric.buildActivity(ZxingWorkList.class, started.intent).setup();
        ListView changes = c.get().findViewById(R.id.zxing_list);
        until(() -> changes.getCount() > 0);
        return c;
    }

    /** Picks the change with this title in the chooser (null: goes back) and hands its result to the detail screen. */
    void pick(ActivityController<ZxingWorkList> c, String title) {
        ListView changes = c.get().findViewById(R.id.zxing_list);
        for (int i = 0; i < changes.getCount(); i++) {
            // Items are compared to the title with equals, so a null title matches none and the
            // chooser is backed out instead.
            if (changes.getItemAtPosition(i).equals(title)) changes.performItemClick(null, i, i);
        }
        if (title == null) c.get().onBackPressed();
        // The chooser's own intent serves as the request intent, and its result code and data,
        // whatever they are, go to the detail screen.
        shadowOf(activity).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
    }

    void expirePassphrases() {
        synchronized (server.store) {
            // Every issued passphrase's stored value is overwritten with 0L; the tests then expect
            // the app to renew and resend.
            JsonObject issued = server.store.object("passphrases");
            for (String pass : issued.keySet()) issued.addProperty(pass, 0L);
        }
    }

    static String dialogText() {
        // Reads text2 of the most recent dialog, where the change dialogs show their message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text2)).getText().toString();
    }

    @Test
    public void ticketChangeChangesTheTicketAndReloadsOrShowsTheError() throws Exception {
        open(1001);
        assertEquals("高", ((TextView) form.findViewWithTag("priority")).getText().toString());
        ((EditText) form.findViewWithTag("subject")).setText("扫码变更");

        // Backing out of the chooser must open no dialog at all.
        pick(chooser(), null);
        assertEquals(null, ShadowDialog.getLatestDialog());
        pick(chooser(), "转为普通工单");
        // The dialog first shows the change's title, then "转为普通工单成功" once the form reloads with
        // priority "低". The subject typed before the change is stored too.
        assertEquals("转为普通工单", dialogText());
        until(() -> "低".equals(((TextView) form.findViewWithTag("priority")).getText().toString()));
        assertEquals("转为普通工单成功", dialogText());
        JsonObject t = ticket(server, "1001");
        assertEquals("1", t.get("priority").getAsString());
        assertEquals("扫码变更", t.get("subject").getAsString());

        // a change withdrawn after the chooser listed it
        ActivityController<ZxingWorkList> c = chooser();
        // The change is removed from the store after the chooser listed it, so picking it ends in
        // "没有这个变更".
        server.store.array("ticketChanges").remove(0);
        pick(c, "升级为紧急工单");
        until(() -> dialogText().equals("没有这个变更"));
    }

    @Test
    public void anExpiredPassphraseIsRenewedAndTheChangeSentAgain() throws Exception {
        open(1001);
        ActivityController<ZxingWorkList> c = chooser();
        // Expired only after the chooser loaded, so the change request is the call that meets the
        // expired passphrase.
        expirePassphrases();
        pick(c, "转为普通工单");
        until(() -> "1".equals(ticket(server, "1001").get("priority").getAsString()));
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void assetTableAddsARowThatItsSheetLists() throws Exception {
        open(1001);
        // The asset row's add button starts SpareFormActivity for a result; the test builds it
        // from the recorded intent.
        row("资产").findViewById(R.id.addlook).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SpareFormActivity.class.getName(), started.intent.getComponent().getClassName());
        SpareFormActivity add = Robolectric.buildActivity(SpareFormActivity.class, started.intent).setup().get();
        LinearLayout inputs = add.findViewById(R.id.spare_list);
        until(() -> inputs.findViewWithTag("code") != null);
        ((EditText) inputs.findViewWithTag("code")).setText("ZC-0002");
        text(inputs, "提交").performClick();
        // Submitting with only a code fails on the missing name; the passphrase is expired before
        // the second, complete submit.
        until(() -> "资产名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // an expired passphrase is renewed and the row sent again
        expirePassphrases();
        ((EditText) inputs.findViewWithTag("name")).setText("扫描仪");
        text(inputs, "提交").performClick();
        until(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        row("资产").findViewById(R.id.lookSpare).performClick();
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SpareSheetActivity.class.getName(), started.intent.getComponent().getClassName());
        SpareSheetActivity sheet = Robolectric.buildActivity(SpareSheetActivity.class, started.intent).setup().get();
        LinearLayout rows = sheet.findViewById(R.id.spare_list);
        // One header row plus two asset rows gives three children; texts reads them in order.
        until(() -> rows.getChildCount() == 3);
        assertEquals(Arrays.asList("资产名称", "资产编号", "激光打印机", "ZC-0001", "扫描仪", "ZC-0002"), DetailScreen.texts(rows));
    }

    @Test
    public void aNullPayFieldChecksTheAmountAndStaysUnpaidGoodsListCountsExpandsAndOpensPayment() throws Exception {
        // The payment field is nulled, and goods get rows g3 and g4 at 15.00 each, with totals set
        // to 5 items and 70.00.
        ticket(server, "1001").add("payment", JsonNull.INSTANCE);
        JsonObject goods = ticket(server, "1001").getAsJsonObject("goods");
        for (String id : new String[]{"g3", "g4"}) {
            JsonObject row = new JsonObject();
            row.addProperty("_EAVRowId_", id);
            row.addProperty("product_name", "纸" + id);
            row.addProperty("product_price", "15.00");
            row.addProperty("product_num", "1");
            row.addProperty("product_sum", "15.00");
            JsonObject item = new JsonObject();
            item.add(id, row);
            goods.getAsJsonArray("data").add(item);
        }
        goods.addProperty("totalNum", "5");
        goods.addProperty("totalSum", "70.00");
        open(1001);

        ViewGroup pay = row("服务费");
        EditText amount = pay.findViewById(R.id.edit);
        View go = pay.findViewById(R.id.play);
        // An empty amount and "0" are refused with toasts; "25.5" starts the payment screen with
        // that value as the money extra.
        go.performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        amount.setText("0");
        go.performClick();
        assertEquals("请输入有效金额", ShadowToast.getTextOfLatestToast());
        amount.setText("25.5");
        go.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("25.5", started.intent.getStringExtra("money"));
        ActivityController<PlayMentwork> page = Robolectric.buildActivity(PlayMentwork.class, started.intent).setup();
        TextView state = page.get().findViewById(R.id.state);
        until(() -> state.getText().toString().equals("未支付"));
        // Going back from the payment screen without paying returns a result that leaves the row
        // showing "未支付" and the pay button visible.
        page.get().onBackPressed();
        until(() -> page.get().isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(page.get()).getResultCode(), shadowOf(page.get()).getResultIntent());
        assertEquals("未支付", ((TextView) pay.findViewById(R.id.text2)).getText().toString());
        assertEquals(View.VISIBLE, go.getVisibility());

        TextView more = form.findViewById(R.id.chakan);
        // Climbs from the expand link to the ListView whose footer holds it.
        View footer = (View) more.getParent();
        while (!(footer.getParent() instanceof ListView)) footer = (View) footer.getParent();
        ListView products = (ListView) footer.getParent();
        assertEquals("共5件商品", ((TextView) form.findViewById(R.id.infocount)).getText().toString());
        assertEquals("合计:¥70.00", ((TextView) form.findViewById(R.id.totalSum)).getText().toString());
        // The adapter count includes the footer: 3 rows plus footer while collapsed, and 4 plus
        // footer after expanding.
        assertEquals(3 + 1, products.getAdapter().getCount());
        more.performClick();
        assertEquals("收起>>", more.getText().toString());
        assertEquals(4 + 1, products.getAdapter().getCount());

        // The goods pay button starts WorkPay with the ticket id as rowId; backing out leaves the
        // static ispay false.
        form.findViewById(R.id.gopay).performClick();
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WorkPay.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("1001", started.intent.getStringExtra("rowId"));
        ActivityController<WorkPay> goodsPage = Robolectric.buildActivity(WorkPay.class, started.intent).setup();
        TextView goodsState = goodsPage.get().findViewById(R.id.state);
        until(() -> goodsState.getText().toString().equals("未支付"));
        goodsPage.get().onBackPressed();
        until(() -> goodsPage.get().isFinishing());
        assertFalse(WorkPay.ispay);
    }

    /**
     * Depth-first; returns the first DatePicker found, or null.
     */
    static DatePicker findDatePicker(View v) {
        if (v instanceof DatePicker) return (DatePicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DatePicker d = findDatePicker(((ViewGroup) v).getChildAt(i));
                if (d != null) return d;
            }
        }
        return null;
    }
}
