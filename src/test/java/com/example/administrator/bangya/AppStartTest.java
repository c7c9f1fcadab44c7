/*
 * Starts the app's launcher activity and saves what it draws as a PNG. The launcher class comes
 * from the package manager's answer to an ACTION_MAIN/CATEGORY_LAUNCHER query. The activity is set
 * up, pending main-looper work is run, and the decor view is measured, laid out, drawn into a
 * bitmap and written to target/screen.png. If the app.server property is set, APIddress and
 * Internet statics point at that URL. Otherwise a local server is started, and it is stopped in
 * finally.
 */
package com.example.administrator.bangya;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.aldaza.bangwoba.global.Internet;
import com.example.api.APIddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import stubserver.StubServer;

/**
 * The README's start command: starts the manifest's launcher activity under Robolectric against
 * the stand-in server (-Dapp.server=URL, else one started here) and writes what it shows to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStartTest {

    @Test
    public void theLauncherShowsItsFirstScreen() throws Exception {
        String url = System.getProperty("app.server");
        // Null whenever an external URL is used, so finally stops only a server started here.
        StubServer server = url == null ? TestSupport.startServer() : null;
        if (url != null) {
            // The chained assignment gives all three base addresses the same URL.
            APIddress.GONGDAN = APIddress.APIBASEURL = Internet.CHAT_MAIN_IP = url;
            APIddress.PASSPHRASE = url + "/osp2016/gnapi/getrand.php";
        }
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            // Takes the first launcher match. asSubclass throws ClassCastException if that class
            // is not an Activity.
            Class<? extends Activity> cls = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, main).setup().get();
            // Runs work posted during setup so the screen is complete before drawing.
            shadowOf(Looper.getMainLooper()).idle();

            View view = activity.getWindow().getDecorView();
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            // Exact specs force the full display size. With the qualifiers w411dp-h891dp at xxhdpi
            // (3×), that is about 1233 × 2673 pixels.
            view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // Resolved against the working directory. If target does not exist, FileOutputStream
            // throws FileNotFoundException.
            File png = new File("target/screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("first screen " + cls.getName() + " written to " + png.getAbsolutePath());
            // A non-empty file shows the PNG was written.
            assertTrue(png.length() > 0);
        } finally {
            if (server != null) server.stop();
        }
    }
}
