package com.example.administrator.bangya.workorder;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.Utils;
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

    private String query() {
        return "UserName=" + LoginMessage.getInstance().username
                + "&PassPhrase=" + APIddress.PASSPHRASEMA
                + "&VendorID=" + LoginMessage.getInstance().companyid
                + "&SupportID=" + LoginMessage.getInstance().uid
                + "&templateId=" + getIntent().getStringExtra("id");
    }

    /** Renews the passphrase, then runs the request again. */
    private void renew(final Runnable again) {
        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(this);
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String s) {
                again.run();
            }
        });
    }

    private void getColumns() {
        Workget workget = new Workget();
        workget.get(APIddress.GONGDAN + APIddress.NEWWORKORDER + query());
        workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
            @Override
            public void shuju(String s) {
                if (s.equals("100")) {
                    Utils.showShortToast(MyApplication.getContext(), "网络异常");
                    return;
                }
                String[] ss = s.split("APIResult;");
                s = "APIResult;" + ss[ss.length - 1];
                String[] sss = s.split("\\;");
                if (sss[1].equals("00")) {
                    showColumns(s.substring(13, s.length() - 1));
                } else if (sss[1].equals("02")) {
                    renew(new Runnable() {
                        @Override
                        public void run() {
                            getColumns();
                        }
                    });
                } else if (sss.length > 2) {
                    Utils.showShortToast(MyApplication.getContext(), sss[2]);
                }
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
        final JSONObject values = new JSONObject();
        try {
            for (Map.Entry<String, EditText> e : inputs.entrySet()) {
                values.put(e.getKey(), e.getValue().getText().toString().trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = APIddress.GONGDAN + APIddress.NEWWORKORDERSUBMIT + query();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return InternetHelper.requestDataByPostGBK(url, values.toString());
            }

            @Override
            protected void onPostExecute(String s) {
                if (s.equals("")) {
                    Utils.showShortToast(MyApplication.getContext(), "网络异常");
                    return;
                }
                String[] ss = s.split("APIResult;");
                s = "APIResult;" + ss[ss.length - 1];
                String[] sss = s.split("\\;");
                if (sss[1].equals("02")) {
                    renew(new Runnable() {
                        @Override
                        public void run() {
                            submit();
                        }
                    });
                    return;
                }
                if (sss.length > 2) {
                    Utils.showShortToast(MyApplication.getContext(), sss[2]);
                }
                if (sss[1].equals("00")) {
                    finish();
                }
            }
        }.execute();
    }
}
