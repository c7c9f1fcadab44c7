package com.example.administrator.bangya.workorder_nav_fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;

/**
 * Shows the attachment image tapped in the image grid. The grid passes its position as "ID" and
 * keeps each loaded image in Bimp.tempSelectBitmap with that position as its image id; a tap
 * closes the view.
 */
public class Workorder_fujian_image extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getIntExtra("ID", 0) + "";
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        for (ImageItem item : Bimp.tempSelectBitmap) {
            if (id.equals(item.getImageId())) {
                image.setImageBitmap(item.getBitmap());
                break;
            }
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
    }
}
