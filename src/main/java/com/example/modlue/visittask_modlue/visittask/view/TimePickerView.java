/*
 * Builds a bottom dialog from a Builder that holds the listener, the type, an optional starting
 * date and an optional min/max range. The constructor lays out a cancel/submit bar, a DatePicker
 * and a TimePicker, applies the range, and sets both pickers to the starting date or to now.
 * Submit turns the pickers' fields into a Date through returnData and then dismisses, while cancel
 * only dismisses.
 */
package com.example.modlue.visittask_modlue.visittask.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A date (and, for Type.ALL, time) picker in a bottom dialog on the platform's own pickers. Submit
 * reports the picked moment through OnTimeSelectListener.
 */
public class TimePickerView {
    public enum Type {
        ALL, YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Dialog dialog;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final Builder builder;

    private TimePickerView(final Builder b) {
        builder = b;
        Context context = b.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor("#f5f5f5"));
        TextView cancel = button(context, "取消");
        final TextView submit = button(context, "确定");
        bar.addView(cancel);
        // An empty view with weight 1 takes the spare width, pushing submit to the right end.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar);
        datePicker = new DatePicker(context);
        root.addView(datePicker);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        // The time picker is always created and filled, but YEAR_MONTH_DAY hides it and returnData
        // then ignores it.
        timePicker.setVisibility(b.type == Type.ALL ? View.VISIBLE : View.GONE);
        root.addView(timePicker);
        // A null start or end leaves that side of the range open.
        if (b.start != null) {
            datePicker.setMinDate(b.start.getTimeInMillis());
        }
        if (b.end != null) {
            datePicker.setMaxDate(b.end.getTimeInMillis());
        }
        // Without setDate the pickers open on the current moment. Hour and minute are copied too,
        // using the 0–23 HOUR_OF_DAY to match the 24-hour view.
        Calendar c = b.date != null ? b.date : Calendar.getInstance();
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports first, then dismisses. A null listener makes returnData do nothing, so
                // the dialog just closes.
                returnData(v);
                dialog.dismiss();
            }
        });
        // The dialog field is assigned after the click listeners are made, which works because
        // they only read it when clicked.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView button(Context context, String text) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextColor(Color.parseColor("#057dff"));
        t.setTextSize(16);
        // 12 dp in pixels; density 3.0 gives 36 px of padding.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    /** The picked day, with the picked time for Type.ALL and 00:00:00 otherwise. */
    private void returnData(View v) {
        if (builder.listener == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, including seconds and milliseconds, so only the picked
        // fields survive.
        c.clear();
        // DatePicker's month is 0-based like Calendar's, so it passes through unchanged.
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (builder.type == Type.ALL) {
            c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            c.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        }
        builder.listener.onTimeSelect(c.getTime(), v);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        /**
         * Defaults to ALL, so the time picker is shown unless setType says otherwise.
         */
        private Type type = Type.ALL;
        /**
         * Null means the pickers start at the current moment.
         */
        private Calendar date;
        private Calendar start;
        private Calendar end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        /** The platform pickers show their own units. */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        /** The platform pickers draw their own dividers. */
        public Builder setDividerColor(int color) {
            return this;
        }

        /** The platform pickers keep their own text size. */
        public Builder setContentSize(int size) {
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /**
         * Either bound may be null, leaving that side open.
         */
        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
