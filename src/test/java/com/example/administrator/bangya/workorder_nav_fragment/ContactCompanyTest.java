/*
 * Robolectric tests that drive the contact tab and the company tab of ticket 1001's detail screen
 * against a stub server. Each test gets a freshly started and logged-in server in setUp, and
 * tearDown closes every detail screen before stopping that server. Tests usually change the
 * server's store first, then open the screen and wait for a tab's form to show a known text. They
 * act on that form, then poll the store until the submitted values arrive. The helpers find views
 * by type or by text, and read copies of stored records under the store's lock.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.TestSupport;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The contact tab and the company tab of the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactCompanyTest {
    /**
     * Replaced by every setUp, so no test sees records changed by another.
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

    /** The form of the tab's fragment, once it shows the text. */
    static View form(WorkOrderInfo_company activity, Class<? extends Fragment> tab, String text) throws Exception {
        // A one-element array lets the polling lambda hand out the view, since a lambda may only
        // capture effectively final locals.
        final View[] form = new View[1];
        // Each pass rescans every fragment for up to 10000 ms, so if several match, the last one
        // in the manager's list is returned.
        TestSupport.idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Fragments whose view is not created yet are skipped, and only the
                // LinearLayout_main part of the view is searched for the text.
                if (tab.isInstance(f) && f.getView() != null && DetailScreen.shows(f.getView().findViewById(R.id.LinearLayout_main), text)) {
                    form[0] = f.getView();
                }
            }
            return form[0] != null;
        }, 10000);
        return form[0];
    }

    /**
     * Depth-first and pre-order: the root comes first, then children in index order, so callers'
     * get(0) means the first such view in layout order.
     */
    static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(all(((ViewGroup) view).getChildAt(i), type));
        }
        return out;
    }

    static EditText edit(View form, String value) {
        // Matches the whole current text exactly and throws an AssertionError carrying the value
        // when nothing matches, so a missing field fails at the lookup rather than later with a
        // null.
        for (EditText e : all(form, EditText.class)) if (e.getText().toString().equals(value)) return e;
        throw new AssertionError(value);
    }

    /**
     * Scans the list under the store lock, unwraps each entry's member object and compares its
     * idKey as a string. It returns a deep copy so assertions read a snapshot, or null when no id
     * matches.
     */
    JsonObject stored(String list, String member, String id, String idKey) {
        synchronized (server.store) {
            for (JsonElement e : server.store.array(list)) {
                JsonObject o = e.getAsJsonObject().getAsJsonObject(member);
                if (o.get(idKey).getAsString().equals(id)) return o.deepCopy();
            }
        }
        return null;
    }

    @Test
    public void theContactIsShownCalledEditedMovedToAnotherCompanyAndTheCompanyTabFollows() throws Exception {
        // The phone popup's direct-dial step below needs CALL_PHONE, so it is granted before the
        // screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Adds a verification-code column to template 1001 and an empty vcode to the first
        // contact, so the contact form builds a field tagged "vcode".
        synchronized (server.store) {
            server.store.object("recordContactTemplates").getAsJsonObject("1001")
                    .add("vcode", new JsonParser().parse("{dataType:'验证码',columnTitle:'验证码',requiredForServicer:'0'}"));
            server.store.array("recordContacts").get(0).getAsJsonObject().getAsJsonObject("contact").addProperty("vcode", "");
        }
        WorkOrderInfo_company activity = DetailScreen.open(1001);
        ViewPager pager = activity.findViewById(R.id.workorderpage);
        // Page 0 is the company tab and page 1 the contact tab; the company form is waited for
        // before switching.
        pager.setCurrentItem(0);
        form(activity, WorkOrderCompany.class, "北京星辰科技有限公司");
        pager.setCurrentItem(1);
        View contact = form(activity, WorkOrderlianxiren.class, "王先生");
        for (String s : new String[]{"北京星辰科技有限公司", "13812345678", "VIP", "北京北京市", "1988-05-20"}) {
            assertTrue(s, DetailScreen.shows(contact, s));
        }
        assertEquals(View.VISIBLE, contact.findViewById(R.id.tijiao).getVisibility());

        EditText mobile = edit(contact, "13812345678");
        // The first ImageView beside the mobile field opens the call popup; in that popup the
        // Photo item dials directly, starting an ACTION_DIAL intent with a tel: URI.
        all((View) mobile.getParent(), ImageView.class).get(0).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.item_popupwindows_camera).getVisibility());
        popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13812345678", dial.getDataString());

        edit(contact, "王先生").setText("王总");
        ((EditText) contact.findViewWithTag("vcode")).setText("2468");
        // Tapping the company name opens a chooser dialog whose list loads asynchronously, hence
        // the wait for more than one entry.
        DetailScreen.find(contact, "北京星辰科技有限公司").performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView companies = all(chooser.getWindow().getDecorView(), ListView.class).get(0);
        TestSupport.idleUntil(() -> companies.getAdapter().getCount() > 1, 5000);
        // getView with a null convertView builds a fresh row for each check; the row showing the
        // second company is clicked.
        for (int i = 0; i < companies.getAdapter().getCount(); i++) {
            if (DetailScreen.shows(companies.getAdapter().getView(i, null, companies), "上海海纳贸易有限公司")) companies.performItemClick(null, i, 0);
        }
        assertTrue(DetailScreen.shows(contact, "上海海纳贸易有限公司"));
        contact.findViewById(R.id.tijiao).performClick();
        // The save is asynchronous, so the new name is polled for; contact 501 should then carry
        // userId 3002 and the typed vcode.
        TestSupport.idleUntil(() -> "王总".equals(stored("recordContacts", "contact", "501", "cId").get("name").getAsString()), 10000);
        assertEquals("3002", stored("recordContacts", "contact", "501", "cId").get("userId").getAsString());
        assertEquals("2468", stored("recordContacts", "contact", "501", "cId").get("vcode").getAsString());
        // The company tab follows the move by showing the newly chosen company.
        form(activity, WorkOrderCompany.class, "上海海纳贸易有限公司");
    }

    @Test
    public void aContactWithoutItsRequiredNameIsRefusedAndShowsWhy() throws Exception {
        View contact = form(DetailScreen.open(1001), WorkOrderlianxiren.class, "王先生");
        edit(contact, "王先生").setText("");
        contact.findViewById(R.id.tijiao).performClick();
        // The empty required name brings up a dialog with "姓名不能为空", and the stored name staying
        // unchanged shows nothing was saved.
        TestSupport.idleUntil(() -> DetailScreen.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "姓名不能为空"), 10000);
        assertEquals("王先生", stored("recordContacts", "contact", "501", "cId").get("name").getAsString());
    }

    @Test
    public void nullRatingsAndAnAccountWithoutProvincesStillBuildBothTabs() throws Exception {
        // Nulls the contact's c_score, the company's k_rating and the first agent's provinces
        // before anything loads.
        synchronized (server.store) {
            server.store.array("recordContacts").get(0).getAsJsonObject().getAsJsonObject("contact").getAsJsonObject("columnInfos").add("c_score", JsonNull.INSTANCE);
            server.store.array("recordCompanies").get(0).getAsJsonObject().getAsJsonObject("company").getAsJsonObject("columnInfos").add("k_rating", JsonNull.INSTANCE);
            server.store.array("agents").get(0).getAsJsonObject().getAsJsonObject("accountInfo").add("provinces", JsonNull.INSTANCE);
        }
        // getMyInfo is requested after the provinces were nulled and before the screen opens.
        new GetNetWork().getMyInfo();
        WorkOrderInfo_company activity = DetailScreen.open(1001);
        assertTrue(DetailScreen.shows(form(activity, WorkOrderlianxiren.class, "王先生"), "评分"));
        ((ViewPager) activity.findViewById(R.id.workorderpage)).setCurrentItem(0);
        assertTrue(DetailScreen.shows(form(activity, WorkOrderCompany.class, "北京星辰科技有限公司"), "信用"));
    }

    @Test
    public void inSecretModeTheContactsNumbersAreMasked() throws Exception {
        // secretStatus "1" in the userInfo preferences makes the form show the mobile with its
        // middle four digits masked and not focusable.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("secretStatus", "1").commit();
        WorkOrderInfo_company activity = DetailScreen.open(1001);
        View contact = form(activity, WorkOrderlianxiren.class, "王先生");
        EditText mobile = edit(contact, "138****5678");
        assertFalse(mobile.isFocusable());
        assertTrue(DetailScreen.shows(contact, "0106234****"));
    }

    @Test
    public void theCompanyIsEditedWithItsProvinceAndCityAndStored() throws Exception {
        WorkOrderInfo_company activity = DetailScreen.open(1001);
        ((ViewPager) activity.findViewById(R.id.workorderpage)).setCurrentItem(0);
        View company = form(activity, WorkOrderCompany.class, "北京星辰科技有限公司");
        for (String s : new String[]{"01088886666", "制造", "北京北京市", "2019-03-01", "年度维保客户"}) {
            assertTrue(s, DetailScreen.shows(company, s));
        }
        edit(company, "北京市海淀区中关村大街1号").setText("广州市天河路2号");
        // The area text opens a dialog with two NumberPickers, province then city.
        DetailScreen.find(company, "北京北京市").performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = all(picker.getWindow().getDecorView(), NumberPicker.class);
        // Province wheel 1 and city wheel 0 show "广东广州市", which is stored as area "44" and area2
        // "4401".
        wheels.get(0).setValue(1);
        wheels.get(1).setValue(0);
        DetailScreen.find(picker.getWindow().getDecorView(), "确定").performClick();
        assertTrue(DetailScreen.shows(company, "广东广州市"));
        company.findViewById(R.id.tijiao).performClick();
        // Polled because the submit is asynchronous; the address typed above and the untouched
        // k_industry "1" are checked afterwards.
        TestSupport.idleUntil(() -> "44".equals(stored("recordCompanies", "company", "3001", "uId").get("area").getAsString()), 10000);
        JsonObject stored = stored("recordCompanies", "company", "3001", "uId");
        assertEquals("4401", stored.get("area2").getAsString());
        assertEquals("广州市天河路2号", stored.get("address").getAsString());
        assertEquals("1", stored.getAsJsonObject("columnInfos").get("k_industry").getAsString());
    }
}
