/*
 * Shows the splash layout. Tapping splash_start records the current version code and a true login
 * flag in the "LoginStart" preferences, then opens Login and finishes, so Back does not return
 * here.
 */
package com.example.administrator.bangya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.administrator.bangya.bootpage.Login;
import com.example.administrator.bangya.utils.Utils;

/** The first-run page: once read, this version is marked as started and Login follows. */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.splash_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply updates the in-memory preferences at once and writes to disk later, so
                // Login reading the same file already sees these values.
                getSharedPreferences("LoginStart", MODE_PRIVATE).edit()
                        .putString("versionCode", Utils.getVersionCode(MyApplication.getContext()))
                        .putBoolean("login", true)
                        .apply();
                startActivity(new Intent(SplashActivity.this, Login.class));
                finish();
            }
        });
    }
}
