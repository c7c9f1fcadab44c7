/*
 * Shows the shared plain layout titled with the visit-task text; its back button finishes the
 * activity, and the screen does nothing else.
 */
package com.example.administrator.bangya.visittask;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.R;

/**
 * The visit-task screen, opened from the apps grid's visit_task tile.
 */
public class TheDoorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain plain_title and goback, because both are looked up and used
        // right away.
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.plain_title)).setText(R.string.work_visit_task);
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
