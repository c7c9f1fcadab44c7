/*
 * Full-screen viewer for the image file named in the "path" extra, on a black background; tapping
 * anywhere closes it.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows a downloaded image file (extra path); a tap closes it.
 */
public class PhotoLookActivity2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        // BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves only the
        // black background.
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
    }
}
