/*
 * Builds a three-button screen in code, with no layout file: two buttons hand off to an external
 * capture app and the third finishes. capture picks a target file and stores it in output, and
 * onActivityResult checks that file before replying. onSaveInstanceState and onCreate carry output
 * across recreation. The pending file is the only state these steps share.
 */
package com.aldaza.bangwoba.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Takes a photo or records a video through the device's camera apps. The files go to the folders
 * named by the extras cameraImagePath and cameraVideoPath (relative to external storage). The
 * screen returns result code 11 with imagePath, or 12 with videoPath.
 */
public class CameraActivity extends Activity {
    /**
     * Request codes; onActivityResult treats TAKE_PHOTO as a photo and any other code as a video.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int TAKE_VIDEO = 2;
    /**
     * File the capture app was told to write; null until capture runs or saved state restores it.
     */
    private File output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(button("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture(MediaStore.ACTION_IMAGE_CAPTURE, "cameraImagePath", ".jpg", TAKE_PHOTO);
            }
        }));
        root.addView(button("录像", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture(MediaStore.ACTION_VIDEO_CAPTURE, "cameraVideoPath", ".mp4", TAKE_VIDEO);
            }
        }));
        root.addView(button("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
        setContentView(root);
        // Restores the pending file if the system recreated this activity while the camera app was
        // in front; without it onActivityResult would see null and drop the capture.
        if (savedInstanceState != null && savedInstanceState.getString("output") != null) {
            output = new File(savedInstanceState.getString("output"));
        }
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void capture(String action, String pathExtra, String suffix, int request) {
        String folder = getIntent().getStringExtra(pathExtra);
        // A missing extra gives the external storage root itself; a folder of "a/b" gives
        // <root>/a/b. mkdirs creates any missing parents and does nothing if the folder exists.
        File dir = new File(Environment.getExternalStorageDirectory(), folder == null ? "" : folder);
        dir.mkdirs();
        // Name is the current epoch milliseconds plus the suffix, e.g. <millis>.mp4, so a capture
        // made in a later millisecond gets a new name.
        output = new File(dir, System.currentTimeMillis() + suffix);
        // The authority must match a FileProvider declared for this package whose paths cover dir,
        // or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", output);
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the capture app access to the content URI; without the write grant it could not
        // save into output.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, lost state or an unwritten file returns silently, leaving this
        // screen open with no result set.
        if (resultCode != RESULT_OK || output == null || !output.exists()) {
            return;
        }
        Intent result = new Intent();
        if (requestCode == TAKE_PHOTO) {
            result.putExtra("imagePath", output.getPath());
            setResult(11, result);
        } else {
            result.putExtra("videoPath", output.getPath());
            setResult(12, result);
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (output != null) {
            outState.putString("output", output.getPath());
        }
    }
}
