/*
 * Lets the user tick copy recipients for a ticket: load fetches groups and users through
 * Workservice.fetchList, add turns each entry into a Bean row, the adapter shows one CheckBox per
 * row, and 确定 copies the ticked rows into the static beens. beens is shared with the caller, so
 * what it holds on entry decides which rows start ticked; ist is reset to false in onCreate and
 * only becomes true on 确定.
 */
package com.example.administrator.bangya.workorder;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Workget;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Copy-recipient picker. Lists the groups and users the ticket may be copied to, checks the ones
 * already in beens, and on "确定" puts the checked ones into beens (groups with cont "1", users
 * with cont "2") and sets ist; leaving any other way leaves ist false.
 */
public class Give extends AppCompatActivity {
    /**
     * Holds the previous choice on entry and the new choice after 确定; rows are matched to it by
     * cont and id, not by object identity.
     */
    public static List<Bean> beens = new ArrayList<>();
    public static boolean ist;
    private final List<Bean> rows = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give);
        ist = false;
        findViewById(R.id.give_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.give_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before refilling so unticked rows drop out; the entries put in are the
                // Bean objects built by add, not the ones the caller supplied.
                beens.clear();
                for (Bean bean : rows) {
                    if (bean.is) {
                        beens.add(bean);
                    }
                }
                ist = true;
                finish();
            }
        });
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final Bean bean = rows.get(position);
                CheckBox box = new CheckBox(Give.this);
                box.setPadding(20, 30, 20, 30);
                // cont "1" marks a group, which gets the （组） suffix; users show their name alone.
                box.setText(bean.cont.equals("1") ? bean.name + "（组）" : bean.name);
                box.setChecked(bean.is);
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tick is stored on the Bean because every getView builds a fresh
                        // CheckBox from bean.is; without this a row scrolled away and back would
                        // lose its tick.
                        bean.is = ((CheckBox) v).isChecked();
                    }
                });
                return box;
            }
        };
        ((ListView) findViewById(R.id.give_list)).setAdapter(adapter);
        load();
    }

    private void load() {
        Workservice.fetchList(APIddress.WORKCOPGIVE, new Workget.ReturnShuJu() {
            @Override
            public void shuju(String payload) {
                try {
                    JSONObject json = new JSONObject(payload);
                    add(json.optJSONArray("copyGroup"), "1", "sgId", "sgName");
                    add(json.optJSONArray("copyList"), "2", "sId", "realName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, so rows parsed before the bad entry still
                // appear.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** One row per entry, checked when beens already holds it. */
    private void add(JSONArray array, String cont, String idKey, String nameKey) throws JSONException {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Bean bean = new Bean();
            bean.cont = cont;
            // getString throws when the id key is absent, which ends the parse at that entry; the
            // name falls back to sPassportName when the chosen name key is missing or empty.
            bean.id = o.getString(idKey);
            bean.name = o.optString(nameKey);
            if (bean.name.equals("")) {
                bean.name = o.optString("sPassportName");
            }
            // A row is ticked only when beens holds an entry of the same kind and id, e.g. cont
            // "2" with id "15" matches user 15, never group 15.
            for (Bean chosen : beens) {
                if (cont.equals(chosen.cont) && bean.id.equals(chosen.id)) {
                    bean.is = true;
                }
            }
            rows.add(bean);
        }
    }
}
