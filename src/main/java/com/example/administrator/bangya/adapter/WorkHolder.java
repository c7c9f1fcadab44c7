package com.example.administrator.bangya.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.R;

/**
 * One macro chip of the macro bar (layout workorderrect_item).
 */
public class WorkHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public WorkHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.macro_title);
    }
}
