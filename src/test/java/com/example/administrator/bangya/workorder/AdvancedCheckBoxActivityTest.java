/*
 * Checks the multi-select screen: it shows a count of ticked options, searches options by pinyin
 * initials, and keeps ticks made before a search. The options map keys to labels. Preset ticks
 * arrive as a JSON array of keys, and confirming returns keys, labels and the field name.
 */
package com.example.administrator.bangya.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.TestSupport;
import com.example.administrator.bangya.database.AdvancedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvancedCheckBoxActivityTest {

    @Test
    public void keepsThePresetTicksAddedOnesAndReturnsKeysAndLabels() throws Exception {
        // Key b is preset, so its label starts out ticked.
        Intent intent = new Intent().setClassName("com.example.administrator.bangya", AdvancedCheckBoxActivity.class.getName())
                .putExtra("options", "{\"a\":\"红色\",\"b\":\"蓝色\",\"c\":\"Green\"}")
                .putExtra("advancedname", "field_9").putExtra("title", "颜色").putExtra("string", "[\"b\"]");
        AdvancedCheckBoxActivity activity = Robolectric.buildActivity(AdvancedCheckBoxActivity.class, intent).setup().get();
        TextView queding = activity.findViewById(R.id.queding);
        assertEquals("颜色", ((TextView) activity.findViewById(R.id.textView5)).getText().toString());
        // The confirm button shows the number of ticked options, 1 for the preset b.
        assertEquals("确定(1)", queding.getText().toString());
        // The options are stored in AdvancedData in the background; the test waits until an empty
        // query returns all three.
        TestSupport.idleUntil(() -> AdvancedData.getInstance().getworkserviceeng("").size() == 3, 5000);

        // the search finds 红色 by its initials; ticking it there keeps the preset tick of 蓝色
        ((EditText) activity.findViewById(R.id.sousuo)).setText("hs");
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        // getView builds the single row that the search left, and clicking it ticks 红色.
        list.getAdapter().getView(0, null, list).performClick();
        // The count rises to 2, so the preset tick was kept through the search.
        assertEquals("确定(2)", queding.getText().toString());

        queding.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The keys come back in tick order, the preset b first and then a. The labels each end in
        // a newline and follow option order.
        assertEquals("b,a", result.getStringExtra("value"));
        assertEquals("红色\n蓝色\n", result.getStringExtra("string"));
        assertEquals("field_9", result.getStringExtra("advancedname"));
    }
}
