/*
 * Tests WorkOrderInfo_company, the ticket detail screen, against the stub server. open() builds
 * the screen for a "tid" extra, records its controller in the static opened list and waits until
 * the form layout has children and the macro list has items. closeAll() pauses, stops and destroys
 * every recorded screen and empties the list, and tearDown runs it before the server stops.
 * texts() flattens a view tree into its TextView strings, which shows() and the assertions search.
 * The tests cover tabs, form fields and macros, the pattern that drops the company tab, the cached
 * form offline, a read-only ticket and another vendor's ticket.
 */
package com.example.administrator.bangya.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.TestSupport;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The detail screen of a ticket. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderInfoTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server);
    }

    @After
    public void tearDown() {
        closeAll();
        server.stop();
    }

    /** Destroys the screens opened, which clears the state they share. */
    static void closeAll() {
        // Each controller goes through pause, stop and destroy in lifecycle order.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        opened.clear();
    }

    /**
     * Static so the static open and closeAll can share it; it holds each screen started in this
     * class until closeAll runs.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens the detail screen of the ticket and waits until its form and macros are shown. */
    static WorkOrderInfo_company open(int tid) throws Exception {
        Intent intent = new Intent().putExtra("tid", tid);
        ActivityController<WorkOrderInfo_company> controller = Robolectric.buildActivity(WorkOrderInfo_company.class, intent).setup();
        opened.add(controller);
        final WorkOrderInfo_company activity = controller.get();
        TestSupport.idleUntil(() -> {
            RecyclerView macros = activity.findViewById(R.id.recyclerView1);
            LinearLayout form = activity.findViewById(R.id.workorderlayout);
            // The form is null-checked because it may not be inflated yet; the macro list is read
            // without that check.
            return form != null && form.getChildCount() > 0 && macros.getAdapter().getItemCount() > 0;
        }, 10000);
        return activity;
    }

    /**
     * Depth-first in child order: a TextView adds its own text and a ViewGroup the texts of its
     * children, so a row of tab labels comes out left to right.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * Substring match, so a short value such as a single character is found inside any longer text
     * that contains it.
     */
    static boolean shows(List<String> texts, String s) {
        for (String t : texts) if (t.contains(s)) return true;
        return false;
    }

    @Test
    public void theTicketShowsItsTemplateFieldsTabsAndMacros() throws Exception {
        WorkOrderInfo_company activity = open(1001);
        assertEquals("工单(1001)", ((TextView) activity.findViewById(R.id.title2)).getText().toString());
        assertEquals(listOf("公司", "联系人", "详情"), texts(activity.findViewById(R.id.tice_tab_layout)));
        // With three tabs the screen starts on the last one, index 2.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.workorderpage)).getCurrentItem());

        List<String> form = texts(activity.findViewById(R.id.workorderlayout));
        for (String title : new String[]{"标题", "描述", "优先级", "数量", "单价", "加急", "截止日期", "邮箱", "满意度", "客户签名",
                "服务费", "验证码", "备件表", "附件", "商品", "联系电话", "服务地址", "技能", "区域", "资产", "序列号"}) {
            assertTrue(title, shows(form, title));
        }
        for (String value : new String[]{"打印机无法打印", "三楼打印机", "中", "2026-12-20", "kehu@example.com", "SN-0001", "华东/上海"}) {
            assertTrue(value, shows(form, value));
        }
        assertEquals(listOf("保存", "转二线", "关闭工单"), texts(activity.findViewById(R.id.recyclerView1)));
        assertEquals("客服小王", ((TextView) activity.findViewById(R.id.serevcename)).getText().toString());
        List<String> copies = texts(activity.findViewById(R.id.recyclerView));
        // Sorted so the check ignores the order the two copies are listed in.
        java.util.Collections.sort(copies);
        assertEquals(listOf("二线组", "李四"), copies);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.jilu).getVisibility());
    }

    @Test
    public void withPatternOneThereIsNoCompanyTab() throws Exception {
        LoginMessage.getInstance().pattern = "1";
        WorkOrderInfo_company activity = open(1001);
        assertEquals(listOf("联系人", "详情"), texts(activity.findViewById(R.id.tice_tab_layout)));
        // Pattern "1" leaves two tabs, so the last one is now index 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.workorderpage)).getCurrentItem());
    }

    @Test
    public void offlineTheCachedFormIsShown() throws Exception {
        // A first online open lets the screen cache ticket 1001; once its screens are closed and
        // the server stopped, the second open must rebuild the form and all three macros from that
        // cache.
        open(1001);
        closeAll();
        server.stop();
        WorkOrderInfo_company activity = open(1001);
        assertTrue(shows(texts(activity.findViewById(R.id.workorderlayout)), "打印机无法打印"));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerView1)).getAdapter().getItemCount());
    }

    @Test
    public void aReadOnlyTicketOpenedAfterAnEditableOneRefusesChanges() throws Exception {
        open(1001);
        closeAll();
        synchronized (server.store) {
            // Every field of the "12" template is marked read-only after an editable ticket has
            // been shown, so ticket 1003 must refuse changes even though a screen opened before it
            // allowed them.
            for (JsonElement c : server.store.object("detailTemplates").getAsJsonArray("12")) c.getAsJsonObject().addProperty("readOnly", "1");
        }
        WorkOrderInfo_company activity = open(1003);
        // Toasts from loading are cleared, so the assertion sees only the click's toast.
        ShadowToast.reset();
        activity.findViewById(R.id.button1).performClick();
        assertEquals("工单为只读状态,不可以做任何更改", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherVendorsTicketIsRefused() throws Exception {
        // Added to opened directly so closeAll still destroys it; ticket 6001 must be reported as
        // not existing.
        opened.add(Robolectric.buildActivity(WorkOrderInfo_company.class, new Intent().putExtra("tid", 6001)).setup());
        TestSupport.idleUntil(() -> "工单不存在".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /**
     * Returns a mutable ArrayList of the arguments in order, for equality checks against texts().
     */
    static List<String> listOf(String... s) {
        List<String> l = new ArrayList<>();
        for (String x : s) l.add(x);
        return l;
    }
}
