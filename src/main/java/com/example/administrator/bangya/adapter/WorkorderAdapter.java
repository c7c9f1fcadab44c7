/*
 * Keeps the current rows in memory and renders each into workorder_item by fixed positions. Values
 * at 5, 7 and 8 fill subject, state and time, the last value gives the ticket id, and the title at
 * 6 drives the mine badge. replace and add change the rows, then write the whole current list as
 * JSON to "workitems" under rid. replacewu, addwu, refresh and shaixuan change only the rows in
 * memory.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderList;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkorderIsMian;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one work-order category. A row is a list of title/value entries: 0-4 extra
 * columns, 5 the subject, 6 the isMine flag (its title), 7 the state, 8 the update time, and
 * last the ticket id (value). The online rows shown are kept in prefs "workitems" under the
 * category's rid, where BlankFragment reads them when the network fails.
 */
public class WorkorderAdapter extends BaseAdapter {

    /**
     * Each inner list is one row; the replacing methods swap in a new list and the adding methods
     * append to it.
     */
    private List<List<WorkOrderList>> rows = new ArrayList<>();
    private LayoutInflater m_layoutInflater;
    private Activity m_activity;

    public WorkorderAdapter(LayoutInflater m_layoutInflater, Activity m_activity) {
        this.m_layoutInflater = m_layoutInflater;
        this.m_activity = m_activity;
    }

    class ViewHolder {
        TextView subject, state, time, number, mine, extra;
    }

    /**
     * Shows a shallow copy of list, so later changes to the caller's list do not reach the
     * adapter.
     */
    public void refresh(List<List<WorkOrderList>> list, WorkorderIsMian wim) {
        rows = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /** First page from the server: shown and cached. */
    public void replace(List<List<WorkOrderList>> list, String rid) {
        // Rows are updated first, so save writes the new list.
        replacewu(list, rid);
        save(rid);
    }

    /** Next page from the server: appended and cached. */
    public void add(List<List<WorkOrderList>> list, String rid) {
        // save rewrites the whole accumulated list, not just the new page: after two pages of 20,
        // the cache holds 40 rows.
        addwu(list, rid);
        save(rid);
    }

    /** First page from the cache. */
    public void replacewu(List<List<WorkOrderList>> list, String rid) {
        rows = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /** Next page from the cache. */
    public void addwu(List<List<WorkOrderList>> list, String rid) {
        // Appends to the current rows, so after shaixuan or a replace the list grows from that
        // starting point.
        rows.addAll(list);
        notifyDataSetChanged();
    }

    /** Empties the list (a filter starts or is reset). */
    public void shaixuan() {
        rows = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Writes an array of rows, each an array of {title, value} objects with nulls stored as empty
     * strings. commit writes synchronously and overwrites the previous cache for rid.
     */
    private void save(String rid) {
        JSONArray all = new JSONArray();
        try {
            for (List<WorkOrderList> row : rows) {
                JSONArray r = new JSONArray();
                for (WorkOrderList w : row) {
                    JSONObject o = new JSONObject();
                    o.put("title", w.title == null ? "" : w.title);
                    o.put("value", w.value == null ? "" : w.value);
                    r.put(o);
                }
                all.put(r);
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, and whatever was built before it is still saved
            // below.
            e.printStackTrace();
        }
        MyApplication.getContext().getSharedPreferences("workitems", Context.MODE_PRIVATE)
                .edit().putString(rid, all.toString()).commit();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int i) {
        return rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are inflated and looked up once; a recycled view carries its holder in its tag.
        if (view == null) {
            view = m_layoutInflater.inflate(R.layout.workorder_item, viewGroup, false);
            holder = new ViewHolder();
            holder.subject = view.findViewById(R.id.work_subject);
            holder.state = view.findViewById(R.id.work_state);
            holder.time = view.findViewById(R.id.work_time);
            holder.number = view.findViewById(R.id.work_number);
            holder.mine = view.findViewById(R.id.work_mine);
            holder.extra = view.findViewById(R.id.work_extra);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        List<WorkOrderList> row = rows.get(position);
        // The last entry's value is the ticket id; an empty row gives index -1, for which value
        // returns an empty string.
        final String tid = value(row, row.size() - 1);
        holder.subject.setText(value(row, 5));
        holder.state.setText(value(row, 7));
        holder.time.setText(value(row, 8));
        holder.number.setText("#" + tid);
        // The badge shows only when the row has at least seven entries and the title at index 6 is
        // exactly "1".
        holder.mine.setVisibility(row.size() > 6 && "1".equals(row.get(6).title) ? View.VISIBLE : View.GONE);
        StringBuilder extra = new StringBuilder();
        // Every entry but the last is scanned. Indices 5 to 8 and entries with a null or empty
        // title are skipped, and the rest become "title : value" lines. For example, entries 0 and
        // 1 titled A and B with values x and y give the lines "A : x" and "B : y".
        for (int i = 0; i < row.size() - 1; i++) {
            WorkOrderList w = row.get(i);
            // && binds tighter than ||, so the index range acts as one condition.
            if (i >= 5 && i <= 8 || w.title == null || w.title.equals("")) {
                continue;
            }
            if (extra.length() > 0) {
                extra.append('\n');
            }
            extra.append(w.title).append(" : ").append(w.value == null ? "" : w.value);
        }
        holder.extra.setText(extra);
        // Hidden when no entry qualified.
        holder.extra.setVisibility(extra.length() > 0 ? View.VISIBLE : View.GONE);
        // Each bind sets a new listener that captures this row's tid, so recycled views open the
        // right ticket.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen by its action, as the notice centre opens it.
                Intent intent = new Intent();
                // Same action string as MainActivity.ACTION_WORK_ORDER.
                intent.setAction("com.example.administrator.bangya.workorder.WorkOrderInfo_company");
                // startActivity adds this category to implicit intents anyway, and the detail
                // screen's intent filter must declare it.
                intent.addCategory("android.intent.category.DEFAULT");
                // tid must be decimal digits; otherwise, as with an empty id, parseInt throws
                // NumberFormatException.
                intent.putExtra("tid", Integer.parseInt(tid));
                m_activity.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * An index outside the row or a null value gives an empty string, so a short row shows blanks
     * instead of throwing.
     */
    private static String value(List<WorkOrderList> row, int i) {
        return i >= 0 && i < row.size() && row.get(i).value != null ? row.get(i).value : "";
    }
}
