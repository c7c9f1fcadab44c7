/*
 * Builds one tappable form row per instance inside a caller-supplied LinearLayout. The constructor
 * stores the context, container, inflater and form layout string, then calls createView at once.
 * Type 1 sends taps through an SD-card check and then verifyStoragePermissions, which opens
 * WorkOrderEnclosure with the column tag and form layout once write permission is held. Type 2
 * opens GoodsInfo with the tag, title, current data and form layout. formlayout is kept as a field
 * because verifyStoragePermissions reads it instead of receiving it as an argument.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.GoodsInfo;
import com.example.administrator.bangya.workorder.WorkOrderEnclosure;

public class Address_custom {
    LinearLayout linearLayout;
    LayoutInflater layoutInflater;
    Activity context;
    private String formlayout;

    /**
     * Request code handed to requestPermissions; the permission result is delivered to the hosting
     * Activity's callback, not to this class.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together, although only the write permission is
     * checked before prompting.
     */
    private String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    public Address_custom(Activity context, LinearLayout linearLayout, String menu, String currentData, String tag, boolean isEnabled, int type,
                          LayoutInflater layoutInflater, String formlayout,boolean isIsVerified,String colro) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.layoutInflater = layoutInflater;
        this.formlayout = formlayout;
        // Because createView runs inside the constructor, the row is added to the container as
        // soon as the object is built; calling createView again appends a second row.
        createView(menu, currentData, tag, isEnabled, type,formlayout,isIsVerified,colro);
    }


    public void createView(final String menu, final String currentData, final String tag, boolean isEnabled, final int type, String formlayout,boolean isIsVerified,String colro) {

        // Each call appends one row to linearLayout. type 1 makes it an attachment row and type
        // 2 a goods-info row. Any other value shows the goods icon and "展开", but tapping does
        // nothing.
        final RelativeLayout view = (RelativeLayout) layoutInflater.inflate(R.layout.workbiandan_item, null);
        view.setMinimumHeight(Utils.dipToPixel(MyApplication.getContext(), 43));

        TextView textView = view.findViewById(R.id.textview);
        DisplayMetrics metrics;
        metrics= context.getResources().getDisplayMetrics();
        // The label is capped at 40% of the screen width; for example, a 1080-pixel-wide display
        // gives (int)(1080*0.4) = 432 pixels.
        int width= (int)(metrics.widthPixels*0.4);
        textView.setMaxWidth(width);
        textView.setText(menu);
        // colro must be a colour string that Color.parseColor accepts, such as "#333333"; an
        // unparseable value throws before the row is added to linearLayout.
        textView.setTextColor(Color.parseColor(colro));
        ImageView imageView = view.findViewById(R.id.imageview1);

        if (type==1){
            imageView.setImageResource(R.mipmap.fujian);
        }else{
            imageView.setImageResource(R.mipmap.goodsinfo);
        }
        // 50 dp converted to pixels, used as the minimum width of the right-hand caption.
        int dip= Utils.dipToPixel(MyApplication.getContext(),50);
        TextView textView1 = view.findViewById(R.id.textview1);
        textView1.setTextSize(13);
        textView1.setTextColor(Color.parseColor("#333333"));
        textView1.setGravity(Gravity.CENTER);
        if (type==1){
            textView1.setText("附件");
        }else{
            textView1.setText("展开");
        }

        textView1.setIncludeFontPadding(false);
        textView1.setMinimumWidth(dip);
        ImageView imageView1 = view.findViewById(R.id.imageview);

        // A disabled view does not deliver clicks, so disabling the icon and the row keeps the
        // listeners registered below from firing.
        if (!isEnabled) {
            imageView1.setEnabled(false);
            view.setEnabled(isEnabled);
        }
        linearLayout.addView(view);
        // The icon and the whole row get the same handling, so a tap on either behaves the same;
        // the type 1 and type 2 branches are duplicated in both listeners and must be changed
        // together.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type==1){

                    if (Utils.existSDCard()){
                        verifyStoragePermissions(context,tag);
                    }else{
                        Utils.showShortToast(MyApplication.getContext(),"您的手机储存卡不可用文件不能下载到本地");
                    }
                }else if(type==2){
                    // These extra keys must stay in step with the ones built in the row listener
                    // below.
                    Intent intent = new Intent();
                    intent.putExtra("columnName",tag);
                    intent.putExtra("columnTitle",menu);
                    intent.putExtra("formdata",currentData);
                    intent.putExtra("formlayout",formlayout);
                    intent.setClass(context,GoodsInfo.class);
                    context.startActivity(intent);
                    // The slide transition is applied right after startActivity so that it affects
                    // this launch.
                    context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type==1){
                    if (Utils.existSDCard()){
                        verifyStoragePermissions(context,tag);
                    }else{
                        Utils.showShortToast(MyApplication.getContext(),"您的手机储存卡不可用文件不能下载到本地");
                    }

                }else if(type==2){
                    Intent intent = new Intent();
                    intent.putExtra("columnName",tag);
                    intent.putExtra("columnTitle",menu);
                    intent.putExtra("formdata",currentData);
                    intent.putExtra("formlayout",formlayout);
                    intent.setClass(context,GoodsInfo.class);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }

            }
        });
    }

    /**
     * Checks if the app has permission to write to device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     */

    public void verifyStoragePermissions(Activity activity, String tag) {
        // Check if we have write permission
        try {
            // Only WRITE_EXTERNAL_STORAGE is tested here, even though READ is requested alongside
            // it.
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // When permission is missing, the method only prompts and returns without opening the
            // attachment screen, so the user has to tap the row again after granting.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            } else {
                Intent intent = new Intent();
                intent.putExtra("columnName",tag);
                // formlayout comes from the field set in the constructor and is passed under the
                // key "info".
                intent.putExtra("info",formlayout);
                intent.setClass(activity,WorkOrderEnclosure.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
