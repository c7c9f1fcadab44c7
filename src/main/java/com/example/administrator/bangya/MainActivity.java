package com.example.administrator.bangya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The main screen after login. A "tid" extra (a work order opened from a link or a notice)
 * opens that work order on top.
 */
public class MainActivity extends AppCompatActivity {
    public static final String ACTION_WORK_ORDER = "com.example.administrator.bangya.workorder.WorkOrderInfo_company";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        int tid = getIntent().getIntExtra("tid", -1);
        if (savedInstanceState == null && tid != -1) {
            Intent intent = new Intent(ACTION_WORK_ORDER);
            intent.setPackage(getPackageName());
            intent.putExtra("tid", tid);
            startActivity(intent);
        }
    }
}
