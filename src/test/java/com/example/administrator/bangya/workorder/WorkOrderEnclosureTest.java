/*
 * Tests WorkOrderEnclosure, opened from the attachment field of ticket 1001's detail screen. The
 * test adds a zip to the ticket's attachment files in the stub store, follows the field's click to
 * the enclosure screen and checks that its ViewPager sorts the attachments into three pages: a
 * list holding the PDF, a list of other files, and an image grid. It opens the image viewer from
 * the grid. It then binds grid rows out of order against a second, smaller image, to check that a
 * reused row keeps its own picture and that Bimp.tempSelectBitmap gains one entry per image.
 */
package com.example.administrator.bangya.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.TestSupport;
import com.example.administrator.bangya.workorder_nav_fragment.DetailScreen;
import com.example.administrator.bangya.workorder_nav_fragment.Workorder_fujian_image;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** The attachments of a ticket's attachment field, in three tabs. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderEnclosureTest {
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

    @Test
    public void theAttachmentFieldOpensItsFilesImagesAndOthers() throws Exception {
        synchronized (server.store) {
            // The first seeded ticket's attachment list gains a zip, which must land on the
            // other-files page and not beside the PDF.
            JsonObject ticket = server.store.array("detailTickets").get(0).getAsJsonObject().getAsJsonObject("ticket");
            ticket.getAsJsonObject("attach").getAsJsonArray("files").add(new JsonParser().parse(
                    "{\"name\":\"日志.zip\",\"uri\":\"/bangwo8/log.zip\",\"datetime\":\"2026-12-01 09:10\"}"));
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WorkOrderInfo_company detail = DetailScreen.open(1001);
        ((View) DetailScreen.find(detail.findViewById(R.id.workorderlayout), "附件").getParent()).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(WorkOrderEnclosure.class.getName(), intent.getComponent().getClassName());

        WorkOrderEnclosure screen = DetailScreen.keep(Robolectric.buildActivity(WorkOrderEnclosure.class, intent).setup()).get();
        ViewPager pager = screen.findViewById(R.id.enclosure_pager);
        // Page 0 is the pager's first child; its list must hold only the PDF.
        ListView files = pager.getChildAt(0).findViewById(R.id.qitalistview);
        assertEquals(1, files.getAdapter().getCount());
        assertEquals("报告.pdf", ((TextView) files.getAdapter().getView(0, null, files).findViewById(R.id.qita_name)).getText().toString());

        screen.findViewById(R.id.other).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Clicking other selects page 2; the pager can still hold page 0 among its children, so
        // the loop takes the qitalistview that is not the first list.
        assertEquals(2, pager.getCurrentItem());
        ListView others = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView l = pager.getChildAt(i).findViewById(R.id.qitalistview);
            if (l != null && l != files) others = l;
        }
        assertEquals(1, others.getAdapter().getCount());
        assertEquals("日志.zip", ((TextView) others.getAdapter().getView(0, null, others).findViewById(R.id.qita_name)).getText().toString());

        screen.findViewById(R.id.image_view).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView grid = null;
        // The grid's page is found by scanning all pager children for a recyclerView, since a
        // ViewPager's child order need not follow page index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.recyclerView) != null) grid = pager.getChildAt(i).findViewById(R.id.recyclerView);
        }
        assertEquals(1, grid.getAdapter().getItemCount());
        final RecyclerView images = grid;
        // The adapter counts one item before any row is laid out; the wait lets that row exist
        // before it is clicked.
        TestSupport.idleUntil(() -> images.getChildCount() == 1, 5000);
        images.getChildAt(0).findViewById(R.id.masonry_item_img).performClick();
        Intent show = shadowOf(screen).getNextStartedActivity();
        assertEquals(Workorder_fujian_image.class.getName(), show.getComponent().getClassName());
        // The viewer gets the clicked position as ID, 0 for the only image.
        assertEquals(0, show.getIntExtra("ID", -1));
        TestSupport.idleUntil(() -> com.king.photo.util.Bimp.tempSelectBitmap.size() > 0, 10000);
        Workorder_fujian_image viewer = DetailScreen.keep(Robolectric.buildActivity(Workorder_fujian_image.class, show).setup()).get();
        android.graphics.drawable.BitmapDrawable shown = (android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) ((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getDrawable();
        // 64 is the width of the image the store seeds, so the viewer shows the loaded picture.
        assertEquals(64, shown.getBitmap().getWidth());

        // a row bound to an image still loading and back to its own keeps its own image, and each
        // image is kept once however often it is bound
        android.graphics.Bitmap small = android.graphics.Bitmap.createBitmap(32, 32, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        small.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        synchronized (server.store) {
            server.store.object("bangwo8").addProperty("two.png", java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
        }
        WorkFIle two = new WorkFIle();
        two.name = "二.png";
        two.uri = server.url() + "/bangwo8/two.png";
        // Appended straight to the static workimage list, so position 1 exists for the adapter
        // without reloading the screen.
        WorkOrderEnclosure.workimage.add(two);
        RecyclerView.Adapter adapter = grid.getAdapter();
        RecyclerView.ViewHolder held = images.getChildViewHolder(images.getChildAt(0));
        // The held row is bound to position 1, whose image is still loading, then at once back to
        // 0; it must still show the 64-pixel image, so the late 32-pixel one must not land on it.
        adapter.onBindViewHolder(held, 1);
        adapter.onBindViewHolder(held, 0);
        // A separate holder bound to position 1 is waited on until its drawable appears, showing
        // that the second image did load.
        final RecyclerView.ViewHolder other = adapter.onCreateViewHolder(images, 0);
        adapter.onBindViewHolder(other, 1);
        TestSupport.idleUntil(() -> ((ImageView) other.itemView.findViewById(R.id.masonry_item_img)).getDrawable() != null, 10000);
        ImageView heldImage = held.itemView.findViewById(R.id.masonry_item_img);
        assertEquals(64, ((android.graphics.drawable.BitmapDrawable) heldImage.getDrawable()).getBitmap().getWidth());
        // Two entries after four binds: each image is stored once, however often it is bound.
        assertEquals(2, com.king.photo.util.Bimp.tempSelectBitmap.size());
    }
}
