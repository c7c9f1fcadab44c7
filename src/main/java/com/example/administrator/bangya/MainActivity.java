package com.example.administrator.bangya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The main screen after login. A "tid" extra (a work order opened from a link or a notice)
 * opens that work order on top.
 */
public class MainActivity extends AppCompatActivity {
    public static final String ACTION_WORK_ORDER = "com.example.administrator.bangya.workorder.WorkOrderInfo_company";
    private final Yingyong_Fragment apps = new Yingyong_Fragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_tab_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(apps);
            }
        });
        if (savedInstanceState == null) {
            show(apps);
        }
        int tid = getIntent().getIntExtra("tid", -1);
        if (savedInstanceState == null && tid != -1) {
            Intent intent = new Intent(ACTION_WORK_ORDER);
            intent.setPackage(getPackageName());
            intent.putExtra("tid", tid);
            startActivity(intent);
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
    }
}
