/*
 * Builds a spare-part row from the spareformitem layout and appends it to the given LinearLayout
 * during construction. The title takes the caller's color and gets a red-marked star when the
 * field is required; the two action texts turn grey when that color is exactly "#333333". When
 * isreadOnly is true, lookSpare opens SpareSheetActivity with request code 80 and addlook opens
 * SpareFormActivity with code 90. Both send the same rowId, tableid, columnId, type and title
 * extras, and both start from the fragment, so its onActivityResult receives the result.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.SpareFormActivity;
import com.example.administrator.bangya.workorder.SpareSheetActivity;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;

public class SpareForm {
    private Activity context;
    private LinearLayout linearLayout;
    private LayoutInflater layoutInflater;
    private String colro;
    private WorkorderInfo_fragment workorderInfo_fragment;
    private String options;
    private String s13;
   private String  rowId;
   private String tableId;
   private String columnId;
   private String type;
    /**
     * Keeps the identifiers that the click handlers send. Title, the flags and columnName go
     * straight to createView and are not stored.
     */
    public SpareForm(Activity context, LinearLayout linearLayout, String title, boolean isbitzhifu, String color, LayoutInflater layoutInflater, boolean isreadOnly, String option, String columnName,WorkorderInfo_fragment workorderInfo_fragment,String rowId,String tableId,String columnId,String type) {
        this.colro=color;
        this.context=context;
        this.layoutInflater=layoutInflater;
        this.linearLayout=linearLayout;
        this.workorderInfo_fragment=workorderInfo_fragment;
        this.options=options;
        this.s13=s13;
        this.rowId=rowId;
        this.tableId=tableId;
        this.columnId=columnId;
        this.type=type;
        createView(title, isbitzhifu,isreadOnly,columnName);
    }
    public void createView(final String title, boolean isbitzhifu, final boolean isreadOnly, final String columnName)
    {
        final RelativeLayout relativeLayout= (RelativeLayout) layoutInflater.inflate(R.layout.spareformitem,null);
        texttitle= relativeLayout.findViewById(R.id.textTitle);
        texttitle.setText(title);
        // color must be non-null and a string Color.parseColor accepts, such as "#333333".
        // Otherwise parseColor throws here, or the equals check below throws.
        texttitle.setTextColor(Color.parseColor(colro));

         lookSpare= relativeLayout.findViewById(R.id.lookSpare);
         addlook= relativeLayout.findViewById(R.id.addlook);

        if (isbitzhifu) {
            texttitle.setText(title+"*");
            Utils.setTVColor(texttitle.getText().toString(), '*', '*', Color.RED, texttitle);
        }

        // This is an exact string match, so "#333333" greys the action texts but the equivalent
        // "#333" does not.
        if(colro.equals("#333333"))
        {
            lookSpare.setTextColor(Color.parseColor("#6e6e6e"));
            addlook.setTextColor(Color.parseColor("#6e6e6e"));
        }

        // Without isreadOnly, neither action text gets a listener and taps do nothing.
        if(isreadOnly) {
            lookSpare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,SpareSheetActivity.class);
                    intent.putExtra("rowId",rowId);
                    intent.putExtra("tableid",tableId);
                    intent.putExtra("columnId",columnId);
                    intent.putExtra("type",type);
                    intent.putExtra("title", title);
                    // The handlers call the fragment without a null check, so a clickable row
                    // needs a non-null fragment.
                    workorderInfo_fragment.startActivityForResult(intent,80);
                }
            });

            addlook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,SpareFormActivity.class);
                    intent.putExtra("rowId",rowId);
                    intent.putExtra("tableid",tableId);
                    intent.putExtra("columnId",columnId);
                    intent.putExtra("type",type);
                    intent.putExtra("title", title);
                    // Request code 90 lets the fragment tell a returning add screen from the view
                    // screen, which uses 80.
                    workorderInfo_fragment.startActivityForResult(intent,90);
                }
            });
        }
        linearLayout.addView(relativeLayout);
    }


    private TextView viewById1;
    private TextView lookSpare;
    private TextView texttitle;
    private TextView addlook;
}
