/*
 * Adapts a list of User rows to plain CheckBox rows. On every bind, a row's tick is recomputed
 * from whether its companid is in ids. The adapter never changes ids itself, so whoever receives
 * the Butreturn report must update that list for a tick to survive scrolling. A tap reports the
 * id, label, position and new state, with an empty text as the last argument.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;

import java.util.List;

/**
 * The options of an advanced checkbox field, each with a box that is ticked while its id is in
 * the shared selection. A tap reports the row and its new state; the screen keeps the selection.
 */
public class AdvancedAdapter extends BaseAdapter {
    private final Context context;
    private final List<User> list;
    private final boolean checkable;
    /**
     * A shared list held by reference and read on every bind, so changes the caller makes show on
     * the next redraw.
     */
    private final List<String> ids;
    private Butreturn butreturn;

    public interface Butreturn {
        void back(String id, String name, int position, boolean checked, String exTime);
    }

    public AdvancedAdapter(Context context, List<User> list, int type, boolean checkable, List<String> ids) {
        this.context = context;
        this.list = list;
        this.checkable = checkable;
        this.ids = ids;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public User getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows can be cast straight to CheckBox because this adapter creates no other
        // kind of row.
        CheckBox row = (CheckBox) convertView;
        if (row == null) {
            row = new CheckBox(context);
            row.setTextSize(14);
            row.setTextColor(Color.parseColor("#333333"));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(Utils.dipToPixel(context, 44));
        }
        final User user = list.get(position);
        row.setText(user.getName());
        // Resetting the tick on every bind stops a recycled row from keeping an earlier row's
        // state.
        row.setChecked(ids.contains(user.companid));
        // When checkable is false the boxes are shown disabled, so they cannot be toggled and
        // their click listener does not fire.
        row.setEnabled(checkable);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (butreturn != null) {
                    // The box has already toggled by the time onClick runs, so isChecked gives the
                    // new state.
                    butreturn.back(user.companid, user.getName(), position, ((CheckBox) v).isChecked(), "");
                }
            }
        });
        return row;
    }
}
