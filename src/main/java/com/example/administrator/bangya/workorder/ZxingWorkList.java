/*
 * Lets the user pick one of the server's offered changes for a ticket and hands the pick back to
 * the calling screen. onCreate sets up the bar, the list and its tap handler, then requests the
 * change list with the ticket id from the "tid" extra. The callback parses a JSON array of
 * {filter, title} entries into two parallel lists. The adapter shows the titles list directly, so
 * filling it and calling notifyDataSetChanged is what makes rows appear. A tap finishes with
 * result code 1 carrying the pair at that row.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Workget;
import com.example.api.APIddress;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The ticket change chooser of the detail screen (request 13): lists the changes that the server
 * offers for the ticket (tid); a tap returns its id as filter and its title as filtertitle with
 * result 1. Back returns nothing.
 */
public class ZxingWorkList extends AppCompatActivity {
    /**
     * Parallel to titles: entry i of each comes from the same JSON object, so a row's position
     * indexes both.
     */
    private final List<String> filters = new ArrayList<>();
    /**
     * Backs the adapter directly; rows appear only after the fetch fills it and notifies the
     * adapter.
     */
    private final List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing_work_list);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), findViewById(R.id.status_bar));
        ((TextView) findViewById(R.id.title)).setText("工单变更");
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is built on the still-empty titles list, so the list starts blank until the
        // fetch callback runs.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
        ListView listView = findViewById(R.id.zxing_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position picks the matching id and title from the two lists, and the
                // caller gets them as "filter" and "filtertitle" with result code 1.
                setResult(1, new Intent().putExtra("filter", filters.get(position)).putExtra("filtertitle", titles.get(position)));
                finish();
            }
        });
        // A missing "tid" extra defaults to 0, so the query becomes "ticketId=0&" after the base
        // address.
        Workservice.fetchList(APIddress.GETZXINGWORKLIST + "ticketId=" + getIntent().getIntExtra("tid", 0) + "&", new Workget.ReturnShuJu() {
            @Override
            public void shuju(String payload) {
                // If parsing fails partway, the entries already added stay in both lists, and the
                // adapter is still notified below.
                try {
                    JSONArray changes = new JSONArray(payload);
                    for (int i = 0; i < changes.length(); i++) {
                        filters.add(changes.getJSONObject(i).getString("filter"));
                        titles.add(changes.getJSONObject(i).getString("title"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both success and parse failure, so whatever was parsed is shown.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
