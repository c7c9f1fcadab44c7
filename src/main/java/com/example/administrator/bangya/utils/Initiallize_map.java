/*
 * Builds the content of a host-supplied PopupWindow. It asks the package manager which apps handle
 * a geo: view intent for the address, and adds a centred text entry to ll_map for each one,
 * followed by a closing entry. Tapping an app entry opens the same query in that app only and
 * dismisses the popup. initMap must run before the host shows the popup, and it can be run again
 * because it clears the old entries first.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Fills the host's navigation popup: one entry per installed app that opens a geo: address, and a
 * cancel entry. An entry opens the address in that app and closes the popup.
 */
public class Initiallize_map {
    private final PopupWindow pop;
    private final LinearLayout ll_map;
    private final View content;
    private final Activity activity;
    private final String address;
    /**
     * Appended directly to address, with no separator, to form the search text.
     */
    private final String second;

    public Initiallize_map(PopupWindow pop, LinearLayout ll_map, View content, Activity activity, String address, String second) {
        this.pop = pop;
        this.ll_map = ll_map;
        this.content = content;
        this.activity = activity;
        this.address = address;
        this.second = second;
    }

    public void initMap() {
        pop.setContentView(content);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background together with outside-touchable lets a tap outside the popup dismiss it.
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // Clears earlier entries so that a second initMap call does not duplicate them.
        ll_map.removeAllViews();
        // Coordinates 0,0 with a q= query make the map app search for the encoded text instead of
        // a fixed point.
        final Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address + second)));
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(geo, 0);
        for (final ResolveInfo app : apps) {
            entry(app.loadLabel(pm).toString()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A copy, so that setPackage on one entry does not pin the shared geo intent
                    // to that app.
                    Intent intent = new Intent(geo);
                    intent.setPackage(app.activityInfo.packageName);
                    activity.startActivity(intent);
                    pop.dismiss();
                }
            });
        }
        // With no matching app, the last entry shows the no-map-app notice instead of cancel;
        // either way it only dismisses the popup.
        entry(apps.isEmpty() ? "未安装地图应用" : "取消").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    private TextView entry(String text) {
        TextView t = new TextView(activity);
        t.setText(text);
        t.setTextSize(16);
        t.setTextColor(Color.parseColor("#333333"));
        t.setBackgroundColor(Color.WHITE);
        t.setGravity(Gravity.CENTER);
        int pad = Utils.dipToPixel(activity, 14);
        t.setPadding(pad, pad, pad, pad);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 1px top gap separates the entries.
        lp.topMargin = 1;
        ll_map.addView(t, lp);
        return t;
    }
}
