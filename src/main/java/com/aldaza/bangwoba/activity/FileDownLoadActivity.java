/*
 * Shows the file download screen: the activity only inflates activity_file_download as its content
 * view and adds no behaviour of its own.
 */
package com.aldaza.bangwoba.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.aldaza.bangwoba.R;

public class FileDownLoadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_download);
    }
}
