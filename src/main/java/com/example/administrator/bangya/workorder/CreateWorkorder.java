package com.example.administrator.bangya.workorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Workget;
import com.example.api.APIddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The new work-order screen, opened from the template list with the template's "id" and "name".
 * It loads the template's columns for a new ticket (NEWWORKORDER), shows one text input per column
 * under its title (required ones marked *), and posts the typed values keyed by column name to
 * NEWWORKORDERSUBMIT. On "00" it shows the server's answer and closes; other answers are shown
 * and the screen stays.
 */
public class CreateWorkorder extends AppCompatActivity {

    private final Map<String, EditText> inputs = new LinkedHashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_workorder);
        ((TextView) findViewById(R.id.create_template)).setText(getString(R.string.work_create_template,
                getIntent().getStringExtra("name"), getIntent().getStringExtra("id")));
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.create_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        getColumns();
    }

    /** The template's parameter, put ahead of the credentials. */
    private String template() {
        return "templateId=" + getIntent().getStringExtra("id") + "&";
    }

    private void getColumns() {
        Workservice.fetchList(APIddress.NEWWORKORDER + template(), new Workget.ReturnShuJu() {
            @Override
            public void shuju(String payload) {
                showColumns(payload);
            }
        });
    }

    private void showColumns(String json) {
        LinearLayout fields = findViewById(R.id.create_fields);
        try {
            JSONArray columns = new JSONArray(json);
            for (int i = 0; i < columns.length(); i++) {
                JSONObject column = columns.getJSONObject(i);
                TextView title = new TextView(this);
                title.setText(column.getString("columnTitle") + ("1".equals(column.optString("required")) ? " *" : ""));
                EditText input = new EditText(this);
                fields.addView(title);
                fields.addView(input);
                inputs.put(column.getString("columnName"), input);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void submit() {
        JSONObject values = new JSONObject();
        try {
            for (Map.Entry<String, EditText> e : inputs.entrySet()) {
                values.put(e.getKey(), e.getValue().getText().toString().trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Workservice.postForm(this, APIddress.NEWWORKORDERSUBMIT + template(), values.toString());
    }
}
