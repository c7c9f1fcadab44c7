package com.example.administrator.bangya;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/** Screens that set their layout themselves and wire it in initView(). */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected abstract void initView();

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
