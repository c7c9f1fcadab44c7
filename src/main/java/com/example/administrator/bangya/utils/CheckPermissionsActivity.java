/*
 * On the first onResume, checks the four location and storage permissions and requests only the
 * ones not yet granted, in a single system dialog.
 */
package com.example.administrator.bangya.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/** Asks once for the location and storage permissions the screen's location and photos need. */
public class CheckPermissionsActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST = 0;
    private boolean needCheck = true;
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (needCheck) {
            // Cleared before checking, so a later resume (including the one after the permission
            // dialog closes) does not ask again while this instance lives.
            needCheck = false;
            List<String> missing = new ArrayList<>();
            for (String p : needPermissions) {
                if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
            }
            // Nothing is requested when everything is already granted.
            if (!missing.isEmpty()) {
                ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
            }
        }
    }
}
