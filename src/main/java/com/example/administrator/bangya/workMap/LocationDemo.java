/*
 * Takes the freshest cached fix, GPS first and network second, without asking for a new one. It
 * then resolves that fix to an address on a worker thread and shows the combined text. The
 * main-thread step stores that text in latLng and sets found. The confirm button returns whatever
 * those fields hold when it is tapped, so confirming before the lookup ends, or after no fix,
 * returns false and an empty text. Back closes with no result.
 */
package com.example.administrator.bangya.workMap;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;

import java.util.List;
import java.util.Locale;

/**
 * Picks the device's location for a location field (locationname): the last known fix and its
 * address. 确定 returns tetuen (a location was found), locationname and LatLng as
 * "<address>,经度:<longitude>、维度:<latitude>".
 */
public class LocationDemo extends AppCompatActivity {
    /**
     * Stays empty until the lookup's main-thread step fills it, and is returned as it stands under
     * LatLng.
     */
    private String latLng = "";
    /**
     * Set true only once the address lookup has finished, even when that lookup gives an empty
     * address.
     */
    private boolean found;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_demo);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), findViewById(R.id.status_bar));
        final TextView text = findViewById(R.id.text);
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("tetuen", found);
                intent.putExtra("locationname", getIntent().getStringExtra("locationname"));
                intent.putExtra("LatLng", latLng);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // With no cached fix the screen shows 定位失败 and starts no lookup, so found stays false.
        final Location location = lastKnown();
        if (location == null) {
            text.setText("定位失败");
            return;
        }
        // Geocoder.getFromLocation can block on the network, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String address = address(location);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty address with longitude 116.4 and latitude 39.9 gives
                        // ",经度:116.4、维度:39.9".
                        latLng = address + ",经度:" + location.getLongitude() + "、维度:" + location.getLatitude();
                        found = true;
                        text.setText(latLng);
                    }
                });
            }
        }).start();
    }

    private Location lastKnown() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // The network provider is consulted only when GPS has no cached fix.
            Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private String address(Location location) {
        try {
            // Locale.CHINA asks for Chinese address lines, and only the first match is requested.
            List<Address> list = new Geocoder(this, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
                return list.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure or missing line gives an empty address, so the result still carries the
        // coordinates.
        return "";
    }
}
