/*
 * Builds a location field from the locationmapitem layout (a title, the location text, a pick
 * button and a navigation button) and appends it to the container. Picking checks that GPS is on,
 * then starts LocationDemo for a result with request code 60, through the work-order fragment when
 * one is given. Navigation passes the first comma-separated part of the location to
 * Initiallize_map and slides up the map popup. The popup, its content layout and its root view
 * come from setview, which must be called before the first navigation tap. setText replaces the
 * shown location and rebinds navigation.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Initiallize_map;
import com.example.administrator.bangya.utils.TintDialog;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workMap.LocationDemo;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;

public class LocationMap {
    private TextView locationText;
    private ImageView image;
    private ImageView daohang;
    private LinearLayout linearLayout;
    private View viewpop;
    private LinearLayout ll_map;
    private PopupWindow mappop = null;
    private String colro;
    private WorkorderInfo_fragment workorderInfo_fragment;
    private Activity context;
    public LocationMap(Activity context, LinearLayout linearLayout, String title, boolean isRequired, String colro, LayoutInflater layoutInflater, boolean isAddPop, String locationcontent, String locationname, WorkorderInfo_fragment workorderInfo_fragment){
        this.colro=colro;
        this.context=context;
        this.linearLayout=linearLayout;
        // layoutInflater, colro and the fragment are assigned before createView, because it
        // inflates with the inflater and reads the other two.
        this.layoutInflater=layoutInflater;
        this.workorderInfo_fragment=workorderInfo_fragment;
        this.createView(title,isRequired,isAddPop,locationcontent,locationname);
    }
    /**
     * The navigation listeners read these fields when tapped, not when bound. This may therefore
     * run after construction, but it must run before navigation is used.
     */
    public void setview(PopupWindow mappop,LinearLayout ll_map,View viewpop){
        this.mappop=mappop;
        this.ll_map=ll_map;
        this.viewpop=viewpop;
    }
   private LayoutInflater layoutInflater;
    public void createView(String title,boolean isRequired,boolean isAddPop,String location,final String locationname){
		if (title==null){
			title="";
		}
        RelativeLayout relativeLayout1=(RelativeLayout)layoutInflater.inflate(R.layout.locationmapitem,null);
        TextView title_txt=relativeLayout1.findViewById(R.id.texttitle);
        title_txt.setText(title);
        title_txt.setTextColor(Color.parseColor(colro));
        image=relativeLayout1.findViewById(R.id.image);
        daohang=relativeLayout1.findViewById(R.id.daohang);
        if (location!=null&&!location.equals("")) {
            // split can be empty even for non-empty input: "," splits into zero parts, so the
            // length check guards split[0].
            final String[] split = location.split(",");
            if (split.length>0){
                // The navigation listener is bound only when a fragment was given. Otherwise the
                // button stays visible but does nothing when tapped.
                if (workorderInfo_fragment!=null){
                    daohang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new Initiallize_map(mappop,ll_map,viewpop,context,split[0],"").initMap();
                            ll_map.startAnimation(AnimationUtils.loadAnimation(context,R.anim.activity_translate_in));
                            mappop.showAtLocation(linearLayout, Gravity.BOTTOM, 0, 0);
                        }
                    });
                }
            }
        }
        else {
            // With no location there is nothing to navigate to, so the button is removed from the
            // layout.
            daohang.setVisibility(View.GONE);
        }

        if (isRequired) {
            title_txt.setText(title+"*");
            Utils.setTVColor(title_txt.getText().toString(),'*','*',Color.RED, title_txt);
        }
        locationText=relativeLayout1.findViewById(R.id.text);
        if (location!=null&&!location.equals("")){
            // This template placeholder means the current position is still being resolved, so a
            // locating message replaces the raw text. An empty location leaves the layout's own
            // text.
            if (location.equals("{{ticket.currentLocation}}")){
                locationText.setText("位置获取中...");
            }else {
                locationText.setText(location);
            }
        }
        if(isAddPop){
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // GPS is checked on every tap, so turning GPS on later works without
                    // rebuilding the row.
                    LocationManager alm=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    if(!alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)){
                        TintDialog tintDialog=new TintDialog(context);
                        tintDialog.tint2("GPS定位未开启无法定位");
                    }else {
                        Intent intent = new Intent(context, LocationDemo.class);
                        intent.putExtra("locationname", locationname);
                        // Starting through the fragment delivers the code-60 result to the
                        // fragment's onActivityResult rather than to the activity's.
                        if (workorderInfo_fragment!=null){
                            workorderInfo_fragment.startActivityForResult(intent, 60);
                        }else {
                            context.startActivityForResult(intent, 60);
                        }
                    }

                }
            });
        }

        linearLayout.addView(relativeLayout1);
    }
    /**
     * text must be non-null. An empty string hides navigation. Any other value shows it, and when
     * a fragment is present the old listener is replaced by one for the new first part, e.g. "A,B"
     * navigates to "A".
     */
    public void setText(String text){
        locationText.setText(text);
        if (text.equals("")){
            daohang.setVisibility(View.GONE);
        }else {
            daohang.setVisibility(View.VISIBLE);
            final String[] split = text.split(",");
            if (split.length>0){
                if (workorderInfo_fragment!=null){
                    daohang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new Initiallize_map(mappop,ll_map,viewpop,context,split[0],"").initMap();
                            ll_map.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
                            mappop.showAtLocation(linearLayout, Gravity.BOTTOM, 0, 0);
                        }
                    });
                }
            }
        }

    }
}
