/*
 * Shows the about layout and closes the screen when the back control is tapped.
 */
package com.example.administrator.bangya.my;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.administrator.bangya.R;

//关于页面
public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.about_back).setOnClickListener(v -> finish());
    }
}
