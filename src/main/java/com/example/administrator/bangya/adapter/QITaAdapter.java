/*
 * Lists WorkFIle entries in qita_item rows showing name and datetime, and reuses convertView when
 * one is given. Tapping a row starts an ACTION_VIEW intent for the file's uri. A null uri does
 * nothing, and when no app handles the uri the ActivityNotFoundException is only printed.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.util.List;

/**
 * Attachment files of a field as rows of name and time; a tap opens the file's address.
 */
public class QITaAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<WorkFIle> list;
    private final Activity activity;

    public QITaAdapter(LayoutInflater inflater, List<WorkFIle> list, Activity activity) {
        this.inflater = inflater;
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are rebound and get a new click listener, so a reused view never opens the
        // previous row's file.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.qita_item, parent, false);
        // Final so the click listener captures this row's file.
        final WorkFIle file = list.get(position);
        ((TextView) view.findViewById(R.id.qita_name)).setText(file.name);
        ((TextView) view.findViewById(R.id.qita_time)).setText(file.datetime);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file.uri == null) {
                    return;
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file.uri)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }
}
