/*
 * Tests WorkSpinner, a picker that lists the options of a JSON id-to-name map passed as "options",
 * narrows them by name or initials from a search box, and returns the picked option's id and name
 * with the "Unique" key it was given.
 */
package com.example.administrator.bangya.workorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.TestSupport;
import com.example.administrator.bangya.database.AdvancedData;
import com.example.administrator.bangya.visittask.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WorkSpinnerTest {

    /**
     * Joins each User's name with a trailing '|', so an empty list gives "" and any difference in
     * order shows in the string.
     */
    static String names(ListView list) {
        ListAdapter a = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) sb.append(((User) a.getItem(i)).getName()).append('|');
        return sb.toString();
    }

    @Test
    public void listsSortedSearchesByNameAndInitialsAndReturnsThePick() throws Exception {
        Intent intent = new Intent().putExtra("options", "{\"1\":\"上海\",\"2\":\"北京\",\"3\":\"Apple\",\"4\":\"深圳\"}")
                .putExtra("Unique", "field_7").putExtra("title", "城市");
        ActivityController<WorkSpinner> c = Robolectric.buildActivity(WorkSpinner.class,
                intent.setClassName("com.example.administrator.bangya", WorkSpinner.class.getName())).setup();
        WorkSpinner activity = c.get();
        ListView list = activity.findViewById(R.id.listView);
        // The Latin name comes first, then the Chinese names in pinyin order: bei, shang, shen.
        assertEquals("Apple|北京|上海|深圳|", names(list));
        // Waits until AdvancedData holds all four options before any search is typed.
        TestSupport.idleUntil(() -> AdvancedData.getInstance().getworkserviceeng("").size() == 4, 5000);

        EditText search = activity.findViewById(R.id.sousuo);
        // "sz" matches 深圳 by its initials, while "北" matches by the name itself.
        search.setText("sz");
        assertEquals("深圳|", names(list));
        search.setText("北");
        assertEquals("北京|", names(list));
        search.setText("");
        assertEquals(4, list.getAdapter().getCount());

        search.setText("sh");
        // The first row listed for "sh" is 上海, so the result carries id "1", its name, the Unique
        // key passed in and result code -1, which is RESULT_OK.
        list.performItemClick(null, 0, 0);
        assertEquals(-1, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("1", result.getStringExtra("id"));
        assertEquals("上海", result.getStringExtra("name"));
        assertEquals("field_7", result.getStringExtra("Unique"));
    }
}
