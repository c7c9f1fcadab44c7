/*
 * Adapter that shows each User of a drop-down field as one TextView with the user's name; the list
 * is held by reference, so changes to it appear once the owner notifies the adapter.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;

import java.util.List;

/**
 * The options of a drop-down field, one label a row.
 */
public class WorkSpinnerAdapter extends BaseAdapter {
    private final Context context;
    private final List<User> list;

    public WorkSpinnerAdapter(Context context, List<User> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public User getItem(int position) {
        // Returns the User itself, so a selection listener can read the chosen option directly.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        // Size, colour, 44dp minimum height and 15dp side padding are set only on a new view; a
        // recycled one keeps them and only its text changes.
        if (row == null) {
            row = new TextView(context);
            row.setTextSize(14);
            row.setTextColor(Color.parseColor("#333333"));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(Utils.dipToPixel(context, 44));
            int pad = Utils.dipToPixel(context, 15);
            row.setPadding(pad, 0, pad, 0);
        }
        row.setText(list.get(position).getName());
        return row;
    }
}
