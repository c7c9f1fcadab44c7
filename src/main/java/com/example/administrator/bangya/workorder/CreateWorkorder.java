package com.example.administrator.bangya.workorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.R;

/**
 * The new work-order screen, opened from the template list with the template's "id" and "name".
 */
public class CreateWorkorder extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.plain_title)).setText(R.string.work_create_title);
        ((TextView) findViewById(R.id.plain_text)).setText(getString(R.string.work_create_template,
                getIntent().getStringExtra("name"), getIntent().getStringExtra("id")));
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
