/*
 * Stand-in for the yuyh ImageSelector library's picker screen (com.yuyh.library.imgsel.ui), which
 * no registry serves: lists the device's image files (MediaStore, else the DCIM and Pictures
 * folders), one or several are checked, and "确定" returns RESULT_OK with their paths in "result".
 * With multiSelect off a tap returns at once.
 */
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ISListActivity extends Activity {
    private final List<String> images = new ArrayList<String>();
    private final ArrayList<String> chosen = new ArrayList<String>();
    private ISListConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ISListConfig) getIntent().getSerializableExtra("config");
        if (config == null) {
            config = new ISListConfig.Builder().multiSelect(true).build();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && config.statusBarColor != 0) {
            getWindow().setStatusBarColor(config.statusBarColor);
        }
        findImages();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith();
            }
        });
        root.addView(done);
        // A plain vertical list of file names with checkboxes replaces the library's thumbnail
        // grid, and this screen offers neither a folder switcher nor a camera tile.
        ListView list = new ListView(this);
        list.setAdapter(new Adapter());
        root.addView(list, new LinearLayout.LayoutParams(-1, -1));
        setContentView(root);
    }

    private void finishWith() {
        Intent data = new Intent();
        data.putStringArrayListExtra("result", chosen);
        setResult(RESULT_OK, data);
        finish();
    }

    private void findImages() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (RuntimeException e) {
            cursor = null;
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }
        if (images.isEmpty()) {
            File root = Environment.getExternalStorageDirectory();
            scan(new File(root, Environment.DIRECTORY_DCIM), 2);
            scan(new File(root, Environment.DIRECTORY_PICTURES), 2);
        }
    }

    private void scan(File dir, int depth) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory() && depth > 0) {
                scan(f, depth - 1);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".bmp")) {
                images.add(f.getPath());
            }
        }
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String path = images.get(position);
            LinearLayout row = new LinearLayout(ISListActivity.this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            ImageView image = new ImageView(ISListActivity.this);
            image.setBackgroundColor(Color.LTGRAY);
            int size = (int) (72 * getResources().getDisplayMetrics().density);
            row.addView(image, new LinearLayout.LayoutParams(size, size));
            if (ISNav.getInstance().getImageLoader() != null) {
                ISNav.getInstance().getImageLoader().displayImage(ISListActivity.this, path, image);
            }
            final CheckBox check = new CheckBox(ISListActivity.this);
            check.setText(new File(path).getName());
            check.setChecked(chosen.contains(path));
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing caps how many paths can be checked here, unlike the library's
                    // picker, which refuses more than its configured maximum number of images.
                    chosen.remove(path);
                    if (check.isChecked()) {
                        chosen.add(path);
                    }
                    if (!config.multiSelect && check.isChecked()) {
                        finishWith();
                    }
                }
            });
            row.addView(check);
            return row;
        }
    }
}
