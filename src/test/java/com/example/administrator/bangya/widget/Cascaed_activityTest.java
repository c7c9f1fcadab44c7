/*
 * Checks the cascading picker: it walks down a tree of options one level per tap and returns the
 * chosen path once a node without children is tapped. open starts the activity with the tree, a
 * title, a field name and a previously saved path, then idles the looper. tap clicks a list row
 * and idles again, so the next level is showing before the following tap.
 */
package com.example.administrator.bangya.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Cascaed_activityTest {
    /**
     * Two top nodes. The second has two children, and its second child has one child of its own. A
     * node with no child key counts as a leaf, and tapping a leaf ends the pick.
     */
    static final String TREE = "[{\"id\":1,\"gid\":\"g1\",\"opt\":\"华北\",\"child\":[{\"id\":11,\"gid\":\"g11\",\"opt\":\"北京\"}]},"
            + "{\"id\":2,\"gid\":\"g2\",\"opt\":\"华东\",\"child\":[{\"id\":21,\"gid\":\"g21\",\"opt\":\"上海\"},"
            + "{\"id\":22,\"gid\":\"g22\",\"opt\":\"江苏\",\"child\":[{\"id\":221,\"gid\":\"g221\",\"opt\":\"南京\"}]}]}]";

    /**
     * The saved path travels in the neinong extra as a JSON array of the chosen nodes, and an
     * empty string means no earlier pick.
     */
    static Activity open(String saved) {
        Intent intent = new Intent().setClassName("com.example.administrator.bangya", Cascaed_activity.class.getName())
                .putExtra("extraData1", TREE).putExtra("title", "地区").putExtra("name", "field_3").putExtra("neinong", saved);
        Activity activity = Robolectric.buildActivity(Cascaed_activity.class, intent).setup().get();
        // Idling lets work posted during setup finish before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void tap(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listView);
        list.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void returnsThePathOnceALevelWithNothingBelowIsTapped() {
        Activity activity = open("");
        tap(activity, 1);                       // 华东: its cities open
        assertFalse(activity.isFinishing());
        tap(activity, 1);                       // 江苏: its cities open
        assertFalse(activity.isFinishing());
        tap(activity, 0);                       // 南京: nothing below
        // Tapping the leaf finishes the activity with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("field_3", result.getStringExtra("name"));
        // The string result joins the option labels of each level with "/", from the top down.
        assertEquals("华东/江苏/南京", result.getStringExtra("string"));
        // The info extra holds one entry per level, each with that node's gid and id.
        List<CsacadeReturn> path = ((SerializableList) result.getSerializableExtra("info")).getMap();
        assertEquals(3, path.size());
        assertEquals("g2", path.get(0).gid);
        assertEquals(221, path.get(2).id);
    }

    @Test
    public void opensOnTheSavedPathWithoutReturningAndAnotherPickReplacesIt() {
        // The saved path fills the province and city labels but does not finish the activity.
        Activity activity = open("[{\"id\":2,\"gid\":\"g2\",\"opt\":\"华东\"},{\"id\":21,\"gid\":\"g21\",\"opt\":\"上海\"}]");
        assertFalse(activity.isFinishing());
        assertEquals("华东", ((TextView) activity.findViewById(R.id.textViewProvince)).getText().toString());
        assertEquals("上海", ((TextView) activity.findViewById(R.id.textViewCity)).getText().toString());
        // Clicking the province label returns the list to the top level, so the taps that follow
        // start a new path.
        activity.findViewById(R.id.textViewProvince).performClick();
        tap(activity, 0);                       // 华北
        tap(activity, 0);                       // 北京: nothing below
        assertTrue(activity.isFinishing());
        // The new path replaces the saved one in the result.
        assertEquals("华北/北京", shadowOf(activity).getResultIntent().getStringExtra("string"));
    }
}
