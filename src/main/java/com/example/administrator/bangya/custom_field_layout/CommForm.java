/*
 * Builds a one-line section header for a form and appends it to the supplied container: a weighted
 * title, a payment-status label, an icon, an expand label and a right arrow. When popups are
 * enabled, tapping the row opens GoodsInfo with the section's column name, title, form data,
 * layout and payment state as extras. Tapping the arrow either goes through a storage-permission
 * check to WorkOrderEnclosure or opens GoodsInfo, depending on Whetherusetag. Construction runs
 * createView once, and its click listeners capture the activity stored beforehand.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.GoodsInfo;
import com.example.administrator.bangya.workorder.WorkOrderEnclosure;

import java.util.HashMap;
import java.util.Map;

public class CommForm {
    FragmentActivity context;
    LinearLayout linearLayout;
    LayoutInflater layoutInflater;
    /**
     * context and linearLayout must be assigned before createView runs, since it appends to
     * linearLayout and the listeners capture context. colro must be a colour string
     * Color.parseColor accepts, such as "#333333", or parsing throws.
     */
    public CommForm(FragmentActivity context, LinearLayout linearLayout, String title, String formdata, String tag, boolean isAddPop, int Whetherusetag, LayoutInflater layoutInflater, String formlayout, String payStart, boolean iseditabled, boolean ishasAuthority, String colro){
        this.context=context;
        this.linearLayout=linearLayout;

        this.createView(title,formdata,tag,isAddPop,Whetherusetag,formlayout,payStart,iseditabled,ishasAuthority,colro);
        this.layoutInflater=layoutInflater;
    }
public void createView(final String title, final String formdata, final String tag, boolean isAddPop, final int Whetherusetag, final String formlayout, final String payStart, boolean iseditabled, boolean ishasAuthority, String colro){
    Map<String ,String> maps=new HashMap<String, String>();

    LinearLayout linearLayout2= new LinearLayout(MyApplication.getContext());
    linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
    // The 43 dp height is used both as the row minimum and as the title height. The title has zero
    // width and weight 1, so it fills whatever space the labels and icons leave.
    int rowHeight= Utils.dipToPixel(MyApplication.getContext(),43);
    linearLayout2.setMinimumHeight(rowHeight);
    TextView textView1 = new TextView(MyApplication.getContext());
    LinearLayout.LayoutParams layoutParams1=new LinearLayout.LayoutParams(0,rowHeight);
    layoutParams1.weight = 1;
    textView1.setLayoutParams(layoutParams1);
    textView1.setHeight(rowHeight);
    textView1.setText(title);
    textView1.setTextColor(Color.parseColor(colro));
    textView1.setGravity(Gravity.CENTER_VERTICAL);
    textView1.setTextSize(13);
    // The status label and the expand label both reuse layoutParams2, so they share the same 11 dp
    // top margin.
    int topMargin= Utils.dipToPixel(context,11);
    LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
    layoutParams2.topMargin=topMargin;
    TextView paystatus=new TextView(MyApplication.getContext());
    paystatus.setLayoutParams(layoutParams2);
    // payStart must be non-null. "0" shows the unpaid label in blue, "1" shows the paid label in
    // black, and "2" hides the label with GONE so it takes no space. Any other value leaves an
    // empty but still visible label.
    if (payStart.equals("0")){
        paystatus.setText("未支付    ");
        paystatus.setTextColor(Color.parseColor("#4794f2"));
    }else if (payStart.equals("1")){
        paystatus.setText("已支付    ");
        paystatus.setTextColor(Color.parseColor("#000000"));
    }else if (payStart.equals("2")){
        paystatus.setVisibility(View.GONE);
    }
    LinearLayout.LayoutParams layoutParams5=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
    layoutParams5.gravity=Gravity.CENTER;
    ImageView imageView2=new ImageView(MyApplication.getContext());
    imageView2.setLayoutParams(layoutParams5);
    imageView2.setImageResource(R.mipmap.goodsinfo);
    ImageView imageView1=new ImageView(MyApplication.getContext());
    imageView1.setImageResource(R.mipmap.tiaozhuanrightsml);
    imageView1.setLayoutParams(layoutParams5);
    imageView1.setMaxHeight(Utils.dipToPixel(MyApplication.getContext(),10));
    int suffix=Utils.dipToPixel(MyApplication.getContext(),50);
    TextView suffixTextview=new TextView(MyApplication.getContext());
    suffixTextview.setTextColor(Color.parseColor("#333333"));
    suffixTextview.setText("展开");
    suffixTextview.setTextSize(13);
    suffixTextview.setMinimumWidth(suffix);
    suffixTextview.setLayoutParams(layoutParams2);
    suffixTextview.setGravity(Gravity.CENTER_HORIZONTAL);
    int pixel= Utils.dipToPixel(MyApplication.getContext(),10);
    TextView tran=new TextView(MyApplication.getContext());
    tran.setMinimumWidth(pixel);

    linearLayout2.addView(textView1);
    linearLayout2.addView(paystatus);
    linearLayout2.addView(imageView2);
    linearLayout2.addView(suffixTextview);
    linearLayout2.addView(imageView1);
    // Disabled views don't perform clicks, so a read-only section ignores taps on the arrow and
    // the row even when listeners are attached below.
    if (!iseditabled){
        imageView1.setEnabled(false);
        linearLayout2.setEnabled(false);
    }

    linearLayout.addView(linearLayout2);
    // Without isAddPop no listener is attached and the row is display only.
    if (isAddPop){
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whetherusetag 1 needs external storage before WorkOrderEnclosure opens, and a
                // toast says so when no storage card is present. Whetherusetag 2 opens GoodsInfo
                // just as the row does. With any other value, tapping the arrow does nothing.
                if (Whetherusetag==1){
                    if (Utils.existSDCard()){
                        verifyStoragePermissions(context,tag);
                    }else {
                        Utils.showShortToast(MyApplication.getContext(),"您的手机储存卡不可用文件不能下载到本地");
                    }
                }else if (Whetherusetag==2){

                    Intent intent=new Intent();
                    intent.putExtra("columnName",tag);
                    intent.putExtra("columnTitle",title);
                    intent.putExtra("formdata",formdata);
                    intent.putExtra("formlayout",formlayout);
                    intent.putExtra("payStart",payStart);
                    intent.setClass(context, GoodsInfo.class);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

                }

            }
        });
        // The row itself opens GoodsInfo whatever Whetherusetag is, passing the same five extras
        // as the arrow's case 2.
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("columnName",tag);
                intent.putExtra("columnTitle",title);
                intent.putExtra("formdata",formdata);
                intent.putExtra("formlayout",formlayout);
                intent.putExtra("payStart",payStart);
                intent.setClass(context, GoodsInfo.class);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

    }





}
    /**
     * Request code 1 identifies this prompt in the host activity's permission-result callback.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Only the write permission is checked. If it is granted, WorkOrderEnclosure opens with the
     * column name; otherwise the prompt is shown and nothing opens in this call. Any exception is
     * printed and swallowed.
     */
    public  void verifyStoragePermissions(Activity activity, String tag) {
        // Check if we have write permission
        try {
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            } else {
                Intent intent=new Intent();
                intent.putExtra("columnName",tag);
                intent.setClass(activity, WorkOrderEnclosure.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
