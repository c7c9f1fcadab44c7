/*
 * Edits the filter of one work-order category. onCreate fills the five inputs from the conditions
 * kept for the rid in WorkOrderActivity.screendata. shai_ok collects the non-empty inputs, stores
 * them under the rid and posts them on EventBus; reset, or confirming an empty form, removes the
 * rid and posts WorkChongzhi and Workshaixuan(false, rid). A Workordershai_finsh event also closes
 * the screen, so the activity stays registered from onCreate until onDestroy.
 */
package com.example.administrator.bangya.workorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.Workordershai_finsh;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The filter of one work-order category (extras rid and name). Each filled field becomes a
 * condition {"title": column title, "value": text}; the list is posted to the category's tab,
 * which posts it as the body of its filtered query. The conditions stay in
 * WorkOrderActivity.screendata under the rid while the work-order screen lives.
 */
public class WorkOrder_Shaixuan extends AppCompatActivity implements View.OnClickListener {

    /**
     * FIELDS and TITLES are parallel: index i pairs an input with the column title stored as its
     * condition's title, so both must keep the same order and length.
     */
    private static final int[] FIELDS = {R.id.shai_subject, R.id.shai_state, R.id.shai_priority,
            R.id.shai_customer, R.id.shai_servicer};
    private static final int[] TITLES = {R.string.work_col_subject, R.string.work_col_state,
            R.string.work_col_priority, R.string.work_col_customer, R.string.work_col_servicer};
    private String rid;
    private EditText[] edits = new EditText[FIELDS.length];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_shaixuan);
        rid = getIntent().getStringExtra("rid");
        ((TextView) findViewById(R.id.shai_name)).setText(getIntent().getStringExtra("name"));
        List<Map<String, String>> old = WorkOrderActivity.screendata.get(rid);
        for (int i = 0; i < FIELDS.length; i++) {
            edits[i] = findViewById(FIELDS[i]);
            if (old != null) {
                for (Map<String, String> m : old) {
                    // Conditions are matched back to inputs by the localized title string, so a
                    // condition whose title matches no entry of TITLES is not shown.
                    if (getString(TITLES[i]).equals(m.get("title"))) {
                        edits[i].setText(m.get("value"));
                    }
                }
            }
        }
        findViewById(R.id.goback).setOnClickListener(this);
        findViewById(R.id.shai_reset).setOnClickListener(this);
        findViewById(R.id.shai_ok).setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shai_ok) {
            List<Map<String, String>> conditions = new ArrayList<>();
            for (int i = 0; i < FIELDS.length; i++) {
                // Trimmed, so an input of only spaces adds no condition.
                String value = edits[i].getText().toString().trim();
                if (!value.equals("")) {
                    Map<String, String> m = new HashMap<>();
                    m.put("title", getString(TITLES[i]));
                    m.put("value", value);
                    conditions.add(m);
                }
            }
            // Confirming an all-empty form acts the same as pressing reset.
            if (conditions.isEmpty()) {
                reset();
                return;
            }
            // Read before put, because afterwards the key is always present and the first-time
            // case could no longer be told apart.
            boolean filtered = WorkOrderActivity.screendata.containsKey(rid);
            WorkOrderActivity.screendata.put(rid, conditions);
            EventBus.getDefault().post(conditions);
            // The work-order screen counts one mark per filtered category.
            if (!filtered) {
                EventBus.getDefault().post(new Workshaixuan(true, rid));
            }
            finish();
        } else if (v.getId() == R.id.shai_reset) {
            reset();
        } else {
            finish();
        }
    }

    private void reset() {
        WorkOrderActivity.screendata.remove(rid);
        EventBus.getDefault().post(new WorkChongzhi());
        // Posted whether or not the rid had a filter before.
        EventBus.getDefault().post(new Workshaixuan(false, rid));
        finish();
    }

    /**
     * Lets another screen close this one by posting Workordershai_finsh; it is delivered on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workordershai_finsh finsh) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; a finished activity left registered would keep
        // receiving events.
        EventBus.getDefault().unregister(this);
    }
}
