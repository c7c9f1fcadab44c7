/*
 * Tests the company picker field. The picker searches the vendor's companies by name and by pinyin
 * initials, keeps a local cache, posts the chosen company on EventBus and drops companies that
 * were removed on the server. setUp logs in and registers the test on the default EventBus, so
 * onPick stores the posted Workordercomp. The static find and names helpers locate views inside
 * the dialog and read the names on the list's rows.
 */
package com.example.administrator.bangya.custom_field_layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.TestSupport;
import com.example.administrator.bangya.database.TwoCDatabase2;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.workorder.Workordercomp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CompanyxuanzeTest {
    private StubServer server;
    /**
     * Set by onPick when the picker posts its choice, and null until then.
     */
    private Workordercomp picked;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server);
        // Registering is what lets onPick receive events; it must happen before the picker is
        // used.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this test instance from receiving events posted by later tests.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onPick(Workordercomp event) {
        picked = event;
    }

    /**
     * Depth-first search that returns the first view of the given type in child order, the root
     * itself included. It returns null when no view matches.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Every name is followed by "|", so a single match reads as "name|" and an empty list gives
     * "".
     */
    static String names(ListView list) {
        ListAdapter a = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) sb.append(((User) a.getItem(i)).getName()).append('|');
        return sb.toString();
    }

    @Test
    public void findsTheVendorsCompaniesByNameAndInitialsThroughTheCacheAndPostsThePickAndDropsRemovedOnes() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout form = new LinearLayout(activity);
        // The constructor adds the field's row to form. Child 0 of form is that row, and its child
        // 1 is the value text that opens the picker when clicked.
        new Companyxuanze(activity, form, "所属公司", "null", "companyName", true, activity.getLayoutInflater(), "");
        TextView value = (TextView) ((ViewGroup) form.getChildAt(0)).getChildAt(1);
        assertEquals("", value.getText().toString());
        value.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        final ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        EditText search = find(dialog.getWindow().getDecorView(), EditText.class);
        // The companies arrive from the server asynchronously; the test waits until all four are
        // listed.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 4, 5000);
        // The same four companies are also written to the local TwoCDatabase2 cache.
        assertEquals(4, TwoCDatabase2.getInstance().getworkcontactsAll().size());

        search.setText("北京");
        assertEquals("北京星辰科技有限公司|", names(list));
        // "shhn" matches a company by the pinyin initials of its name, not by its characters.
        search.setText("shhn");
        assertEquals("上海海纳贸易有限公司|", names(list));
        search.setText("acme");
        assertEquals("Acme Trading|", names(list));

        search.setText("gzby");
        // The search for "gzby" leaves one row, so position 0 is that company. The default
        // EventBus subscriber mode delivers the posted event on the clicking thread, so picked is
        // already set on the next line.
        list.performItemClick(null, 0, 0);
        assertEquals("3003", picked.companyid);
        assertEquals("广州白云物流有限公司", picked.companyname);
        assertFalse(dialog.isShowing());

        synchronized (server.store) {
            // The fourth company is removed on the server only, while the local cache still holds
            // it.
            server.store.array("companies").remove(3);
        }
        value.performClick();
        final ListView again = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Reopening the picker reloads the list from the server, and the removed company no longer
        // appears even though it was cached.
        TestSupport.idleUntil(() -> again.getAdapter().getCount() == 3, 5000);
        assertFalse(names(again).contains("Acme"));
    }
}
