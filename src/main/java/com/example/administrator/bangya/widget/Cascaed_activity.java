package com.example.administrator.bangya.widget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;

/**
 * The cascade field's chooser: hosts AddressSelector over the field's option tree (extraData1),
 * opened on the saved path (reselection, else neinong). Reaching a level with nothing below returns
 * info (the path), name (the field) and string (the labels joined by "/").
 */
public class Cascaed_activity extends AppCompatActivity implements OnAddressSelectedListener {
    private AddressSelector selector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cascaed);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), findViewById(R.id.status_bar));
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selector = new AddressSelector(this, getIntent().getStringExtra("extraData1"));
        ((FrameLayout) findViewById(R.id.cascade)).addView(selector.getView());
        String saved = getIntent().getStringExtra("reselection");
        if (saved == null || saved.equals("")) {
            saved = getIntent().getStringExtra("neinong");
        }
        if (saved != null && !saved.equals("")) {
            selector.setSelected(saved);
        }
        // Set once the restored levels have been shown, so that opening does not return at once.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                selector.setOnAddressSelectedListener(Cascaed_activity.this);
            }
        });
    }

    @Override
    public void onAddressSelected(First_stage first, Level_second second, Level_third third, Level_fourth fourth, Fifth_degree fifth) {
        Intent intent = new Intent();
        intent.putExtra("info", selector.getinfo());
        intent.putExtra("name", getIntent().getStringExtra("name"));
        intent.putExtra("string", selector.getstringbuff());
        setResult(RESULT_OK, intent);
        finish();
    }
}
