/*
 * Builds an entry form for one row of an asset table. onCreate fetches the table's column template
 * through Workservice.fetchList, stores it in columns and calls showColumns, which adds a label
 * and an EditText per column plus a 提交 button. 提交 gathers the inputs into a JSON object keyed by
 * column name and sends it with Workservice.postForm, which closes the screen on success.
 * SpareSheetActivity reuses onCreate and table but replaces showColumns.
 */
package com.example.administrator.bangya.workorder;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Workget;
import com.example.api.APIddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The asset-table page of an asset field (新增): loads the columns of the table that the extras name
 * (rowId, tableid, columnId, type) and shows one input per column; 提交 adds the row.
 */
public class SpareFormActivity extends AppCompatActivity {
    protected LinearLayout list;
    /**
     * Set only once the template parses, and showColumns runs only after that, so it is never read
     * while null.
     */
    protected JSONArray columns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spare);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), findViewById(R.id.status_bar));
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = findViewById(R.id.spare_list);
        Workservice.fetchList(APIddress.GETTEMPLATE + table(), new Workget.ReturnShuJu() {
            @Override
            public void shuju(String payload) {
                try {
                    columns = new JSONArray(payload);
                    // A JSONException partway through leaves the labels and inputs already added
                    // on screen.
                    showColumns();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The table's parameters, put ahead of the credentials. */
    protected String table() {
        // Ends in '&' because Workservice appends the credentials right after, e.g. rowId 5,
        // tableid 2, columnId 7, type 1 give "rowId=5&tableid=2&columnId=7&type=1&UserName=…".
        return "rowId=" + getIntent().getStringExtra("rowId") + "&tableid=" + getIntent().getStringExtra("tableid")
                + "&columnId=" + getIntent().getStringExtra("columnId") + "&type=" + getIntent().getStringExtra("type") + "&";
    }

    protected void showColumns() throws JSONException {
        for (int i = 0; i < columns.length(); i++) {
            TextView title = new TextView(this);
            title.setText(columns.getJSONObject(i).getString("columnTitle"));
            list.addView(title);
            EditText edit = new EditText(this);
            // The column name serves as the tag, which is how 提交 finds this input again without a
            // list of views.
            edit.setTag(columns.getJSONObject(i).getString("columnName"));
            list.addView(edit);
        }
        Button add = new Button(this);
        add.setText("提交");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject row = new JSONObject();
                try {
                    for (int i = 0; i < columns.length(); i++) {
                        String name = columns.getJSONObject(i).getString("columnName");
                        // findViewWithTag returns the first view with that tag and put overwrites
                        // a repeated key, so a repeated column name yields one entry.
                        row.put(name, ((EditText) list.findViewWithTag(name)).getText().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The row is posted even when building it stopped on an exception, carrying only
                // the columns put before it.
                Workservice.postForm(SpareFormActivity.this, APIddress.ADDSPARESHEET + table(), row.toString());
            }
        });
        list.addView(add);
    }
}
